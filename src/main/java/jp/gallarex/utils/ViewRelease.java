package jp.gallarex.utils;

import android.view.View;
import android.view.ViewGroup;

/** Detaches the drawables of a view tree from their views when its screen goes away. */
public class ViewRelease {

    public static void unbindDrawables(View view) {
        if (view == null) return;
        if (view.getBackground() != null) view.getBackground().setCallback(null);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) unbindDrawables(group.getChildAt(i));
        }
    }
}
