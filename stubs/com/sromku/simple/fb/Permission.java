// Stand-in for the Simple Facebook library's Permission (not served): the permissions an app asks for.
package com.sromku.simple.fb;

/**
 * A permission the app asks for at login. The stand-in gives a profile's e-mail only when
 * {@link #EMAIL} is in the configuration.
 */
public enum Permission
{
	EMAIL
}
