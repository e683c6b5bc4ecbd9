// Stand-in for the Google Analytics v3 SDK, which no registry serves: a tracker that keeps the
// hits it is sent instead of sending them.
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final Map<String, String> _fields = new HashMap<String, String>();
    private final List<Map<String, String>> _hits = new ArrayList<Map<String, String>>();

    public synchronized void set(String key, String value) {
        _fields.put(key, value);
    }

    /** A hit carries the fields set so far, overridden by its own parameters. */
    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(_fields);
        hit.putAll(params);
        _hits.add(hit);
    }

    public synchronized List<Map<String, String>> hits() {
        return new ArrayList<Map<String, String>>(_hits);
    }
}
