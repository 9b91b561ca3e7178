// Stand-in for the Simple Facebook library's OnPublishListener (not served): answers the id of the published post.
package com.sromku.simple.fb.listeners;

/**
 * Told of a publish request's outcome; {@link #onComplete(Object)} gets the new post's id.
 */
public abstract class OnPublishListener extends OnActionListener<String>
{
}
