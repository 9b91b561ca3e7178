package com.welnovio.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Loads the pictures the app stores in its img folder: thumbnails, big images and the profile
 * picture.
 */
public final class ImageUtils
{
    private ImageUtils()
    {
    }

    /**
     * Loads the picture stored at the given path, or returns null when there is no such file or
     * it cannot be decoded.
     */
    public static Bitmap loadBitmap(String path)
    {
        if (path == null || !new File(path).isFile())
        {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }
}
