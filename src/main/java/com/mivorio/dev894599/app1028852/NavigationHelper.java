/*
 * The single place through which screens are started: launch hands the intent to startActivity
 * unchanged.
 */
package com.mivorio.dev894599.app1028852;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens.
 */
public final class NavigationHelper
{
    private NavigationHelper()
    {
    }

    public static void launch(Activity activity, Intent intent)
    {
        activity.startActivity(intent);
    }
}
