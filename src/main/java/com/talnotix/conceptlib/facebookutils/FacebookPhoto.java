/*
 * Holds one photo's name and thumbnail address. FacebookHelper fills it in, and it is never
 * changed after construction.
 */
package com.talnotix.conceptlib.facebookutils;

/**
 * One photo of an album, as the Graph API lists it.
 */
public class FacebookPhoto {

	private String name;
	private String photoURLThumb;

	public FacebookPhoto(String name, String photoURLThumb) {
		this.name = name;
		this.photoURLThumb = photoURLThumb;
	}

	public String getName() {
		return name;
	}

	public String getPhotoURLThumb() {
		return photoURLThumb;
	}
}
