package android.support.v4.media.session;

import android.graphics.Bitmap;

/**
 * The app's own loader of the big images saved in the img folder (its obfuscated build placed it
 * in this package).
 */
public final class ImageFileLoader
{
    private ImageFileLoader()
    {
    }

    /**
     * Loads the big image stored at the given path, or returns null when there is none.
     */
    public static Bitmap loadBitmap(String path)
    {
        return a_2.a(path);
    }
}
