/*
 * Disposes the wizard frame it was built with, which closes that window; nothing is saved or
 * checked first.
 */
package com.quadezo.android.studio.plugin.listeners;

import com.quadezo.android.studio.plugin.ui.eGWizardFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancel, Quit and Exit: closes the wizard.
 */
public class WizardFinishAction implements ActionListener {

    private eGWizardFrame frame;

    public WizardFinishAction(eGWizardFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.dispose();
    }
}
