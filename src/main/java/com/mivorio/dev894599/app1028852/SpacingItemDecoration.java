/*
 * Converts a dp gap to pixels once and gives every item the same half-gap on all four sides, so
 * two neighbouring items together add up to the full gap.
 */
package com.mivorio.dev894599.app1028852;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Puts the given number of dp between neighbouring items: half of it on each side of an item.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration
{
    private final int halfSpace;

    public SpacingItemDecoration(Context context, float dp)
    {
        // The value is truncated after halving. At density 1.5, 4 dp gives 6 px and a half-gap of
        // 3; at density 1.0, 4 dp gives 4 px and a half-gap of 2.
        halfSpace = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        outRect.set(halfSpace, halfSpace, halfSpace, halfSpace);
    }
}
