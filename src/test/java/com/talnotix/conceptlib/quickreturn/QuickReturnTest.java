/*
 * Checks that QuickReturnAttacher moves a 50 px target by translationY as an ObservableScrollView
 * or a ListView scrolls. It also checks that an anchored target follows its anchor, that other
 * view groups are refused, and that CompositeOnScrollListener passes changes on. show lays out the
 * scrolling container and the target in one FrameLayout before the attacher is added; each test
 * then scrolls and reads the target's translation.
 */
package com.talnotix.conceptlib.quickreturn;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuickReturnTest {

    /**
     * JUnit builds a new instance for each test, so every test gets a fresh activity and target.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final View target = new View(activity);

    /** The container fills the screen; the target, 50 px high, lies over its top or bottom. */
    private void show(View container, int gravity) {
        FrameLayout root = new FrameLayout(activity);
        root.addView(container, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        root.addView(target, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 50, gravity));
        activity.setContentView(root);
        // Idling runs layout, so the container has a size and can scroll before the attacher is
        // added.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * The content is a 100 px spacer, then the 20 px anchor with id 42 starting at y 100, then
     * 3000 px so the view can scroll far past it.
     */
    private ObservableScrollView scrollViewWithAnchorAt100() {
        ObservableScrollView scrollView = new ObservableScrollView(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        View anchor = new View(activity);
        anchor.setId(42);
        content.addView(new View(activity), new LayoutParams(LayoutParams.MATCH_PARENT, 100));
        content.addView(anchor, new LayoutParams(LayoutParams.MATCH_PARENT, 20));
        content.addView(new View(activity), new LayoutParams(LayoutParams.MATCH_PARENT, 3000));
        scrollView.addView(content);
        return scrollView;
    }

    @Test
    public void topViewHidesWhileAScrollViewScrollsDownAndReturnsOnTheWayUp() {
        ObservableScrollView scrollView = scrollViewWithAnchorAt100();
        show(scrollView, android.view.Gravity.TOP);
        QuickReturnAttacher.forView(scrollView).addTargetView(target, QuickReturnTargetView.POSITION_TOP);
        // The target moves with the scroll delta, not the position. Scrolling down 30 moves it to
        // -30, and at 400 it is clamped at its full height, -50. Scrolling back 20 to 380 gives
        // -30, and by 300, 100 up from 400, it is fully back at 0.
        scrollView.scrollTo(0, 30);
        assertEquals(-30, target.getTranslationY(), 0);
        scrollView.scrollTo(0, 400);
        assertEquals(-50, target.getTranslationY(), 0);
        scrollView.scrollTo(0, 380);
        assertEquals(-30, target.getTranslationY(), 0);
        scrollView.scrollTo(0, 300);
        assertEquals(0, target.getTranslationY(), 0);
    }

    @Test
    public void bottomViewHidesWhileAListScrollsDownAndReturnsOnTheWayUp() {
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                Collections.nCopies(100, "item")));
        show(list, android.view.Gravity.BOTTOM);
        QuickReturnAttacher.forView(list).addTargetView(target, QuickReturnTargetView.POSITION_BOTTOM);
        // A bottom target moves the other way: +30 after 30 down, clamped at +50, then 20 back up
        // leaves 30.
        list.scrollListBy(30);
        assertEquals(30, target.getTranslationY(), 0);
        list.scrollListBy(200);
        assertEquals(50, target.getTranslationY(), 0);
        list.scrollListBy(-20);
        assertEquals(30, target.getTranslationY(), 0);
    }

    @Test
    public void anchoredViewKeepsToItsAnchorWhileTheAnchorIsOnScreen() {
        ObservableScrollView scrollView = scrollViewWithAnchorAt100();
        show(scrollView, android.view.Gravity.TOP);
        // The anchor starts at y 100. At scroll 40 its top is at 60 on screen, and the target is
        // placed there. At 300 the anchor is off screen, so the target is hidden at -50.
        QuickReturnAttacher.forView(scrollView).addTargetView(target, QuickReturnTargetView.POSITION_TOP, 42);
        scrollView.scrollTo(0, 40);
        assertEquals(60, target.getTranslationY(), 0);
        scrollView.scrollTo(0, 300);
        assertEquals(-50, target.getTranslationY(), 0);
    }

    @Test(expected = UnsupportedOperationException.class)
    public void otherViewGroupsAreRefused() {
        // forView is expected to throw for a plain FrameLayout, before any target is added.
        QuickReturnAttacher.forView(new FrameLayout(activity));
    }

    @Test
    public void compositeListenerPassesEachChangeToEveryListener() {
        final List<String> heard = new ArrayList<>();
        CompositeOnScrollListener composite = new CompositeOnScrollListener();
        composite.registerOnScrollListener(top -> heard.add("first " + top));
        composite.registerOnScrollListener(top -> heard.add("second " + top));
        // Both listeners get the same value, in the order they were registered.
        composite.onScrollChanged(7);
        assertEquals("[first 7, second 7]", heard.toString());
    }
}
