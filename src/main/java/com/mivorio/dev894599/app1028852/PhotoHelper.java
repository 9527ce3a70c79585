/*
 * Keeps one Glide request manager per application context and loads asset photos into image views
 * through it.
 */
package com.mivorio.dev894599.app1028852;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Loads full photos from the assets with Glide, which applies GlideConfiguration.
 */
public final class PhotoHelper
{
    private static PhotoHelper instance;

    private final Context context;
    private final RequestManager glide;

    private PhotoHelper(Context context)
    {
        this.context = context;
        // Glide.with on the application context ties requests to the application's lifecycle, so
        // they are not paused or cleared along with any one activity.
        this.glide = Glide.with(context);
    }

    public static synchronized PhotoHelper getInstance(Context context)
    {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application)
        {
            instance = new PhotoHelper(application);
        }
        return instance;
    }

    public void loadPhoto(String assetPath, ImageView view)
    {
        glide.load(Uri.parse("file:///android_asset/" + assetPath)).into(view);
    }
}
