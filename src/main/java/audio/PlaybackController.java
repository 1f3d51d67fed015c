/*
 * Holds at most one AudioLoader, and a playback state that play sets to PLAYING and stop resets to
 * OFF.
 */
package audio;

import android.content.Context;

import player.AudioLoader;
import player.PlaybackState;

/**
 * Plays the reader's media file and holds its playback state.
 */
public class PlaybackController {
    private AudioLoader loader;
    private PlaybackState state = PlaybackState.OFF;

    public void play(Context context, String path) {
        // Stopping first releases any earlier loader, so only one plays at a time.
        stop();
        loader = new AudioLoader(context);
        loader.prepare("reader", path);
        // When the loader reports that it has loaded, the state drops back to OFF.
        loader.setOnLoadedListener(loaded -> state = PlaybackState.OFF);
        loader.start();
        state = PlaybackState.PLAYING;
    }

    public AudioLoader getLoader() {
        return loader;
    }

    /**
     * Returns the same object as getLoader; getMode likewise returns the same state as getState.
     */
    public AudioLoader getCursor() {
        return loader;
    }

    public PlaybackState getState() {
        return state;
    }

    public PlaybackState getMode() {
        return state;
    }

    public void setState(PlaybackState state) {
        this.state = state;
    }

    public boolean isActive() {
        return state == PlaybackState.PLAYING;
    }

    public void stop() {
        if (loader != null) loader.release();
        // Clearing the field makes a second stop call harmless.
        loader = null;
        state = PlaybackState.OFF;
    }
}
