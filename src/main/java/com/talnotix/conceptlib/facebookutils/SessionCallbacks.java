/*
 * Hooks that FacebookLoginActivity and FacebookLoginFragment call: open and close once per change
 * of state, and the event hook for every state that is neither opened nor closed.
 */
package com.talnotix.conceptlib.facebookutils;

import com.facebook.Session;
import com.facebook.SessionState;

public interface SessionCallbacks {

	public void onSessionOpen(Session session, SessionState sessionState,
			Exception exception);

	public void onSessionClose(Session session, SessionState sessionState,
			Exception exception);

	public void onSessionEvent(Session session, SessionState sessionState,
			Exception exception);

}
