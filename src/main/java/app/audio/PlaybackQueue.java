package app.audio;

import java.util.ArrayList;
import java.util.List;

import r1.AudioPlayer;
import r1.PlayerState;

/**
 * A queue that holds all of the playback data for the current audio book.
 */
public class PlaybackQueue {

    // Current index of queue
    private int position = 0;

    // The player that is currently playing the audio source
    private AudioPlayer currentPlayer = null;

    /**
     * Stored state set through setState. It is separate from currentState() and computeState(),
     * which read the players directly. reset() turns PLAYING into PAUSED.
     */
    private PlayerState state = PlayerState.PAUSED;

    /**
     * Allows you to lock / unlock a queue so it can be used as a mutex
     * <p/>
     * false = Is open and available
     * true  = Locked and unavailable
     */
    private boolean suspended = false;

    /**
     * Reset to 0 when the first item is added to an empty queue and in clearItems.
     */
    private long elapsedTime = 0;

    // Total duration of all audio files
    private long totalDuration = 0;

    // The list of queue items
    private final List<QueueItem> items = new ArrayList<>();

    /**
     * This is the player of the item at position, which may differ from the standalone player set
     * through setPlayer.
     */
    public AudioPlayer getCurrentPlayer() {
        QueueItem queueItem = getCurrentItem();
        if (queueItem != null) {
            return queueItem.getPlayer();
        }

        return null;
    }

    /**
     * If there is a current chapter
     *
     * @return
     */
    public boolean hasCurrentItem() {
        return (getCurrentItem() != null);
    }

    /**
     * If there are any chapters
     *
     * @return
     */
    public boolean hasItems() {
        return !items.isEmpty();
    }

    private boolean hasPlayer() {
        return (currentPlayer != null);
    }

    /**
     * This is a chapter that is supposed to be playing
     *
     * @return
     */
    public boolean hasCurrentPlayer() {
        return (getCurrentPlayer() != null);
    }

    /**
     * If we have a media player.
     *
     * @return
     */
    public boolean hasAudio() {
        // True if either the current item has a player or a standalone player is set.
        return hasCurrentPlayer() || hasPlayer();
    }

    public boolean isSuspended() {
        return suspended;
    }

    /**
     * Getter for the current queue item,
     *
     * @return the queue item
     */
    public QueueItem getCurrentItem() {
        return getItem(position);
    }

    /**
     * Get current queue item at given index
     *
     * @param index
     * @return
     */
    public QueueItem getItem(int index) {
        // An index at or past the end gives null, but a negative index throws
        // IndexOutOfBoundsException.
        return hasItems() && index < items.size() ? items.get(index) : null;
    }

    /**
     * Go to next chapter in queue
     */
    public void nextChapter() {
        // There is no bound check. Moving past the last item makes getCurrentItem return null
        // rather than wrapping.
        position++;
    }

    /**
     * Given an audio player, find the queue item
     *
     * @param player
     * @return
     */
    public QueueItem findItem(AudioPlayer player) {

        for (QueueItem item : items) {
            // Matched by reference, not equals. The first match wins.
            if (item.getPlayer() == player) {
                return item;
            }
        }

        return null;
    }

    /**
     * Get the media player
     *
     * @return
     */
    public AudioPlayer getPlayer() {
        return currentPlayer;
    }


    public void setPlayer(AudioPlayer player) {
        currentPlayer = player;
    }

    public void setElapsedTime(long time) {
        elapsedTime = time;
    }


    /**
     * Reset the queue
     */
    public void reset() {
        // Items are released first, which also clears the list and counters, then the standalone
        // player.
        releaseAll();
        releaseCurrent();
        if (state == PlayerState.PLAYING) state = PlayerState.PAUSED;
    }

    public static boolean isPlaying(AudioPlayer player) {
        return player != null && player.isActive();
    }


    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getVolume() {
        return volume;
    }

    /**
     * Lower the volume by one step and apply it to the media player.
     */
    public void lowerVolume() {
        // Stops at 0; from the default 100 it takes 100 calls to reach 0. The new volume goes only
        // to the standalone player, not to item players.
        if (volume > 0) {
            volume--;
            if (hasPlayer()) getPlayer().setVolume(volume);
        }
    }

    /**
     * State of the media player.
     *
     * @return
     */
    public PlayerState currentState() {
        if (currentPlayer != null) {
            return isPlaying(currentPlayer) ? PlayerState.PLAYING : PlayerState.PAUSED;
        }

        return PlayerState.OFF;
    }

    /**
     * State of the current queue item's player.
     *
     * @return
     */
    public PlayerState computeState() {
        AudioPlayer player = getCurrentPlayer();

        if (player != null) {
            return isPlaying(player) ? PlayerState.PLAYING : PlayerState.PAUSED;
        }

        return PlayerState.OFF;
    }

    public void unlock() {
        suspended = false;
    }

    public void lock() {
        this.suspended = true;
    }

    /**
     * Starts at 100 and changes only through setVolume or advance.
     */
    private int volume = 100;

    /**
     * Each call appends a new empty item; the caller fills in its chapter, file and player.
     */
    public QueueItem addItem() {

        // When first item is added
        if (!hasItems()) {
            // Reset count of elapsed time
            setElapsedTime(0);
        }

        QueueItem item = new QueueItem();
        items.add(item);

        return item;

    }

    /**
     * Clear the items and release
     */
    public void clearItems() {
        // Reset all the items so you can start fresh
        items.clear();
        // Position returns to 0 so the first item added next becomes current.
        position = 0;
        elapsedTime = 0;
        totalDuration = 0;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public List<QueueItem> getItems() {
        // Returns the live list, so callers that change it change the queue.
        return items;
    }

    public int getIndex() {
        return position;
    }

    public QueueItem getNextItem() {
        return getItem(position + 1);
    }

    public void releaseAll() {

        for (QueueItem item : items) {
            AudioPlayer player = item.getPlayer();

            if (player != null) {
                // The listener is detached only while the player is active. Every player is
                // stopped, then released.
                if (isPlaying(player)) {
                    player.setListener(null);
                }

                player.stop();
                player.release();
            }
        }

        clearItems();
    }

    public void releaseCurrent() {
        if (hasPlayer()) {
            if (currentState() == PlayerState.PLAYING) {
                currentPlayer.setListener(null);
            }

            currentPlayer.stop();
            currentPlayer.release();

            // Cleared so hasPlayer() is false afterwards.
            setPlayer(null);
        }
    }

    public void setState(PlayerState state) {
        this.state = state;
    }

    public PlayerState getState() {
        return state;
    }

    public void setTotalDuration(long duration) {
        totalDuration = duration;
    }

    public long getTotalDuration() {
        return totalDuration;
    }
}
