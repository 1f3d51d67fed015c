package player;

import android.content.Context;
import android.util.Log;

import r1.AudioPlayer;

/**
 * Loads an audio file or URL and plays it once.
 */
public class AudioLoader {

    public interface OnLoadedListener {
        /**
         * The loaded audio has played to its end.
         */
        void onLoaded(boolean loaded);
    }

    private AudioPlayer player;
    private OnLoadedListener listener;

    public AudioLoader(Context context) {
    }

    /**
     * Load the audio at the path, for the playback session that the key names.
     */
    public void prepare(String sessionKey, String path) {
        try {
            player = new AudioPlayer(path);
            player.setListener((source, event) -> {
                if (event == AudioPlayer.Event.COMPLETED && listener != null) listener.onLoaded(true);
            });
        } catch (Exception e) {
            Log.e("AB-Audio", "Session " + sessionKey + " cannot load " + path + ": " + e.getMessage());
            player = null;
        }
    }

    public void setOnLoadedListener(OnLoadedListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (player != null) player.start();
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void release() {
        if (player != null) player.release();
    }
}
