/*
 * Lazily created singleton registry that maps a Class to the module object registered under it.
 */
package com.s.core.module;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the SDK's modules by the interface they are registered under.
 */
public final class SModuleManager {

    private static SModuleManager instance;

    private final Map<Class<?>, Object> modules = new HashMap<Class<?>, Object>();

    public static synchronized SModuleManager getInstance() {
        if (instance == null) {
            instance = new SModuleManager();
        }
        return instance;
    }

    public <T> void registerModule(Class<T> type, T module) {
        // Keyed by the exact Class given. A later registration under the same type replaces the
        // earlier one, and a module is found only by that same type.
        modules.put(type, module);
    }

    public <T> T getModule(Class<T> type) {
        // Returns null when nothing is registered under type.
        return type.cast(modules.get(type));
    }
}
