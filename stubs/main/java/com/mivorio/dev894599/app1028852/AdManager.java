package com.mivorio.dev894599.app1028852;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad service: no ad is fetched; the slot gets one plain "Ad" placeholder view,
 * which replaces whatever it held.
 */
public final class AdManager
{
    private AdManager()
    {
    }

    public static void loadBannerAd(Activity activity, LinearLayout layout, AdConfig.Placement placement)
    {
        TextView placeholder = new TextView(activity);
        placeholder.setText("Ad");
        layout.removeAllViews();
        layout.addView(placeholder);
    }
}
