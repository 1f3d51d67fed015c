// Stand-in for the maker's analytics library, which is not served: a share event and its attributes.
package org.sil.app.lib.common.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class AnalyticsEventShareContent {
    private final Map<String, String> attributes = new LinkedHashMap<>();

    public AnalyticsEventShareContent withAttribute(String name, String value) {
        attributes.put(name, value);
        return this;
    }

    @Override
    public String toString() {
        return "ShareContent " + attributes;
    }
}
