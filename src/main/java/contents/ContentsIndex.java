/*
 * Reads a contents screen from JSON: its title and one ContentsLink for each element of "links",
 * in array order.
 */
package contents;

import java.util.ArrayList;
import java.util.List;

import u2.JsonArray;
import u2.JsonObject;

/**
 * A contents screen: its title and links.
 */
public class ContentsIndex {
    private final String title;
    private final List<ContentsLink> links = new ArrayList<>();

    public ContentsIndex(JsonObject json) {
        title = json.getString("title");
        JsonArray array = json.getArray("links");
        // A missing "links" array leaves the screen with no links.
        for (int i = 0; array != null && i < array.size(); i++) {
            links.add(new ContentsLink(array.get(i)));
        }
    }

    public String getTitle() {
        return title;
    }

    public List<ContentsLink> getLinks() {
        return links;
    }
}
