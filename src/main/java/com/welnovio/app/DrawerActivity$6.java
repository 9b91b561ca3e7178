/*
 * Click handler for the important-notice dialog's button, given the dialog and its checkbox by
 * DrawerActivity.onCreate. It always dismisses the dialog; when the box is ticked it first stores
 * notice=false, which onCreate reads to skip the dialog on later launches.
 */
package com.welnovio.app;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;

final class DrawerActivity$6 implements View.OnClickListener {

	private CheckBox checkBox;

	private Dialog dialog;

	private DrawerActivity activity;

	DrawerActivity$6(DrawerActivity activityInstance, CheckBox checkBoxInstance, Dialog dialogInstance) {

		super();
		activity = activityInstance;

		checkBox = checkBoxInstance;
		dialog = dialogInstance;
	}

	@Override
	public final void onClick(View arg0) {

		// never show the notice again once the box is ticked
		if (checkBox.isChecked()) {
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
			editor.putBoolean("notice", false);
			editor.apply();
		}
		dialog.dismiss();
	}

}
