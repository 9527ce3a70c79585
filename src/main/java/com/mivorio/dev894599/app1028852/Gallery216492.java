package com.mivorio.dev894599.app1028852;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gallery Index for Photo template.
 *
 * Lists the images available in the asset folder of the project.
 *
 * Each thumbnail of the image is shown in a grid.
 */
public class Gallery216492 extends MivorioActivity implements GalleryItemListener
{
    /**
     * Evaluated once, when the class loads, and shared by every instance and view holder.
     */
    private static boolean wallpaperEnabled = !DeviceCompat.isWallpaperRestricted();
    private static boolean shareEnabled = true;

    private static MivorioActivity.ParentNavigation activityHelper = new MivorioActivity.ParentNavigation();
    
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    int permissionRequestCode;
    private int pendingPosition;
    
    int lastPosition = -1;

    private int pendingScrollIndex = -1;
    
    private boolean wallpaperInProgress = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    private int thumbnailSize = 0;
    private int columnCount = 0;
    // 0 = list layout, 1 = grid layout
    private int layoutType = 1;
            
    /**
     * Reports success only for a change this activity started, then clears the flag so later
     * changes are ignored.
     */
    final class WallpaperReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if (wallpaperInProgress)
            {
                Toast.makeText(context, com.mivorio.dev894599.app1028852.R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery216492.this.wallpaperInProgress = false;
            }
        }
    }
    
    @Override
	protected boolean isParentReachable()
	{
    	return activityHelper.isReachable(this, "material");
	}
    
    @Override
	public String[] getParentClassNamesArray()
	{
	    return getResources().getStringArray(com.mivorio.dev894599.app1028852.R.array.activity_000_classes);
	}

	@Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(com.mivorio.dev894599.app1028852.R.string.Gallery216492_activity_title);
    }
    
    @Override
    protected void setContentView()
    {
    	// Always use the user interface specified in the layout file (photo_index_main.xml).
        setContentView(com.mivorio.dev894599.app1028852.R.layout.photo_index_main);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
    	return "Photo Index";
    }
    
    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }
    
    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }

    /**
     * Initializes the RecyclerView with the photos listed in the photo files array.
     * Defines an adapter between the photo files and the RecyclerView.
     */
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Setup the wallpaper broadcast receiver
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered in onCreate and unregistered in onDestroy; the two must stay paired for the
        // lifetime of the activity.
        registerReceiver(wallpaperReceiver, wallpaperFilter);
        
        // -1 means not yet loaded. The saved position is read once, when the activity is created.
        if (lastPosition == -1)
        {
            lastPosition = GallerySettings.getLastPosition(this);
        }
        
        setToolbarTitle(com.mivorio.dev894599.app1028852.R.string.Gallery216492_activity_title);
        
        // Lookup the recyclerView in activity layout
        recyclerView = (RecyclerView) findViewById(com.mivorio.dev894599.app1028852.R.id.recycler);
        if (recyclerView != null)
        {
            // Determine the window size
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // Choose thumbnail size. Try to fit 3x3 images if possible...
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            // Columns are rounded up so the width is filled. At 1080x1920 the size is min(360,
            // 640) = 360 and 1080 / 360 = 3 exactly, so there are 3 columns. At 1920x1080 the size
            // is 360 and 1920 / 360 = 5 with a remainder, so the count rises to 6.
            if (columnCount < (double) display.getWidth() / thumbnailSize)
            {
                columnCount++;
            }
            // The size is recomputed from the final column count so the thumbnails span the width:
            // 1920 / 6 = 320 px each. The adapter and the grid manager both take these values, so
            // this must run before either is created.
            thumbnailSize = display.getWidth() / columnCount;

        	// The item views keep a fixed size
        	recyclerView.setHasFixedSize(true);
        
        	// Choose the layout manager that we wish to use. We can use either 
        	// the LinearLayoutManager for list style layouts, or the
        	// GridLayoutManager for grid style layouts.
            switch (layoutType)
            {
                case 0:
                	layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                	// The grid uses the column count derived from the display size above.
                	layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                	layoutManager = new LinearLayoutManager(this);
                    break;
            }
            
            // Set the layout manager for the view
            recyclerView.setLayoutManager(layoutManager);
        
        	// Allocate the desired adapter
			adapter = new PhotoAdapter(this, thumbnailSize, this);

            // Specify the item decoration for spacing between items
            if (layoutType == 1)
            {
            	// Spacing of 4 dp is added only in grid mode.
            	float sizeDp = 4;
            	RecyclerView.ItemDecoration itemDecoration = new SpacingItemDecoration(this, sizeDp);
            	recyclerView.addItemDecoration(itemDecoration);	
            }

            // Bind the adapter to the recyclerView
        	recyclerView.setAdapter(adapter);
        }
        
        // Setup the ad
        LinearLayout adLayout = (LinearLayout) findViewById(com.mivorio.dev894599.app1028852.R.id.contentAdLayout);
        AdManager.loadBannerAd(this, adLayout, AdConfig.Placement.CONTENT);
    }
	
    public static final class PhotoAdapter extends RecyclerView.Adapter
    {
        private final LayoutInflater inflater;
        private ImageLoader imageLoader = null;
        private GalleryItemListener listener;
        Resources resources;
        String[] photoFiles;
        
        int photoFilesArrayId = com.mivorio.dev894599.app1028852.R.array.Gallery216492_photo_index_files;
        
        private int thumbnailSize;

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {
        	ImageView thumbnail = null;
        	private GalleryItemListener listener;
        	
            public PhotoViewHolder(View itemView, int size, GalleryItemListener listener)
            {
            	super(itemView);
        		this.listener = listener;
        		
        		// Set handler to respond to mouse click events on this item
                itemView.setOnClickListener(this);
                
                // The long-press menu is attached only when at least one of its actions is
                // enabled.
                if (wallpaperEnabled || shareEnabled)
                {
                    itemView.setOnCreateContextMenuListener(this);
                }
                
                // Size the thumbnail view as a square of the given size
                thumbnail = (ImageView)itemView.findViewById(com.mivorio.dev894599.app1028852.R.id.thumbnail);
            	if (thumbnail != null)
            	{
            		// Each thumbnail is a square of thumbnailSize pixels, so grid rows match the
            		// column width.
            		thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            	}
            }

            // When a grid entry is clicked, notify the activity to respond
			@Override
            public final void onClick(View vw)
            {
				// Retrieve the view position (may change when adapter is updated due to layout change)
				int position = getAdapterPosition();

                if (listener != null)
                {
                	listener.onGalleryItemSelected(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
            {
    			// Retrieve the view position (may change when adapter is updated due to layout change)
    			int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled)
                {
                    // The group id selects the action and the item id carries the position;
                    // onContextItemSelected decodes both.
                    menu.add(Menu.FIRST, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled)
                {
                    menu.add(Menu.FIRST+2, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }

		public PhotoAdapter(Context context, int size, GalleryItemListener listener)
		{
			this.inflater = LayoutInflater.from(context);
			this.imageLoader = ImageLoader.getInstance(context);
			this.resources = context.getResources();
			this.photoFiles = resources.getStringArray(photoFilesArrayId);
			this.thumbnailSize = size;
			this.listener = listener;
		}

		// Loads the thumbnail for the entry at the given position
		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			PhotoViewHolder photoViewHolder = (PhotoViewHolder)holder;
	    	if (photoViewHolder != null)
	    	{
	    		// Load the thumbnail into the grid entry. A thumbnail is an image asset inside the
	    		// gallery's asset directory
	            if (photoViewHolder.thumbnail != null)
	        	{
	                // Entries come from Gallery216492_photo_index_files, while the wallpaper and
	                // share actions use Gallery216492_photo_files at the same position. Both
	                // arrays must stay the same length and order, or an action applies to a
	                // different photo than the tapped one.
	                String file = "Gallery216492/gallery_0/" + photoFiles[position];
	                ThumbnailCallback callback = new ThumbnailCallback(photoViewHolder.thumbnail, file);
	
	                // Set a tag to indicate which file will be populating the view eventually
	                // Even though the ViewHolder can be reused (and so has another photo asset already attached), the
	                // eventual loading of this image into the view must match the image with the view
	                photoViewHolder.thumbnail.setTag(file);
	                
	                // Retrieve the drawable from the image loader. If it is not available yet, the callback
	                // is given the chance to display it once it loads
                    BitmapDrawable drawable = imageLoader.loadDrawable(file, callback);	
                
	                // If the drawable is locally available, respond immediately
	                if (drawable != null)
	                {
	            		// Draw the drawable in the view and clear the tag to release the pointer to the photo
	                    photoViewHolder.thumbnail.setImageDrawable(drawable);
	                    photoViewHolder.thumbnail.setTag(null);
	                }
	        	}
	    	}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			// Provide a layout to hold each item
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);

			// Create the ViewHolder for the item view. Pass to it the view and the size of the image to display
			return new PhotoViewHolder(view, this.thumbnailSize, this.listener);
		}

		@Override
		public final int getItemCount()
		{
			// Return the size of the data set (in this case, the photoFiles array)
			return photoFiles.length;
		}
	}
 
    // If wallpaper is enabled, set the current wallpaper to the specified photo
    private void applyWallpaper(int position)
    {
    	if (wallpaperEnabled)
    	{
	        // The chooser route exports the photo to storage first. The other route streams the
	        // asset straight into WallpaperManager.
	        if (Build.VERSION.SDK_INT >= 9 || DeviceCompat.prefersAttachDataIntent())
	        {
	            // For Android 2.3+, delegate the wallpaper setting operation through a chooser dialog
	        	setWallpaperViaIntent(position);
	        }
	        else
	        {
	            // For Android 2.2 or earlier, set the wallpaper here
		        String photoFile = getPhotoAssetPath(position);
		        
		        // Make sure photo file is located in the assets directory
		        if (photoFile != "")
		        {
		            // The flag is set before setStream so the ACTION_WALLPAPER_CHANGED
		            // broadcast it causes shows the success toast. The chooser route never
		            // sets it, so a wallpaper set there produces no toast from this activity.
		            wallpaperInProgress = true;
		            try (InputStream ims = this.getResources().getAssets().open(photoFile))
		            {
		                WallpaperManager wpm = WallpaperManager.getInstance(this);
		                wpm.setStream(ims);
		                
		                getActivityTitleForAnalytics();
		            }
		            catch (IOException ex)
		            {
		                // Clearing the flag keeps a later wallpaper change made elsewhere from
		                // being reported as this one's success.
		                wallpaperInProgress = false;
		                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
		            }
		        }
	        }
    	}
    }
    
    /**
     * The position indexes Gallery216492_photo_files directly, so it must lie within that array.
     * The result is the path inside the gallery asset folder.
     */
    private String getPhotoAssetPath(int position)
    {
    	String photoFile = "";
        String[] photoFiles = getResources().getStringArray(com.mivorio.dev894599.app1028852.R.array.Gallery216492_photo_files);
        if (photoFiles[position] != "")
        {
        	photoFile = "Gallery216492/gallery_0/" + photoFiles[position];
        }
        return photoFile;
    }
    
    private void setWallpaperViaIntent(int position)
    {
    	if (wallpaperEnabled)
    	{
	        String photo = getPhotoAssetPath(position);
	        if (photo != "")
	        {
		        // Export the photo to the gallery
		        Uri photoUri = exportPhotoToGallery(position, wallpaperEnabled);
		        
		        Uri mediaUri = getMediaUri(this, new File(photoUri.getPath()));
		        if (mediaUri != null)
		        {
			        // Setup the intent to set the wallpaper
			        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
			        // The extra repeats the MIME type for receivers that read it from the extras
			        // instead of the intent type.
			        intent.setDataAndType(mediaUri, "image/*");
			        intent.putExtra("mimeType", "image/*");
		
			        // Set flags that allow the data to be read and written
			        int flags = 0;
			        // The grants let whichever app the user picks read and write the media entry.
			        flags |= Intent.FLAG_GRANT_READ_URI_PERMISSION;
			        flags |= Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
			        intent.addFlags(flags);
			        
			        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
			        // NEW_TASK starts the chosen app in its own task.
			        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
			        // The following will launch the intent chooser and the user can navigate to the set wallpaper option
			        try
			        {
             	        getActivityTitleForAnalytics();
		
				        startActivity(chooser);
			        }
			        catch (ActivityNotFoundException ex)
			        {
			        	// If no activity resolved for the ATTACH_DATA intent, see if we can use the WallpaperManager
			        	if (DeviceCompat.hasAlternateWallpaperHandler())
			        	{
			        		DeviceCompat.launchAlternateWallpaperHandler(this);
			        	}
			        	else
			        	{
			        		try
			        		{
		        	        if (photo != "")
		        	        {
					            wallpaperInProgress = true;
					            try (InputStream ims = this.getResources().getAssets().open(photo))
					            {
					                WallpaperManager wpm = WallpaperManager.getInstance(this);
					                wpm.setStream(ims);
					                
					                getActivityTitleForAnalytics();
					            }
					            catch (IOException exIo)
					            {
					                wallpaperInProgress = false;
					                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					            }
		        	        }
			        		}
			        		catch (NullPointerException npe)
			        		{
			        		}
			        	}
	
			        }
		        }
	        }
    	}
    }

    /**
     * Finds the MediaStore row whose DATA column equals the file's absolute path. When none exists
     * but the file does, a row is inserted and its URI returned. It returns null when there is
     * neither row nor file.
     */
    private static Uri getMediaUri(Context context, File file)
    {
        String path = file.getAbsolutePath();

        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[] {path}, null);

        if (cursor != null && cursor.moveToFirst())
        {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        if (cursor != null)
        {
            cursor.close();
        }
        if (file.exists())
        {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        else
        {
            return null;
        }
    }
    
    // Exports the photo to the app's folder inside the external Pictures directory
    private Uri exportPhotoToGallery(int position, boolean isWallpaper)
    {
    	Uri photoUri = null;
        String photoFile = getPhotoAssetPath(position);
        if (photoFile != "")
        {
            // Determine the file name for export. Use the asset file name if available
            Uri assetUri = Uri.parse(photoFile);
            if (assetUri != null)
            {
            	String origFilename = assetUri.getLastPathSegment();
            	// The extension keeps its dot: "beach.png" gives ".png".
            	String origExtension = origFilename.substring(origFilename.lastIndexOf("."));
            	String filePrefix = origFilename;
            	String fileExtension = origExtension;
            	
                if (isWallpaper)
                {
                	// Wallpaper exports are always named "wallpaper" plus the asset's extension,
                	// so repeats are numbered by uniqueFilePath.
                	if ((origFilename != null) && (!"".equals(origFilename)))
                	{
                		fileExtension = origFilename.substring(origFilename.lastIndexOf("."));
                		filePrefix = "wallpaper";
                	}
                	else
                	{
                		filePrefix = "wallpaper";
                		fileExtension = ".jpg";
                	}
                }
                else if ((origFilename == null) || ("".equals(origFilename)))
                {
                	filePrefix = "image";
                	fileExtension = ".jpg";
                }
            		
	            File externalFolder;
            	// API 8 added getExternalStoragePublicDirectory. Older systems get the same
            	// Pictures subfolder built by hand.
            	if (Build.VERSION.SDK_INT >= 8)
            	{
            		externalFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "C. Ronaldo HD Wallpaper");
            	}
            	else
            	{
            		externalFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "C. Ronaldo HD Wallpaper");
            	}
	            
	            // Create the export directory if it doesn't exist
	            if (!externalFolder.exists())
	            {
	            	// mkdirs also creates missing parent folders.
	            	externalFolder.mkdirs();
	            }
	            
	            // Specify the output photo file path
	            String fileOutPath = externalFolder.getAbsolutePath();
	            if (fileOutPath != null)
	            {
	                fileOutPath = uniqueFilePath(fileOutPath, filePrefix, fileExtension);
	            }
	            
	            // Copy the file from the asset location to the export folder
	            File fileOut = null;
	            if (fileOutPath != null)
	            {
		            photoUri = Uri.parse(fileOutPath);
		            if (photoUri != null)
		            {
		                fileOut = new File(photoUri.getPath());
		            }
	            }
	
	            // Create the file asset descriptor for the photo file
	            if (fileOut != null)
	            {
	                try
	                {
	                	// openFd needs the asset to be stored uncompressed in the package.
	                	AssetFileDescriptor assetFileDescriptor = getResources().getAssets().openFd(photoFile);
	                    copyAssetToFile(assetFileDescriptor, fileOut);
	                    // The scan makes the new file visible to gallery apps and to the
	                    // MediaStore lookup in getMediaUri.
	                    sendBroadcast(new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri));
	                }
	                catch (IOException e)
	                {
	                    e.printStackTrace();
	                    // No partial file is left, so getMediaUri finds nothing and no chooser opens.
	                    fileOut.delete();
	                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	                }
	            }
            }
        }
        
        return photoUri;
    }
    
    private static String uniqueFilePath(String path, String prefix, String extension)
    {
        String filename = prefix + extension;
        File file = new File(path, filename);
        // The file name may be taken, so keep trying new ones until we find one that works
        int i = 0;
        while (file.exists())
        {
	        filename = prefix + ++i + extension;
            file = new File(path, filename);
        }
        
        return "file://" + path + File.separator + filename;
    }
    
    // Copy the asset of the specified descriptor to the specified file.
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File file) throws IOException
    {
        InputStream is = null;
        OutputStream os = null;
        try
        {
            // The asset is copied in 8 KB chunks; only the bytes read in each pass are written.
            byte[] buffer = new byte[8192];
            is = new BufferedInputStream(assetFileDescriptor.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(file));
            int read;
            while ((read = is.read(buffer)) != -1)
            {
                os.write(buffer, 0, read);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            try
            {
            	// Close the IO streams to prevent memory leaks
            	if (is != null)
            	{
            		is.close();
            	}
            	if (os != null)
            	{
            		os.close();
            	}
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }
    
    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Unregister the wallpaper broadcast receiver
        unregisterReceiver(wallpaperReceiver);
    }
    
    @Override
    public void onPause()
    {
    	super.onPause();
    }
    
    @Override
    public void onResume()
    {
    	super.onResume();
    }
    
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }
    
    @Override
    public void onDelayedAdLoad()
    {
    	super.onDelayedAdLoad();    	
    	// Ad setup runs again once the delayed load is signalled, with the same container as in
    	// onCreate.
    	LinearLayout adLayout = (LinearLayout) findViewById(com.mivorio.dev894599.app1028852.R.id.contentAdLayout);
        AdManager.loadBannerAd(this, adLayout, AdConfig.Placement.CONTENT);        
    }

	// When a context menu item is selected, determine whether this is a photo based menu item
	// and take the corresponding action
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // The item id is not a menu constant. It carries the adapter position put there when the
        // menu was built, and the group id selects the action.
        int position = item.getItemId();

        // getAdapterPosition returns -1 (NO_POSITION) while the item's position is unresolved,
        // such as during removal. Such items fall through to the superclass.
        if (position != -1)
        {
            switch (item.getGroupId())
            {
                case Menu.FIRST:
                    if (wallpaperEnabled)
                    {
                    	// Code 2 must match the case in onRequestPermissionsResult. It is also the
                    	// code passed directly in the no-rationale branch below.
                    	permissionRequestCode = 2;
                    	// The permission result arrives later in a separate callback, so the
                    	// position is kept here for applyWallpaper to use then.
                    	pendingPosition = position;
                    	
                        // Request permission to write files to storage
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                        {
                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                            {
                                // Show an explanation to the user *asynchronously* -- don't block
                                // this thread waiting for the user's response! After the user
                                // sees the explanation, try again to request the permission.
                                String message = getString(R.string.file_save_permission_request);

                                // One listener serves both dialog buttons. Only the positive
                                // button requests the permission; any other choice leaves the
                                // wallpaper unset.
                                DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener()
                                {
                                    public final void onClick(DialogInterface dialog, int which)
                                    {
                                        if (which == DialogInterface.BUTTON_POSITIVE)
                                        {
                                            // Request the permission.
                                            ActivityCompat.requestPermissions(Gallery216492.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                        }
                                    }
                                };
                                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                                dialogBuilder.setMessage(message).setPositiveButton(android.R.string.ok, dialogListener).setNegativeButton(android.R.string.cancel, dialogListener).create().show();
                            }
                            else
                            {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        }
                        else
                        {
                            // With the permission already granted, the export to shared storage
                            // can go ahead immediately.
                            applyWallpaper(position);
                        }
                    }
                    return true;
                // This group is consumed without any action; no menu item is created in it.
                case Menu.FIRST+1:
                    return true;
                case Menu.FIRST+2:
                    if (shareEnabled)
                    {
                        // Construct a send intent and allow user to select which application to send data to
                        Intent intent = null;
                        if (shareEnabled)
                        {
                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");
                            String photo = getPhotoAssetPath(position);
                            if (photo != "")
                            {
                                // The content URI names the asset path after the provider
                                // authority, so nothing is copied to storage for sharing.
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev894599.app1028852.provider.FileAssetProvider/" + photo));
                                intent = Intent.createChooser(intent, getString(com.mivorio.dev894599.app1028852.R.string.share_using));
                            }
                            else
                            {
                                intent = null;
                            }
                        }
                    	if (intent != null)
                    	{
                    		startActivity(intent);
                    	}
                    }
                    return true;
            }
        }

        return super.onContextItemSelected(item);
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        int index = 0;

        switch (requestCode)
        {
            case 2:
            {
                // Only one permission is requested under this code, so its result is at index 0.
                index = 0;
                break;
            }
            default:
            {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
            }
        }

        // If request is cancelled, the result arrays are empty
        if (   grantResults.length > 0
        	&& grantResults[index] == PackageManager.PERMISSION_GRANTED
        	)
        {
            // Permission granted so proceed
            applyWallpaper(pendingPosition);
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onGalleryItemSelected(int galleryId)
    {
        // Launch the detail activity for the specified gallery index
        Intent intent;
        try
        {
            // The detail activity is loaded by name. If the class is absent, the tap does nothing.
            Class cls = Class.forName("com.mivorio.dev894599.app1028852.Gallery216492_Content");
            intent = new Intent(this, cls);
            // CLEAR_TOP reuses an existing detail activity in the task, closing any activities
            // above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // The selected position is passed as an int under the key "index_position".
            intent.putExtra("index_position", galleryId);

            NavigationHelper.launch(this, intent);
        }
        catch (ClassNotFoundException cnf)
        {

        }
    }
}
