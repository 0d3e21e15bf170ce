package com.quadezo.android.studio.plugin.framework;

import com.quadezo.android.studio.plugin.utils.Constants;

import java.util.HashMap;

public class FrameworkBuilder {
    /**
     * One shared instance per framework; their basePath field is overwritten on each getBuildFiles
     * call.
     */
    private static HashMap<String, AbstractFramework> frameworks = new HashMap<>();

    static {
        // Keys are taken from Constants.FRAME_WORKS by position, so reordering that array remaps
        // frameworks.
        frameworks.put(Constants.FRAME_WORKS[0], new AndroidFramework());
        frameworks.put(Constants.FRAME_WORKS[1], new CapacitorFramework());
        frameworks.put(Constants.FRAME_WORKS[2], new CordovaFramework());
        frameworks.put(Constants.FRAME_WORKS[3], new ReactNativeFramework());
    }

    public static AbstractFramework getFramework(String framework) {
        // Returns null for any name not used as a key above.
        return frameworks.get(framework);
    }
}
