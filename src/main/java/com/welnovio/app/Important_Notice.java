/*
 * Shows a notice as a dialog-styled screen whose button simply closes it.
 */
package com.welnovio.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

public class Important_Notice extends AppCompatActivity implements View.OnClickListener
{
    private Button noticeButton;

    /**
     * Closes the notice.
     */
    @Override
    public void onClick(View view)
    {
        finish();
    }

    /**
     * Called when this activity is created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Set before super.onCreate so the dialog theme applies to this window.
        setTheme(R.style.HoloDialog);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.important_notice);

        noticeButton = (Button) findViewById(R.id.btNotice);
        noticeButton.setOnClickListener(this);
    }
}
