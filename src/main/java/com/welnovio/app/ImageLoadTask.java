/*
 * Downloads one image off the UI thread and shows it in a TouchImageView belonging to an Aladin
 * activity. onPreExecute shows the progress view. doInBackground checks connectivity, opens the
 * first parameter as a URL and decodes it through FullySkippingInputStream, keeping any failure
 * text in errorMessage. onPostExecute either toasts that text or draws a marker on a mutable copy
 * of the image, stores that copy as currentImage and displays it. The progress view is hidden
 * after either outcome.
 */
package com.welnovio.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.UnknownHostException;

final class ImageLoadTask extends AsyncTask<String, Void, Bitmap> 
{
	private Aladin activity;
	private String errorMessage = null;
	private TouchImageView imageView;
	
	public ImageLoadTask(Aladin activity, TouchImageView imageView)
    {
        this.activity = activity;
        this.imageView = imageView;
    }

    /* (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected final Bitmap doInBackground(String... params)
	{ 
        String url = params[0];
        
    	ConnectivityManager cm = (ConnectivityManager)activity.
    			getSystemService(Context.CONNECTIVITY_SERVICE);
    	
    	// getActiveNetworkInfo returns null when there is no active network, so the null test must
    	// come before the other two checks.
    	boolean available = cm.getActiveNetworkInfo() != null && 
				cm.getActiveNetworkInfo().isAvailable() &&
				cm.getActiveNetworkInfo().isConnected();
		
		if (!available)
		{
			errorMessage = activity.getResources().getString(R.string.No_Internet);
			return null;
		}

        InputStream in = null;
        try
        {
            in = new URL(url).openStream();
            // decodeStream returns null, without throwing, for bytes it cannot decode, and
            // errorMessage then stays null.
            return BitmapFactory.decodeStream(new FullySkippingInputStream(in));
        }
        catch (UnknownHostException e)
        {
        	e.printStackTrace();
        	errorMessage = e.getMessage();
        }
        catch (IOException e)
        {
        	e.printStackTrace();
        	errorMessage = e.getMessage();
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	errorMessage = e.getMessage();
        }
        finally
        {
        	if (in != null)
        	{
	        	try 
	        	{
					in.close();
				} 
	        	catch (IOException e) 
	        	{
					// A failure on close is only printed; the decoded image is still shown.
					e.printStackTrace();
				}
        	}
        }

        return null;
    }

    /* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected final void onPostExecute(Bitmap result) {
		
		// An exception whose message is null also leaves errorMessage null, so it reaches the else
		// branch with a null result and nothing is shown or toasted.
		if (errorMessage != null)
		{
			Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
		}
		else
		{
			if (result != null)
	        {
				// The decoded bitmap is immutable; drawMarker receives an ARGB_8888 copy that
				// can be changed.
				Bitmap mutableBitmap = result.copy(Bitmap.Config.ARGB_8888, true);
				
				activity.drawMarker(mutableBitmap);
				
				activity.currentImage = mutableBitmap;
				imageView.setImageBitmap(mutableBitmap);
	        }
			
			// firstFrame is cleared even when no bitmap was set.
			if(activity.firstFrame) {
				// Reset the zoom on the first loaded image.
				imageView.setZoom(1.0f);
				activity.firstFrame = false;
			}
		}
		
        activity.progressView.setVisibility(View.INVISIBLE);
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		
		activity.progressView.setVisibility(View.VISIBLE);
	}
}
