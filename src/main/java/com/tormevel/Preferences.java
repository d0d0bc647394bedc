/*
 * Static access to the default shared preferences for the microphone limit and the chosen device
 * and weed, each saved with a synchronous commit. The device getter returns the PIPE constant's
 * name without reading storage.
 */
package com.tormevel;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.tormevel.mechanics.device.Device;
import com.tormevel.mechanics.weed.Weed;

public class Preferences {

    private static final String MICROPHONE_LIMIT = "microphone_limit";
    private static final String DEVICE = "device";
    private static final String WEED = "weed";
    private static SharedPreferences sharedPreferences = null;

    private Preferences() {
    }

    /**
     * Created on first use from the application context and reused for every later call.
     */
    private static SharedPreferences getSharedPreferences() {
        if (sharedPreferences == null) {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(CustomApplication.getContext());
        }
        return sharedPreferences;
    }

    public static int getMicrophoneLimit() {
        // Returns 10 until a limit has been saved.
        return getSharedPreferences().getInt(MICROPHONE_LIMIT, 10);
    }

    public static void saveMicrophoneLimit(int limit) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt(MICROPHONE_LIMIT, limit);
        editor.commit();
    }

    public static String getDevice() {
        return Device.Devices.PIPE.toString();
    }

    public static void saveDevice(String device) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(DEVICE, device);
        editor.commit();
    }

    public static String getWeed() {
        // Falls back to the NORTHERN_LIGHTS name when no weed has been saved, matching the only
        // weed that GlobalData lists.
        return getSharedPreferences().getString(WEED, Weed.Weeds.NORTHERN_LIGHTS.toString());
    }

    public static void saveWeed(String weed) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(WEED, weed);
        editor.commit();
    }

}
