package com.talnotix.conceptlib.facebookutils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnotix.conceptlib.R;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

/**
 * Backs the grid with either albums or photos. The styling statics are shared by all instances; 0
 * or null keeps the layout default.
 */
public class FacebookGalleryGridAdapter extends BaseAdapter 
{
	
	private Context ctx;
	private LayoutInflater inflater;
	private ArrayList<FacebookAlbum> albums;
	private ArrayList<FacebookPhoto> photos;
	private int defaultPlaceholder = R.drawable.tiv_placeholder;
	
	/**
	 * Set by FacebookGallery before each adapter is built. Used as both width and height of every
	 * item.
	 */
	public static int imageWidth = 0; //width of each gridview item
	public static int textColor = 0; //color for the text view in the gridview items
	public static int textSize = 0; //size for the text view in the gridview items
	public static int textBackground = 0; //background resource for the text view in the gridview items
	public static int imagePlaceholder = 0; //placholder image for the gridview items
	public static Typeface textFont = null; //font for the text view in the gridview items
	
	
	public FacebookGalleryGridAdapter(Context context)
	{							
		ctx = context;			
		inflater = LayoutInflater.from(ctx);
	}
	
	//albums and photos can't both be non-empty
	public void setData( ArrayList<FacebookAlbum> albums, ArrayList<FacebookPhoto> photos )
	{		
		// Either list may be null. If both are non-null, getCount returns 0 and getView binds
		// nothing.
		this.albums = albums;
		this.photos = photos;
		notifyDataSetChanged();	    	
	}

	@Override
	public int getCount() 
	{
		int return_me = 0;
		// Count is 0 when both lists are null or both are set.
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

	@Override
	public long getItemId(int position) {	return 0; }	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder;
		
		if ( convertView == null ) 
		{
			convertView = inflater.inflate( R.layout.facebook_gallery_grid_item, null );
			
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById( R.id.imageView1 );
			holder.text = (TextView) convertView.findViewById( R.id.textView1 );
			holder.rel = (RelativeLayout) convertView.findViewById(R.id.RelativeLayout1);
			
			//the item is square-shaped, so we set it's width and height to imageWidth
			holder.rel.setLayoutParams( new AbsListView.LayoutParams(imageWidth, imageWidth) );
			
			convertView.setTag(holder);
		}
		else
		{ 
			holder = (ViewHolder) convertView.getTag(); 
		}
		
		// textColor is a color resource id resolved here, not a color value.
		if(textColor != 0) { holder.text.setTextColor(ctx.getResources().getColor(textColor)); }
		if(textSize != 0) { holder.text.setTextSize(textSize); }
		if(textBackground != 0) { holder.text.setBackgroundResource(textBackground); }
		if(textFont != null) { holder.text.setTypeface(textFont); }
		// Once set, the placeholder stays for this adapter even if the static goes back to 0.
		if(imagePlaceholder != 0) { defaultPlaceholder = imagePlaceholder; }
		
		//if the photos array isn't null, then we have photos. Otherwise we have photo albums		
		if(photos == null) 
		{			
			// A failed load also shows the placeholder.
			Ion.with( holder.image )
				.placeholder(defaultPlaceholder)
				.error( defaultPlaceholder)
				.load( albums.get(position).getCover_url() );
			
			holder.text.setVisibility( View.VISIBLE );
			holder.text.setText( albums.get(position).getName() );
		}
		else if(albums == null)
		{			
			Ion.with( holder.image )
				.placeholder(defaultPlaceholder)
				.error( defaultPlaceholder)
				.load( photos.get(position).getPhotoURLThumb() );
			
			// Hidden explicitly because a recycled album item left the text visible.
			holder.text.setVisibility( View.GONE );				
		}
		
		return convertView;
	}
	
	private class ViewHolder 
	{
		ImageView image;
		RelativeLayout rel;
		TextView text;
	}

}
