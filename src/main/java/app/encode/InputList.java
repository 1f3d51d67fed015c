/*
 * Untyped ArrayList of ffmpeg inputs; FfmpegCommand casts entry zero to String.
 */
package app.encode;

import java.util.ArrayList;

public class InputList extends ArrayList {}
