package app.resource;

import u2.JsonObject;

/**
 * A resource of a book's section, read from the library data with its title.
 */
public class Resource {
    private final String title;

    public Resource(JsonObject json) {
        title = json.getString("title");
    }

    public String getTitle() {
        return title;
    }
}
