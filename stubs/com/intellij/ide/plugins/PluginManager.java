/* Stand-in for the IntelliJ Platform type of this name, which no reachable registry serves: only what the plug-in calls. */
package com.intellij.ide.plugins;

import com.intellij.openapi.extensions.PluginId;

import org.w3c.dom.Element;

import standin.StandInIde;

public class PluginManager {
    /**
     * Answers from the META-INF/plugin.xml on the classpath: its version when the id matches.
     */
    public static IdeaPluginDescriptor getPlugin(PluginId id) {
        Element plugin = StandInIde.pluginXml();
        // Any other id gives null here; the IDE knows every installed plug-in.
        if (!id.getIdString().equals(StandInIde.text(plugin, "id"))) {
            return null;
        }
        String version = StandInIde.text(plugin, "version");
        return () -> version;
    }
}
