// Stand-in for the Google Analytics v3 SDK, which no registry serves: one tracker for the app
// that records activity starts and stops as hits.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker extends Tracker {
    private static EasyTracker _instance = null;

    public static synchronized EasyTracker getInstance(Context context) {
        if (_instance == null) {
            _instance = new EasyTracker();
        }
        return _instance;
    }

    public void activityStart(Activity activity) {
        set("&cd", activity.getClass().getName());
        send(MapBuilder.createAppView().build());
    }

    public void activityStop(Activity activity) {
    }
}
