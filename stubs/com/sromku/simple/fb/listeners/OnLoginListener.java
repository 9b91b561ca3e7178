// Stand-in for the Simple Facebook library's OnLoginListener (not served): the outcome of a login.
package com.sromku.simple.fb.listeners;

/**
 * Told when the login succeeds ({@link #onLogin()}) or fails.
 */
public interface OnLoginListener extends OnErrorListener
{
	void onLogin();
}
