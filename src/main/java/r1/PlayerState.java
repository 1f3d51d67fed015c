/*
 * Player states, matching player.PlaybackState constant for constant but as a distinct type.
 */
package r1;

public enum PlayerState {
    PLAYING, PAUSED, OFF
}
