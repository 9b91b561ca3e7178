/*
 * Loads every link the WebView would navigate to inside that same WebView, and returns true to
 * mark the navigation as handled.
 */
package com.welnovio.app;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class InternalWebViewClient extends WebViewClient 
{
	 @Override
     public final boolean shouldOverrideUrlLoading(WebView view, String url) 
	 {
         view.loadUrl(url);
         return true;   
     }
}
