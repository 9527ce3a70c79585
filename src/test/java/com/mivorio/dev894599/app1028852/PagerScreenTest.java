/*
 * Robolectric tests of the pager screen Gallery216492_Content: the start position taken from
 * index_position, the page margin, each page's title, caption and photo, the captions menu item
 * across live and recreated pages, Glide's bitmap config and the photo's context menu. start()
 * runs setup and idles the main looper so the pages exist before a test reads them, and page()
 * reaches a page's view through the activity's adapter and pager fields.
 */
package com.mivorio.dev894599.app1028852;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PagerScreenTest
{
    @After
    public void finishPhotoLoads() throws Exception
    {
        TestSupport.finishPhotoLoads();
    }

    private static ActivityController<Gallery216492_Content> start(Integer position)
    {
        Intent intent = new Intent();
        if (position != null)
        {
            intent.putExtra("index_position", position);
        }
        ActivityController<Gallery216492_Content> controller = Robolectric.buildActivity(Gallery216492_Content.class, intent).setup();
        TestSupport.idle();
        return controller;
    }

    private static View page(Gallery216492_Content activity, int position)
    {
        // Used only for positions the pager has already laid out, where the returned fragment has
        // a view.
        return ((PhotoViewerFragment) activity.adapter.instantiateItem(activity.pager, position)).getView();
    }

    private static String text(View page, int id)
    {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void pagesOpenAtTheIndexPositionAndShowEachPhotoWithItsTitleAndCaption() throws Exception
    {
        Gallery216492_Content activity = start(3).get();
        String[] titles = activity.getResources().getStringArray(R.array.Gallery216492_photo_titles);
        String[] captions = activity.getResources().getStringArray(R.array.Gallery216492_photo_captions);
        assertEquals(3, activity.pager.getCurrentItem());
        // The margin is 16 dp converted to pixels and truncated; at density 1.5 it is 24.
        assertEquals((int) (16 * activity.getResources().getDisplayMetrics().density), activity.pager.getPageMargin());
        View page = page(activity, 3);
        assertEquals(titles[3], text(page, R.id.title));
        assertEquals(captions[3], text(page, R.id.caption));
        ImageView photo = (ImageView) page.findViewById(R.id.photo);
        // Glide loads asynchronously, so the test polls until the drawable is set.
        assertNotNull(TestSupport.waitFor(() -> photo.getDrawable()));

        activity.pager.setCurrentItem(4);
        TestSupport.idle();
        assertEquals(titles[4], text(page(activity, 4), R.id.title));

        // Without the extra, the pager opens at position 0.
        assertEquals(0, start(null).get().pager.getCurrentItem());
    }

    @Test
    public void captionsItemHidesAndShowsEveryLivePageAndSurvivesRecreation()
    {
        ActivityController<Gallery216492_Content> controller = start(1);
        Gallery216492_Content activity = controller.get();
        // One click hides the caption on every page that has a view: the current position 1 and
        // its neighbours 0 and 2.
        shadowOf(activity).clickMenuItem(R.id.captions);
        for (int position = 0; position <= 2; position++)
        {
            View caption = page(activity, position).findViewById(R.id.caption);
            assertEquals(View.INVISIBLE, caption.getVisibility());
            // Only the current page fades.
            if (position == 1)
            {
                assertNotNull(caption.getAnimation());
            }
            else
            {
                assertNull(caption.getAnimation());
            }
        }
        // A second click shows the captions again.
        shadowOf(activity).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, page(activity, 0).findViewById(R.id.caption).getVisibility());

        // A third click hides them, and after recreation both the restored current page and page
        // 3, made only afterwards, are expected to start hidden.
        shadowOf(activity).clickMenuItem(R.id.captions);
        activity = controller.recreate().get();
        TestSupport.idle();
        assertEquals(View.INVISIBLE, page(activity, activity.pager.getCurrentItem()).findViewById(R.id.caption).getVisibility());
        activity.pager.setCurrentItem(3);
        TestSupport.idle();
        assertEquals(View.INVISIBLE, page(activity, 3).findViewById(R.id.caption).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void glideDecodesPhotosAsArgb8888ThroughTheRegisteredModule() throws Exception
    {
        // NATIVE graphics mode gives real bitmaps, so the decoded config can be read back.
        ImageView photo = (ImageView) page(start(2).get(), 2).findViewById(R.id.photo);
        GlideBitmapDrawable drawable = (GlideBitmapDrawable) TestSupport.waitFor(() -> photo.getDrawable());
        // ARGB_8888 instead of Glide's default decode format shows that the registered
        // GlideConfiguration was applied.
        assertEquals(Bitmap.Config.ARGB_8888, drawable.getBitmap().getConfig());
    }

    @Test
    public void longPressOnAPhotoOpensTheContextMenu()
    {
        Gallery216492_Content activity = start(0).get();
        View photo = page(activity, 0).findViewById(R.id.photo);
        // The menu is expected to list the wallpaper item before the share item.
        assertEquals(Arrays.asList(activity.getString(R.string.photo_context_menu_wallpaper), activity.getString(R.string.photo_context_menu_share)), TestSupport.longPress(photo));
    }
}
