package book;

/**
 * A catalog of audio recordings, by its id.
 */
public class AudioCatalog {
    private final String id;

    public AudioCatalog(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
