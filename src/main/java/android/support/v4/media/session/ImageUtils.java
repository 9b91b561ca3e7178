package android.support.v4.media.session;

import android.graphics.Bitmap;

/**
 * The app's own thumbnail loader (its obfuscated build placed it in this package).
 */
public final class ImageUtils
{
    private ImageUtils()
    {
    }

    /**
     * Loads the thumbnail stored at the given path, or returns null when there is none.
     */
    public static Bitmap loadBitmap(String path)
    {
        return a_2.a(path);
    }
}
