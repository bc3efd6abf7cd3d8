/*
 * Holds one album's Graph id, name and cover image address. FacebookHelper fills it in, and it is
 * never changed after construction.
 */
package com.talnotix.conceptlib.facebookutils;

/**
 * One of the user's photo albums, as the Graph API lists it.
 */
public class FacebookAlbum {

	private String id;
	private String name;
	/**
	 * A full Graph picture address that includes an access token, not a bare id.
	 */
	private String cover_url;

	public FacebookAlbum(String id, String name, String cover_url) {
		this.id = id;
		this.name = name;
		this.cover_url = cover_url;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCover_url() {
		return cover_url;
	}
}
