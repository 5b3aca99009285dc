package jp.gallarex.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/** Drops the images and backgrounds a view tree holds, so they can be collected. */
public class RecycleUtils {

    public static void recursiveRecycle(View view) {
        if (view == null) return;
        view.setBackground(null);
        if (view instanceof ImageView) ((ImageView) view).setImageDrawable(null);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) recursiveRecycle(group.getChildAt(i));
        }
    }
}
