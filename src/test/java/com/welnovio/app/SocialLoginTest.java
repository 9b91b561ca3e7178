/*
 * Exercises SocialLogin with Google and Facebook sign-in, checking the screen fields, the stored
 * preferences, the profile picture saved in the external img folder, and what sign-out clears. A
 * Google answer arrives as the result of request code 20. A Facebook account is set up front with
 * SimpleFacebook.setAccount, which setUp clears for each test. After a successful sign-in the
 * screen closes only once the picture is saved, so tests wait for it to finish before checking the
 * file.
 */
package com.welnovio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Profile;

import java.io.File;

import web.WebServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {
	private GlobalVariables app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		// With no account set, a Facebook login click fails, as refusedSignInsStoreNothing relies
		// on.
		SimpleFacebook.setAccount(null);
		// External storage must be mounted, because the picture is saved under
		// getExternalFilesDir("img").
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = (GlobalVariables) RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		prefs.edit().putBoolean("notice", false).commit();
	}

	private File picture() {
		// The one file both sign-in paths save the picture to and both sign-out paths delete.
		return new File(app.getExternalFilesDir("img"), "profile.png");
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static SocialLogin open() {
		return Robolectric.buildActivity(SocialLogin.class).setup().get();
	}

	/** Lets the picture download finish; the screen closes once it is saved. */
	private static void awaitClose(Activity activity) throws InterruptedException {
		// Polls up to 400 times with 25 ms sleeps, about ten seconds, and runs the main looper
		// each time so the download's completion can close the screen.
		for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
			Thread.sleep(25);
			ConverterTest.idle();
		}
		assertTrue(activity.isFinishing());
	}

	/** The sign-in activity of the services answers with this account (the host's part). */
	private static SocialLogin signInWithGoogle(Intent answer, int resultCode) {
		SocialLogin login = open();
		login.findViewById(R.id.gSignInButton).performClick();
		ShadowActivity shadow = shadowOf(login);
		ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
		// The sign-in button must start its request with code 20; the answer is then handed back
		// as that activity's result.
		assertEquals(20, request.requestCode);
		shadow.receiveResult(request.intent, resultCode, answer);
		return login;
	}

	private static Intent googleAccount() {
		return new Intent().putExtra("id", "42").putExtra("displayName", "Ana Horvat")
				.putExtra("email", "ana@example.com")
				.putExtra("photoUrl", "file://" + new File("src/main/res/drawable/eur.png").getAbsolutePath());
	}

	@Test
	public void googleSignInShowsAndStoresTheAccountAndItsPicture() throws Exception {
		SocialLogin login = signInWithGoogle(googleAccount(), Activity.RESULT_OK);
		assertEquals("Ana Horvat", text(login, R.id.username));
		assertEquals("ana@example.com", text(login, R.id.email));
		// The display name is split at the space into first and last name preferences.
		assertEquals("Ana", prefs.getString("nameFirst", null));
		assertEquals("Horvat", prefs.getString("nameLast", null));
		assertEquals("ana@example.com", prefs.getString("email", null));
		assertTrue(prefs.getBoolean("g_plus_logged", false));
		awaitClose(login);
		assertTrue(picture().length() > 0);
	}

	@Test
	public void anAccountWithoutADisplayNameSignsIn() throws Exception {
		SocialLogin login = signInWithGoogle(new Intent().putExtra("id", "43").putExtra("email", "ivo@example.com"),
				Activity.RESULT_OK);
		// Without a display name the first name is stored as an empty string, yet the sign-in
		// still counts, and the screen is already finishing without waiting for a picture.
		assertEquals("", prefs.getString("nameFirst", null));
		assertEquals("ivo@example.com", prefs.getString("email", null));
		assertTrue(prefs.getBoolean("g_plus_logged", false));
		assertTrue(login.isFinishing());
	}

	@Test
	public void theDrawerHeaderThenShowsTheAccount() throws Exception {
		awaitClose(signInWithGoogle(googleAccount(), Activity.RESULT_OK));
		// The converter screen needs its served data saved first before it can be built.
		ConverterTest.saveServedData(app);
		Converter converter = Robolectric.buildActivity(Converter.class).setup().get();
		View header = ((NavigationView) converter.findViewById(R.id.navigation_view)).getHeaderView(0);
		assertEquals("Ana Horvat", ((TextView) header.findViewById(R.id.username)).getText().toString());
		assertEquals("ana@example.com", ((TextView) header.findViewById(R.id.email)).getText().toString());
		ImageView image = (ImageView) header.findViewById(R.id.profile_image);
		// assertSame requires the header to show the very bitmap object the application holds, not
		// a copy decoded again.
		assertSame(app.getProfileImage(), ((BitmapDrawable) image.getDrawable()).getBitmap());
	}

	@Test
	public void googleSignOutClearsTheAccount() throws Exception {
		awaitClose(signInWithGoogle(googleAccount(), Activity.RESULT_OK));
		SocialLogin login = open();
		// With an account already signed in, the same Google button signs out instead of starting
		// a request.
		login.findViewById(R.id.gSignInButton).performClick();
		assertEquals("Signed out with Google Plus.", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs.getBoolean("g_plus_logged", false));
		assertFalse(app.isLoggedIn());
		// Sign-out deletes the saved picture and hides the account fields, leaving the Facebook
		// button visible again.
		assertFalse(picture().exists());
		assertEquals(View.GONE, login.findViewById(R.id.username).getVisibility());
		assertEquals(View.VISIBLE, login.findViewById(R.id.btFacebookLogin).getVisibility());
	}

	@Test
	public void facebookSignInAndOut() throws Exception {
		// A local web server on port 80 runs only for this test and is stopped in finally, so a
		// failed assertion does not leave the port bound.
		WebServer.start(80);
		try {
			SimpleFacebook.setAccount(new Profile("1001", "Ivo", "Ivic", "ivo@example.com"));
			SocialLogin login = open();
			login.findViewById(R.id.btFacebookLogin).performClick();
			assertEquals("Ivo Ivic", text(login, R.id.username));
			assertEquals("ivo@example.com", text(login, R.id.email));
			assertEquals("Ivo", prefs.getString("nameFirst", null));
			assertTrue(prefs.getBoolean("f_book_logged", false));
			// While Facebook is signed in, the Google button is hidden.
			assertEquals(View.GONE, login.findViewById(R.id.gSignInButton).getVisibility());
			awaitClose(login);
			assertTrue(picture().length() > 0);

			login = open();
			// A second click on the Facebook button with a session in place logs out and resets
			// the button text.
			login.findViewById(R.id.btFacebookLogin).performClick();
			assertEquals("You are logged out", ShadowToast.getTextOfLatestToast());
			assertFalse(prefs.getBoolean("f_book_logged", false));
			assertFalse(picture().exists());
			assertEquals("LOG IN WITH FACEBOOK", text(login, R.id.btFacebookLogin));
		} finally {
			WebServer.stop();
		}
	}

	@Test
	public void refusedSignInsStoreNothing() {
		// A cancelled Google result stores nothing; the Facebook click then fails because setUp
		// left no account set.
		SocialLogin login = signInWithGoogle(new Intent(), Activity.RESULT_CANCELED);
		login.findViewById(R.id.btFacebookLogin).performClick();
		assertEquals("Failed to login, error not signed in", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs.getBoolean("g_plus_logged", false));
		assertFalse(prefs.getBoolean("f_book_logged", false));
		// The screen stays open and the account fields stay hidden after both refusals.
		assertFalse(login.isFinishing());
		assertEquals(View.GONE, login.findViewById(R.id.username).getVisibility());
	}
}
