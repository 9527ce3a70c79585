/*
 * Robolectric tests of setting the photo at position 2 as wallpaper, each run once on the grid and
 * once on the pager. start opens a screen, ask triggers the request from whichever screen it is,
 * and the asserts then read what Robolectric recorded: permission requests, started activities,
 * broadcasts, dialogs and toasts. A permission grant leads to the photo being exported through
 * MediaStoreStub, a media-scan broadcast for the copy and a chooser over ATTACH_DATA.
 * lastScannedFile and assertAttachChooserForThirdPhoto check that copy against the bundled asset.
 * Manufacturer values and the activities that resolve select the other paths: setting the
 * wallpaper directly, the ACTION_SET_WALLPAPER handler, or no wallpaper entries at all.
 */
package com.mivorio.dev894599.app1028852;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Set as wallpaper, from the grid's context menu and from the pager's options menu, each time for
 * the photo at position 2.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest
{
    /**
     * Used both as the permissions a test grants or passes back and as the array the request must
     * match.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * false opens the grid and true the pager, so every loop checks both screens.
     */
    private static final boolean[] SCREENS = {false, true};
    private final Application application = RuntimeEnvironment.getApplication();

    @Before
    public void setUpMediaStore()
    {
        // The stub is registered under "media" before each test, so the export's insert reaches
        // it; the chooser check expects a URI with that authority.
        Robolectric.setupContentProvider(MediaStoreStub.class, "media");
    }

    @After
    public void finishPhotoLoads() throws Exception
    {
        TestSupport.finishPhotoLoads();
    }

    private static Activity start(boolean onPager)
    {
        // The pager starts at index_position 2, so both screens act on the same photo as the
        // grid's position 2.
        Activity activity = onPager
            ? Robolectric.buildActivity(Gallery216492_Content.class, new Intent().putExtra("index_position", 2)).setup().get()
            : Robolectric.setupActivity(Gallery216492.class);
        TestSupport.idle();
        return activity;
    }

    private static void ask(Activity activity)
    {
        if (activity instanceof Gallery216492)
        {
            RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
            TestSupport.chooseFromContextMenu(recycler.findViewHolderForAdapterPosition(2).itemView, activity.getString(R.string.photo_context_menu_wallpaper));
        }
        else
        {
            shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        }
    }

    // The file that the last MEDIA_SCANNER_SCAN_FILE broadcast names, or null.
    private File lastScannedFile()
    {
        // Each match overwrites the last, so the latest scan wins; it stays null if no scan
        // broadcast was sent.
        File scanned = null;
        for (Intent broadcast : shadowOf(application).getBroadcastIntents())
        {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(broadcast.getAction()))
            {
                scanned = new File(broadcast.getData().getPath());
            }
        }
        return scanned;
    }

    // Checks that a chooser over ATTACH_DATA was started for an exported copy of the third photo.
    private void assertAttachChooserForThirdPhoto(Activity activity) throws Exception
    {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        assertEquals("media", attach.getData().getAuthority());
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        // Only the two grant bits are compared, so other flags on the intent do not affect the
        // check.
        assertEquals(grants, attach.getFlags() & grants);
        // Position 2 is the third photo, so its bytes must equal asset photo_3.jpg exactly.
        assertArrayEquals(TestSupport.read(application.getAssets().open("Gallery216492/gallery_0/photo_3.jpg")), TestSupport.read(new FileInputStream(lastScannedFile())));
    }

    @Test
    public void withoutPermissionItIsRequestedAndOnlyAGrantSetsTheWallpaper() throws Exception
    {
        for (boolean onPager : SCREENS)
        {
            Activity activity = start(onPager);
            ask(activity);
            assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
            assertArrayEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
            // Robolectric records the permission request as a started activity with this action.
            // Taking it here leaves later getNextStartedActivity calls with only what the result
            // callbacks start.
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());

            // An empty result array, as for a cancelled request, and a denial must both start
            // nothing; the assertNull below covers both calls.
            activity.onRequestPermissionsResult(2, STORAGE, new int[0]);
            activity.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_DENIED});
            assertNull(shadowOf(activity).getNextStartedActivity());
            activity.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
            assertAttachChooserForThirdPhoto(activity);
        }
    }

    @Test
    public void aRationaleDialogComesFirstAndOnlyItsOkRequestsThePermission()
    {
        for (boolean onPager : SCREENS)
        {
            Activity activity = start(onPager);
            // With the rationale flag set, ask must show the explanation dialog before any request
            // is made.
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
            ask(activity);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(activity.getString(R.string.file_save_permission_request), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            TestSupport.idle();
            assertNull(shadowOf(activity).getLastRequestedPermission());

            // Asking again shows the rationale again, and only its positive button leads to a
            // request with code 2.
            ask(activity);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestSupport.idle();
            assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        }
    }

    @Test
    public void withPermissionTheCopyIsScannedAndHandedToTheChooserUnderANewName() throws Exception
    {
        // Granting up front skips the request, so each ask exports at once.
        shadowOf(application).grantPermissions(STORAGE);
        List<String> names = new ArrayList<>();
        for (boolean onPager : SCREENS)
        {
            Activity activity = start(onPager);
            ask(activity);
            assertAttachChooserForThirdPhoto(activity);
            names.add(lastScannedFile().getName());
            ask(activity);
            names.add(lastScannedFile().getName());
        }
        // Copies from earlier asks stay on disk within a test, so the four exports across both
        // screens get successive names: wallpaper.jpg, then suffixes 1, 2 and 3.
        assertEquals(Arrays.asList("wallpaper.jpg", "wallpaper1.jpg", "wallpaper2.jpg", "wallpaper3.jpg"), names);
    }

    @Test
    public void withNoChooserTheWallpaperIsSetDirectlyOrByTheAlternateHandler() throws Exception
    {
        shadowOf(application).grantPermissions(STORAGE);
        // With checkActivities on, starting an activity that nothing resolves throws, so the
        // chooser cannot open and the code under test must take another path.
        shadowOf(application).checkActivities(true);
        for (boolean onPager : SCREENS)
        {
            // With this manufacturer, the bitmap is expected on WallpaperManager's system
            // wallpaper with no activity started.
            ShadowBuild.setManufacturer("Google");
            Activity activity = start(onPager);
            ask(activity);
            assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
            // The count is taken first so that exactly one new toast must follow the change
            // broadcast.
            int toasts = ShadowToast.shownToastCount();
            activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            TestSupport.idle();
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());

            // With this manufacturer, ask is expected to start ACTION_SET_WALLPAPER instead. The
            // picker is registered so the intent resolves while checkActivities is on.
            ShadowBuild.setManufacturer("BarnesAndNoble");
            ResolveInfo picker = new ResolveInfo();
            picker.activityInfo = new ActivityInfo();
            picker.activityInfo.packageName = "android";
            picker.activityInfo.name = "WallpaperPicker";
            shadowOf(application.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
            ask(activity);
            assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
        }
    }

    @Test
    public void aWallpaperChangeTheAppDidNotStartShowsNoToast()
    {
        for (boolean onPager : SCREENS)
        {
            Activity activity = start(onPager);
            activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            TestSupport.idle();
            // Neither screen has asked for a wallpaper, so the change broadcast must produce no
            // toast on either pass.
            assertEquals(0, ShadowToast.shownToastCount());
        }
    }

    @Test
    public void aRestrictedDeviceGetsNoWallpaperEntriesOnThePager()
    {
        // Under this manufacturer the pager keeps its captions item but loses set_as_wallpaper,
        // and the photo's context menu offers only share.
        ShadowBuild.setManufacturer("Amazon");
        Activity pager = start(true);
        Toolbar toolbar = (Toolbar) pager.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getMenu().findItem(R.id.captions));
        assertNull(toolbar.getMenu().findItem(R.id.set_as_wallpaper));
        View photo = ((Gallery216492_Content) pager).pager.getChildAt(0);
        assertEquals(Arrays.asList(pager.getString(R.string.photo_context_menu_share)), TestSupport.longPress(photo.findViewById(R.id.photo)));
    }
}
