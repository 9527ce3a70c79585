/*
 * Robolectric tests of the index screen Gallery216492 and its link to the pager screen. They cover
 * the grid's size and spacing, tap and Up navigation with CLEAR_TOP, the ad slot filled at create
 * and filled again by the delayed load, and the tag check that stops a late thumbnail from
 * overwriting a rebound view. Each test starts its own activity, and the @After hook lets pending
 * photo loads finish so that one test's background work does not spill into the next.
 */
package com.mivorio.dev894599.app1028852;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class IndexScreenTest
{
    private Gallery216492 activity;
    private RecyclerView grid;

    @After
    public void finishPhotoLoads() throws Exception
    {
        TestSupport.finishPhotoLoads();
    }

    private void start()
    {
        // setupActivity drives create, start and resume, so the grid exists once this returns.
        activity = Robolectric.setupActivity(Gallery216492.class);
        grid = (RecyclerView) activity.findViewById(R.id.recycler);
    }

    @Test
    public void gridShowsOneSquareThumbnailPerIndexFileWithTitleAndSpacing() throws Exception
    {
        start();
        assertEquals(activity.getString(R.string.Gallery216492_activity_title), activity.getSupportActionBar().getTitle());
        // The grid has one item per entry of the index file array.
        int files = activity.getResources().getStringArray(R.array.Gallery216492_photo_index_files).length;
        assertEquals(files, grid.getAdapter().getItemCount());

        // Robolectric's 320x470 display: min(106, 156) = 106 px, 3 columns leave a remainder so 4, 320 / 4 = 80 px.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Thumbnails load asynchronously, so the test waits for the first one before it checks the
        // size and the drawable.
        ImageView thumbnail = TestSupport.waitForThumbnail(grid, 0);
        assertEquals(80, thumbnail.getLayoutParams().width);
        assertEquals(80, thumbnail.getLayoutParams().height);
        assertTrue(thumbnail.getDrawable() instanceof BitmapDrawable);

        Rect offsets = new Rect();
        // Each item gets the same half-gap on both sides, so left plus right equals the full 4 dp
        // gap in pixels. The tolerance of 1 absorbs the truncation of each half to whole pixels.
        grid.getItemDecorationAt(0).getItemOffsets(offsets, thumbnail, grid, new RecyclerView.State());
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals(4 * density, offsets.left + offsets.right, 1);
    }

    @Test
    public void tapOpensThePagerAtThatPosition()
    {
        start();
        // Idling lets the grid lay out, so view holders exist for
        // findViewHolderForAdapterPosition.
        TestSupport.idle();
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery216492_Content.class.getName(), started.getComponent().getClassName());
        // The default of -1 makes a missing index_position extra fail the check.
        assertEquals(2, started.getIntExtra("index_position", -1));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void upShowsOnlyOnThePagerAndGoesBackToTheIndex()
    {
        start();
        // The index screen has no parent, so Up is hidden and a home press is not consumed.
        assertFalse(activity.isParentReachable());
        assertFalse(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));

        Gallery216492_Content pager = Robolectric.setupActivity(Gallery216492_Content.class);
        assertTrue(pager.isParentReachable());
        assertTrue((pager.getSupportActionBar().getDisplayOptions() & android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
        MenuItem up = new RoboMenuItem(android.R.id.home);
        // On the pager, Up is consumed: it starts the index with CLEAR_TOP and finishes the pager.
        assertTrue(pager.onOptionsItemSelected(up));

        Intent started = shadowOf(pager).getNextStartedActivity();
        assertEquals(Gallery216492.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(pager.isFinishing());
    }

    @Test
    public void adSlotGetsThePlaceholderAtCreateAndAgainAfterTheDelayedLoad()
    {
        // Pausing the main looper holds back the Runnable that onCreate posts, so the slot can be
        // read before onDelayedAdLoad runs.
        shadowOf(Looper.getMainLooper()).pause();
        Gallery216492 created = Robolectric.buildActivity(Gallery216492.class).create().get();
        LinearLayout slot = (LinearLayout) created.findViewById(R.id.contentAdLayout);
        View first = slot.getChildAt(0);
        assertEquals("Ad", ((TextView) first).getText().toString());

        // Running the queued work triggers the delayed load, which replaces the slot's child
        // rather than adding one: there is still one child, but it is a different view.
        TestSupport.idle();
        assertEquals(1, slot.getChildCount());
        assertNotSame(first, slot.getChildAt(0));
        assertEquals("Ad", ((TextView) slot.getChildAt(0)).getText().toString());

        // The pager screen fills its own slot with the same placeholder.
        LinearLayout pagerSlot = (LinearLayout) Robolectric.setupActivity(Gallery216492_Content.class).findViewById(R.id.contentAdLayout);
        assertEquals("Ad", ((TextView) pagerSlot.getChildAt(0)).getText().toString());
    }

    @Test
    public void lateThumbnailDoesNotOverwriteARecycledView() throws Exception
    {
        // An adapter of its own, on a fresh application, so that no thumbnail is cached yet.
        Context context = RuntimeEnvironment.getApplication();
        Gallery216492.PhotoAdapter adapter = new Gallery216492.PhotoAdapter(context, 80, null);
        ImageLoader loader = ImageLoader.getInstance(context);
        // The test's own loads ignore the callback, because only filling the cache matters here.
        ImageLoader.Callback ignore = drawable -> { };
        String first = "Gallery216492/gallery_0/photo_1.jpg";
        // Loading photo 2 ahead of time puts it in the cache, so binding position 1 later gets it
        // at once.
        BitmapDrawable second = TestSupport.waitFor(() -> loader.loadDrawable("Gallery216492/gallery_0/photo_2.jpg", ignore));

        RecyclerView.ViewHolder holder = adapter.createViewHolder(new LinearLayout(context), 0);
        // Photo 1 is not cached, so the first bind queues its load; the second bind finds photo 2
        // cached and sets it straight away.
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        ImageView thumbnail = (ImageView) holder.itemView.findViewById(R.id.thumbnail);
        assertSame(second, thumbnail.getDrawable());

        // The first photo's load arrives after the view was rebound, and is dropped.
        assertNotNull(TestSupport.waitFor(() -> loader.loadDrawable(first, ignore)));
        // Draining the main looper makes sure every posted callback has run before the final
        // check.
        TestSupport.idle();
        assertSame(second, thumbnail.getDrawable());
    }
}
