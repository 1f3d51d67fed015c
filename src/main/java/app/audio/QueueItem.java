package app.audio;

import android.util.Log;

import l2.AudioFile;

import app.book.Chapter;

import r1.AudioPlayer;

/**
 * A single item on the playback queue.
 */
public class QueueItem {

    // The link to the chapter
    private Chapter chapter;

    // The file for the chapter
    private AudioFile audioFile;

    /**
     * Stays 0 until loadDuration runs while the player is playing.
     */
    private long duration = 0;

    // The player for this item
    private AudioPlayer player;

    // The position it was in playback
    private long seekPosition = 0;

    // Finished playing
    private boolean finished = false;

    // Started playback
    private boolean started = false;

    /**
     * The user has started the player
     *
     * @return
     */
    public boolean isStarted() {
        return started;
    }

    /**
     * Player was paused or stopped
     *
     * @return
     */
    public long getSeekPosition() {
        return seekPosition;
    }

    public boolean hasPlayer() {
        return player != null;
    }


    public AudioPlayer getPlayer() {
        return player;
    }


    public boolean isFinished() {
        return finished;
    }

    /**
     * If this was completed
     *
     * @return
     */
    public boolean isComplete() {
        // False when there is no player.
        return hasPlayer() && getPlayer().isComplete();
    }

    public Chapter getChapter() {
        return chapter;
    }

    public boolean hasAudioFile() {
        return audioFile != null;
    }

    public AudioFile getAudioFile() {
        return audioFile;
    }

    /**
     * Current duration of this item
     *
     * @return
     */
    public long getDuration() {
        return duration;
    }

    /**
     * Get the duration to this item
     * @return
     */
    public long getPlayerDuration() {
        // Reads the player live, unlike getDuration, which returns the cached value. Gives 0 with
        // no player.
        return hasPlayer() ? getPlayer().getDuration() : 0;
    }

    public void setAudioFile(AudioFile audioFile) {
        this.audioFile = audioFile;
    }

    public void setChapter(Chapter chapter) {
        this.chapter = chapter;
    }

    /**
     * Set this as being started
     *
     * @param started
     */
    public void setStarted(boolean started) {
        this.started = started;
    }

    /**
     * Set the player link
     *
     * @param player
     */
    public void setPlayer(AudioPlayer player) {
        this.player = player;
    }

    /**
     * Set the seek position
     * <p/>
     * Can be used to recreate the start location
     *
     * @param seekPosition
     */
    public void setSeekPosition(long seekPosition) {
        this.seekPosition = seekPosition;
    }

    /**
     * This item was finished playback
     *
     * @param finished
     */
    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * Load duration of player
     */
    public void loadDuration() {
        // Read only while playing; otherwise the previous cached value is kept.
        if (isPlaying()) {
            try {
                this.duration = player.getDurationMs();
            } catch (IllegalStateException ex) {
                // The error is logged and the cached duration is left unchanged.
                Log.e("Audio", "Unable to get duration of player");
            }
        }
    }

    /**
     * If the player is playing
     *
     * @return
     */
    public boolean isPlaying() {
        // False when there is no player.
        return hasPlayer() && getPlayer().isPlaying();
    }

}
