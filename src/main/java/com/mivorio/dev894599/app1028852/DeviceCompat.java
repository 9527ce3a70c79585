/*
 * Static checks on android.os.Build that tell a caller how to set a wallpaper on the running
 * device: whether setting it is blocked, whether the photo goes to an ATTACH_DATA chooser, or
 * whether a separate wallpaper screen must be started instead. The class keeps no state, so the
 * checks may be called in any order.
 */
package com.mivorio.dev894599.app1028852;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * Wallpaper differences between devices, read from android.os.Build.
 */
public final class DeviceCompat
{
    private DeviceCompat()
    {
    }

    // Amazon's Fire devices keep the wallpaper under the system's control.
    public static boolean isWallpaperRestricted()
    {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    // From Android 2.3 on, the photo is handed to an ATTACH_DATA chooser.
    public static boolean prefersAttachDataIntent()
    {
        return Build.VERSION.SDK_INT >= 9;
    }

    // Barnes & Noble's Nook devices set wallpapers through their own picker, not ATTACH_DATA.
    public static boolean hasAlternateWallpaperHandler()
    {
        return "BarnesAndNoble".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static void launchAlternateWallpaperHandler(Activity activity)
    {
        // ACTION_SET_WALLPAPER is sent with no data attached, so the started screen does not
        // receive this app's photo.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
