package model;

/**
 * The media of a content item: its file as the library names it (a path in the assets or the
 * source's folder, or an absolute local path), an alternate file name and the key of its source.
 */
public class MediaItem {
    private final String sourceKey;
    private final String filename;
    private final String altFilename;

    public MediaItem(String sourceKey, String filename, String altFilename) {
        this.sourceKey = sourceKey;
        this.filename = filename;
        this.altFilename = altFilename;
    }

    public String getSourceKey() {
        return sourceKey;
    }

    public String getFilename() {
        return filename;
    }

    public String getAltFilename() {
        return altFilename;
    }

    public boolean hasAltFilename() {
        return altFilename != null;
    }

    public boolean isLocal() {
        return filename != null && filename.startsWith("/");
    }

    public String getLocalPath() {
        return filename;
    }
}
