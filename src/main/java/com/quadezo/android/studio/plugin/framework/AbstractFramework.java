package com.quadezo.android.studio.plugin.framework;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.util.List;

/**
 * One subclass per supported app type, each choosing which project files to collect under
 * basePath; their paths are given relative to it.
 */
public abstract class AbstractFramework {
    /**
     * Reassigned from eGPanel.projectBasePath on every getBuildFiles call.
     */
    protected File basePath;

    /**
     * Abstract function returning the project base path
     */
    abstract public File getProjectBasePath();

    /**
     * Abstract function to get list of files addition to class file
     */
    abstract public List<String> getBuildFiles(Project project,Module selectedModule, List<String> filters) throws Exception;
}
