package com.quadezo.android.studio.plugin.actions;

import com.quadezo.android.studio.plugin.ui.eGWizardFrame;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;

import javax.swing.JPanel;

/**
 * Initialize egap plugin frame
 */
public class eGToolWindow {
    /**
     * Container
     */
    private JPanel panel;

    /**
     * Constructor : with Project & Tool window
     *
     * @param project    - Target project
     * @param toolWindow - Project's tool window
     */
    public eGToolWindow(Project project, ToolWindow toolWindow) {
        eGWizardFrame frame = new eGWizardFrame(project);
        // Only the wizard's content pane is embedded in the tool window; the frame itself is never
        // shown. The cast requires that pane to be a JPanel.
        panel = (JPanel) frame.getContentPane();
    }

    /**
     * @return panel
     */
    public JPanel getContent() {
        return panel;
    }
}
