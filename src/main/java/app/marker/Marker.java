package app.marker;

import app.reader.AbstractMarker;

/**
 * Marks the audio that playback is at, by the audio's id.
 */
public class Marker extends AbstractMarker {
    private final String id;

    public Marker(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
