package android.support.v4.media.session;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * The app's own picture and date helper (its obfuscated build placed it in this package).
 */
public final class a_2
{
    /** Days between the day-serial epoch 1899-12-30 and 1970-01-01. */
    private static final double UNIX_EPOCH_SERIAL = 25569;
    private static final double MILLIS_PER_DAY = 86400000;

    private a_2()
    {
    }

    /**
     * Loads the picture stored at the given path, or returns null when there is no such file or
     * it cannot be decoded.
     */
    public static Bitmap a(String path)
    {
        if (path == null || !new File(path).isFile())
        {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Turns epoch milliseconds into the day serial the server uses for dates: days since
     * 1899-12-30, the fraction giving the time of day.
     */
    public static double a(long millis)
    {
        return millis / MILLIS_PER_DAY + UNIX_EPOCH_SERIAL;
    }
}
