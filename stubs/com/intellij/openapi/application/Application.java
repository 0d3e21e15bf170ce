/* Stand-in for the IntelliJ Platform type of this name, which no reachable registry serves: only what the plug-in calls. */
package com.intellij.openapi.application;

import java.util.HashMap;
import java.util.Map;

public class Application {
    private final Map<Class<?>, Object> components = new HashMap<>();

    public <T> T getComponent(Class<T> type) {
        // Keyed by concrete class here, so asking by an interface gives null.
        return type.cast(components.get(type));
    }

    /**
     * The host registers here each application component that a plug-in declares.
     */
    public void registerComponent(Object component) {
        components.put(component.getClass(), component);
    }
}
