/*
 * Fragment version of the Facebook session base class, with the same lifecycle forwarding,
 * de-duplicated session hooks and helper pass-throughs. Here the UiLifecycleHelper, logout, key
 * hash and share get the host activity from getActivity(), while login and the graph requests get
 * this fragment itself. Because getActivity() is read when those calls run, they need the fragment
 * to be attached at that point. onCreate must run before any other method, since it creates
 * mUiHelper and looks up mFacebookHelper.
 */
package com.talnotix.conceptlib.facebookutils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

public abstract class FacebookLoginFragment extends Fragment implements
		SessionCallbacks {

	protected UiLifecycleHelper mUiHelper;
	/**
	 * Same role as in the activity: isSessionOpen and isSessionClosed turn repeated opened or
	 * closed reports into a single onSessionOpen or onSessionClose call per change.
	 */
	private boolean isSessionOpen = false;
	private boolean isSessionClosed = false;
	protected FacebookHelper mFacebookHelper;

	protected Session.StatusCallback mStatusCallback = new Session.StatusCallback() {

		@Override
		public void call(Session session, SessionState sessionState,
				Exception exception) {
			onSessionStateChange(session, sessionState, exception);
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The lifecycle helper is tied to the host activity, which getActivity() returns because a
		// fragment is attached by the time onCreate runs.
		mUiHelper = new UiLifecycleHelper(getActivity(), mStatusCallback);
		mUiHelper.onCreate(savedInstanceState);
		mFacebookHelper = FacebookHelper.getInstance();
	}

	/**
	 * Opened, opened, closed triggers onSessionOpen once and then onSessionClose once; a state
	 * that is neither opened nor closed goes to onSessionEvent on each report.
	 */
	protected void onSessionStateChange(Session session,
			SessionState sessionState, Exception exception) {

		if (session.isOpened()) {
			if (!isSessionOpen) {
				onSessionOpen(session, sessionState, exception);
				isSessionOpen = true;
			}
			isSessionClosed = false;
		} else if (session.isClosed()) {
			if (!isSessionClosed) {
				onSessionClose(session, sessionState, exception);
				isSessionClosed = true;
			}
			isSessionOpen = false;
		} else {
			onSessionEvent(session, sessionState, exception);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mUiHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mUiHelper.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
		Session session = Session.getActiveSession();
		// On resume, replays an active session that is already opened or closed; a null active
		// session is skipped, and the flags stop a hook from firing twice for the same state.
		if (session != null && (session.isOpened() || session.isClosed())) {
			onSessionStateChange(session, session.getState(), null);
		}
		mUiHelper.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mUiHelper.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mUiHelper.onDestroy();
	}

	public Session login(String... permissions) throws FacebookHelperException {
		// Login receives both the fragment and its activity along with mStatusCallback and the
		// permissions; errors arrive as FacebookHelperException.
		return mFacebookHelper.login(this, getActivity(), mStatusCallback,
				permissions);
	}

	public void logout() throws FacebookHelperException {
		mFacebookHelper.logout(getActivity());
	}

	public void getGraphUser(final GetGraphUserResponse response) {
		mFacebookHelper.getGraphUser(this, new GetGraphUserResponse() {

			@Override
			public void onComplete(boolean success, GraphUser user,
					int errorCode) {
				response.onComplete(success, user, errorCode);
			}

		});
	}

	public void getProfilePicture(int width,
			final GetProfilePictureResponse response) {
		mFacebookHelper.getProfilePicture(this, width,
				new GetProfilePictureResponse() {
					@Override
					public void onComplete(boolean success, String url,
							int errorCode) {
						response.onComplete(success, url, errorCode);
					}
				});
	}

	public void getUserFriends(final GetUserFriendsResponse response) {
		mFacebookHelper.getUserFriends(this, new GetUserFriendsResponse() {
			@Override
			public void onComplete(boolean success, List<GraphUser> friendList,
					int errorCode) {
				response.onComplete(success, friendList, errorCode);
			}
		});
	}

	public void getUserAlbums(final GetFacebookAlbumsResponse response) {
		mFacebookHelper.getFacebookAlbums(this,
				new GetFacebookAlbumsResponse() {
					@Override
					public void onComplete(boolean success,
							ArrayList<FacebookAlbum> albums, int errorCode) {
						response.onComplete(success, albums, errorCode);
					}

				});
	}

	public void getAlbumPhotos(String albumID,
			final GetAlbumPhotosResponse response) {
		mFacebookHelper.getAlbumPhotos(this, albumID,
				new GetAlbumPhotosResponse() {
					@Override
					public void onComplete(boolean success,
							ArrayList<FacebookPhoto> photos, int errorCode) {
						response.onComplete(success, photos, errorCode);
					}
				});
	}

	public boolean isUserLoggedIn() {
		return mFacebookHelper.isLoggedIn();
	}
	
	public void getKeyHashString(String packageName){
		// Returns nothing; it forwards the host activity and the package name to
		// printFacebookKeyHash.
		mFacebookHelper.printFacebookKeyHash(getActivity(), packageName);		
	}

	public void share(String name, String caption, String link, String picture) {
		// Passes the host activity and this fragment's mUiHelper to the helper's share.
		mFacebookHelper.share(getActivity(), mUiHelper, name, caption, link, picture);
	}

}
