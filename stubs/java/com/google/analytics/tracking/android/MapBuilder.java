// Stand-in for the Google Analytics v3 SDK, which no registry serves: builds hit parameters.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
    private final Map<String, String> _map = new HashMap<String, String>();

    public static MapBuilder createAppView() {
        MapBuilder b = new MapBuilder();
        b._map.put("&t", "appview");
        return b;
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(_map);
    }
}
