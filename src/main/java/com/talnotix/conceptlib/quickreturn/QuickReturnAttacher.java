package com.talnotix.conceptlib.quickreturn;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * Attaches quick return target views to a scrolling container; forView picks the implementation
 * that matches the container type.
 */
public abstract class QuickReturnAttacher {

	/**
	 * Find the appropriate QuickReturnAttacher implementation for the
	 * specified ViewGroup
	 * 
	 * @param viewGroup
	 *            Must be an AbsListView or an ObservableScrollView
	 * @return The appropriate implementation of QuickReturnAttacher
	 * @throws UnsupportedOperationException
	 *             The specified view is not one of the allowed types
	 */
	public static QuickReturnAttacher forView(ViewGroup viewGroup) {
		// Other container types are rejected up front, so the casts below cannot fail.
		if (!(viewGroup instanceof AbsListView)
				&& !(viewGroup instanceof ObservableScrollView)) {
			throw new UnsupportedOperationException(
					"Invalid viewGroup instance. It must be a subclass of AbsListView or ObservableScrollView");
		}

		QuickReturnAttacher quickReturnAttacher;
		// AbsListView is tested first, so it wins for any view that is both types.
		if (viewGroup instanceof AbsListView)
			quickReturnAttacher = new AbsListViewQuickReturnAttacher(
					(AbsListView) viewGroup);
		else {
			// Only an ObservableScrollView can reach this branch after the check above.
			quickReturnAttacher = new ScrollViewQuickReturnAttacher(
					(ObservableScrollView) viewGroup);
		}
		return quickReturnAttacher;
	}

	/**
	 * Add a target view to be quick returned
	 * 
	 * @param targetView
	 *            The view to be quick returned
	 * @param direction
	 *            The direction of the target view
	 * @return The target view
	 */
	public abstract QuickReturnTargetView addTargetView(View targetView,
			int direction);

	/**
	 * Add a target view to be quick returned
	 * 
	 * @param targetView
	 *            The view to be quick returned
	 * @param direction
	 *            The direction of the target view
	 * @param anchorViewId
	 *            Id of an anchor view for the target view
	 * @return The target view
	 */
	public abstract QuickReturnTargetView addTargetView(View targetView,
			int direction, int anchorViewId);

}
