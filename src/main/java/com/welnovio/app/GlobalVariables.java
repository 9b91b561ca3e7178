/*
 * Holds application-wide state that the activities read and write through getters and setters:
 * parsed program data, data status, login and profile details, cached image records, a shared disk
 * cache, the server index and a timestamp. onCreate runs once per process before any activity. It
 * configures the shared image loader, wipes the cache directory and loads the profile image. It
 * lists cached images only when external storage is mounted, then restores login, name and email
 * from preferences, configures the Facebook library, and finally opens the disk cache in the
 * just-cleared cache directory.
 */
package com.welnovio.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.facebook.login.DefaultAudience;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class GlobalVariables extends Application
{

    /**
     * Static so code without the application object can reach it; it stays null if opening the
     * cache fails.
     */
    public static DiskCache diskCache;

    /**
     * Stays null unless external storage was mounted in onCreate.
     */
    private ArrayList<ImageRecord> savedItems;

    private Waypoint[] waypoints = null;
    private Marker2[] markers = null;
    private Polygon[] polygons = null;
    private SharedPreferences prefs;
    private int serverIndex = 0;
    private Bitmap profileImage;
    private long timestamp = 0;
    /**
     * Sixteen slots; loadProgramData replaces the whole array, and slot 13 holds the weather stations.
     */
    private Object[] programData = new Object[] { null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null };
    private String fullName, email, profileImagePath;
    /**
     * Enquiry_step_2 treats 0 as program data not yet loaded.
     */
    private Integer dataStatusValue = 0;
    private boolean loggedIn = false;

    /**
     * Delete the specified file or directory and its sub-directories.
     */
    private static boolean deleteRecursive(File file)
    {
        // Depth-first: children are deleted before their directory, and the first failed child
        // returns false at once, leaving the rest in place.
        boolean success = false;
        if (file != null && file.isDirectory())
        {
            String[] children = file.list();
            for (int i = 0; i < children.length; i++)
            {
                success = deleteRecursive(new File(file, children[i]));
                if (!success)
                {
                    return false;
                }
            }
        }
        // Reached for plain files and for directories once emptied; this delete's result is the
        // method's result.
        success = file.delete();
        return success;
    }

    public final ArrayList<ImageRecord> getSavedItems()
    {
        return savedItems;
    }

    public final void removeSavedItem(int i)
    {
        savedItems.remove(i);
    }

    public final void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }

    public final void setProfileImage(Bitmap profileImage)
    {
        this.profileImage = profileImage;
    }

    public final void addSavedItem(ImageRecord item)
    {
        savedItems.add(item);
    }

    public final void setDataStatus(Integer dataStatus)
    {
        dataStatusValue = dataStatus;
    }

    public final void setFullName(String fullName)
    {
        this.fullName = fullName;
    }

    public final void setLoggedIn(boolean loggedIn)
    {
        this.loggedIn = loggedIn;
    }

    public final void loadProgramData(byte[] data)
    {
        // Replaces the whole array with the parser's result, so a setWeatherStations call made
        // before this is lost.
        programData = new ChartFileParser().loadAll(data, this);
    }

    public final void setWeatherStations(Chart[] charts)
    {
        // Writes into whichever array is current, so after loadProgramData it changes the parser's
        // array.
        programData[13] = charts;
    }

    public final void setServerIndex(int serverIndex)
    {
        this.serverIndex = serverIndex;
    }

    public final void setEmail(String email)
    {
        this.email = email;
    }

    public final boolean isLoggedIn()
    {
        return loggedIn;
    }

    public final Object[] getProgramData()
    {
        return programData;
    }

    public final String getFullName()
    {
        return fullName;
    }

    public final String getEmail()
    {
        return email;
    }

    /**
     * Returns the profile image, or the default social login image when not logged in.
     */
    public final Bitmap getProfileImage()
    {
        Bitmap bmt = null;

        // Falls back when no image was loaded or the user is logged out, decoding the resource
        // again on each call.
        if (profileImage == null || loggedIn == false)
        {
            bmt = BitmapFactory.decodeResource(getResources(), R.drawable.social_login);

        }
        else
        {
            bmt = profileImage;
        }

        return bmt;
    }

    public final int getServerIndex()
    {
        return serverIndex;
    }

    public final Integer getDataStatus()
    {
        return dataStatusValue;
    }

    /**
     * Opens a 10 MB disk cache in the cache directory.
     */
    public final void initDiskCache()
    {
        try
        {
            File cache = this.getCacheDir();
            // 10 * 1024 * 1024 = 10485760 bytes, with app version 1.
            diskCache = DiskCache.open(new File(cache.getAbsolutePath()), 1, 10 * 1024 * 1024);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public final long getTimestamp()
    {
        return timestamp;
    }

    /**
     * Called when this class is created.
     */
    @Override
    public void onCreate()
    {
        super.onCreate();

        Context context = getApplicationContext();

        // Images are queued LIFO, so the most recent request loads first; only one size per image
        // is kept in memory, and disk files get MD5 names.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(3).denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs().build();
        ImageLoader.getInstance().init(config);

        try
        {
            File dir = this.getCacheDir();
            if (dir != null && dir.isDirectory())
            {
                // Deletes the cache directory itself along with its contents on every start;
                // errors are ignored so startup continues.
                deleteRecursive(dir);
            }
        }
        catch (Exception ignore)
        {
        }

        String state = Environment.getExternalStorageState();
        // Without external storage there is no folder, so no profile image is loaded.
        File imgDir = this.getExternalFilesDir("img");
        profileImagePath = imgDir == null ? null : imgDir.getPath() + File.separator + "profile.png";
        profileImage = ImageUtils.loadBitmap(profileImagePath);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        if (Environment.MEDIA_MOUNTED.equals(state))
        {
            savedItems = PinUtils.listCachedImages(this);
        }

        // Logged in when either social login flag is set.
        loggedIn = prefs.getBoolean("g_plus_logged", false) || prefs.getBoolean("f_book_logged", false);
        // With no stored names this gives a single space.
        fullName = prefs.getString("nameFirst", "") + " " + prefs.getString("nameLast", "");
        email = prefs.getString("email", "");

        Permission[] permissions = new Permission[] { Permission.EMAIL };

        SimpleFacebook.setConfiguration(new SimpleFacebookConfiguration.Builder().setAppId("YOUR_FACEBOOK_APP_ID").setNamespace("your_app_namespace").setPermissions(permissions).setDefaultAudience(DefaultAudience.FRIENDS)
                .setAskForAllPermissionsAtOnce(false).build());

        // Runs last, after the cache directory was cleared, so the wipe above cannot remove the
        // new cache's files.
        initDiskCache();
    }
}
