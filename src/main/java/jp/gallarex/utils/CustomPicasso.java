package jp.gallarex.utils;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * One Picasso for the application. Built with Picasso.Builder, since Picasso.get() needs a
 * ContentProvider that this build does not merge.
 */
public class CustomPicasso {

    private static Picasso picasso;
    private static Context picassoContext;

    public static synchronized Picasso getImageLoader(Context context) {
        Context app = context.getApplicationContext();
        if (picasso == null || picassoContext != app) {
            picasso = new Picasso.Builder(app).build();
            picassoContext = app;
        }
        return picasso;
    }
}
