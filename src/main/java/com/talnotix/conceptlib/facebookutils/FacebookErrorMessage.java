/*
 * Turns the numeric error codes handed to the album and photo callbacks into short messages, which
 * the gallery shows in a toast when a load fails.
 */
package com.talnotix.conceptlib.facebookutils;

public class FacebookErrorMessage 
{
	public static final int USER_NULL =1;
	public static final int SESSION_NULL = 2;
	public static final int JSON_PARSE_ERROR = 3;
	public static final int NO_FRIENDS = 4;
	public static final int NO_PERMISSION = 5;
	public static final int NO_PHOTO_ALBUMS = 6; //the user doesn't have any photo albums
	public static final int NO_PHOTOS_IN_ALBUM = 7; //there aren't any photos in the requested album
	
	public static String getMessage(int code)
	{
		switch(code)
		{
			case USER_NULL:			return "User is null";
			case SESSION_NULL:		return "Session is null";
			case JSON_PARSE_ERROR:	return "JSON parse error";
			case NO_FRIENDS:		return "No friends";
			case NO_PERMISSION:		return "No permission";
			case NO_PHOTO_ALBUMS:	return "No photo albums";
			case NO_PHOTOS_IN_ALBUM: return "No photos in album";
		}
		
		// Any code without a case above, 0 included, falls through the switch to this text, so a
		// new code needs its own case to get a specific message.
		return "Unknown error";
	}

}
