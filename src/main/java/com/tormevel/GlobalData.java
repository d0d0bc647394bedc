/*
 * Process-wide lazy cache of shared objects. The lighter and puff are built on first request and
 * reused. Devices and weeds are built per enum value through a switch factory and kept in static
 * maps, so repeated lookups return the same instance. The gallery lists are assembled once from
 * those cached instances.
 */
package com.tormevel;

import android.content.Context;

import com.tormevel.mechanics.Lighter;
import com.tormevel.mechanics.Puff;
import com.tormevel.mechanics.device.Bong;
import com.tormevel.mechanics.device.Bubbler;
import com.tormevel.mechanics.device.Device;
import com.tormevel.mechanics.device.Device.Devices;
import com.tormevel.mechanics.device.Pipe;
import com.tormevel.mechanics.weed.NorthernLights;
import com.tormevel.mechanics.weed.PurpleKush;
import com.tormevel.mechanics.weed.SourDieselWeed;
import com.tormevel.mechanics.weed.Weed;
import com.tormevel.mechanics.weed.Weed.Weeds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GlobalData {

    /**
     * Keyed by enum value; HashMap accepts a null key, so a null request caches its default
     * instance under null.
     */
    private static Map<Devices, Device> devices = new HashMap<Devices, Device>();
    private static Map<Weeds, Weed> weeds = new HashMap<Weed.Weeds, Weed>();

    private static Lighter lighter;
    private static ArrayList<Device> allDevices = null;
    private static ArrayList<Weed> allWeeds = null;
	private static Puff puff;

    /**
     * Only the first call's context and density are used; later calls return the same lighter
     * whatever they pass.
     */
    public static Lighter getLighter(Context context, float density) {
        if (lighter == null) {
            lighter = new Lighter(context, density);
        }
        return lighter;
    }
    
    public static Puff getPuff(Context context) {
        if (puff == null) {
            puff = new Puff(context);
        }
        return puff;
    }

    /**
     * Builds and keeps a new instance when the map has no entry for the enum.
     */
    public static Device getDevice(Context context, Devices device) {
        Device cached = devices.get(device);
        // A miss is detected by a null value, so the factory runs once per distinct enum key.
        if (cached == null) {
            cached = getDeviceByEnum(context, device);
            devices.put(device, cached);
        }
        return cached;
    }

    private static Device getDeviceByEnum(Context context, Devices device) {
        Device type = null;
        // A null enum builds a Bubbler, the same as the default case, instead of reaching the
        // switch, which cannot take null.
        if (device == null) {
            type = new Bubbler(context);
        } else {
            switch (device) {
                case BUBBLER:
                    type = new Bubbler(context);
                    break;
                case PIPE:
                    type = new Pipe(context);
                    break;
                case BONG:
                    type = new Bong(context);
                    break;
                default:
                    type = new Bubbler(context);
                    break;
            }
        }
        return type;
    }

    public static Weed getWeed(Context context, Weeds weed) {
        Weed cached = weeds.get(weed);
        if (cached == null) {
            cached = getWeedByEnum(context, weed);
            weeds.put(weed, cached);
        }
        return cached;
    }

    private static Weed getWeedByEnum(Context context, Weeds weed) {
        Weed type = null;
        if (weed == null) {
            // Null and any unlisted weed both map to SourDieselWeed.
            type = new SourDieselWeed(context);
        } else {
            switch (weed) {
                case SOUR_DIESEL:
                    type = new SourDieselWeed(context);
                    break;
                case NORTHERN_LIGHTS:
                    type = new NorthernLights(context);
                    break;
                case PURPLE_KUSH:
                    type = new PurpleKush(context);
                    break;
                default:
                    type = new SourDieselWeed(context);
                    break;
            }
        }
        return type;
    }

    /**
     * Built once and holding only the cached PIPE instance; the returned list is shared, so
     * changes made by one caller persist for every later caller.
     */
    public static ArrayList<Device> getDevices(Context context) {
        if (allDevices == null) {
            allDevices = new ArrayList<Device>();
            allDevices.add(getDevice(context, Devices.PIPE));
        }
        return allDevices;
    }

    /**
     * Likewise holds only the cached NORTHERN_LIGHTS weed and is the same shared list on every
     * call.
     */
    public static ArrayList<Weed> getWeeds(Context context) {
        if (allWeeds == null) {
            allWeeds = new ArrayList<Weed>();
            allWeeds.add(getWeed(context, Weeds.NORTHERN_LIGHTS));
        }
        return allWeeds;
    }

}
