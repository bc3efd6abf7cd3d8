/*
 * Drives the game screen under Robolectric using a fake accelerometer and a controllable main
 * looper. Shakes are sent as sensor events with steadily increasing timestamps, so the real
 * seismic detector sees them. The private totalCount field is read and set by reflection to force
 * outcomes. The fake clock is advanced with idle to run the countdown. Each test checks the result
 * screen that is started, the countdown text, the progress bar, or the media players.
 */
package com.talnotix.busuiocapp.activities;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talnotix.busuiocapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    private ActivityController<BusuiocActivity> controller;
    private BusuiocActivity game;
    private ShadowSensorManager sensors;
    private Sensor accelerometer;
    /**
     * Shared by all shake calls in a test, so timestamps keep increasing even across repeated
     * shakes.
     */
    private long nanos = 0;
    /**
     * Filled by the create listener with every MediaPlayer the activity makes, including players
     * from a second startGame call in the same test.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void startGame() {
        // The sounds are placeholders; a long duration keeps the looping music from spinning the looper.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        // Records players as they are created, so the release check can see players the activity
        // no longer references.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        controller = Robolectric.buildActivity(BusuiocActivity.class);
        // The shadow is taken from the unstarted activity, so the accelerometer exists before
        // setup runs onResume and the game starts listening to it.
        sensors = shadowOf((SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(accelerometer);
        game = controller.setup().get();
    }

    /** nineoldandroids keeps running animations in statics that outlive a test: let them end. */
    @After
    public void endAnimations() {
        idle(1);
    }

    /** Strong readings 50 ms apart over 0.3 s: one shake for the real detector. */
    private void shake() {
        // Timestamps move forward by 50 ms before each reading, so seven readings span 300 ms from
        // first to last.
        for (int i = 0; i < 7; i++)
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[] {30, 30, 30}).setTimestamp(nanos += 50000000L).build());
    }

    private int totalCount() throws Exception {
        return totalCountField().getInt(game);
    }

    private void setTotalCount(int value) throws Exception {
        totalCountField().setInt(game, value);
    }

    /**
     * Looked up again on every call. Renaming the activity's totalCount field breaks all of these
     * tests with NoSuchFieldException.
     */
    private static Field totalCountField() throws Exception {
        Field field = BusuiocActivity.class.getDeclaredField("totalCount");
        field.setAccessible(true);
        return field;
    }

    private void idle(int seconds) {
        // Moves the main looper's clock forward and runs every task that falls due, so countdown
        // ticks and delayed result screens happen synchronously.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private String countdown() {
        return ((TextView) game.findViewById(R.id.countdown)).getText().toString();
    }

    private Intent started() {
        return shadowOf(game).getNextStartedActivity();
    }

    @Test
    public void firstShakeStartsTheCountdownAndShakesMoveTheBar() throws Exception {
        // The countdown must not move before the first shake, and two seconds after it the text
        // must read ":27".
        assertEquals(":30", countdown());
        shake();
        idle(2);
        assertEquals(":27", countdown());
        // Not every shake moves the bar, so the loop shakes up to 40 times until the count rises.
        // The bar's progress must then equal the count exactly.
        for (int i = 0; i < 40 && totalCount() == 0; i++)
            shake();
        idle(1);
        assertTrue(totalCount() > 0);
        assertEquals(totalCount(), ((ProgressBar) game.findViewById(R.id.progressBar)).getProgress());
    }

    @Test
    public void theEndOfTheCountdownOpensTheResultForTheCount() throws Exception {
        shake();
        // Caps the count at 29 whatever the first shake added. 31 seconds later, that count leads
        // to the failure screen.
        setTotalCount(Math.min(totalCount(), 29));
        idle(31);
        assertEquals(":00", countdown());
        assertEquals(NotSuccessfulActivity.class.getName(), started().getComponent().getClassName());

        // Builds a second game in the same test. The assertion that follows reads the new
        // activity's started intent.
        startGame();
        shake();
        setTotalCount(47);
        idle(31);
        Intent result = started();
        assertEquals(SuccessfulActivity.class.getName(), result.getComponent().getClassName());
        // The test expects a count of 47 at the end of the countdown to arrive as a totalDraci
        // extra of 15.
        assertEquals(15, result.getIntExtra("totalDraci", 0));
    }

    @Test
    public void aFullBarEndsTheRoundAtOnce() throws Exception {
        Intent result = null;
        for (int i = 0; i < 40 && result == null; i++) {
            // The count is set back to 100 before each shake, because a shake can change it. The
            // loop stops at the first shake that starts a result screen.
            setTotalCount(100);
            shake();
            result = started();
        }
        assertEquals(SuccessfulActivity.class.getName(), result.getComponent().getClassName());
        // A full bar of 100 must arrive as 33, and the game must finish itself at once.
        assertEquals(33, result.getIntExtra("totalDraci", 0));
        assertTrue(game.isFinishing());
        idle(31);
        // After the round has ended, letting the countdown run out must not start a second result
        // screen.
        assertNull(started());
    }

    @Test
    public void noDrawTakesTheCountBelowZero() throws Exception {
        shake();
        for (int i = 0; i < 100; i++) {
            // Starting every shake from a count of 1 makes a lowering draw likely within 100
            // tries, and the count must never go negative.
            setTotalCount(1);
            shake();
            assertTrue(totalCount() >= 0);
        }
    }

    @Test
    public void pauseAndResumeStartANewRound() throws Exception {
        shake();
        setTotalCount(20);
        idle(10);
        controller.pause().resume();
        // Pausing and resuming must restore ":30" and a count of 0, even in the middle of a round.
        assertEquals(":30", countdown());
        assertEquals(0, totalCount());
        idle(25);
        shake();
        idle(25);
        // Nothing has started after 50 seconds because the countdown only begins with the shake at
        // 25 s. At 56 s that 30-second round is over, and the failure screen starts.
        assertNull(started());
        idle(6);
        assertEquals(NotSuccessfulActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void everyPlayerIsReleasedWhenTheScreenCloses() {
        controller.pause().resume().pause().stop().destroy();
        // The test expects exactly five players over create, two resumes and destroy. Every one of
        // them must reach END, the state after release.
        assertEquals(5, players.size());
        for (ShadowMediaPlayer player : players)
            assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }
}
