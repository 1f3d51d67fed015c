/*
 * Reads one contents item from JSON. The title and target are read as given, the link type comes
 * from the enum constant named by "type", and an audio file is made only when "audio" is present.
 * hasAudio then answers whether that file exists.
 */
package contents;

import l2.AudioFile;
import u2.JsonObject;

/**
 * An item of a contents screen: its title, what it links to, and its audio if it has any.
 */
public class ContentsLink {

    public enum LinkType {
        LINK_TO_REFERENCE, LINK_TO_SCREEN, LINK_TO_OTHER
    }

    private final String title;
    private final LinkType linkType;
    private final String target;
    private final AudioFile audioItem;

    public ContentsLink(JsonObject json) {
        title = json.getString("title");
        // A missing "type", or one that names no LinkType constant, makes valueOf throw, so the
        // item is not built.
        linkType = LinkType.valueOf(json.getString("type"));
        target = json.getString("target");
        // "audio" is read twice: here to decide whether a file is made, and below to give that
        // file its path.
        audioItem = json.getString("audio") != null ? new AudioFile() : null;
        if (audioItem != null) audioItem.setPath(json.getString("audio"));
    }

    public String getTitle() {
        return title;
    }

    public LinkType getLinkType() {
        return linkType;
    }

    public String getTarget() {
        return target;
    }

    public boolean hasAudio() {
        return audioItem != null;
    }

    public AudioFile getAudioItem() {
        return audioItem;
    }
}
