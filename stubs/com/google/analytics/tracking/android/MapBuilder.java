// Stand-in for Google Analytics v3's MapBuilder (not served): builds a hit as a map of parameters.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public final class MapBuilder {
    private final Map<String, String> hit = new HashMap<String, String>();

    private MapBuilder(String hitType) {
        hit.put("&t", hitType);
    }

    public static MapBuilder createAppView() {
        return new MapBuilder("appview");
    }

    /** An event; the label and value are left out when null. */
    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        return new MapBuilder("event").set("&ec", category).set("&ea", action).set("&el", label)
                .set("&ev", value == null ? null : value.toString());
    }

    /** Sets a parameter; a null value removes it. */
    public MapBuilder set(String name, String value) {
        if (value == null) {
            hit.remove(name);
        } else {
            hit.put(name, value);
        }
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(hit);
    }
}
