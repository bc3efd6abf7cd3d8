package com.talnotix.conceptlib.facebookutils;

import com.facebook.model.GraphUser;

/**
 * Receives the outcome of a current user request with its FacebookErrorMessage code.
 */
public interface GetGraphUserResponse {

	void onComplete(boolean success, GraphUser user, int errorCode);
	
}
