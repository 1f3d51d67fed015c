package model;

import u2.JsonObject;

/**
 * A search button: its text and the query it searches for.
 */
public class SearchEntry {
    private final String text;
    private final String query;

    public SearchEntry(JsonObject json) {
        text = json.getString("text");
        query = json.getString("query");
    }

    public String getText() {
        return text;
    }

    public String getQuery() {
        return query;
    }
}
