/*
 * Feeds the gallery's ListView with either albums or the photos of one album. Each row shows an
 * image loaded with Ion and a text label. Styling comes from public static fields, which
 * FacebookGallery sets and which are read on every getView, so changes reach rows bound afterward.
 * setData swaps the lists and tells the list to redraw.
 */
package com.talnotix.conceptlib.facebookutils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnotix.conceptlib.R;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

public class FacebookGalleryListAdapter extends BaseAdapter
{

	private Context ctx;
	private LayoutInflater inflater;
	private ArrayList<FacebookAlbum> albums;
	private ArrayList<FacebookPhoto> photos;
	/**
	 * Replaced on the first getView when imagePlaceholder is non-zero, and it stays replaced from
	 * then on.
	 */
	private int defaultPlaceholder = R.drawable.tiv_placeholder;
	
	public static int textColor = 0; //color for the text view in the list items
	public static int textSize = 0; //size for the text view in the list items
	public static int textBackground = 0; //background resource for the text view in the list items
	public static int imagePlaceholder = 0; //placholder image for the list items
	public static Typeface textFont = null; //font for the text view in the list items
	/**
	 * Photo names show by default; the flag has no effect on album rows, which always show their
	 * name.
	 */
	public static boolean show_photo_names = true;
	
	
	public FacebookGalleryListAdapter(Context context)
	{							
		ctx = context;			
		inflater = LayoutInflater.from(ctx);
	}
	
	//albums and photos can't both be non-empty
	public void setData( ArrayList<FacebookAlbum> albums, ArrayList<FacebookPhoto> photos )
	{		
		// The lists are kept by reference, so later changes to them show at the next redraw.
		this.albums = albums;
		this.photos = photos;
		notifyDataSetChanged();	    	
	}

	@Override
	public int getCount() 
	{
		int return_me = 0;
		// If both lists are set, or neither, the count stays 0 and no rows are drawn.
		if(albums != null || photos != null)
		{
			if(albums == null) { return_me = photos.size(); }
			else if(photos == null) {  return_me = albums.size(); }
		}	    	
		
		return return_me;	
	}

	@Override
	public Object getItem(int position) 
	{
		Object return_me = null;		
		
		if(albums != null || photos != null)
		{
			if(albums == null) { return_me = photos.get(position); }
			else if(photos == null) { return_me = albums.get(position); }
		}
		
		return return_me;	
	}

	/**
	 * Every row reports id 0; the gallery's click handler uses position instead.
	 */
	@Override
	public long getItemId(int position) { return 0; }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder;
		
		// A new row is inflated only when there is no recycled row to reuse; a recycled row keeps
		// its holder in the tag.
		if ( convertView == null ) 
		{
			convertView = inflater.inflate( R.layout.facebook_gallery_list_item, null );
			
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById( R.id.list_image );
			holder.text = (TextView) convertView.findViewById( R.id.list_text );
						
			convertView.setTag(holder);
		}
		else
		{ 
			holder = (ViewHolder) convertView.getTag(); 
		}
		
		// textColor is a colour resource ID, resolved on each bind. The zero checks mean a style
		// set earlier is not undone on recycled rows.
		if(textColor != 0) { holder.text.setTextColor(ctx.getResources().getColor(textColor)); }
		if(textSize != 0) { holder.text.setTextSize(textSize); }
		if(textBackground != 0) { holder.text.setBackgroundResource(textBackground); }
		if(textFont != null) { holder.text.setTypeface(textFont); }
		if(imagePlaceholder != 0) { defaultPlaceholder = imagePlaceholder; }
		
		//if the photos array isn't null, then we have photos. Otherwise we have photo albums			
		if(photos == null) 
		{
			Ion.with( holder.image )
				.placeholder(defaultPlaceholder)
				.error( defaultPlaceholder)
				.load( albums.get(position).getCover_url() );
						
			// Visibility is set every time, because a recycled row may have been hidden while
			// showing a photo.
			holder.text.setVisibility( View.VISIBLE );
			holder.text.setText( albums.get(position).getName() );
		}
		else if(albums == null)
		{			
			Ion.with( holder.image )
				.placeholder(defaultPlaceholder)
				.error( defaultPlaceholder)
				.load( photos.get(position).getPhotoURLThumb() );
			if(show_photo_names == false) { holder.text.setVisibility( View.GONE ); }
			else 
			{ 
				holder.text.setVisibility( View.VISIBLE ); 
				holder.text.setText(photos.get(position).getName());
			}
		}
		
		return convertView;
	}
	
	private class ViewHolder 
	{
		ImageView image;
		TextView text;
	}	

}
