/*
 * Provides one shared object for Facebook login, read-only Graph requests and sharing, all built
 * on the SDK's active Session. Each public getter has an Activity overload and a Fragment
 * overload; both call one private request method. That method passes a Graph path and parameters
 * to requestData, which checks for an open session, runs an asynchronous GET and maps failures to
 * FacebookErrorMessage codes. On success a DataCallback turns the JSON into users, URLs, albums or
 * photos. A session opened by login must exist before any request; otherwise every getter answers
 * false with SESSION_NULL.
 */
package com.talnotix.conceptlib.facebookutils;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.UiLifecycleHelper;
import com.facebook.internal.ServerProtocol;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Login, Graph API requests and sharing on the Facebook SDK's active session. Every request
 * answers through its response interface: true with the data and 0, or false with a
 * FacebookErrorMessage code (0 when no code fits).
 */
public class FacebookHelper {

	private static final String TAG = "FacebookHelper";
	/**
	 * Created lazily by getInstance and never reset. The object itself holds no state; all state
	 * lives in the SDK's active session.
	 */
	private static FacebookHelper instance;

	private FacebookHelper() {
	}

	public static FacebookHelper getInstance() {
		if (instance == null)
			instance = new FacebookHelper();
		return instance;
	}

	/**
	 * Passing true lets the SDK show its login UI. The permissions varargs become a list, so no
	 * arguments means an empty permission list. The callback receives every change in session
	 * state.
	 */
	public Session login(Activity activity, Session.StatusCallback callback,
			String... permissions) throws FacebookHelperException {
		checkInput(activity, callback);
		return Session.openActiveSession(activity, true,
				Arrays.asList(permissions), callback);
	}

	/**
	 * Checks the fragment before the activity and the callback, so when several arguments are null
	 * the fragment error is the one reported.
	 */
	public Session login(Fragment fragment, Activity activity,
			Session.StatusCallback callback, String... permissions)
			throws FacebookHelperException {
		if (fragment == null)
			throw new FacebookHelperException(
					FacebookHelperException.Code.FRAGMENT_IS_NULL);
		checkInput(activity, callback);
		return Session.openActiveSession(activity, fragment, true,
				Arrays.asList(permissions), callback);
	}

	private void checkInput(Activity activity, Session.StatusCallback callback)
			throws FacebookHelperException {
		if (activity == null)
			throw new FacebookHelperException(
					FacebookHelperException.Code.ACTIVITY_IS_NULL);
		if (callback == null)
			throw new FacebookHelperException(
					FacebookHelperException.Code.CALLBACK_IS_NULL);
	}

	/**
	 * Closing with closeAndClearTokenInformation also drops the cached token, so the next login
	 * has to authenticate again. Without an active session this call does nothing.
	 */
	public void logout(Activity activity) throws FacebookHelperException {
		if (activity == null)
			throw new FacebookHelperException(
					FacebookHelperException.Code.ACTIVITY_IS_NULL);
		Session session = Session.getActiveSession();
		if (session != null)
			session.closeAndClearTokenInformation();
	}

	public boolean isLoggedIn() {
		return openSession() != null;
	}

	/**
	 * Treats a missing session and a session that is not open alike, so every caller has a single
	 * null check.
	 */
	private static Session openSession() {
		Session session = Session.getActiveSession();
		return session != null && session.isOpened() ? session : null;
	}

	/**
	 * Both overloads run the same request; the activity or fragment passed in does not take part
	 * in it.
	 */
	public void getGraphUser(Activity activity, GetGraphUserResponse response) {
		requestGraphUser(response);
	}

	public void getGraphUser(Fragment fragment, GetGraphUserResponse response) {
		requestGraphUser(response);
	}

	private void requestGraphUser(final GetGraphUserResponse response) {
		// "me" returns the logged-in user. An empty JSON object is reported as USER_NULL through
		// this callback's own onError, so the caller sees the same false path that request errors
		// take.
		requestData("me", null, new DataCallback() {
			@Override
			public void onData(JSONObject data) {
				if (data.length() == 0)
					onError(FacebookErrorMessage.USER_NULL);
				else
					response.onComplete(true,
							GraphObject.Factory.create(data, GraphUser.class), 0);
			}

			@Override
			public void onError(int code) {
				response.onComplete(false, null, code);
			}
		});
	}

	public void getProfilePicture(Activity activity, int width,
			GetProfilePictureResponse response) {
		requestProfilePicture(width, response);
	}

	public void getProfilePicture(Fragment fragment, int width,
			GetProfilePictureResponse response) {
		requestProfilePicture(width, response);
	}

	/**
	 * redirect=false asks Graph for JSON of the form {"data":{"url":...}} rather than a redirect
	 * to the image itself. The width is in pixels and is sent as text.
	 */
	private void requestProfilePicture(int width,
			final GetProfilePictureResponse response) {
		Bundle params = new Bundle();
		params.putString("redirect", "false");
		params.putString("width", String.valueOf(width));
		requestData("me/picture", params, new DataCallback() {
			@Override
			public void onData(JSONObject data) throws JSONException {
				// A missing data or url key throws JSONException here. requestData catches it and
				// reports JSON_PARSE_ERROR.
				response.onComplete(true,
						data.getJSONObject("data").getString("url"), 0);
			}

			@Override
			public void onError(int code) {
				response.onComplete(false, null, code);
			}
		});
	}

	public void getUserFriends(Activity activity, GetUserFriendsResponse response) {
		requestUserFriends(response);
	}

	public void getUserFriends(Fragment fragment, GetUserFriendsResponse response) {
		requestUserFriends(response);
	}

	private void requestUserFriends(final GetUserFriendsResponse response) {
		requestData("me/friends", null, new DataCallback() {
			@Override
			public void onData(JSONObject data) throws JSONException {
				// The data array becomes a list of GraphUser views. An empty array is reported as
				// NO_FRIENDS instead of as an empty success.
				List<GraphUser> friends = GraphObject.Factory.createList(
						data.getJSONArray("data"), GraphUser.class);
				if (friends.isEmpty())
					onError(FacebookErrorMessage.NO_FRIENDS);
				else
					response.onComplete(true, friends, 0);
			}

			@Override
			public void onError(int code) {
				response.onComplete(false, null, code);
			}
		});
	}

	public void getFacebookAlbums(Activity activity,
			GetFacebookAlbumsResponse response) {
		requestFacebookAlbums(response);
	}

	public void getFacebookAlbums(Fragment fragment,
			GetFacebookAlbumsResponse response) {
		requestFacebookAlbums(response);
	}

	private void requestFacebookAlbums(final GetFacebookAlbumsResponse response) {
		Bundle params = new Bundle();
		// Only id and name are fetched. The cover address is built locally from the id instead of
		// being read from the answer.
		params.putString("fields", "id,name");
		requestData("me/albums", params, new DataCallback() {
			@Override
			public void onData(JSONObject data) throws JSONException {
				JSONArray items = data.getJSONArray("data");
				ArrayList<FacebookAlbum> albums = new ArrayList<FacebookAlbum>();
				for (int i = 0; i < items.length(); i++) {
					JSONObject item = items.getJSONObject(i);
					// getString throws when an item has no id, so one item without an id fails the
					// whole list with JSON_PARSE_ERROR. A missing name becomes an empty string
					// through optString.
					String id = item.getString("id");
					// graphUrl always ends in "?access_token=...", so the type is added with "&".
					// For example, id 123 gives
					// <base>/<version>/123/picture?access_token=TOKEN&type=album.
					albums.add(new FacebookAlbum(id, item.optString("name"),
							graphUrl(id + "/picture") + "&type=album"));
				}
				if (albums.isEmpty())
					onError(FacebookErrorMessage.NO_PHOTO_ALBUMS);
				else
					response.onComplete(true, albums, 0);
			}

			@Override
			public void onError(int code) {
				response.onComplete(false, null, code);
			}
		});
	}

	public void getAlbumPhotos(Activity activity, String albumID,
			GetAlbumPhotosResponse response) {
		requestAlbumPhotos(albumID, response);
	}

	public void getAlbumPhotos(Fragment fragment, String albumID,
			GetAlbumPhotosResponse response) {
		requestAlbumPhotos(albumID, response);
	}

	private void requestAlbumPhotos(String albumID,
			final GetAlbumPhotosResponse response) {
		Bundle params = new Bundle();
		params.putString("fields", "id,name,picture");
		requestData(albumID + "/photos", params, new DataCallback() {
			@Override
			public void onData(JSONObject data) throws JSONException {
				JSONArray items = data.getJSONArray("data");
				ArrayList<FacebookPhoto> photos = new ArrayList<FacebookPhoto>();
				for (int i = 0; i < items.length(); i++) {
					JSONObject item = items.getJSONObject(i);
					// The null default tells a missing picture field apart from a present one.
					// Without a picture, the thumbnail falls back to the Graph picture address of
					// the photo's id, which makes getString on id throw when both are missing.
					String thumb = item.optString("picture", null);
					if (thumb == null)
						thumb = graphUrl(item.getString("id") + "/picture");
					photos.add(new FacebookPhoto(item.optString("name"), thumb));
				}
				if (photos.isEmpty())
					onError(FacebookErrorMessage.NO_PHOTOS_IN_ALBUM);
				else
					response.onComplete(true, photos, 0);
			}

			@Override
			public void onError(int code) {
				response.onComplete(false, null, code);
			}
		});
	}

	/**
	 * Receives the JSON answer of a Graph path, or the error code of a failed request.
	 */
	private interface DataCallback {
		void onData(JSONObject data) throws JSONException;

		void onError(int code);
	}

	/**
	 * With no open session this calls back at once, on the caller's thread, before any network
	 * work. Callers must therefore be ready for onComplete to run before the getter returns.
	 */
	private void requestData(String graphPath, Bundle params,
			final DataCallback callback) {
		Session session = openSession();
		if (session == null) {
			callback.onError(FacebookErrorMessage.SESSION_NULL);
			return;
		}
		new Request(session, graphPath, params, HttpMethod.GET,
				new Request.Callback() {
					@Override
					public void onCompleted(Response answer) {
						// An error in the answer takes priority, so onData only runs for answers
						// without an error.
						if (answer.getError() != null) {
							callback.onError(errorCode(answer));
							return;
						}
						try {
							// A successful answer with no graph object is thrown into the same
							// catch, so it surfaces as JSON_PARSE_ERROR.
							if (answer.getGraphObject() == null)
								throw new JSONException("No JSON object");
							callback.onData(answer.getGraphObject()
									.getInnerJSONObject());
						} catch (JSONException e) {
							callback.onError(FacebookErrorMessage.JSON_PARSE_ERROR);
						}
					}
				}).executeAsync();
	}

	/**
	 * Maps SDK errors onto a small set of codes. A permission-category error becomes
	 * NO_PERMISSION, an error caused by JSON parsing becomes JSON_PARSE_ERROR, and anything else
	 * becomes 0.
	 */
	private static int errorCode(Response answer) {
		FacebookRequestError error = answer.getError();
		if (error.getCategory() == FacebookRequestError.Category.PERMISSION)
			return FacebookErrorMessage.NO_PERMISSION;
		if (error.getException() != null
				&& error.getException().getCause() instanceof JSONException)
			return FacebookErrorMessage.JSON_PARSE_ERROR;
		return 0;
	}

	/**
	 * The SDK's own Graph address of a path, with the session's token, so that the images are
	 * served by whichever Graph server the SDK talks to.
	 */
	private static String graphUrl(String path) {
		// Without an open session the token part is empty, so the address ends in
		// "?access_token=".
		Session session = openSession();
		return ServerProtocol.getGraphUrlBase() + "/"
				+ ServerProtocol.getAPIVersion() + "/" + path
				+ "?access_token="
				+ (session == null ? "" : session.getAccessToken());
	}

	/**
	 * Logs a Base64 SHA digest of each signing certificate of the package under the tag
	 * "KeyHash:". This is the key hash form that Facebook app settings ask for. Failures are only
	 * logged, never thrown. Base64.DEFAULT adds a line break at the end of the logged value.
	 */
	public void printFacebookKeyHash(Activity activity, String packageName) {
		try {
			PackageInfo info = activity.getPackageManager().getPackageInfo(
					packageName, PackageManager.GET_SIGNATURES);
			if (info.signatures == null) {
				Log.e(TAG, "No signature for package: " + packageName);
				return;
			}
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "Package not found: " + packageName);
		} catch (NoSuchAlgorithmException e) {
			Log.e(TAG, "SHA is not available", e);
		}
	}

	/**
	 * Shares through the Facebook app's share dialog where the app is installed, tracked by the
	 * lifecycle helper; otherwise through the web feed dialog.
	 */
	public void share(Activity activity, UiLifecycleHelper uiHelper,
			String name, String caption, String link, String picture) {
		// The native dialog's result comes back through the activity's onActivityResult. The
		// uiHelper passed in must therefore be the one that activity forwards its results to, so
		// it can match the pending call. The web feed dialog is shown with no completion listener.
		if (FacebookDialog.canPresentShareDialog(activity,
				FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
			FacebookDialog dialog = new FacebookDialog.ShareDialogBuilder(activity)
					.setName(name).setCaption(caption).setLink(link)
					.setPicture(picture).build();
			uiHelper.trackPendingDialogCall(dialog.present());
		} else {
			new WebDialog.FeedDialogBuilder(activity).setName(name)
					.setCaption(caption).setLink(link).setPicture(picture)
					.build().show();
		}
	}
}
