/*
 * Wraps a HashMap, and toMap hands out that same map, so an add after toMap changes the map the
 * caller already holds.
 */
package com.s.core.common;

import java.util.HashMap;
import java.util.Map;

/**
 * A map builder that leaves out null values.
 */
public class SMap<K, V> {

    private final Map<K, V> map = new HashMap<K, V>();

    public SMap() {
    }

    /**
     * A null source gives an empty map.
     */
    public SMap(Map<K, V> src) {
        if (src != null) {
            map.putAll(src);
        }
    }

    public void add(K key, V value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    public Map<K, V> toMap() {
        return map;
    }
}
