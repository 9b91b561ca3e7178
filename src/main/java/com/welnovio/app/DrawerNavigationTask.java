/*
 * Runs once the program data is loaded. On the UI thread it takes the segment and record arrays
 * out of the shared program data, and in the background it has the start page delete stale files
 * for them. Back on the UI thread it opens the screen last chosen in the drawer and closes the
 * start page. The arrays pass between these steps through fields of the start page, so
 * GlobalVariables must already hold the data when execute is called.
 */
package com.welnovio.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;

/*
 * The async task that removes stale files and then starts the activity selected in the drawer
 */
final class DrawerNavigationTask extends AsyncTask {

  private Intro_Start_Page introStartPage = null;

  DrawerNavigationTask(Intro_Start_Page introStartPage) {
    this.introStartPage = introStartPage;
  }

  @Override
  protected final void onPreExecute()
  {
    //Load the segments and records from the program data
    introStartPage.data = new Object[]{introStartPage.trackSegments, introStartPage.itemRecords};
    GlobalVariables globalVars = (GlobalVariables) introStartPage.getApplicationContext();
    // Slots 4 and 6 of the program data hold the segment and record arrays; the casts throw if
    // those slots hold other types.
    introStartPage.data = globalVars.getProgramData();
    introStartPage.trackSegments = (TrackSegment[]) introStartPage.data[4];
    introStartPage.itemRecords = (ItemRecord[]) introStartPage.data[6];
  }

  @Override
  protected final Object doInBackground(Object[] params)
  {
    // Runs off the UI thread and only uses the arrays stored in onPreExecute.
    introStartPage.removeStaleEntries(introStartPage.trackSegments, introStartPage.itemRecords);
    return null;
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    final Context context = introStartPage.getApplicationContext();

    Bundle b = new Bundle();
    Intent i = new Intent();

    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    // The stored value is a drawer resource id; a missing key gives 0, which matches no case and
    // falls to default.
    switch(prefs.getInt("drawer_selected", 0)) {
      case R.id.drawer_charter_yacht:
        // The five map entries differ only in typeOfMap, 0 to 4, which is sent to MapDisplay as an
        // extra.
        b.putInt("typeOfMap",0);
        i = new Intent(context,MapDisplay.class);
        i.putExtras(b);
        introStartPage.startActivity(i);
        // Finishing the start page takes it off the back stack, and overridePendingTransition(0,
        // 0) right after it turns off the switch animation.
        introStartPage.finish();
        introStartPage.overridePendingTransition(0, 0);
        break;
      case R.id.drawer_day_rent:
        b.putInt("typeOfMap",1);
        i = new Intent(context,MapDisplay.class);
        i.putExtras(b);
        introStartPage.startActivity(i);
        introStartPage.finish();
        introStartPage.overridePendingTransition(0, 0);
        break;
      case R.id.drawer_transfer:
        b.putInt("typeOfMap",2);
        i = new Intent(context,MapDisplay.class);
        i.putExtras(b);
        introStartPage.startActivity(i);
        introStartPage.finish();
        introStartPage.overridePendingTransition(0, 0);
        break;
      case R.id.drawer_nautical_poi:
        b.putInt("typeOfMap",3);
        i = new Intent(context,MapDisplay.class);
        i.putExtras(b);
        introStartPage.startActivity(i);
        introStartPage.finish();
        introStartPage.overridePendingTransition(0, 0);
        break;
      case R.id.drawer_weather:
        b.putInt("typeOfMap",4);
        i = new Intent(context,MapDisplay.class);
        i.putExtras(b);
        introStartPage.startActivity(i);
        introStartPage.finish();
        introStartPage.overridePendingTransition(0, 0);
        break;
      case R.id.drawer_aladin:
        i = new Intent(introStartPage.getApplicationContext(), Aladin.class);

        introStartPage.startActivity(i);
        introStartPage.finish();
        introStartPage.overridePendingTransition(0, 0);
        break;
      case R.id.drawer_waves:
        // Unlike the drawer_aladin case, this one passes a typeOfChart of 6 to the same activity.
        b.putInt("typeOfChart", 6);
        i = new Intent(context, Aladin.class);
        i.putExtras(b);
        introStartPage.startActivity(i);
        introStartPage.finish();
        introStartPage.overridePendingTransition(0, 0);
        break;
      case R.id.drawer_forecast:
        i = new Intent(context,Forecast.class);
        introStartPage.startActivity(i);
        introStartPage.finish();
        introStartPage.overridePendingTransition(0, 0);
        break;
      case R.id.drawer_converter:
        i = new Intent(context,Converter.class);
        introStartPage.startActivity(i);
        introStartPage.finish();
        introStartPage.overridePendingTransition(0, 0);
        break;
      default:
        // First run or an unknown choice: open the map with typeOfMap 0 and firstBoot set, and
        // store drawer_charter_yacht so the next launch takes the first case.
        b.putInt("typeOfMap",0);
        b.putBoolean("firstBoot", true);
        i = new Intent(context,MapDisplay.class);
        i.putExtras(b);
        introStartPage.startActivity(i);
        introStartPage.prefsEditor.putInt("drawer_selected", R.id.drawer_charter_yacht);
        introStartPage.prefsEditor.apply();
        introStartPage.finish();
        introStartPage.overridePendingTransition(0, 0);
        break;
    }
  }
}
