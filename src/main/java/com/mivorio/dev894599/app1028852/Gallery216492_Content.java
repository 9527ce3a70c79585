/*
 * Shows a swipeable pager of photos bundled as app assets and lets the user toggle captions, share
 * the current photo or set it as wallpaper. File names, titles and captions come from three
 * parallel string arrays. The adapter builds one viewer fragment per file and keeps weak
 * references to live fragments, so a caption toggle can reach pages that are already built.
 * Wallpaper actions pass a storage permission check first, then either stream the asset into the
 * wallpaper manager or export it to public pictures storage and offer an attach-data chooser. A
 * receiver registered in onCreate and unregistered in onDestroy toasts once a wallpaper set here
 * takes effect.
 */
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery216492_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
  PhotoPagerAdapter adapter;
  PhotoViewPager pager;
  int lastPosition = -1;
  /**
   * Set to 2 before each storage request, and onRequestPermissionsResult matches the literal 2, so
   * both values must stay equal.
   */
  private int permissionRequestCode;
  /**
   * When true, onCreate opens the pager at the page given by the "index_position" extra.
   */
  private boolean jumpToIndex = true;
  /**
   * Fixed when the activity is constructed; it gates the wallpaper menu and context items and both
   * wallpaper paths.
   */
  private boolean wallpaperEnabled = !DeviceCompat.isWallpaperRestricted();
  private boolean shareEnabled = true;
  private boolean captionsEnabled = true;
  private static MivorioActivity.ParentNavigation activityHelper = new MivorioActivity.ParentNavigation();
  private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
  /**
   * Set true just before a direct setStream call and cleared on failure or by the receiver after
   * its toast.
   */
  private boolean wallpaperPending = false;
  /**
   * Caption visibility shared by all pages; it is saved under "CaptionState" and restored with a
   * default of true.
   */
  private boolean captionState = captionsEnabled;
  /**
   * Null until onCreate; it is passed to every fragment that getItem creates.
   */
  private PhotoHelper photoHelper = null;

  @Override
  protected boolean isParentReachable()
  {
    return activityHelper.isReachable(this, "material");
  }

  @Override
  protected int getDetailOverridesResId()
  {
    int resId = super.getDetailOverridesResId();
    // Unpinned detail styles are replaced by their pinned variants
    if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
      resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
    else if (resId == R.style.DetailOverrides_UnpinnedNoImage)
      resId = R.style.DetailOverrides_PinnedNoImage;
    return resId;
  }

  /**
   * Receives the system wallpaper-changed broadcast for as long as the activity is registered.
   */
  final class WallpaperChangedReceiver extends BroadcastReceiver
  {
    @Override
    public final void onReceive(Context context, Intent intent)
    {
      // Toasts only when this activity started the change, so a wallpaper set by anything else
      // shows nothing.
      if (Gallery216492_Content.this.wallpaperPending)
      {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        Gallery216492_Content.this.wallpaperPending = false;
      }
    }
  }

  /**
   * Page count equals the length of the files array. fragmentRefs lets the activity reach live
   * pages without keeping destroyed ones from being collected.
   */
  public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
  {
    /**
     * Keyed by page position; a cleared or collected reference yields null from get().
     */
    Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

    public PhotoPagerAdapter(FragmentManager manager)
    {
      super(manager);
    }

    @Override
    public final int getCount()
    {
      // Reads the array on every call; getItem indexes titles and captions with the same position,
      // so those arrays must be at least as long as files.
      return Gallery216492_Content.this.getResources().getStringArray(R.array.Gallery216492_photo_files).length;
    }

    @Override
    public final Fragment getItem(int position)
    {
      Resources resources = Gallery216492_Content.this.getResources();
      if (resources != null)
      {
        String[] files = resources.getStringArray(R.array.Gallery216492_photo_files);
        String[] titles = resources.getStringArray(R.array.Gallery216492_photo_titles);
        String[] captions = resources.getStringArray(R.array.Gallery216492_photo_captions);
        // The caption flag passed here is the state when the page is created; later toggles reach
        // the fragment through showCaption.
        if ((files != null) && (titles != null) && (captions != null))
          return PhotoViewerFragment.newInstance("Gallery216492/gallery_0/" + files[position], titles[position], captions[position], Gallery216492_Content.this.captionState, Gallery216492_Content.this.photoHelper);
      }
      // Reached when resources or any of the three arrays is missing.
      return null;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object)
    {
      super.destroyItem(container, position, object);
      // Clears the reference but keeps the map entry, so a later lookup for this position finds a
      // null fragment.
      WeakReference<Fragment> reference = this.fragmentRefs.get(position);
      if (reference != null)
        reference.clear();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position)
    {
      // The base adapter returns the fragment it already holds for this position, or calls
      // getItem; updateFragment relies on this to fetch pages.
      Object item = super.instantiateItem(container, position);
      if (item != null)
      {
        // getItem only ever creates PhotoViewerFragment instances, which this cast depends on.
        PhotoViewerFragment fragment = (PhotoViewerFragment)item;
        // Any earlier reference for this position is cleared and replaced, so the map holds at
        // most one reference per page.
        WeakReference<Fragment> reference = this.fragmentRefs.get(position);
        if (reference != null)
          reference.clear();
        this.fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
      }
      return item;
    }
  }

  @Override
  protected boolean isDetailActivity()
  {
    return true;
  }

  @Override
  public String[] getParentClassNamesArray()
  {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected String getActivityTypeForAnalytics()
  {
    return "Photo";
  }

  @Override
  protected String getActivityTitleForAnalytics()
  {
    return getString(R.string.Gallery216492_activity_title);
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
  protected void setContentView()
  {
    setContentView(R.layout.photo_main);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setToolbarTitle(R.string.Gallery216492_activity_title);
    // Restored state wins; a fresh start takes captionsEnabled.
    if (savedInstanceState != null)
      this.captionState = savedInstanceState.getBoolean("CaptionState", true);
    else
      this.captionState = this.captionsEnabled;
    // Must be set before setAdapter below, because getItem hands it to each fragment.
    this.photoHelper = PhotoHelper.getInstance(this);
    // Registration here pairs with unregisterReceiver in onDestroy.
    registerReceiver(this.wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
    this.adapter = new PhotoPagerAdapter(getSupportFragmentManager());
    this.pager = (PhotoViewPager)findViewById(R.id.pager);
    // 16 dp between pages, e.g. 32 px at density 2.0.
    int pageMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, getResources().getDisplayMetrics());
    this.pager.setPageMargin(pageMargin);
    this.pager.setAdapter(this.adapter);
    // The page listener keeps caption visibility in sync on pages that become visible while
    // swiping.
    this.pager.setOnPageChangeListener(this);
    // With an "index_position" extra of 3 the pager opens on the fourth photo without animation;
    // -1 or no extras leaves it at page 0.
    if (this.jumpToIndex)
    {
      Bundle extras = getIntent().getExtras();
      int startIndex;
      if (extras != null)
        startIndex = extras.getInt("index_position", -1);
      else
        startIndex = -1;
      if (startIndex != -1)
        this.pager.setCurrentItem(startIndex, false);
    }
    AdManager.loadBannerAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    unregisterReceiver(this.wallpaperReceiver);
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
  public void onDelayedAdLoad()
  {
    super.onDelayedAdLoad();
    // Requests the same banner again into the same layout used in onCreate.
    AdManager.loadBannerAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
  }

  @Override
  public final void onPageScrollStateChanged(int state)
  {
  }

  @Override
  public final void onPageScrolled(int position, float offset, int offsetPixels)
  {
    // During a swipe from page 2 toward 3, both partly visible pages get the current state without
    // animation; position + 1 past the last page is dropped by the range check in updateFragment.
    updateFragment(position, this.captionState, false);
    updateFragment(position + 1, this.captionState, false);
  }

  @Override
  public final void onPageSelected(int position)
  {
    this.pager.d = null;
    // The newly selected page is brought in line with captionState without animation.
    updateFragment(position, this.captionState, false);
  }

  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
    if (menu != null)
    {
      // Items switched off by the flags are removed from the inflated menu.
      if (!this.captionsEnabled)
        menu.removeItem(R.id.captions);
      if (!this.wallpaperEnabled)
        menu.removeItem(R.id.set_as_wallpaper);
    }
    if (this.shareEnabled)
    {
      // Share is added in code rather than taken from the inflated menu.
      MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
      if (shareItem != null)
      {
        // Share stays on the toolbar.
        shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        shareItem.setIcon(R.drawable.ic_share_black_24dp);
      }
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    int itemId = item.getItemId();
    // Captions are handled after the switch; every other id is dispatched here.
    if (itemId != R.id.captions)
    {
      switch (itemId)
      {
      case R.id.set_as_wallpaper:
        // Begins with the permission check, which goes straight to applyWallpaper for the current
        // page when permission is already held.
        ensureStoragePermission();
        return true;
      case R.id.share:
        // A null chooser, from a failed copy or sharing switched off, opens nothing, but the item
        // still counts as handled.
        Intent shareChooser = createShareChooser(this.pager.getCurrentItem());
        if (shareChooser != null)
          startActivity(shareChooser);
        return true;
      default:
        return super.onOptionsItemSelected(item);
      }
    }
    // With captions showing and page 2 current, a tap sets captionState to false, hides page 2's
    // caption with animation and hides those on live pages 1 and 3 at once.
    this.captionState = !this.captionState;
    int currentItem = this.pager.getCurrentItem();
    updateFragment(currentItem, this.captionState, true);
    // Only fragments whose references are still held get updated; pages created later pick up
    // captionState in getItem.
    for (int position = 0; position < this.adapter.getCount(); position++)
    {
      Fragment fragment = null;
      WeakReference<Fragment> reference = this.adapter.fragmentRefs.get(position);
      if (reference != null)
        fragment = reference.get();
      PhotoViewerFragment photoFragment = (PhotoViewerFragment)fragment;
      if ((position != currentItem) && (photoFragment != null))
        photoFragment.showCaption(this.captionState, false);
    }
    return true;
  }

  private void ensureStoragePermission()
  {
    this.permissionRequestCode = 2;
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
    {
      // When the platform asks for a rationale, a dialog explains first and only the OK button
      // sends the request; otherwise the request goes out directly.
      if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
      {
        String message = getString(R.string.file_save_permission_request);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
        {
          @Override
          public final void onClick(DialogInterface dialog, int which)
          {
            if (which == DialogInterface.BUTTON_POSITIVE)
              ActivityCompat.requestPermissions(Gallery216492_Content.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, Gallery216492_Content.this.permissionRequestCode);
          }
        };
        showPermissionDialog(message, listener);
        return;
      }
      ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
      return;
    }
    // Permission already held, so the wallpaper is set for the page showing now.
    applyWallpaper(this.pager.getCurrentItem());
  }

  private void showPermissionDialog(String message, DialogInterface.OnClickListener listener)
  {
    // The same listener is passed twice. It only acts on the positive button, so any other button
    // does nothing.
    new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    // Other request codes are left to the superclass.
    if (requestCode != 2)
    {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      return;
    }
    // grantResults can be empty. The wallpaper is taken from the page current when the result
    // arrives, not when it was requested.
    if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
      applyWallpaper(this.pager.getCurrentItem());
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
  {
    super.onCreateContextMenu(menu, view, menuInfo);
    menu.setHeaderTitle(R.string.photo_context_menu_title);
    // Every item has id 0, so the group id alone tells the actions apart in onContextItemSelected.
    if (this.wallpaperEnabled)
      menu.add(Menu.FIRST, 0, Menu.NONE, R.string.photo_context_menu_wallpaper);
    if (this.shareEnabled)
      menu.add(Menu.FIRST + 2, 0, Menu.NONE, R.string.photo_context_menu_share);
  }

  @Override
  public boolean onContextItemSelected(MenuItem item)
  {
    // The current page is read before the switch and used for sharing.
    int currentItem = this.pager.getCurrentItem();
    if (currentItem != -1)
    {
      switch (item.getGroupId())
      {
      // Group ids match onCreateContextMenu. Group FIRST + 1 adds no item here and is consumed
      // without action.
      case Menu.FIRST:
        if (this.wallpaperEnabled)
          ensureStoragePermission();
        break;
      case Menu.FIRST + 1:
        break;
      case Menu.FIRST + 2:
        if (this.shareEnabled)
        {
          Intent shareIntent = createShareChooser(currentItem);
          if (shareIntent != null)
            startActivity(shareIntent);
        }
        break;
      default:
        return super.onContextItemSelected(item);
      }
      return true;
    }
    return super.onContextItemSelected(item);
  }

  private void applyWallpaper(int position)
  {
    // Both wallpaper routes are skipped when wallpaper is off.
    if (this.wallpaperEnabled)
    {
      // Old devices set the wallpaper directly from the asset stream
      if ((Build.VERSION.SDK_INT < 9) && (!DeviceCompat.prefersAttachDataIntent()))
      {
        String assetPath = getPhotoAssetPath(position);
        // An empty path from getPhotoAssetPath means there is no photo at this position, and
        // nothing happens.
        if (assetPath != "")
        {
          // Set before setStream so the change broadcast that follows produces the success toast.
          this.wallpaperPending = true;
          try (InputStream input = getResources().getAssets().open(assetPath))
          {
            WallpaperManager.getInstance(this).setStream(input);
            getActivityTitleForAnalytics();
            return;
          }
          catch (IOException e)
          {
            this.wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            return;
          }
        }
        return;
      }
      setWallpaperViaIntent(position);
    }
  }

  /**
   * Exports the asset, finds its media store content URI and offers it to apps through an
   * attach-data chooser. If no activity takes the chooser, it tries the device's alternate handler
   * and then a direct setStream.
   */
  private void setWallpaperViaIntent(int position)
  {
    if (this.wallpaperEnabled)
    {
      String assetPath = getPhotoAssetPath(position);
      if (assetPath != "")
      {
        Uri exportedUri = exportPhotoToGallery(position, this.wallpaperEnabled);
        Uri mediaUri = getMediaUri(this, new File(exportedUri.getPath()));
        // Null when the exported file is neither indexed nor present on disk, in which case no
        // chooser opens.
        if (mediaUri != null)
        {
          Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
          attachIntent.setDataAndType(mediaUri, "image/*");
          attachIntent.putExtra("mimeType", "image/*");
          // The receiving app gets read and write access to the URI.
          attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
          Intent chooser = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
          // NEW_TASK is added so the chooser starts in its own task.
          chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          getActivityTitleForAnalytics();
          try
          {
            startActivity(chooser);
            return;
          }
          catch (ActivityNotFoundException e)
          {
            // Order of fallbacks: the device's own wallpaper handler, then writing the asset
            // stream directly.
            if (DeviceCompat.hasAlternateWallpaperHandler())
            {
              DeviceCompat.launchAlternateWallpaperHandler(this);
              return;
            }
            // No activity handles the chooser: set the wallpaper directly
            try
            {
              if (assetPath != "")
              {
                this.wallpaperPending = true;
                try (InputStream input = getResources().getAssets().open(assetPath))
                {
                  WallpaperManager.getInstance(this).setStream(input);
                  getActivityTitleForAnalytics();
                  return;
                }
                catch (IOException ioException)
                {
                  this.wallpaperPending = false;
                  Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                  return;
                }
              }
              return;
            }
            catch (NullPointerException nullPointerException)
            {
              return;
            }
          }
        }
      }
    }
  }

  /**
   * Looks up the image row whose DATA column equals the file's absolute path and builds a content
   * URI from its id, e.g. id 42 gives the external images URI with "/42" appended. If no row
   * matches but the file exists, a new row holding that path is inserted and its URI returned;
   * otherwise null. The cursor is closed on every path that opens one.
   */
  private static Uri getMediaUri(Context context, File file)
  {
    String absolutePath = file.getAbsolutePath();
    Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { absolutePath }, null);
    if ((cursor != null) && (cursor.moveToFirst()))
    {
      int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
      cursor.close();
      return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
    }
    if (cursor != null)
      cursor.close();
    if (file.exists())
    {
      ContentValues values = new ContentValues();
      values.put(MediaStore.Images.Media.DATA, absolutePath);
      return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
    return null;
  }

  private Uri exportPhotoToGallery(int position, boolean asWallpaper)
  {
    String assetPath = getPhotoAssetPath(position);
    File targetFile = null;
    if (assetPath != "")
    {
      Uri assetUri = Uri.parse(assetPath);
      if (assetUri != null)
      {
        // From "gallery_0/photo7.png" the last segment is "photo7.png" and the extension, dot
        // included, is ".png", so asset names need a dot.
        String baseName = assetUri.getLastPathSegment();
        String extension = baseName.substring(baseName.lastIndexOf("."));
        // For wallpaper the name becomes "wallpaper" with the original extension, so "photo7.png"
        // is saved as "wallpaper.png", or "wallpaper1.png" once that exists.
        if (asWallpaper)
        {
          if ((baseName != null) && (!"".equals(baseName)))
          {
            extension = baseName.substring(baseName.lastIndexOf("."));
            baseName = "wallpaper";
          }
          else
          {
            baseName = "wallpaper";
            extension = ".jpg";
          }
        }
        else if ((baseName == null) || ("".equals(baseName)))
        {
          baseName = "image";
          extension = ".jpg";
        }
        File directory;
        // SDK 8 and later ask the platform for the public Pictures directory; older builds put
        // together the same path under external storage.
        if (Build.VERSION.SDK_INT >= 8)
          directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "C. Ronaldo HD Wallpaper");
        else
          directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "C. Ronaldo HD Wallpaper");
        // The folder and any missing parents are created on first use.
        if (!directory.exists())
          directory.mkdirs();
        String filePath = directory.getAbsolutePath();
        if (filePath != null)
          filePath = uniqueFilePath(filePath, baseName, extension);
        Uri fileUri;
        if (filePath != null)
        {
          fileUri = Uri.parse(filePath);
          if (fileUri != null)
            targetFile = new File(fileUri.getPath());
        }
        else
        {
          fileUri = null;
        }
        if (targetFile != null)
        {
          try
          {
            copyAssetToFile(getResources().getAssets().openFd(assetPath), targetFile);
            // The scan broadcast makes the new file visible to the media store and gallery apps.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
          }
          catch (IOException e)
          {
            e.printStackTrace();
            // Removes any partial file so a failed copy leaves nothing behind.
            targetFile.delete();
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
        // The URI is returned whether or not the copy succeeded. A failed copy leaves no file, so
        // getMediaUri then finds nothing and no chooser opens.
        return fileUri;
      }
    }
    return null;
  }

  /**
   * Returns the folder prefix plus the file name for a position inside the array, and an empty
   * string otherwise, e.g. for -1 or for the page count.
   */
  private String getPhotoAssetPath(int position)
  {
    String[] files = getResources().getStringArray(R.array.Gallery216492_photo_files);
    if ((position >= 0) && (position < files.length) && (files[position] != ""))
      return "Gallery216492/gallery_0/" + files[position];
    return "";
  }

  /**
   * Copies the asset into the app's private files directory and wraps it in a send intent carrying
   * a file provider URI. Returns null when sharing is off, the position has no photo or any step
   * throws.
   */
  private Intent createShareIntent(int position)
  {
    if (this.shareEnabled)
    {
      Intent intent = new Intent(Intent.ACTION_SEND);
      intent.setType("image/*");
      String assetPath = getPhotoAssetPath(position);
      if (assetPath != "")
      {
        // Copy the asset into app storage so it can be shared through the file provider
        String extension = assetPath.substring(assetPath.lastIndexOf("."));
        // The name is the current time in milliseconds followed by the asset's extension, so each
        // share writes a new file.
        String fileName = System.currentTimeMillis() + extension;
        File file = new File(getFilesDir(), fileName);
        try (InputStream input = getAssets().open(assetPath); FileOutputStream output = new FileOutputStream(file))
        {
          byte[] buffer = new byte[1024];
          while (true)
          {
            int read = input.read(buffer, 0, buffer.length);
            // Copying stops at end of stream or when a read returns no bytes.
            if (read <= 0)
              break;
            output.write(buffer, 0, read);
          }
          // The provider authority is the package name followed by ".provider".
          Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
          // The receiving app may read the URI.
          intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          intent.putExtra(Intent.EXTRA_STREAM, uri);
          return intent;
        }
        catch (Exception e)
        {
          // Any failure during the copy or URI lookup ends in null, so the caller opens no
          // chooser.
          return null;
        }
      }
    }
    return null;
  }

  private Intent createShareChooser(int position)
  {
    if (this.shareEnabled)
    {
      Intent intent = createShareIntent(position);
      if (intent != null)
        return Intent.createChooser(intent, getString(R.string.share_using));
    }
    return null;
  }

  private static String uniqueFilePath(String directory, String baseName, String extension)
  {
    String fileName = baseName + extension;
    File file = new File(directory, fileName);
    int counter = 0;
    while (file.exists())
    {
      counter++;
      fileName = baseName + counter + extension;
      file = new File(directory, fileName);
    }
    return "file://" + directory + File.separator + fileName;
  }

  /**
   * Copies the descriptor's stream into the file in 8 KB chunks through buffered streams, logging
   * and rethrowing any read or write error. Both streams are closed in finally, and an error while
   * closing is rethrown as well.
   */
  private static void copyAssetToFile(AssetFileDescriptor descriptor, File file)
    throws IOException
  {
    InputStream input = null;
    OutputStream output = null;
    try
    {
      byte[] buffer = new byte[8192];
      input = new BufferedInputStream(descriptor.createInputStream());
      output = new BufferedOutputStream(new FileOutputStream(file));
      while (true)
      {
        int read = input.read(buffer);
        if (read == -1)
          break;
        output.write(buffer, 0, read);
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
        if (input != null)
          input.close();
        if (output != null)
          output.close();
      }
      catch (IOException e)
      {
        e.printStackTrace();
        throw e;
      }
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    // Read back under the same key, defaulting to true, in onCreate and onRestoreInstanceState.
    if (outState != null)
      outState.putBoolean("CaptionState", this.captionState);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState)
  {
    // captionState is set before super so it is already current while the superclass restores
    // state.
    if (savedInstanceState != null)
      this.captionState = savedInstanceState.getBoolean("CaptionState", true);
    super.onRestoreInstanceState(savedInstanceState);
  }

  /**
   * Positions outside 0 to count minus 1 are ignored. The fragment comes from the adapter's
   * instantiateItem, so an existing page is reused where the manager still has it, and a missing
   * one is built through getItem.
   */
  private void updateFragment(int position, boolean showCaption, boolean animate)
  {
    if ((position >= 0) && (position < this.adapter.getCount()))
    {
      PhotoViewerFragment fragment = (PhotoViewerFragment)this.adapter.instantiateItem(this.pager, position);
      if (fragment != null)
        fragment.showCaption(showCaption, animate);
    }
  }
}
