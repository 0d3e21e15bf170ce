/* Stand-in for the IntelliJ Platform type of this name, which no reachable registry serves: only what the plug-in calls. */
package com.intellij.openapi.project;

import java.io.File;

/**
 * A project folder opened in the IDE.
 */
public class Project {
    private final File baseDir;

    public Project(File baseDir) {
        this.baseDir = baseDir.getAbsoluteFile();
    }

    public String getName() {
        // The folder name here; the IDE may store another project name.
        return baseDir.getName();
    }

    public String getBasePath() {
        return baseDir.getPath();
    }
}
