// Stand-in for the Simple Facebook library's OnActionListener (not served): the outcome of a request that answers a value.
package com.sromku.simple.fb.listeners;

import android.util.Log;

/**
 * Told while a request runs ({@link #onThinking()}), and of its result or failure. A callback the
 * caller does not override writes the outcome to the log.
 */
public abstract class OnActionListener<T> implements OnErrorListener
{
	private static final String TAG = "SimpleFacebook";

	public void onComplete(T response)
	{
		Log.d(TAG, "complete: " + response);
	}

	public void onThinking()
	{
		Log.d(TAG, "request sent");
	}

	@Override
	public void onException(Throwable throwable)
	{
		Log.w(TAG, "request failed", throwable);
	}

	@Override
	public void onFail(String reason)
	{
		Log.w(TAG, "request failed: " + reason);
	}
}
