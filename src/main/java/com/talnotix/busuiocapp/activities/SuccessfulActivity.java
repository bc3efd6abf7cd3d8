/*
 * Success screen that adds a round's count to the saved progress and may raise the player's rank.
 * Rank and leftover progress are read from the "Busuioc" preferences in initUI. A rank rises when
 * progress reaches superiorLimit of the current rank, and both values are saved back. The screen
 * then shows a summary, with a dialog on promotion. The share button sends a prepared message
 * through the inherited share method, and retry starts a new round.
 */
package com.talnotix.busuiocapp.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talnotix.busuiocapp.R;
import com.talnotix.conceptlib.facebookutils.FacebookLoginActivity;
import com.facebook.Session;
import com.facebook.SessionState;

public class SuccessfulActivity extends FacebookLoginActivity {


    private String share_text="";
    /**
     * total_draci is progress toward the next rank, not a lifetime sum, since a promotion
     * subtracts the threshold.
     */
    private int draci_alungati, total_draci, current_rank;
    private SharedPreferences sp;
        private String[] values;
    private boolean levelUp = false;
    private TextView text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_successful);
        sp = getSharedPreferences("Busuioc", MODE_PRIVATE);
        initUI();
        values=MainActivity.values;
        draci_alungati = getIntent().getIntExtra("totalDraci", 0);
        // 33 is the count a full bar yields (100/3), and it is raised to 40.
        if (draci_alungati==33)
            draci_alungati=40;
        // total_draci and current_rank were loaded in initUI, so initUI must run before this sum.
        // A recreated screen finds this round already saved and adds nothing.
        if (savedInstanceState == null)
            total_draci = total_draci + draci_alungati;
        // At the last title no promotion or save happens, so the top rank is never exceeded.
        if (current_rank + 1 != values.length){
            // At most one promotion per round. Example: rank 0 with 25 saved and a round of 10
            // gives 35 ≥ 30, so the rank becomes 1, progress becomes 5, and the dialog says 40 - 5
            // = 35 remain.
            if (total_draci >= superiorLimit(current_rank) ){
                current_rank++;
                total_draci = total_draci - superiorLimit(current_rank-1);
                levelUp = true;
                createLevelUpScreen("Ai fost ridicat la rangul de " + values[current_rank] +".\n" +
                        "Următorul rang îl obții după ce alungi înca " + (superiorLimit(current_rank) - (total_draci)) + " draci.");
            }
            // Saves the rank and leftover progress that MainActivity reads on its next resume.
            sp.edit().putInt("Ranks", current_rank).putInt("Draci", total_draci).apply();
        }
        // Uses the possibly raised count and the rank after any promotion.
        share_text = "Am alungat " + draci_alungati + " draci, iar rangul meu este acela de " +values[current_rank] + ". Descarcă aplicația de pe Play Store pentru a sfinți și tu.";
        textSelectionEvent();
        getKeyHashString("com.talnotix.busuiocapp");
    }



    public void initUI(){
        ImageButton share = (ImageButton) findViewById(R.id.share);
        ImageButton retry= (ImageButton) findViewById(R.id.retry);
        text = (TextView) findViewById(R.id.text_castigator);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SuccessfulActivity.this, BusuiocActivity.class);
                finish();
                startActivity(i);
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share("Busuioc Automat 3000", share_text, getResources().getString(R.string.play_link), getResources().getString(R.string.photo_link));
            }
        });
        // Read here, before onCreate adds the round, from the same keys that onCreate later
        // writes.
        current_rank= sp.getInt("Ranks", 0);
        total_draci= sp.getInt("Draci", 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * The session callbacks are left empty, so login state changes do nothing on this screen.
     */
    @Override
    public void onSessionOpen(Session session, SessionState sessionState, Exception e) {
    }

    @Override
    public void onSessionClose(Session session, SessionState sessionState, Exception e) {
    }

    @Override
    public void onSessionEvent(Session session, SessionState sessionState, Exception e) {
    }

    private int superiorLimit(int i){
        // The threshold grows by 10 per rank: rank 0 needs 30, rank 1 needs 40 and rank 5 needs
        // 80.
        return 30 + 10 * i;
    }

    private void textSelectionEvent(){
        // Picks one of three texts: just promoted, at the top rank, or the normal case with the
        // remaining count. levelUp is cleared once used.
        if (levelUp){
            text.setText(getString(R.string.alungare_x_draci1,draci_alungati) + "\nRangul tau este: " + values[current_rank]);
            levelUp=false;
        }
        else if (current_rank + 1 == values.length)
            text.setText(getString(R.string.alungare_x_draci1,draci_alungati) + "\nAi ajuns la rangul maxim de " + values[current_rank]);
        else
            text.setText(getString(R.string.alungare_x_draci1,draci_alungati)+getString(R.string.remaining, superiorLimit(current_rank) - (total_draci)) + "\nRangul tau este: " + values[current_rank]);

    }


    private void createLevelUpScreen(String s){
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent since the dialog hosts the view.
        View rangView = mInflater.inflate(R.layout.rang_superior, null);
        TextView text_rang = (TextView) rangView.findViewById(R.id.text_rank);
        text_rang.setText(s);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(rangView);
        // Only the OK button dismisses the promotion dialog.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialogBuilder.create();
        dialogBuilder.show();
    }
}
