package com.quadezo.android.studio.plugin.actions;

import com.quadezo.android.studio.plugin.logger.eGPluginLogger;
import com.quadezo.android.studio.plugin.ui.eGWizardFrame;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import org.jetbrains.annotations.NotNull;

public class eGAction extends AnAction {

    static {
        // Runs once at class load, so the property and logger settings exist before the first
        // action; System.setProperty throws NullPointerException when APPDATA is undefined.
        System.setProperty("userApp.root", getUserAppDirectory());
        eGPluginLogger.enableForPackage("com.quadezo.android.studio.plugin");
    }
    /**
     * Get appdata directory
     */
    static String getUserAppDirectory() {
        return System.getenv("APPDATA");
    }

    /**
     * Show wizard frame
     */
    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        eGWizardFrame frame = new eGWizardFrame(e.getProject());
        // Set after the frame is constructed, so the frame's constructor still sees the previous
        // path.
        eGPluginLogger.path = e.getProject().getBasePath();
        frame.setVisible(true);
    }
}
