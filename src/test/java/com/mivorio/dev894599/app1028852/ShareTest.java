/*
 * Robolectric tests of photo sharing. From the index grid, the context menu shares the asset
 * itself through FileAssetProvider, and the test reads the same bytes back through the
 * ContentResolver. From the pager, both the menu item and the context menu share a copy through
 * another provider's URI with read permission granted. Two failure cases check that a failed copy
 * starts nothing and that an unknown asset path raises FileNotFoundException.
 */
package com.mivorio.dev894599.app1028852;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class ShareTest
{
    @After
    public void finishPhotoLoads() throws Exception
    {
        TestSupport.finishPhotoLoads();
    }

    // The ACTION_SEND intent inside the chooser that the activity started last.
    private static Intent sharedIntent(Activity activity, String type)
    {
        // getNextStartedActivity consumes the recorded intent, so each share can be read only
        // once.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        return send;
    }

    @Test
    public void shareFromTheGridSendsTheAssetThroughFileAssetProvider() throws Exception
    {
        Gallery216492 activity = Robolectric.setupActivity(Gallery216492.class);
        TestSupport.idle();
        View entry = ((RecyclerView) activity.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(1).itemView;
        TestSupport.chooseFromContextMenu(entry, activity.getString(R.string.photo_context_menu_share));

        Uri uri = sharedIntent(activity, "image/jpeg").getParcelableExtra(Intent.EXTRA_STREAM);
        // Position 1 maps to photo_2.jpg, because positions count from 0 and file names from 1.
        assertEquals("content://com.mivorio.dev894599.app1028852.provider.FileAssetProvider/Gallery216492/gallery_0/photo_2.jpg", uri.toString());
        ContentResolver resolver = activity.getContentResolver();
        // The resolver calls FileAssetProvider.getType, which guesses image/jpeg from the .jpg
        // name.
        assertEquals("image/jpeg", resolver.getType(uri));
        // Comparing the result with the asset's own bytes shows that the provider serves the file
        // unchanged.
        assertArrayEquals(TestSupport.read(activity.getAssets().open("Gallery216492/gallery_0/photo_2.jpg")), TestSupport.read(resolver.openInputStream(uri)));
    }

    @Test
    public void shareFromThePagerSendsACopyThroughFileProvider() throws Exception
    {
        Intent start = new Intent().putExtra("index_position", 4);
        Gallery216492_Content activity = Robolectric.buildActivity(Gallery216492_Content.class, start).setup().get();
        TestSupport.idle();
        byte[] photo = TestSupport.read(activity.getAssets().open("Gallery216492/gallery_0/photo_5.jpg"));

        shadowOf(activity).clickMenuItem(R.id.share);
        Intent send = sharedIntent(activity, "image/*");
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority differs from FileAssetProvider's, so the pager shares through another
        // provider.
        assertEquals("com.mivorio.dev894599.app1028852.provider", uri.getAuthority());
        // Masking with the flag checks that read permission is granted while allowing other flags
        // to be set too.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        assertArrayEquals(photo, TestSupport.read(activity.getContentResolver().openInputStream(uri)));

        View current = ((PhotoViewerFragment) activity.adapter.instantiateItem(activity.pager, 4)).getView().findViewById(R.id.photo);
        // The long-press path has to share the same bytes as the menu item.
        TestSupport.chooseFromContextMenu(current, activity.getString(R.string.photo_context_menu_share));
        uri = sharedIntent(activity, "image/*").getParcelableExtra(Intent.EXTRA_STREAM);
        assertArrayEquals(photo, TestSupport.read(activity.getContentResolver().openInputStream(uri)));
    }

    @Test
    public void aFailedShareCopyInThePagerStartsNothing() throws Exception
    {
        Gallery216492_Content activity = Robolectric.setupActivity(Gallery216492_Content.class);
        TestSupport.idle();
        // A plain file where the files folder should be makes the share copy fail.
        File files = activity.getFilesDir();
        // delete fails on a folder that is not empty, so the assertion also confirms that this
        // set-up worked.
        assertTrue(files.delete() && files.createNewFile());

        shadowOf(activity).clickMenuItem(R.id.share);
        // No chooser is started when the copy fails.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aUriNamingNoAssetFailsWithFileNotFound() throws Exception
    {
        Uri missing = Uri.parse("content://com.mivorio.dev894599.app1028852.provider.FileAssetProvider/Gallery216492/gallery_0/none.jpg");
        try
        {
            // The resolver routes to FileAssetProvider.openAssetFile, which rethrows openFd's
            // IOException as FileNotFoundException.
            RuntimeEnvironment.getApplication().getContentResolver().openInputStream(missing);
            fail("opened an asset that does not exist");
        }
        catch (FileNotFoundException expected)
        {
        }
    }
}
