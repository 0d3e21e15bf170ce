/*
 * Collects an Android project's files, skipping build output and the directories the project
 * excludes, and returns their paths relative to the base path taken from eGPanel.
 */
package com.quadezo.android.studio.plugin.framework;

import com.quadezo.android.studio.plugin.ui.eGPanel;
import com.quadezo.android.studio.plugin.utils.FrameworkFiles;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AndroidFramework extends AbstractFramework {

    @Override
    public File getProjectBasePath() {
        return basePath;
    }

    /**
     * Add default directory to filter
     */
    @Override
    public List<String> getBuildFiles(Project project,Module selectedModule, List<String> filters) throws Exception {
        List<String> filteredFiles = null;
        if (filters == null)
            filters = new ArrayList<>();
        // This is read from the shared panel field at each call, so that field must be set before
        // this runs. The value is also kept for getProjectBasePath.
        basePath = eGPanel.projectBasePath;
        // When the caller passes a list, it is extended in place, so the caller sees these entries
        // afterwards.
        filters.addAll(Arrays.asList("build"));
        filters.addAll(FrameworkFiles.getExcludedDir(project));
        // With no module selected, the search gets a null root.
        filteredFiles = FrameworkFiles.getAndroidFiles(project, selectedModule != null ? new File(selectedModule.getModuleFilePath()) : null, filters);
        // Paths are made relative to basePath, the root the files were searched in.
        filteredFiles = FrameworkFiles.stripBasePath(filteredFiles, basePath.getPath());
        return filteredFiles;
    }

}
