/* Stand-in for the IntelliJ Platform type of this name, which no reachable registry serves: only what the plug-in calls. */
package com.intellij.openapi.module;

import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;

public class Module {
    private final String name;
    private final File dir;

    public Module(String name, File dir) {
        this.name = name;
        this.dir = dir;
    }

    public String getName() {
        return name;
    }

    public String getModuleFilePath() {
        return new File(dir, name + ".iml").getPath();
    }

    /**
     * The stand-in writes no module files, so there is none to give.
     */
    public VirtualFile getModuleFile() {
        return null;
    }

    public String getModuleTypeName() {
        // Fixed here; the platform reports each module's own type.
        return "JAVA_MODULE";
    }
}
