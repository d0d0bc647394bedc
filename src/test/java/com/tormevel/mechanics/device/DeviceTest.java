/*
 * Checks under Robolectric that Pipe fits its weed position and size to a surface, and that
 * resizing again does not build on the first result.
 */
package com.tormevel.mechanics.device;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    @Test
    public void aWideSurfaceFitsThePipeByHeightAndResizingStartsFromTheDesignValues() {
        Pipe pipe = new Pipe(RuntimeEnvironment.getApplication());
        // 240x160 into 1000x300: scale 1.875, 450 wide, 275 from the left
        pipe.adjustCoordinatesAndSize(1000, 300, 1f);
        assertEquals(161 + 275, pipe.getWeedPosition().x);
        assertEquals(106, pipe.getWeedPosition().y);
        assertEquals(84, pipe.getWeedSize());

        // The narrow 320x420 surface follows the wide one, so these values catch any scaling
        // stacked on the earlier call.
        pipe.adjustCoordinatesAndSize(320, 420, 1f);
        assertEquals(114, pipe.getWeedPosition().x);
        assertEquals(179, pipe.getWeedPosition().y);
        assertEquals(60, pipe.getWeedSize());
    }
}
