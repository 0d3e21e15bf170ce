/*
 * Runs the wizard's last step: it reads the framework, the chosen files and the agent settings
 * that earlier steps left in eGPanel's static fields, picks a FileModifier for each file by name,
 * applies each one, and reports the outcome in a single dialog. For a non-Android framework, the
 * app root directory goes through the same dispatch first, where being a directory selects
 * NPMInstaller. Each modifier runs on its own, so a failure only moves that name to the failed
 * list.
 */
package com.quadezo.android.studio.plugin.listeners;

import com.quadezo.android.studio.plugin.framework.FrameworkBuilder;
import com.quadezo.android.studio.plugin.logger.eGPluginLogger;
import com.quadezo.android.studio.plugin.modifiers.AndroidManifestXMLModifier;
import com.quadezo.android.studio.plugin.modifiers.FileModifier;
import com.quadezo.android.studio.plugin.modifiers.GradleFileModifier;
import com.quadezo.android.studio.plugin.modifiers.HTMLModifier;
import com.quadezo.android.studio.plugin.modifiers.JSONFileModifier;
import com.quadezo.android.studio.plugin.modifiers.JavaFileModifier;
import com.quadezo.android.studio.plugin.modifiers.NPMInstaller;
import com.quadezo.android.studio.plugin.modifiers.PropertiesFileModifier;
import com.quadezo.android.studio.plugin.ui.FinishWizardPanel;
import com.quadezo.android.studio.plugin.ui.eGPanel;
import com.quadezo.android.studio.plugin.utils.Constants;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Apply Changes: changes the files chosen on the wizard's steps.
 */
public class ApplyChangesAction implements ActionListener {

    /**
     * Name shown in the dialog for the app-root step; the tests match the dialog's message against
     * it.
     */
    public static final String AGENT_INSTALL = "agent install";

    /**
     * Supplies the dialog's parent frame and the IDE project whose base path decides which
     * build.gradle is the root one.
     */
    private FinishWizardPanel panel;

    public ApplyChangesAction(FinishWizardPanel panel) {
        this.panel = panel;
    }

    /**
     * This API is performed on Apply Changes click event. A hybrid app first gets the agent
     * installed in its root; then each chosen file, relative to that root, is changed. A failure
     * is logged and the others still run.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Selected files are relative paths resolved against this root, e.g. "app/build.gradle"
        // under /work/MyApp gives /work/MyApp/app/build.gradle.
        File appRoot = FrameworkBuilder.getFramework(eGPanel.framework).getProjectBasePath();
        List<String> changed = new ArrayList<>();
        List<String> failed = new ArrayList<>();
        // Android apps get no install step, so a run with nothing failing ends its message with an
        // empty failed list.
        if (!Constants.ANDROID.equalsIgnoreCase(eGPanel.framework)) {
            apply(appRoot, AGENT_INSTALL, changed, failed);
        }
        for (String selected : eGPanel.selectedFiles) {
            apply(new File(appRoot, selected), selected, changed, failed);
        }
        // Both lists are always printed, and any failure switches the dialog to the error icon;
        // with nothing failed the text ends in "):\n".
        JOptionPane.showMessageDialog(panel.getFrame(),
                "Changed:\n" + String.join("\n", changed) + "\n\nFailed (see " + eGPluginLogger.LOG_FILE + "):\n" + String.join("\n", failed),
                "Apply Changes", failed.isEmpty() ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.ERROR_MESSAGE);
    }

    private void apply(File file, String name, List<String> changed, List<String> failed) {
        try {
            getModifier(file).modifyFile();
            changed.add(name);
        } catch (Exception e) {
            eGPluginLogger.error(name + ": " + e.getMessage(), e);
            failed.add(name);
        }
    }

    /**
     * The modifier that the file's name calls for; the app root itself gets the agent installer.
     */
    private FileModifier getModifier(File file) {
        String name = file.getName();
        String path = file.getPath();
        // This is tested before the name checks, so the app root always gets the installer
        // whatever its folder is called.
        if (file.isDirectory()) {
            return new NPMInstaller(path, eGPanel.framework);
        } else if (name.equals("AndroidManifest.xml")) {
            return new AndroidManifestXMLModifier(path, true);
        } else if (name.endsWith(".java")) {
            return new JavaFileModifier(path, eGPanel.collectorURL, eGPanel.apptoken, String.valueOf(eGPanel.isSSL), String.valueOf(eGPanel.logLevel));
        } else if (name.equals("build.gradle")) {
            // The root build.gradle is the one whose folder is the open project's base path; this
            // flag selects root or module changes.
            return new GradleFileModifier(path, file.getParentFile().equals(new File(panel.getFrame().getProject().getBasePath())));
        } else if (name.equals("gradle.properties")) {
            return new PropertiesFileModifier(path);
        } else if (name.endsWith(".html") || name.endsWith(".htm")) {
            return new HTMLModifier(path, eGPanel.apptoken, eGPanel.collectorURL + Constants.SERVLET_PATH, "false");
        } else if (name.endsWith(".json")) {
            return new JSONFileModifier(path);
        }
        // An unmatched name ends up in the failed list through the same catch as a failed change.
        throw new IllegalArgumentException("No change is made to " + name);
    }
}
