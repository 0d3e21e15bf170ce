/*
 * Goes back one card in the wizard's CardLayout; later cards stay in place until Next removes
 * them.
 */
package com.quadezo.android.studio.plugin.listeners;

import com.quadezo.android.studio.plugin.ui.eGPanel;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Prev: shows the step before the panel.
 */
public class WizardPrevAction implements ActionListener {

    private eGPanel panel;
    private CardLayout layout;

    public WizardPrevAction(eGPanel panel, CardLayout layout) {
        this.panel = panel;
        this.layout = layout;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // On the first card, CardLayout.previous wraps round to the last card.
        layout.previous(panel.getParent());
    }
}
