/*
 * Configures a Device as the bubbler type with no bowl picture or smoke, so only its weed point
 * and size get rescaled.
 */
package com.tormevel.mechanics.device;

import android.content.Context;
import android.graphics.Point;

public class Bubbler extends Device {

    public Bubbler(Context context) {
        super(context);
        picturePath = "bubbler.png";
        pictureTitlePath = "bubbler_title.png";
        weedPosition = new Point(58, 99);
        device = Devices.BUBBLER;
        description = "Bubbler device";
        weedSize = 30;
    }
}
