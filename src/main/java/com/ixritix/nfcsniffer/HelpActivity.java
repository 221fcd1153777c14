/*
 * Help screen with three buttons that each play one bundled tone through a SoundPool created in
 * onCreate and released in onDestroy. Loading is asynchronous, and SoundLoadListener sets
 * soundsLoaded once a sample finishes loading. Until then, button presses do nothing.
 */
package com.ixritix.nfcsniffer;

import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

public class HelpActivity extends Activity {

    private final String TAG = this.getClass().getSimpleName();

    private SoundPool soundPool;
    private int startSound;
    private int endSound;
    private int errorSound;

    /**
     * Written by SoundLoadListener from the pool's load callback and read by the three click
     * handlers.
     */
    boolean soundsLoaded = false;

     /**
      * Shared by all instances and used for both the left and right channels of every tone.
      */
     static float volume = 1.0f;

    public void onClickEndTone(View view) {
        Log.i(TAG, "End tone button pressed");
        if (soundsLoaded) {
            // Plays at priority 1 with loop 0 (play once) and rate 1f (normal speed).
            soundPool.play(endSound, volume, volume, 1, 0, 1f);
            Log.e("Test", "Played sound");
        }
    }

    public void onClickErrorTone(View view) {
        Log.i(TAG, "Error tone button pressed");
        if (soundsLoaded) {
            soundPool.play(errorSound, volume, volume, 1, 0, 1f);
            Log.e("Test", "Played sound");
        }
    }

    public void onClickStartTone(View view) {
        Log.i(TAG, "Start tone button pressed");
        if (soundsLoaded) {
            soundPool.play(startSound, volume, volume, 1, 0, 1f);
            Log.e("Test", "Played sound");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        // Set the hardware buttons to control the music
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Load the sounds
        int maxStreams = 10;
        // The last argument, srcQuality 0, is the default; up to ten tones can sound at once.
        soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));
        // priority = 1
        errorSound = soundPool.load(this, R.raw.error, 1);
        startSound = soundPool.load(this, R.raw.start, 1);
        endSound = soundPool.load(this, R.raw.end, 1);

    }

    @Override
    protected void onDestroy() {
        soundPool.release();
        super.onDestroy();
    }
}
