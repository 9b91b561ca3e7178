/*
 * Share-dialog listener for btShareIBC: it sends a subject line and the
 * R.string.ibc_google_play_ulr text through an ACTION_SEND chooser, so the user picks the
 * receiving app.
 */
package com.welnovio.app;

import android.content.Intent;
import android.view.View;

final class DrawerActivity$5 implements View.OnClickListener {

	private DrawerActivity activity;

	DrawerActivity$5(DrawerActivity activityInstance) {

		super();
		activity = activityInstance;
	}

	/**
	 * Shares the app's store link through a chooser.
	 */
	@Override
	public final void onClick(final View view) {

		 Intent sendIntent = new Intent();
		 sendIntent.setAction(Intent.ACTION_SEND);
		 sendIntent.setType("text/plain");
		 // Clears the chosen app's activity from this task when the task is later reset.
		 sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET); 
		 
		 sendIntent.putExtra(Intent.EXTRA_SUBJECT, "SeaRoute" + " at Google Play Store");
		 String textToShare = activity.getString(R.string.ibc_google_play_ulr);
		 sendIntent.putExtra(Intent.EXTRA_TEXT, textToShare );
		 activity.startActivity(Intent.createChooser(sendIntent, "Share link!"));
	}

}
