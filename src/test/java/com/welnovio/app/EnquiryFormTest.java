/*
 * Walks enquiry forms screen by screen against a local HarborServer started for each test. Each
 * step's started intent is passed into the next buildActivity call: BoatList, then the
 * CalendarDisplay date pick, then the return-transfer form, then Enquiry_step_2, which sends. The
 * server's recorded enquiries are then checked field by field, including dates sent as day counts.
 * Sending works off the main thread, so sendAndWait polls for the result toast while idling the
 * looper. A second test covers email validation and a refused enquiry, and a third checks that a
 * little-endian double survives bit for bit.
 */
package com.welnovio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.roomorama.caldroid.CaldroidFragment;

import harbor.HarborServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class EnquiryFormTest {
    /**
     * Started on the fixed port before each test and stopped after it, so every test sees an empty
     * request log.
     */
    private HarborServer server;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = HarborServer.start(HarborServer.PORT);
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Picks the 20th of the shown month in the Caldroid grid, as a tap on its cell would. */
    private static Date pickDate(CalendarDisplay calendarScreen) {
        // Builds midnight on the 20th of the current month in the default zone; the calendar is
        // assumed to open on that month.
        CaldroidFragment calendar = (CaldroidFragment) calendarScreen.getSupportFragmentManager()
                .findFragmentById(R.id.calendar1);
        Calendar day = Calendar.getInstance();
        day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), 20, 0, 0, 0);
        day.set(Calendar.MILLISECOND, 0);
        // The pager's virtual position wraps over NUMBER_OF_PAGES fragments, so the remainder
        // picks the visible page's fragment and its adapter.
        int page = calendar.getCurrentVirtualPosition() % CaldroidFragment.NUMBER_OF_PAGES;
        GridView grid = calendar.getFragments().get(page).getGridView();
        int position = 0;
        // Takes the first cell numbered 20. Leading cells from the previous month are only its
        // last few days, so this match lies in the shown month.
        while (!calendar.getDatePagerAdapters().get(page).getDatetimeList().get(position).getDay().equals(20)) {
            position++;
        }
        // Goes through the grid's item click, as a real tap does, so the fragment's date listener
        // runs.
        grid.performItemClick(grid.getChildAt(position), position, position);
        // Lets the screen's date labels update before the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return day.getTime();
    }

    private static void write(Context context, String name, byte[] data) throws IOException {
        // Writes into the app's private files, where the screens load their data.
        FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
        out.write(data);
        out.close();
    }

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void sendAndWait(Enquiry_step_2 step2) throws InterruptedException {
        // The send runs off the main thread. The loop waits at most 200 × 25 ms = 5 s, idling each
        // time so the posted result and its toast can run.
        shadowOf(step2).clickMenuItem(R.id.enquiry_send);
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void datesKeepEveryBitOnTheWire() {
        // a date and time whose reversed bytes would read as a NaN
        double date = Double.longBitsToDouble(0x40E5D5300000F0FFL);
        // Delta 0 demands the exact value, so the writer must keep all 64 bits in little-endian
        // order.
        byte[] sent = LittleEndianWriter.writeLittleEndianDouble(new java.io.ByteArrayOutputStream(), date).toByteArray();
        assertEquals(date, java.nio.ByteBuffer.wrap(sent).order(java.nio.ByteOrder.LITTLE_ENDIAN).getDouble(), 0);
    }

    @Test
    public void returnTransferFormReachesTheServerWithEveryField() throws Exception {
        // a land transfer page of BoatList, its list as reply 31/35 saves it
        Context app = RuntimeEnvironment.getApplication();
        // Program data and a land-taxi file holding only item 3002, encoded as the server itself
        // does.
        write(app, "programData.dat", server.data().programData());
        write(app, "LandTaxiData.dat", server.data().encode("landTaxi",
                server.data().byIds("landTaxi", Collections.singleton(3002))));
        // Pin type "3" selects the transfer flow and is what the server later records as the
        // enquiry type.
        prefs.edit().putString("typeOfPinSelected", "3").putString("duration", "2").commit();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BoatList list = Robolectric.buildActivity(BoatList.class).setup().get();
        shadowOf(list).clickMenuItem(90);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent toCalendar = shadowOf(list).getNextStartedActivity();
        ActivityController<CalendarDisplay> calendarController =
                Robolectric.buildActivity(CalendarDisplay.class, toCalendar).setup();
        CalendarDisplay calendarScreen = calendarController.get();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Date start = pickDate(calendarScreen);
        // The return date shown is three days after the picked start; 86400000 is one day in
        // milliseconds.
        Date end = new Date(start.getTime() + 3 * 86400000L);
        java.text.DateFormat format = android.text.format.DateFormat.getMediumDateFormat(calendarScreen);
        assertEquals("Starting date: " + format.format(start),
                ((TextView) calendarScreen.findViewById(R.id.tvStartDate)).getText().toString());
        assertEquals("Return date: " + format.format(end),
                ((TextView) calendarScreen.findViewById(R.id.tvEndDate)).getText().toString());

        shadowOf(calendarScreen).clickMenuItem(R.id.calendar_next);
        Intent toReturn = shadowOf(calendarScreen).getNextStartedActivity();
        assertEquals(Enquiry_Return.class.getName(), toReturn.getComponent().getClassName());
        // Stops the calendar as leaving it would, before the next screen is created.
        calendarController.pause().stop();

        ActivityController<Enquiry_Return> returnController =
                Robolectric.buildActivity(Enquiry_Return.class, toReturn).setup();
        Enquiry_Return returnScreen = returnController.get();
        type(returnScreen, R.id.etStartingPointBegin, "Split airport");
        type(returnScreen, R.id.etDestinationBegin, "Hvar town");
        type(returnScreen, R.id.etPickupTimeBegin, "10:30");
        type(returnScreen, R.id.etNumberOfPersons, "4");
        type(returnScreen, R.id.etPickupTimeReturn, "18:15");
        ((Button) returnScreen.findViewById(R.id.btReturnPointYes)).performClick();
        shadowOf(returnScreen).clickMenuItem(R.id.enquiry_return_next);
        Intent toStep2 = shadowOf(returnScreen).getNextStartedActivity();
        returnController.pause().stop();

        Enquiry_step_2 step2 = Robolectric.buildActivity(Enquiry_step_2.class, toStep2).setup().get();
        type(step2, R.id.etTitle, "Mrs");
        type(step2, R.id.etNameFirst, "Ana");
        type(step2, R.id.etNameLast, "Horvat");
        type(step2, R.id.etEmail, "ana@example.org");
        type(step2, R.id.etComment, "Two large bags");
        sendAndWait(step2);

        assertEquals("Enquiry sent, OK", ShadowToast.getTextOfLatestToast());
        assertEquals(BoatList.class.getName(),
                shadowOf(step2).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, server.enquiries().size());
        HarborServer.Enquiry e = server.enquiries().get(0);
        // The enquiry carries the data status of the program data saved above.
        assertEquals(server.data().dataStatus(), e.getInt("dataStatus"));
        assertEquals(3, e.getInt("type"));
        assertEquals(3002, e.getInt("itemId"));
        assertEquals("Mrs", e.get("title"));
        assertEquals("Ana", e.get("nameFirst"));
        assertEquals("Horvat", e.get("nameLast"));
        assertEquals("ana@example.org", e.get("email"));
        assertEquals("Two large bags", e.get("comment"));
        assertTrue(e.getBoolean("isReturn"));
        assertEquals("Split airport", e.get("startingPointBegin"));
        assertEquals("Hvar town", e.get("destinationBegin"));
        assertEquals("10:30", e.get("pickupTimeBegin"));
        assertEquals("4", e.get("numberOfPersons"));
        assertEquals("Hvar town", e.get("startingPointReturn"));
        assertEquals("Split airport", e.get("destinationReturn"));
        assertEquals("18:15", e.get("pickupTimeReturn"));
        // Dates go out as milliseconds ÷ 86400000 + 25569, keeping the fraction: a start 86400000
        // ms after the epoch sends 25570.0.
        assertEquals(start.getTime() / 86400000.0 + 25569, e.getDouble("dateOne"), 1e-9);
        assertEquals(end.getTime() / 86400000.0 + 25569, e.getDouble("dateTwo"), 1e-9);
    }

    @Test
    public void badEmailIsStoppedAndARefusedEnquiryShowsTheFailureToast() throws Exception {
        // No return leg is set, so "next" on the calendar skips straight to Enquiry_step_2.
        prefs.edit().putString("typeOfPinSelected", "0").putString("EType", "1")
                .putString("ItemID", "2").putBoolean("isReturn", false).commit();
        CalendarDisplay calendarScreen = Robolectric.buildActivity(CalendarDisplay.class).setup().get();
        pickDate(calendarScreen);
        shadowOf(calendarScreen).clickMenuItem(R.id.calendar_next);
        Intent toStep2 = shadowOf(calendarScreen).getNextStartedActivity();
        assertEquals(Enquiry_step_2.class.getName(), toStep2.getComponent().getClassName());

        Enquiry_step_2 step2 = Robolectric.buildActivity(Enquiry_step_2.class, toStep2).setup().get();
        // A malformed address is refused on the device, before any request is made.
        type(step2, R.id.etEmail, "marko at example");
        shadowOf(step2).clickMenuItem(R.id.enquiry_send);
        assertEquals("Please enter a valid email address", ShadowToast.getTextOfLatestToast());

        // Cleared so sendAndWait waits for the toast from the real send, not the validation one.
        ShadowToast.reset();
        // Status 3 makes the server refuse the enquiry.
        server.setEnquiryStatus(3);
        type(step2, R.id.etEmail, "marko@example.org");
        sendAndWait(step2);
        assertEquals("Enquiry send failed, try again", ShadowToast.getTextOfLatestToast());
        // A refused enquiry leaves the user on the form with nothing started.
        assertEquals(null, shadowOf(step2).getNextStartedActivity());
        // Only request 101 reached the server; the rejected email sent nothing.
        assertEquals(java.util.Arrays.asList(101), server.requests());
        assertEquals(0, server.enquiries().size());
    }
}
