/*
 * Shows one point of interest passed in through the fragment arguments, with its coordinates and
 * type name, and lets the user pick a search radius from a spinner. When the image button is
 * tapped, the code turns the point and the radius into a latitude/longitude bounding box. It then
 * starts Panoramio_Image_Display with that box, the names and the radius label. The spinner
 * position is read from the default shared preferences when the view is built and written back in
 * onPause. The host activity must be a BoatList, because the click handler casts to it.
 */
package com.welnovio.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PoiListFragment extends Fragment {

	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	
	/**
	 * Indexed by the spinner's selected position, so its six entries must line up with the six
	 * labels built in onCreateView; position 2 gives 0.3 km.
	 */
	static final double[] RADIUS_KM = new double[]{0.1, 0.2, 0.3, 0.4, 0.5, 1.0};
	
	String poiName;
	float longitude;
	float latitude;
	private int poiType;
	String poiTypeName;

	Spinner radiusSpinner;

	private TextView longitudeView;
	private TextView latitudeView;
	private TextView poiTypeView;
	private TextView poiNameView;
	private ImageButton panoramioButton;
	
	/**
	 * Parallel to poiTypeStringIds, so the code at index i names the string at index i; for
	 * example code 11 sits at index 6, which is Sights. It is an Integer[] because Arrays.asList
	 * on an int[] would yield a one-element list, and indexOf would then never match the boxed
	 * poiType.
	 */
	private Integer[] poiTypeCodes = new Integer[]{1,2,3,4,5,6,11,12,13,14,21,22,23,24};
	private int[] poiTypeStringIds = new int[]{R.string.Marinas,R.string.Moorings,R.string.Mooringbuoys,R.string.Anchorages,R.string.Harbormaster,R.string.Petrolstations,
											   R.string.Sights,R.string.Restaurants,R.string.Nightlife,R.string.Casinos,R.string.Beaches,R.string.ATM,R.string.Pharmacies,R.string.Hospitals};
											   
	/**
	 * Copies the SavedSettings fields into arguments that onCreateView reads back: maxValue goes
	 * under "Y" and becomes longitude, minValue goes under "X" and becomes latitude, and endHour
	 * becomes poiType. The capacity of 5 matches the five entries put.
	 */
	public static Fragment newInstance(SavedSettings poi) {

		Fragment df = new PoiListFragment();
		Bundle bundle = new Bundle(5);
		bundle.putString("poiName", poi.name);
		bundle.putInt("ID", poi.startHour);
		bundle.putFloat("Y", poi.maxValue);
		bundle.putFloat("X", poi.minValue);
		bundle.putInt("poiType", poi.endHour);
		df.setArguments(bundle);

		return df;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.poi_list_fragment, container, false);
		// The editor is created here once and reused in onPause, so onPause relies on this method
		// having run first.
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		prefsEditor = prefs.edit();
		
		// The position is stored as a string, which matches how onPause writes it. The default "2"
		// selects the third entry (300 meters, 0.3 km). The stored value must stay within 0 to 5
		// to index both the spinner and RADIUS_KM.
		int radiusPosition = Integer.parseInt(prefs.getString("selectedRadius", "2"));
		// 0 gives metre labels and any other value gives yard labels; only the text changes, while
		// RADIUS_KM stays in km.
		int listUnits = Integer.parseInt(prefs.getString("units", "0"));
		
		poiName = getArguments().getString("poiName");
		longitude = getArguments().getFloat("Y");
		latitude = getArguments().getFloat("X");
		poiType = getArguments().getInt("poiType");
		
		longitudeView = (TextView) v.findViewById(R.id.tvLongitude);
		poiTypeView = (TextView) v.findViewById(R.id.tvPoiType);
		radiusSpinner = (Spinner) v.findViewById(R.id.spRadius);
		latitudeView = (TextView) v.findViewById(R.id.tvLatitude);
		
		v.findViewById(R.id.tvPanoramioRadius);

		longitudeView.setText("LONGITUDE: " + String.format("%.6f", longitude));
		latitudeView.setText("LATITUDE: " + String.format("%.6f", latitude));

		
		List<String> l = new ArrayList<String>();

		if(listUnits==0){
			l.add("100 meters");l.add("200 meters");l.add("300 meters");l.add("400 meters");l.add("500 meters");l.add("1000 meters");
		}else{
			l.add("100 yards");l.add("200 yards");l.add("300 yards");l.add("400 yards");l.add("500 yards");l.add("1000 yards");
		}
		

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, l);
				dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				radiusSpinner.setAdapter(dataAdapter);
				radiusSpinner.setSelection(radiusPosition);
		
		// poiType must be one of poiTypeCodes. Otherwise indexOf returns -1 and the array access
		// on the next line throws.
		int index = Arrays.asList(poiTypeCodes).indexOf(poiType);
		
		poiTypeName = getResources().getString(poiTypeStringIds[index]);
		poiTypeView.setText(getResources().getString(poiTypeStringIds[index]));
		poiNameView = (TextView) v.findViewById(R.id.tvPoiName);
		poiNameView.setText(poiName);
		panoramioButton = (ImageButton) v.findViewById(R.id.ibPanoramio);
		panoramioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				double radiusKm = RADIUS_KM[radiusSpinner.getSelectedItemPosition()]; //poluchavame radius ot spinner-a, kato razstoqnie v km
				
				// 6371.0 is the earth radius in km
				double minLongitude = longitude - Math.toDegrees(radiusKm / 6371.0 / Math.cos(Math.toRadians(latitude))); //tochnite koordinati na rectangle bound
				// Degrees of longitude per km shrink by cos(latitude). For example, 0.3 km at
				// latitude 45 gives about 0.0038 degrees each side. Near the poles the cosine
				// tends to zero and the span grows without bound.
				double maxLongitude = longitude + Math.toDegrees(radiusKm / 6371.0 / Math.cos(Math.toRadians(latitude)));
				// The latitude offset does not depend on longitude: 0.3 km / 6371 is about 4.71e-5
				// radians, or about 0.0027 degrees.
				double minLatitude = latitude + Math.toDegrees(radiusKm / 6371.0);
				double maxLatitude = latitude - Math.toDegrees(radiusKm / 6371.0);
				
				// Throws ClassCastException if the fragment is hosted by any activity other than
				// BoatList.
				BoatList bl = (BoatList)getActivity(); //izpolzvame getActivity, za da vzemem BoatList
				
				String pInfoPoiNameText = poiTypeName;
				String pInfoPoiName = poiName;
				// The visible label text, for example "300 meters", is passed on rather than the
				// numeric km value.
				String panoramioGeoRadius = radiusSpinner.getSelectedItem().toString();
				
				Bundle bundle = new Bundle();
				// The doubles are narrowed to float for the bundle, so precision beyond float is
				// lost.
				bundle.putFloat("x1", (float)minLongitude);
				bundle.putFloat("x2", (float)maxLongitude);
				bundle.putFloat("y1", (float)minLatitude);
				bundle.putFloat("y2", (float)maxLatitude);
				bundle.putString("poiName", pInfoPoiName);
				bundle.putString("poiTypeNameText", pInfoPoiNameText);
				bundle.putString("radius", panoramioGeoRadius);
			
				Intent intent = new Intent(bl, Panoramio_Image_Display.class); //syzdavame Intent
			
				intent.putExtras(bundle);
			
				bl.startActivity(intent);
			}
		});
		
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onPause() {
		super.onPause();
		
		// The position is saved as a string so that Integer.parseInt in onCreateView can read it
		// back; apply writes asynchronously.
		prefsEditor.putString("selectedRadius", Integer.toString(radiusSpinner.getSelectedItemPosition()));
		prefsEditor.apply();
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);

		// Writes the current point fields into the saved state; onCreateView reads its values from
		// getArguments, not from this bundle.
		outState.putString("poiName", poiName);
		outState.putFloat("Y", longitude);
		outState.putFloat("X", latitude);
		outState.putInt("PoiType", poiType);

	}
}
