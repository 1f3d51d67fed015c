/*
 * Wraps an org.json array with lenient reads by index, built on org.json's opt methods.
 */
package u2;

import org.json.JSONArray;

public class JsonArray {
    private final JSONArray json;

    /**
     * Package-private, so code outside u2 gets arrays through JsonObject.getArray.
     */
    JsonArray(JSONArray json) {
        this.json = json;
    }

    public JsonObject get(int index) {
        return new JsonObject(json.optJSONObject(index));
    }

    public int getInt(int index) {
        // An out-of-range or non-numeric element reads as 0.
        return json.optInt(index);
    }

    public int size() {
        return json.length();
    }

    public boolean isEmpty() {
        return json.length() == 0;
    }
}
