/*
 * Pairs an ImageView with the asset path it was bound for. The view's tag holds the path the view
 * currently expects, and a loaded drawable is applied only while the tag still matches that path.
 */
package com.mivorio.dev894599.app1028852;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Sets a loaded thumbnail on its grid view, unless the view has since been bound to another file.
 */
public final class ThumbnailCallback implements ImageLoader.Callback
{
    private final ImageView view;
    private final String file;

    public ThumbnailCallback(ImageView view, String file)
    {
        this.view = view;
        this.file = file;
    }

    @Override
    public void onDrawableLoaded(BitmapDrawable drawable)
    {
        if (file.equals(view.getTag()))
        {
            view.setImageDrawable(drawable);
            // Clearing the tag makes any later load for the same path fail the check, so it is not
            // applied a second time.
            view.setTag(null);
        }
    }
}
