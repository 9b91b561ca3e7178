/*
 * Start screen that shows a spinner and starts ProgramDataTask to fetch the program data, but only
 * when external storage is mounted and Google Play services are available. The static helpers and
 * removeStaleEntries take the page as context for that work. They report whether a status is
 * supported, record when data arrived, give the starting session id and delete cached images whose
 * versions changed. The screen finishes itself on pause, so it is never returned to.
 */
package com.welnovio.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.Socket;
import java.util.ArrayList;

/**
 * Intro screen with a loading indicator; starts loading the program data.
 */
public class Intro_Start_Page extends Activity
{
    /**
     * Static and set in onCreate with a trailing separator, so a record's file name is appended
     * directly.
     */
    private static String imageDir;

    private SharedPreferences prefs;
    private int retries = 0;
    SharedPreferences.Editor prefsEditor;
    Socket socket = null;
    DataOutputStream outputStream = null;
    DataInputStream inputStream = null;

    Object[] data = null;
    TrackSegment[] trackSegments = null;
    ItemRecord[] itemRecords = null;
    byte[] bytes = null;

    /**
     * Deletes the cached image files of the given type and id whose version differs.
     */
    private void removeStaleFiles(int type, int itemId, int version)
    {

        GlobalVariables globalVars = (GlobalVariables) this.getApplicationContext();
        ArrayList<ImageRecord> savedItems = globalVars.getSavedItems();

        // Walks backwards so removing index i does not shift entries still to be checked: with
        // three records, removing index 1 still leaves index 0 to visit next.
        for (int i = savedItems.size() - 1; i >= 0; i--)
        {
            // A record is stale when its type and id match but its image version differs from the
            // current one.
            if (savedItems.get(i).type == type && savedItems.get(i).itemId == itemId && savedItems.get(i).imageVersion != version)
            {
                new File(imageDir + savedItems.get(i).fileName).delete();
                globalVars.removeSavedItem(i);
            }
        }
    }

    static boolean isVersionSupported(Intro_Start_Page page, int status)
    {
        // Every status except 5 counts as supported.
        return status != 5;
    }

    /**
     * Stores the current time as the moment the data was acquired.
     */
    static void saveTimeOfDataAcquired(Intro_Start_Page page)
    {
        long currentTimeMillis = System.currentTimeMillis();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(page).edit();
        editor.putLong("timeOfDataAcquired", currentTimeMillis);
        editor.apply();
    }

    static int initialSessionId(Intro_Start_Page page)
    {
        return 0;
    }

    /**
     * Removes cached images whose versions no longer match the given items.
     */
    public final void removeStaleEntries(TrackSegment yachtSearchEntries[], ItemRecord boats[])
    {
        for (int i = 0; i < yachtSearchEntries.length; i++ )
        {
            // Segments use image types 12 and 13 for their first and second images, and boats use
            // 23 and 24.
            removeStaleFiles(12, yachtSearchEntries[i].id, yachtSearchEntries[i].firstImageVersion);
            removeStaleFiles(13, yachtSearchEntries[i].id, yachtSearchEntries[i].secondImageVersion);
        }

        for (int j = 0; j < boats.length; j++ )
        {
            removeStaleFiles(24, boats[j].id, boats[j].secondImageVersion);
            removeStaleFiles(23, boats[j].id, boats[j].firstImageVersion);
        }
    }

    /**
     * Called when this activity is created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro_start_page);

        CircularProgressView progressView = (CircularProgressView) findViewById(R.id.progress_view);
        progressView.startAnimation();

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();

        String state = Environment.getExternalStorageState();

        // Without mounted storage there is no image directory, so a toast is shown and the screen
        // closes without loading.
        if (!Environment.MEDIA_MOUNTED.equals(state))
        {
            CharSequence text = getResources().getString(R.string.NotMounted);
            int duration = Toast.LENGTH_LONG;

            Toast toast = Toast.makeText(getApplicationContext(), text, duration);
            toast.show();
            finish();
        }
        else
        {
            imageDir = this.getExternalFilesDir("img").getPath() + File.separator;

            int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());

            boolean servicesAreAvailable = false;

            if (status == ConnectionResult.SUCCESS)
            {
                servicesAreAvailable = true;
            }
            else
            {
                if (status == ConnectionResult.SERVICE_MISSING ||
                        status == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED ||
                        status == ConnectionResult.SERVICE_DISABLED)
                {
                    // Resolvable problems show the Play services dialog with request code 1; other
                    // failures start nothing.
                    Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this, 1);
                    dialog.show();
                }
            }

            if (servicesAreAvailable == true)
            {
                // Only reached when Play services report success.
                new ProgramDataTask(this).execute();
            }
        }
    }

    /**
     * Called when this activity is being destroyed.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Finishing on pause means leaving this screen ends it instead of keeping it on the back
        // stack.
        System.gc();
        finish();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
    }
}
