package tracks;

import u2.JsonObject;

/**
 * An audio recording of a collection, such as a dramatised reading.
 */
public class AudioTrack {
    private final String id;
    private final boolean available;

    public AudioTrack(JsonObject json) {
        id = json.getString("id");
        available = json.getBoolean("available", true);
    }

    public String getId() {
        return id;
    }

    public boolean isAvailable() {
        return available;
    }
}
