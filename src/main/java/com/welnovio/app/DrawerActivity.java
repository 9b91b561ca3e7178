/*
 * Base activity for the drawer screens: onCreate builds the toolbar, navigation drawer and its
 * header, attaches the listeners DrawerActivity$1, $2 and $7, may show the important-notice
 * dialog, and opens the drawer on a firstBoot launch. The listener classes use the package-private
 * fields preferences, preferencesEditor, drawerLayout and navigationView directly. onResume
 * refreshes the header from GlobalVariables each time the activity returns to the front, and
 * onStart and onStop report the activity to EasyTracker.
 */
package com.welnovio.app;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import de.hdodenhof.circleimageview.CircleImageView;

public class DrawerActivity extends AppCompatActivity {
	private Toolbar toolbar;
	private Context context;
	SharedPreferences preferences;
	/**
	 * One editor made in onCreate and reused by DrawerActivity$7$1 for every drawer_selected
	 * write.
	 */
	SharedPreferences.Editor preferencesEditor;
	private GlobalVariables globalVariables;
	/**
	 * Assigned late in onCreate, after the click listeners are attached; they read it only on a
	 * click, which comes after onCreate returns.
	 */
	DrawerLayout drawerLayout;
	NavigationView navigationView;
	private TextView username;
	private TextView email;
	private CircleImageView profileImageView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.drawer_main);
		
		// first check if SD card is mounted
        String state = Environment.getExternalStorageState();
        // Without mounted external storage the activity shows a toast and finishes, and the notice
        // dialog is skipped.
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            CharSequence sdcardNotMounted = this.getResources().getString(R.string.NotMounted);
            Toast tt = Toast.makeText(getApplicationContext(), sdcardNotMounted, Toast.LENGTH_SHORT);
            tt.show();
            finish();
        }
        else {
        	//Important Notice
            final SharedPreferences noticePreferences = PreferenceManager.getDefaultSharedPreferences(this);
    	    // notice defaults to true, so the dialog shows on every launch until DrawerActivity$6
    	    // stores false.
    	    boolean notice = noticePreferences.getBoolean("notice", true);
            if (notice == true){
            	final Dialog importantNoticeDialog = new Dialog(this,R.style.HoloDialog);
        		importantNoticeDialog.setContentView(R.layout.important_notice);
        		Button btNotice = (Button) importantNoticeDialog.findViewById(R.id.btNotice);
        		final CheckBox chkNotice = (CheckBox) importantNoticeDialog.findViewById(R.id.chkNotice);
            	btNotice.setOnClickListener(new DrawerActivity$6(this, chkNotice, importantNoticeDialog));
        		
            	importantNoticeDialog.show();
            }
            
        }
  
        // Navigation bar
        
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        context = getApplicationContext();
        
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
		preferencesEditor = preferences.edit();
        
		navigationView = (NavigationView)findViewById(R.id.navigation_view);
		// Checks the last drawer item stored by DrawerActivity$7$1, or charter yacht when none is
		// stored.
		navigationView.setCheckedItem(preferences.getInt("drawer_selected",R.id.drawer_charter_yacht));
		// Index 0 is the navigation view's first header; its name, e-mail and image views are
		// filled in onResume.
		View header = navigationView.getHeaderView(0);
		username = (TextView)header.findViewById(R.id.username);
		email = (TextView)header.findViewById(R.id.email);
		profileImageView = (CircleImageView)header.findViewById(R.id.profile_image);
		
		// The cast succeeds only when the application object is a GlobalVariables; otherwise it
		// throws ClassCastException.
		globalVariables = (GlobalVariables) getApplicationContext();
		
		boolean firstBoot = false;
		
        // When the activity starts with no extras, getExtras() returns null. The exception is
        // caught and firstBoot stays false.
        try {
        	Bundle extras = getIntent().getExtras();
        	// With extras present but no firstBoot key, getBoolean returns false.
        	firstBoot = extras.getBoolean("firstBoot");
        } catch(Exception e) {
        	e.printStackTrace();
        }
        
        
        // Open the social login screen from the profile image
		profileImageView.setOnClickListener(new DrawerActivity$1(this));
		
		
		// Listen for navigation events
		navigationView.setNavigationItemSelectedListener(new DrawerActivity$7(this));
        
        drawerLayout = (DrawerLayout)findViewById(R.id.drawer);
		ActionBarDrawerToggle drawerToggle = new DrawerActivity$2(this, this, drawerLayout, toolbar, R.string.openDrawer, R.string.closeDrawer);
		 
		//Setting the actionbarToggle on drawer layout
		drawerLayout.addDrawerListener(drawerToggle);
		 
		// Called after adding the listener, it sets the toolbar icon to match the drawer's current
		// open or closed state.
		drawerToggle.syncState();
		
		if(firstBoot){
			drawerLayout.openDrawer(Gravity.LEFT);
		}
		
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);
	}
	
	 @Override
     protected void onResume() {
         super.onResume();
        
 		// refresh profile image
 		profileImageView.setImageBitmap(globalVariables.getProfileImage());
 		
        // show the signed-in user's name and e-mail
 		if(globalVariables.isLoggedIn()){
 			username.setText(globalVariables.getFullName());
 			email.setText(globalVariables.getEmail());
 		}
 		else{
 			username.setText("Sign in");
 			email.setText("");
 		}
         
 	}
	
	
	@Override
	public void onStart() {
	  super.onStart();
	  // Paired with activityStop in onStop so tracking covers the time the activity is visible.
	  EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	protected void onStop() {
	  super.onStop();
	  EasyTracker.getInstance(this).activityStop(this);
	}
	
}
