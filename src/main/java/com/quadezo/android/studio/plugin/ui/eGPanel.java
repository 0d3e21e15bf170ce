/*
 * Base class for wizard step panels. It keeps the owning frame, that frame's content pane and the
 * shared CardLayout, then calls the subclass's init() to build the panel. Public static fields
 * hold values that every step shares and that other classes read, such as the project base path
 * and app module used by FrameworkFiles.
 */
package com.quadezo.android.studio.plugin.ui;

import com.quadezo.android.studio.plugin.utils.Constants;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public abstract class eGPanel extends JPanel {

	protected eGWizardFrame frame;
	protected JPanel contentPane;
	protected CardLayout layout;
	public static String framework = Constants.ANDROID;
	public static String appModule;
	public static String apptoken;
	public static String collectorURL;
	public static boolean isSSL;
	public static int logLevel = 1;
	public static File projectBasePath;
	/**
	 * Set by FrameworkFiles.getCapacitorFiles: false when an angular.json is found, true
	 * otherwise.
	 */
	public static boolean isCapacitorReact;
	public static List<String> selectedFiles = new ArrayList<>();

	public eGPanel(eGWizardFrame frame,CardLayout card){
		this.frame=frame;
		contentPane= (JPanel)this.frame.getContentPane();
		layout=card;
		// This changes a global look-and-feel default, so titled borders created anywhere
		// afterwards use black titles.
		UIManager.getDefaults().put("TitledBorder.titleColor", Color.black);
		// init() runs before the subclass's field initializers and constructor body, so subclass
		// fields are still unset inside it.
		init();
	}

	@Override
	public void setToolTipText(String text) {
		// Each call replaces the border with a new bold titled one, so the tooltip text also
		// serves as the panel heading.
		Border lowerEtched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		TitledBorder title = BorderFactory.createTitledBorder(lowerEtched, text);
		Font titleFont = UIManager.getFont("TitledBorder.font");
		title.setTitleFont(titleFont.deriveFont(Font.BOLD));
		setBorder(title);
		super.setToolTipText(text);
	}

	public abstract void nextAction();
	public abstract boolean isValidationSuccessful();
	public eGWizardFrame getFrame(){return  frame;}
	public abstract void init();

	@Override
	public String getToolTipText(MouseEvent e) {
		Border border = getBorder();
		if (border instanceof TitledBorder){
			TitledBorder tb = (TitledBorder) border;
			FontMetrics fm = getFontMetrics(tb.getTitleFont());
			// The hover area is the title width plus 20 pixels, one line high, from the top-left
			// corner; a title 100 pixels wide accepts x from 0 to 120.
			int titleWidth = fm.stringWidth(tb.getTitle()) + 20;
			Rectangle bounds = new Rectangle(0, 0, titleWidth, fm.getHeight());
			return bounds.contains(e.getPoint()) ? super.getToolTipText() : null;
		}
		return super.getToolTipText(e);
	}
}
