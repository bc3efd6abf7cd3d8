/*
 * Connects quick-return target views to an ObservableScrollView. One CompositeOnScrollListener is
 * installed as the scroll view's only listener, and each added target is registered with it, so
 * every scroll offset reaches all targets in turn.
 */
package com.talnotix.conceptlib.quickreturn;

import android.view.View;

/**
 * Quick return for an ObservableScrollView: every target view listens to the scroll view's changes
 * through one CompositeOnScrollListener.
 */
public class ScrollViewQuickReturnAttacher extends QuickReturnAttacher {

	private final ObservableScrollView scrollView;
	private final CompositeOnScrollListener onScrollListener = new CompositeOnScrollListener();

	public ScrollViewQuickReturnAttacher(ObservableScrollView scrollView) {
		this.scrollView = scrollView;
		// Replaces any listener already set on the scroll view.
		scrollView.setOnScrollListener(onScrollListener);
	}

	@Override
	public QuickReturnTargetView addTargetView(View targetView, int direction) {
		// An anchor id of 0 means the target has no anchor.
		return addTargetView(targetView, direction, 0);
	}

	@Override
	public QuickReturnTargetView addTargetView(View targetView, int direction,
			int anchorViewId) {
		QuickReturnTargetView quickReturnTargetView = new QuickReturnTargetView(
				scrollView, targetView, direction, anchorViewId);
		onScrollListener.registerOnScrollListener(quickReturnTargetView);
		return quickReturnTargetView;
	}
}
