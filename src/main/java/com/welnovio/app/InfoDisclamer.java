package com.welnovio.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * About screen: shows the app's disclaimer text.
 */
public class InfoDisclamer extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_disclamer);
	}
}
