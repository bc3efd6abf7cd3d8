/*
 * An activity that shows the logged-in user's Facebook albums and then the photos of a tapped
 * album. It can show them in a grid, in a list, or in mixed mode, where albums appear in the list
 * and photos in the grid. onCreate builds both views and the progress dialog and starts a login if
 * needed. onSessionOpen then requests the albums. albumsResponse loads them into an adapter, a tap
 * on an album requests its photos, and photosResponse swaps the photos in. Back steps from photos
 * to albums or finishes the activity. The two showing flags, the albums and photos lists and
 * GALLERY_MODE are shared by all these paths, and the styling setters write static fields on the
 * adapters.
 */
package com.talnotix.conceptlib.facebookutils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talnotix.conceptlib.R;
import com.talnotix.conceptlib.utils.DisplayUtils;
import com.facebook.Session;
import com.facebook.SessionState;

import java.util.ArrayList;

public class FacebookGallery extends FacebookLoginActivity implements OnFacebookPhotoSelected
{
		
	public static final int LIST_MODE = 1;
	public static final int GRID_MODE = 2;
	public static final int MIXED_MODE = 3;
	private int NUMBER_OF_COLUMNS_PORTRAIT = 3; //used for the gridview
	private int NUMBER_OF_COLUMNS_LANDSCAPE = 5;  //used for the gridview
	/**
	 * Column count in use right now; setNumberOfColumns and onConfigurationChanged switch it
	 * between the portrait and landscape values.
	 */
	private int NUMBER_OF_COLUMNS = NUMBER_OF_COLUMNS_PORTRAIT;  //used for the gridview
	
	/**
	 * Read once in onCreate to build the views, and again by every callback and back press to pick
	 * which adapter to update.
	 */
	private int GALLERY_MODE = GRID_MODE;
	
	/**
	 * These two flags decide what a tap means; photosResponse flips them on success and
	 * onBackPressed flips them back.
	 */
	private boolean isAlbumsShowing = true;
	private boolean isPhotosShowing = false;
			
	private RelativeLayout backgroundLayout;
	
	private ProgressDialog pd;
	
	//FOR GridView
	private FacebookGalleryGridAdapter grid_adapter;
	private GridView gridView;		
	
	//FOR ListView
	private FacebookGalleryListAdapter list_adapter;
	private ListView listView;
	
	private ArrayList<FacebookAlbum> albums;
	private ArrayList<FacebookPhoto> photos;		
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_facebook_gallery);
		
	    gridView = (GridView) findViewById(R.id.grid_view);
	    listView = (ListView) findViewById(R.id.list_view); 
	    backgroundLayout = (RelativeLayout) findViewById(R.id.relative_layoutColor);
	    
	    setNumberOfColumns(NUMBER_OF_COLUMNS_PORTRAIT, NUMBER_OF_COLUMNS_LANDSCAPE); //initialize the number of columns for the gridView, inflate the GridView and set it's adapter
	    
	    // In mixed mode the grid is built hidden, and initializeListLayout then puts the list in
	    // front, so albums appear in the list first.
	    if(GALLERY_MODE == GRID_MODE) { initializeGridLayout(true); }
	    else if(GALLERY_MODE == LIST_MODE) { initializeListLayout(); }
	    else if(GALLERY_MODE == MIXED_MODE) 
	    { 	initializeGridLayout(false);
	    	initializeListLayout(); }
	    
				
		//make progress dialog
		pd = new ProgressDialog(this);
		pd.setMessage("Please wait...");
		pd.setCancelable(false);
		pd.setIndeterminate(true);					
		
		// With albums and photos both null, the first grid build gets an empty adapter, which
		// albumsResponse fills later.
		albums = null;
		
		initActionBar();
		
		//if the user isn't logged into Facebook, try to login into Facebook
		if(isUserLoggedIn() == false) try {	login();	} 
		catch (FacebookHelperException e) { e.printStackTrace(); }
	}	
	
	private void initializeGridLayout(boolean shouldShow)
	{
		// Eight density-independent pixels converted to screen pixels; the same value serves as
		// grid padding and as both spacings.
		float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        // The screen width minus the gaps, split evenly. For example, on a 1080 px wide screen at
        // density 3, padding is 24 px, and with 3 columns the width is (1080 - 4*24)/3 = 328.
        int columnWidth = (int) ((DisplayUtils.getScreenWidth(this)-(NUMBER_OF_COLUMNS+1)*padding)/NUMBER_OF_COLUMNS);
        //notice here that the imageWidth variable is set in the grid_adapter class. This is a hack, but it gets the job done for now.
        FacebookGalleryGridAdapter.imageWidth = columnWidth;
        
        // The adapter is rebuilt on each call, so it reloads whichever list is held, with photos
        // first, to keep the current screen after a rotation or column change.
        if(photos != null) 
        { 
        	grid_adapter = new FacebookGalleryGridAdapter(this);
        	grid_adapter.setData(null, photos); 
        } 
        else if(albums != null) 
        { 
        	grid_adapter = new FacebookGalleryGridAdapter(this);
        	grid_adapter.setData(albums, photos); 
        }
        else { grid_adapter = new FacebookGalleryGridAdapter(this); }
        
        gridView.setAdapter(grid_adapter);
        gridView.setNumColumns(NUMBER_OF_COLUMNS);
        gridView.setColumnWidth(columnWidth);
        // Any leftover width goes into the gaps, not the columns, so items keep the square size
        // set from columnWidth.
        gridView.setStretchMode(GridView.STRETCH_SPACING);
        gridView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        gridView.setPadding((int)padding, (int) padding, (int) padding, (int) padding);
        gridView.setHorizontalSpacing((int) padding);
        gridView.setVerticalSpacing((int) padding);
        gridView.setOnItemClickListener( new onClick() );
        
        // When false, as in mixed mode, visibility is left as it is, so whichever view the mixed
        // flow chose stays in front.
        if(shouldShow == true) { listView.setVisibility(View.GONE); gridView.setVisibility(View.VISIBLE); }
	}
	
	/**
	 * Always starts with a fresh, empty adapter and brings the list to the front, hiding the grid.
	 */
	private void initializeListLayout()
	{
		listView.setVisibility(View.VISIBLE);
		gridView.setVisibility(View.GONE);
		
		list_adapter = new FacebookGalleryListAdapter(this);
		
		listView.setAdapter(list_adapter);
		listView.setOnItemClickListener( new onClick() );
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		
		// Any other orientation value leaves the current column count in place.
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { NUMBER_OF_COLUMNS = NUMBER_OF_COLUMNS_LANDSCAPE; } 
		else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) { NUMBER_OF_COLUMNS = NUMBER_OF_COLUMNS_PORTRAIT; }
		
		// List mode needs no rebuild, because rows don't depend on the column count.
		if(GALLERY_MODE == GRID_MODE) { initializeGridLayout(true); }
		else if(GALLERY_MODE == MIXED_MODE) {	initializeGridLayout(false); }
	}
	
	/**
	 * One handler serves both views; position indexes straight into albums or photos, which relies
	 * on the adapter holding that same list in the same order.
	 */
	private class onClick implements AdapterView.OnItemClickListener 
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{								
			if(isAlbumsShowing == true)
			{
				FacebookAlbum album = albums.get(position);				
				getAlbumPhotos(album.getId(), photosResponse);	
				getSupportActionBar().setTitle(album.getName());
				// photosResponse dismisses the dialog whether the load succeeds or fails.
				pd.show();
			}
			else if(isPhotosShowing == true)
			{
				// Hands the tapped photo to the hook that subclasses override.
				onFacebookPhotoSelected( photos.get(position) );
			}
		} 
	};
	
	@Override
	public void onBackPressed()
	{		
		// From photos, back returns to albums; from albums, it closes the activity.
		if(isPhotosShowing == true)
		{
			isAlbumsShowing = true;
			isPhotosShowing = false;
			photos = null; //reset the photos array so when the gridview is refreshed, it downloads the albums when it doesn't find a photos array
			getSupportActionBar().setTitle("Albums"); //reset the action bar title too
			
			// Mixed mode shows albums in the list, so the grid that held the photos is hidden
			// again.
			if(GALLERY_MODE == MIXED_MODE) { gridView.setVisibility(View.GONE); listView.setVisibility(View.VISIBLE); }
			
			// albums is null here only if the album load failed or never finished, so it is
			// fetched again.
			if(albums == null)
			{
				pd.show();
				// albumsResponse shows the albums and dismisses the dialog.
				getUserAlbums(albumsResponse);
			}
			else
			{
				// In list and mixed modes, the list adapter is the one that holds albums.
				if(GALLERY_MODE == GRID_MODE) { grid_adapter.setData(albums, null);}
				else { list_adapter.setData(albums, null); }
			}
			
			if(GALLERY_MODE == GRID_MODE) { gridView.setSelection(0); } else { listView.setSelection(0); }
		}
		else
		{
			finish();
		}
	}
	
	/**
	 * Gets the album load result. In grid mode it fills the grid, and in list and mixed modes it
	 * fills the list.
	 */
	private GetFacebookAlbumsResponse albumsResponse = new GetFacebookAlbumsResponse() 
	{
		@Override
		public void onComplete(boolean success, ArrayList<FacebookAlbum> albums, int errorCode) 
		{
			// The dialog is dismissed before the result is checked, so it closes on failure too.
			pd.dismiss();
			
			if( success == true )
			{				
				FacebookGallery.this.albums = albums;
				// photos is cleared so that a later grid rebuild falls back to showing albums.
				photos = null;				
				
				if(GALLERY_MODE == GRID_MODE) 
				{ 
					grid_adapter.setData(albums, null); 
					gridView.setSelection(0);
				} 
				else if(GALLERY_MODE == LIST_MODE) 
				{ 
					list_adapter.setData(albums, null); 
					listView.setSelection(0);
				}
				else if(GALLERY_MODE == MIXED_MODE) 
				{ 
					list_adapter.setData(albums, null);
					listView.setSelection(0);
				}
			}
			else
			{
				// Clearing albums makes the next back press from photos request them again.
				FacebookGallery.this.albums = null;
				
				Context ctx = FacebookGallery.this;
				Toast.makeText(ctx, FacebookErrorMessage.getMessage(errorCode), Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * The showing flags change only on success, so after a failed load taps still open albums.
	 */
	private GetAlbumPhotosResponse photosResponse = new GetAlbumPhotosResponse()
	{
		@Override
		public void onComplete(boolean success, ArrayList<FacebookPhoto> photos, int errorCode) 
		{
			pd.dismiss();
			
			if( success == true )
			{		
				isPhotosShowing = true;
				isAlbumsShowing = false;
				
				FacebookGallery.this.photos = photos;				
				
				if(GALLERY_MODE == GRID_MODE) 
				{ 
					grid_adapter.setData(null, photos); 
					gridView.setSelection(0);
				} 
				else if(GALLERY_MODE == LIST_MODE) 
				{ 
					list_adapter.setData(null, photos); 
					listView.setSelection(0);
				}
				else if(GALLERY_MODE == MIXED_MODE) 
				{ 
					// Mixed mode shows photos in the grid and hides the album list until back is
					// pressed.
					grid_adapter.setData(null, photos); 
					gridView.setSelection(0);
					gridView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
			}
			else
			{
				FacebookGallery.this.photos = null;
				
				Context ctx = FacebookGallery.this;
				Toast.makeText(ctx, FacebookErrorMessage.getMessage(errorCode), Toast.LENGTH_SHORT).show();
			}
		}		
	};

	@Override
	public void onFacebookPhotoSelected(FacebookPhoto photo) { } //meant to be overridden

	/**
	 * Albums are requested only once the session reports the user as logged in; albumsResponse
	 * dismisses the dialog shown here.
	 */
	@Override
	public void onSessionOpen(Session session, SessionState state, Exception exception) 
	{
		if( isUserLoggedIn() )
		{			
			getUserAlbums(albumsResponse);			
			pd.show();
		}
	}
	
	@Override
	public void onSessionClose(Session session, SessionState state, Exception exception) {}

	@Override
	public void onSessionEvent(Session session, SessionState state, Exception exception) {}
	
	private void initActionBar()
	{
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Albums");
	}	
	
	@Override
	public boolean onOptionsItemSelected( final MenuItem menuItem ) 
	{
	    final int menuItemId = menuItem.getItemId();
	    boolean handled = true;
	    
	    switch ( menuItemId )
	    {
	      // The action bar's home arrow behaves the same as the back button.
	      case android.R.id.home:
	        onBackPressed();
	        break;
	      default:
	        handled = super.onOptionsItemSelected(menuItem);
	    	}
	    
	    return handled;
	}
	
	/**
	 * A zero argument keeps the current value for that orientation. For example,
	 * setNumberOfColumns(4, 0) in portrait sets the portrait count to 4, leaves landscape at 5,
	 * and rebuilds the grid with 4 columns. This touches gridView, so it must run after onCreate
	 * has found the views.
	 */
	public void setNumberOfColumns(int portrait_columns, int landscape_columns)
	{
		if(portrait_columns != 0) { NUMBER_OF_COLUMNS_PORTRAIT = portrait_columns; }
    	if(landscape_columns != 0) { NUMBER_OF_COLUMNS_LANDSCAPE = landscape_columns; }

   	    Configuration configuration = getResources().getConfiguration();
   	    int orientation = configuration.orientation;

   	    if(orientation ==Configuration.ORIENTATION_LANDSCAPE) { NUMBER_OF_COLUMNS = NUMBER_OF_COLUMNS_LANDSCAPE; }
   	    else if(orientation ==Configuration.ORIENTATION_PORTRAIT) { NUMBER_OF_COLUMNS = NUMBER_OF_COLUMNS_PORTRAIT; }
	    
	    //re-inflate the layout if the gridview is showing
	    if(GALLERY_MODE == GRID_MODE) { initializeGridLayout(true); }
	    else if(GALLERY_MODE == MIXED_MODE) {	initializeGridLayout(false); }
	}
	
	public void setBackgroundColor(int the_color)
	{
		// Zero means no change, so a colour whose int value is 0 can't be set here. Only the grid
		// and the outer layout get the colour.
		if(the_color != 0) 
		{ 
			gridView.setBackgroundColor(the_color);
			backgroundLayout.setBackgroundColor(the_color); 
		}
	}
	
	/**
	 * These setters write static adapter fields, so they apply to every adapter instance and show
	 * on items drawn after the call. The text colour is used as a colour resource ID, because the
	 * adapters resolve it through getResources().getColor.
	 */
	public void setItemTextColor(int the_color) { FacebookGalleryGridAdapter.textColor = the_color; }
	public void setItemTextSize(int size) { FacebookGalleryGridAdapter.textSize = size; }
	public void setItemTextBackground(int the_background) { FacebookGalleryGridAdapter.textBackground = the_background; }
	public void setItemTextFont(Typeface font) 
	{ 
		FacebookGalleryGridAdapter.textFont = font; 
		FacebookGalleryListAdapter.textFont = font;
	}
	public void setItemImagePlaceholder(int resourceID)
	{
		FacebookGalleryGridAdapter.imagePlaceholder = resourceID; 
		FacebookGalleryListAdapter.imagePlaceholder = resourceID;
	}
	
	/**
	 * This only stores the mode; the views are shaped by it only if it is set before onCreate
	 * builds the layouts.
	 */
	public void setGalleryMode(int mode)
	{
		GALLERY_MODE = mode;
	}
	
	/**
	 * This has an effect only when list mode is already set at the time of the call; the flag is
	 * static, so it covers every list adapter.
	 */
	public void setShowPhotoNames(boolean should_show) { if(GALLERY_MODE == LIST_MODE) { FacebookGalleryListAdapter.show_photo_names = should_show; }  } 	
}
