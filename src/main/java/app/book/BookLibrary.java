/*
 * Builds AudioSource objects from a JSON array, keeping their order. Lookups by key scan that list
 * from the start, so when keys repeat, the first source with the key wins.
 */
package app.book;

import java.util.ArrayList;
import java.util.List;

import l2.AudioFile;
import l2.AudioSource;

import u2.JsonArray;

/**
 * The library's audio sources, found by their keys.
 */
public class BookLibrary {
    private final List<AudioSource> sources = new ArrayList<>();

    public BookLibrary(JsonArray json) {
        for (int i = 0; json != null && i < json.size(); i++) {
            sources.add(new AudioSource(json.get(i)));
        }
    }

    /**
     * Answers null when no source has the key.
     */
    public AudioSource find(String key) {
        for (AudioSource source : sources) {
            if (source.getKey().equals(key)) return source;
        }
        return null;
    }

    public AudioSource getSource(AudioFile file) {
        return find(file.getSourceKey());
    }
}
