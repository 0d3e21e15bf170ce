package com.quadezo.android.studio.plugin.listeners;

import com.quadezo.android.studio.plugin.ui.FinishWizardPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Apply Changes: changes the files chosen on the wizard's steps.
 */
public class ApplyChangesAction implements ActionListener {

    private FinishWizardPanel panel;

    public ApplyChangesAction(FinishWizardPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }
}
