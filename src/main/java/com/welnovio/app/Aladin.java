/*
 * Shows forecast chart images for seven chart types: the user picks a forecast hour from an
 * action-bar list, can play the hours as a looping animation with the device's last known position
 * drawn on each frame, and can share the current image. chartType drives everything: the address
 * prefix and hour codes set by applyChartType, the list bound to the action bar, the ending from
 * intervalSuffix and the pixel formula in drawMarker. Images load in background tasks, and the
 * animation reads frames back from the shared disk cache under prefix + hour code + ending. The
 * location client is built in onCreate, connected in onStart and disconnected in onStop, and
 * onConnected or a location grant refreshes latitude and longitude.
 */
package com.welnovio.app;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.sromku.simple.fb.entities.Photo;

import java.io.IOException;

public class Aladin extends DrawerActivity implements ActivityCompat.OnRequestPermissionsResultCallback, ActionBar.OnNavigationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
  /**
   * Static, so the last chosen list position outlives this activity instance for as long as the
   * process lives; the toggle-off reload indexes the hour codes with it.
   */
  private static int                selectedInterval = 0;                                                                                                                                                                                                                          //last opened interval
  private static boolean            noticeFlag       = false;

  TouchImageView                    chartView;
  /**
   * 0 and 2 to 5 use the 3-hour codes, 1 the 6-hour codes, and 6 the wave labels with a drawn dot
   * instead of the icon.
   */
  int                               chartType        = 0;
  private TextView                  typeLabel;
  TextView                          intervalLabel;
  /**
   * Set only by applyChartType; both stay null until it first runs with a type from 0 to 6.
   */
  String[]                          intervalCodes    = null;
  String                            baseUrl          = null;

  /**
   * Read by the animation Runnable after each frame; once false, no further frame is posted.
   */
  boolean                           animating        = true;
  final Handler                     handler          = new Handler();
  private Runnable                  animationTask;
  ProgressDialog                    progressDialog;
  AsyncTask<String, Integer, Bitmap> loadTask;
  PowerManager.WakeLock             wakeLock         = null;
  CircularProgressView              progressView;
  /**
   * Never assigned in this class; the share item with id 70 and the permission-result redraw check
   * it for null first.
   */
  Bitmap                            currentImage     = null;
  /**
   * Lets the animation reset zoom to 1.0 only on its first frame, so a user's zoom survives later
   * frames; nothing here sets it back to true.
   */
  boolean                           firstFrame       = true;
  ToggleButton                      animateToggle;
  private PinUtils                  appIndexInfo     = new PinUtils(this, (byte) 0);
  private Bitmap                    locationIcon;
  /**
   * Both stay 0.0 until updateLastLocation gets a fix, and they keep the last fix when a later
   * lookup returns null.
   */
  private double                    longitude;
  private double                    latitude;

  private com.sromku.simple.fb.SimpleFacebook facebookHelper;
  private GoogleApiClient           apiClient;
  private Location                  lastLocation;

  /**
   * Draws onto bitmap in place and returns the same bitmap, so bitmap must be mutable because a Canvas on an
   * immutable bitmap throws; callers pass a fresh ARGB_8888 copy so the cached frame stays
   * unmarked. A null bitmap is returned as is.
   */
  Bitmap drawMarker(Bitmap bitmap) {
    if (bitmap != null) {
      float x = 0;
      float y = 0;
      // Each case maps degrees to pixels linearly with its own offset and scale. For chart 0 at
      // latitude 45, longitude 14: y = 226 + (-1 × 835) / -4 = 434.75 and x = 175 + 1025 / 6 ≈
      // 345.8. With no fix (0.0, 0.0), x comes out near -2046, so the marker lands outside the
      // bitmap and the canvas clips it.
      switch (chartType) {
        case 0:
          y = (float) (226 + (latitude - 46) * 835 / -4);
          x = (float) (175 + (longitude - 13) * 1025 / 6);
          break;
        case 1:
          y = (float) (226 + (latitude - 46) * 835 / -4);
          x = (float) (175 + (longitude - 13) * 1025 / 6);
          break;
        case 2:
          x = (float) (216 + (longitude - 13.4) * 1046 / 1.5999999999999996);
          y = (float) (181 - (latitude - 45.6) * 799);
          break;
        case 3:
          x = (float) (150 + (longitude - 14.6) * 1046 / 1.5999999999999996);
          y = (float) (262 - (latitude - 44.6) * 799);
          break;
        case 4:
          x = (float) (151 + (longitude - 15.8) * 1177 / 1.8000000000000007);
          y = (float) (182 - (latitude - 43.8) * 799);
          break;
        case 5:
          x = (float) (216 + (longitude - 17.2) * 1046 / 1.6000000000000014);
          y = (float) (181 - (latitude - 43.2) * 800);
          break;
        case 6:
          // For latitude 42, longitude 16: x = 112 + 8 × 39.55 = 428.4 and y = 613 - 10 × 39.5 =
          // 218.
          x = (float) (112 + (longitude - 8) * 39.55);
          y = (float) (613 - (latitude - 32) * 39.5);
          break;

      }
      if (chartType == 6) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Canvas canvas = new Canvas(bitmap);
        paint.setColor(Color.BLACK);
        canvas.drawCircle(x, y, 8, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, 7, paint);
        paint.setColor(Color.GREEN);
        canvas.drawCircle(x, y, 4, paint);
      }
      else {
        Canvas canvas = new Canvas(bitmap);
        // The offsets put the icon's bottom centre on the point: with the 30x40 icon, left = x -
        // 15 and top = y - 40.
        canvas.drawBitmap(locationIcon, x - locationIcon.getWidth() / 2, y - locationIcon.getHeight(), null);
      }
    }
    return bitmap;
  }

  /**
   * Types 0 to 5 get the GIF ending and every other type gets the PNG one. This must match the
   * endings hard-coded in onNavigationItemSelected, because the animation and the toggle-off
   * reload build their keys from it.
   */
  static String intervalSuffix(int aladinType) {
    switch (aladinType) {
      case 0:
        return "_e.gif";
      case 1:
        return "_e.gif";
      case 2:
        return "_e.gif";
      case 3:
        return "_e.gif";
      case 4:
        return "_e.gif";
      case 5:
        return "_e.gif";
    }
    return ".png";
  }

  private void showToast(String message) {
    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
  }

  /**
   * Only builds the client; onStart connects it and onConnected fires once that finishes.
   */
  private synchronized void buildApiClient() {
    apiClient = new GoogleApiClient.Builder(this)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API)
            .addApi(AppIndex.API).build();


  }

  /**
   * Sets the hour codes, prefix and label that readers join as prefix + hour code +
   * intervalSuffix(type). A type outside 0 to 6 leaves all three unchanged, and typeLabel must
   * already be found, so this can run only after onCreate has inflated the layout.
   */
  private void applyChartType(int type) {
    switch (type) {
      case 0:
        intervalCodes = WeatherFormat.forecastHours3h;
        baseUrl = "http://prognoza.hr/aladinHR/web_uv10_HRv8_";
        typeLabel.setText("Wind and Pressure");
        break;
      case 1:
        intervalCodes = WeatherFormat.forecastHours6h;
        baseUrl = "http://prognoza.hr/aladinHR/web_6h_ob_uk_";
        typeLabel.setText("Total Precipitation");
        break;
      case 2:
        intervalCodes = WeatherFormat.forecastHours3h;
        baseUrl = "http://prognoza.hr/aladinHR/web_uv10_SENJ_";
        typeLabel.setText("DA Istra i Kvarner");
        break;
      case 3:
        intervalCodes = WeatherFormat.forecastHours3h;
        baseUrl = "http://prognoza.hr/aladinHR/web_uv10_MASL_";
        typeLabel.setText("DA Zadar");
        break;
      case 4:
        intervalCodes = WeatherFormat.forecastHours3h;
        baseUrl = "http://prognoza.hr/aladinHR/web_uv10_SPLI_";
        typeLabel.setText("DA Split");
        break;
      case 5:
        intervalCodes = WeatherFormat.forecastHours3h;
        baseUrl = "http://prognoza.hr/aladinHR/web_uv10_DUBR_";
        typeLabel.setText("DA Dubrovnik");
        break;
      case 6:
        intervalCodes = WeatherFormat.oddHourLabels;
        baseUrl = "http://www.prognoza.hr/val12_j_e_";
        typeLabel.setText("Waves Charts");
        break;
    }
  }

  //share methods start here
  private void shareImage() {
    // Names the photo by whether a fix exists and hands it to facebookHelper, which onResume
    // obtains; the callback shows a toast for each outcome.
    String text;
    if (lastLocation != null) {
      text = "SampleApp Weather/Aladin : \n Source: DHMZ " + "\nCurrent location: enabled";
    }
    else {
      text = "SampleApp Weather/Aladin : \n Source: DHMZ " + "\nCurrent location: disabled";
    }

    Photo photo = new Photo.Builder().setImage(currentImage).setName(text).build();
    facebookHelper.publish(photo, true, new com.sromku.simple.fb.listeners.OnPublishListener() {
      @Override
      public void onFail(String reason) {
        showToast("Error " + reason);
      }

      @Override
      public void onComplete(String response) {
        showToast("Published successfully");
      }

      @Override
      public void onException(Throwable throwable) {
        showToast("Error ");
      }

      @Override
      public void onThinking() {}
    });
  }

  //share methods end here
  //navigation methods start here
  private void setupThreeHourNav() {
    // The three nav setups differ only in their string-array resource; each binds the list in list
    // mode with this activity as listener.
    ArrayAdapter<CharSequence> list = ArrayAdapter.createFromResource(getSupportActionBar().getThemedContext(), R.array.threeHours, android.R.layout.simple_spinner_item);
    list.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
    getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
    getSupportActionBar().setListNavigationCallbacks(list, this);
  }

  private void setupSixHourNav() {
    ArrayAdapter<CharSequence> list = ArrayAdapter.createFromResource(getSupportActionBar().getThemedContext(), R.array.sixHours, android.R.layout.simple_spinner_item);
    list.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
    getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
    getSupportActionBar().setListNavigationCallbacks(list, this);
  }

  private void setupWavesNav() {
    ArrayAdapter<CharSequence> list = ArrayAdapter.createFromResource(getSupportActionBar().getThemedContext(), R.array.selectorWaves, android.R.layout.simple_spinner_item);
    list.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
    getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
    getSupportActionBar().setListNavigationCallbacks(list, this);
  }

  /**
   * itemPosition indexes the code array directly, so the bound list must not have more entries
   * than that array. For example, chart 1 at position 0 loads the precipitation prefix +
   * forecastHours6h[0] + the GIF ending. Always returns false.
   */
  @Override
  public boolean onNavigationItemSelected(int itemPosition, long itemId) {
    selectedInterval = itemPosition;
    switch (chartType) {
      case 0:
        new ImageLoadTask(this, chartView).execute("http://prognoza.hr/aladinHR/web_uv10_HRv8_" + WeatherFormat.forecastHours3h[itemPosition] + "_e.gif");
        break;
      case 1:
        new ImageLoadTask(this, chartView).execute("http://prognoza.hr/aladinHR/web_6h_ob_uk_" + WeatherFormat.forecastHours6h[itemPosition] + "_e.gif");
        break;
      case 2:
        new ImageLoadTask(this, chartView).execute("http://prognoza.hr/aladinHR/web_uv10_SENJ_" + WeatherFormat.forecastHours3h[itemPosition] + "_e.gif");
        break;
      case 3:
        new ImageLoadTask(this, chartView).execute("http://prognoza.hr/aladinHR/web_uv10_MASL_" + WeatherFormat.forecastHours3h[itemPosition] + "_e.gif");
        break;
      case 4:
        new ImageLoadTask(this, chartView).execute("http://prognoza.hr/aladinHR/web_uv10_SPLI_" + WeatherFormat.forecastHours3h[itemPosition] + "_e.gif");
        break;
      case 5:
        new ImageLoadTask(this, chartView).execute("http://prognoza.hr/aladinHR/web_uv10_DUBR_" + WeatherFormat.forecastHours3h[itemPosition] + "_e.gif");
        break;
      case 6:
        new ImageLoadTask(this, chartView).execute("http://www.prognoza.hr/val12_j_e_" + WeatherFormat.oddHourLabels[itemPosition] + ".png");
        break;
    }
    return false;
  }

  //navigation methods end here

  @Override
  protected void onActivityResult(int requestCode, int responseCode, Intent data) {
    com.sromku.simple.fb.SimpleFacebook.getInstance(this).onActivityResult(requestCode, responseCode, data);
    super.onActivityResult(requestCode, responseCode, data);
  }

  @Override
  public void onConnected(Bundle connectionHint) {
    updateLastLocation();
  }

  @Override
  public void onConnectionFailed(ConnectionResult result) {
  }

  @Override
  public void onConnectionSuspended(int cause) {
  }

  /**
   * The chart type comes from the intent extra, then saved state, then a deep link, each later
   * source overriding the earlier. If external storage is not mounted, the activity finishes and
   * the layout and view lookups are skipped.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    buildApiClient();
    try {
      // getExtras() is null when the intent has no extras; the exception is caught and chartType
      // keeps its default 0.
      this.chartType = getIntent().getExtras().getInt("typeOfChart", 0);
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (savedInstanceState != null) {
      chartType = savedInstanceState.getInt("typeOfAladinMap", 0);
      selectedInterval = savedInstanceState.getInt("selectedInterval", 0);
    }
    locationIcon = BitmapFactory.decodeResource(getResources(), R.drawable.aladin_location);
    // Scaled once, by the type known here; a later switch from the menu keeps this size.
    if (chartType == 6) {
      locationIcon = Bitmap.createScaledBitmap(locationIcon, 24, 32, true);
    }
    else {
      locationIcon = Bitmap.createScaledBitmap(locationIcon, 30, 40, true);
    }
    String state = Environment.getExternalStorageState();
    if (!android.os.Environment.MEDIA_MOUNTED.equals(state)) {
      showToast(getResources().getString(R.string.NotMounted));
      finish();
    }
    else {
      // The cache is static and shared, so it is created only if no earlier instance did so.
      if (GlobalVariables.diskCache == null) {
        ((GlobalVariables) getApplication()).initDiskCache();
      }
      getLayoutInflater().inflate(R.layout.aladin, (ViewGroup) findViewById(R.id.frame));
      progressView = (CircularProgressView) findViewById(R.id.progress_view);
      progressView.startAnimation();
      if (chartType == 6) {
        getSupportActionBar().setTitle("Waves charts");
      }
      else {
        getSupportActionBar().setTitle("Aladin charts");
      }
      chartView = (TouchImageView) findViewById(R.id.imAladin);
      typeLabel = (TextView) findViewById(R.id.tvAladinType);
      intervalLabel = (TextView) findViewById(R.id.tvInterval);
      // for location api access
      if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
          ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
      }

      // Matching is exact, so an unknown link keeps the type from the extra or the saved state.
      Uri appLinkData = getIntent().getData();
      if (appLinkData != null) {
        String link = appLinkData.toString();
        if (link.equals("sampleapp://aladin")) {
          chartType = 0;
        }
        if (link.equals("sampleapp://aladin/split")) {
          chartType = 4;
          typeLabel.setText("DA Split");
        }
        if (link.equals("sampleapp://aladin/dubrovnik")) {
          chartType = 5;
          typeLabel.setText("DA Dubrovnik");
        }
        if (link.equals("sampleapp://aladin/zadar")) {
          chartType = 3;
          typeLabel.setText("DA Zadar");
        }
        if (link.equals("sampleapp://aladin/istra_kvarner")) {
          chartType = 2;
          typeLabel.setText("DA Istra i Kvarner");
        }
        if (link.equals("sampleapp://aladin/percipation")) {
          chartType = 1;
          typeLabel.setText("Total Precipitation");
        }
        if (link.equals("sampleapp://aladin/wind_and_pressure")) {
          chartType = 0;
          typeLabel.setText("Wind and Pressure");
        }
      }
      progressView.setVisibility(View.VISIBLE);
      if (chartType == 0 || chartType == 2 || chartType == 3 || chartType == 4 || chartType == 5) {
        setupThreeHourNav();
      }
      else if (chartType == 6) {
        setupWavesNav();
      }
      else if (chartType == 1) {
        setupSixHourNav();
      }
      animateToggle = (ToggleButton) findViewById(R.id.tbAnimate);

      // we display a notice until the user chooses not to see it again
      final android.content.SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
      final boolean showNotice = pref.getBoolean("aladin_notice", true);//key is aladin_notice, defaults to true
      // The notice returns on every launch until the box is ticked before pressing the button.
      if (showNotice) {
        final Dialog noticeDialog = new Dialog(Aladin.this, R.style.HoloDialog);
        noticeDialog.setContentView(R.layout.important_notice_aladin);
        final Button btnContinue = (Button) noticeDialog.findViewById(R.id.btNotice);
        final CheckBox chkBox = (CheckBox) noticeDialog.findViewById(R.id.chkNotice);
        btnContinue.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (chkBox.isChecked()) {
              SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(Aladin.this).edit();
              edit.putBoolean("aladin_notice", false);//stores the value as false so next time it opens default value is set to false and dialog is not displayed
              edit.apply();
            }
            noticeDialog.dismiss();
          }
        });
        noticeDialog.show();
      }
    }
  }

  /**
   * Adds the share item with id 80 and, except for waves, a submenu whose ids 10 to 60 select
   * types 0 to 5.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    //share image
    SubMenu shareMenu = menu.addSubMenu("");
    shareMenu.add(0, 80, 0, "Share Chart Image").setIcon(R.drawable.ic_action_share);
    MenuItem item = shareMenu.getItem();
    item.setIcon(R.drawable.ic_action_share);
    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

    if (chartType != 6) {
      SubMenu chartMenu = menu.addSubMenu("");
      chartMenu.add(0, 10, 0, "Wind and Pressure");
      chartMenu.add(0, 20, 0, "Total Precipitation");
      chartMenu.add(0, 30, 0, "DA Istra i Kvarner");
      chartMenu.add(0, 40, 0, "DA Zadar");
      chartMenu.add(0, 50, 0, "DA Split");
      chartMenu.add(0, 60, 0, "DA Dubrovnik");

      //Item and icon Bind
      MenuItem chartMenuItem = chartMenu.getItem();
      chartMenuItem.setIcon(R.drawable.menu_action_bar);
      chartMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Chart items rebind the list and set chartType and the label, but leave baseUrl and
   * intervalCodes unchanged until applyChartType next runs in onResume or on toggle-on.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case 10:
        setupThreeHourNav();
        chartType = 0;
        typeLabel.setText("Wind and Pressure");
        break;
      case 20:
        setupSixHourNav();
        chartType = 1;
        typeLabel.setText("Total Precipitation");
        break;
      case 30:
        setupThreeHourNav();
        chartType = 2;
        typeLabel.setText("DA Istra i Kvarner");
        break;
      case 40:
        setupThreeHourNav();
        chartType = 3;
        typeLabel.setText("DA Zadar");
        break;
      case 50:
        setupThreeHourNav();
        chartType = 4;
        typeLabel.setText("DA Split");
        break;
      case 60:
        setupThreeHourNav();
        chartType = 5;
        typeLabel.setText("DA Dubrovnik");
        break;
      case 100:
        setupWavesNav();
        chartType = 6;
        typeLabel.setText("Waves Chart");
        break;
      case 70:
        if (currentImage != null) {
          shareImage();
        }
        else {
          showToast("Aladin image is not loaded please try again");
        }
        break;
      case 80:
        // When a permission is missing, it requests both with code 1, and the result handler
        // shares once both come back granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
          PinUtils.shareBitmap(currentImage, this);
        }
        else {
          ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
        break;
    }
    return false;
  }

  /**
   * Cancels a running download and removes any pending frame, so nothing updates the views while
   * paused.
   */
  @Override
  protected void onPause() {
    super.onPause();
    if (loadTask != null) {
      loadTask.cancel(true);
      progressDialog.dismiss();
    }
    handler.removeCallbacks(animationTask);
    System.gc();
    Runtime.getRuntime().gc();

  }

  /**
   * With code 1, two permissions means the storage request from the share item and one means the
   * location request from onCreate. After a location grant, a mutable copy of the current image is
   * redrawn with the marker and the zoom is reset.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    if (requestCode == 1 && (permissions.length == 2)) {
      if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
        PinUtils.shareBitmap(currentImage, this);
      }
    }

    if (requestCode == 1 && (permissions.length == 1)) {
      if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        updateLastLocation();
        if (currentImage != null) {
          Bitmap bm = currentImage.copy(Bitmap.Config.ARGB_8888, true);
          drawMarker(bm);
          this.chartView.setImageBitmap(bm);
          this.chartView.setZoom(1.0F);
        }
      }
    }
  }

  /**
   * Re-applies the type so baseUrl and intervalCodes match any menu change, shows the toggle as
   * off because onPause removed pending frames, and obtains facebookHelper for shareImage.
   */
  @Override
  protected void onResume() {
    super.onResume();
    applyChartType(chartType);
    getSupportActionBar().show();
    animateToggle.setChecked(false);
    facebookHelper = com.sromku.simple.fb.SimpleFacebook.getInstance(this);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt("typeOfAladinMap", chartType);
    outState.putInt("selectedInterval", selectedInterval);
  }

  /**
   * The connect call returns before the client is ready; the indexing action uses the caption and
   * URI kept in appIndexInfo, which onStop reuses to end it.
   */
  @Override
  public void onStart() {
    super.onStart();
    apiClient.connect();
    // Register app for indexing.
    appIndexInfo.appUri = Uri.parse("android-app://com.welnovio.app/sampleapp/aladin/");
    appIndexInfo.caption = "Aladin DHMZ";
    Action appIndexAction = Action.newAction("http://schema.org/ViewAction", appIndexInfo.caption, null, appIndexInfo.appUri);
    AppIndex.AppIndexApi.start(apiClient, appIndexAction);
    EasyTracker.getInstance(this).activityStart(this);

    // for location api access
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
      if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 3);
      }
    }
  }

  /**
   * Ends indexing through the client before disconnecting it, since the end call needs that
   * client.
   */
  @Override
  protected void onStop() {
    super.onStop();
    if (appIndexInfo.caption != null || appIndexInfo.appUri != null) {
      Action appIndexAction = Action.newAction("http://schema.org/ViewAction", appIndexInfo.caption, null, appIndexInfo.appUri);
      AppIndex.AppIndexApi.end(apiClient, appIndexAction);
    }

    if (apiClient.isConnected()) {
      apiClient.disconnect();
    }
    EasyTracker.getInstance(this).activityStop(this);
  }

  /**
   * Turning the toggle on refreshes the prefix and codes and keeps the download task in loadTask
   * so onPause can cancel it. Turning it off stops the loop, releases the wake lock and reloads
   * the chart at selectedInterval; for chart 0 at position 2 that is the prefix +
   * forecastHours3h[2] + the GIF ending.
   */
  public void onToggleClicked(View view) {
    // Is the toggle on?
    boolean on = ((ToggleButton) view).isChecked();

    if (on) {
      animating = true;
      applyChartType(chartType);
      loadTask = new TileDownloadTask(this, (byte) 0).execute("deri");
    }
    else {
      animating = false;
      handler.removeCallbacks(this.animationTask);
      wakeLock.release();
      intervalLabel.setVisibility(View.GONE);
      if (baseUrl != null) {
        new ImageLoadTask(this, chartView).execute(baseUrl + intervalCodes[selectedInterval] + intervalSuffix(chartType));
        getSupportActionBar().show();
      }
    }
  }

  /**
   * The first run comes after 100 ms, then one frame every 1000 ms while animating stays true.
   * Frames are read under the same prefix + code + ending string that the list and toggle build,
   * so baseUrl and intervalCodes must be set first.
   */
  public final void startAnimation() {
    this.animationTask = new Runnable() {
      //Animation through the cached frames, one every 1000 ms

      private int imageStep = 0;              //index of the frame shown next

      public void run() {
        Bitmap frame = null;

        try {
          intervalLabel.setVisibility(View.VISIBLE);
          frame = GlobalVariables.diskCache.get(baseUrl + intervalCodes[imageStep] + intervalSuffix(chartType)).getBitmap();
          if (frame != null) {
            Bitmap bm = frame.copy(Bitmap.Config.ARGB_8888, true);
            drawMarker(bm);
            chartView.setImageBitmap(bm);
            if (firstFrame) {
              chartView.setZoom(1.0F);
              firstFrame = false;
            }
            // Wave labels come from hoursAhead6 at the same index, so that array must be at least
            // as long as the wave codes.
            if (chartType == 6) {
              intervalLabel.setText("Hours +" + WeatherFormat.hoursAhead6[imageStep]);
            }
            else {
              intervalLabel.setText("Hours +" + intervalCodes[imageStep]);
            }
          }
        } catch (IOException ex) {
          ex.printStackTrace();
        }
        imageStep += 1;
        // Wraps after the last code: with 8 codes the steps run 0 to 7, then 0 again.
        if (imageStep > intervalCodes.length - 1) {
          imageStep = 0;
        }
        if (animating) {
          handler.postDelayed(this, 1000);//Runnable, delay
        }
      }
    };
    this.handler.postDelayed(this.animationTask, 100);
  }

  /**
   * A SecurityException caused by a missing permission is swallowed, so lastLocation keeps its
   * previous value.
   */
  private void updateLastLocation() {
    try {
      lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
    } catch (SecurityException e) {
    }

    if (lastLocation != null) {
      latitude = lastLocation.getLatitude();
      longitude = lastLocation.getLongitude();
    }
  }

}
