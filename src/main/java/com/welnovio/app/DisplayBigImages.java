/*
 * Shows a wide bitmap, named in the launching intent, as a swipeable row of 480×320 slices in a
 * full-screen pager with a line indicator, one fragment per slice. Orientation is fixed to
 * portrait on tablets and to landscape otherwise. With no file name it shows a message and closes,
 * and onStart and onStop report the activity to analytics.
 */
package com.welnovio.app;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.viewpagerindicator.LinePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class DisplayBigImages extends FragmentActivity {
	private String fileName;
	private Bitmap bigImage;
	private int remainingWidth;
	private int pageCount;

	private FragmentListAdapter pagerAdapter;

	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getResources().getBoolean(R.bool.isTablet)) {
    		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	} else {
    		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    	}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getAttributes().format = PixelFormat.RGBA_8888;
		setContentView(R.layout.display_big_images);
		fileName = getIntent().getExtras().getString("fileName");
		if (fileName == null) {
			Toast.makeText(this, "No big image available for selected", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			bigImage = ImageUtils.loadBitmap(fileName);
			remainingWidth = bigImage.getWidth();
			// Integer division keeps only whole 480-pixel slices. A 1500-pixel-wide image gives 3
			// pages cut at x = 0, 480 and 960, and its last 60 columns are not shown.
			pageCount = remainingWidth / 480;
			List<Fragment> fragments = new ArrayList<Fragment>();
			int k = 0;
			for (int i = 0; i < pageCount; i++) {
				remainingWidth -= 480;
				// Each slice is 320 pixels high from the top edge, so createBitmap needs the image
				// to be at least 320 pixels tall.
				fragments.add(BoatImageFragment.newInstance(Bitmap.createBitmap(bigImage, k, 0, 480, 320)));
				k += 480;
			}
			pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);

			ViewPager pager = (ViewPager)findViewById(R.id.viewpager);
			pager.setAdapter(pagerAdapter);
			LinePageIndicator lineIndicator = (LinePageIndicator) findViewById(R.id.indicator);
			lineIndicator.setViewPager(pager);
			// Stroke and line widths are given in dp and multiplied by density to get pixels. For
			// example, density 2.0 gives an 8 px stroke and 60 px lines.
			final float density = getResources().getDisplayMetrics().density;
			lineIndicator.setUnselectedColor(0xFF888888);
			lineIndicator.setStrokeWidth(4.0f * density);
			lineIndicator.setLineWidth(30.0f * density);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onCreate reads the name from the intent extras, not from this saved bundle.
		outState.putString("fileName", fileName);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStart(){
	    super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}	
}
