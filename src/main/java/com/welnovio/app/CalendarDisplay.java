/*
 * Lets the user pick a start date, and in range modes a span in days, then hands the dates to the
 * next enquiry screen. The pin type saved in preferences picks the mode: types 0 and 1 go straight
 * to mode 6 with a day-count dropdown, while 2, 4 and 3 ask in a dialog and set modes 0/1, 2/3 and
 * 4/5. Date taps, dropdown changes and the Next item all work from the shared selectedMode,
 * selectedDate and durationDays, and updateDateLabels caches the text and millis that Next sends
 * on. The last tapped date is kept in preferences and highlighted again on the next launch.
 */
package com.welnovio.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarDisplay extends AppCompatActivity implements ActionBar.OnNavigationListener {

	private TextView startDateView;
	private TextView endDateView;
	private SharedPreferences prefs;
	private DateFormat dateFormat;
	/**
	 * One editor shared by the dialog handlers and date taps; each apply or commit writes whatever
	 * it holds pending.
	 */
	SharedPreferences.Editor prefsEditor;
	/**
	 * Epoch millis of the shown start and end, set only by updateDateLabels and converted with
	 * DaySerial.fromMillis when Next is pressed.
	 */
	private long startMillis;
	private long endMillis;
	/**
	 * Read by every switch below: 0, 2 and 4 select one day, while 1, 3, 5 and 6 select a range
	 * ending durationDays after the start; it stays 6 for a pin type the onCreate switch has no
	 * case for.
	 */
	int selectedMode = 6;
	/**
	 * Set by a tap or by a restored date; Next only shows a toast until it is true.
	 */
	boolean dateSelected = false;
	Date selectedDate = new Date();
	CaldroidFragment calendar;
	/**
	 * Formatted start and end last set by updateDateLabels; Next sends them only in modes 1, 3 and
	 * 5, and they stay null until a label update.
	 */
	private String selectedDateText = null;
	private String selectedEndDateText = null;
	/**
	 * Always dropdown position + 1; being a long, durationDays * 86400000 is computed in long and
	 * does not overflow int.
	 */
	long durationDays = 1;
	private int pinType;
	/**
	 * A dropdown position, not a day count, read from the same preference that
	 * onNavigationItemSelected writes.
	 */
	int duration;
	
	public CalendarDisplay() {
	}
	
	/**
	 * Fills the action bar list from R.array.duration and routes picks to
	 * onNavigationItemSelected; only range modes call it, so single-day modes show no dropdown.
	 */
	final void setupNavigationList() {
		ArrayAdapter<CharSequence> list = ArrayAdapter.createFromResource(
				getSupportActionBar().getThemedContext(), R.array.duration,
				android.R.layout.simple_spinner_item);
		list.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		getSupportActionBar().setListNavigationCallbacks(list, this);
	}
	
	/**
	 * Caches both dates as text and millis for Next, then sets the two labels by mode; single-day
	 * modes blank the end label, and an unknown type changes only the cached values.
	 */
	final void updateDateLabels(int type, Date startDate, Date endDate) {
		selectedDateText = dateFormat.format(startDate);
		startMillis = startDate.getTime();
		endMillis = endDate.getTime();
		selectedEndDateText = dateFormat.format(endDate);
		switch (type) {
		case 0:
			startDateView.setText("Day rent date: " + selectedDateText);
			endDateView.setText("");
			break;
		case 1:
			startDateView.setText("Starting date: " + selectedDateText);
			endDateView.setText("Ending date: " + selectedEndDateText);
			break;
		case 2:
			startDateView
					.setText("Transfer selected on date: " + selectedDateText);
			endDateView.setText("");
			break;
		case 3:
			startDateView.setText("Starting date: " + selectedDateText);
			endDateView.setText("Return date: " + selectedEndDateText);
			break;
		case 4:
			startDateView.setText("Land transfer date: " + selectedDateText);
			endDateView.setText("");
			break;
		case 5:
			startDateView.setText("Starting date: " + selectedDateText);
			endDateView.setText("Return date: " + selectedEndDateText);
			break;
		case 6:
			startDateView.setText("Starting date: " + selectedDateText);
			endDateView.setText("Ending date: " + selectedEndDateText);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar);
		// set the toolbar
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		Context context = getApplicationContext();
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefsEditor = prefs.edit();
		dateFormat = android.text.format.DateFormat
				.getMediumDateFormat(context);
		// Both preferences are stored as strings, so parseInt throws if either holds non-digits.
		duration = Integer.parseInt(prefs.getString("duration", String.valueOf(6)));
		pinType = Integer.parseInt(prefs.getString("typeOfPinSelected", String.valueOf(0)));
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// This switch runs before calendar is created further down; the dialog buttons still find
		// it set because they can only be tapped after onCreate returns.
		switch (pinType) {
		/*
		 * BOAT CHARTER.
		 */
		case 0:
		case 1:
			selectedMode = 6;
			setupNavigationList();
			// setupNavigationList has to run first so the list exists before the saved position is
			// selected.
			getSupportActionBar().setSelectedNavigationItem(duration);
			getSupportActionBar().setTitle(" Duration");
			getSupportActionBar().setSubtitle(" Select duration in days :");
			break;
		/*
		 * DAY RENT BOAT CHARTER.
		 */
		case 2:

			AlertDialog.Builder builderRent = new AlertDialog.Builder(this);
			builderRent
					.setTitle("welnoVio")
					.setMessage("Select type of rent.\n")
					.setCancelable(false)
					.setIcon(R.drawable.ibcicon)
					.setNegativeButton("One day rent",
							new DialogInterface.OnClickListener() {
								public final void onClick(
										DialogInterface dialog, int id) {
									// Highlights selectedDate as a one-day range before any tap;
									// it is the creation time, or the date restored from
									// preferences below.
									selectedMode = 0;
									switch (selectedMode) {
									case 0:
										getSupportActionBar().setTitle(
												"welnoVio");
										selectedDate.setTime(selectedDate
												.getTime());
										calendar.setSelectedDates(selectedDate, selectedDate);
										calendar.refreshView();
										updateDateLabels(selectedMode,
												selectedDate, selectedDate);
										break;
									default:
										break;
									}
								}
							})
					.setNeutralButton("More then one",
							new DialogInterface.OnClickListener() {
								public final void onClick(
										DialogInterface dialog, int id) {
									selectedMode = 1;
									setupNavigationList();
									getSupportActionBar()
											.setSelectedNavigationItem(duration);
									getSupportActionBar().setTitle(" Duration");
									getSupportActionBar().setSubtitle(
											" Select duration in days :");
									// Range choices store isReturn true and one-way choices store
									// false; the one-day rent choice and pin types 0 and 1 leave
									// the stored value as it was.
									prefsEditor.putBoolean("isReturn", true);
									prefsEditor.apply();
								}
							})
					.setPositiveButton("Cancel",
							new DialogInterface.OnClickListener() {
								public final void onClick(
										DialogInterface dialog, int id) {
									// The dialog is not cancelable, so this button is the only way
									// to leave without choosing a mode; it closes the whole
									// screen.
									dialog.cancel();
									finish();
								}
							});
			AlertDialog alertRent = builderRent.create();
			alertRent.show();

			break;
		/*
		 * BOAT TAXI REQUEST.
		 */
		case 4:

			AlertDialog.Builder builderBoat = new AlertDialog.Builder(this);
			builderBoat
					.setTitle("welnoVio")
					.setMessage("Selecy type of boat transfer\n")
					.setIcon(R.drawable.ibcicon)
					.setCancelable(false)
					.setIcon(R.drawable.ibcicon)
					.setNegativeButton("One way\ntransfer",
							new DialogInterface.OnClickListener() {
								public final void onClick(
										DialogInterface dialog, int id) {
									selectedMode = 2;
									prefsEditor.putBoolean("isReturn", false);
									prefsEditor.apply();
									switch (selectedMode) {
									case 2:
										getSupportActionBar().setTitle(
												"welnoVio");
										selectedDate.setTime(selectedDate
												.getTime());
										calendar.setSelectedDates(selectedDate, selectedDate);
										calendar.refreshView();
										updateDateLabels(selectedMode,
												selectedDate, selectedDate);
										break;
									default:
										break;
									}
								}
							})
					.setNeutralButton("Return\ntransfer",
							new DialogInterface.OnClickListener() {
								public final void onClick(
										DialogInterface dialog, int id) {
									selectedMode = 3;
									setupNavigationList();
									getSupportActionBar()
											.setSelectedNavigationItem(duration);
									getSupportActionBar().setTitle(
											" Difference");
									getSupportActionBar().setSubtitle(
											" Select in days :");
									prefsEditor.putBoolean("isReturn", true);
									prefsEditor.apply();
								}
							})
					.setPositiveButton("Cancel",
							new DialogInterface.OnClickListener() {
								public final void onClick(
										DialogInterface dialog, int id) {
									dialog.cancel();
									finish();
								}
							});
			AlertDialog alertBoatTransfer = builderBoat.create();
			alertBoatTransfer.show();

			break;
		/*
		 * LAND TRANSFER TAXI REQUEST.
		 */
		case 3:

			AlertDialog.Builder builderTransfer = new AlertDialog.Builder(this);
			builderTransfer
					.setTitle("welnoVio")
					.setMessage("Select type of land transfer.\n")
					.setIcon(R.drawable.ibcicon)
					.setCancelable(false)
					.setNegativeButton("One way\ntransfer",
							new DialogInterface.OnClickListener() {
								public final void onClick(
										DialogInterface dialog, int id) {
									selectedMode = 4;
									prefsEditor.putBoolean("isReturn", false);
									prefsEditor.apply();
									switch (selectedMode) {
									case 4:
										getSupportActionBar().setTitle(
												"welnoVio");
										selectedDate.setTime(selectedDate
												.getTime());
										calendar.setSelectedDates(selectedDate, selectedDate);
										calendar.refreshView();
										updateDateLabels(selectedMode,
												selectedDate, selectedDate);
										break;
									default:
										break;
									}
								}
							})
					.setNeutralButton("Return\ntransfer",
							new DialogInterface.OnClickListener() {
								public final void onClick(
										DialogInterface dialog, int id) {
									selectedMode = 5;
									setupNavigationList();
									getSupportActionBar()
											.setSelectedNavigationItem(duration);
									getSupportActionBar().setTitle(
											" Difference");
									getSupportActionBar().setSubtitle(
											" Select in days :");
									prefsEditor.putBoolean("isReturn", true);
									prefsEditor.apply();
								}
							})
					.setPositiveButton("Cancel",
							new DialogInterface.OnClickListener() {
								public final void onClick(
										DialogInterface dialog, int id) {
									dialog.cancel();
									finish();
								}
							});
			AlertDialog alertLandTransfer = builderTransfer.create();
			alertLandTransfer.show();
			break;
		}

		startDateView = ((TextView) findViewById(R.id.tvStartDate));
		endDateView = ((TextView) findViewById(R.id.tvEndDate));
		findViewById(R.id.calendar_month_year_textview);
		// A new fragment on every create; on recreation its arguments come from the state
		// onSaveInstanceState stored under the same key.
		calendar = new CaldroidFragment();
		if (savedInstanceState != null) {
			CaldroidFragment calendarFragment = calendar;
			if (savedInstanceState != null
					&& savedInstanceState
							.containsKey("CALDROID_SAVED_STATE")) {
				calendarFragment.setArguments(savedInstanceState
						.getBundle("CALDROID_SAVED_STATE"));
			}
		} else {
			Bundle bundle = new Bundle();
			Calendar date = Calendar.getInstance();
			// Calendar.MONTH counts from 0 while Caldroid's MONTH argument counts from 1, so March
			// (2) is passed as 3.
			bundle.putInt(CaldroidFragment.MONTH, date.get(Calendar.MONTH) + 1);
			bundle.putInt(CaldroidFragment.YEAR, date.get(Calendar.YEAR));
			bundle.putInt(CaldroidFragment.START_DAY_OF_WEEK, 6);
			bundle.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, true);
			bundle.putBoolean(CaldroidFragment.SHOW_NAVIGATION_ARROWS, false);
			calendar.setArguments(bundle);
		}

		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		// The fragment is committed before the listener and restored date are attached just below.
		t.replace(R.id.calendar1, calendar);
		t.commit();

		calendar.setCaldroidListener(new CaldroidListener() {
			@Override
			@SuppressWarnings("boxing")
			public final void onChangeMonth(int month, int year) {
				new StringBuilder("month: ").append(month).append(" year: ")
						.append(year);
			}

			@Override
			@SuppressWarnings("boxing")
			public final void onSelectDate(Date date, View view) {
				// Only taps update selectedDate here; the end is a new Date so the start object is
				// not changed.
				dateSelected = true;
				selectedDate = date;
				Date startingDate = date;
				Date endingDate = new Date();
				switch (selectedMode) {
				case 0:
					getSupportActionBar().setTitle("welnoVio");
					endingDate.setTime(date.getTime());
					calendar.setSelectedDates(startingDate, endingDate);
					calendar.refreshView();
					updateDateLabels(selectedMode, date, endingDate);
					break;

				case 1:
					getSupportActionBar().setTitle(" Duration");
					getSupportActionBar().setSubtitle(
							" Select duration in days :");
					// With dropdown position 2, durationDays is 3, so a start at 00:00 on the 10th
					// gives an end 259,200,000 ms later, at 00:00 on the 13th.
					endingDate.setTime(date.getTime() + durationDays * 86400000);
					calendar.setSelectedDates(startingDate, endingDate);
					calendar.refreshView();
					updateDateLabels(selectedMode, date, endingDate);
					break;
				case 2:
					getSupportActionBar().setTitle("welnoVio");
					endingDate.setTime(date.getTime());
					calendar.setSelectedDates(startingDate, endingDate);
					calendar.refreshView();
					updateDateLabels(selectedMode, date, endingDate);
					break;
				case 3:
					getSupportActionBar().setTitle(" Difference");
					getSupportActionBar().setSubtitle(" Select in days :");
					endingDate.setTime(date.getTime() + durationDays * 86400000);
					calendar.setSelectedDates(startingDate, endingDate);
					calendar.refreshView();
					updateDateLabels(selectedMode, date, endingDate);
					break;
				case 4:
					getSupportActionBar().setTitle("welnoVio");
					endingDate.setTime(date.getTime());
					calendar.setSelectedDates(startingDate, endingDate);
					calendar.refreshView();
					updateDateLabels(selectedMode, date, endingDate);
					break;
				case 5:
					getSupportActionBar().setTitle(" Difference");
					getSupportActionBar().setSubtitle(" Select in days :");
					endingDate.setTime(date.getTime() + durationDays * 86400000);
					calendar.setSelectedDates(startingDate, endingDate);
					calendar.refreshView();
					updateDateLabels(selectedMode, date, endingDate);
					break;
				case 6:
					getSupportActionBar().setTitle(" Duration");
					getSupportActionBar().setSubtitle(
							" Select duration in days :");
					endingDate.setTime(date.getTime() + durationDays * 86400000);
					calendar.setSelectedDates(startingDate, endingDate);
					calendar.refreshView();
					updateDateLabels(selectedMode, date, endingDate);
					break;
				default:
					break;
				}
				// commit writes the tapped start at once; onCreate reads it back as date1 on the
				// next launch.
				long time = date.getTime();
				prefsEditor.putLong("date1", time);
				prefsEditor.commit();
			}
		});

		// 0 is the default when nothing was saved, so only a non-zero value restores a date and
		// marks it selected.
		long time = prefs.getLong("date1", 0);
		if (time != 0) {
			Date date = new Date(time);
			selectedDate = date;
			calendar.setSelectedDates(date, date);
			dateSelected = true;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		super.onCreateOptionsMenu(menu);
		inflater.inflate(R.menu.calendar_menu, menu);
		return true;
	}

	@Override
	public boolean onNavigationItemSelected(int position, long itemId) {
		// Position 0 means one day; the position itself is saved, matching what onCreate passes to
		// setSelectedNavigationItem.
		durationDays = position + 1;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("duration", Integer.toString(position));
		editor.apply();
		// With no tapped or restored date there is nothing to extend, so only the count is stored.
		if (dateSelected) {
			Date endingDate = new Date();
			endingDate.setTime(durationDays * 86400000 + selectedDate.getTime());
			calendar.setSelectedDates(selectedDate, endingDate);
			calendar.refreshView();
			updateDateLabels(selectedMode, selectedDate, endingDate);
		}
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Opens the map screen and closes this one before the default handling runs.
			PinUtils.openMapDisplay(this);
			finish();
			returnValue = super.onOptionsItemSelected(item);
			break;
		case R.id.calendar_next:
			// Modes 3 and 5 go to Enquiry_Return and the rest to Enquiry_step_2; every mode sends
			// both dates through DaySerial.fromMillis, and 1, 3 and 5 add the formatted strings.
			if (dateSelected) {
				int selected = selectedMode;
				Bundle bundle = new Bundle();
				Intent enquiryReturn = new Intent(CalendarDisplay.this, Enquiry_Return.class);
				Intent enquiryOneWay = new Intent(CalendarDisplay.this, Enquiry_step_2.class);
				switch (selected) {
				case 0:
					bundle.putDouble("dateOne", DaySerial.fromMillis(startMillis));
					bundle.putDouble("dateTwo", DaySerial.fromMillis(endMillis));
					enquiryOneWay.putExtras(bundle);
					startActivity(enquiryOneWay);
					break;
				case 1:
					bundle.putDouble("dateOne", DaySerial.fromMillis(startMillis));
					bundle.putDouble("dateTwo", DaySerial.fromMillis(endMillis));
					bundle.putString("selectedDateOne", selectedDateText);
					bundle.putString("selectedDateTwo", selectedEndDateText);
					enquiryOneWay.putExtras(bundle);
					startActivity(enquiryOneWay);
					break;
				case 2:
					bundle.putDouble("dateOne", DaySerial.fromMillis(startMillis));
					bundle.putDouble("dateTwo", DaySerial.fromMillis(endMillis));
					enquiryOneWay.putExtras(bundle);
					startActivity(enquiryOneWay);
					break;
				case 3:
					bundle.putDouble("dateOne", DaySerial.fromMillis(startMillis));
					bundle.putDouble("dateTwo", DaySerial.fromMillis(endMillis));
					bundle.putString("selectedDateOne", selectedDateText);
					bundle.putString("selectedDateTwo", selectedEndDateText);
					enquiryReturn.putExtras(bundle);
					startActivity(enquiryReturn);
					break;
				case 4:
					bundle.putDouble("dateOne", DaySerial.fromMillis(startMillis));
					bundle.putDouble("dateTwo", DaySerial.fromMillis(endMillis));
					enquiryOneWay.putExtras(bundle);
					startActivity(enquiryOneWay);
					break;
				case 5:
					bundle.putDouble("dateOne", DaySerial.fromMillis(startMillis));
					bundle.putDouble("dateTwo", DaySerial.fromMillis(endMillis));
					bundle.putString("selectedDateOne", selectedDateText);
					bundle.putString("selectedDateTwo", selectedEndDateText);
					enquiryReturn.putExtras(bundle);
					startActivity(enquiryReturn);
					break;
				case 6:
					bundle.putDouble("dateOne", DaySerial.fromMillis(startMillis));
					bundle.putDouble("dateTwo", DaySerial.fromMillis(endMillis));
					enquiryOneWay.putExtras(bundle);
					startActivity(enquiryOneWay);
					break;
				default:
					break;
				}
			} else {
				Toast.makeText(this, "Please select date to proceed",
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
		return returnValue;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// calendar is set in onCreate; the key written here is the one onCreate reads back on
		// recreation.
		if (calendar != null) {
			calendar.saveStatesToKey(outState,
					"CALDROID_SAVED_STATE");
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so the tracker records the span while this screen is
		// started.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
