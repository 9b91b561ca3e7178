/*
 * Shows a two-way currency conversion for an amount that is typed or picked from presets, using
 * rates loaded at creation. onCreate takes the rate array from the application's program data,
 * reading a stored file when slot 15 is empty. It then builds the spinners in initViews and
 * restores the last amount and currency positions. Text edits and spinner selections all lead to
 * updateConversion, which indexes the parallel rateValues array with the two stored positions.
 * onPause writes the preferences and onResume reads them back, while onStart and onStop pair the
 * analytics and app-indexing start and end calls.
 */
package com.welnovio.app;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class Converter extends DrawerActivity implements TextWatcher {
	private TextView dateView;
	/**
	 * Shared by every instance because it is static. It is set from program data slot 15 in
	 * onCreate and must be assigned before initViews runs, since initViews reads its length.
	 */
	private static CurrencyRate[] rates;
	/**
	 * Parallel to rates and to the currency spinner lists: index i holds rates[i].rate, so a
	 * spinner position can index it directly.
	 */
	private static Double[] rateValues;
	private TextView firstResult;
	private TextView secondResult;
	private Spinner firstCurrencySpinner;
	private Spinner secondCurrencySpinner;
	Spinner amountSpinner;
	EditText amountEdit;
	private Double amount;
	/**
	 * These two positions change only in the currency spinner listeners, and updateConversion uses
	 * them as indexes into rateValues.
	 */
	int firstPosition = 0;
	int secondPosition = 0;
	private byte[] fileData = null;
	private Object[] appData = null;
	/**
	 * Numeric twin of the amount spinner's items. Position 0 is the "-" entry and is matched here
	 * by 0, and positions 1 to 9 hold 1 to 1000.
	 */
	private final int[] amountValues = new int[] {0,1,5,10,20,50,100,200,500,1000};
	static final Integer[] flagIcons = new Integer[] {R.drawable.hrk, R.drawable.aud, R.drawable.cad, R.drawable.czk, R.drawable.dkk, R.drawable.huf, R.drawable.jpy, R.drawable.nok, R.drawable.sek, R.drawable.chf, R.drawable.gbp, R.drawable.usd, R.drawable.eur, R.drawable.pln};
	/**
	 * Holds the name and URI of the app-indexing view action. onStart fills them, and onStop reads
	 * them to end the same action.
	 */
	private CurrencyItem indexInfo = new CurrencyItem(this, (byte) 0);
	private GoogleApiClient apiClient;

	private void savePreference(String key, String value) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this); 
		SharedPreferences.Editor editor = settings.edit();  
		editor.putString(key, value);  
		editor.apply();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getLayoutInflater().inflate(R.layout.converter, (ViewGroup) findViewById(R.id.frame));
		getSupportActionBar().setTitle("Converter");
    	apiClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();		
		Uri appLinkData = getIntent().getData();
		
		// When opened through the app link, run the task and wait for it
	    if (appLinkData != null && appLinkData.toString().equals("welnovio://converter")) {
			try {
				// get() blocks onCreate until the task finishes. An interruption or a task failure
				// is only printed, and creation goes on.
				new ServerSyncTask(Converter.this).execute().get();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
	    }
		
		appData = new Object[] {rates};
		
		GlobalVariables globalVariables = (GlobalVariables) getApplicationContext();
		appData = globalVariables.getProgramData();
		// Loading data from file if global variable is not filled
		if (appData[15] == null) {
		    try {
		    	File dataFile = getBaseContext().getFileStreamPath("programData.dat");
		        // A missing file has length 0, so fileData becomes an empty array before
		        // FileInputStream throws. That empty array is what loadProgramData then receives.
		        fileData = new byte[(int) dataFile.length()];
		        DataInputStream dis = new DataInputStream(new FileInputStream(dataFile));
		        dis.readFully(fileData);
		        dis.close();
		    } catch (FileNotFoundException e) {
		        e.printStackTrace();
		    } catch (IOException e) {
		        e.printStackTrace();
		    }
		    			
			globalVariables.loadProgramData(fileData);
			appData = globalVariables.getProgramData();
		}
		rates = (CurrencyRate[]) appData[15];		
		// The order matters here: initViews needs rates, and restorePreferences needs the views
		// and adapters that initViews creates.
		initViews();
		restorePreferences();

		// Converting the serial day number (days since 1899-12-30) to a Java date
		double x = rates[0].date;
		// 25569 is the day count from that serial epoch to 1970-01-01. For example, x = 25570.5
		// gives 1.5 × 86400000 = 129600000 ms, which is noon on 1970-01-02 UTC.
		long y = Math.round((x-25569)*86400000);
		Date d = new Date();
		d.setTime(y);
		Format dateFormat = DateFormat.getMediumDateFormat(this);
		String date = dateFormat.format(d);
		dateView.setText(date);
		amountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Position 0 is the "-" entry and leaves the typed amount alone. Any other pick
				// replaces the field's text, and that edit fires onTextChanged and a
				// recalculation.
				if (arg2 != 0) {
					String value = amountSpinner.getSelectedItem().toString();
					amountEdit.setText("");
					amountEdit.append(value);
				} 
			} 
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {} 
		});   
		firstCurrencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The picked position is stored before recalculating because updateConversion
				// reads this field, not the spinner.
				firstPosition = arg2;
				updateConversion();
			} 
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {} 
		});   
		secondCurrencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				secondPosition = arg2;
				updateConversion();
			} 
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {} 
		});   
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);	}
	
	private void initViews() {	
		firstResult = (TextView) findViewById(R.id.tvFirstCalculated);
		secondResult = (TextView) findViewById(R.id.tvSecondCalculated);		
		dateView = (TextView) findViewById(R.id.tvDate);
		amountSpinner = (Spinner) findViewById(R.id.spAmaunt);
		firstCurrencySpinner = (Spinner) findViewById(R.id.spFirstCurrency);
		secondCurrencySpinner = (Spinner) findViewById(R.id.spSecondCurrency);
		amountEdit = (EditText) findViewById(R.id.etAmaunt);
		amountEdit.addTextChangedListener(this);
		List<String> list = new ArrayList<String>();

		ArrayList<String> baseitems = new ArrayList<String>();
		// These labels line up one-for-one with amountValues, with "-" in the place of 0.
		Collections.addAll(baseitems,"-","1","5","10","20","50","100","200","500","1000");
			
		rateValues = new Double[rates.length];
		// Names and rateValues are filled in the same loop, so spinner position i and
		// rateValues[i] refer to the same rate.
		for (int i = 0; i < rates.length; i++) {
			rateValues[i] = rates[i].rate;
			list.add(rates[i].name);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, baseitems);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		firstCurrencySpinner.setAdapter(new CurrencyAdapter(this, list, this));
		secondCurrencySpinner.setAdapter(new CurrencyAdapter(this, list, this));
		amountSpinner.setAdapter(adapter);

	}
	
	final void updateConversion() {
		DecimalFormat df = new DecimalFormat("#.##");
		String firstCurLong = firstCurrencySpinner.getSelectedItem().toString();
		String secondCurLong = secondCurrencySpinner.getSelectedItem().toString();
		String strAmount = amountEdit.getText().toString();
		try {
			amount = Double.parseDouble(strAmount);
			// Resetting to position 0 first makes an amount that matches no preset show "-". The
			// loop then moves the spinner to a matching preset: for example, 50.0 equals
			// amountValues[5] and selects "50".
			amountSpinner.setSelection(0);
			int index = amountSpinner.getSelectedItemPosition();
			// This selects the preset that matches the typed amount. The output lines share the
			// loop's block, so the result text is written once for every preset.
			for (int i = 0; i < amountValues.length; i++) {				
				if (amount == amountValues[i] && index != i) {
					amountSpinner.setSelection(i);
					
				} 
			// Worked example with rateValues 1.0 for the first currency, 0.5 for the second and an
			// amount of 10: first = 10 × 1.0 / 0.5 = 20, and second = 10 × 0.5 / 1.0 = 5. "#.##"
			// prints at most two decimals, so 3.14159 shows as 3.14 and 2.0 shows as 2.
			double firstCalculated = amount * rateValues[firstPosition] / rateValues[secondPosition];
			double secondCalculated = amount * rateValues[secondPosition] / rateValues[firstPosition];

			firstResult.setText(strAmount + " " + firstCurLong + " = " + df.format(firstCalculated) + " " + secondCurLong);
			secondResult.setText(strAmount + " " + secondCurLong + " = " + df.format(secondCalculated) + " " + firstCurLong);
			}
		} catch (NumberFormatException e) {
			// Reached for text that is not a valid double, such as "." alone. The result lines
			// keep their previous text.
			Toast.makeText(getApplicationContext(), "Invalid number format", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void restorePreferences() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this); 
		// Setting the text fires onTextChanged, so this recalculates with whatever firstPosition
		// and secondPosition hold at that moment. The defaults are amount "0", first position 0
		// and second position 12.
		amountEdit.setText(settings.getString("amaunt", "0"));
		firstCurrencySpinner.setSelection(Integer.parseInt(settings.getString("firstCurrency", "0")));
		secondCurrencySpinner.setSelection(Integer.parseInt(settings.getString("secondCurrency", "12")));	
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Every change recalculates, a deletion too. An emptied field clears both result lines.
		if (s.length() != 0) {
			updateConversion();
		} else {
			firstResult.setText("");
			secondResult.setText("");
		}
	}

	@Override
	public void afterTextChanged(Editable s) {}

	@Override
	public void onStart() {
		super.onStart();
		apiClient.connect();
		// App Indexing
    	indexInfo.name = "Currency converter";
    	indexInfo.uri = Uri.parse("android-app://com.welnovio.app/welnovio/converter/");
        Action viewAction = Action.newAction(Action.TYPE_VIEW, indexInfo.name, null, indexInfo.uri);
        AppIndex.AppIndexApi.start(apiClient, viewAction);	
		EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Positions are stored as decimal strings so that restorePreferences can read them back
		// with Integer.parseInt.
		savePreference("firstCurrency", Integer.toString(firstCurrencySpinner.getSelectedItemPosition()));
		savePreference("secondCurrency",Integer.toString(secondCurrencySpinner.getSelectedItemPosition()));
		savePreference("amaunt", amountEdit.getText().toString());
	}

	@Override
	protected void onResume() {
		super.onResume();
		restorePreferences();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
		// App Indexing
	    if (indexInfo.name != null || indexInfo.uri != null) {
	        Action viewAction = Action.newAction(Action.TYPE_VIEW, indexInfo.name, null, indexInfo.uri);
	        AppIndex.AppIndexApi.end(apiClient, viewAction);    	
	    }
		if (apiClient.isConnected()) {
			apiClient.disconnect();
		}
	}	

}
