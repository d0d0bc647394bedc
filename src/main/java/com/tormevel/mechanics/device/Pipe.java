/*
 * Configures a Device as the pipe type with no bowl picture or smoke; its weed point and size are
 * in picture pixels.
 */
package com.tormevel.mechanics.device;

import android.content.Context;
import android.graphics.Point;

public class Pipe extends Device {

    public Pipe(Context context) {
        super(context);
        picturePath = "pipe.png";
        pictureTitlePath = "pipe_title.png";
        weedPosition = new Point(86, 57);
        device = Devices.PIPE;
        description = "Pipe device";
        weedSize = 45;
    }
}
