/*
 * Runs a Panoramio photo search off the UI thread and hands the result to a
 * Panoramio_Image_Display, whose fields it reads and writes directly. onPreExecute calls
 * onLoadStart and stores a spinner dialog on the display, and doInBackground searches the given
 * bounds. onPostExecute dismisses that dialog, then either closes the screen on a null result or
 * fills the pager and page indicator. Both result paths end with onLoadEnd, so every start call is
 * paired with an end call.
 */
package com.welnovio.app;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import java.util.LinkedList;

import panoramio.PanoramioSearch;

/**
 * Fetches Panoramio photos in the background and fills the pager. Parameters must be four Floats:
 * the bounds x1, x2 (longitudes) and y1, y2 (latitudes).
 */
final class PanoramioLoadTask extends AsyncTask
{
	private Panoramio_Image_Display display;

	private PanoramioLoadTask(Panoramio_Image_Display display)
	{
		this.display = display;
	}

	PanoramioLoadTask(Panoramio_Image_Display display, byte ignored)
	{
		this(display);
	}

	@Override
	protected Object doInBackground(Object[] params)
	{
		// A params array with fewer than four entries or a non-Float entry throws before any
		// search starts.
		Float longitude1 = (Float)params[0];
		Float longitude2 = (Float)params[1];
		Float latitude1 = (Float)params[2];
		Float latitude2 = (Float)params[3];

		PanoramioSearch search = new PanoramioSearch();
		return search.fetchPhotos(longitude1,longitude2,latitude1,latitude2);
	}

	@Override
	protected void onPostExecute(Object Jobject)
	{
		LinkedList p = (LinkedList)Jobject;
		// The dialog was created in onPreExecute, which AsyncTask runs before onPostExecute, so it
		// is set here.
		display.progressDialog.dismiss();
		if(p == null)
		{
			Toast.makeText(display,"No photos on Panoramio found for this area try diferent Radius",Toast.LENGTH_SHORT).show();
			display.finish();
			Panoramio_Image_Display.onLoadEnd(display);
		}
		else if(p != null)
		{
			display.photos = p;
			display.pager = (ViewPager)display.findViewById(R.id.pager);
			display.pager.setAdapter(new PanoramioPagerAdapter(display,display.photos));
			// The adapter is set first because the pager needs its page count before it can move
			// to pagerPosition.
			display.pager.setCurrentItem(display.pagerPosition);
			display.pageIndicator.setViewPager(display.pager);
			Panoramio_Image_Display.onLoadEnd(display);
		}
	}

	@Override
	protected void onPreExecute()
	{
		Panoramio_Image_Display.onLoadStart(display);
		display.progressDialog = new ProgressDialog(display);
		display.progressDialog.setCancelable(false);
		display.progressDialog.setMessage("Loading Panoramio Data.");
		display.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		display.progressDialog.show();
	}
}
