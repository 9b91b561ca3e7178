package com.welnovio.app;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.viewpagerindicator.LinePageIndicator;

import java.util.LinkedList;

import panoramio.PanoramioPhoto;

/**
 * Shows the photos taken within the bounds that a POI page sends (extras x1 and x2: longitudes,
 * y1 and y2: latitudes, plus poiName, poiTypeNameText and radius for the heading) in a pager of
 * zoomable images. PanoramioLoadTask finds the photos and fills the pager, or closes the screen
 * when there are none.
 */
public class Panoramio_Image_Display extends ImageLoaderActivity
{
	ProgressDialog progressDialog;
	LinkedList<PanoramioPhoto> photos;
	ViewPager pager;
	/**
	 * The page shown first: 0, or the page shown before the screen was recreated.
	 */
	int pagerPosition = 0;
	LinePageIndicator pageIndicator;
	DisplayImageOptions displayOptions;

	/**
	 * Keeps the screen in its orientation while the photos load, so the screen the task fills is
	 * not recreated under it.
	 */
	static void onLoadStart(Panoramio_Image_Display display)
	{
		if (display.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			display.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else
		{
			display.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	static void onLoadEnd(Panoramio_Image_Display display)
	{
		display.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.panoramio_image_display);
		if (savedInstanceState != null)
		{
			pagerPosition = savedInstanceState.getInt("pagerPosition", 0);
		}
		Bundle extras = getIntent().getExtras();
		((TextView) findViewById(R.id.tvPanoramioTitle)).setText(extras.getString("poiName") + " - "
				+ extras.getString("poiTypeNameText") + " (" + extras.getString("radius") + ")");
		pageIndicator = (LinePageIndicator) findViewById(R.id.indicator);
		displayOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading()
				.cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		new PanoramioLoadTask(this, (byte) 0).execute(extras.getFloat("x1"), extras.getFloat("x2"),
				extras.getFloat("y1"), extras.getFloat("y2"));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (pager != null)
		{
			outState.putInt("pagerPosition", pager.getCurrentItem());
		}
	}
}
