/*
 * Checks the menu screen under Robolectric. It covers the rank line read from the "Busuioc"
 * preferences, the buttons that open the game, the about screen and the tutorial dialog, and the
 * hidden logo-tap counter that shows a toast and then a dialog.
 */
package com.talnotix.busuiocapp.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talnotix.busuiocapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Throws ClassCastException if the view with this id is not a TextView.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheSavedRank() {
        // With no saved preferences the rank index is 0, and it is shown as rank 1 of 30.
        MainActivity menu = Robolectric.setupActivity(MainActivity.class);
        assertEquals("Rangul tău: Păgân bine intenţionat (1/30)", text(menu, R.id.rank));
        // Index 29 is the last rank, shown as 30/30. apply is enough here because the next
        // activity reads the same in-memory preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("Busuioc", Context.MODE_PRIVATE)
                .edit().putInt("Ranks", 29).apply();
        menu = Robolectric.setupActivity(MainActivity.class);
        assertEquals("Rangul tău: Nietzsche (30/30)", text(menu, R.id.rank));
    }

    @Test
    public void buttonsOpenTheGameTheAboutScreenAndTheTutorial() {
        MainActivity menu = Robolectric.setupActivity(MainActivity.class);
        // Clicking the sfinteste view must start the game screen.
        menu.findViewById(R.id.sfinteste).performClick();
        assertEquals(BusuiocActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        menu.findViewById(R.id.about).performClick();
        Intent about = shadowOf(menu).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity aboutScreen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        ArrayList<View> texts = new ArrayList<>();
        // The about text must appear in exactly one view of the about screen's window.
        aboutScreen.getWindow().getDecorView().findViewsWithText(texts, aboutScreen.getString(R.string.about_text), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, texts.size());
        // Back must finish the about screen.
        aboutScreen.onBackPressed();
        assertTrue(aboutScreen.isFinishing());

        menu.findViewById(R.id.tutorial).performClick();
        // The tutorial is an AlertDialog, and its custom layout must include the phone view.
        AlertDialog tutorial = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(tutorial.isShowing());
        assertNotNull(tutorial.findViewById(R.id.phone));
    }

    @Test
    public void logoTapsShowTheToastThenTheEasterEgg() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity menu = controller.get();
        // The first two taps on the logo show no toast.
        menu.findViewById(R.id.logo2).performClick();
        menu.findViewById(R.id.logo2).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        // The third tap shows the toast.
        menu.findViewById(R.id.logo2).performClick();
        assertEquals("Ai cam mulți draci...", ShadowToast.getTextOfLatestToast());
        // A return to the menu starts the count again: three more taps are not six.
        controller.pause().resume();
        // Three taps since resume must not show the dialog.
        for (int i = 0; i < 3; i++)
            menu.findViewById(R.id.logo2).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Six taps since resume show the dialog with the expected title.
        for (int i = 0; i < 3; i++)
            menu.findViewById(R.id.logo2).performClick();
        assertEquals("DRĂCOSULE !!!!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }
}
