package com.talnotix.conceptlib.facebookutils;

import java.util.ArrayList;

/**
 * Receives the outcome of an album photo request with its FacebookErrorMessage code.
 */
public interface GetAlbumPhotosResponse {
	void onComplete(boolean success, ArrayList<FacebookPhoto> photos,
			int errorCode);
}
