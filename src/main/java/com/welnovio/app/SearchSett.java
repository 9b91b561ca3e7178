/*
 * Presents the search filter preferences from the searchsett XML as a dialog-themed screen, with
 * each of the four list preferences showing its chosen label as its summary. Summaries are filled
 * once in onCreate and then refreshed by onSharedPreferenceChanged, which is registered only
 * between onResume and onPause. The first preference change sets an OK result carrying
 * refreshMap=true, which reaches the caller when the screen finishes. A stored units value of "1"
 * swaps the boat length labels before the summaries are read.
 */
package com.welnovio.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;

import com.google.analytics.tracking.android.EasyTracker;

public class SearchSett extends PreferenceActivity implements OnSharedPreferenceChangeListener, OnClickListener{

	/**
	 * Guards the result so it is set once per activity instance; nothing resets it to false.
	 */
	private boolean refreshMap = false;
	
	@Override
	public void onClick(View v) {
		finish();
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		//Set holo dialog theme
		this.setTheme(R.style.HoloDialog);
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.searchsett);
		
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		// Units is kept as a string by its list preference, with "0" used when nothing is stored;
		// case 0 keeps the labels from the XML.
		int units = Integer.parseInt(sharedPref.getString("units", "0"));
		
		switch(units) {
			case 0:
				break;
			case 1:
				CharSequence[] imperialLengthEntries = {"No limit", "< 27", "27-34", "34-40", "40-47", "47-53", "53-67", "67+"};
				ListPreference boatLenghtImperial = (ListPreference) findPreference("boatlenght");
				// Only the display labels change, not the stored values; getEntry maps a stored
				// value to a label by its position among the entry values, so this array must line
				// up with them.
				boatLenghtImperial.setEntries(imperialLengthEntries);
				break;

		}
		
		ListPreference boatTypePreference = (ListPreference) findPreference("boattype");
		// The change listener only fires on later edits, so the current choice is copied into each
		// summary here; getEntry is null when the stored value matches no entry value.
		boatTypePreference.setSummary(boatTypePreference.getEntry());
		
		ListPreference boatLengthPreference = (ListPreference) findPreference("boatlenght");
		boatLengthPreference.setSummary(boatLengthPreference.getEntry());
		
		ListPreference cabinsPreference = (ListPreference) findPreference("cabins");
		cabinsPreference.setSummary(cabinsPreference.getEntry());
		
		ListPreference maxPricePreference = (ListPreference) findPreference("maxprice");
		maxPricePreference.setSummary(maxPricePreference.getEntry());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and removed in onPause, so summaries update only while the screen is in
		// front.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		
				if(!refreshMap) {
					refreshMap = true;
					
					//Define intent with results
					Intent refreshMapIntent = new Intent();
					//Pass the refresh flag
					refreshMapIntent.putExtra("refreshMap", refreshMap);
					// The activity keeps running; this result is delivered when it finishes,
					// whether through onClick or the back key.
					setResult(RESULT_OK, refreshMapIntent);
				}
		
			 
				// Keys other than these four only trigger the refresh result above.
				if (key.equals("boattype")) {
					ListPreference boatTypePreference = (ListPreference) findPreference(key);
					boatTypePreference.setSummary(boatTypePreference.getEntry());
				}
				
				if (key.equals("boatlenght")) {
					ListPreference boatTypePreference = (ListPreference) findPreference(key);
					boatTypePreference.setSummary(boatTypePreference.getEntry());
				}
				
				if (key.equals("cabins")) {
					ListPreference boatTypePreference = (ListPreference) findPreference(key);
					boatTypePreference.setSummary(boatTypePreference.getEntry());
				}
				
				if (key.equals("maxprice")) {
					ListPreference boatTypePreference = (ListPreference) findPreference(key);
					boatTypePreference.setSummary(boatTypePreference.getEntry());
				}
				
					
			}
	
	
	@Override
    public void onStart() {

        super.onStart();

        // Start the analytics tracking
        EasyTracker.getInstance(this).activityStart(this);

    }
		
	@Override
    protected void onStop() {

      super.onStop();

      // Stop the analytics tracking
      EasyTracker.getInstance(this).activityStop(this);
    }
	
	
}
