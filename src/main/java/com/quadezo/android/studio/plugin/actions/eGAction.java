package com.quadezo.android.studio.plugin.actions;

import com.quadezo.android.studio.plugin.logger.eGPluginLogger;
import com.quadezo.android.studio.plugin.ui.eGWizardFrame;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import org.jetbrains.annotations.NotNull;

public class eGAction extends AnAction {

    static {
        // Runs once at class load, so the property and logger settings exist before the first
        // action.
        System.setProperty("userApp.root", getUserAppDirectory());
        eGPluginLogger.enableForPackage("com.quadezo.android.studio.plugin");
    }
    /**
     * Get appdata directory, or the user's home folder where APPDATA is unset (Linux, macOS)
     */
    static String getUserAppDirectory() {
        String appData = System.getenv("APPDATA");
        return appData != null ? appData : System.getProperty("user.home");
    }

    /**
     * Show wizard frame
     */
    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        // Set before the frame is constructed, so errors while building it go to this project's log.
        eGPluginLogger.path = e.getProject().getBasePath();
        eGWizardFrame frame = new eGWizardFrame(e.getProject());
        frame.setVisible(true);
    }
}
