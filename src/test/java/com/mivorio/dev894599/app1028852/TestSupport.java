/*
 * Test helpers built around waitFor, which polls a Callable and runs the main looper between polls
 * until it yields a non-null value or ten seconds pass. finishPhotoLoads and waitForThumbnail are
 * both waits of that kind: one on Glide's private job map, the other on a grid thumbnail's tag.
 * longPress reads the titles from the newest alert dialog's list, and chooseFromContextMenu clicks
 * in that same dialog by the title's index there. Because of that, the long press must happen
 * before the dialog is read. read drains a stream into a byte array and closes it.
 */
package com.mivorio.dev894599.app1028852;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.Glide;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Waits for work that the app hands to background threads and posts back to the main looper, and
 * works the context menu that a long press opens.
 */
final class TestSupport
{
    private TestSupport()
    {
    }

    static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Runs the main looper until the value is not null, for ten seconds at most.
    static <T> T waitFor(Callable<T> value) throws Exception
    {
        // The value is asked for once before any sleep, so a value that is already ready returns
        // at once; after the deadline the last value, possibly null, is returned without failing.
        long deadline = System.currentTimeMillis() + 10000;
        T result = value.call();
        while (result == null && System.currentTimeMillis() < deadline)
        {
            // The sleep gives background threads time to post their results, and idle then runs
            // whatever they posted on the main looper.
            Thread.sleep(10);
            idle();
            result = value.call();
        }
        return result;
    }

    // Glide's engine outlives each test. A photo load still running when a test ends posts its result
    // to a main looper that Robolectric clears, and the engine keeps it pending for every later
    // test that asks for that photo. So each test that opens the pager lets its loads finish.
    static void finishPhotoLoads() throws Exception
    {
        Object engine = field(Glide.get(RuntimeEnvironment.getApplication()), "engine");
        final Map<?, ?> jobs = (Map<?, ?>) field(engine, "jobs");
        // The lambda returns the map only when it is empty; if jobs are still pending after ten
        // seconds this returns quietly and does not fail the test.
        waitFor(() -> jobs.isEmpty() ? jobs : null);
    }

    private static Object field(Object owner, String name) throws Exception
    {
        // getDeclaredField looks only at the runtime class itself, not its superclasses, and
        // throws NoSuchFieldException if that class has no field of the name.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static ImageView waitForThumbnail(RecyclerView grid, int position) throws Exception
    {
        // Idling first lets the grid lay out, since findViewHolderForAdapterPosition gives null
        // for a position that has no bound holder.
        idle();
        final ImageView thumbnail = (ImageView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail);
        // Returns the thumbnail once its tag is null, or null if the tag is still set after ten
        // seconds.
        return waitFor(() -> thumbnail.getTag() == null ? thumbnail : null);
    }

    // Long-presses the view and returns the titles of the context menu that opens.
    static List<String> longPress(View view)
    {
        view.performLongClick();
        idle();
        ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getAdapter().getCount(); i++)
        {
            titles.add(items.getAdapter().getItem(i).toString());
        }
        return titles;
    }

    // Long-presses the view and chooses the context menu item with that title.
    static void chooseFromContextMenu(View view, String title)
    {
        // The titles come in adapter order from the same latest dialog that is clicked next, so
        // the index in the list is also the row's position in that dialog.
        int index = longPress(view).indexOf(title);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(index);
        idle();
    }

    static byte[] read(InputStream input) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 at the end of the stream, and only the first read bytes of each chunk
        // are written.
        for (int read; (read = input.read(buffer)) != -1; )
        {
            bytes.write(buffer, 0, read);
        }
        input.close();
        return bytes.toByteArray();
    }
}
