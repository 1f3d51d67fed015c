/*
 * Reads the reader's part of the library JSON once in the constructor. It looks up the contents
 * audio source among the library's sources and builds maps of audio tracks by id and contents
 * screens by key, the search groups in array order, and the menu model. Background colour,
 * download policy, properties and grouped values are read from the kept JSON on every call.
 * getAudioConfig and getContents both return this same object.
 */
package config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.book.BookLibrary;
import contents.ContentsIndex;
import l2.AudioSource;
import menu.MenuModel;
import model.DownloadPolicy;
import model.SearchGroup;
import tracks.AudioTrack;
import u2.JsonArray;
import u2.JsonObject;

/**
 * The reader's part of the library data: contents screens, menu, search buttons, audio tracks,
 * download policy, colours and properties. It is its own audio and contents configuration.
 */
public class LibraryData {

    /**
     * An inner view over the enclosing object's tracks map. Each getAudioTracks call makes a new
     * view, but every view reads the same map.
     */
    public class AudioTracks {
        public AudioTrack find(String id) {
            return tracks.get(id);
        }
    }

    private final JsonObject json;
    private final AudioSource audioSource;
    private final Map<String, AudioTrack> tracks = new HashMap<>();
    private final Map<String, ContentsIndex> screens = new HashMap<>();
    private final ArrayList<SearchGroup> groups = new ArrayList<>();
    private final MenuModel menuModel;

    public LibraryData(JsonObject json, BookLibrary sources) {
        this.json = json;
        // Stays null when "contents-audio-source" names no source known to the library's sources.
        audioSource = sources.find(json.getString("contents-audio-source"));
        JsonArray array = json.getArray("audio-tracks");
        for (int i = 0; array != null && i < array.size(); i++) {
            // Keyed by each element's "id"; when two tracks share an id, the later one replaces
            // the earlier.
            tracks.put(array.get(i).getString("id"), new AudioTrack(array.get(i)));
        }
        JsonObject contents = json.getObject("contents");
        // A missing "contents" object gives an empty list, so no screens are read.
        for (String id : contents != null ? contents.keys() : new ArrayList<String>()) {
            screens.put(id, new ContentsIndex(contents.getObject(id)));
        }
        JsonArray search = json.getArray("search-groups");
        for (int i = 0; search != null && i < search.size(); i++) {
            groups.add(new SearchGroup(search.get(i).getArray("entries")));
        }
        menuModel = new MenuModel(json.getObject("menu"));
    }

    public LibraryData getAudioConfig() {
        return this;
    }

    /**
     * The source of the contents screens' audio.
     */
    public AudioSource getSource() {
        return audioSource;
    }

    public AudioTracks getAudioTracks() {
        return new AudioTracks();
    }

    public LibraryData getContents() {
        return this;
    }

    public ContentsIndex getScreen(String id) {
        // A null id answers null; an unknown id answers null from the map.
        return id != null ? screens.get(id) : null;
    }

    public String getBackgroundColor() {
        return json.getString("background-color");
    }

    public DownloadPolicy getDownloadPolicy() {
        String policy = json.getString("download-policy");
        // With no "download-policy" the answer is ASK. A name that is not a DownloadPolicy
        // constant makes valueOf throw IllegalArgumentException.
        return policy != null ? DownloadPolicy.valueOf(policy) : DownloadPolicy.ASK;
    }

    public ArrayList<SearchGroup> getGroups() {
        return groups;
    }

    public MenuModel getMenuModel() {
        return menuModel;
    }

    public JsonObject getProperties() {
        return json.getObject("properties");
    }

    /**
     * A setting of a group of values, such as the width of "ui.search.buttons".
     */
    public String getValue(String group, String setting) {
        // Two levels deep: getValue("ui.search.buttons", "width") reads values, then its
        // "ui.search.buttons" object, then "width". Either level missing gives null.
        JsonObject values = json.getObject("values");
        JsonObject settings = values != null ? values.getObject(group) : null;
        return settings != null ? settings.getString(setting) : null;
    }
}
