package com.talnotix.conceptlib.facebookutils;

/**
 * Receives the outcome of a profile picture request with its FacebookErrorMessage code.
 */
public interface GetProfilePictureResponse {

	void onComplete(boolean success, String url, int errorCode);
	
}
