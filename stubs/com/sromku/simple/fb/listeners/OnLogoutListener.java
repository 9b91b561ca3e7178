// Stand-in for the Simple Facebook library's OnLogoutListener (not served): told when the session is closed.
package com.sromku.simple.fb.listeners;

/**
 * Told when the logout has closed the session.
 */
public interface OnLogoutListener
{
	void onLogout();
}
