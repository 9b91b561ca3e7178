package com.welnovio.app;

import android.support.v7.app.AppCompatActivity;

public class ImageLoaderActivity extends AppCompatActivity
{
    /**
     * Shared loader instance for subclasses.
     */
    protected com.b.a.b.f imageLoader = com.b.a.b.f.a();
}
