/* Stand-in for the IntelliJ Platform type of this name, which no reachable registry serves: only what the plug-in calls. */
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;

public abstract class AnAction {
    public abstract void actionPerformed(@NotNull AnActionEvent e);
}
