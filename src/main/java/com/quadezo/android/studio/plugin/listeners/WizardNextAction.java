/*
 * Moves a CardLayout wizard forward: the current panel's nextAction decides whether to append the
 * next card, and the layout advances only if a card now follows.
 */
package com.quadezo.android.studio.plugin.listeners;

import com.quadezo.android.studio.plugin.ui.eGPanel;

import java.awt.CardLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

/**
 * Next: the panel adds the step after it when its inputs are valid, and that step is shown.
 */
public class WizardNextAction implements ActionListener {

    private eGPanel panel;
    private CardLayout layout;

    public WizardNextAction(eGPanel panel, CardLayout layout) {
        this.panel = panel;
        this.layout = layout;
    }

    /**
     * This API is performed on Next click event. Steps after this one, left from an earlier Next,
     * are dropped first so that the step shown is built anew.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        Container cards = panel.getParent();
        // This is the step's position among the cards; e.g. index 1 on Step 2 means the cards from
        // 2 onward are removed.
        int index = Arrays.asList(cards.getComponents()).indexOf(panel);
        while (cards.getComponentCount() > index + 1) {
            cards.remove(index + 1);
        }
        panel.nextAction();
        // If nextAction added nothing, for instance because inputs were invalid, the current step
        // stays shown.
        if (cards.getComponentCount() > index + 1) {
            layout.next(cards);
        }
    }
}
