/*
 * Moves a target view vertically from the scroll offsets it receives. Each offset is compared with
 * the one before, and the target's translation changes by that difference, clamped between fully
 * shown (0) and fully hidden (its height). When an anchor view is visible and overlaps the
 * container, the target is instead moved so that its top matches the anchor's top in window
 * coordinates. Only translationY changes; the layout stays the same.
 */
package com.talnotix.conceptlib.quickreturn;

import android.view.View;

/**
 * A view at the top or at the bottom of a scrolling container. It slides out of sight while the
 * content scrolls towards it and comes back as soon as the content scrolls the other way, never
 * further than its own height. With an anchor view id, it keeps to that anchor while the anchor is
 * on screen.
 */
public class QuickReturnTargetView implements ObservableScrollView.OnScrollListener {

	public static final int POSITION_TOP = 0;
	public static final int POSITION_BOTTOM = 1;

	private final View container;
	private final View targetView;
	private final int position;
	private final int anchorViewId;
	/**
	 * Starts at 0, so the first report's delta equals its full offset.
	 */
	private int lastTop = 0;

	/**
	 * @param anchorViewId
	 *            Id of an anchor view inside the container, or 0 for none
	 */
	public QuickReturnTargetView(View container, View targetView,
			int position, int anchorViewId) {
		this.container = container;
		this.targetView = targetView;
		this.position = position;
		this.anchorViewId = anchorViewId;
	}

	@Override
	public void onScrollChanged(int currentTop) {
		// A positive delta means the content scrolled down, toward its end.
		int delta = currentTop - lastTop;
		lastTop = currentTop;
		int height = targetView.getHeight();
		float translation = targetView.getTranslationY();
		// For a top target of height 50: translation 0 with delta 20 gives -20, and a further
		// delta of 40 gives -60, which is clamped to -50. A bottom target moves the same way with
		// the sign flipped and a clamp to 0..height.
		if (position == POSITION_TOP)
			translation = Math.max(-height, Math.min(0, translation - delta));
		else
			translation = Math.max(0, Math.min(height, translation + delta));

		// Looked up on every scroll. An id of 0, or an id not found in the container, leaves the
		// clamped translation in effect.
		View anchor = anchorViewId == 0 ? null : container.findViewById(anchorViewId);
		if (anchor != null && anchor.isShown()) {
			int[] anchorLocation = new int[2];
			int[] containerLocation = new int[2];
			int[] targetLocation = new int[2];
			anchor.getLocationInWindow(anchorLocation);
			container.getLocationInWindow(containerLocation);
			targetView.getLocationInWindow(targetLocation);
			int anchorTop = anchorLocation[1] - containerLocation[1];
			// True while any part of the anchor lies vertically within the container. Example: a
			// target at window y 100 with translation 0 and an anchor at y 250 gives translation
			// 150. This replaces the clamped value, so the target can sit outside the 0..height
			// range here.
			if (anchorTop + anchor.getHeight() > 0 && anchorTop < container.getHeight())
				translation = targetView.getTranslationY() + anchorLocation[1]
						- targetLocation[1];
		}
		targetView.setTranslationY(translation);
	}
}
