package app.audio;

/**
 * The host that plays an audio file of the library for a screen.
 */
public interface OnAudioEventListener {
    /**
     * Play the library's audio file with the id (its path); the listener, if any, hears its events.
     */
    void onPlayAudio(String audioId, AudioEventListener listener);
}
