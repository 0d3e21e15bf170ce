/*
 * Keeps a LinkedHashMap copy of every put alongside the Properties table and returns that copy as
 * entrySet, so iteration follows insertion order; putting a key again keeps its first position.
 */
package com.quadezo.android.studio.plugin.utils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Properties that are stored in the order they were loaded, a new key at the end.
 */
public class OrderedProperties extends Properties {

    private final Map<Object, Object> ordered = new LinkedHashMap<>();

    @Override
    public synchronized Object put(Object key, Object value) {
        ordered.put(key, value);
        return super.put(key, value);
    }

    /**
     * store writes the entries in this order.
     */
    @Override
    public Set<Map.Entry<Object, Object>> entrySet() {
        return ordered.entrySet();
    }
}
