/*
 * Static hooks for each AudioEventListener callback, taking the listener as their first argument;
 * every one of them has an empty body, so calling it has no effect.
 */
package app.audio;

import app.playback.PlaybackEvent;
import app.util.Callback;

/**
 * Default audio event hooks; these do nothing.
 */
public abstract class AudioEventListenerDefaults {

    public static void onPlaybackStarted(AudioEventListener listener, PlaybackEvent eventData) {
    }

    public static void onPlaybackFinished(AudioEventListener listener, PlaybackEvent eventData, boolean screenChanged, AudioRequest audioRequest) {
    }

    public static void onPlaybackStopped(AudioEventListener listener) {
    }

    public static void onPlaybackStatus(AudioEventListener listener, Callback eventListener, String pageId, AudioRequest audioRequest) {
    }
}
