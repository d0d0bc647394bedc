/*
 * Robolectric tests of a whole smoking session, driven only through the host's touches, microphone
 * levels, accelerometer readings and 40 ms steps of the main looper. The first test follows one
 * run from loading the bowl through lighting, cooling, holding, blowing and turning the phone over
 * to START again. The second shows that a weed dropped away from the bowl, or a level under the
 * saved limit, does not move the session on. Private fields of MainActivity are read by reflection
 * to check state, weed and device.
 */
package com.tormevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.tormevel.MainActivity.State;
import com.tormevel.mechanics.Lighter;
import com.tormevel.mechanics.Puff;
import com.tormevel.mechanics.device.Device;
import com.tormevel.mechanics.weed.Weed;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SmokingSessionTest {

    /**
     * The sample level the setup test reads as 40, over the default threshold of 10.
     */
    private static final int LOUD = 12000;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private View mainLayout;
    private ImageView message;
    private Sensor accelerometer;

    /**
     * Each test starts with fresh preferences, an accelerometer to turn the phone with, and the
     * main screen idled for 100 ms.
     */
    @Before
    public void startMainScreen() {
        ReflectionHelpers.setStaticField(Preferences.class, "sharedPreferences", null);
        accelerometer = Host.accelerometer();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        mainLayout = activity.findViewById(R.id.mainLayout);
        message = activity.findViewById(R.id.userMessage);
        Host.wait(100);
    }

    @After
    public void closeMainScreen() {
        controller.pause().stop().destroy();
    }

    private State state() {
        return ReflectionHelpers.getField(activity, "state");
    }

    private Weed weed() {
        return ReflectionHelpers.getField(activity, "weed");
    }

    private Device device() {
        return ReflectionHelpers.getField(activity, "device");
    }

    /**
     * The finger goes down 100 px left of and above the target, which is expected to show the
     * weed. The move puts the weed's bottom centre under the finger, and lifting drops it there.
     */
    private void dropWeed(float x, float y) {
        Host.touch(mainLayout, MotionEvent.ACTION_DOWN, x - 100, y - 100);
        assertEquals(255, weed().getPicture().getAlpha());
        Host.touch(mainLayout, MotionEvent.ACTION_MOVE, x, y);
        assertEquals((int) x, weed().getPicture().getBounds().centerX());
        assertEquals((int) y, weed().getPicture().getBounds().bottom);
        Host.touch(mainLayout, MotionEvent.ACTION_UP, x, y);
    }

    private void loadTheBowl() {
        // A drop 20 px right of and 20 px below the bowl's centre is expected to snap the weed to
        // the bowl's x and start burning.
        int half = device().getWeedSize() / 2;
        dropWeed(device().getWeedPosition().x + 20, device().getWeedPosition().y + half + 20);
        assertEquals(State.BURNING, state());
        assertEquals(device().getWeedPosition().x, weed().getPicture().getBounds().centerX());
    }

    private void messageShows(int drawable) {
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(drawable, shadowOf(message.getDrawable()).getCreatedFromResId());
    }

    /**
     * Sends one accelerometer reading with only z set; the tests use −9.8 for face down and 9.8
     * for face up.
     */
    private void turn(float z) {
        SensorManager manager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        SensorEvent event = SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {0f, 0f, z}).build();
        shadowOf(manager).sendSensorEventToListeners(event);
    }

    @Test
    public void aWholeSessionFromLoadingToStartingAgain() throws Exception {
        Lighter lighter = GlobalData.getLighter(activity, 1f);
        Puff puff = GlobalData.getPuff(activity);
        // The pool's shadow records each playback, so the sound, its volume and its loop can be
        // checked.
        ShadowSoundPool sounds = shadowOf((SoundPool) ReflectionHelpers.getStaticField(SoundManager.class, "soundPool"));
        loadTheBowl();

        // the lighter's fire 50 px right of and below the bowl: 71 px away
        int x = device().getWeedPosition().x + 15 + 50;
        int y = device().getWeedPosition().y + 100 + 50;
        Host.touch(mainLayout, MotionEvent.ACTION_DOWN, x, y);
        assertTrue(sounds.wasResourcePlayed(R.raw.lighter1));
        assertEquals(255, lighter.getLighter().getAlpha());
        assertEquals(255, lighter.getFire().getAlpha());
        assertEquals(x - 50, lighter.getDrawPosition().x);
        assertEquals(y - 100, lighter.getDrawPosition().y);

        // A loud level heats the weed by 10 per 40 ms tick, so nine ticks give 90. The first
        // tick's 10 sets the burning sound's volume to 10 / 255.
        Host.hear(activity, LOUD);
        Host.wait(40 * 9);
        assertEquals(90, weed().getTemperature());
        assertEquals(315f, lighter.getFireDegree(), 0.01f);
        assertTrue(weed().getPictureBurning().getAlpha() >= 80);
        // the burning sound started at the first tick's temperature, looping
        assertEquals(10 / 255f, sounds.getResourcePlaybacks(R.raw.burning1).get(0).leftVolume, 0.001f);
        assertEquals(-1, sounds.getResourcePlaybacks(R.raw.burning1).get(0).loop);

        // Lifting the finger hides both the lighter and its fire.
        Host.touch(mainLayout, MotionEvent.ACTION_UP, x, y);
        assertEquals(0, lighter.getLighter().getAlpha());
        assertEquals(0, lighter.getFire().getAlpha());

        // quiet: 15 cooler a tick, then burnt out; the pipe has no smoke, so the tick that
        // moves to HOLD (pull carb) goes straight on to BLOW: hold it in
        Host.hear(activity, 0);
        // One quiet tick gives 90 − 15 = 75. Five more bring it to 0 while the state stays
        // BURNING, and the seventh quiet tick changes the state.
        Host.wait(40);
        assertEquals(75, weed().getTemperature());
        Host.wait(40 * 5);
        assertEquals(State.BURNING, state());
        Host.wait(40);
        assertEquals(State.BLOW, state());
        messageShows(R.drawable.hold_it_in);
        // Two more ticks show the weed burned and the puff's fire rising with a negative shift.
        // Sixteen ticks after that the fire has faded and the burning sound id is back to 0.
        Host.wait(40 * 2);
        assertEquals(255, weed().getPictureBurned().getAlpha());
        assertEquals(0, weed().getPictureBurning().getAlpha());
        assertTrue(puff.getFire().getAlpha() > 200);
        assertTrue(puff.getFireShift().y < 0);
        Host.wait(40 * 16);
        assertEquals(0, puff.getFire().getAlpha());
        assertEquals(0, (int) ReflectionHelpers.getField(activity, "burningSoundId"));

        // a net 11 loud ticks blow it out
        Host.hear(activity, LOUD);
        Host.wait(40 * 10);
        Host.hear(activity, 0);
        Host.wait(40 * 2);
        Host.hear(activity, LOUD);
        Host.wait(40 * 2);
        assertEquals(View.VISIBLE, message.getVisibility());
        Host.wait(40);
        assertEquals(View.GONE, message.getVisibility());
        Host.wait(40 * 10);
        // The user's smoke is now rising past a shift of −50, and turning face down at this point
        // leaves the state at BLOW.
        assertTrue(puff.getUser().getAlpha() > 100);
        assertTrue(puff.getUserShift().y < -50);
        turn(-9.8f);
        assertEquals(State.BLOW, state());
        // Sixty ticks later the smoke has faded, the state is FINISH and the screen asks to turn
        // the phone over.
        Host.wait(40 * 60);
        assertEquals(0, puff.getUser().getAlpha());
        assertEquals(State.FINISH, state());
        messageShows(R.drawable.turn_over_to_empty_bowl);

        // only face down starts again
        turn(9.8f);
        assertEquals(State.FINISH, state());
        turn(-9.8f);
        // Face down resets the session to START, with the message gone and the weed hidden,
        // unburned and at 0.
        assertEquals(State.START, state());
        assertEquals(View.GONE, message.getVisibility());
        assertEquals(0, weed().getPicture().getAlpha());
        assertEquals(0, weed().getPictureBurned().getAlpha());
        assertEquals(0, weed().getTemperature());
    }

    @Test
    public void aWeedDroppedAwayOrAQuietMicrophoneDoNotGoOn() throws Exception {
        // A drop at (30, 400) is away from the bowl, so the state stays START and the weed is
        // hidden again.
        dropWeed(30, 400);
        assertEquals(State.START, state());
        assertEquals(0, weed().getPicture().getAlpha());

        // a level of 20 is under a saved limit of 30
        Preferences.saveMicrophoneLimit(30);
        // The pause and resume come before loading the bowl, so that the screen resumes after the
        // limit of 30 has been saved.
        controller.pause().resume();
        loadTheBowl();
        Host.touch(mainLayout, MotionEvent.ACTION_DOWN, device().getWeedPosition().x + 15,
                device().getWeedPosition().y + 150);
        // 20 × 300 is a level of 20, under the limit of 30. Ten ticks then bring no heat, no
        // burning picture and no burning sound, and the state stays BURNING.
        Host.hear(activity, 20 * 300);
        Host.wait(40 * 10);
        assertEquals(0, weed().getTemperature());
        assertEquals(0, weed().getPictureBurning().getAlpha());
        assertEquals(State.BURNING, state());
        assertFalse(shadowOf((SoundPool) ReflectionHelpers.getStaticField(SoundManager.class, "soundPool"))
                .wasResourcePlayed(R.raw.burning1));
    }
}
