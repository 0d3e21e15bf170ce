/* Stand-in for the IntelliJ Platform type of this name, which no reachable registry serves: only what the plug-in calls. */
package com.intellij.openapi.extensions;

public class PluginId {
    private final String id;

    private PluginId(String id) {
        this.id = id;
    }

    public static PluginId getId(String id) {
        // New object each call; the platform caches one per id.
        return new PluginId(id);
    }

    public String getIdString() {
        return id;
    }
}
