package com.mivorio.dev894599.app1028852;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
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
        long deadline = System.currentTimeMillis() + 10000;
        T result = value.call();
        while (result == null && System.currentTimeMillis() < deadline)
        {
            Thread.sleep(10);
            idle();
            result = value.call();
        }
        return result;
    }

    static ImageView waitForThumbnail(RecyclerView grid, int position) throws Exception
    {
        idle();
        final ImageView thumbnail = (ImageView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail);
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
        int index = longPress(view).indexOf(title);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(index);
        idle();
    }

    static byte[] read(InputStream input) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int read; (read = input.read(buffer)) != -1; )
        {
            bytes.write(buffer, 0, read);
        }
        input.close();
        return bytes.toByteArray();
    }
}
