/*
 * Maps each framework name constant to one shared framework instance, created once when the class
 * loads.
 */
package com.quadezo.android.studio.plugin.framework;

import com.quadezo.android.studio.plugin.utils.Constants;

import java.util.HashMap;

public class FrameworkBuilder {
    private static HashMap<String, AbstractFramework> frameworks = new HashMap<>();

    static {
        frameworks.put(Constants.ANDROID, new AndroidFramework());
        frameworks.put(Constants.CAPACITOR, new CapacitorFramework());
        frameworks.put(Constants.CORDOVA, new CordovaFramework());
        frameworks.put(Constants.REACT, new ReactNativeFramework());
    }

    public static AbstractFramework getFramework(String framework) {
        // Returns null for an unregistered name. Otherwise it returns the same instance on every
        // call, so that instance's basePath is shared.
        return frameworks.get(framework);
    }
}
