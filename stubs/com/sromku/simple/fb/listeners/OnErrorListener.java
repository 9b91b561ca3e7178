// Stand-in for the Simple Facebook library's OnErrorListener (not served): how a request reports failure.
package com.sromku.simple.fb.listeners;

/**
 * Told when a request fails: by an exception, or with a reason.
 */
public interface OnErrorListener
{
	void onException(Throwable throwable);

	void onFail(String reason);
}
