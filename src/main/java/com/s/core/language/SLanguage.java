/*
 * Eagerly created table of the SDK's display texts, filled in the constructor.
 */
package com.s.core.language;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's texts by key.
 */
public final class SLanguage {

    private static final SLanguage instance = new SLanguage();

    private final Map<String, String> strings = new HashMap<String, String>();

    private SLanguage() {
        // The only entry, so getString returns null for any other key.
        strings.put("buy", "购买");
    }

    public static SLanguage getInstance() {
        return instance;
    }

    public String getString(String key) {
        return strings.get(key);
    }
}
