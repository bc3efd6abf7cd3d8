package com.talnotix.conceptlib.facebookutils;

import com.facebook.model.GraphUser;

import java.util.List;

/**
 * Receives the outcome of a friend list request with its FacebookErrorMessage code.
 */
public interface GetUserFriendsResponse {

	void onComplete(boolean success, List<GraphUser> friendList,
			int errorCode);

}
