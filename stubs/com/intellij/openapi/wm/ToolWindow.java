/* Stand-in for the IntelliJ Platform type of this name, which no reachable registry serves: only what the plug-in calls. */
package com.intellij.openapi.wm;

import com.intellij.ui.content.ContentManager;

public class ToolWindow {
    private final ContentManager contentManager;

    public ToolWindow(ContentManager contentManager) {
        this.contentManager = contentManager;
    }

    public ContentManager getContentManager() {
        return contentManager;
    }
}
