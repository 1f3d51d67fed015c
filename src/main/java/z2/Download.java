package z2;

/**
 * A file to download: its URL, file name and the key of its audio source.
 */
public class Download {
    private String url;
    private final String filename;
    private final String sourceKey;
    private boolean skipIfCached;

    public Download(String sourceKey, String filename) {
        this.sourceKey = sourceKey;
        this.filename = filename;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilename() {
        return filename;
    }

    public String getSourceKey() {
        return sourceKey;
    }

    /**
     * True when the URL is a cached one that may be downloaded without looking it up again.
     */
    public boolean isSkipIfCached() {
        return skipIfCached;
    }

    public void setSkipIfCached(boolean skipIfCached) {
        this.skipIfCached = skipIfCached;
    }
}
