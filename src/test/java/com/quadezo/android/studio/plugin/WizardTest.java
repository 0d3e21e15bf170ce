/*
 * Drives the plug-in's setup wizard end to end and checks, per framework, which step the wizard
 * stays on or moves to and what each step lists. Each test builds an app folder under dir, opens
 * an IDE window and the wizard on it through helpers inherited from WizardDriver, then clicks
 * through the steps held as cards in the wizard's content pane, reading the current one with
 * step(cards). Steps that contact the collector use collectorURL, which the assertions rely on to
 * accept a good token, or a CollectorStandIn server started on loopback. Log checks read
 * eGPluginLogger.LOG_FILE under whichever folder the logger is pointed at.
 */
package com.quadezo.android.studio.plugin;

import static org.junit.jupiter.api.Assertions.*;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.ui.ComboBox;
import com.quadezo.android.studio.plugin.logger.eGPluginLogger;
import com.quadezo.android.studio.plugin.ui.AgentConfigPanel;
import com.quadezo.android.studio.plugin.ui.ApplicattionModuleSelectionPanel;
import com.quadezo.android.studio.plugin.ui.ChooseFilesPanel;
import com.quadezo.android.studio.plugin.ui.eGPanel;
import com.quadezo.android.studio.plugin.ui.eGWizardFrame;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.WindowEvent;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.WindowConstants;

import org.junit.jupiter.api.Test;

import standin.CollectorStandIn;

/**
 * The wizard's steps and their checks, for each framework.
 */
class WizardTest extends WizardDriver {

    /**
     * Step 2 must hold through three failures before it lets the user on: a collector that answers
     * instrumentation off, a port where that server no longer runs, and an empty token with a good
     * collector; only a token plus collectorURL reaches module selection.
     */
    @Test
    void step2GoesOnOnlyWhenTheCollectorAnswersThatInstrumentationIsOn() throws Exception {
        Path project = android(dir.resolve("MyApp"));
        Container cards = openWizard(openIde(project, dir.resolve("config"))).getContentPane();
        chooseFramework(cards, "Android");
        // The step's second label is kept across tries so its colour can be read after each one:
        // red after the refused answer, black once the step is passed.
        JLabel urlLabel = find(step(cards), JLabel.class).get(1);
        // Port 0 lets the system pick a free port, and false makes the server report
        // instrumentation off.
        HttpServer refusing = CollectorStandIn.start(0, false);
        configureAgent(cards, "app-token", "http://127.0.0.1:" + refusing.getAddress().getPort());
        assertInstanceOf(AgentConfigPanel.class, step(cards));
        assertEquals(Color.RED, urlLabel.getForeground());
        // The URL reuses the stopped server's port, so nothing from this test answers there and
        // the try must fail with a ConnectException written to the project's log.
        refusing.stop(0);
        configureAgent(cards, "app-token", "http://127.0.0.1:" + refusing.getAddress().getPort());
        assertInstanceOf(AgentConfigPanel.class, step(cards));
        assertTrue(read(project.resolve(eGPluginLogger.LOG_FILE)).contains("java.net.ConnectException"));
        // An empty token keeps the wizard on step 2 even though this collector would accept it.
        configureAgent(cards, "", collectorURL);
        assertInstanceOf(AgentConfigPanel.class, step(cards));

        configureAgent(cards, "app-token", collectorURL);
        assertInstanceOf(ApplicattionModuleSelectionPanel.class, step(cards));
        assertEquals(Color.BLACK, urlLabel.getForeground());
    }

    /**
     * Navigation rules: Next on step 3 does nothing until a module is chosen, Prev then Next
     * builds a new step 3 while the pane still holds three cards, and both Cancel and the window's
     * close event dispose only the wizard, leaving the IDE frame showing.
     */
    @Test
    void prevNextCancelAndCloseNavigateAndLeaveTheIdeRunning() throws Exception {
        Path project = android(dir.resolve("My App"));
        write(project.resolve("settings.gradle"), "include ':app', ':My_App'\n"); // named as the project: left out like the root
        JFrame ide = openIde(project, dir.resolve("config"));
        eGWizardFrame wizard = openWizard(ide);
        Container cards = wizard.getContentPane();
        chooseFramework(cards, "Android");
        configureAgent(cards, "app-token", collectorURL);
        eGPanel step3 = step(cards);
        ComboBox<?> modules = find(step3, ComboBox.class).get(0);
        // With the folder "My App" and this settings.gradle, the module list is My_App (the root),
        // My_App.app and My_App.My_App; only My_App.app may reach the combo box.
        assertEquals(1, modules.getItemCount());
        assertEquals("My_App.app", ((Module) modules.getItemAt(0)).getName());
        click(cards, "Next"); // no module chosen yet
        assertSame(step3, step(cards));
        click(cards, "Prev");
        assertInstanceOf(AgentConfigPanel.class, step(cards));
        click(cards, "Next");
        assertInstanceOf(ApplicattionModuleSelectionPanel.class, step(cards));
        // The old step 3 is replaced rather than stacked, since the card count stays at three
        // after going back and forward.
        assertNotSame(step3, step(cards));
        assertEquals(3, cards.getComponentCount());
        click(cards, "Cancel");
        assertFalse(wizard.isDisplayable());

        // A second wizard from the same IDE frame checks the close path: DISPOSE_ON_CLOSE plus a
        // WINDOW_CLOSING event must dispose it without closing the IDE.
        eGWizardFrame closed = openWizard(ide);
        assertEquals(WindowConstants.DISPOSE_ON_CLOSE, closed.getDefaultCloseOperation());
        onEdt(() -> closed.dispatchEvent(new WindowEvent(closed, WindowEvent.WINDOW_CLOSING)));
        assertFalse(closed.isDisplayable());
        assertTrue(ide.isShowing());
    }

    /**
     * A plain Android project lists the manifest, the launcher activity source and three Gradle
     * files, relative to the project folder; unticking every box and pressing Next must give the
     * quoted message and keep ChooseFilesPanel showing.
     */
    @Test
    void androidFilesAreListedAndStep4StaysWhenNoneIsChecked() throws Exception {
        Container cards = toFilesStep(android(dir.resolve("MyApp")), dir.resolve("config"), "Android", collectorURL);
        assertEquals(Set.of("app/src/main/AndroidManifest.xml", "app/src/main/java/com/example/MainActivity.java",
                "build.gradle", "app/build.gradle", "gradle.properties"), new HashSet<>(listedFiles(cards)));
        onEdt(() -> find(step(cards), JCheckBox.class).forEach(box -> box.setSelected(false)));
        assertEquals("Please select at-least one file to proceed.", clickForDialog(cards, "Next"));
        assertInstanceOf(ChooseFilesPanel.class, step(cards));
    }

    /**
     * For Capacitor the project opened is the android folder inside the app, yet files are listed
     * relative to the app folder above it: android/ entries, angular.json, and src/index.html from
     * the sourceRoot, never dist/index.html under outputPath. Going back, the previous step's
     * second label must show the app folder.
     */
    @Test
    void capacitorFilesAreListedFromTheAppRootAboveTheProject() throws Exception {
        Path app = dir.resolve("cap-app");
        write(app.resolve("angular.json"), "{\"projects\":{\"app\":{\"sourceRoot\":\"src\",\"architect\":{\"build\":{\"options\":{\"outputPath\":\"dist\",\"assets\":[]}}}}}}");
        write(app.resolve("src/index.html"), "<html><head></head><body></body></html>");
        write(app.resolve("dist/index.html"), "<html><head></head><body></body></html>");
        android(app.resolve("android"));
        // The manifest is formatted from LAUNCHER with com.example.MainActivity, matching the
        // MainActivity.java that must be listed.
        write(app.resolve("android/app/src/main/AndroidManifest.xml"), String.format(LAUNCHER, "com.example.MainActivity"));
        Container cards = toFilesStep(app.resolve("android"), dir.resolve("config"), "Capacitor", collectorURL);
        assertEquals(Set.of("android/app/src/main/AndroidManifest.xml", "android/app/src/main/java/com/example/MainActivity.java",
                "android/build.gradle", "android/app/build.gradle", "android/gradle.properties", "angular.json", "src/index.html"),
                new HashSet<>(listedFiles(cards)));
        click(cards, "Prev");
        assertEquals(app.toString(), find(step(cards), JLabel.class).get(1).getText());
    }

    /**
     * Only the app's www/index.html may be listed: the copy under plugins/cordova-plugin-demo/www
     * is left out, and the platforms/android folder, holding just a settings.gradle, adds no
     * Gradle or manifest files.
     */
    @Test
    void cordovaListsTheWwwIndexHtml() throws Exception {
        Path app = dir.resolve("cordova-app");
        write(app.resolve("www/index.html"), "<html><head></head><body></body></html>");
        write(app.resolve("plugins/cordova-plugin-demo/www/index.html"), "<html><head></head><body></body></html>");
        write(app.resolve("platforms/android/settings.gradle"), "include ':app'\n");
        Container cards = toFilesStep(app.resolve("platforms/android"), dir.resolve("config"), "Cordova", collectorURL);
        assertEquals(List.of("www/index.html"), listedFiles(cards));
    }

    /**
     * React-Native lists the Android files from the android folder, but not MainActivity.java as
     * the Android case does, and index.js is listed with the suffix " (disabled)".
     */
    @Test
    void reactNativeListsTheAndroidFilesAndIndexJsDisabled() throws Exception {
        Path app = dir.resolve("rn-app");
        write(app.resolve("index.js"), "AppRegistry.registerComponent('app', () => App);\n");
        Container cards = toFilesStep(android(app.resolve("android")), dir.resolve("config"), "React-Native", collectorURL);
        assertEquals(Set.of("android/app/src/main/AndroidManifest.xml", "android/build.gradle", "android/app/build.gradle",
                "android/gradle.properties", "index.js (disabled)"), new HashSet<>(listedFiles(cards)));
    }

    /**
     * With eGPluginLogger.path null, an error goes to LOG_FILE under the userApp.root system
     * property; once path names the project folder, errors go to that folder's LOG_FILE and the
     * first file gets nothing more.
     */
    @Test
    void errorsGoToUserAppRootUntilAProjectIsOpen() throws Exception {
        openWizard(openIde(android(dir.resolve("MyApp")), dir.resolve("config")));
        eGPluginLogger.path = null;
        // A system property stays set for the rest of the JVM, so later tests in the same run see
        // this userApp.root too.
        System.setProperty("userApp.root", dir.toString());
        eGPluginLogger.error("before a project", new IllegalStateException("first"));
        eGPluginLogger.path = dir.resolve("MyApp").toString();
        eGPluginLogger.error("in the project", new IllegalStateException("second"));
        assertTrue(read(dir.resolve(eGPluginLogger.LOG_FILE)).contains("before a project"));
        assertTrue(read(dir.resolve("MyApp").resolve(eGPluginLogger.LOG_FILE)).contains("IllegalStateException: second"));
        assertFalse(read(dir.resolve(eGPluginLogger.LOG_FILE)).contains("second"));
    }
}
