/*
 * Builds a row of search entries from a JSON array, one entry per element, in array order.
 */
package model;

import java.util.ArrayList;
import java.util.List;

import u2.JsonArray;

/**
 * A row of search buttons.
 */
public class SearchGroup {
    private final List<SearchEntry> entries = new ArrayList<>();

    public SearchGroup(JsonArray json) {
        for (int i = 0; i < json.size(); i++) {
            entries.add(new SearchEntry(json.get(i)));
        }
    }

    public List<SearchEntry> getEntries() {
        // The list itself is returned, so a caller's changes show in this group.
        return entries;
    }
}
