package com.quadezo.android.studio.plugin.framework;

import com.quadezo.android.studio.plugin.ui.eGPanel;
import com.quadezo.android.studio.plugin.utils.FrameworkFiles;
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
     * Add default directory to includedDirs
     */
    @Override
    public List<String> getBuildFiles(Project project, com.intellij.openapi.module.Module selectedModule,List<String> includedDirs) throws Exception {
        List<String> filteredFiles = null;
        if (includedDirs == null)
            includedDirs = new ArrayList<>();
        basePath = eGPanel.projectBasePath;
        // The Cordova project's folders other than www, which the search skips. The selected module
        // is ignored, and getCordovaFiles always gets null.
        includedDirs.addAll(Arrays.asList("merges", "node_modules", "platforms", "plugins", "res", "resources",".sourcemaps"));

        filteredFiles = FrameworkFiles.getCordovaFiles(project, null, includedDirs);
        // Paths are made relative to basePath, the root the files were searched in.
        filteredFiles = FrameworkFiles.stripBasePath(filteredFiles, basePath.getPath());
        return filteredFiles;
    }
}
