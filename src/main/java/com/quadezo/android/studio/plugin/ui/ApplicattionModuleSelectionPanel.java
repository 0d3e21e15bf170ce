/*
 * Third wizard step: the user picks one of the project's modules and may change the project root
 * folder shown. getModules filters and sorts the project's modules, and ModuleRenderer shows each
 * one by the short name from FrameworkFiles.getModuleName. init preselects the module whose short
 * name matches the one saved in eGComponent. On Next, the chosen module's short name goes to the
 * inherited appModule field and eGComponent, the module itself goes to the frame, and a new
 * ChooseFilesPanel is added to the content pane. The root folder picked here is kept in the
 * inherited projectBasePath, which Step 1 also sets.
 */
package com.quadezo.android.studio.plugin.ui;

import com.quadezo.android.studio.plugin.component.eGComponent;
import com.quadezo.android.studio.plugin.listeners.WizardFinishAction;
import com.quadezo.android.studio.plugin.listeners.WizardNextAction;
import com.quadezo.android.studio.plugin.listeners.WizardPrevAction;
import com.quadezo.android.studio.plugin.utils.FrameworkFiles;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.ui.ComboBox;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * This JPanel class has GUI details of application module panel
 *
 *
 */
public class ApplicattionModuleSelectionPanel extends eGPanel {

	/**
	 * Holds Module objects; the text shown for each comes from ModuleRenderer.
	 */
	private ComboBox<Module> comboBox;
	/**
	 * Shows the current root folder and is updated together with projectBasePath by the chooser
	 * button.
	 */
	private JLabel path;

	public ApplicattionModuleSelectionPanel(eGWizardFrame frame, CardLayout card) {
		super(frame,card);
		
	}

	/**
	 * This API is performed on Next Action click event , next panel class is ChooseFilesPanel
	 */
	public void nextAction() {
		
		// With no module selected, the click is ignored without any message or colour change.
		if(isValidationSuccessful()){
			// isValidationSuccessful is false while no module is chosen, so module is never null here.
			Module module = (Module)comboBox.getSelectedItem();
			System.out.println("ApplicattionModuleSelectionPanel nextAction module:getModuleFilePath::::"+module.getModuleFilePath());
			System.out.println("ApplicattionModuleSelectionPanel nextAction module:getModuleFile::::"+module.getModuleFile());
			System.out.println("ApplicattionModuleSelectionPanel nextAction module:getName::::"+module.getName());
			// The short name is derived from the project name and the module's full name, the same
			// form that getModules filters on and init matches against.
			appModule = FrameworkFiles.getModuleName(FrameworkFiles.getProjectName(frame.getProject()), module.getName());
			System.out.println("ApplicattionModuleSelectionPanel nextAction module:appModule::::"+appModule);
			// Set on the frame before the files panel is built, because ChooseFilesPanel.init
			// reads frame.getSelectedModule() to list the build files.
			frame.setSelectedModule(module);
			
			ChooseFilesPanel chooseFilesPanel = new ChooseFilesPanel(frame, layout); 
			
			contentPane.add(chooseFilesPanel);
			eGComponent component = ApplicationManager.getApplication().getComponent(eGComponent.class);
			// Saved so that a later init of this panel preselects the same module.
			component.setAppModule(appModule);
			
		}
		
		
	}

	/**
	 * This API is performed to validate inputs
	 */
	
	public boolean isValidationSuccessful() {
		// This logs the current selection, and is true only when a module is chosen.
		System.out.println("ApplicattionModuleSelectionPanel::isValidationSuccessful::comboBox.getSelectedItem():::"+comboBox.getSelectedItem());
		 return comboBox.getSelectedItem() != null;
	}

	/**
	 * This API is performed to initialize UI components
	 */
	
	public void init() {
		
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		// Row 0 holds the heading at column 1 and the chooser button at column 2; row 1 holds the
		// path label across four columns.
		c.gridx=1;
		c.gridy=0;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;
		c.weightx=1;
		c.weighty=1;
		
		c.fill = GridBagConstraints.NONE;
		c.weightx=1;
		c.weighty=1;
		JLabel pathLabel = new JLabel("Project root folder below:");
		pathLabel.setToolTipText("Application Root folder is selected below. If this is not your application root folder, choose the application root folder by clicking Choose button.");
		add(pathLabel, c);
		
		c.gridx=0;
		c.gridy=1;
		c.anchor = GridBagConstraints.CENTER;
		c.weightx=4;
		c.gridwidth = 4;
		c.fill = GridBagConstraints.NONE;
		// Shows projectBasePath when Step 1 or the chooser has set it, otherwise the project's own
		// base path; the tooltip repeats it so a long path can be read in full.
		path = new JLabel(projectBasePath == null ? frame.getProject().getBasePath():projectBasePath.getPath());
		path.setToolTipText(projectBasePath == null ? frame.getProject().getBasePath():projectBasePath.getPath());
		add(path, c);
		
		JButton chooseFile = new JButton(" To Change..");
		c.gridx=2;
		c.gridy=0;
		c.weightx=1;
		// gridwidth goes back to 1 so the button does not take the four-column span used for the
		// path label.
		c.gridwidth = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.EAST;
		add(chooseFile,c);
		
		chooseFile.addActionListener(new ActionListener() {
			
			
			public void actionPerformed(ActionEvent e) {
				
				// The dialog opens at the same folder the label shows.
				JFileChooser jfc = new JFileChooser(projectBasePath == null ? frame.getProject().getBasePath():projectBasePath.getPath());
				jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				int returnValue = jfc.showOpenDialog(frame);
				// Cancelling or closing the dialog leaves both the label and projectBasePath
				// unchanged.
				if (returnValue == JFileChooser.APPROVE_OPTION) {
					
					File selectedFile = jfc.getSelectedFile();
					path.setText(selectedFile.getAbsolutePath());
					projectBasePath = selectedFile.getAbsoluteFile();
				}
				
			}
		});
		
		
		
		c.gridx = 1;
		c.gridy = 2;
		c.anchor = GridBagConstraints.EAST;
		JLabel lblSelectApplicationModule = new JLabel("Select Application Module:");
		lblSelectApplicationModule.setHorizontalAlignment(SwingConstants.CENTER);
		add(lblSelectApplicationModule,c);
		
		
		// Built from the filtered, sorted array; DefaultComboBoxModel selects its first entry when
		// the array is not empty.
		DefaultComboBoxModel<Module> model = new DefaultComboBoxModel<>(getModules());
		
		comboBox = new ComboBox(model);
		eGComponent component = ApplicationManager.getApplication().getComponent(eGComponent.class);
		comboBox.setSelectedItem(component.getAppModule()); 
		// The stored value is a module's short name, so the module of that name is selected.
		for (int i = 0; i < model.getSize(); i++) {
			// The loop has no break, so if several modules share the saved short name, the last
			// one in sorted order stays selected; with no match, the model's first entry stays.
			if (FrameworkFiles.getModuleName(FrameworkFiles.getProjectName(frame.getProject()), model.getElementAt(i).getName()).equals(component.getAppModule())) {
				comboBox.setSelectedItem(model.getElementAt(i));
			}
		}
		comboBox.setRenderer(new ModuleRenderer());
		c.gridx = 2;
		c.gridy = 2;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.HORIZONTAL;
		add(comboBox,c);
		
		
		// adding the buttons
		JButton btnBack = new JButton("Prev");
		btnBack.setVerticalAlignment(SwingConstants.CENTER);
		btnBack.addActionListener(new WizardPrevAction(this, layout));
		c.gridx=1;
		c.gridy=4;
		c.gridwidth = 1;
		add(btnBack, c);
		
		JButton btnNext = new JButton("Next");
		btnNext.setVerticalAlignment(SwingConstants.CENTER);
		btnNext.addActionListener(new WizardNextAction(this, layout));
		c.gridx=2;
		c.gridy=4;
		add(btnNext, c);
		
		c.gridx=3;
		c.gridy=4;
		JButton btnCancel = new JButton("Cancel");
		btnCancel.addActionListener( new WizardFinishAction(frame));
		add(btnCancel, c);

		setToolTipText("Step 3: Choose Application Details");
		
	
		
		
	}

	private Module[] getModules(){
		// Starts from the project's module list as ModuleManager sorts it; the name sort below
		// replaces that order.
		Module[] modules = ModuleManager.getInstance(frame.getProject()).getSortedModules();
		List<Module> strList = new ArrayList<>();
		// The HashSet drops any module seen twice, and because its iteration order is undefined
		// the list is sorted afterwards.
		Set<Module> set = new HashSet<>();
		
		String projName = FrameworkFiles.getProjectName(frame.getProject());
		System.out.println("ApplicattionModuleSelectionPanel::getModules::frame.getProject().getName():"+frame.getProject().getName());
		System.out.println("ApplicattionModuleSelectionPanel::getModules::projName:"+projName);
		System.out.println("ApplicattionModuleSelectionPanel::getModules::modules.size:::"+modules.length);
		
		for(Module module:modules){
			if(module != null){
				String mod = FrameworkFiles.getModuleName(projName, module.getName());
				System.out.println("ApplicattionModuleSelectionPanel::getModules::Module:getName:"+module.getName());
				System.out.println("ApplicattionModuleSelectionPanel::getModules::mod:"+mod);
				System.out.println("ApplicattionModuleSelectionPanel::getModules::!mod.equalsIgnoreCase(projName):"+!(mod+".").equalsIgnoreCase(projName));
				System.out.println("ApplicattionModuleSelectionPanel::getModules::module.getModuleTypeName():"+module.getModuleTypeName());
				// A module is kept only when its short name is not blank after trimming and, with
				// a dot appended, differs from projName ignoring case. For example, with projName
				// "Demo.", a module whose short name is "demo" is left out.
				if(mod.trim().length() > 0 && !(mod+".").equalsIgnoreCase(projName))
					set.add(module);
			}
		}
		strList.addAll(set);
		Collections.sort(strList, new ModuleComparator());
		// toArray returns a new array of the filtered list's size, so no null slot is left over.
		return strList.toArray(new Module[0]);
	}
	
	class ModuleComparator implements Comparator<Module>{

		@Override
		public int compare(Module mod1, Module mod2) {
			// Orders by full module name with String.compareTo, which is case-sensitive: "Zeta"
			// sorts before "alpha" because uppercase letters have lower character codes.
			return mod1.getName().compareTo(mod2.getName());
		}
		
	}
	class ModuleRenderer extends BasicComboBoxRenderer {
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			// super sets the colours, font and a default text for the cell; only the text is
			// replaced below.
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			Module item = (Module)value;
			// The project name is looked up again for every cell painted.
			String projName = FrameworkFiles.getProjectName(frame.getProject());
			// A null entry, such as the empty selection, keeps the text set by super.
			if (item != null) {
				setText(FrameworkFiles.getModuleName(projName, item.getName()));
				
			}
			return this;
		}
	} 
}
