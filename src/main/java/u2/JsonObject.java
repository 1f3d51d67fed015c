package u2;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JsonObject {
    private final JSONObject json;

    JsonObject(JSONObject json) {
        this.json = json;
    }

    /**
     * @return the array under the key, or null when there is none
     */
    public JsonArray getArray(String key) {
        return json.optJSONArray(key) != null ? new JsonArray(json.optJSONArray(key)) : null;
    }

    /**
     * @return the object under the key, or null when there is none
     */
    public JsonObject getObject(String key) {
        return json.optJSONObject(key) != null ? new JsonObject(json.optJSONObject(key)) : null;
    }

    /**
     * @return the value under the key as text, or null when there is none
     */
    public String getString(String key) {
        return json.isNull(key) ? null : json.optString(key);
    }

    /**
     * @return the texts of the array under the key; none when there is no array
     */
    public List<String> getStrings(String key) {
        List<String> strings = new ArrayList<>();
        for (int i = 0; json.optJSONArray(key) != null && i < json.optJSONArray(key).length(); i++) {
            strings.add(json.optJSONArray(key).optString(i));
        }
        return strings;
    }

    public int getInt(String key, int fallback) {
        return json.optInt(key, fallback);
    }

    public long getLong(String key, long fallback) {
        return json.optLong(key, fallback);
    }

    public boolean getBoolean(String key, boolean fallback) {
        return json.optBoolean(key, fallback);
    }

    public List<String> keys() {
        List<String> keys = new ArrayList<>();
        for (Iterator<String> i = json.keys(); i.hasNext(); ) {
            keys.add(i.next());
        }
        return keys;
    }
}
