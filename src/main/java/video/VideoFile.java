/*
 * A media file for video, adding nothing to MediaFile's path handling.
 */
package video;

import util.MediaFile;

public class VideoFile extends MediaFile {
}
