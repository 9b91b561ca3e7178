/*
 * Base activity that gives subclasses the shared image loader GlobalVariables configures at
 * startup.
 */
package com.welnovio.app;

import android.support.v7.app.AppCompatActivity;

public class ImageLoaderActivity extends AppCompatActivity
{
    protected com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
}
