/*
 * Decodes image assets into BitmapDrawables on one background thread and keeps them in a memory
 * cache. loadDrawable returns a cached drawable at once when there is one. Otherwise it queues a
 * decode on the single-thread executor, which posts the result to the main looper, where the
 * drawable is cached and handed to the Callback. getInstance keeps one loader per application
 * context.
 */
package com.mivorio.dev894599.app1028852;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes image assets off the main thread and keeps the drawables in a memory cache. There is
 * one loader per application.
 */
public final class ImageLoader
{
    /**
     * Receives a drawable once it has been decoded, on the main thread.
     */
    public interface Callback
    {
        void onDrawableLoaded(BitmapDrawable drawable);
    }

    private static ImageLoader instance;

    private final Context context;
    /**
     * LruCache's default sizeOf counts each entry as 1, so this holds at most 32 drawables and
     * evicts the least recently used one first.
     */
    private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>(32);
    /**
     * There is one worker thread, so decodes run one at a time in the order they were queued.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageLoader(Context context)
    {
        this.context = context;
    }

    public static synchronized ImageLoader getInstance(Context context)
    {
        Context application = context.getApplicationContext();
        // A different application context replaces the loader, so a fresh application starts with
        // an empty cache and its own executor.
        if (instance == null || instance.context != application)
        {
            instance = new ImageLoader(application);
        }
        return instance;
    }

    /**
     * Returns the cached drawable of the asset, or null after queueing its decode; the callback
     * then gets the drawable, unless the asset cannot be decoded.
     */
    public BitmapDrawable loadDrawable(final String assetPath, final Callback callback)
    {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached != null)
        {
            return cached;
        }
        // Two calls for the same uncached path made before the first decode finishes queue two
        // decodes, and each of them posts its own callback.
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                final BitmapDrawable drawable = decode(assetPath);
                if (drawable != null)
                {
                    mainHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The drawable is cached before the callback runs, so a rebind that
                            // the callback causes finds it in the cache and gets it at once.
                            cache.put(assetPath, drawable);
                            callback.onDrawableLoaded(drawable);
                        }
                    });
                }
            }
        });
        return null;
    }

    private BitmapDrawable decode(String assetPath)
    {
        try
        {
            InputStream input = context.getAssets().open(assetPath);
            try
            {
                Bitmap bitmap = BitmapFactory.decodeStream(input);
                // decodeStream returns null for data it cannot decode, and that null makes run()
                // post nothing.
                return bitmap != null ? new BitmapDrawable(context.getResources(), bitmap) : null;
            }
            finally
            {
                input.close();
            }
        }
        catch (IOException e)
        {
            // A missing asset or a read failure also gives null, so no callback is posted for it.
            return null;
        }
    }
}
