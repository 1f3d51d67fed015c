package model;

/**
 * What kind of source a media file comes from.
 */
public class MediaInfo {
    private final MediaSourceType sourceType;

    public MediaInfo(MediaSourceType sourceType) {
        this.sourceType = sourceType;
    }

    public MediaSourceType getSourceType() {
        return sourceType;
    }
}
