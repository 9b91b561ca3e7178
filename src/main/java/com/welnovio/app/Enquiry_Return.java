/*
 * Enquiry screen for an outbound and a return trip. onCreate reads two display date strings and
 * two numeric dates from the starting intent, shows the strings, and refills the seven text fields
 * from default shared preferences; onPause writes each field back under the same key, so typed
 * text survives leaving and reopening the screen. The Yes button copies the outbound route into
 * the return fields in reverse. The Next menu item passes the numeric dates on to Enquiry_step_2,
 * and Home opens the map display through PinUtils and finishes.
 */
package com.welnovio.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

public class Enquiry_Return extends AppCompatActivity implements View.OnClickListener{

	private Button returnYesButton;
	private TextView selectedDateOneView;
	private TextView selectedDateTwoView;
	
	/**
	 * Display form of the two dates, shown under the PICK UP TIME labels; null until read from the
	 * extras.
	 */
	private String selectedDateOne = null; //presented as string
	private String selectedDateTwo = null;
	
	/**
	 * Numeric form of the same dates, only passed on to Enquiry_step_2 and into the saved state; 0
	 * when missing.
	 */
	private double dateOne = 0;  //presented as double
	private double dateTwo = 0;
	
	private EditText startingPointBegin;
	private EditText destinationBegin;
	private EditText pickupTimeBegin;
	
	private EditText numberOfPersons;
	
	private EditText startingPointReturn;
	private EditText destinationReturn;
	private EditText pickupTimeReturn;
	
	  @Override
	  public void onClick(View v){
	    switch(v.getId())
	    {
	      case R.id.btReturnPointYes:
	    	  // Reverses the outbound route: with start A and destination B, the return start
	    	  // becomes B and the return destination A; the return pickup time is left alone.
	    	  startingPointReturn.setText(destinationBegin.getText());
	    	  destinationReturn.setText(startingPointBegin.getText());
	    	  break;
	    }
	  }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enquiry_set_dual);
		
		// APP BAR
		Toolbar appBar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(appBar);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Enquiry");
		
		try{
       		 Bundle extras = getIntent().getExtras();
       		 // getString gives null for a missing key, and a missing Bundle throws
       		 // NullPointerException, caught below, leaving the fields at null and 0.
       		 selectedDateOne = extras.getString("selectedDateOne");
       		 selectedDateTwo = extras.getString("selectedDateTwo");
       		 dateOne = extras.getDouble("dateOne");
       		 dateTwo = extras.getDouble("dateTwo");
            }
            catch (Exception e) {
		    	e.printStackTrace();
		    }
		
		returnYesButton = (Button) findViewById(R.id.btReturnPointYes);
		returnYesButton.setOnClickListener(this);
		
		String dateOneText = selectedDateOne;
		String dateTwoText = selectedDateTwo;
		
		selectedDateOneView = (TextView) findViewById(R.id.tvselectedDateOne);
		selectedDateTwoView = (TextView) findViewById(R.id.tvselectedDateTwo);
		
		// A null date string is concatenated as the text null.
		selectedDateOneView.setText("PICK UP TIME "+ "\n" + dateOneText);
        selectedDateTwoView.setText("PICK UP TIME "+ "\n" + dateTwoText);
        
        startingPointBegin = (EditText) findViewById(R.id.etStartingPointBegin);
        destinationBegin = (EditText) findViewById(R.id.etDestinationBegin);
        pickupTimeBegin = (EditText) findViewById(R.id.etPickupTimeBegin);
        
        numberOfPersons = (EditText) findViewById(R.id.etNumberOfPersons);
        
        startingPointReturn = (EditText) findViewById(R.id.etStartingPointReturn);
        destinationReturn = (EditText) findViewById(R.id.etDestinationReturn);
        pickupTimeReturn = (EditText) findViewById(R.id.etPickupTimeReturn);
        
        // Puts the cursor in the first field so input starts at the outbound start point.
        startingPointBegin.requestFocus();
        
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        
        // The empty-string default keeps fields empty before the first save; the keys match those
        // written in onPause.
        startingPointBegin.setText(preferences.getString("etStartingPointBegin", ""));
        destinationBegin.setText(preferences.getString("etDestinationBegin", ""));
        pickupTimeBegin.setText(preferences.getString("etPickupTimeBegin", ""));
        
        numberOfPersons.setText(preferences.getString("etNumberOfPersons", ""));
        
        startingPointReturn.setText(preferences.getString("etStartingPointReturn", ""));
        destinationReturn.setText(preferences.getString("etDestinationReturn", ""));
        pickupTimeReturn.setText(preferences.getString("etPickupTimeReturn", ""));
        
        

	}
	
	// Next and Home buttons in the app bar
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			MenuInflater inflater = getMenuInflater();
			super.onCreateOptionsMenu(menu);
			inflater.inflate(R.menu.enquiry_return_menu, menu);
			return true;
		}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		
		// The intent and its dateOne and dateTwo extras are built on every call, whichever item
		// was tapped.
		Intent Enquiry_step_2_Intent = new Intent(Enquiry_Return.this, Enquiry_step_2.class);
		
		Bundle extras = new Bundle();
   		extras.putDouble("dateOne", dateOne);
   		extras.putDouble("dateTwo", dateTwo);
   		Enquiry_step_2_Intent.putExtras(extras);
		
   		switch (item.getItemId()) {
		// Home returns the superclass result; Next and any other item return false.
		case android.R.id.home:
			PinUtils.openMapDisplay(this);
			finish();
			result = super.onOptionsItemSelected(item);
			
			break;
			
		case R.id.enquiry_return_next:
			// No break: control falls into default, which only breaks, so this activity stays open
			// under Enquiry_step_2.
			startActivity(Enquiry_step_2_Intent);
			
		default:
			break;
		}
		return result;
	}
	
	@Override
	protected void onPause() {
		
		super.onPause();
		
		// Saves on every pause, including when Enquiry_step_2 opens, so the next onCreate can
		// restore the text.
		savePreference("etStartingPointBegin",startingPointBegin.getText().toString());
		savePreference("etDestinationBegin",destinationBegin.getText().toString());
		savePreference("etPickupTimeBegin",pickupTimeBegin.getText().toString());
		
		savePreference("etNumberOfPersons",numberOfPersons.getText().toString());
		
		savePreference("etStartingPointReturn",startingPointReturn.getText().toString());
		savePreference("etDestinationReturn",destinationReturn.getText().toString());
		savePreference("etPickupTimeReturn",pickupTimeReturn.getText().toString());
		
	}
	
	private void savePreference(String name, String value)
	{
	    // Each call opens its own editor; apply() updates the in-memory values at once and writes
	    // to disk in the background.
	    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
	    editor.putString(name, value);
	    editor.apply();
	}
	
	 @Override
     protected void onSaveInstanceState(Bundle savedInstanceState) {
     super.onSaveInstanceState(savedInstanceState);
     
     // Stored under the same keys as the intent extras.
     savedInstanceState.putString("selectedDateOne",selectedDateOne);
     savedInstanceState.putString("selectedDateTwo",selectedDateTwo);
     
     savedInstanceState.putDouble("dateOne",dateOne);
     savedInstanceState.putDouble("dateTwo",dateTwo);
	 }
	 
	 @Override
	 public void onStart() {
	   super.onStart();
	   // Paired with activityStop in onStop for EasyTracker.
	   EasyTracker.getInstance(this).activityStart(this);
	 }
	 
	 @Override
	 protected void onStop() {
	   super.onStop();
	   EasyTracker.getInstance(this).activityStop(this);
	 }
	 
}
