/*
 * Second wizard step: it collects the app token, collector URL, SSL flag and log level, and init
 * prefills each one from the shared eGComponent. On Next, isValidationSuccessful copies the inputs
 * into inherited panel fields and into eGComponent, then asks Utils.getInstrumentationStatus about
 * the collector URL. Only a true answer adds a new ApplicattionModuleSelectionPanel to the frame's
 * content pane. init must run before nextAction or isValidationSuccessful, because both read the
 * fields init creates.
 */
package com.quadezo.android.studio.plugin.ui;

import com.quadezo.android.studio.plugin.component.eGComponent;
import com.quadezo.android.studio.plugin.listeners.WizardFinishAction;
import com.quadezo.android.studio.plugin.listeners.WizardNextAction;
import com.quadezo.android.studio.plugin.logger.eGPluginLogger;
import com.quadezo.android.studio.plugin.utils.Utils;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.ui.ComboBox;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * This class has the UI of agent configuration details panel
 *
 *
 */
public class AgentConfigPanel extends eGPanel {

	private JTextField appTokenTextField;
	private JTextField collectorURLTextField;
	private JLabel lblCollectorURL;
	private JCheckBox sslCheckBox;
	
	/**
	 * Raw JComboBox holding the Integer levels from getLogLevels; the choice is read back through
	 * toString and parsed.
	 */
	private JComboBox logLevelCB;
	
	public AgentConfigPanel(eGWizardFrame frame, CardLayout card) {
		super(frame, card);
		
	}

	/**
	 * Fixed choices 1 to 6, all plain integers, so parsing a chosen item in isValidationSuccessful
	 * cannot fail.
	 */
	private Integer[] getLogLevels(){

		return new Integer[]{1,2,3,4,5,6};
	}
	/**
	 * This API is performed on Next action click event
	 */
	public void nextAction() {
		
		if (!isValidationSuccessful()) {
			// The collector URL label turns red on every failure, including an empty app token and
			// a status check that returns false or throws.
			lblCollectorURL.setForeground(Color.RED);
			return;
		} else{
			// A fresh module panel is built on each successful Next, so repeated clicks add
			// another card each time.
			ApplicattionModuleSelectionPanel moduleSelectionPanel = new ApplicattionModuleSelectionPanel(frame, layout);
			contentPane.add(moduleSelectionPanel);
		}
		// Clears the red colour left by an earlier failed attempt.
		lblCollectorURL.setForeground(Color.black);

	}

	/**
	 * This API is performed to validate input fields
	 */
	public boolean isValidationSuccessful() {
		
		
		if(appTokenTextField.getText().length()==0 || collectorURLTextField.getText().length()==0 ){
			
			return false;
			
		} 
		// Values go into the inherited fields and eGComponent before the status check, so they are
		// kept even when that check returns false.
		collectorURL = collectorURLTextField.getText();
		apptoken = appTokenTextField.getText();
		isSSL = sslCheckBox.isSelected();
		logLevel = Integer.parseInt(logLevelCB.getSelectedItem().toString());
		
		eGComponent component = ApplicationManager.getApplication().getComponent(eGComponent.class);
		component.setAppKey(apptoken);
		component.setCollectorURL(collectorURL);
		component.setSSL(isSSL);
		component.setLogLevel(logLevel);
		try{
		  // This result alone decides whether the step passes; any exception is logged and treated
		  // as a failure.
		  return Utils.getInstrumentationStatus(collectorURL);
		}catch(Exception e){
			eGPluginLogger.error(e.getMessage(), e);
			return false;
		}
		
		
	}

	/**
	 * This API is performed as initializing  method
	 */
	
	public void init() {
		setLayout(new GridBagLayout());
		 
		// GridBagLayout copies the constraints on each add, so one object is reused and only the
		// changed fields are set per cell. Row 1 is never used and takes no height.
		GridBagConstraints c = new GridBagConstraints();
		c.gridx=0;
		c.gridy=0;
		c.anchor = GridBagConstraints.EAST;
		
		// label to display text in the container
		c.weightx=1;
		c.weighty=1;
		JLabel lblAppToken = new JLabel("App Token: ");
		lblAppToken.setHorizontalAlignment(SwingConstants.LEFT);
		add(lblAppToken, c);
		
		eGComponent component = ApplicationManager.getApplication().getComponent(eGComponent.class);
		
		c.gridx=1;
		c.gridy=0;
		// The text field spans four columns to sit beside its label, and gridwidth is set back to
		// 1 before the next cell.
		c.gridwidth = 4;
		c.fill = GridBagConstraints.HORIZONTAL;
		appTokenTextField = new JTextField();
		appTokenTextField.setText(component.getAppKey());
		appTokenTextField.setHorizontalAlignment(SwingConstants.LEFT);
		add(appTokenTextField, c);
		appTokenTextField.setColumns(50);
		
		c.gridx=0;
		c.gridy=2;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.NONE;
		lblCollectorURL = new JLabel("Collector URL: ");
		add(lblCollectorURL, c);
		
		
		c.gridx=1;
		c.gridy=2;
		c.gridwidth=4;
		c.fill = GridBagConstraints.HORIZONTAL;
		collectorURLTextField = new JTextField();
		collectorURLTextField.setText(component.getCollectorURL());
		add(collectorURLTextField, c);
		collectorURLTextField.setColumns(50);
		
		sslCheckBox = new JCheckBox();
		sslCheckBox.setSelected(component.isSSL());
		sslCheckBox.setText("Use SSL");
		c.gridx=0;
		c.gridy=3;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.NONE;
		add(sslCheckBox, c);
		
		
		JLabel logLbl = new JLabel("Log Level:");
		c.gridx=1;
		c.gridy=3;
		c.gridwidth=1;
		c.fill = GridBagConstraints.NONE;
		add(logLbl,c);
		DefaultComboBoxModel<Integer> model = new DefaultComboBoxModel<>(getLogLevels());
		logLevelCB = new ComboBox(model);
		// Because the combo is not editable, a non-null stored level outside 1 to 6 is ignored and
		// the model's first entry, 1, stays selected.
		logLevelCB.setSelectedItem(component.getLogLevel());
		c.gridx=2;
		c.gridy=3;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.NONE;
		add(logLevelCB,c);
		
		
		
		// adding the buttons
		
		c.gridx=1;
		c.gridy=4;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.NONE;
		JButton btnNext = new JButton("Next");
		btnNext.addActionListener(new WizardNextAction(this, layout));
		add(btnNext, c);
		
		
		c.gridx=3;
		c.gridy=4;
		c.fill = GridBagConstraints.NONE;
		JButton btnCancel = new JButton("Cancel");
		btnCancel.addActionListener( new WizardFinishAction(frame));
		add(btnCancel, c);

		setToolTipText("Step 2: Agent Configuration");
		
		
	}
}
