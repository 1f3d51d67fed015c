package util;

import app.util.StringUtils;

/**
 * A media file, by its path: a local path or a URL.
 */
public class MediaFile {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFilename() {
        return StringUtils.getFileName(path);
    }

    public boolean hasUrl() {
        return path != null && path.matches("https?://.*");
    }
}
