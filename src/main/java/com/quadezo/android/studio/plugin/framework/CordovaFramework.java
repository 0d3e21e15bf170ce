package com.quadezo.android.studio.plugin.framework;

import com.quadezo.android.studio.plugin.ui.eGPanel;
import com.quadezo.android.studio.plugin.utils.FrameworkFiles;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CordovaFramework extends AbstractFramework {
    @Override
    public File getProjectBasePath() {
        return basePath;
    }
    /**
     * Add default directory to filters
     */
    @Override
    public List<String> getBuildFiles(Project project, Module selectedModule,List<String> filters) throws Exception {
        List<String> filteredFiles = null;
        if (filters == null)
            filters = new ArrayList<>();
        basePath = eGPanel.projectBasePath;
        // The Cordova project's folders other than www, which the search skips. The selected module
        // is ignored, and getCordovaFiles always gets null.
        filters.addAll(Arrays.asList("merges", "node_modules", "platforms", "plugins", "res", "resources",".sourcemaps"));

        filteredFiles = FrameworkFiles.getCordovaFiles(project, null, filters);
        // Paths are made relative to basePath, the root the files were searched in.
        filteredFiles = FrameworkFiles.stripBasePath(filteredFiles, basePath.getPath());
        return filteredFiles;
    }
}
