package l2;

import model.MediaInfo;
import model.MediaSourceType;
import u2.JsonObject;

/**
 * Where a library's audio files come from: a download folder on a server, or the Bible Brain
 * service with a fileset code.
 */
public class AudioSource extends MediaInfo {
    private final String key;
    private final String baseUrl;
    private final String apiPath;
    private final String code;

    public AudioSource(JsonObject json) {
        super(MediaSourceType.valueOf(json.getString("type")));
        key = json.getString("key");
        baseUrl = json.getString("base-url");
        apiPath = json.getString("api-path");
        code = json.getString("code");
    }

    public String getKey() {
        return key;
    }

    public MediaSourceType getType() {
        return getSourceType();
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getApiPath() {
        return apiPath;
    }

    /**
     * The URL of a file of the source: its base URL followed by the file's path.
     */
    public String getUrl(String path) {
        return baseUrl.endsWith("/") ? baseUrl + path : baseUrl + "/" + path;
    }

    public String getCode() {
        return code;
    }
}
