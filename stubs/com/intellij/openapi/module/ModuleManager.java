/* Stand-in for the IntelliJ Platform type of this name, which no reachable registry serves: only what the plug-in calls. */
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Modules as a Gradle import names them: the root module after the project folder, and
 * "&lt;project&gt;.&lt;name&gt;" for each module that settings.gradle includes.
 */
public class ModuleManager {
    private static final Pattern INCLUDED = Pattern.compile("['\"]:?([^'\"]+)['\"]");
    private final Project project;

    private ModuleManager(Project project) {
        this.project = project;
    }

    public static ModuleManager getInstance(Project project) {
        // A new manager per call, unlike the platform's one per project.
        return new ModuleManager(project);
    }

    /**
     * Reads only settings.gradle include lines, in file order after the root; the platform sorts
     * by dependency.
     */
    public Module[] getSortedModules() {
        File base = new File(project.getBasePath());
        String prefix = project.getName().replace(' ', '_');
        List<Module> modules = new ArrayList<>();
        modules.add(new Module(prefix, base));
        File settings = new File(base, "settings.gradle");
        try {
            for (String line : settings.isFile() ? Files.readAllLines(settings.toPath()) : new ArrayList<String>()) {
                Matcher included = INCLUDED.matcher(line);
                while (line.trim().startsWith("include") && included.find()) {
                    String path = included.group(1);
                    modules.add(new Module(prefix + "." + path.replace(':', '.'), new File(base, path.replace(':', '/'))));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return modules.toArray(new Module[0]);
    }
}
