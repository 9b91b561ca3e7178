/*
 * Shows one category of listings (charter yachts, day-rent boats, land or sea transfers, or points
 * of interest, chosen by a saved preference) as swipeable pages, and acts on whichever page is
 * current. onCreate reads settings and takes shared lookup tables from the application object,
 * loading them from a file if any are missing. It then loads the category's list from its own data
 * file, or from saved state in favorites mode, and builds the pager. Menu actions use the pager's
 * current position to pick the record, then save or remove favorites, open mail, call or share, or
 * build little-endian messages for ServerRequestTask. prepareEnquiry must run before a call, mail
 * or fast enquiry, because it fills the contact fields and the stored EType and ItemID those steps
 * read.
 */
package com.welnovio.app;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.manuelpeinado.numericpageindicator.NumericPageIndicator;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnPublishListener;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class BoatList extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
	/**
	 * Start and end of the fast-enquiry period in epoch milliseconds, set when Fast Enquiry is
	 * chosen and shown in its confirmation dialog.
	 */
	long startDate;
	long endDate;

	/**
	 * Medium date format of the device locale, used only to print the fast-enquiry dates.
	 */
	private DateFormat dateFormat;

	/**
	 * Category shown, from the typeOfPinSelected preference: 0 and 1 both mean charter yachts, 2
	 * day rent, 3 land transfer, 4 sea transfer and 20 points of interest. Every switch in the
	 * class branches on it, and any other value leaves lists and adapters unset.
	 */
	int listType;
	/**
	 * Currency used by formatPrice: 0 euro, 1 dollar, 2 pound, 3 kuna; any other value prints a
	 * dash.
	 */
	private int currency;
	/**
	 * 0 gives metres and litres; otherwise formatLength prints feet, and formatVolume prints
	 * gallons when it is 1.
	 */
	private int units;
	/**
	 * True when the list came from favorites; it switches the menu between add and remove and
	 * decides whether the list is saved and restored across recreation.
	 */
	private boolean isFavorites = false;

	/**
	 * Only the list matching listType is filled and the others stay null. Each element's id
	 * (startHour for POIs) is the record id used for favorites, server requests and links.
	 */
	ArrayList<SavedSettings> poiList;
	ArrayList<Berth> landTaxiList;
	ArrayList<BoatEntry> boatRentList;
	ArrayList<Anchorage> seaTaxiList;
	ArrayList<Lighthouse> yachtList;
	/**
	 * Records of images already on disk, searched by getImagePath by type and id.
	 */
	private ArrayList<ImageRecord> imageIndex;
	/**
	 * External img folder of the app with a trailing separator, so a record's label can be
	 * appended directly; set in onCreate.
	 */
	private static String imageDir;

	/**
	 * Filled by prepareEnquiry from the current record or its owner or company row, and read by
	 * the mail, call and permission-result paths.
	 */
	String contactPhone;
	String contactEmail;

	/**
	 * Name, length, picture, link and image URI read by the share, mail, feed and app-indexing
	 * code.
	 */
	BoatItem shareInfo = new BoatItem(this, (byte) 0);

	Integer requestTimeout = 70000;
	/**
	 * Taken from GlobalVariables.getDataStatus in onCreate and written into every server message
	 * right after the fixed constant.
	 */
	int sessionId = 0;

	/**
	 * Shared tables from GlobalVariables; onCreate casts slots 0, 3, 6, 8 and 15 into the typed
	 * table fields below.
	 */
	private Object[] programData = null;
	Waypoint[] locationTable = null;
	Note[] yachtOwnerTable = null;
	/**
	 * Lookup tables indexed by fields of list records: a yacht's ownerIndex picks a yachtOwnerTable
	 * row, a sea taxi's boatIndex picks a boatTable row, and a boat-rent or sea-taxi companyIndex
	 * picks a companyTable row.
	 */
	ItemRecord[] boatTable = null;
	Annotation[] companyTable = null;
	/**
	 * Rates read by formatPrice at indices 10, 11 and 12.
	 */
	private CurrencyRate[] currencyTable = null;

	private static final String[] flagList = {"EN", "DE", "FR", "IT", "RU", "PT", "ES", "JP", "HR", "SI", "CG"};
	private static final int[] flagIdList = {R.drawable.en, R.drawable.de, R.drawable.fr, R.drawable.it, R.drawable.ru, R.drawable.pt,
			R.drawable.es, R.drawable.jp, R.drawable.hr, R.drawable.si};

	/**
	 * Refreshed in onResume; publishFeed publishes through it.
	 */
	SimpleFacebook facebookHelper;
	/**
	 * App Indexing client, connected in onStart and ended and disconnected in onStop.
	 */
	GoogleApiClient apiClient;

	SharedPreferences preferences;
	/**
	 * Single editor reused by prepareEnquiry; each batch of writes ends with apply, which stores
	 * asynchronously.
	 */
	private SharedPreferences.Editor preferencesEditor;

	/**
	 * Set by onCreateOptionsMenu so onKeyUp can open the submenu; it is null until the menu has
	 * been created.
	 */
	private Menu optionsMenu;

	/**
	 * Its current item index is the position into whichever list listType selects, so every action
	 * that reads a record relies on pager and list staying in step.
	 */
	ViewPager boatPager;
	private NumericPageIndicator pageIndicator;
	/**
	 * One adapter per category; initViews creates only the one listType needs.
	 */
	private FragmentStatePagerAdapter yachtAdapter;
	private FragmentStatePagerAdapter boatRentAdapter;
	private FragmentStatePagerAdapter seaTaxiAdapter;
	private FragmentStatePagerAdapter landTaxiAdapter;
	private FragmentStatePagerAdapter poiAdapter;

	ProgressDialog progressDialog;

	/**
	 * Sets a flag for each code found anywhere in the string, so order and separators do not
	 * matter: "EN,HR" and "HREN" both set en and hr. A null string throws NullPointerException.
	 */
	private LanguageFlags parseLanguages(String languages) {
		LanguageFlags languageFlags = new LanguageFlags();

		if (languages.contains("EN"))
			languageFlags.en = true;
		if (languages.contains("DE"))
			languageFlags.de = true;
		if (languages.contains("FR"))
			languageFlags.fr = true;
		if (languages.contains("IT"))
			languageFlags.it = true;
		if (languages.contains("RU"))
			languageFlags.ru = true;
		if (languages.contains("PT"))
			languageFlags.pt = true;
		if (languages.contains("ES"))
			languageFlags.es = true;
		if (languages.contains("JP"))
			languageFlags.jp = true;
		if (languages.contains("HR"))
			languageFlags.hr = true;
		if (languages.contains("SI"))
			languageFlags.si = true;
		if (languages.contains("CG"))
			languageFlags.cg = true;

		return languageFlags;
	}

	/**
	 * Zero is shown as a dash, otherwise the whole number with a knots suffix; for example 28
	 * gives "28 knt".
	 */
	private String formatSpeed(int knots) {
		return knots == 0 ? "-" : Integer.toString(knots) + " knt";
	}

	/**
	 * Writes five little-endian ints (20, the request type, a fixed constant, sessionId and itemId)
	 * and hands the raw stream to ServerRequestTask, which also receives requestType as its third
	 * argument. showPhoto passes 13 or 24 as requestType with the record id to fetch a missing image.
	 */
	private void sendImageRequest(int requestType, int itemId) {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

		LittleEndianWriter.writeLittleEndianInt(byteArrayOutputStream, 20);
		LittleEndianWriter.writeLittleEndianInt(byteArrayOutputStream, requestType);
		LittleEndianWriter.writeLittleEndianInt(byteArrayOutputStream, 201207040);
		LittleEndianWriter.writeLittleEndianInt(byteArrayOutputStream, sessionId);
		LittleEndianWriter.writeLittleEndianInt(byteArrayOutputStream, itemId);

		ServerRequestTask serverRequestTask = new ServerRequestTask(BoatList.this, byteArrayOutputStream,
				requestType);
		serverRequestTask.execute();
	}

	/**
	 * Builds a fast enquiry from saved form preferences, the EType and ItemID stored by
	 * prepareEnquiry and the start and end dates as day serials, so prepareEnquiry has to run
	 * first for the message to describe the current record.
	 */
	private void sendFastEnquiry(double dateOne, double dateTwo) {
		String[] transferFields = {preferences.getString("etStartingPointBegin", ""),
				preferences.getString("etDestinationBegin", ""),
				preferences.getString("etPickupTimeBegin", ""),
				preferences.getString("etNumberOfPersons", ""),
				preferences.getString("etStartingPointReturn", ""),
				preferences.getString("etDestinationReturn", ""),
				preferences.getString("etPickupTimeReturn", "")};

		// Integer.parseInt throws NumberFormatException if these stored strings are not plain
		// integers; "0" is used only when the key is absent.
		int entryType = Integer.parseInt(preferences.getString("EType", "0"));
		int itemId = Integer.parseInt(preferences.getString("ItemID", "0"));

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		LittleEndianWriter littleEndianWriter = new LittleEndianWriter();

		// A header of six ints (24, 101, the fixed constant, sessionId, entry type, item id) is
		// followed, in this order, by five strings, a false flag, the seven transfer fields,
		// the start date and the end date; the receiver reads fields in exactly this order.
		LittleEndianWriter.writeLittleEndianInt(byteArrayOutputStream, 24);
		LittleEndianWriter.writeLittleEndianInt(byteArrayOutputStream, 101);
		LittleEndianWriter.writeLittleEndianInt(byteArrayOutputStream, 201207040);
		LittleEndianWriter.writeLittleEndianInt(byteArrayOutputStream, sessionId);
		LittleEndianWriter.writeLittleEndianInt(byteArrayOutputStream, entryType);
		LittleEndianWriter.writeLittleEndianInt(byteArrayOutputStream, itemId);

		littleEndianWriter.writeLittleEndianString(byteArrayOutputStream, preferences.getString("title", ""));
		littleEndianWriter.writeLittleEndianString(byteArrayOutputStream, preferences.getString("nameFirst", ""));
		littleEndianWriter.writeLittleEndianString(byteArrayOutputStream, preferences.getString("nameLast", ""));
		littleEndianWriter.writeLittleEndianString(byteArrayOutputStream, preferences.getString("email", ""));
		littleEndianWriter.writeLittleEndianString(byteArrayOutputStream, preferences.getString("comment", ""));

		LittleEndianWriter.writeBooleanValue(byteArrayOutputStream, false);

		// The seven transfer fields go out in array order, outward trip first, then return trip;
		// missing preferences go as empty strings.
		for (int j = 0; j < 7; j++) {
			littleEndianWriter.writeLittleEndianString(byteArrayOutputStream, transferFields[j]);
		}

		LittleEndianWriter.writeLittleEndianDouble(byteArrayOutputStream, Double.valueOf(dateOne));
		LittleEndianWriter.writeLittleEndianDouble(byteArrayOutputStream, Double.valueOf(dateTwo));

		// Unlike the search request, the stream passes through prefixLength first; 101 is both
		// the second header int and the task's code.
		ServerRequestTask serverRequestTask = new ServerRequestTask(BoatList.this,
				LittleEndianWriter.prefixLength(byteArrayOutputStream), 101);
		serverRequestTask.execute();
	}

	/**
	 * Opens DisplayBigImages with the local file path in the fileName extra.
	 */
	private void openImage(String fileName) {
		Bundle argBundle = new Bundle();
		argBundle.putString("fileName", fileName);
		Intent intent = new Intent(BoatList.this, DisplayBigImages.class);
		intent.putExtras(argBundle);
		startActivity(intent);
	}

	// Returns true when the current item already is a favorite
	private boolean addToFavorites(Integer type) {
		// Position is read from the pager, so the record is whatever page is visible when the
		// dialog's OK is pressed.
		int position = boatPager.getCurrentItem();

		// Each category keeps its own persisted id list in PinUtils under a separate key; types 0
		// and 1 share the yacht key. Example: adding yacht id 57 when the saved list is [12, 57]
		// returns true and writes nothing, while with [12] it saves [12, 57] and returns false.
		// Unknown types save nothing and return false.
		switch (type) {
			case 0:
			case 1: {
				ArrayList<Integer> yachtIdList = PinUtils.loadIdList("yacht", this);
				Integer pinId = yachtList.get(position).id;
				if (yachtIdList.contains(pinId))
					return true;
				yachtIdList.add(pinId);
				PinUtils.saveIdList("yacht", this, yachtIdList);
				break;
			}
			case 2: {
				ArrayList<Integer> rentIdList = PinUtils.loadIdList("boatsrent", this);
				Integer pinId = boatRentList.get(position).id;
				if (rentIdList.contains(pinId))
					return true;
				rentIdList.add(pinId);
				PinUtils.saveIdList("boatsrent", this, rentIdList);
				break;
			}
			case 3: {
				ArrayList<Integer> landTaxiIdList = PinUtils.loadIdList("landtaxi", this);
				Integer pinId = landTaxiList.get(position).id;
				if (landTaxiIdList.contains(pinId))
					return true;
				landTaxiIdList.add(pinId);
				PinUtils.saveIdList("landtaxi", this, landTaxiIdList);
				break;
			}
			case 4: {
				ArrayList<Integer> seaTaxiIdList = PinUtils.loadIdList("boattaxi", this);
				Integer pinId = seaTaxiList.get(position).id;
				if (seaTaxiIdList.contains(pinId))
					return true;
				seaTaxiIdList.add(pinId);
				PinUtils.saveIdList("boattaxi", this, seaTaxiIdList);
				break;
			}
			case 20: {
				ArrayList<Integer> poiIdList = PinUtils.loadIdList("poi", this);
				Integer pinId = poiList.get(position).startHour;
				if (poiIdList.contains(pinId))
					return true;
				poiIdList.add(pinId);
				PinUtils.saveIdList("poi", this, poiIdList);
				break;
			}
			default:
				break;
		}

		return false;
	}

	// Each of the first four characters is a digit, greater than zero means set
	private TaxiFlags parseFourFlags(String flags) {
		// Needs at least four characters, each a decimal digit: a shorter string throws
		// StringIndexOutOfBoundsException and a non-digit throws NumberFormatException. Example:
		// "1020" sets luxury and car only.
		TaxiFlags fourFlags = new TaxiFlags();

		if (Integer.parseInt(String.valueOf(flags.charAt(0))) > 0)
			fourFlags.hasLuxury = true;
		if (Integer.parseInt(String.valueOf(flags.charAt(1))) > 0)
			fourFlags.hasVan = true;
		if (Integer.parseInt(String.valueOf(flags.charAt(2))) > 0)
			fourFlags.hasCar = true;
		if (Integer.parseInt(String.valueOf(flags.charAt(3))) > 0)
			fourFlags.hasMinibus = true;

		return fourFlags;
	}

	/**
	 * Same five-int message as sendImageRequest; the Details menu passes 14, 25, 34 or 54 as
	 * requestType, with the record id as itemId.
	 */
	private void sendDetailsRequest(int requestType, int itemId) {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

		LittleEndianWriter.writeLittleEndianInt(byteArrayOutputStream, 20);
		LittleEndianWriter.writeLittleEndianInt(byteArrayOutputStream, requestType);
		LittleEndianWriter.writeLittleEndianInt(byteArrayOutputStream, 201207040);
		LittleEndianWriter.writeLittleEndianInt(byteArrayOutputStream, sessionId);
		LittleEndianWriter.writeLittleEndianInt(byteArrayOutputStream, itemId);

		ServerRequestTask serverRequestTask = new ServerRequestTask(BoatList.this, byteArrayOutputStream,
				requestType);
		serverRequestTask.execute();
	}

	/**
	 * Used both for errors and for the notice shown just before finish when a record no longer
	 * exists.
	 */
	private void showToast(String error) {
		CharSequence text = error;
		int duration = Toast.LENGTH_SHORT;

		Toast toast = Toast.makeText(getApplicationContext(), text, duration);
		toast.show();
	}

	private boolean isItemEnabled(int position) {
		return true;
	}

	/**
	 * Linear search over imageIndex for the first record whose type and itemId equal the given
	 * ones. It returns imageDir plus that record's fileName, or null when none match, which
	 * showPhoto takes as the cue to ask the server.
	 */
	final String getImagePath(int type, int id) {
		String imagePath = null;

		for (int q = 0; q < imageIndex.size(); q++) {
			if (imageIndex.get(q).type == type && imageIndex.get(q).itemId == id) {
				imagePath = imageDir + imageIndex.get(q).fileName;
				break;
			}
		}

		return imagePath;
	}

	/**
	 * Builds a link for the current page from a path segment for the category followed by the
	 * record id; any listType other than 0 to 4 or 20 gives null.
	 */
	private String getDeepLink() {
		String link = null;

		switch (listType) {
			case 0:
			case 1:
				link = "http://deeplink.me/marina.example/charter-yacht-boat/"
						+ Integer.toString(yachtList.get(boatPager.getCurrentItem()).id);
				break;
			case 2:
				link = "http://deeplink.me/marina.example/day-rent-boat/"
						+ Integer.toString(boatRentList.get(boatPager.getCurrentItem()).id);
				break;
			case 3:
				link = "http://deeplink.me/marina.example/land-transfer-taxi/"
						+ Integer.toString(landTaxiList.get(boatPager.getCurrentItem()).id);
				break;
			case 4:
				link = "http://deeplink.me/marina.example/sea-transfer-taxi/"
						+ Integer.toString(seaTaxiList.get(boatPager.getCurrentItem()).id);
				break;
			case 20:
				link = "http://deeplink.me/marina.example/nautical-poi/"
						+ Integer.toString(poiList.get(boatPager.getCurrentItem()).startHour);
				break;
			default:
				break;
		}

		return link;
	}

	/**
	 * Any nonzero value counts as yes.
	 */
	private String formatYesNo(int value) {
		return value == 0 ? "No" : "Yes";
	}

	/**
	 * Installs a FragmentStatePagerAdapter whose count reads the live list size; refreshPager
	 * calls it again after a removal. Fragments receive only their
	 * position and must look the record up by it. The matching list must already be loaded,
	 * because getCount dereferences it.
	 */
	private void initViews() {
		boatPager = (ViewPager) findViewById(R.id.boatPager);
		pageIndicator = (NumericPageIndicator) findViewById(R.id.pageIndicator);

		switch (listType) {
			case 0:
			case 1:
				yachtAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
					@Override
					public int getCount() {
						return yachtList.size();
					}

					@Override
					public Fragment getItem(int position) {
						return BoatListYachtFragment.newInstance(position);
					}
				};

				boatPager.setAdapter(yachtAdapter);
				break;
			case 2:

				boatRentAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
					@Override
					public int getCount() {
						return boatRentList.size();
					}

					@Override
					public Fragment getItem(int position) {
						return BoatListBoatFragment.newInstance(position);
					}
				};

				boatPager.setAdapter(boatRentAdapter);
				break;
			case 3:

				landTaxiAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
					@Override
					public int getCount() {
						return landTaxiList.size();
					}

					@Override
					public Fragment getItem(int position) {
						return BoatListLandTaxiFragment.newInstance(position);
					}
				};

				boatPager.setAdapter(landTaxiAdapter);
				break;
			case 4:

				seaTaxiAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
					@Override
					public int getCount() {
						return seaTaxiList.size();
					}

					@Override
					public Fragment getItem(int position) {
						return BoatListSeaTaxiFragment.newInstance(position);
					}
				};

				boatPager.setAdapter(seaTaxiAdapter);
				break;
			case 20:

				poiAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
					@Override
					public int getCount() {
						return poiList.size();
					}

					@Override
					public Fragment getItem(int position) {
						return BoatListPoiFragment.newInstance(position);
					}
				};

				boatPager.setAdapter(poiAdapter);
				break;
		}
		
		pageIndicator.setViewPager(boatPager);
		pageIndicator.setShowChangePageButtons(true);
		pageIndicator.setShowStartEndButtons(false);

		switch (listType) {
			case 0:
			case 1:
				pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageSelected(int position) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});

				break;
			case 2:
				pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrolled(int position, float positionOffset,
					                           int positionOffsetPixels) {

					}

					@Override
					public void onPageSelected(int position) {

					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});

				break;
			case 3:
				pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrolled(int position, float positionOffset,
					                           int positionOffsetPixels) {

					}

					@Override
					public void onPageSelected(int position) {

					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});

				break;
			case 4:
				pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrolled(int position, float positionOffset,
					                           int positionOffsetPixels) {

					}

					@Override
					public void onPageSelected(int position) {

					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});

				break;
			case 20:
				pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrolled(int position, float positionOffset,
					                           int positionOffsetPixels) {

					}

					@Override
					public void onPageSelected(int position) {

					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});

				break;
		}
	}

	// Each of the first two characters is a digit, greater than zero means set
	private ToggleFlags parseTwoFlags(String flags) {
		// Same digit rule as parseFourFlags over two characters; for example "01" sets only
		// pantaenius.
		ToggleFlags twoFlags = new ToggleFlags();

		if (Integer.parseInt(String.valueOf(flags.charAt(0))) > 0)
			twoFlags.yachtpool = true;
		if (Integer.parseInt(String.valueOf(flags.charAt(1))) > 0)
			twoFlags.pantaenius = true;

		return twoFlags;
	}

	private void loadPoiData() {
		try {
			// Reads the whole private file into one buffer sized from its length, then parses it;
			// the int cast limits the file to what fits in an array.
			File file = getBaseContext().getFileStreamPath("PoiData.dat");
			byte chartData[] = new byte[(int) file.length()];
			DataInputStream dis = new DataInputStream(new FileInputStream(file));

			dis.readFully(chartData);
			dis.close();

			ChartFileParser chartFileParser = new ChartFileParser();
			poiList = chartFileParser.parseRecords(chartData);

			// if POI no longer exists then quit
			if (poiList.isEmpty()) {
				// finish only schedules the close, so onCreate still goes on to initViews with the
				// empty list.
				showToast("Unfortunately this POI is not available in SeaHire any more");
				finish();
			}
		} catch (FileNotFoundException e) {
			// A missing or unreadable file is only logged; poiList then keeps its previous value,
			// which is null on first creation.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks whether the id is in the "yacht" id list that addToFavorites keeps through PinUtils.
	 */
	private boolean isYachtFavorite(int position) {
		return PinUtils.loadIdList("yacht", this).contains(yachtList.get(position).id);
	}

	/**
	 * Image address for the current page: a letter prefix, then the id zero-padded to six digits,
	 * so id 482 becomes 000482.jpg. Sea taxis use the id of the boat their boatIndex selects in
	 * boatTable; land taxis and POIs get null.
	 */
	private String getImageUrl() {
		String imageUrl;

		switch (listType) {
			case 0:
			case 1:
				imageUrl = "http://marina.example/imagedata/Y"
						+ String.format("%06d", Integer.valueOf(yachtList.get(boatPager.getCurrentItem()).id)) + ".jpg";
				break;
			case 2:
				imageUrl = "http://marina.example/imagedata/B"
						+ String.format("%06d", Integer.valueOf(boatRentList.get(boatPager.getCurrentItem()).id)) + ".jpg";
				break;
			case 4:
				imageUrl = "http://marina.example/imagedata/B"
						+ String.format("%06d",
								Integer.valueOf(boatTable[seaTaxiList.get(boatPager.getCurrentItem()).boatIndex].id)) + ".jpg";
				break;
			default:
				imageUrl = null;
				break;
		}

		return imageUrl;
	}

	/**
	 * Same read-and-parse steps as loadPoiData, for land transfers parsed with parseBerths.
	 */
	private void loadLandTaxiData() {
		try {
			File file = getBaseContext().getFileStreamPath("LandTaxiData.dat");
			byte chartData[] = new byte[(int) file.length()];
			DataInputStream dis = new DataInputStream(new FileInputStream(file));

			dis.readFully(chartData);
			dis.close();

			ChartFileParser chartFileParser = new ChartFileParser();
			landTaxiList = chartFileParser.parseBerths(chartData);

			// if Land Taxi no longer exists then quit
			if (landTaxiList.isEmpty()) {
				showToast("Unfortunately this Land Taxi is not available in SeaHire any more");
				finish();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same read-and-parse steps as loadPoiData, for yachts parsed with parseLighthouses.
	 */
	private void loadYachtData() {
		try {
			File file = getBaseContext().getFileStreamPath("yachtData.dat");
			byte chartData[] = new byte[(int) file.length()];
			DataInputStream dis = new DataInputStream(new FileInputStream(file));

			dis.readFully(chartData);
			dis.close();

			ChartFileParser chartFileParser = new ChartFileParser();
			yachtList = chartFileParser.parseLighthouses(chartData);

			// if Yacht no longer exists then quit
			if (yachtList.isEmpty()) {
				showToast(this.getString(R.string.yacht_unavailable));
				finish();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same read-and-parse steps as loadPoiData, for day-rent boats parsed with parseBoatEntries.
	 */
	private void loadBoatData() {
		try {
			File file = getBaseContext().getFileStreamPath("boatData.dat");
			byte chartData[] = new byte[(int) file.length()];
			DataInputStream dis = new DataInputStream(new FileInputStream(file));

			dis.readFully(chartData);
			dis.close();

			ChartFileParser chartFileParser = new ChartFileParser();
			boatRentList = chartFileParser.parseBoatEntries(chartData);

			// if Boat no longer exists then quit
			if (boatRentList.isEmpty()) {
				showToast("Unfortunately this boat is not available in SeaHire any more");
				finish();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same read-and-parse steps as loadPoiData, for sea taxis parsed with parseAnchorages.
	 */
	private void loadSeaTaxiData() {
		try {
			File file = getBaseContext().getFileStreamPath("SeaTaxiData.dat");
			byte chartData[] = new byte[(int) file.length()];
			DataInputStream dis = new DataInputStream(new FileInputStream(file));

			dis.readFully(chartData);
			dis.close();

			ChartFileParser chartFileParser = new ChartFileParser();
			seaTaxiList = chartFileParser.parseAnchorages(chartData);

			// if Sea Taxi no longer exists then quit
			if (seaTaxiList.isEmpty()) {
				showToast(this.getString(R.string.sea_taxi_unavelible));
				finish();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills contactEmail and contactPhone for the current record and stores EType and ItemID for
	 * sendFastEnquiry. Yachts take contacts from the owner row at their ownerIndex, day-rent boats
	 * and sea taxis from the company row at their companyIndex, and land taxis and POIs
	 * from their own fields. The POI branch stores no EType or ItemID.
	 */
	private void prepareEnquiry() {
		int position = boatPager.getCurrentItem();

		switch (listType) {
			case 0:
			case 1:
				contactEmail = yachtOwnerTable[yachtList.get(position).ownerIndex].email;
				contactPhone = yachtOwnerTable[yachtList.get(position).ownerIndex].phone;


				// Only the yacht branch clears isReturn.
				preferencesEditor.putBoolean("isReturn", false);
				preferencesEditor.putString("EType", Integer.toString(1));
				preferencesEditor.putString("ItemID", Integer.toString(yachtList
						.get(position).id));
				preferencesEditor.apply();

				break;
			case 2:
				contactEmail = companyTable[boatRentList.get(position).companyIndex]
						.email;
				contactPhone = companyTable[boatRentList.get(position).companyIndex]
						.phone;


				preferencesEditor.putString("EType", Integer.toString(2));
				preferencesEditor.putString("ItemID", Integer.toString(boatRentList
						.get(position).id));
				preferencesEditor.apply();

				break;
			case 3:
				contactEmail = landTaxiList.get(position).email;
				contactPhone = landTaxiList.get(position).phone;


				preferencesEditor.putString("EType", Integer.toString(3));
				preferencesEditor.putString("ItemID", Integer.toString(landTaxiList.get(position).id));
				preferencesEditor.apply();
				break;
			case 4:
				contactEmail = companyTable[seaTaxiList.get(position).companyIndex].email;
				contactPhone = companyTable[seaTaxiList.get(position).companyIndex].phone;


				preferencesEditor.putString("EType",
						Integer.toString(4));
				preferencesEditor.putString(
						"ItemID",
						Integer.toString(seaTaxiList.get(position).id));
				preferencesEditor.apply();

				break;

			case 20:
				contactEmail = poiList.get(position).title;
				contactPhone = poiList.get(position).code;


				break;
		}
	}

	/**
	 * After a removal initViews installs a new adapter, so the pager builds its pages again from the
	 * live list, and the pager returns to the same position: it shows the record now there. Once
	 * the list is empty the activity closes, since no page is left.
	 */
	private void refreshPager() {
		int position = boatPager.getCurrentItem();
		initViews();
		boatPager.setCurrentItem(position, false);
		pageIndicator.notifyDataSetChanged();
		pageIndicator.invalidate();

		if (boatPager.getAdapter().getCount() == 0)
			finish();
	}

	/**
	 * Calls at once when CALL_PHONE is granted; otherwise it requests the permission with code 2,
	 * which onRequestPermissionsResult matches to place the call afterwards.
	 */
	private void callContact() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
				== PackageManager.PERMISSION_GRANTED) {
			Intent intent = new Intent(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:" + contactPhone));
			startActivity(intent);
		} else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
				== PackageManager.PERMISSION_DENIED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 2);
		}
	}

	/**
	 * Builds a feed from shareInfo with a caption and description chosen by listType; land
	 * transfers and POIs get null for both. The link is shareInfo.link and the picture
	 * shareInfo.pictureUrl.
	 */
	private void publishFeed() {
		String description = null;

		progressDialog = new ProgressDialog(this);

		Feed.Builder builder = new Feed.Builder()
				.setMessage("Lowest offers with SeaHire mobile App.")
				.setName(shareInfo.boatName);

		String caption;
		switch (listType) {
			case 0:
			case 1:
				caption = "You are just one click away from great holiday";
				break;
			case 2:
				caption = "You are just one click away from great boating experience";
				break;
			case 4:
				caption = "You are just one click away from booking fast sea transfer";
				break;
			default:
				caption = null;
				break;
		}

		Feed.Builder captionBuilder = builder.setCaption(caption);

		switch (listType) {
			case 0:
			case 1:
				description = "Sail between beautiful islands on Adriatic sea on this " + shareInfo.boatLength
						+ " long yacht. SeaHire application offers you direct contact with charters and guarantees the lowest price possible.";
				break;
			case 2:
				description = "Unique boating experience with this " + shareInfo.boatLength
						+ " long Boat. SeaHire application offers you direct contact with boat owners and guarantees the lowest price possible.";
				break;
			case 4:
				description = "Sea taxi, for fast and fun transfer whit this " + shareInfo.boatLength
						+ " long Boat. SeaHire application offers you direct contact with transfer companies and guarantees the lowest price possible.";
				break;
			default:
				break;
		}

		Feed feed = captionBuilder.setDescription(description)
				.setPicture(shareInfo.pictureUrl)
				.setLink(shareInfo.link)
				.build();

		// The listener passed is empty, so the outcome of publishing is not reported here.
		facebookHelper.publish(feed, true, new OnPublishListener() {
		});
	}

	/**
	 * Sends an analytics event through EasyTracker when the Facebook feed is confirmed.
	 */
	private void trackFacebookPress() {
		EasyTracker.getInstance(this).send(MapBuilder.createEvent("ui_action", "button_press",
				"Facebook_feed_press", null).build());
	}

	private void trackFastEnquiryPress() {
		EasyTracker.getInstance(this).send(MapBuilder.createEvent("ui_action", "button_press",
				"Fast_Enquiry Pressed", null).build());
	}

	/**
	 * With units 0 the metres print as given; otherwise they convert at 3.2808 ft per metre to one
	 * decimal, so 12.5 m gives 41.01, printed "41.0 ft" in the default locale.
	 */
	public final String formatLength(double m) {

		if (units == 0)
			return String.valueOf(m) + " m";
		else {
			m *= 3.2808;
			return String.format("%.1f", m) + " ft";
		}
	}

	/**
	 * Removes the current record first from the persisted id list and then from the in-memory
	 * list, and refreshes the pager; removing the last record closes the activity.
	 */
	protected final void removeFavorite() {
		int position = boatPager.getCurrentItem();

		switch (listType) {
			case 0:
			case 1:
				int pinId = yachtList.get(position).id;

				ArrayList<Integer> yachtIdList = PinUtils.loadIdList("yacht", this);
				// The cast selects List.remove(Object), so the id is removed by value; a bare int
				// would be taken as an index.
				yachtIdList.remove((Integer) pinId);
				PinUtils.saveIdList("yacht", this, yachtIdList);

				yachtList.remove(position);

				refreshPager();
				break;
			case 2:
				pinId = boatRentList.get(position).id;

				ArrayList<Integer> rentIdList = PinUtils.loadIdList("boatsrent", this);
				rentIdList.remove((Integer) pinId);
				PinUtils.saveIdList("boatsrent", this, rentIdList);

				boatRentList.remove(position);

				refreshPager();
				break;
			case 3:
				pinId = landTaxiList.get(position).id;

				ArrayList<Integer> landTaxiIdList = PinUtils.loadIdList("landtaxi", this);
				landTaxiIdList.remove((Integer) pinId);
				PinUtils.saveIdList("landtaxi", this, landTaxiIdList);

				landTaxiList.remove(position);

				refreshPager();
				break;
			case 4:
				pinId = seaTaxiList.get(position).id;

				ArrayList<Integer> seaTaxiIdList = PinUtils.loadIdList("boattaxi", this);
				seaTaxiIdList.remove((Integer) pinId);
				PinUtils.saveIdList("boattaxi", this, seaTaxiIdList);

				seaTaxiList.remove(position);

				refreshPager();
				break;

			case 20:
				pinId = poiList.get(position).startHour;

				ArrayList<Integer> poiIdList = PinUtils.loadIdList("poi", this);
				poiIdList.remove((Integer) pinId);
				PinUtils.saveIdList("poi", this, poiIdList);

				poiList.remove(position);

				refreshPager();
				break;
		}
	}

	/**
	 * Needs external storage mounted, otherwise it toasts and finishes. For each type it opens the
	 * image from disk when getImagePath finds one, else it sends a search request with the same
	 * type and id. Type 43 (sea taxi) looks up and requests under type 24, using the id of the
	 * boat its boatIndex selects.
	 */
	public final void showPhoto(int entryType) {
		String state = Environment.getExternalStorageState();

		if (!Environment.MEDIA_MOUNTED.equals(state)) {
			showToast(getResources().getString(R.string.NotMounted));
			finish();
		} else {
			int reqId;
			String imagePath;

			switch (entryType) {
				case 13:
					reqId = yachtList.get(boatPager.getCurrentItem()).id;

					imagePath = getImagePath(13, reqId);

					if (imagePath == null)
						sendImageRequest(13, reqId);
					else
						openImage(imagePath);

					break;
				case 24:
					reqId = boatRentList.get(boatPager.getCurrentItem()).id;

					imagePath = getImagePath(24, reqId);

					if (imagePath == null)
						sendImageRequest(24, reqId);
					else
						openImage(imagePath);

					break;
				case 43:
					reqId = boatTable[seaTaxiList.get(boatPager.getCurrentItem()).boatIndex].id;

					imagePath = getImagePath(24, reqId);

					if (imagePath == null)
						sendImageRequest(24, reqId);
					else
						openImage(imagePath);

					break;
				default:
					break;
			}
		}
	}

	/**
	 * Litres print as given when units is 0; with units 1 they become gallons at 0.264 per litre,
	 * rounded, so 200 l gives 52.8, printed "53 gal". Zero and unknown units print a dash.
	 */
	public final String formatVolume(int l) {
		switch (units) {
			case 0:
				return l == 0 ? "-" : String.valueOf(l) + " l";
			case 1:
				double gal = l * 0.264;
				return l == 0 ? "-" : String.format("%.0f", gal) + " gal";
		}
		return "-";
	}

	/**
	 * Each entry of the yacht's pricePeriods array opens a price period, with a date built from its
	 * year, month and day. A row is made for every entry but the last, which only closes the period
	 * before it. With three entries, rows cover pricePeriods[0] to pricePeriods[1] and
	 * pricePeriods[1] to pricePeriods[2]. Nothing opens when there are fewer than two entries.
	 */
	public final void showPriceList() {
		ArrayList<LocationEntry> priceListItems = new ArrayList<LocationEntry>();
		DateTimeFormatter periodFormatter = DateTimeFormat.forStyle("M-").withLocale(Locale.getDefault());

		final int position = boatPager.getCurrentItem();

		final int count = yachtList.get(position).pricePeriods.length;

		for (int j = 0; j < count - 1; j++) {
			LocationEntry item = new LocationEntry();
			item.label = periodFormatter.print(new DateTime(
					yachtList.get(position).pricePeriods[j].year,
					yachtList.get(position).pricePeriods[j].month,
					yachtList.get(position).pricePeriods[j].day, 0, 0))
					+ " - ";

			// a period ends one day before the next one starts
			if (j + 1 < count)
				item.label += periodFormatter.print(new DateTime(
					yachtList.get(position).pricePeriods[j + 1].year,
					yachtList.get(position).pricePeriods[j + 1].month,
					yachtList.get(position).pricePeriods[j + 1].day, 0, 0).minusDays(1));

			// The price is formatted in the chosen currency by formatPrice.
			item.value = formatPrice(yachtList.get(position).pricePeriods[j].price);

			priceListItems.add(item);
		}

		if (!priceListItems.isEmpty()) {
			Intent intent = new Intent(BoatList.this, PriceList.class);
			Bundle argBundle = new Bundle();
			// The list travels as a Serializable extra, so LocationEntry has to be serializable
			// for the intent to carry it.
			argBundle.putSerializable("priceListData", priceListItems);
			intent.putExtras(argBundle);
			startActivity(intent);
		}
	}

	/**
	 * Zero prints a dash. Euro amounts are formatted as given; other currencies scale by rate
	 * table entries and truncate to int: dollars by entry 12 over entry 11, pounds by entry 12
	 * over entry 10, kuna by entry 12 alone. Example: 1000 with entries 12 and 11 at 1.0 and 0.8
	 * becomes 1250, printed with the default locale's grouping.
	 */
	public final String formatPrice(int p) {
		String price;
		if (p == 0)
			price = "-";
		else {

			switch (currency) {
				case 0:
					price = NumberFormat.getInstance().format(p)
							+ " \u20ac";
					break;
				case 1:
					p = (int) (p * currencyTable[12].rate / currencyTable[11].rate);
					price = NumberFormat.getInstance().format(p) + " $";
					break;
				case 2:
					p = (int) (p * currencyTable[12].rate / currencyTable[10].rate);
					price = NumberFormat.getInstance().format(p) + " \u00a3";
					break;
				case 3:
					p = (int) (p * currencyTable[12].rate);
					price = NumberFormat.getInstance().format(p) + " KN";
					break;
				default:
					price = "-";
					break;
			}
		}

		return price;
	}

	/**
	 * The pages of the records at a position, for the page factories: values in the chosen
	 * currency and units, languages, insurers or fleet as flags, and the cached thumbnail.
	 */
	final Fragment yachtPage(int position) {
		Lighthouse yacht = yachtList.get(position);
		CharterInfo charterInfo = new CharterInfo();
		charterInfo.boatName = yacht.name;
		charterInfo.weeklyPrice = formatPrice(yacht.weeklyPrice);
		charterInfo.homePort = locationTable[yacht.portIndex].name;
		charterInfo.company = yachtOwnerTable[yacht.ownerIndex].name;
		charterInfo.cabins = Integer.toString(yacht.cabins);
		charterInfo.berths = Integer.toString(yacht.berths);
		charterInfo.heads = Integer.toString(yacht.heads);
		charterInfo.built = Integer.toString(yacht.yearBuilt);
		charterInfo.crewed = formatYesNo(yacht.crewed);
		charterInfo.length = formatLength(yacht.length);
		charterInfo.cruisingSpeed = formatSpeed(yacht.cruisingSpeed);
		charterInfo.maxSpeed = formatSpeed(yacht.maxSpeed);
		charterInfo.languages = parseLanguages(yacht.languages);
		charterInfo.insurance = parseTwoFlags(yacht.insuranceFlags);
		charterInfo.favorite = isYachtFavorite(position);
		return CharterDetailFragment.newInstance(getImagePath(12, yacht.id), charterInfo);
	}

	final Fragment boatPage(int position) {
		BoatEntry boat = boatRentList.get(position);
		BoatInfo boatInfo = new BoatInfo();
		boatInfo.boatName = boat.name;
		boatInfo.homePort = boat.homePort;
		boatInfo.owner = companyTable[boat.companyIndex].name;
		boatInfo.languages = parseLanguages(companyTable[boat.companyIndex].languages);
		boatInfo.maxPerson = Integer.toString(boat.persons);
		boatInfo.length = formatLength(boat.length);
		boatInfo.cruisingSpeed = formatSpeed(boat.cruisingSpeed);
		boatInfo.maxSpeed = formatSpeed(boat.maxSpeed);
		boatInfo.averageConsumption = formatVolume(boat.consumption);
		boatInfo.fuelTank = formatVolume(boat.fuelTank);
		boatInfo.dailyPrice = formatPrice(boat.dailyPrice);
		return BoatDetailFragment.newInstance(getImagePath(23, boat.id), boatInfo);
	}

	final Fragment landTaxiPage(int position) {
		TaxiCompany taxiCompany = new TaxiCompany();
		taxiCompany.company = landTaxiList.get(position).name;
		taxiCompany.flags = parseLanguages(landTaxiList.get(position).languages);
		taxiCompany.fleet = parseFourFlags(landTaxiList.get(position).fleetFlags);
		return LandTaxiListFragment.newInstance(taxiCompany);
	}

	final Fragment seaTaxiPage(int position) {
		Anchorage seaTaxiRecord = seaTaxiList.get(position);
		SeaTaxi seaTaxi = new SeaTaxi();
		seaTaxi.boatName = seaTaxiRecord.name;
		seaTaxi.company = companyTable[seaTaxiRecord.companyIndex].name;
		seaTaxi.languages = parseLanguages(companyTable[seaTaxiRecord.companyIndex].languages);
		seaTaxi.maxPersons = Integer.toString(seaTaxiRecord.persons);
		return SeaTaxiFragment.newInstance(getImagePath(23, boatTable[seaTaxiRecord.boatIndex].id), seaTaxi);
	}

	/**
	 * Fills shareInfo from the current page: the record's name, its length where it has one, its
	 * picture address and its link.
	 */
	private void fillShareInfo() {
		int position = boatPager.getCurrentItem();

		switch (listType) {
			case 0:
			case 1:
				shareInfo.boatName = yachtList.get(position).name;
				shareInfo.boatLength = formatLength(yachtList.get(position).length);
				break;
			case 2:
				shareInfo.boatName = boatRentList.get(position).name;
				shareInfo.boatLength = formatLength(boatRentList.get(position).length);
				break;
			case 3:
				shareInfo.boatName = landTaxiList.get(position).name;
				break;
			case 4:
				shareInfo.boatName = seaTaxiList.get(position).name;
				shareInfo.boatLength = formatLength(seaTaxiList.get(position).length);
				break;
			case 20:
				shareInfo.boatName = poiList.get(position).name;
				break;
		}

		shareInfo.pictureUrl = getImageUrl();
		shareInfo.link = getDeepLink();
	}

	// Handle the results
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		SimpleFacebook.getInstance(this).onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Order matters here: preferences give listType, which picks the title and loader; the shared
	 * tables are fetched before the list because later actions index into them; initViews runs
	 * last because its adapter reads the loaded list.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.boat_list);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		Context ctx = getApplicationContext();

		apiClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
		dateFormat = android.text.format.DateFormat.getMediumDateFormat(ctx);

		String state = Environment.getExternalStorageState();

		// Without mounted external storage the activity closes before any preference or table is
		// read.
		if (!Environment.MEDIA_MOUNTED.equals(state)) {
			showToast(getResources().getString(R.string.NotMounted));
			finish();
		} else {
			preferences = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			preferencesEditor = preferences.edit();

			isFavorites = preferences.getBoolean("isFavorites", false);
			units = Integer.parseInt(preferences.getString("units", "0"));
			currency = Integer.parseInt(preferences.getString("currency", "0"));
			// units, currency and the pin type are stored as strings and parsed here, so a
			// non-numeric value throws NumberFormatException.
			listType = Integer.parseInt(preferences.getString("typeOfPinSelected", "0"));

			switch (listType) {
				case 0:
				case 1:
					getSupportActionBar().setTitle("Charter Yacht");
					break;
				case 2:
					getSupportActionBar().setTitle("Day Rent");
					break;
				case 3:
					getSupportActionBar().setTitle("Transfer Land");
					break;
				case 4:
					getSupportActionBar().setTitle("Transfer Sea");
					break;

				case 20:
					getSupportActionBar().setTitle("POI");
					break;
			}

			// The application object holds the tables across activities; programData.dat is read
			// only when any of slots 0 to 14 is still null.
			GlobalVariables globalVariables = (GlobalVariables) getApplicationContext();
			programData = globalVariables.getProgramData();

			imageIndex = globalVariables.getSavedItems();
			imageDir = getExternalFilesDir("img").getPath() + File.separator;

			if (programData[0] == null || programData[1] == null
					|| programData[2] == null || programData[3] == null
					|| programData[4] == null || programData[5] == null
					|| programData[6] == null || programData[7] == null
					|| programData[8] == null || programData[9] == null
					|| programData[10] == null || programData[11] == null
					|| programData[12] == null || programData[13] == null
					|| programData[14] == null) {

				DataInputStream dis;
				byte[] buffer;

				try {
					File file = getBaseContext().getFileStreamPath(
							"programData.dat");
					buffer = new byte[(int) file.length()];

					dis = new DataInputStream(new FileInputStream(file));

					// write chart data into buffer
					dis.readFully(buffer);
					dis.close();

					// loadProgramData parses the buffer into the application's table slots, which
					// are then fetched again.
					globalVariables.loadProgramData(buffer);

					programData = globalVariables.getProgramData();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			sessionId = globalVariables.getDataStatus();

			companyTable = (Annotation[]) programData[8];
			currencyTable = (CurrencyRate[]) programData[15];
			locationTable = (Waypoint[]) programData[0];
			yachtOwnerTable = (Note[]) programData[3];
			boatTable = (ItemRecord[]) programData[6];

			// A fresh start, or any recreation outside favorites mode, rereads the category file;
			// only favorites mode restores the list that onSaveInstanceState stored under
			// listData.
			if (savedInstanceState == null || !isFavorites) {
				switch (listType) {
					case 0:
					case 1:
						loadYachtData();
						break;
					case 2:
						loadBoatData();
						break;
					case 3:
						loadLandTaxiData();
						break;
					case 4:
						loadSeaTaxiData();
						break;
					case 20:
						loadPoiData();
						break;
				}

				initViews();
			} else {
				// Restore value of members from saved state
				switch (listType) {
					case 0:
					case 1:
						yachtList = (ArrayList<Lighthouse>) savedInstanceState
								.getSerializable("listData");
						break;
					case 2:
						boatRentList = (ArrayList<BoatEntry>) savedInstanceState
								.getSerializable("listData");
						break;
					case 3:
						landTaxiList = (ArrayList<Berth>) savedInstanceState
								.getSerializable("listData");
						break;
					case 4:
						seaTaxiList = (ArrayList<Anchorage>) savedInstanceState
								.getSerializable("listData");
						break;
					case 20:
						poiList = (ArrayList<SavedSettings>) savedInstanceState
								.getSerializable("listData");
						break;
				}

				initViews();
			}
		}
	}

	/**
	 * Everything sits in one always-shown submenu, and the item ids match the cases in
	 * onOptionsItemSelected: 90 enquiry, 5 fast enquiry, 20 details, 50 share, 30 add favorite or
	 * 40 remove favorite.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		optionsMenu = menu;

		SubMenu subMenu1 = menu.addSubMenu("");
		subMenu1.add(Menu.NONE, 90, 0, "Enquiry").setIcon(
			R.drawable.enquiry_on);
		String duration = preferences.getString("duration", "0");

		// 1970/1/1 00:00:00
		long lastDate = preferences.getLong("date1", 0);
		String lastEmail = preferences.getString("email", "");
		int durationInt = Integer.parseInt(duration);

		// Fast Enquiry needs a stored start date, an email and a nonzero duration, and only yachts
		// offer it; for example, date1 and email set with duration "0" still hides it.
		if (lastDate != 0 && !"".equals(lastEmail) && durationInt != 0
				&& (listType == 0 || listType == 1)) {
			subMenu1.add(Menu.NONE, 5, 0, "Fast Enquiry").setIcon(
				R.drawable.fast_enquiry);
		}

		subMenu1.add(Menu.NONE, 20, 0, "Details").setIcon(
			R.drawable.details);

		subMenu1.add(Menu.NONE, 50, 0, "Share Link").setIcon(
			R.drawable.ic_action_share);

		MenuItem subMenu1Item = subMenu1.getItem();
		subMenu1Item.setIcon(R.drawable.menu_action_bar);
		subMenu1Item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
				| MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		// Favorites mode offers removal in place of adding.
		if (isFavorites) {
			subMenu1.add(Menu.NONE, 40, 0, "Remove Favorite").setIcon(
				R.drawable.remove_favorites);
		} else {
			subMenu1.add(Menu.NONE, 30, 0, "Add To Favorites").setIcon(
					R.drawable.favorites_add);
		}

		return true;
	}

	/**
	 * The hardware menu key opens the submenu by performing its item's action; this relies on the
	 * submenu being the first item of optionsMenu.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		boolean handled = false;

		if (event.getAction() == KeyEvent.ACTION_UP) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_MENU:
					SubMenu subMenuMain = optionsMenu.getItem(0)
							.getSubMenu();
					int id = subMenuMain.getItem().getItemId();
					optionsMenu.performIdentifierAction(id, 0);
					handled = true;
					break;
			}
		}

		return handled ? true : super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		fillShareInfo();
		switch (item.getItemId()) {
			// Up goes back to the map and closes this list.
			case android.R.id.home:
				PinUtils.openMapDisplay(BoatList.this);
				finish();

				break;
			case 5:
				// prepareEnquiry stores the EType and ItemID that sendFastEnquiry reads when Send
				// is pressed.
				prepareEnquiry();

				String duration = preferences.getString("duration", "6");
				// The end date lies duration plus one days after the start; a duration of 6 adds 7
				// × 86400000 = 604800000 ms.
				int durationInt = Integer.parseInt(duration) + 1;

				startDate = preferences.getLong("date1", 0);
				endDate = durationInt * 86400000l + startDate;

				final double dateTwo = DaySerial.fromMillis(endDate);
				final double dateOne = DaySerial.fromMillis(startDate);

				String message = preferences.getString("comment", "");

				// The comment is cut to 25 characters plus an ellipsis only in this dialog;
				// sendFastEnquiry still sends the full stored comment.
				if (message.length() > 25)
					message = message.substring(0, 25) + "...";

				AlertDialog.Builder builder = new AlertDialog.Builder(
						BoatList.this);
				builder.setTitle("Fast Enquiry")
						.setMessage(
								"Name : "
										+ preferences.getString("nameFirst",
										"")
										+ " "
										+ preferences.getString("nameLast",
										"")
										+ "\n"
										+ "Email : "
										+ preferences.getString("email",
										"")
										+ "\n"
										+ "Start date : "
										+ dateFormat.format(startDate)
										+ "\n"
										+ "End date : "
										+ dateFormat.format(endDate)
										+ "\n"
										+ "Comment : "
										+ message
										+ "\n\n"
										+ "Enquiry will be sent with this data, to change it use normal enquiry. ")
						.setCancelable(true)
						.setIcon(R.drawable.fast_enquiry)
						.setNegativeButton("Send",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										trackFastEnquiryPress();
										// The enquiry goes out with the dates shown.
										sendFastEnquiry(dateOne, dateTwo);
									}
								})
						.setPositiveButton("Cancel",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.cancel();
									}
								});

				AlertDialog alert = builder.create();
				alert.show();
				break;
			// Asks for confirmation, then logs the press and publishes the feed.
			case 10: // Facebook
				AlertDialog.Builder faceDialog = new AlertDialog.Builder(
						BoatList.this);
				faceDialog.setTitle("SeaHire");

				faceDialog.setMessage("Publish feed with link and image on Facebook ?\n");

				faceDialog.setIcon(R.drawable.face_dialog);
				faceDialog.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {
								trackFacebookPress();
								publishFeed();
							}
						});

				faceDialog.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						});

				faceDialog.create().show();

				break;
			case 20:
				// Each category asks for its record with its own code; sea taxis ask with the
				// day-rent code 25 and the id of the boat their boatIndex selects.
				switch (listType) {
					case 0:
					case 1:
						sendDetailsRequest(14, yachtList.get(boatPager.getCurrentItem()).id);
						break;
					case 2:
						sendDetailsRequest(25, boatRentList.get(boatPager.getCurrentItem()).id);
						break;
					case 3:
						sendDetailsRequest(34, landTaxiList.get(boatPager.getCurrentItem()).id);
						break;
					case 4:
						sendDetailsRequest(25, boatTable[seaTaxiList.get(boatPager.getCurrentItem()).boatIndex].id);
						break;
					case 20:
						sendDetailsRequest(54, poiList.get(boatPager.getCurrentItem()).startHour);
						break;
				}
				break;
			case 30:
				AlertDialog.Builder addFavoritesDialog = new AlertDialog.Builder(
						BoatList.this);

				addFavoritesDialog.setTitle("SeaHire");

				addFavoritesDialog.setMessage("Add to favorites ?\n");

				addFavoritesDialog.setIcon(R.drawable.favorites_add);
				addFavoritesDialog.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {

								// Runs on confirmation, so the record added is the page shown at
								// that moment.
								addToFavorites(listType);
							}
						});

				addFavoritesDialog.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						});

				addFavoritesDialog.create().show();

				break;
			case 40: // 40 Remove Favorite
				AlertDialog.Builder deleteDialog = new AlertDialog.Builder(
						BoatList.this);
				deleteDialog.setTitle("SeaHire");
				deleteDialog.setMessage("Delete from favorites ?\n");
				deleteDialog.setIcon(R.drawable.remove_favorites);
				deleteDialog.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {

								removeFavorite();

							}
						});

				deleteDialog.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						});

				deleteDialog.create().show();

				break;
			// Logs the press, then shares shareInfo.link as plain text, with the name in the
			// subject, through the system chooser.
			case 50:
				EasyTracker tracker = EasyTracker.getInstance(BoatList.this);
				tracker.send(MapBuilder.createEvent("ui_action", "button_press",
						"Share_link_press", null).build());

				// Share link
				String shareBody = shareInfo.link;
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
						"Shared, " + shareInfo.boatName
								+ " from SeaHire app");
				sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
				startActivity(Intent.createChooser(sharingIntent, "Share link!"));
				break;

			case 90:
				// Contacts are filled first. Mail appears only for an address containing @ outside
				// POIs, and Call only when the phone has more than two characters; Form opens the
				// enquiry form for the record that prepareEnquiry stored, outside POIs.
				prepareEnquiry();
				
				// Email enquiry
				AlertDialog.Builder enquiryDialog = new AlertDialog.Builder(
						BoatList.this);
				enquiryDialog.setTitle("SeaHire");
				enquiryDialog.setIcon(R.drawable.ibcicon);
				enquiryDialog.setMessage("Select enquiry type.\n");
				if (contactEmail.contains("@") && listType != 20) {
					enquiryDialog.setNegativeButton("Mail",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int whichButton) {

									// Show email dialog
									Intent emailIntent = new Intent(
											Intent.ACTION_VIEW);
									// Address and subject are URI-encoded so spaces and symbols
									// survive in the mailto link.
									String uriText = "mailto:"
											+ Uri.encode(contactEmail)
											+ "?subject="
											+ Uri.encode("Enquiry from "
											+ shareInfo.boatName);

									Uri uri = Uri.parse(uriText);
									emailIntent.setData(uri);
									startActivity(Intent.createChooser(emailIntent, "Send mail ..."));
								}
							});
				}
				
				if (contactPhone.length() > 2) {
					enquiryDialog.setNeutralButton("Call",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int whichButton) {

									callContact();
								}
							});
				}

				if (listType != 20) {
					enquiryDialog.setPositiveButton("Form",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									startActivity(new Intent(BoatList.this, CalendarDisplay.class));
								}
							});
				}

				enquiryDialog.create().show();
				break;
		}

		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Code 2 is the CALL_PHONE request from callContact. On a grant the call is placed and a
	 * SecurityException is swallowed. On refusal, when the system will no longer show its own
	 * prompt, a dialog offers the app's settings page instead.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if (permissions.length == 1 &&
						grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:" + contactPhone));
					try {
						startActivity(intent);
					} catch (SecurityException e) {
						// Do nothing
					}
				} else {
					if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
						// user has previously rejected the permission and chosen
						// "Don't ask again" option
						new AlertDialog.Builder(this)
								.setTitle("Calling permission")
								.setMessage("SeaHire requires calling permission. Would you like to open Android app settings ?")
								.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
												Uri.parse("package:" + BuildConfig.APPLICATION_ID));
										startActivity(i);
									}
								})
								.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								})
								.setIcon(android.R.drawable.ic_dialog_alert)
								.show();
					}
				}
			}
		}
	}

	/**
	 * Rebuilding the menu on resume checks the fast-enquiry and favorites items again against the
	 * current preferences.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		invalidateOptionsMenu();

		facebookHelper = SimpleFacebook.getInstance(this);
	}

	/**
	 * Only favorites mode saves the list, so removals made by removeFavorite survive recreation;
	 * onCreate restores from listData only in that mode.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (isFavorites)
			switch (listType) {
				case 0:
				case 1:
					outState.putSerializable("listData", yachtList);
					break;
				case 2:
					outState.putSerializable("listData", boatRentList);
					break;
				case 3:
					outState.putSerializable("listData", landTaxiList);
					break;
				case 4:
					outState.putSerializable("listData", seaTaxiList);
					break;
				case 20:
					outState.putSerializable("listData", poiList);
					break;
			}
	}

	/**
	 * Connects the App Indexing client and logs a screen view named for the category.
	 */
	@Override
	public void onStart() {
		super.onStart();

		Tracker tracker = GoogleAnalytics.getInstance(BoatList.this).getTracker("UA-XXXXXXXX-X");

		apiClient.connect();

		switch (listType) {
			case 0:
			case 1:
				tracker.send(MapBuilder.createAppView()
						.set(Fields.SCREEN_NAME, "Charter Yacht").build());
				break;
			case 2:
				tracker.send(MapBuilder.createAppView()
						.set(Fields.SCREEN_NAME, "Boat Rent").build());
				break;
			case 3:
				tracker.send(MapBuilder.createAppView()
						.set(Fields.SCREEN_NAME, "Land Taxi").build());
				break;
			case 4:
				tracker.send(MapBuilder.createAppView()
						.set(Fields.SCREEN_NAME, "Boat Taxi").build());
				break;
			case 20:
				tracker.send(MapBuilder.createAppView()
						.set(Fields.SCREEN_NAME, "POI").build());
				break;
		}
	}

	/**
	 * Ends the App Indexing view only when a name or image URI exists, before disconnecting the
	 * client that call uses.
	 */
	@Override
	protected void onStop() {
		if (shareInfo.boatName != null || shareInfo.imageUri != null) {
			Action viewAction = Action.newAction(Action.TYPE_VIEW,
					shareInfo.boatName,
					null,
					shareInfo.imageUri);

			// Call the App Indexing API end method.
			AppIndex.AppIndexApi.end(apiClient, viewAction);
		}
		
		if (apiClient.isConnected()) {
			apiClient.disconnect();
		}
		super.onStop();
	}
}
