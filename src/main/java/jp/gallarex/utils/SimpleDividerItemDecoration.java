/*
 * Draws a BASE_GRAY_STROKE line over the bottom pixel of every visible row, the last one included,
 * between the list's left and right padding.
 */
package jp.gallarex.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import jp.gallarex.R;

/** A one-pixel grey line under each row. */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();

    public SimpleDividerItemDecoration(Context context) {
        paint.setColor(ContextCompat.getColor(context, R.color.BASE_GRAY_STROKE));
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            float y = child.getBottom();
            // The rectangle runs from y - 1 to y, so the line covers the row's own last pixel row,
            // not the gap below it. Because it is drawn in onDrawOver, it sits above the row's
            // content.
            canvas.drawRect(parent.getPaddingLeft(), y - 1, parent.getWidth() - parent.getPaddingRight(), y, paint);
        }
    }
}
