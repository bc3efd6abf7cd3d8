/*
 * Maps an item position and the current scroll position to an integer state.
 */
package com.talnotix.conceptlib.quickreturn;

public interface QuickReturnStateTransition {
	int determineState(int itemPosition, int currentScrollPosition);
}
