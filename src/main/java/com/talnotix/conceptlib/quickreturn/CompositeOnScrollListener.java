/*
 * Fans one scroll listener slot out to many: the object is itself an ArrayList of listeners and
 * relays each onScrollChanged, in registration order, to every entry.
 */
package com.talnotix.conceptlib.quickreturn;

import java.util.ArrayList;

public class CompositeOnScrollListener extends
		ArrayList<ObservableScrollView.OnScrollListener> implements
		ObservableScrollView.OnScrollListener {

	private static final long serialVersionUID = 6138150848353886236L;

	public void registerOnScrollListener(
			ObservableScrollView.OnScrollListener scrollListener) {
		// ArrayList allows duplicates, so a listener registered twice is called twice per scroll.
		this.add(scrollListener);
	}

	public void unregisterOnScrollListener(
			ObservableScrollView.OnScrollListener scrollListener) {
		// Removes only the first equal entry; a listener that is not registered is ignored.
		this.remove(scrollListener);
	}

	@Override
	public void onScrollChanged(int currentTop) {
		for (ObservableScrollView.OnScrollListener scrollListener : this) {
			scrollListener.onScrollChanged(currentTop);
		}
	}

}
