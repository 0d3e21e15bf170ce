/* Stand-in for the IntelliJ Platform type of this name, which no reachable registry serves: only what the plug-in calls. */
package com.intellij.ui.content;

import java.awt.Container;

/**
 * Shows each content added in the tool window's container.
 */
public class ContentManager {
    private final Container container;

    public ContentManager(Container container) {
        this.container = container;
    }

    public void addContent(Content content) {
        // Contents stack in one container here, not as the platform's tabs.
        container.add(content.getComponent());
        container.revalidate();
    }
}
