/*
 * A ViewPager subclass that adds one package-visible field. Its two constructors forward to
 * ViewPager, one for creation in code and one for layout inflation.
 */
package com.mivorio.dev894599.app1028852;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo pager of the content screen.
 */
public class PhotoViewPager extends ViewPager
{
    // Cleared by the content screen whenever a page is selected.
    Object d;

    public PhotoViewPager(Context context)
    {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
