/* Stand-in for the IntelliJ Platform type of this name, which no reachable registry serves: only what the plug-in calls. */
package com.intellij.notification;

import com.intellij.openapi.project.Project;

/**
 * Shown on standard output: its title and content.
 */
public class Notification {
    private final String title;
    private final String content;

    Notification(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public void notify(Project project) {
        System.out.println(title + ": " + content);
    }
}
