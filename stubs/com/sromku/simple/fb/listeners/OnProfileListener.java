// Stand-in for the Simple Facebook library's OnProfileListener (not served): answers the requested Profile.
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.entities.Profile;

/**
 * Told of a profile request's outcome; {@link #onComplete(Object)} gets the {@link Profile}.
 */
public abstract class OnProfileListener extends OnActionListener<Profile>
{
}
