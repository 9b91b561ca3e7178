/*
 * Click listener for the Google+ button in the share dialog. It builds a plain-text PlusShare
 * intent with an invitation text and the app's store page address, then starts it for a result
 * with request code 0.
 */
package com.welnovio.app;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.android.gms.plus.PlusShare;

final class DrawerActivity$3 implements View.OnClickListener {

	private DrawerActivity activity;

	DrawerActivity$3(DrawerActivity activityInstance) {

		super();
		activity = activityInstance;
	}

	/**
	 * Shares the app's store link on Google+.
	 */
	@Override
	public final void onClick(final View view) {

		Intent shareIntent = new PlusShare.Builder(activity).setType("text/plain").setText("I invite you to try this app.")
		         .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.welnovio.app")).getIntent();

		activity.startActivityForResult(shareIntent, 0);
	}

}
