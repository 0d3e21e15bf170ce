/*
 * Top-level wizard window that holds the IDE project and the module chosen during the steps. It
 * stacks step panels as cards on its content pane, all sharing one CardLayout that each panel
 * receives with this frame.
 */
package com.quadezo.android.studio.plugin.ui;

import com.quadezo.android.studio.plugin.logger.eGPluginLogger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import java.awt.CardLayout;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class eGWizardFrame extends JFrame {

    private JPanel contentPane;
    private  Project project;
    private Module selectedModule;

    /**
     * Creates the frame.
     */

    public eGWizardFrame(Project project) {
        this.project=project;

            setTitle("eG Mobile Agent Installation Wizard");

            try {
                // getResource gives null when the image is missing and ImageIcon then throws, so a
                // missing logo is only logged and the default icon stays.
                ImageIcon icon = new ImageIcon(getClass().getResource("/eGLogoBig.png"));
                setIconImage(icon.getImage());
            } catch (Exception e) {
                eGPluginLogger.error(e.getMessage(), e);
            }


            // Closing disposes only this window; the IDE keeps running.
            setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            // setSize below replaces this 550 by 300 size, and setLocationByPlatform lets the
            // platform choose the position.
            setBounds(100, 100, 550, 300);
            contentPane = new JPanel();
            contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
            setContentPane(contentPane);
            CardLayout layout = new CardLayout(0, 0);
            contentPane.setLayout(layout);

            // The wizard starts on the framework step; each Next adds the step after it.
            ChooseAppFrameworkPanel frameworkPanel = new ChooseAppFrameworkPanel(this, layout);
            contentPane.add(frameworkPanel);

            setSize(500, 400);
            setLocationByPlatform(true);


    }

    public Project getProject() {
        return project;
    }

    public Module getSelectedModule() {
        return selectedModule;
    }

    public void setSelectedModule(Module selectedModule) {
        this.selectedModule = selectedModule;
    }
}
