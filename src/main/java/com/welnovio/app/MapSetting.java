/*
 * Map settings screen, shown as a dialog, that lists only the layer check boxes relevant to the
 * map type passed in the typeOfMap extra. The preference framework stores each change. The first
 * change seen while the screen is in the foreground sets a result with refreshMap true, so the
 * caller can redraw the map.
 */
package com.welnovio.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.View;

import com.google.analytics.tracking.android.EasyTracker;

/**
 * Map settings screen. Sends a result to the calling screen when a setting changed so the map
 * can be refreshed.
 */
public class MapSetting extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener
{
    /**
     * Map type from the intent; it is 0 when the extra or the extras are missing.
     */
    private int mapType = 0;
    /**
     * Makes sure the result is set only once; later changes leave it as is.
     */
    private boolean changed = false;

    /**
     * Closes the map settings screen.
     */
    @Override
    public void onClick(View view)
    {
        finish();
    }

    @Override
    public void onContentChanged()
    {
        super.onContentChanged();
    }

    /**
     * Displays the map settings, hiding those that do not apply to the given map type.
     */
    @SuppressWarnings("unused")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        CheckBoxPreference seataxi, landTransfers, regions, ports, airports, showBlankPins;
        PreferenceScreen mapsettings;
        setTheme(R.style.HoloDialog);
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.mapsetting);

        try
        {
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();

            // getInt returns 0 for a missing key, and null extras throw into the catch, so both
            // cases fall back to type 0.
            mapType = extras.getInt("typeOfMap");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        mapsettings = (PreferenceScreen) this.findPreference("mapsettings");

        seataxi = (CheckBoxPreference) findPreference("seataxi");
        landTransfers = (CheckBoxPreference) findPreference("landtransfers");
        regions = (CheckBoxPreference) findPreference("regions");
        ports = (CheckBoxPreference) findPreference("ports");
        airports = (CheckBoxPreference) findPreference("airports");
        showBlankPins = (CheckBoxPreference) findPreference("showBlankPins");

        // Types 1, 3 and 4 remove all six boxes; type 0 drops only seataxi and landtransfers; type
        // 2 keeps seataxi, landtransfers and airports. Any other value removes nothing.
        switch (mapType)
        {
            case 0:
                mapsettings.removePreference(seataxi);
                mapsettings.removePreference(landTransfers);
                break;
            case 1:
                mapsettings.removePreference(regions);
                mapsettings.removePreference(ports);
                mapsettings.removePreference(airports);
                mapsettings.removePreference(seataxi);
                mapsettings.removePreference(landTransfers);
                mapsettings.removePreference(showBlankPins);
                break;
            case 2:
                mapsettings.removePreference(regions);
                mapsettings.removePreference(ports);
                mapsettings.removePreference(showBlankPins);
                break;
            case 3:
                mapsettings.removePreference(seataxi);
                mapsettings.removePreference(landTransfers);
                mapsettings.removePreference(regions);
                mapsettings.removePreference(ports);
                mapsettings.removePreference(airports);
                mapsettings.removePreference(showBlankPins);
                break;
            case 4:
                mapsettings.removePreference(seataxi);
                mapsettings.removePreference(landTransfers);
                mapsettings.removePreference(regions);
                mapsettings.removePreference(ports);
                mapsettings.removePreference(airports);
                mapsettings.removePreference(showBlankPins);
                break;
        }
    }

    /**
     * Called when this activity is paused.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        PreferenceScreen screen = getPreferenceScreen();
        SharedPreferences sharedPreferences = screen.getSharedPreferences();

        // The listener is only active between onResume and onPause, so changes made elsewhere do
        // not set the result.
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Called when this activity is resumed.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        PreferenceScreen screen = getPreferenceScreen();
        SharedPreferences sharedPreferences = screen.getSharedPreferences();
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        if (!changed)
        {
            // Once set, the result stays even if the user later changes the setting back.
            changed = true;
            Intent resultIntent = new Intent();
            resultIntent.putExtra("refreshMap", changed);
            setResult(RESULT_OK, resultIntent);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Analytics start and stop are paired with the screen's visible lifetime.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
}
