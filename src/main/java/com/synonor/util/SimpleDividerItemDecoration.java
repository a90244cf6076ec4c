/*
 * Paints a gray line, 2 pixels wide, along the bottom edge of each child view the RecyclerView
 * currently holds. It draws after the children, so the line lies on top of them, and reuses the
 * one Paint set up in the constructor.
 */
package com.synonor.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.synonor.R;

/**
 * Draws a thin gray line below each row of a vertical list.
 */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();

    public SimpleDividerItemDecoration(Context context, int orientation) {
        paint.setColor(context.getResources().getColor(R.color.gray));
        paint.setStrokeWidth(2);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The line runs from the list's left padding to its width minus the right padding, so
            // it stays inside the padded area.
            c.drawLine(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom(), paint);
        }
    }
}
