package q1;

import java.util.HashSet;
import java.util.Set;

import app.book.BookLibrary;

import l2.AudioSource;

import u2.JsonArray;
import u2.JsonObject;

/**
 * How audio is downloaded: the enabled features, and the sources looked up in batches.
 */
public class DownloadConfig {

    public class Settings {
        public BookLibrary getSources() {
            return sources;
        }

        public boolean isEnabled(String feature) {
            return features.contains(feature);
        }
    }

    private final BookLibrary sources;
    private final Set<String> features = new HashSet<>();
    private final Set<String> batchSources = new HashSet<>();
    private final Settings settings = new Settings();

    public DownloadConfig(BookLibrary sources, JsonObject json) {
        this.sources = sources;
        read(json != null ? json.getArray("features") : null, features);
        read(json != null ? json.getArray("batch") : null, batchSources);
    }

    private static void read(JsonArray array, Set<String> into) {
        for (int i = 0; array != null && i < array.size(); i++) {
            into.add(array.getString(i));
        }
    }

    public Settings getSettings() {
        return settings;
    }

    public boolean usesBatch(AudioSource source) {
        return batchSources.contains(source.getKey());
    }
}
