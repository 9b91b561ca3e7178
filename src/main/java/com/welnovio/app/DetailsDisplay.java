package com.welnovio.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Shows the details text of a record, which ServerRequestTask gives in the "details" extra.
 */
public class DetailsDisplay extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details_display);
		((TextView) findViewById(R.id.tvDetails)).setText(getIntent().getExtras().getString("details"));
	}
}
