/*
 * Robolectric test of the microphone setup screen. It uses two bars that share the threshold as
 * their progress. The heard level is shown as secondary progress on whichever bar is visible:
 * green when the level reaches the threshold, red when it falls under it. Ok is expected to save
 * the threshold and finish, and cancel to finish without saving.
 */
package com.tormevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SetupMicrophoneActivityTest {

    @Before
    public void freshPreferences() {
        // Cleared so that a limit saved by an earlier test does not show up as this screen's
        // starting threshold.
        ReflectionHelpers.setStaticField(Preferences.class, "sharedPreferences", null);
    }

    @Test
    public void barsFollowTheLevelOkSavesTheThresholdAndCancelKeepsIt() throws Exception {
        ActivityController<SetupMicrophoneActivity> controller =
                Robolectric.buildActivity(SetupMicrophoneActivity.class).setup();
        SetupMicrophoneActivity setup = controller.get();
        SeekBar green = setup.findViewById(R.id.seeker_green);
        SeekBar red = setup.findViewById(R.id.seeker_red);
        // With nothing saved, both bars start at a threshold of 10.
        assertEquals(10, green.getProgress());
        assertEquals(10, red.getProgress());

        // 12000 is a level of 40, over the threshold; 32000 is clamped to 100
        Host.hear(setup, 12000);
        Host.wait(100);
        assertEquals(View.VISIBLE, green.getVisibility());
        assertEquals(View.GONE, red.getVisibility());
        assertEquals(40, green.getSecondaryProgress());
        Host.hear(setup, 32000);
        Host.wait(100);
        assertEquals(100, green.getSecondaryProgress());
        Host.hear(setup, 900);
        Host.wait(100);
        assertEquals(View.GONE, green.getVisibility());
        assertEquals(View.VISIBLE, red.getVisibility());
        assertEquals(3, red.getSecondaryProgress());

        // Moving the red bar's threshold moves the green bar's with it once the looper runs.
        red.setProgress(25);
        Host.wait(100);
        assertEquals(25, green.getProgress());
        setup.findViewById(R.id.okButton).performClick();
        assertTrue(setup.isFinishing());
        assertEquals(25, Preferences.getMicrophoneLimit());
        controller.pause().stop().destroy();

        // A fresh setup screen reads back the saved 25. Moving the bar to 60 and cancelling leaves
        // 25 saved.
        controller = Robolectric.buildActivity(SetupMicrophoneActivity.class).setup();
        setup = controller.get();
        assertEquals(25, ((SeekBar) setup.findViewById(R.id.seeker_red)).getProgress());
        ((SeekBar) setup.findViewById(R.id.seeker_red)).setProgress(60);
        setup.findViewById(R.id.cancelButton).performClick();
        assertTrue(setup.isFinishing());
        assertEquals(25, Preferences.getMicrophoneLimit());
        controller.pause().stop().destroy();
    }
}
