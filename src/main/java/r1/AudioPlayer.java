/*
 * Wraps one MediaPlayer for one path. The constructor sets the source and prepares it
 * synchronously, so a built player is ready to start; if loading fails, the constructor throws
 * instead. Two flags track state beside the MediaPlayer: active runs from start until completion,
 * stop or release, and complete turns true only on natural completion and then stays true. The
 * listener hears STARTED from start and COMPLETED from the completion callback.
 */
package r1;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one audio file with Android's MediaPlayer and tells its listener what happens.
 */
public class AudioPlayer {

    public enum Event {
        STARTED, COMPLETED
    }

    public interface Listener {
        void onPlayerEvent(AudioPlayer player, Event event);
    }

    private final MediaPlayer player = new MediaPlayer();
    private Listener listener;
    private boolean active = false;
    private boolean complete = false;

    public AudioPlayer(String path) throws IOException {
        player.setDataSource(path);
        player.setOnCompletionListener(mp -> {
            active = false;
            complete = true;
            if (listener != null) listener.onPlayerEvent(this, Event.COMPLETED);
        });
        // prepare blocks until the file is loaded, and it must come after setDataSource and before
        // start.
        player.prepare();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        player.start();
        active = true;
        if (listener != null) listener.onPlayerEvent(this, Event.STARTED);
    }

    /**
     * True from start until the player completes, stops or is released.
     */
    public boolean isActive() {
        return active;
    }

    public boolean isComplete() {
        return complete;
    }

    public boolean isPlaying() {
        // The flag is checked first, so a stopped or released MediaPlayer is never queried.
        return active && player.isPlaying();
    }

    public long getDurationMs() {
        return player.getDuration();
    }

    public long getDuration() {
        return getDurationMs();
    }

    /**
     * @param volume from 0 to 100
     */
    public void setVolume(int volume) {
        // For example, 50 gives 0.5 on both channels.
        player.setVolume(volume / 100f, volume / 100f);
    }

    public void stop() {
        active = false;
        player.stop();
    }

    public void release() {
        active = false;
        player.release();
    }
}
