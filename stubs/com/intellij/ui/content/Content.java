/* Stand-in for the IntelliJ Platform type of this name, which no reachable registry serves: only what the plug-in calls. */
package com.intellij.ui.content;

import javax.swing.JComponent;

public class Content {
    private final JComponent component;

    Content(JComponent component) {
        this.component = component;
    }

    public JComponent getComponent() {
        return component;
    }
}
