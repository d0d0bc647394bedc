/*
 * Base activity that samples the microphone on a background thread to give a loudness level, and
 * that can register itself for accelerometer events. startListenToMicrophone spawns a thread that
 * creates the recorder, asks for a callback every bufferSize frames and loops until interrupted.
 * Each callback reads one chunk into a 256-slot ring and stores that chunk's mean absolute
 * amplitude, which getAverage scales to 0–100. The boolean flags make each start and stop run at
 * most once per state, and stopAllListeners undoes both.
 */
package com.tormevel;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class BaseServiceActivity extends Activity implements SensorEventListener {

    /**
     * Not assigned in this class; a subclass must set it before startAccelerometerListener is
     * called.
     */
    protected SensorManager sensorManager;
    protected AudioRecord    recorder;

    protected boolean accelerometerListenerRegistered = false;
    protected boolean recorderStarted = false;

    private Thread recordingThread;

    private int bufferSize = 800;

    /**
     * Ring of 256 chunks of 800 16-bit samples each; averages holds one level per slot, and
     * lastBuffer is the slot most recently filled.
     */
    private short[][] buffers  = new short[256][bufferSize];
    private int[]averages = new int[256];
    private int lastBuffer = 0;

    protected void stopAllListeners() {
        stopAccelerometerListener();
        stopListenToMicrophone();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Clamps the latest level at 30000 and divides by 300, giving 0 to 100; e.g. a mean amplitude
     * of 15000 yields 50, and anything from 30000 up yields 100.
     */
    protected int getAverage() {
        int av = averages[lastBuffer];
        if (av > 30000) {
            av = 30000;
        }
        return av / 300;
    }

    protected void startListenToMicrophone() {
        if (!recorderStarted) {
            recordingThread = new Thread() {
                @Override
                public void run() {

                    int minSize = AudioRecord.getMinBufferSize( 8000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                            AudioFormat.ENCODING_PCM_16BIT);
                    recorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
                            8000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                            AudioFormat.ENCODING_PCM_16BIT, minSize * 10);


                    // At 8000 Hz, a period of 800 frames fires onPeriodicNotification about ten
                    // times a second.
                    recorder.setPositionNotificationPeriod(bufferSize);

                    recorder.setRecordPositionUpdateListener(new AudioRecord.OnRecordPositionUpdateListener() {

                        @Override
                        public void onPeriodicNotification(AudioRecord audioRecord) {
                            // Pre-increments and then wraps with the modulo, so slot 255 is
                            // followed by slot 0; lastBuffer itself is wrapped only after the
                            // average is stored.
                            short[] buffer = buffers[++lastBuffer % buffers.length];

                            audioRecord.read(buffer, 0, bufferSize);

                            // mean absolute amplitude of this buffer
                            long average = 0;
                            for (int i = 0; i < bufferSize; i++) {
                                average += Math.abs(buffer[i]);
                            }

                            averages[lastBuffer % buffers.length] = (int)(average / bufferSize);

                            // Keeps lastBuffer below 256 so getAverage indexes the slot just
                            // written.
                            lastBuffer = lastBuffer % buffers.length;

                        }

                        @Override
                        public void onMarkerReached(AudioRecord audioRecord) {

                        }
                    });

                    recorder.startRecording();

                    short[] buffer = buffers[lastBuffer % buffers.length];

                    recorder.read(buffer, 0, bufferSize);

                    // Keeps the thread, and with it the recorder, running until
                    // stopListenToMicrophone interrupts it; only then are the recorder stopped and
                    // released.
                    while (!isInterrupted()) {
                    }

                    recorder.stop();
                    recorder.release();

                }
            };
            recordingThread.start();
            recorderStarted = true;
        }
    }

    private void stopListenToMicrophone() {
        if (recorderStarted) {
            if (recordingThread != null && recordingThread.isAlive() && !recordingThread.isInterrupted()) {
                recordingThread.interrupt();
            }
            recorderStarted = false;
        }
    }

    protected void startAccelerometerListener() {
        if (!accelerometerListenerRegistered) {
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
            accelerometerListenerRegistered = true;
        }
    }

    private void stopAccelerometerListener() {
        if (accelerometerListenerRegistered) {
            sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
            accelerometerListenerRegistered = false;
        }
    }


}
