/*
 * Collects the title, names, email and comment for an enquiry and keeps them in the default shared
 * preferences. It sends them as one little-endian request, together with the enquiry type, item
 * pin, optional return-trip fields and two dates. onCreate first makes sure the application object
 * has program data loaded, then fills the fields from preferences and the launching intent. The
 * send action serializes everything in a fixed order and hands the bytes to ServerRequestTask.
 * GlobalVariables reads the same name and email keys at application start, and MainSettings clears
 * them on sign-out.
 */
package com.welnovio.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Second enquiry screen: collects the contact details and sends the enquiry.
 */
public class Enquiry_step_2 extends AppCompatActivity implements View.OnClickListener
{
    private SharedPreferences prefs;
    private EditText title, nameFirst, nameLast, email, comment;
    /**
     * dataStatus mirrors GlobalVariables.getDataStatus and is sent unchanged; enquiryType and
     * boatPin are parsed from preference strings in onCreate.
     */
    private int enquiryType, boatPin, dataStatus = 0;
    private boolean isReturn;
    /**
     * Holds seven slots because the send loop writes every slot; they are filled only for return
     * trips.
     */
    private String[] importedFields = new String[7];
    private GlobalVariables globals;
    /**
     * Dates from the launching intent, sent as doubles; they stay 0 when the intent carries none.
     */
    private double dateOne = 0, dateTwo = 0;


    /**
     * Save the currently entered user information to the preferences variables.
     */
    private void saveFields()
    {
        // Called from onClick and onPause, so the entered text survives leaving the screen and
        // onCreate restores it.
        putPreference("title", title.getText().toString());
        putPreference("nameFirst", nameFirst.getText().toString());
        putPreference("nameLast", nameLast.getText().toString());
        putPreference("email", email.getText().toString());
        putPreference("comment", comment.getText().toString());
    }


    /**
     * Save a field to the preferences.
     */
    private void putPreference(String fieldName, String fieldValue)
    {
        SharedPreferences.Editor prefsEditor;
        // Each call takes a new editor, so saveFields queues five separate asynchronous writes,
        // and apply does not wait for the disk.
        prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        prefsEditor.putString(fieldName, fieldValue);
        prefsEditor.apply();
    }


    /**
     * Saves the entered information on a click.
     */
    @Override
    public void onClick(View view)
    {
        saveFields();
    }


    /**
     * Called when this activity is created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.enquiry_step_2);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Enquiry");

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        globals = (GlobalVariables) this.getApplicationContext();
        dataStatus = globals.getDataStatus();
        // Status 0 is treated as nothing loaded yet, so the data is read from the private
        // programData.dat and parsed into GlobalVariables before the status is read again.
        if (dataStatus == 0)
        {
            try
            {
                File file = this.getBaseContext().getFileStreamPath("programData.dat");
                // The buffer is sized from the file length; for a missing file the length is 0 and
                // the FileInputStream constructor throws FileNotFoundException, which is only
                // printed.
                byte[] data = new byte[(int) file.length()];
                DataInputStream in = new DataInputStream(new FileInputStream(file));
                in.readFully(data);
                in.close();
                globals.loadProgramData(data);
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            // Read again after the attempt whether or not it succeeded; a failed read leaves the
            // application's status unchanged.
            dataStatus = globals.getDataStatus();
        }
        try
        {
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();

            // With no extras the null Bundle throws, the catch prints it and both dates keep 0; a
            // missing key also gives 0.0.
            dateOne = (double) extras.getDouble("dateOne");
            dateTwo = (double) extras.getDouble("dateTwo");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Decides whether the seven return-trip fields are copied below; it is also sent as a
        // boolean in the request.
        isReturn = prefs.getBoolean("isReturn", false);

        title = (EditText) findViewById(R.id.etTitle);
        nameFirst = (EditText) findViewById(R.id.etNameFirst);
        nameLast = (EditText) findViewById(R.id.etNameLast);
        email = (EditText) findViewById(R.id.etEmail);
        comment = (EditText) findViewById(R.id.etComment);

        title.requestFocus();
        // Restores what saveFields last stored, or empty text on first use.
        title.setText(prefs.getString("title", ""));
        nameFirst.setText(prefs.getString("nameFirst", ""));
        nameLast.setText(prefs.getString("nameLast", ""));
        email.setText(prefs.getString("email", ""));
        comment.setText(prefs.getString("comment", ""));

        // Type and item id are stored as strings; a value that is not a whole number makes
        // parseInt throw here.
        enquiryType = Integer.parseInt(prefs.getString("EType", "0"));
        boatPin = Integer.parseInt(prefs.getString("ItemID", "0"));

        if (isReturn)
        {
            // Slots 0 to 3 hold the outward leg and person count, and slots 4 to 6 the return leg,
            // in the order they are sent.
            importedFields[0] = prefs.getString("etStartingPointBegin", "");
            importedFields[1] = prefs.getString("etDestinationBegin", "");
            importedFields[2] = prefs.getString("etPickupTimeBegin", "");
            importedFields[3] = prefs.getString("etNumberOfPersons", "");
            importedFields[4] = prefs.getString("etStartingPointReturn", "");
            importedFields[5] = prefs.getString("etDestinationReturn", "");
            importedFields[6] = prefs.getString("etPickupTimeReturn", "");
        }
    }


    /**
     * Add the send action to the action bar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        super.onCreateOptionsMenu(menu);
        inflater.inflate(R.menu.enquiry_send, menu);
        return true;
    }


    /**
     * Sends the enquiry or opens the map display when the send action or
     * the home button are pressed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // Up navigation goes to the map display instead of the previous screen, and this
                // screen finishes so it is not left on the back stack.
                PinUtils.openMapDisplay(this);
                finish();
                return super.onOptionsItemSelected(item);
            case R.id.enquiry_send:

                // Only requires both '@' and '.' somewhere in the text: "a@b" is refused with a
                // toast, while "a.b@c" passes; returning false keeps the screen open for
                // correction.
                if (!email.getText().toString().contains("@") || !email.getText().toString().contains("."))
                {
                    Toast.makeText(getApplicationContext(), "Please enter a valid email address", Toast.LENGTH_SHORT).show();
                    return false;
                }

                ByteArrayOutputStream header = new ByteArrayOutputStream();
                LittleEndianWriter writer = new LittleEndianWriter();
                // The writes below fix the request layout: this int, then 101 and 201207040, then
                // status, enquiry type and pin, the five text fields, the return flag, the seven
                // return-trip strings and the two dates.
                LittleEndianWriter.writeLittleEndianInt(header, 24);

                LittleEndianWriter.writeLittleEndianInt(header, 101);
                LittleEndianWriter.writeLittleEndianInt(header, 201207040);

                LittleEndianWriter.writeLittleEndianInt(header, dataStatus);
                LittleEndianWriter.writeLittleEndianInt(header, enquiryType);
                LittleEndianWriter.writeLittleEndianInt(header, boatPin);

                writer.writeLittleEndianString(header, title.getText().toString());
                writer.writeLittleEndianString(header, nameFirst.getText().toString());
                writer.writeLittleEndianString(header, nameLast.getText().toString());
                writer.writeLittleEndianString(header, email.getText().toString());
                writer.writeLittleEndianString(header, comment.getText().toString());

                LittleEndianWriter.writeBooleanValue(header, isReturn);

                // All seven slots are written whatever isReturn is, so the request always holds
                // the same number of strings after the flag.
                for (int i = 0; i < importedFields.length; i++ )
                {
                    writer.writeLittleEndianString(header, importedFields[i]);
                }

                LittleEndianWriter.writeLittleEndianDouble(header, Double.valueOf(dateOne));
                LittleEndianWriter.writeLittleEndianDouble(header, Double.valueOf(dateTwo));

                // The request is sent with its total length written over the reserved first int,
                // and with the same code 101 written earlier in it.
                final ServerRequestTask performServerRequestTask = new ServerRequestTask(Enquiry_step_2.this, LittleEndianWriter.prefixLength(header), 101);
                // The task runs asynchronously, so this screen stays open and the action returns
                // false.
                performServerRequestTask.execute();

                return false;
            default:
                return false;
        }
    }


    /**
     * Called when the activity is paused.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        // Saving on pause keeps the entered text when the user leaves by home, back or another
        // app.
        saveFields();
    }


    /**
     * Keeps the enquiry dates in the saved instance state.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        // Stored under the same keys the intent uses for the dates.
        savedInstanceState.putDouble("dateOne", dateOne);
        savedInstanceState.putDouble("dateTwo", dateTwo);
    }


    /**
     * Marks the start of the user interaction with this activity when using Google Analytics.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }


    /**
     * Marks the end of the user interaction with this activity when using Google Analytics.
     */
    @Override
    protected void onStop()
    {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
}
