package tracks;

import book.AudioCatalog;
import u2.JsonObject;

/**
 * An audio recording of a collection, such as a dramatised reading: the catalog of its files.
 */
public class AudioTrack extends AudioCatalog {
    private final boolean available;

    public AudioTrack(JsonObject json) {
        super(json.getString("id"));
        available = json.getBoolean("available", true);
    }

    public boolean isAvailable() {
        return available;
    }
}
