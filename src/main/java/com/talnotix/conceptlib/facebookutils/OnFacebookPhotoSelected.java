/*
 * Callback that receives one FacebookPhoto when a photo is chosen.
 */
package com.talnotix.conceptlib.facebookutils;

public interface OnFacebookPhotoSelected {

	void onFacebookPhotoSelected(FacebookPhoto photo);
	
}
