/*
 * Gathers a React Native app's files. First come the Android files under the selected module, with
 * one Java path dropped. Then come the React Native files found from the parent directory of the
 * project's base path. Both searches skip the same directory names, and all paths are made
 * relative to the panel's base path.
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

public class ReactNativeFramework extends AbstractFramework {
    @Override
    public File getProjectBasePath() {
        return basePath;
    }

    /**
     * Add default directory to filters
     */
    @Override
    public List<String> getBuildFiles(Project project,Module selectedModule, List<String> filters) throws Exception {
        List<String> filteredFiles = null;
        if (filters == null)
            filters = new ArrayList<>();
        basePath = eGPanel.projectBasePath;
        // Test, asset, iOS, dependency, IDE and debug folders are skipped along with build output,
        // and the caller's list is extended in place.
        filters.addAll(Arrays.asList("__tests__", "assets", "ios", "SocialAssets", "node_modules", ".gradle", ".idea", "debug"));
        filters.addAll(Arrays.asList("build", "ios"));
        filters.addAll(FrameworkFiles.getExcludedDir(project));
        filteredFiles = FrameworkFiles.getAndroidFiles(project, selectedModule != null ? new File(selectedModule.getModuleFilePath()) : null, filters);
        // Android paths are made relative to basePath, the root the files were searched in, the
        // same base as the React Native list below.
        filteredFiles = FrameworkFiles.stripBasePath(filteredFiles, basePath.getPath());
        filteredFiles = removeJavaFile(filteredFiles);
        System.out.println("ReactNativeFramework::getBuildFiles filteredFiles2::"+filteredFiles);
        // This search starts one level above the IDE project's base directory, not from the
        // selected module.
        List<String> filteredRNFiles = FrameworkFiles.getRNFiles(project, new File(project.getBasePath()).getParentFile(), filters);
        filteredRNFiles = FrameworkFiles.stripBasePath(filteredRNFiles, basePath.getPath());
        filteredFiles.addAll(filteredRNFiles);
        return filteredFiles;
    }


    /**
     * Removes a single entry, the last path in list order that contains ".java". The list passed
     * in is changed and then returned.
     */
    private List<String> removeJavaFile(List<String> files) {
        String fileName =  "";
        for (String fileStr : files) {
            if(fileStr.contains(".java")) {
                fileName = fileStr;
            }
        }
        files.remove(fileName);
        return files;
    }
}
