package com.tormevel;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioRecord;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.Arrays;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The device's side in tests: the microphone's samples, its position events, touches and time. */
final class Host {

    /**
     * Volatile because the source reads it on whatever thread the recorder reads on, while tests
     * set it on the test thread.
     */
    private static volatile short level;

    private Host() {
    }

    /** Gives the device an accelerometer. */
    static Sensor accelerometer() {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        shadowOf(manager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        return manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    /** Hears one buffer of the given sample, as the driver's periodic position event hands it on. */
    static void hear(BaseServiceActivity activity, int sample) throws InterruptedException {
        level = (short) sample;
        // Each read fills the requested range with the current level and reports the whole size as
        // read. Because level is read at call time, a later hear changes what an already running
        // recorder gets.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                Arrays.fill(data, offset, offset + size, level);
                return size;
            }
        });
        // Polls with wall-clock time, up to five seconds, because the recorder is created and
        // started outside this thread's control.
        long end = System.currentTimeMillis() + 5000;
        while ((activity.recorder == null
                || activity.recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING)
                && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        // Calls AudioRecord's static native-event entry by reflection, passing a weak reference to
        // the recorder as native code does, so the recorder's listener receives the event. Idling
        // the looper then runs whatever the listener posted to the main thread.
        ReflectionHelpers.callStaticMethod(AudioRecord.class, "postEventFromNative",
                ClassParameter.from(Object.class, new WeakReference<>(activity.recorder)),
                ClassParameter.from(int.class, 3), ClassParameter.from(int.class, 0),
                ClassParameter.from(int.class, 0), ClassParameter.from(Object.class, null));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void wait(int millis) {
        // Advances the paused main looper's clock by millis and runs every task due by then; tests
        // count game ticks this way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and the event time are the same instant, and the event is recycled once
        // dispatch returns.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
