/*
 * First wizard step: the user picks an application framework from Constants.FRAME_WORKS,
 * preselected from eGComponent. On a valid Next, a new AgentConfigPanel is added to the content
 * pane and the choice is stored in the inherited framework field and in eGComponent.
 * projectBasePath is then derived from the project's base path according to the framework.
 */
package com.quadezo.android.studio.plugin.ui;

import com.quadezo.android.studio.plugin.component.eGComponent;
import com.quadezo.android.studio.plugin.listeners.WizardFinishAction;
import com.quadezo.android.studio.plugin.listeners.WizardNextAction;
import com.quadezo.android.studio.plugin.utils.Constants;
import com.intellij.openapi.application.ApplicationManager;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * This JPanel class has GUI details of framework selection page
 *
 *
 */
public class ChooseAppFrameworkPanel extends eGPanel {

	private JComboBox<String> frameworksCB;
	private JLabel label;

	public ChooseAppFrameworkPanel(eGWizardFrame frame ,CardLayout card){
		super(frame,card);
	}
	
	/**
	 * This API is performed on NextAction click event, nextPanel is AgentConfigPanel
	 */
	
	public void nextAction() {
		
		// Fails when init has not run or nothing is selected; in that case only the label turns
		// red.
		if(!isValidationSuccessful()){
			
			label.setForeground(Color.RED);
			return;
		} else{

			AgentConfigPanel agentConfigPanel = new AgentConfigPanel(frame,layout);
			
			contentPane.add(agentConfigPanel);
		}
		label.setForeground(Color.black);
		framework = frameworksCB.getSelectedItem().toString();
		// Cordova moves two folders up, Capacitor and React move one, and any other framework
		// keeps the base path, all compared ignoring case. For a base path
		// /w/app/platforms/android, Cordova gives /w/app and Capacitor gives /w/app/platforms.
		if(Constants.CORDOVA.equalsIgnoreCase(framework))
			projectBasePath = new File(frame.getProject().getBasePath()).getParentFile().getParentFile();
		else if(Constants.CAPACITOR.equalsIgnoreCase(framework) || Constants.REACT.equalsIgnoreCase(framework)){
			projectBasePath = new File(frame.getProject().getBasePath()).getParentFile();
		}else{
			projectBasePath = new File(frame.getProject().getBasePath());
		}
		eGComponent component = ApplicationManager.getApplication().getComponent(eGComponent.class);
		// Remembered, so Step 1 preselects it the next time.
		component.setFramework(framework);
		
	}

	/**
	 * This API is performed validation of the user inputs
	 */
	
	public boolean isValidationSuccessful() {

		// The null check on the combo covers a call made before init.
		return !(frameworksCB==null || frameworksCB.getSelectedItem()== null);
	
	}
	
	
	/**
	 * This API is performed initializing the GUI
	 */
	public void init() {
		
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx=0;
		c.gridy=0;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;
		c.weightx=1;
		c.weighty=1;
		
		label = new JLabel("Choose your application framework: ");
		add(label,c);
		eGComponent component = ApplicationManager.getApplication().getComponent(eGComponent.class);

		frameworksCB = new JComboBox<>(Constants.FRAME_WORKS);
		// A null stored framework clears the selection, so Next is refused until the user picks
		// one; a non-null value not in the list leaves the first entry selected.
		frameworksCB.setSelectedItem(component.getFramework());
		c.gridx = 1;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = 2; 
		add(frameworksCB,c);
		label.setLabelFor(frameworksCB);
	
	
		// adding button for  next, exit 
		// Next button
		JButton btnNext = new JButton("Next");
		btnNext.addActionListener(new WizardNextAction(this,layout));
	
		c.gridx=1;
		c.gridy=2;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.NONE;
		add(btnNext,c);
			
		// Exit button
		c.fill = GridBagConstraints.NONE;
		JButton btnQuit = new JButton("Quit");
		btnQuit.addActionListener( new WizardFinishAction(frame));
	
		c.gridx= 2;
		c.gridy =2;
		add(btnQuit,c);
		setToolTipText("Step 1: Choose Application Framework");
	}

	
}
