package app.audio;

import app.playback.PlaybackEvent;
import app.util.Callback;

/**
 * Hears what happens to the audio that AudioController plays.
 */
public interface AudioEventListener {
    void onPlaybackStarted(PlaybackEvent eventData);

    void onPlaybackFinished(PlaybackEvent eventData, boolean screenChanged, AudioRequest audioRequest);

    void onPlaybackStopped();

    void onPlaybackStatus(Callback eventListener, String pageId, AudioRequest audioRequest);
}
