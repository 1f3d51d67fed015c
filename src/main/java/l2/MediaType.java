/*
 * Lists the kinds of media; AUDIO is its only constant.
 */
package l2;

public enum MediaType {
    AUDIO
}
