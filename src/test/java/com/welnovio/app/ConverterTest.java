package com.welnovio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import harbor.HarborData;
import harbor.HarborServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConverterTest {
	/**
	 * Kept so tearDown can restore the JVM-wide default zone that setUp replaces.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private Context app;

	@Before
	public void setUp() {
		// Spinners tell their listener of a changed selection at the next layout, as on a device
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		// Fixes the zone so the displayed rate date formats the same on any machine.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Zagreb"));
		// The app starts with its storage mounted
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = RuntimeEnvironment.getApplication();
		((GlobalVariables) app).onCreate();
		// With "notice" false the notice dialog stays closed (DrawerActivityTest shows this), so
		// it cannot cover the screen.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("notice", false).commit();
	}

	@After
	public void tearDown() {
		System.clearProperty("robolectric.useRealSpinnerSelection");
		TimeZone.setDefault(zone);
	}

	/** Saves the program data the harbor replacement serves, as the start-up does. */
	static void saveServedData(Context context) throws Exception {
		FileOutputStream out = context.openFileOutput("programData.dat", Context.MODE_PRIVATE);
		out.write(HarborData.load(new File("stubs/harbor/harbor-data.txt")).programData());
		out.close();
	}

	static void idle() {
		// Runs every task queued on the main looper, including the spinner listener callbacks that
		// setSelection schedules.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Converter converter, int id) {
		return ((TextView) converter.findViewById(id)).getText().toString();
	}

	/**
	 * Idles after the spinner selections so both listeners have stored the currencies before the
	 * amount's text watcher calculates with them.
	 */
	private static void choose(Converter converter, int first, int second, String amount) {
		((Spinner) converter.findViewById(R.id.spFirstCurrency)).setSelection(first);
		((Spinner) converter.findViewById(R.id.spSecondCurrency)).setSelection(second);
		idle();
		((EditText) converter.findViewById(R.id.etAmaunt)).setText(amount);
		idle();
	}

	private static Converter open(Intent intent) {
		// setup() takes the activity through create, start and resume; the idle lets posted
		// start-up work finish.
		Converter converter = Robolectric.buildActivity(Converter.class, intent).setup().get();
		idle();
		return converter;
	}

	@Test
	public void convertsAnAmountBothWaysWithTheServedRates() throws Exception {
		saveServedData(app);
		Converter converter = open(null);
		// EUR (12) and HRK (0): 7.533193 kuna per euro
		choose(converter, 12, 0, "100");
		// 100 × 7.533193 = 753.3193, shown as 753.32. The reverse 100 / 7.533193 = 13.2746 is
		// shown as 13.27.
		assertEquals("100 EUR = 753.32 HRK", text(converter, R.id.tvFirstCalculated));
		assertEquals("100 HRK = 13.27 EUR", text(converter, R.id.tvSecondCalculated));
		// 100 matches a preset, so the amount spinner follows the typed text.
		assertEquals("100", ((Spinner) converter.findViewById(R.id.spAmaunt)).getSelectedItem());
		// deleting a digit recalculates both lines
		((EditText) converter.findViewById(R.id.etAmaunt)).getText().delete(2, 3);
		assertEquals("10 EUR = 75.33 HRK", text(converter, R.id.tvFirstCalculated));
		assertEquals("10 HRK = 1.33 EUR", text(converter, R.id.tvSecondCalculated));
	}

	@Test
	public void typedAmountsOutsideThePresetsAndInvalidOnes() throws Exception {
		saveServedData(app);
		Converter converter = open(null);
		// GBP (10) and USD (11): 8.831154 and 7.034766 kuna
		choose(converter, 10, 11, "2.5");
		// 8.831154 / 7.034766 = 1.25536, and 2.5 × 1.25536 = 3.138, shown as 3.14. The other way,
		// 2.5 × 0.79658 = 1.991, shown as 1.99.
		assertEquals("2.5 GBP = 3.14 USD", text(converter, R.id.tvFirstCalculated));
		assertEquals("2.5 USD = 1.99 GBP", text(converter, R.id.tvSecondCalculated));
		// 2.5 is not a preset, so the spinner falls back to "-".
		assertEquals("-", ((Spinner) converter.findViewById(R.id.spAmaunt)).getSelectedItem());
		((EditText) converter.findViewById(R.id.etAmaunt)).setText(".");
		assertEquals("Invalid number format", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void showsTheDateOfTheRates() throws Exception {
		saveServedData(app);
		assertEquals("Jun 1, 2022", text(open(null), R.id.tvDate));
	}

	@Test
	public void choicesSurviveARestart() throws Exception {
		saveServedData(app);
		ActivityController<Converter> first = Robolectric.buildActivity(Converter.class).setup();
		choose(first.get(), 10, 11, "20");
		// Destroys the first instance completely, so the next one can only get the choices from
		// persisted state.
		first.pause().stop().destroy();
		Converter converter = open(null);
		assertEquals(10, ((Spinner) converter.findViewById(R.id.spFirstCurrency)).getSelectedItemPosition());
		assertEquals(11, ((Spinner) converter.findViewById(R.id.spSecondCurrency)).getSelectedItemPosition());
		assertEquals("20", text(converter, R.id.etAmaunt));
		// 20 × 1.25536 = 25.107, shown as 25.11.
		assertEquals("20 GBP = 25.11 USD", text(converter, R.id.tvFirstCalculated));
	}

	@Test
	public void theLinkReloadsTheDataFirst() throws Exception {
		// No file is saved first; the data must come from this server.
		HarborServer server = HarborServer.start(HarborServer.PORT);
		try {
			Converter converter = open(new Intent(Intent.ACTION_VIEW, Uri.parse("welnovio://converter")));
			// Request 1 is the program-data fetch, made before the screen shows any rates.
			assertTrue(server.requests().contains(1));
			assertTrue(app.getFileStreamPath("programData.dat").exists());
			assertEquals("Jun 1, 2022", text(converter, R.id.tvDate));
			// With nothing typed, the amount is 0 and the default pair is HRK then EUR.
			assertEquals("0 HRK = 0 EUR", text(converter, R.id.tvFirstCalculated));
		} finally {
			server.stop();
		}
	}
}
