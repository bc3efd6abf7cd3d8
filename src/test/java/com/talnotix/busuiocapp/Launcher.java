/*
 * Resolves the app's launcher activity, builds it through Robolectric's create, start and resume
 * lifecycle, and prints every visible, non-empty text in its window. It serves as a way to inspect
 * the first screen, and it asserts nothing.
 */
package com.talnotix.busuiocapp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Starts the app under Robolectric the way Android does and prints the texts its first screen
 * shows. Not part of the test suite: mvn -B -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        // Limiting the query to the app's own package keeps launcher activities of other packages
        // out of the result.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // Takes the first match. With no launcher activity this throws IndexOutOfBoundsException
        // instead of printing anything.
        String name = found.get(0).activityInfo.name;
        System.out.println("Launcher activity: " + name);
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main).setup().get();
        print(activity.getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth first in child order, so texts are printed in layout order. Hidden
     * views and empty texts are skipped, but children of hidden groups are still visited.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
