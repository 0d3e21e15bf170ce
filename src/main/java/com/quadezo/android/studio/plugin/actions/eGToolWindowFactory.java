/*
 * When the IDE builds the plug-in's tool window, this wraps an eGToolWindow's Swing content in one
 * tab and adds it, so the wizard runs inside the IDE rather than in a window of its own.
 */
package com.quadezo.android.studio.plugin.actions;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentFactory;

import org.jetbrains.annotations.NotNull;

/**
 * Fills the tool window registered in plugin.xml with the wizard.
 */
public class eGToolWindowFactory implements ToolWindowFactory {

    @Override
    public void createToolWindowContent(@NotNull Project project, @NotNull ToolWindow toolWindow) {
        eGToolWindow window = new eGToolWindow(project, toolWindow);
        // The empty display name gives an untitled tab, and false makes the tab non-lockable.
        Content content = ContentFactory.getInstance().createContent(window.getContent(), "", false);
        toolWindow.getContentManager().addContent(content);
    }
}
