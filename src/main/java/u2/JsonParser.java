package u2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses JSON text with Android's org.json.
 */
public class JsonParser {

    /**
     * @return the object, or null when the text is not a JSON object
     */
    public JsonObject parse(String text) {
        try {
            return new JsonObject(new JSONObject(text));
        } catch (JSONException e) {
            return null;
        }
    }
}
