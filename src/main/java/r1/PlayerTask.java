/*
 * Pairs an audio source with a file to play from it; StorageManager.resolveFile reads both to find
 * a playable path.
 */
package r1;

import l2.AudioSource;
import l2.MediaType;
import util.MediaFile;

/**
 * A media file to play, with the source it comes from.
 */
public class PlayerTask {
    private final AudioSource source;
    private final MediaFile file;
    private MediaType mediaType;

    /**
     * The media type is not set here; setMediaType adds it later.
     */
    public PlayerTask(AudioSource source, MediaFile file) {
        this.source = source;
        this.file = file;
    }

    public AudioSource getSource() {
        return source;
    }

    public MediaFile getFile() {
        return file;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }
}
