// Stand-in for Google Analytics v3's EasyTracker (not served): the app's tracker; activityStart sends a screen view named after the activity.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public final class EasyTracker extends Tracker {
    private static EasyTracker instance;
    private int startedActivities;

    private EasyTracker() {
        super(null);
    }

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    public synchronized void activityStart(Activity activity) {
        startedActivities++;
        send(MapBuilder.createAppView().set(Fields.SCREEN_NAME, activity.getClass().getName()).build());
    }

    public synchronized void activityStop(Activity activity) {
        if (startedActivities > 0) {
            startedActivities--;
        }
    }
}
