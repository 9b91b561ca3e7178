package com.welnovio.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the chart of every forecast hour of the activity's chart type into the shared disk
 * cache, under the same prefix + hour code + ending keys that the animation reads, while a progress
 * dialog counts the hours and a wake lock keeps the device awake. When all hours are cached the
 * animation starts; when one fails, a toast tells why and the toggle goes off.
 */
final class TileDownloadTask extends AsyncTask<String, Integer, Bitmap>
{
	private Aladin activity;
	private String errorMessage = null;

	private TileDownloadTask(Aladin activity)
	{
		this.activity = activity;
	}

	TileDownloadTask(Aladin activity, byte ignored)
	{
		this(activity);
	}

	@Override
	protected final void onPreExecute()
	{
		PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
		activity.wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Aladin:animation");
		activity.wakeLock.acquire();
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setCancelable(false);
		activity.progressDialog.setMessage("Loading charts.");
		activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		activity.progressDialog.setMax(activity.intervalCodes.length);
		activity.progressDialog.show();
	}

	/**
	 * Returns the last hour's chart, or null with errorMessage set as soon as one hour fails.
	 */
	@Override
	protected final Bitmap doInBackground(String... params)
	{
		Bitmap bitmap = null;
		for (int i = 0; i < activity.intervalCodes.length && !isCancelled(); i++)
		{
			String url = activity.baseUrl + activity.intervalCodes[i] + Aladin.intervalSuffix(activity.chartType);
			InputStream in = null;
			try
			{
				in = new URL(url).openStream();
				bitmap = BitmapFactory.decodeStream(new FullySkippingInputStream(in));
				if (bitmap == null)
				{
					errorMessage = "Not an image: " + url;
					return null;
				}
				GlobalVariables.diskCache.put(url, bitmap);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				errorMessage = "Chart not loaded: " + e.getMessage();
				return null;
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
						e.printStackTrace();
					}
				}
			}
			publishProgress(i + 1);
		}
		return bitmap;
	}

	@Override
	protected final void onProgressUpdate(Integer... values)
	{
		activity.progressDialog.setProgress(values[0]);
	}

	@Override
	protected final void onPostExecute(Bitmap result)
	{
		activity.progressDialog.dismiss();
		if (result == null)
		{
			Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
			activity.animating = false;
			activity.animateToggle.setChecked(false);
			activity.wakeLock.release();
		}
		else
		{
			// The toggle-off path and onResume show the action bar again.
			activity.getSupportActionBar().hide();
			activity.startAnimation();
		}
	}

	@Override
	protected final void onCancelled(Bitmap result)
	{
		if (activity.wakeLock.isHeld())
		{
			activity.wakeLock.release();
		}
	}
}
