package l2;

import util.MediaFile;

/**
 * An audio file of a chapter, with the key of the source it comes from.
 */
public class AudioFile extends MediaFile {
    private String sourceKey;
    private String rawBody;

    /**
     * The URL of the file in the source.
     */
    public String getPath(AudioSource source) {
        return source.getUrl(getPath());
    }

    public String getId() {
        return getPath();
    }

    public String getLabel() {
        return getFilename();
    }

    public String getSourceKey() {
        return sourceKey;
    }

    public void setSourceKey(String sourceKey) {
        this.sourceKey = sourceKey;
    }

    /**
     * The URL as the audio service gave it.
     */
    public void setRawBody(String rawBody) {
        this.rawBody = rawBody;
    }
}
