/*
 * Connects quick-return target views to an AbsListView. The attacher becomes the list's scroll
 * listener, turns each onScroll into an estimated pixel offset of the content's top, and passes
 * that offset to every registered QuickReturnTargetView through one CompositeOnScrollListener.
 */
package com.talnotix.conceptlib.quickreturn;

import android.view.View;
import android.widget.AbsListView;

/**
 * Quick return for an AbsListView: its scroll position, taken from the first visible item, goes to
 * every target view through one CompositeOnScrollListener.
 */
public class AbsListViewQuickReturnAttacher extends QuickReturnAttacher
		implements AbsListView.OnScrollListener {

	private final AbsListView listView;
	private final CompositeOnScrollListener onScrollListener = new CompositeOnScrollListener();

	public AbsListViewQuickReturnAttacher(AbsListView listView) {
		this.listView = listView;
		// Replaces any scroll listener that was set on the list before, and a later
		// setOnScrollListener call would silently disconnect every target.
		listView.setOnScrollListener(this);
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
				listView, targetView, direction, anchorViewId);
		onScrollListener.registerOnScrollListener(quickReturnTargetView);
		return quickReturnTargetView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * The items are taken to be of equal height, so the content's top is the first visible
	 * position's rows plus how far its own row has scrolled.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// An empty list has no child at index 0, so nothing is sent. For example, first visible
		// position 3, rows 100 px high and a first child at top -40 give 3*100+40 = 340.
		View first = view.getChildAt(0);
		if (first != null)
			onScrollListener.onScrollChanged(firstVisibleItem * first.getHeight()
					- first.getTop());
	}
}
