/*
 * Configures a Device as the bong type, with bowl picture, smoke and stem assets and their
 * rectangles in the picture's own pixel coordinates.
 */
package com.tormevel.mechanics.device;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;

public class Bong extends Device {

    public Bong(Context context) {
        super(context);
        picturePath = "bong.png";
        pictureWithBowlPath = "bong2.png";
        pictureTitlePath = "bong_title.png";
        weedPosition = new Point(56, 120);
        device = Devices.BONG;
        description = "Bong device";
        // Makes adjustCoordinatesAndSize rescale smokeBounds and stemBounds as well.
        smokeAvailable = true;
        smokePath = "bong_smoke.png";
        stemPath = "bong_stem.png";
        smokeBounds = new Rect(25, 110, 90, 400);
        stemBounds = new Rect(43, 90, 68, 125);
        weedSize = 20;
    }
}
