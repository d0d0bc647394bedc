package com.tormevel;

import android.app.Application;
import android.content.Context;

/**
 * The application the manifest names. It keeps the application context for the static helpers
 * (Assets, Preferences) that have no context of their own.
 */
public class CustomApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

}
