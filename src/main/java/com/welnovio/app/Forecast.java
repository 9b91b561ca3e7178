package com.welnovio.app;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Drawer screen that shows the forecast page; links open inside the same WebView.
 */
public class Forecast extends DrawerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getLayoutInflater().inflate(R.layout.forecast, (ViewGroup) findViewById(R.id.frame));
		getSupportActionBar().setTitle(R.string.forecast_title);
		WebView forecastView = (WebView) findViewById(R.id.wvForecast);
		forecastView.setWebViewClient(new InternalWebViewClient());
		forecastView.loadUrl(getString(R.string.forecast_url));
	}
}
