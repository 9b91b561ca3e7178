/*
 * Shows a list of LocationEntry items passed in the launching intent under "priceListData", bound
 * through PriceAdapter with the price_list_raw row layout. On creation it may also open a notice
 * dialog, controlled by the "price_notice" preference, which the dialog's button turns off only
 * when its checkbox is ticked. Analytics tracking starts in onStart and stops in onStop.
 */
package com.welnovio.app;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;

public class PriceList extends ListActivity {

	//Variables
	private ArrayList<LocationEntry> priceList;
	
	@Override	
    protected void onCreate(Bundle savedInstanceState) {
		
		//Set holo dialog theme
		this.setTheme(R.style.HoloDialog);
		// super.onCreate comes after setTheme because the theme must be in place before the
		// activity builds its window and views.
		super.onCreate(savedInstanceState);
		
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {			
			// The cast is unchecked; when the intent carries no extras the list stays null and is
			// handed to the adapter as is.
			this.priceList = (ArrayList<LocationEntry>) extras.getSerializable("priceListData");
		}
		
		this.setListAdapter(new PriceAdapter(this, this, R.layout.price_list_raw, this.priceList ));
		
		SharedPreferences sharedPrefs =	PreferenceManager.getDefaultSharedPreferences(this);
		// The key defaults to true, so the notice shows until the user ticks the box once.
		boolean showNotice = sharedPrefs.getBoolean("price_notice", true);
		
		if(showNotice) {
			final Dialog dialog = new Dialog(this, R.style.HoloDialog);
			dialog.setContentView(R.layout.important_notice_price);
		    Button dialogButton = (Button) dialog.findViewById(R.id.btNotice);
		    final CheckBox chkAgain = (CheckBox) dialog.findViewById(R.id.chkNotice);
		    dialogButton.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	// Only a ticked box stores false; otherwise the notice returns on the next
		        	// onCreate, which also runs after a configuration change such as rotation.
		        	if (chkAgain.isChecked()) {
						SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(PriceList.this).edit();
						editor.putBoolean("price_notice", false);
						// apply updates the in-memory preferences at once and writes to disk in
						// the background.
						editor.apply();
					}
		            dialog.dismiss();
		        }
		    });

		    dialog.show();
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
