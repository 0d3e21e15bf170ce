/*
 * Gathers a Capacitor app's files in two searches, native Android files and Capacitor files, both
 * skipping the same directory names. It returns the Android paths followed by the Capacitor paths,
 * each made relative to the panel's base path. Both parent methods are overridden without calling
 * them.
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

public class CapacitorFramework extends AndroidFramework {
    @Override
    public File getProjectBasePath() {
        return basePath;
    }

    /**
     * Add default directory to capacitor filter
     */
    @Override
    public List<String> getBuildFiles(Project project,Module selectedModule, List<String> filters) throws Exception {
        List<String> filteredFiles = null;
        if (filters == null)
            filters = new ArrayList<>();
        basePath = eGPanel.projectBasePath;
        // Web, IDE, dependency, test and version-control folders are skipped along with build
        // output and the iOS tree. The same list goes to both searches.
        filters.addAll(Arrays.asList("assets", "www", ".gradle", ".idea","node_modules","e2e",".git"));
        filters.addAll(Arrays.asList("build", "ios"));
        filters.addAll(FrameworkFiles.getExcludedDir(project));
        filteredFiles = FrameworkFiles.getAndroidFiles(project, selectedModule != null ? new File(selectedModule.getModuleFilePath()) : null, filters);
        // Paths are made relative to basePath, the root the files were searched in, as in the
        // Capacitor list below.
        filteredFiles = FrameworkFiles.stripBasePath(filteredFiles, basePath.getPath());

        List<String> filteredCapFiles = FrameworkFiles.getCapacitorFiles(project, selectedModule != null ? new File(selectedModule.getModuleFilePath()) : null, filters);
        filteredCapFiles = FrameworkFiles.stripBasePath(filteredCapFiles, basePath.getPath());
        // The list returned by stripBasePath must accept additions, because the Capacitor paths
        // are appended to it.
        filteredFiles.addAll(filteredCapFiles);
        return filteredFiles;
    }
}
