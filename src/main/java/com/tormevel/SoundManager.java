package com.tormevel;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * Plays the game's sounds over one SoundPool. Index 1 is the lighter, 2 burning, 3 the bong's
 * bubbling and 4 the bong's inhale. Volumes come as 0..255.
 */
public class SoundManager {

    private static final int[] SOUNDS = {R.raw.lighter1, R.raw.burning1, R.raw.bong1, R.raw.bong2};

    private static Context context;
    private static SoundPool soundPool;
    private static int[] soundIds = new int[SOUNDS.length + 1];

    private SoundManager() {
    }

    public static void initSounds(Context theContext) {
        context = theContext;
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
    }

    public static void loadSounds() {
        for (int i = 0; i < SOUNDS.length; i++) {
            soundIds[i + 1] = soundPool.load(context, SOUNDS[i], 1);
        }
    }

    /**
     * Returns the stream id, 0 when the sound could not be played. A loop of -1 repeats until
     * stopSound.
     */
    public static int playSound(int index, int loop, float speed, int volume) {
        float level = volume / 255f;
        return soundPool.play(soundIds[index], level, level, 1, loop, speed);
    }

    public static void setVolume(int streamId, int volume) {
        float level = volume / 255f;
        soundPool.setVolume(streamId, level, level);
    }

    public static void stopSound(int streamId) {
        soundPool.stop(streamId);
    }

    public static void cleanup() {
        soundPool.release();
        soundPool = null;
    }

}
