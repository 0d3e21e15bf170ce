/* Stand-in for the IntelliJ Platform type of this name, which no reachable registry serves: only what the plug-in calls. */
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;

public class AnActionEvent {
    private final Project project;

    public AnActionEvent(Project project) {
        this.project = project;
    }

    /**
     * Only the project here; the platform event reads a data context.
     */
    public Project getProject() {
        return project;
    }
}
