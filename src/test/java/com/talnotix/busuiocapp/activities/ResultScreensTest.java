/*
 * Checks the result screens under Robolectric. The failure screen swaps two images every 500 ms
 * and offers a retry. The success screen converts its totalDraci extra, adds it to the saved count
 * and rank in the "Busuioc" preferences, shows a rank dialog only when the rank rises, and shares
 * through the Facebook feed dialog when the Facebook app is absent.
 */
package com.talnotix.busuiocapp.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.widget.WebDialog;
import com.talnotix.busuiocapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResultScreensTest {

    /**
     * The same preference file and keys ("Ranks", "Draci") that the menu and the success screen
     * use.
     */
    private final SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("Busuioc", Context.MODE_PRIVATE);

    /**
     * Builds and starts the success screen with the given count as its totalDraci extra.
     */
    private SuccessfulActivity success(int totalDraci) {
        return Robolectric.buildActivity(SuccessfulActivity.class,
                new Intent().putExtra("totalDraci", totalDraci)).setup().get();
    }

    private static String text(android.app.Activity activity) {
        return ((TextView) activity.findViewById(R.id.text_castigator)).getText().toString();
    }

    @Test
    public void notSuccessfulSwapsItsImagesAndRetries() {
        ActivityController<NotSuccessfulActivity> controller = Robolectric.buildActivity(NotSuccessfulActivity.class).setup();
        NotSuccessfulActivity screen = controller.get();
        View drac = screen.findViewById(R.id.drac_bucuros), reversed = screen.findViewById(R.id.drac_bucuros_reversed);
        assertEquals(View.VISIBLE, drac.getVisibility());
        // After 500 ms the two images have swapped, and after another 500 ms they are back in
        // their first state.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, drac.getVisibility());
        assertEquals(View.VISIBLE, reversed.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, drac.getVisibility());
        assertEquals(View.GONE, reversed.getVisibility());

        screen.findViewById(R.id.retry).performClick();
        assertEquals(BusuiocActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Retry starts a new game and finishes this screen.
        assertTrue(screen.isFinishing());
        controller.destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        // After destroy no further swap happens, so the first image stays visible.
        assertEquals(View.VISIBLE, drac.getVisibility());
    }

    @Test
    public void aFullBarCountsAsFortyAndRaisesTheRank() {
        // A count of 33 is shown as 40. Starting from empty preferences, it raises the rank to 1
        // and leaves 10 saved.
        SuccessfulActivity screen = success(33);
        assertEquals(1, saved.getInt("Ranks", 0));
        assertEquals(10, saved.getInt("Draci", 0));
        assertEquals("Ai alungat 40 draci!\nRangul tau este: Enoriaş", text(screen));
        TextView dialog = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.text_rank);
        assertEquals("Ai fost ridicat la rangul de Enoriaş.\nUrmătorul rang îl obții după ce alungi înca 30 draci.",
                dialog.getText().toString());
    }

    @Test
    public void aSmallerCountIsAddedToTheSavedTotal() {
        // The rank stays at 2 after adding 12: 20 + 12 = 32 saved, with 18 still needed.
        saved.edit().putInt("Ranks", 2).putInt("Draci", 20).apply();
        ActivityController<SuccessfulActivity> controller = Robolectric.buildActivity(SuccessfulActivity.class,
                new Intent().putExtra("totalDraci", 12)).setup();
        SuccessfulActivity screen = controller.get();
        assertEquals(2, saved.getInt("Ranks", 0));
        assertEquals(32, saved.getInt("Draci", 0));
        assertTrue(text(screen).contains("Mai ai de alungat 18 draci"));
        // Without a rank change, no dialog is shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Recreating the activity must not add the count again, so the total stays at 32.
        screen = controller.recreate().get();
        assertEquals(32, saved.getInt("Draci", 0));
        assertTrue(text(screen).contains("Mai ai de alungat 18 draci"));

        screen.findViewById(R.id.retry).performClick();
        assertEquals(BusuiocActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theLastRankSavesNothing() {
        // At rank index 29 nothing more is saved: the count stays at 5 and the text reports the
        // maximum rank.
        saved.edit().putInt("Ranks", 29).putInt("Draci", 5).apply();
        SuccessfulActivity screen = success(33);
        assertEquals(5, saved.getInt("Draci", 0));
        assertEquals("Ai alungat 40 draci!\nAi ajuns la rangul maxim de Nietzsche", text(screen));
    }

    @Test
    public void shareWithoutTheFacebookAppOpensTheFeedDialog() throws Exception {
        SuccessfulActivity screen = success(12);
        // Without the Facebook app, share takes FacebookHelper's web feed dialog branch.
        screen.findViewById(R.id.share).performClick();
        WebDialog dialog = (WebDialog) ShadowDialog.getLatestDialog();
        // The feed dialog loads its parameters into a WebView URL, which is decoded so the
        // expected name, caption and link can be compared as plain text.
        String url = URLDecoder.decode(shadowOf(findWebView(dialog.getWindow().getDecorView())).getLastLoadedUrl(), "UTF-8");
        assertTrue(url, url.contains("name=Busuioc Automat 3000"));
        assertTrue(url, url.contains("caption=Am alungat 12 draci, iar rangul meu este acela de Păgân bine intenţionat."));
        assertTrue(url, url.contains("link=" + screen.getString(R.string.play_link)));
    }

    /**
     * Returns the first WebView found in a depth-first search, or null when the tree has none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView)
            return (WebView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null)
                return found;
        }
        return null;
    }
}
