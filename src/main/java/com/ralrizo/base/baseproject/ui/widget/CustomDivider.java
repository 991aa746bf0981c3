/*
 * Item decoration that reserves one pixel below each item except the last in getItemOffsets, then
 * paints that gap in onDraw. Both methods use the same last-item test, so the drawn line lands in
 * the space that was reserved.
 */
package com.ralrizo.base.baseproject.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.ralrizo.base.baseproject.R;

/**
 * A 1px grey line under every item of a vertical list but the last, indented by marginDp on
 * both sides.
 */
public class CustomDivider extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final int mMargin;

    public CustomDivider(Context context, int marginDp) {
        mPaint.setColor(ContextCompat.getColor(context, R.color.bg_page_gray));
        // Converted once at construction; for example, 16 dp on a 3x density screen is 48 px of
        // indent on each side.
        mMargin = SizeUtils.dp2px(marginDp);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // getItemCount() - 1 is the last adapter position. Example: with 5 items, positions 0 to 3
        // get the 1 px gap and position 4 gets none.
        if (parent.getChildAdapterPosition(view) < state.getItemCount() - 1) {
            outRect.bottom = 1;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) < state.getItemCount() - 1) {
                // Spans from the child's bottom edge to one pixel below it. The left and right
                // ends sit inside the list's padding plus the margin.
                c.drawRect(parent.getPaddingLeft() + mMargin, child.getBottom(),
                        parent.getWidth() - parent.getPaddingRight() - mMargin, child.getBottom() + 1, mPaint);
            }
        }
    }
}
