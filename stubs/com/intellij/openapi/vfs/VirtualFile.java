/* Stand-in for the IntelliJ Platform type of this name, which no reachable registry serves: only what the plug-in calls. */
package com.intellij.openapi.vfs;

/**
 * Empty here; the platform class has paths and contents.
 */
public class VirtualFile {
}
