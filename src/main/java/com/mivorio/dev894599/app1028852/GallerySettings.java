/*
 * Reads the last gallery position from the app's default shared preferences. This class only reads
 * the key and never writes it.
 */
package com.mivorio.dev894599.app1028852;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The gallery's stored settings.
 */
public final class GallerySettings
{
    private GallerySettings()
    {
    }

    // The stored gallery position, or -1 when none is stored.
    public static int getLastPosition(Context context)
    {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("last_position", -1);
    }
}
