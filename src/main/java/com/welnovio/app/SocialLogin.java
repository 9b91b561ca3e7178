/*
 * Signs the user in or out with Facebook, through Simple-Facebook, or with Google Sign-In, and
 * copies the signed-in profile into default shared preferences, the GlobalVariables application
 * object and a profile.png in the app's external "img" files directory. A Facebook click runs
 * login, then getProfile, and profileCallback stores the names, the email and the f_book_logged
 * flag before downloading the picture. A Google click starts the sign-in intent with request code
 * 20, which onActivityResult handles the same way using the g_plus_logged flag. onCreate rebuilds
 * the buttons and profile text from the two flags, and each sign-out clears its flag, the picture
 * and its file.
 */
package com.welnovio.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.entities.Profile.Properties;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;
import com.sromku.simple.fb.listeners.OnProfileListener;
import com.sromku.simple.fb.utils.Attributes;
import com.sromku.simple.fb.utils.PictureAttributes;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * View fields are bound in onCreate and facebook in onResume, so the listener fields below rely on
 * both having run before any callback arrives.
 */
public class SocialLogin extends AppCompatActivity implements
		OnClickListener, ConnectionCallbacks, OnConnectionFailedListener{
	
	//Profile name and email
	TextView usernameView, emailView;
	
	//Profile Image
	CircleImageView profileImage;

	//Sign In button
	SignInButton googleSignInButton;
	
	//Sign In using Facebook button
	Button facebookButton;	
	
	//Google API client
	private GoogleApiClient googleApiClient;
	
	//Shared preferences
	private SharedPreferences prefs;
	
	//Simple-Facebook
	SimpleFacebook facebook;
	
	//Facebook login callback
	private OnLoginListener facebookLoginListener = new OnLoginListener() {		
		
		@Override
		public void onFail(String reason) {
			// Failure only reports the reason; the screen and stored state are left unchanged.
			Toast.makeText(getApplicationContext(), "Failed to login, error " + reason, Toast.LENGTH_SHORT).show();
			
		}
		
		@Override
		public void onException(Throwable error) {
			Toast.makeText(getApplicationContext(), "Failed to login, error " + error.getMessage(), Toast.LENGTH_SHORT).show();
			
		}
		
		// Requests id, names, email and a 100 by 100 square picture; the picture URL used later is
		// built from the id, not read from this property.
		@Override
		public void onLogin() {
				
			Toast.makeText(getApplicationContext(), "You are logged in", Toast.LENGTH_SHORT).show();
			
			//Create profile picture request params
			PictureAttributes pictureRequestParams = Attributes.createPictureAttributes();
			pictureRequestParams.setHeight(100);
			pictureRequestParams.setWidth(100);
			pictureRequestParams.setType(PictureAttributes.PictureType.SQUARE);
			
			//Create property params
			Properties properties = new Properties.Builder()
			.add("id")
			.add("first_name")
			.add("last_name")
			.add("email")
			.add("picture", pictureRequestParams)
			.build();
			
			//Load profile data
			facebook.getProfile(null, properties, profileCallback);
			
		}
	};
	
	//GraphLoadProfile callback
	final OnProfileListener profileCallback
	= new OnProfileListener() {
		
		@Override
		public void onFail(String reason) {	
			Toast.makeText(getApplicationContext(), "Error getting profile data: "+reason, Toast.LENGTH_SHORT).show();
			
		}
		
		@Override
		public void onException(Throwable error) {
			Toast.makeText(getApplicationContext(), "Error in communication", Toast.LENGTH_SHORT).show();
			
		}
		
		@Override
		public void onThinking() {
			
			
		}
		
		@Override
		public void onComplete(Profile profile) {
			
			//Profile name and email
			String email = profile.getEmail();
			String first = profile.getFirstName();
			String last = profile.getLastName();
			String fbId = profile.getId();
			// Built from the id with the same 100 by 100 size; it is only used when fbId is not
			// null.
			String url = "http://graph.facebook.com/" + fbId + "/picture?width=100&height=100";			
			
			// Stored under the same keys as the Google path, so showSavedProfile reads either
			// provider's data.
			saveString("nameFirst", first);
			saveString("nameLast", last);
			saveString("email", email);
			
			//Display saved profile attributes
			usernameView.setVisibility(View.VISIBLE);
			emailView.setVisibility(View.VISIBLE);
			usernameView.setText(first + " " + last);
			emailView.setText(email);
			
			// Hiding the Google button keeps one provider active at a time; onCreate repeats this
			// from f_book_logged.
			googleSignInButton.setVisibility(View.GONE);
			// Only the label changes; onClick chooses login or logout from facebook.isLogin.
			facebookButton.setText("LOG OUT WITH FACEBOOK");
			
			//Cast application state
			final GlobalVariables gVar = (GlobalVariables)getApplicationContext();
			
			//Store data in global VAR
			gVar.setEmail(email);
			gVar.setFullName(first + " " + last);
			
			//Save Preferences
			saveBoolean("f_book_logged", true);
			gVar.setLoggedIn(true);
			
			//Retrieve image
			final File file = new File(SocialLogin.this.getExternalFilesDir("img").getPath() + File.separator + "profile.png");
			// Any earlier picture is removed first, so a failed download leaves no file from a
			// previous account.
			file.delete();
			
			// Without an id no picture is fetched and the activity closes right away.
			if(fbId != null) {
				
			// loadImage is asynchronous and only completion is handled, so if the download fails
			// the screen stays open with the profile already saved.
			ImageLoader.getInstance().loadImage(url, 
			new SimpleImageLoadingListener() {

	             @Override
	             public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	                 try {
	                	
	                     FileOutputStream fOut = new FileOutputStream(file);
	                     // For PNG the quality argument 85 is ignored, since the format is
	                     // lossless.
	                     loadedImage.compress(Bitmap.CompressFormat.PNG, 85, fOut);
	                     fOut.flush();
	                     fOut.close();
	                     
	                     // finish runs only inside this check, after the file is written and
	                     // GlobalVariables holds the bitmap, so the next screen can read it.
	                     if(profileImage != null) {
							
							profileImage.setImageBitmap(loadedImage);
							
							//Update GlobalVariables profileImage
							gVar.setProfileImage(loadedImage);
							
							finish();
							
						}
	                 } catch (Exception e) {
	                	 // Any error writing or compressing the image lands here and the activity
	                	 // stays open.
	                	 Toast.makeText(getApplicationContext(), "Error Loading profile image.", Toast.LENGTH_SHORT).show();
	                 }
	             }
        	});
		  }
		  else { finish(); }
				
		}
	};
	
	//Facebook Logout callback
	private OnLogoutListener facebookLogoutListener = new OnLogoutListener() {
		
		@Override
		public void onLogout() {
			
			Toast.makeText(getApplicationContext(), "You are logged out", Toast.LENGTH_SHORT).show();
			
			//Cast application state
			final GlobalVariables gVar = (GlobalVariables)getApplicationContext();
			
			// Clears the flag that onCreate reads, so a reopened screen shows the signed-out
			// layout.
			saveBoolean("f_book_logged", false);			
			gVar.setLoggedIn(false);
			
			googleSignInButton.setVisibility(View.VISIBLE);
			// The account's picture is dropped, so no screen shows it any more.
			gVar.setProfileImage(null);
			// GlobalVariables was just set to null, so this empties the view.
			profileImage.setImageBitmap(gVar.getProfileImage());
			usernameView.setVisibility(View.GONE);
			emailView.setVisibility(View.GONE);
			facebookButton.setText("LOG IN WITH FACEBOOK");
			
			//Remove file
			final File fileDel = new File(SocialLogin.this.getExternalFilesDir("img").getPath() + File.separator + "profile.png");
			// delete returns false, without throwing, when no file exists.
			fileDel.delete();
		}
	};
	
	//Set displayed profile data
	private void showSavedProfile() {
		
		usernameView.setVisibility(View.VISIBLE);
		emailView.setVisibility(View.VISIBLE);
		// Missing keys fall back to empty strings, so with nothing stored the name line is a
		// single space.
		usernameView.setText(prefs.getString("nameFirst", "") + " " +  prefs.getString("nameLast", ""));
		emailView.setText(prefs.getString("email", ""));
	}
	
	//Update GoogleSignIn button text
	protected static void setButtonText(SignInButton signInButton, String buttonText) {
        // Walks only the direct children, relabels the first TextView found and stops; with none
        // the button is left as is.
        for (int i = 0; i < signInButton.getChildCount(); i++) {
            View v = signInButton.getChildAt(i);

            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setText(buttonText);
                return;
            }
        }
    }
	
	//Simplify shared preferences, Save String
	private void saveString(String key, String value) {
		Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putString(key, value);
		// apply updates the in-memory preferences at once and writes to disk later, so
		// showSavedProfile called right after reads the new values.
		editor.apply();
	}
	
	//Simplify shared preferences, Save Boolean
	private void saveBoolean(String key, boolean value) {
		Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putBoolean(key, value);
		editor.apply();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    
	    // Every result is passed to Simple-Facebook first so its login flow can complete, before
	    // the Google request code is checked.
	    SimpleFacebook.getInstance(this).onActivityResult(requestCode, resultCode, data);
	    
	    // 20 is the request code used by startActivityForResult in onClick.
	    if(requestCode == 20) {
	    	//Handle Sign In with Google feedback
	    	GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
	    	// An unsuccessful result does nothing: no message, no saved data, and the screen stays
	    	// open.
	    	if(result.isSuccess()){
	    		//Retrieve user info
	    		GoogleSignInAccount account = result.getSignInAccount();
	    		
	    		//Cast application state
				final GlobalVariables gVar = (GlobalVariables)getApplicationContext();
	    		
	    		//Retrieve data and store locally
	    		String fullName = account.getDisplayName();
	    		final String email = account.getEmail();
	    		
	    		//Retrieve profile image url
	    		String profileImageUrl = null;
	    		account.getId();
	    		
	    		//Split first and last name
	            // An account may have no display name; everything after the first word is the last name.
	            String [] fullNameParts = (fullName == null ? "" : fullName).split("\\s", 2);
	            // For example "Ana Maria Silva" splits into "Ana" and "Maria Silva"; "Cher" gives
	            // one part and an empty last name; an empty string gives one empty part.
	            String lastName = fullNameParts.length > 1 ? fullNameParts[1] : "";
	            
	            saveString("nameFirst", fullNameParts[0]);
	            saveString("nameLast", lastName);
	            saveString("email", email);
	    		
	    		//Manage UI views
	    		facebookButton.setVisibility(View.GONE);
	    		// The Facebook button is hidden and the Google one relabelled, mirroring onCreate
	    		// when g_plus_logged is set.
	    		setButtonText(googleSignInButton, "SIGN OUT WITH GOOGLE");
	    		
	    		showSavedProfile();
	    		
	    		//Update GlobalVariables
	    		gVar.setEmail(email);
	    		// Rebuilt from the parts, so "Cher" becomes "Cher " with a trailing space.
	    		gVar.setFullName(fullNameParts[0] + " " + lastName);
	    		
	    		//Save Preferences
	    		saveBoolean("g_plus_logged", true);
	    		gVar.setLoggedIn(true);

	    		
	    		Toast.makeText(this, "Connected to Google plus", Toast.LENGTH_LONG).show();
	    		
	    		//Retrieve image
	    		final File file = new File(this.getExternalFilesDir("img").getPath() + File.separator + "profile.png");
	    		file.delete();
	    		// With no photo the activity finishes at once after saving the profile; the old
	    		// file is already gone at this point.
	    		if(account.getPhotoUrl() != null) {	
	    			profileImageUrl = account.getPhotoUrl().toString();
	             
	    			ImageLoader.getInstance().loadImage(profileImageUrl, 
	             
	             			new SimpleImageLoadingListener() {

	             @Override
	             public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	                 try {
	                	 
	                     FileOutputStream fOut = new FileOutputStream(file);
	                     int width = loadedImage.getWidth();
	                     int height = loadedImage.getHeight();
	                     // Both sides shrink to a fifth by integer division, so 500 by 400 becomes
	                     // 100 by 80; a side under 5 pixels becomes 0, which createScaledBitmap
	                     // rejects and the catch below reports.
	                     loadedImage =  Bitmap.createScaledBitmap(loadedImage, width/5, height/5, true);
	                     loadedImage.compress(Bitmap.CompressFormat.PNG, 85, fOut);
	                     fOut.flush();
	                     fOut.close();
	                     
	                     
	                     
	                     if(profileImage != null) {
							
							// The scaled bitmap, not the original, is what the view and
							// GlobalVariables receive.
							profileImage.setImageBitmap(loadedImage);
							
							//Update GlobalVariables profileImage
							gVar.setProfileImage(loadedImage);
							finish();
						}
	                 } catch (Exception e) {
	                	 Toast.makeText(getApplicationContext(), "Error Loading profile image.", Toast.LENGTH_SHORT).show();
	                 }
	             }
        	});
	    		}
	    		else { finish(); }
	    	}
	    }
	}

	
	@Override
	public void onClick(View v) {
		
		// Both buttons share this listener; the view id picks the provider.
		switch(v.getId()) {
		
		case R.id.btFacebookLogin :
			Tracker easyTracker = EasyTracker.getInstance(this);
			// Logs an analytics event for every Facebook button press, before either login or
			// logout.
			easyTracker.send(MapBuilder.createEvent("ui_action",	// Event category (required)
										"button_press",				// Event action (required)
										"Facebook Pressed",			// Event label
										null)						// Event value
										.build());
			
			// The choice comes from Simple-Facebook's own session, not from f_book_logged.
			if(facebook.isLogin()) 
			    facebook.logout(facebookLogoutListener);
			else 
				facebook.login(facebookLoginListener);
			
			break;
		
		case R.id.gSignInButton :
			
			// Unlike Facebook, the Google choice comes from the stored g_plus_logged flag.
			if(!prefs.getBoolean("g_plus_logged", false)) {
				//Connect to Google plus
				Toast.makeText(this, "Connecting with Google..", Toast.LENGTH_LONG).show();
				Intent intent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
				// The result comes back through onActivityResult under request code 20.
				startActivityForResult(intent, 20);
			}
			else {
				// The callback does not read the status of signOutResult, so local state is
				// cleared whatever it reports.
				Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(
			            new ResultCallback() {
			                
							@Override
							public void onResult(Result signOutResult) {
								
								//Cast application state
								final GlobalVariables gVar = (GlobalVariables)getApplicationContext();
								
								//Save Preferences
								saveBoolean("g_plus_logged", false);
								gVar.setLoggedIn(false);
								
								facebookButton.setVisibility(View.VISIBLE);
								// Same teardown as the Facebook logout listener: global image,
								// view, labels and file.
								gVar.setProfileImage(null);
								profileImage.setImageBitmap(gVar.getProfileImage());
								setButtonText(googleSignInButton, "SIGN IN WITH GOOGLE");

								Toast.makeText(getApplicationContext(), "Signed out with Google Plus.", Toast.LENGTH_SHORT).show();
								
								usernameView.setVisibility(View.GONE);
								emailView.setVisibility(View.GONE);
								
								//Remove file
								final File fileDel = new File(SocialLogin.this.getExternalFilesDir("img").getPath() + File.separator + "profile.png");
								fileDel.delete();
							}
							
					});

			}
			break;
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.social_login);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        
        //Enable back icon in ActionBar
        getSupportActionBar().setHomeButtonEnabled(true);
        // The up arrow is handled by onOptionsItemSelected, which finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        //Find the GoogleSignIn button
      	googleSignInButton = (SignInButton) findViewById(R.id.gSignInButton);
      	googleSignInButton.setColorScheme(SignInButton.COLOR_DARK);
		// Default label; the flag checks below may replace it.
		setButtonText(googleSignInButton, "SIGN IN WITH GOOGLE");
        
		//Profile infos
		usernameView = (TextView) findViewById(R.id.username);
		emailView = (TextView) findViewById(R.id.email);
		// prefs must be set before the flag checks and showSavedProfile, which read it.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		profileImage = (CircleImageView) findViewById(R.id.profile_image);
		
		//Log in with facebook button
		facebookButton = (Button) findViewById(R.id.btFacebookLogin);
		facebookButton.setOnClickListener(this);
		
		//Google SingIn
		googleSignInButton.setOnClickListener(this);
		
		// Restores the signed-in layout from the stored flags; the provider sessions themselves
		// are not queried here.
		if(prefs.getBoolean("g_plus_logged", false)) {
			facebookButton.setVisibility(View.GONE);
			setButtonText(googleSignInButton, "SIGN OUT WITH GOOGLE");
			showSavedProfile();
		}
		if(prefs.getBoolean("f_book_logged", false)) {
			googleSignInButton.setVisibility(View.GONE);
			facebookButton.setText("LOG OUT WITH FACEBOOK");
			showSavedProfile();
		} 
		
		
		// Create a GoogleApiClient instance
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestEmail()
        .requestProfile()
        .build();
		// enableAutoManage ties the connection to this activity's lifecycle and sends failures to
		// onConnectionFailed; the client is built here because onClick passes it to
		// getSignInIntent and signOut.
		googleApiClient = new GoogleApiClient.Builder(this)
        .enableAutoManage(this, this)
        .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
        .build();

	}

	/**
	 * Required by ConnectionCallbacks; nothing is done on connect.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		
	}


	@Override
	public void onConnectionSuspended(int cause) {
		
		
	}


	/**
	 * Connection failures reported through enableAutoManage end here and are not acted on.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any menu item closes the screen; the up arrow enabled in onCreate is one of them.
		finish();
		return super.onOptionsItemSelected(item);
		}

	@Override
	protected void onResume() {
		// Runs before any click, so facebook below is set by the time onClick uses it.
		super.onResume();
		
		// Get the facebook instance
		facebook = SimpleFacebook.getInstance(this);
		facebook.isLogin();
		
		//Profile image
		GlobalVariables gVar = (GlobalVariables)getApplicationContext();
		// Refreshed from GlobalVariables on each resume, so a picture loaded or cleared elsewhere
		// shows here; null empties the view.
		profileImage.setImageBitmap(gVar.getProfileImage());
		
	}
		

}
