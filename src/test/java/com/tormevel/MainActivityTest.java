/*
 * Robolectric tests of the game screen. The first starts MainActivity from the package's launch
 * intent. It checks the window setup, the fitted background and the bowl geometry. It then checks
 * that the accelerometer and microphone are held only while the screen is resumed, and that the
 * sound pool is released on destroy. The second waits for the ad banner, which is expected to be
 * added below the game surface when the ad request gets no answer.
 */
package com.tormevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioRecord;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.ads.AdView;
import com.tormevel.mechanics.device.Device;
import com.tormevel.mechanics.weed.Weed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherOpensTheGameScreenAndItsListenersFollowResumeAndPause() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage("com.tormevel");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        // The accelerometer is registered before the activity is built, so resume finds one to
        // listen to.
        Sensor accelerometer = Host.accelerometer();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity activity = controller.get();
        Host.wait(100);

        // setup ran the manifest's application class, whose onCreate stored the application
        // context that getContext returns.
        assertTrue(activity.getApplication() instanceof CustomApplication);
        assertSame(app, CustomApplication.getContext());
        assertNull(activity.getActionBar());
        // The screen has no action bar, and the window carries the fullscreen flag.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        SmokingSurfaceView surface = activity.findViewById(R.id.surface);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menuButton).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.userMessage).getVisibility());
        Weed weed = ReflectionHelpers.getField(activity, "weed");
        // The weed picture starts fully transparent until one is dragged in.
        assertEquals(0, weed.getPicture().getAlpha());

        // the 240x160 pipe fitted into the 320x420 surface: 320x213, centred
        Bitmap background = ReflectionHelpers.getField(surface, "backgroundImage");
        PointF at = ReflectionHelpers.getField(surface, "backgroundPosition");
        assertEquals(320, surface.getWidth());
        assertEquals(420, surface.getHeight());
        assertEquals(320, background.getWidth());
        assertEquals(213, background.getHeight());
        assertEquals(0f, at.x, 0.01f);
        assertEquals(103.33f, at.y, 0.01f);
        // The bowl position and weed size are expected as fixed pixel values for this surface
        // size.
        Device device = ReflectionHelpers.getField(activity, "device");
        assertEquals(114, device.getWeedPosition().x);
        assertEquals(179, device.getWeedPosition().y);
        assertEquals(60, device.getWeedSize());

        // listened to while resumed, let go on pause
        Host.hear(activity, 0);
        AudioRecord recorder = activity.recorder;
        assertTrue(sensors.hasListener(activity, accelerometer));
        // Pausing must unregister the sensor listener and release the recorder. Release is polled
        // for up to five seconds because it need not finish on the main thread.
        controller.pause();
        assertFalse(sensors.hasListener(activity, accelerometer));
        long end = System.currentTimeMillis() + 5000;
        while (recorder.getState() != AudioRecord.STATE_UNINITIALIZED && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        assertEquals(AudioRecord.STATE_UNINITIALIZED, recorder.getState());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.menuButton).getVisibility());
        controller.stop().destroy();
        // Destroying is expected to release the sound pool, which SoundManager.cleanup leaves as
        // null.
        assertNull(ReflectionHelpers.getStaticField(SoundManager.class, "soundPool"));
    }

    @Test
    public void adBannerIsAddedUnderTheGameWhenTheAdSiteGivesNoAnswer() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        LinearLayout mainLayout = controller.get().findViewById(R.id.mainLayout);
        // The banner appears only after the ad request gives up, so the loop sleeps and idles the
        // main looper for up to 20 seconds of wall-clock time until a second child shows.
        long end = System.currentTimeMillis() + 20000;
        while (mainLayout.getChildCount() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, mainLayout.getChildCount());
        // The banner is expected as the layout's second child, centred horizontally at its wrapped
        // size.
        View ad = mainLayout.getChildAt(1);
        assertTrue(ad instanceof AdView);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ad.getLayoutParams();
        assertEquals(Gravity.CENTER_HORIZONTAL, params.gravity);
        assertEquals(LinearLayout.LayoutParams.WRAP_CONTENT, params.width);
        assertEquals(LinearLayout.LayoutParams.WRAP_CONTENT, params.height);
        // After layout the banner must start at or below the surface's bottom and have a non-zero
        // height.
        Host.wait(100);
        assertTrue(ad.getTop() >= controller.get().findViewById(R.id.surface).getBottom());
        assertTrue(ad.getHeight() > 0);
        controller.pause().stop().destroy();
    }
}
