package audio;

/**
 * What the reader's files are fetched under: the licence of the audio service.
 */
public class FileContext {

    public static class License {
        private final String id;

        License(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    private final License license;

    public FileContext(String licenseId) {
        license = new License(licenseId);
    }

    public License getLicense() {
        return license;
    }
}
