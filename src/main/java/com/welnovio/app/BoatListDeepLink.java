package com.welnovio.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class BoatListDeepLink extends Activity {
	/**
	 * Holds at most one id and gets it only after a successful parse; whether it is empty picks
	 * the list branch or the single-boat branch below.
	 */
	private ArrayList<Integer> boatIds = new ArrayList<Integer>();
	private String deepLinkUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent launchIntent = getIntent();
		Uri deepLinkUri = launchIntent.getData();
		if (deepLinkUri != null) {
			deepLinkUrl = deepLinkUri.toString();
			// The id is the digits of the last path segment, e.g. 109 in
			// "welnovio://charter-yacht-boat/109"; a link without a path has none.
			String boat_id = String.valueOf(deepLinkUri.getLastPathSegment()).replaceAll("\\D+", "");
			try {
				// A segment with no digits becomes "", and a missing segment becomes "null" and
				// then ""; both throw NumberFormatException here, as does a digit run too long for
				// an int, which leaves boatIds empty and skips the sync.
				Integer valueOfBoatId = Integer.parseInt(boat_id);
				boatIds.add(valueOfBoatId);
				try {
					// get() holds onCreate until the sync task finishes, so the pin request below
					// runs after it; its failures are only printed.
					new ServerSyncTask(BoatListDeepLink.this).execute().get();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}

			} catch (NumberFormatException nfe) {
			}

			// if no boat id passed show corresponding boat list
			if (boatIds.isEmpty()) {
				Intent intent = new Intent(BoatListDeepLink.this,
						MapDisplay.class);
				String url = deepLinkUrl;
				if (url.contains("welnovio://charter-yacht-boat")) {
					intent.setData(Uri
							.parse("welnovio://charter-yacht-boat"));
					startActivity(intent);
				} else if (url.contains("welnovio://day-rent-boat")) {
					intent.setData(Uri.parse("welnovio://day-rent-boat"));
					startActivity(intent);
				} else if (url
						.contains("welnovio://land-sea-transfer-taxi")) {
					intent.setData(Uri
							.parse("welnovio://land-sea-transfer-taxi"));
					startActivity(intent);
				} else if (url.contains("welnovio://nautical-poi")) {
					intent.setData(Uri.parse("welnovio://nautical-poi"));
					startActivity(intent);
				} else if (url.contains("welnovio://weather")) {
					intent.setData(Uri.parse("welnovio://weather"));
					startActivity(intent);
				} else {
					Toast.makeText(BoatListDeepLink.this,
							"Not valid welnoVio Link !", Toast.LENGTH_LONG)
							.show();
				}
			}
			// if boat_id is passed show corresponding boat
			else {
				String url = deepLinkUrl;
				int selectedPinType;
				// Each test is a substring match on the whole link, tried in order, so the first
				// match wins; with an id, a land-sea-transfer-taxi link matches the
				// sea-transfer-taxi test (45), and a weather link reaches the toast.
				if (url.contains("welnovio://charter-yacht-boat")) {
					selectedPinType = 15;
					PinUtils.sendPinRequest(boatIds, selectedPinType,
							BoatListDeepLink.this);
				} else if (url.contains("welnovio://day-rent-boat")) {
					selectedPinType = 26;
					PinUtils.sendPinRequest(boatIds, selectedPinType,
							BoatListDeepLink.this);
				} else if (url
						.contains("welnovio://sea-transfer-taxi")) {
					selectedPinType = 45;
					PinUtils.sendPinRequest(boatIds, selectedPinType,
							BoatListDeepLink.this);
				} else if (url
						.contains("welnovio://land-transfer-taxi")) {
					selectedPinType = 35;
					PinUtils.sendPinRequest(boatIds, selectedPinType,
							BoatListDeepLink.this);
				} else if (url.contains("welnovio://nautical-poi")) {
					selectedPinType = 55;
					PinUtils.sendPinRequest(boatIds, selectedPinType,
							BoatListDeepLink.this);
				} else {
					Toast.makeText(BoatListDeepLink.this,
							"Not valid welnoVio Link !", Toast.LENGTH_LONG)
							.show();
				}
			}
		}
		
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Finishing here drops this screen as soon as another activity covers it, so Back does not
		// land on it.
		finish();
	}
}
