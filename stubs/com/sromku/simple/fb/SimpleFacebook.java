// Stand-in for the Simple Facebook library (not served; Facebook is a sign-in service): login, logout, profile and publish against an account a run hands in.
package com.sromku.simple.fb;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.entities.Photo;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;
import com.sromku.simple.fb.listeners.OnProfileListener;
import com.sromku.simple.fb.listeners.OnPublishListener;

/**
 * The app's Facebook session. There is no Facebook here: the account that signs in is the one a
 * run hands in with {@link #setAccount(Profile)} (the host's part). Until then a login answers
 * "not signed in"; after it, a login opens the session for that account. Logout closes the session
 * and forgets the account. Posts published while the session is open are kept
 * ({@link #getPublished()}).
 */
public class SimpleFacebook
{
	private static final String TAG = "SimpleFacebook";

	private static final SimpleFacebook instance = new SimpleFacebook();

	private static SimpleFacebookConfiguration configuration;

	private static Profile account;

	private static boolean loggedIn;

	private static final List<Object> published = new ArrayList<Object>();

	/**
	 * The one session of the app. The activity is where the real library shows its dialogs; the
	 * stand-in shows none.
	 */
	public static SimpleFacebook getInstance(Activity activity)
	{
		return instance;
	}

	public static void setConfiguration(SimpleFacebookConfiguration simpleFacebookConfiguration)
	{
		configuration = simpleFacebookConfiguration;
		Log.d(TAG, "configuration: " + configuration);
	}

	/**
	 * The host's part: hands in the account that is signed in to Facebook on this device, or
	 * null for none (which also closes an open session).
	 */
	public static void setAccount(Profile profile)
	{
		account = profile;
		if (profile == null)
			loggedIn = false;
	}

	/**
	 * The feeds and photos published so far, oldest first.
	 */
	public static List<Object> getPublished()
	{
		return published;
	}

	public boolean isLogin()
	{
		return loggedIn;
	}

	/**
	 * Opens the session for the handed-in account and answers onLogin, or answers onFail when
	 * no account is signed in.
	 */
	public void login(OnLoginListener onLoginListener)
	{
		if (account == null) {
			onLoginListener.onFail("not signed in");
			return;
		}
		loggedIn = true;
		onLoginListener.onLogin();
	}

	public void logout(OnLogoutListener onLogoutListener)
	{
		loggedIn = false;
		account = null;
		onLogoutListener.onLogout();
	}

	/**
	 * Answers the profile of entityId (null: the signed-in user) with the properties asked for;
	 * the e-mail only when the configuration asks for the EMAIL permission.
	 */
	public void getProfile(String entityId, Profile.Properties properties, OnProfileListener onProfileListener)
	{
		onProfileListener.onThinking();
		if (!loggedIn) {
			onProfileListener.onFail("not logged in");
			return;
		}
		if (entityId != null && !entityId.equals(account.getId())) {
			onProfileListener.onFail("no profile " + entityId);
			return;
		}
		boolean emailAllowed = configuration != null && configuration.hasPermission(Permission.EMAIL);
		onProfileListener.onComplete(new Profile(
				properties.has("id") ? account.getId() : null,
				properties.has("first_name") ? account.getFirstName() : null,
				properties.has("last_name") ? account.getLastName() : null,
				properties.has("email") && emailAllowed ? account.getEmail() : null));
	}

	/**
	 * Publishes the feed for the signed-in user. The stand-in shows no dialog, whatever
	 * withDialog says.
	 */
	public void publish(Feed feed, boolean withDialog, OnPublishListener onPublishListener)
	{
		publishItem(feed, onPublishListener);
	}

	/**
	 * Publishes the photo for the signed-in user, like {@link #publish(Feed, boolean, OnPublishListener)}.
	 */
	public void publish(Photo photo, boolean withDialog, OnPublishListener onPublishListener)
	{
		publishItem(photo, onPublishListener);
	}

	/**
	 * Keeps the post and answers its id (user id, "_", number of the post), or answers onFail
	 * when no session is open.
	 */
	private void publishItem(Object item, OnPublishListener onPublishListener)
	{
		onPublishListener.onThinking();
		if (!loggedIn) {
			onPublishListener.onFail("not logged in");
			return;
		}
		published.add(item);
		onPublishListener.onComplete(account.getId() + "_" + published.size());
	}

	/**
	 * The real library finishes its login dialog here. The stand-in starts no activity, so no
	 * result is its own: it answers false and leaves the result to the caller.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		return false;
	}
}
