/* Stand-in for the IntelliJ Platform type of this name, which no reachable registry serves: only what the plug-in calls. */
package com.intellij.openapi.util;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class IconLoader {
    /**
     * Loads the image at path, relative to the class given.
     */
    public static Icon getIcon(String path, Class<?> aClass) {
        return new ImageIcon(aClass.getResource(path));
    }
}
