/*
 * Wraps the seismic library's shake detector so that the game depends only on its own Listener.
 * Each shake the library reports arrives in hearShake and is passed straight to the listener given
 * at construction. Callers call start with the system SensorManager, and later call stop.
 */
package com.talnotix.busuiocapp.utils;

import android.hardware.SensorManager;

/**
 * Shake detection for the game screen. The detection itself is done by Square's seismic library;
 * this class hands its shakes on to the game's Listener.
 */
public class ShakeDetector implements com.squareup.seismic.ShakeDetector.Listener {

    public interface Listener {
        void hearShake();
    }

    private final Listener listener;
    private final com.squareup.seismic.ShakeDetector detector;

    public ShakeDetector(Listener listener) {
        this.listener = listener;
        // Registers this object, not the game's listener, with the library, so the library's
        // callbacks always pass through hearShake.
        detector = new com.squareup.seismic.ShakeDetector(this);
    }

    /**
     * Starts listening to the accelerometer; returns false when the device has none.
     */
    public boolean start(SensorManager sensorManager) {
        return detector.start(sensorManager);
    }

    public void stop() {
        detector.stop();
    }

    @Override
    public void hearShake() {
        // Runs on whatever thread the library reports shakes from; nothing is queued or filtered
        // here.
        listener.hearShake();
    }
}
