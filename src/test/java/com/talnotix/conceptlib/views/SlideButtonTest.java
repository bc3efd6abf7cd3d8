/*
 * Checks which release of a SlideButton counts as a slide and which touches it takes. showButton
 * lays the button out at 400 by 60 px in a fresh activity and records listener calls in heard.
 * releaseAt sets the progress directly and sends ACTION_UP, so each release is judged only by the
 * progress at that moment.
 */
package com.talnotix.conceptlib.views;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SlideButtonTest {

    private SlideButton button;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void showButton() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        button = new SlideButton(activity, Robolectric.buildAttributeSet().build());
        FrameLayout layout = new FrameLayout(activity);
        layout.addView(button, new FrameLayout.LayoutParams(400, 60));
        activity.setContentView(layout);
        // Idles so layout has run before the tests read the thumb's bounds or touch the button.
        shadowOf(getMainLooper()).idle();
        button.setSlideButtonListener(new SlideButton.SlideButtonListener() {
            public void handleSlide() {
                heard.add("slide");
            }

            public void handleCanceled() {
                heard.add("canceled");
            }
        });
    }

    private boolean touch(int action, float x, float y) {
        return button.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private void releaseAt(int progress) {
        button.setProgress(progress);
        touch(MotionEvent.ACTION_UP, 0, 0);
        // nineoldandroids keeps running animations in statics that outlive a test: let them end.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void releasePastTheOffsetSlides() {
        // Progress 95 must count as a slide and 50 as a cancel. After setInverse(true) the far end
        // flips, so 5 slides and 50 still cancels.
        releaseAt(95);
        releaseAt(50);
        assertEquals("[slide, canceled]", heard.toString());
        button.setInverse(true);
        releaseAt(5);
        releaseAt(50);
        assertEquals("[slide, canceled, slide, canceled]", heard.toString());
    }

    @Test
    public void onlyATouchOnTheThumbIsConsumed() {
        // A down at the centre of the thumb's laid-out bounds must be consumed; one 100 px right
        // of the thumb's edge must not.
        Rect thumb = button.getThumb().getBounds();
        assertTrue(touch(MotionEvent.ACTION_DOWN, thumb.centerX(), thumb.centerY()));
        assertFalse(touch(MotionEvent.ACTION_DOWN, thumb.right + 100, thumb.centerY()));
    }
}
