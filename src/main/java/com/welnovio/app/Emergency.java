package com.welnovio.app;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.google.analytics.tracking.android.EasyTracker;

/**
 * Drawer screen that lists sea search and rescue contacts for three countries.
 */
public class Emergency extends DrawerActivity {

	// List of country names
    private static String croatiaName = "Croatia\nSearch & Rescue";
    private static String montenegroName = "Montenegro\nSearch & Rescue";
    private static String sloveniaName = "Slovenia\nSearch & Rescue";
    
    private static String croatiaDescription = "Search and rescue at sea\nTel: +385-112\ne-mail: mrcc@pomorstvo.hr\nMMSI: 002387010\nVHF channel: 16";
    private static String montenegroDescription = "Search and rescue at sea\nTel: +382-30-313088\ne-mail: barradio@msd-ups.org\nMMSI: 0022620001\nVHF channel: 16";
    private static String sloveniaDescription = "Search and rescue at sea\nTel: +386-5-6632108\ne-mail: koper.mrcc@gov.si\nMMSI: 002780200\nVHF channel: 16";
 
    /**
     * The names, phoneNumbers, descriptions and flagImages arrays are parallel and indexed by the
     * same position. Any addition or reordering must be applied to all four.
     */
    final static String[] names = new String[] { croatiaName, montenegroName, sloveniaName };
    
    /**
     * The tel: URIs are international numbers with spaces, and each one must match its country's
     * entry in descriptions.
     */
    final static String[] phoneNumbers = new String[] {"tel:+385 112", "tel:+382 30 313 088", "tel:+386 5 6632 108"};
    
    final static String[] descriptions = new String[] { croatiaDescription, montenegroDescription, sloveniaDescription};
    
    final static int[] flagImages = new int[] { R.drawable.croatia_emergency, R.drawable.montenegro_emergency, R.drawable.slovenia_emergency };
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The superclass sets the drawer layout and toolbar before the fragment is placed.
		super.onCreate(savedInstanceState);
		// No Layout, insted a list fragment
		
        EmergencyListFragment list = new EmergencyListFragment();

        // Execute a transaction, replacing any existing
        // fragment with this one inside the frame.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The list goes into the drawer's content frame, below the toolbar.
        fragmentTransaction.replace(R.id.frame, list);
        // The commit is asynchronous, so the fragment is not yet attached when onCreate returns.
        fragmentTransaction.commit();
        
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		return super.onOptionsItemSelected(item);
	}
	
	
	@Override
	public void onStart() {
	  super.onStart();
	  EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	protected void onStop() {
	  super.onStop();
	  EasyTracker.getInstance(this).activityStop(this);
	}
}
