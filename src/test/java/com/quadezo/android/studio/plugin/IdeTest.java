/*
 * Tests that load the plug-in through StandInIde and check its entry points. The Tools menu action
 * opens the wizard on Step 1, and the tool window's toggle shows Step 1 without any new window.
 * Settings saved with saveState come back when the IDE reopens on the same config folder, and the
 * update notice prints only on the first open.
 */
package com.quadezo.android.studio.plugin;

import static org.junit.jupiter.api.Assertions.*;

import com.quadezo.android.studio.plugin.ui.AgentConfigPanel;
import com.quadezo.android.studio.plugin.ui.ChooseAppFrameworkPanel;
import com.quadezo.android.studio.plugin.ui.eGWizardFrame;

import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import org.junit.jupiter.api.Test;

import standin.StandInIde;

/**
 * The plug-in as the IDE loads it from plugin.xml: Tools menu, tool window, saved settings, notice.
 */
class IdeTest extends WizardDriver {

    @Test
    void toolsMenuOpensTheWizardOnStep1() throws Exception {
        eGWizardFrame wizard = openWizard(openIde(android(dir.resolve("MyApp")), dir.resolve("config")));
        assertTrue(wizard.isShowing());
        assertInstanceOf(ChooseAppFrameworkPanel.class, step(wizard.getContentPane()));
    }

    @Test
    void toolWindowShowsStep1AndOpensNoOtherWindow() throws Exception {
        JFrame ide = openIde(android(dir.resolve("MyApp")), dir.resolve("config"));
        // Windows are counted before the click so the comparison holds whatever windows earlier
        // tests left showing.
        long shown = Arrays.stream(Window.getWindows()).filter(Window::isShowing).count();
        // The first toggle button in the IDE frame opens the tool window.
        onEdt(find(ide.getContentPane(), JToggleButton.class).get(0)::doClick);
        assertTrue(find(ide.getContentPane(), ChooseAppFrameworkPanel.class).get(0).isShowing());
        assertEquals(shown, Arrays.stream(Window.getWindows()).filter(Window::isShowing).count());
    }

    @Test
    void settingsAreRememberedAfterARestart() throws Exception {
        Path project = android(dir.resolve("MyApp"));
        Container cards = openWizard(openIde(project, dir.resolve("config"))).getContentPane();
        chooseFramework(cards, "Capacitor");
        configureAgent(cards, "token-1", "http://127.0.0.1:1", 4);
        // openIde set idea.config.path to this config folder, and the second openIde below reuses
        // it, so the saved state can be read back.
        StandInIde.saveState();

        Container again = openWizard(openIde(project, dir.resolve("config"))).getContentPane();
        assertEquals("Capacitor", find(step(again), JComboBox.class).get(0).getSelectedItem());
        click(again, "Next");
        AgentConfigPanel step2 = (AgentConfigPanel) step(again);
        assertEquals("token-1", find(step2, JTextField.class).get(0).getText());
        assertEquals("http://127.0.0.1:1", find(step2, JTextField.class).get(1).getText());
        assertTrue(find(step2, JCheckBox.class).get(0).isSelected());
        // The log-level combo holds Integer items, so 4 is compared as an Integer.
        assertEquals(4, find(step2, JComboBox.class).get(0).getSelectedItem());
    }

    @Test
    void pluginUpdatedNoticeShowsOnceForANewVersion() throws Exception {
        Path project = android(dir.resolve("MyApp"));
        // System.out is swapped for each open and restored in finally, so a failing open does not
        // leave the console redirected.
        PrintStream console = System.out;
        ByteArrayOutputStream first = new ByteArrayOutputStream();
        ByteArrayOutputStream second = new ByteArrayOutputStream();
        try {
            System.setOut(new PrintStream(first, true));
            openIde(project, dir.resolve("config"));
            // The second open follows a saveState and is expected to print no notice.
            StandInIde.saveState();
            System.setOut(new PrintStream(second, true));
            openIde(project, dir.resolve("config"));
        } finally {
            System.setOut(console);
        }
        assertTrue(first.toString().contains("Plugin updated: Welcome to the new version"));
        assertFalse(second.toString().contains("Plugin updated"));
    }
}
