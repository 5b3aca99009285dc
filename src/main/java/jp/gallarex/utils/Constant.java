package jp.gallarex.utils;

public class Constant {

    /** Side in pixels of the square avatar thumbnails. */
    public static int thumbnailSize() {
        return 200;
    }
}
