/* Stand-in for the IntelliJ Platform type of this name, which no reachable registry serves: only what the plug-in calls. */
package com.intellij.ui.content;

import javax.swing.JComponent;

public class ContentFactory {
    public static ContentFactory getInstance() {
        return new ContentFactory();
    }

    /**
     * Name and lock flag are ignored, unlike the platform.
     */
    public Content createContent(JComponent component, String displayName, boolean isLockable) {
        return new Content(component);
    }
}
