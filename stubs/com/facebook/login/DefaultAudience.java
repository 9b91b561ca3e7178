// Stand-in for the Facebook SDK's DefaultAudience (not served): who sees what the app publishes.
package com.facebook.login;

/**
 * The audience that posts published by the app are shown to by default.
 */
public enum DefaultAudience
{
	FRIENDS
}
