package com.quadezo.android.studio.plugin.ui;

import com.quadezo.android.studio.plugin.framework.AbstractFramework;
import com.quadezo.android.studio.plugin.framework.FrameworkBuilder;
import com.quadezo.android.studio.plugin.listeners.WizardFinishAction;
import com.quadezo.android.studio.plugin.listeners.WizardNextAction;
import com.quadezo.android.studio.plugin.listeners.WizardPrevAction;
import com.quadezo.android.studio.plugin.logger.eGPluginLogger;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * This JPanel class has GUI details of Integration files panel
 *
 *
 */
public class ChooseFilesPanel extends eGPanel {

	private List<JCheckBox> boxes;
	
	public ChooseFilesPanel(eGWizardFrame frame, CardLayout card) {
		super(frame, card);
	}

	/**
	 * This API is performed on next action click event and nextPanel is FinishWizardPanel
	 */
	public void nextAction() {
		
		// The selection is rebuilt from the checked boxes on every Next click.
		selectedFiles = new ArrayList<String>();
		
		for(JCheckBox box : boxes) {
			 
			if(box.isSelected()) {
				 
				selectedFiles.add(box.getText());
			}
		}
		if(!isValidationSuccessful()) {
			JOptionPane.showMessageDialog(frame, "Please select at-least one file to proceed.", "Choose Files", JOptionPane.ERROR_MESSAGE);
			return;
		} 
		FinishWizardPanel finishPanel = new FinishWizardPanel(frame,layout);
		contentPane.add(finishPanel);
	}

	/**
	 * This API is performed to validate inputs
	 */
	public boolean isValidationSuccessful() {
		
		// This relies on nextAction having filled selectedFiles first.
		return (selectedFiles.size() >0);
	}

	/**
	 * This API is performed to initialize UI components
	 */
	public void init() {
		
		boxes = new ArrayList<>();
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx=0;
		c.gridy=0;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx=1;
		c.weighty=1;
		JLabel lblApplyChangesTo = new JLabel("Apply Changes to the selected files");
		add(lblApplyChangesTo,c);
		
		List<String> filteredFiles = new ArrayList<String>();
		try{
			// Files come from the framework chosen on Step 1 for the module chosen on the previous
			// step. If this throws, the list stays empty and no checkboxes are shown.
			AbstractFramework framework =FrameworkBuilder.getFramework(eGPanel.framework);
			filteredFiles = framework.getBuildFiles(frame.getProject(), frame.getSelectedModule(), null);
		}catch(Exception e){
			eGPluginLogger.error(e.getMessage(),e);
		}
		
		 
		 // this panel would show the checkboxes
		 
		JPanel panel = new JPanel();
		GridBagConstraints c1 = new GridBagConstraints();
		c1.gridx = 0;
		c1.gridy = 0;
		c1.fill = GridBagConstraints.BOTH;
		panel.setLayout(new GridBagLayout());
		boxes.clear();
		for(String file:filteredFiles) {
		  
			// Each checkbox goes below the previous one.
			c1.gridy=GridBagConstraints.RELATIVE;
			// .ts and .js files are shown unchecked and disabled, so they can never be selected.
			// All other files start checked.
			boolean isDisabled = file.endsWith(".ts") || file.endsWith(".js");
			JCheckBox chckbxFile = new JCheckBox(file,!isDisabled);
			chckbxFile.setEnabled(!isDisabled);
			panel.add(chckbxFile,c1);
			boxes.add(chckbxFile);
    		
		}
		
		// Making the checkboxes scrollable
		JScrollPane scrollPane = new JScrollPane(panel);
		// There is no horizontal scrolling, so long paths can be clipped. The vertical bar is
		// always shown.
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		
		c.gridx=0;
		c.gridy=2;
		c.gridwidth = 5;
		// The list spans columns 0 to 4 and rows 2 to 8. This leaves row 10 for the buttons.
		c.gridheight = 7;
		c.fill = GridBagConstraints.BOTH;
		add(scrollPane,c);
		
		// adding the buttons
				
		c.gridx=1;
		c.gridy=10;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;
		JButton btnPrev = new JButton("Prev");
		btnPrev.addActionListener(new WizardPrevAction(this, layout));
		c.gridx=2;
		c.gridy=10; 
		c.anchor = GridBagConstraints.EAST;
		add(btnPrev,c);
		
		JButton btnNext = new JButton("Next");
		btnNext.addActionListener(new WizardNextAction(this, layout));
		c.gridx = 3;
		c.gridy = 10;
		add(btnNext,c);
		
		
		JButton btnQuit = new JButton("Quit");
		btnQuit.addActionListener( new WizardFinishAction(frame));
		c.gridx = 4;
		c.gridy = 10;
		add(btnQuit,c);
		
		setToolTipText("Step 4: Choose Files to Modify");
		
	}

}
