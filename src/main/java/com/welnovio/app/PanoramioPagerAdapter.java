/*
 * Supplies one ViewPager page per photo in the display's list. Each page inflates a layout holding
 * a zoomable image and a spinner, then asks the display's shared image loader to fetch that
 * photo's URL with the display's options. The loader's listener shows the spinner while loading
 * and hides it on success or failure. Each page's key object is the inflated view itself, which is
 * why isViewFromObject compares by equals and destroyItem removes that same view. No adapter state
 * is saved or restored.
 */
package com.welnovio.app;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.util.LinkedList;

import panoramio.PanoramioPhoto;

@SuppressLint("ParserError") 
final class PanoramioPagerAdapter extends PagerAdapter
{
	private Panoramio_Image_Display display;
	private LinkedList<PanoramioPhoto> photos;
	private LayoutInflater inflater;

	/**
	 * The list is kept by reference and its size drives getCount, so changing it later needs
	 * notifyDataSetChanged on this adapter.
	 */
	PanoramioPagerAdapter(Panoramio_Image_Display display, LinkedList<PanoramioPhoto> photos) {
			this.display = display;
			this.photos = photos;
			inflater = display.getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {}

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// Inflating against the pager without attaching gives the layout the pager's layout
			// params; the view is added by hand before it is returned.
			View imageLayout = inflater.inflate(R.layout.panoramio_item_pager, view, false);
			final TouchImageView imageView = (TouchImageView) imageLayout.findViewById(R.id.image);
			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);

			// The callbacks capture this page's imageView and spinner, so each load only touches
			// its own page.
			display.imageLoader.displayImage(photos.get(position).getPhotoUrl(), imageView, display.displayOptions, new com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener(){

				@Override
				public void onLoadingStarted(String imageUri, View view)
				{
					spinner.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap aLoadedImage)
				{

					spinner.setVisibility(View.GONE);
					imageView.setZoom(1); // Resetting the zoom back


				}

				@Override
				public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason)
				{
					spinner.setVisibility(View.GONE);
				}

			});

			((ViewPager) view).addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {}

		@Override
		public Parcelable saveState() {
			// Returning null tells the pager there is no adapter state to keep, which matches the
			// empty restoreState.
			return null;
		}

		@Override
		public void startUpdate(View container) {}
	}
