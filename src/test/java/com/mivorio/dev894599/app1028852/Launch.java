/*
 * Drives the app's launcher screen under Robolectric, finding the launcher class at run time from
 * the package manager's launch intent, so no activity name is hard-coded. Once the grid's attached
 * thumbnails have loaded, the decor view is drawn into an ARGB_8888 bitmap and saved as a PNG, and
 * summary lines go to standard output.
 */
package com.mivorio.dev894599.app1028852;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: `mvn -B test -Dtest=Launch` starts the launcher activity that the manifest names,
 * waits for its thumbnails, writes a PNG of the window to target/screens/ and prints the toolbar
 * title and the grid's item count.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch
{
    @Test
    public void launch() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher entry. Its component name is then
        // loaded as a class, because buildActivity needs a Class.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // Passing the intent gives the started activity the same intent as a real launch, and
        // setup drives it through create, start, resume and visible.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();

        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        TestSupport.idle();
        // Only attached children, the rows actually laid out on screen, are waited for, not every
        // adapter item.
        for (int i = 0; i < grid.getChildCount(); i++)
        {
            TestSupport.waitForThumbnail(grid, i);
        }

        View window = activity.getWindow().getDecorView();
        // The class-level NATIVE graphics mode makes Canvas draw real pixels, and the decor view
        // has a size because setup has laid it out.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        File folder = new File("target/screens");
        // mkdirs is allowed to find the folder already present, and each run overwrites the PNG of
        // the same name.
        folder.mkdirs();
        File png = new File(folder, launcher.getSimpleName() + ".png");
        FileOutputStream output = new FileOutputStream(png);
        // The quality of 100 is ignored for PNG, which is lossless.
        screen.compress(Bitmap.CompressFormat.PNG, 100, output);
        output.close();

        System.out.println("Toolbar title: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        System.out.println("Grid items: " + grid.getAdapter().getItemCount());
        System.out.println("Screen: " + png.getAbsolutePath());
    }
}
