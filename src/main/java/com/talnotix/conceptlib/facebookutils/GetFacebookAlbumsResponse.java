package com.talnotix.conceptlib.facebookutils;

import java.util.ArrayList;

/**
 * Receives the outcome of an album list request with its FacebookErrorMessage code.
 */
public interface GetFacebookAlbumsResponse {

	void onComplete(boolean success, ArrayList<FacebookAlbum> albums,
			int errorCode);
	
}
