/*
 * Main settings screen, shown as a dialog, that keeps the currency and units summaries in step
 * with their chosen entries while it is in the foreground. onClick signs the user out of Google:
 * it returns revokeGoogle to the caller, clears the name and email keys that the enquiry form and
 * GlobalVariables use, and sets isGPlusConnected to false.
 */
package com.welnovio.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.Toast;

public class MainSettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener
{

    /**
     * Read the specified key from shared preferences variables.
     */
    private String getPref(String key)
    {
        // Missing keys read as empty strings.
        return PreferenceManager.getDefaultSharedPreferences(this).getString(key, "");
    }

    /**
     * Shows the selected currency and units as summaries.
     */
    private void updateSummaries()
    {
        ListPreference listPref = (ListPreference) findPreference("currency");
        // getEntry gives the label of the stored value, so the summary shows the label, not the
        // stored value.
        listPref.setSummary(listPref.getEntry());

        listPref = (ListPreference) findPreference("units");
        listPref.setSummary(listPref.getEntry());
    }

    /**
     * Write the specified key and value as a shared preferences string .
     */
    private void putPref(String fieldName, String fieldValue)
    {
        SharedPreferences.Editor prefsEditor;
        prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        prefsEditor.putString(fieldName, fieldValue);
        prefsEditor.apply();
    }

    /**
     * Revokes Google access and clears the stored user data.
     */
    @Override
    public void onClick(View v)
    {
        // The clicked sign-out control is disabled at the end.
        View googlePlusSignOut = v;

        Intent resultIntent = new Intent();
        resultIntent.putExtra("revokeGoogle", true);
        // The result is set first, so the caller sees revokeGoogle even if the screen closes right
        // after.
        setResult(RESULT_OK, resultIntent);

        // With nothing stored this is a space followed by a line break.
        String userData = getPref("nameFirst") + " " + getPref("nameLast") + "\n" + getPref("email");
        Toast.makeText(getApplicationContext(), "Google access has been revoked \nUser data :\n" + userData + "\ndeleted from SeaHarbor !", Toast.LENGTH_SHORT).show();

        // Emptied rather than removed, so readers get "" just as for a missing key.
        putPref("nameFirst", "");
        putPref("nameLast", "");
        putPref("email", "");

        Boolean isGPlus = false;

        SharedPreferences.Editor prefsEditor;
        prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        prefsEditor.putBoolean("isGPlusConnected", isGPlus);
        prefsEditor.apply();

        // Disabling the control stops a second click from repeating the toast and result.
        googlePlusSignOut.setEnabled(false);
    }

    @Override
    public void onContentChanged()
    {
        super.onContentChanged();
    }

    /**
     * Displays this activity on the screen when it is created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Set before super.onCreate so the dialog style applies.
        setTheme(R.style.HoloDialog);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        if (extras != null)
        {
            extras.getBoolean("logedWithGooglePlus", false);
        }

        addPreferencesFromResource(R.xml.main_setup);

        getListView();
        // Sets the initial summaries, since the change listener is only registered in onResume.
        updateSummaries();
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

        // Paired with onResume so the listener is only active while the screen is in the
        // foreground.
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
        updateSummaries();
    }
}
