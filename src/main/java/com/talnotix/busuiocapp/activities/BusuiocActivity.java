/*
 * Runs one 30-second shaking round. Shakes arrive through hearShake from a detector that onResume
 * registers, and the first shake starts the countdown. Each shake moves a 0..100 score by a random
 * step in alungaDraci, animates the progress bar and the image, and plays a sound. The round ends
 * either when the score reaches 100 (succesfulProgress) or when the countdown finishes
 * (finishApp). Both paths open a result screen with the score divided by 3. onResume resets the
 * score and display for each new round, and onPause stops the music, detector and timer.
 */
package com.talnotix.busuiocapp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talnotix.busuiocapp.R;
import com.talnotix.busuiocapp.utils.ShakeDetector;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.Random;

public class BusuiocActivity extends Activity implements ShakeDetector.Listener
{
    private Animation anim;
    private Animation animReverse;
    /**
     * isAnimating is true while either rotation runs. doneAnimating picks which rotation the next
     * shake plays. stopTimer blocks onFinish once a round has already ended at 100.
     */
    private boolean isAnimating = false, doneAnimating = true, stopTimer= false;
    private ShakeDetector mShakeDetector;
    /**
     * mp and mp1 hold the same shake sound so two plays can overlap. background_music is recreated
     * in each onResume.
     */
    private MediaPlayer mp, mp1, background_music;
    private int totalCount =0;
    private ImageView busuioc;
    private ProgressBar progressBar;
    private TextView time;
    private CountDownTimer cdTimer;
    private boolean isTimerStarted = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_busuioc);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initUI();
        initAnimations();
        mp.release();
        mp = MediaPlayer.create(this, R.raw.zurgalai);
    }


    private void initUI(){
        busuioc = (ImageView) findViewById(R.id.busuioc);
        busuioc.setVisibility(View.VISIBLE);
        mp= MediaPlayer.create(this, R.raw.zurgalai);
        mp1= MediaPlayer.create(this, R.raw.zurgalai);
        Drawable draw = getResources().getDrawable(R.drawable.custom_progressbar);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setProgressDrawable(draw);
        progressBar.setMax(100);
        time = (TextView) findViewById(R.id.countdown);
        progressBar.setProgress(totalCount);
        time.setText(":30");
        initCountdown(time);

    }

    @Override
    public void hearShake() {
        // onPause clears isTimerStarted, so after every resume the countdown waits for the first
        // shake and then runs a full 30 s.
        if (!isTimerStarted){
            isTimerStarted = true;
            cdTimer.start();
        }

        alungaDraci();

        // The check runs after the score update, so the shake that brings the score to 100 ends
        // the round at once.
        if (totalCount >=100){
            succesfulProgress();
        }
        // If the previous shake's sound is still playing on mp, the second player mp1 plays it
        // too, so rapid shakes overlap instead of cutting off.
        if (mp.isPlaying())
            mp1.start();
        // A new rotation starts only when none is running. The forward and reverse rotations
        // alternate through doneAnimating, which each listener flips when its rotation ends.
        if (!isAnimating){
            if (doneAnimating)
                busuioc.startAnimation(anim);
            else
                busuioc.startAnimation(animReverse);
        }
        mp.start();
    }


    @Override
    protected void onPause() {
        // The music and the detector are created anew in every onResume, so each pause stops the
        // ones from the matching resume and releases the music.
        background_music.stop();
        background_music.release();
        mShakeDetector.stop();
        cdTimer.cancel();
        // Cleared so the next shake after a resume restarts the cancelled timer from the full 30
        // s.
        isTimerStarted = false;
        super.onPause();
    }


    @Override
    protected void onResume() {
        SensorManager mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mShakeDetector = new ShakeDetector(this);
        mShakeDetector.start(mSensorManager);
        background_music = MediaPlayer.create(this, R.raw.sunet_fara_zurgalai);
        background_music.setLooping(true);
        background_music.start();
        // Each resume starts a fresh round at score 0 with the full time shown, but the timer
        // itself waits for the first shake.
        totalCount = 0;
        time.setTextColor(getResources().getColor(android.R.color.white));
        progressBar.setProgress(totalCount);
        time.setText(":30");
        // Re-enabled so the countdown of the new round can end it through finishApp.
        stopTimer = false;
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Only the two shake players are released here, since onPause already released the
        // background music.
        mp.release();
        mp1.release();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    private void initAnimations(){
        anim = AnimationUtils.loadAnimation(this, R.anim.rotate_animation);
        animReverse = AnimationUtils.loadAnimation(this, R.anim.rotate_animation_reverse);
        // The forward rotation leaves doneAnimating false when it ends, so the next shake plays
        // the reverse one. The reverse one sets it back to true.
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimating = false;
                doneAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animReverse.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimating = false;
                doneAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }



    /**
     * Draws 1..10. Draws 1-5 lower totalCount by 2, 2, 2, 3, 4 and are skipped at 0. Draws 6-10
     * raise it by 3, 3, 4, 4, 6 and are skipped at 100. Draws 1-3 clamp at 0 by their step of 2;
     * the others clamp by the drawn number, not the step, e.g. 95 with draw 6 goes to 100, not 98.
     */
    private void alungaDraci(){
        int number = randInt(1,10);
        Log.d("Shake", number + "");
        if (number <= 3 && totalCount !=0 ) {
            if (totalCount - 2 <0)
                totalCount=0;
            else
                totalCount -= 2;
        }
        else if (number ==4 && totalCount !=0){
            if (totalCount - number <0)
                totalCount=0;
            else
                totalCount -=3;
        }
        else if (number ==5 && totalCount !=0){
            if (totalCount - number <0)
                totalCount=0;
            else
                totalCount -=4;
        }
        else if ((number ==6 || number == 7 )&& totalCount !=100){
            if (totalCount + number>100){
                totalCount=100;
            }else
                totalCount+=3;
        }
        else if (number ==8 && totalCount !=100){
            if (totalCount + number>100){
                totalCount=100;
            }
            else
                totalCount+=4;
        }
        else if (number ==9 && totalCount !=100){
            if (totalCount + number>100){
                totalCount=100;
            }else
                totalCount+=4;
        }
        else if (number ==10 && totalCount !=100){
            if (totalCount + number>100){
                totalCount=100;
            }else
                totalCount+=6;
        }
        // Animates the bar from the value it shows now to the new score instead of jumping.
        ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", totalCount);
        // Duration is 5 ms per point of change, read before the animation starts. Moving from 40
        // to 46 takes 30 ms, and an unchanged score gives 0 ms.
        long animDuration = Math.abs(totalCount - progressBar.getProgress()) * 5;
        animation.setDuration(animDuration);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
    }


    private static int randInt(int min, int max) {
        // nextInt(max - min + 1) yields 0..max-min, and adding min makes both ends inclusive. For
        // (1,10) that is nextInt(10) + 1, so 1..10.
        Random rand = new Random();
        int randomNum = rand.nextInt((max - min) + 1) + min;
        return randomNum;
    }


    private void initCountdown(final TextView timer){
        // 30 000 ms total with a tick every 1000 ms.
        cdTimer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long l) {
                // Remaining milliseconds become whole seconds. Values under 10 turn red and get a
                // leading zero, so l = 8500 shows ":08".
                long seconds = (l/1000) %60;
                String sec;
                if (seconds<10){
                    timer.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                    sec = "0" + seconds;
                }
                else {
                    timer.setTextColor(getResources().getColor(android.R.color.white));
                    sec = String.valueOf(seconds);
                }
                timer.setText(":"+sec);
            }

            @Override
            public void onFinish() {
                timer.setText(":00");
                // succesfulProgress sets stopTimer, so a round already ended at 100 does not open
                // a second result screen.
                if (!stopTimer)
                    finishApp();
            }
        };
    }


    private void finishApp(){
        Intent i;
        // The score is turned into a count by integer division: 29 gives 9 and the failure screen,
        // while 30 gives 10 and the success screen with that count attached.
        int totalDraci = Math.abs(totalCount/3);
        if (totalDraci <=9){
            i = new Intent(this, NotSuccessfulActivity.class);
        }
        else {
            i = new Intent(this, SuccessfulActivity.class);
            i.putExtra("totalDraci", totalDraci);
        }
        // This screen is finished before the result screen opens, so going back from the result
        // does not return to a finished round.
        finish();
        startActivity(i);
    }

    private void succesfulProgress(){
        // Called when the score has reached 100, so the count here is 100/3 = 33, which
        // SuccessfulActivity raises to 40.
        int totalDraci = Math.abs(totalCount/3);
        Intent i = new Intent(this, SuccessfulActivity.class);
        i.putExtra("totalDraci", totalDraci);
        finish();
        startActivity(i);
        stopTimer = true;
    }

}
