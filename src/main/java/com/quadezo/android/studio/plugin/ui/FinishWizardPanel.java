/*
 * Last wizard step: it offers Apply Changes, handled by ApplyChangesAction with this panel,
 * together with Prev and Exit buttons.
 */
package com.quadezo.android.studio.plugin.ui;

import com.quadezo.android.studio.plugin.listeners.ApplyChangesAction;
import com.quadezo.android.studio.plugin.listeners.WizardFinishAction;
import com.quadezo.android.studio.plugin.listeners.WizardPrevAction;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * This JPanel class contain UI details for Finish wizard panel
 *
 *
 */
public class FinishWizardPanel extends eGPanel {
	
	public FinishWizardPanel(eGWizardFrame frame, CardLayout card) {
		super(frame, card);
	}

	/**
	 * No step follows this one, so Next does nothing here.
	 */
	public void nextAction() {
		
	}
 
	public boolean isValidationSuccessful() {
		
		// Always false; this panel adds no Next button of its own.
		return false;
	}

	/**
	 * This API is performed to initialize UI Components
	 */
	public void init() {
		// Refreshes the inherited content pane from the frame; the cast requires that content pane
		// to be a JPanel.
		contentPane = (JPanel) frame.getContentPane();
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx=0;
		c.gridy=0;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;
		c.weightx=1;
		c.weighty=1;
		JButton btnApplyChanges = new JButton("Apply Changes");
		add(btnApplyChanges,c);
		// ApplyChangesAction is given this panel rather than the frame.
		btnApplyChanges.addActionListener( new ApplyChangesAction(this));

		JButton btnPrev = new JButton("Prev");
		btnPrev.addActionListener(new WizardPrevAction(this, layout));
		c.gridx = 1;
		c.gridy = 0; 
		c.anchor = GridBagConstraints.CENTER;
		add(btnPrev,c);
		
		JButton btnExit = new JButton("Exit");
		c.gridx=2;
		c.gridy=0;
		c.anchor = GridBagConstraints.WEST;
		add(btnExit,c);
		// WizardFinishAction gets the frame, as the Quit and Cancel buttons do on the earlier
		// steps.
		btnExit.addActionListener(new WizardFinishAction(frame));
		setToolTipText("Step 5: Apply Changes and Finish");
	}

}
