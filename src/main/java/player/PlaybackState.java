/*
 * Playback states; r1.PlayerState declares the same three constants as a separate type.
 */
package player;

public enum PlaybackState {
    PLAYING, PAUSED, OFF
}
