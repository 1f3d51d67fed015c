/*
 * Download settings read from optional JSON: the enabled feature names, the keys of sources
 * fetched in batches, and the book library. A missing JSON, or a missing key in it, gives an empty
 * list, so no feature is enabled and no source is batched. Settings is an inner view over these
 * same fields.
 */
package q1;

import java.util.List;

import app.book.BookLibrary;

import l2.AudioSource;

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
    private final List<String> features;
    private final List<String> batchSources;
    private final Settings settings = new Settings();

    public DownloadConfig(BookLibrary sources, JsonObject json) {
        this.sources = sources;
        features = json != null ? json.getStrings("features") : List.of();
        batchSources = json != null ? json.getStrings("batch") : List.of();
    }

    public Settings getSettings() {
        return settings;
    }

    public boolean usesBatch(AudioSource source) {
        // The source's key must equal a batch entry exactly.
        return batchSources.contains(source.getKey());
    }
}
