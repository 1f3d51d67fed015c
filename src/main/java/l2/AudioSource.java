package l2;

import model.MediaSourceType;
import u2.JsonObject;

/**
 * Where a library's audio files come from: a download folder on a server, or the Bible Brain
 * service with a fileset code.
 */
public class AudioSource {
    private final String key;
    private final MediaSourceType type;
    private final String baseUrl;
    private final String apiPath;
    private final String code;

    public AudioSource(JsonObject json) {
        key = json.getString("key");
        type = MediaSourceType.valueOf(json.getString("type"));
        baseUrl = json.getString("base-url");
        apiPath = json.getString("api-path");
        code = json.getString("code");
    }

    public String getKey() {
        return key;
    }

    public MediaSourceType getType() {
        return type;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getApiPath() {
        return apiPath;
    }

    public String getCode() {
        return code;
    }
}
