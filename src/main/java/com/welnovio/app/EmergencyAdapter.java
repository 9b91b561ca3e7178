/*
 * Builds one emergency-list row per name and pairs each name with the flag image and description
 * at the same index of Emergency's static arrays.
 */
package com.welnovio.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public final class EmergencyAdapter extends ArrayAdapter<String>{
	private final Context context;
	private final String[] emergencyNames;

	public EmergencyAdapter(Context context, String[] emergencyNames) {
		super(context, R.layout.emergency_list_raw, emergencyNames);
		this.context = context;
		this.emergencyNames = emergencyNames;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
			      .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating against parent without attaching lets the row take the list's layout params,
		// and the list adds the row itself.
		View rowView = inflater.inflate(R.layout.emergency_list_raw, parent, false);
		TextView tv1 = (TextView) rowView.findViewById(R.id.tvEmergencyCountry);
		ImageView iv = (ImageView) rowView.findViewById(R.id.ivCountry);
		TextView tv2 = (TextView) rowView.findViewById(R.id.tvTypeOfEmergency);
		tv1.setText(emergencyNames[position]);
		// One position indexes three arrays, so Emergency.flagImages and Emergency.descriptions
		// must be at least as long as the names array.
		iv.setImageResource(Emergency.flagImages[position]);
		tv2.setText(Emergency.descriptions[position]);
		return rowView;
	}
}
