/*
 * Base class for the UI tests: each test gets a temporary folder and an HTTP collector on a free
 * port, started before the test and stopped after it. Static helpers write Android project trees,
 * open StandInIde with a config folder, click the Tools menu item and find components by type in
 * the visible wizard card. Swing calls run on the event thread through onEdt, which waits and
 * rethrows. Buttons that open modal dialogs are clicked with invokeLater and the dialog is polled
 * for, because a waiting call would block until the dialog closed.
 */
package com.quadezo.android.studio.plugin;

import com.quadezo.android.studio.plugin.ui.eGPanel;
import com.quadezo.android.studio.plugin.ui.eGWizardFrame;
import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.CollectorStandIn;
import standin.StandInIde;

/**
 * Builds app folders and drives the stand-in IDE and the wizard as a user does, with a collector
 * stand-in answering that instrumentation is on.
 */
public abstract class WizardDriver {

    @TempDir
    Path dir;

    HttpServer collector;
    String collectorURL;

    @BeforeEach
    void startCollector() throws Exception {
        // Port 0 lets the system choose a free port, which is read back for collectorURL.
        collector = CollectorStandIn.start(0, true);
        collectorURL = "http://127.0.0.1:" + collector.getAddress().getPort();
    }

    @AfterEach
    void stopCollector() {
        collector.stop(0);
    }

    /**
     * A non-launcher activity comes first and %s takes the launcher's name, so a launcher search
     * has to skip SettingsActivity.
     */
    public static final String LAUNCHER = "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\">\n"
            + "    <application>\n        <activity android:name=\".SettingsActivity\"/>\n"
            + "        <activity android:name=\"%s\"><intent-filter>\n"
            + "            <action android:name=\"android.intent.action.MAIN\"/>\n"
            + "            <category android:name=\"android.intent.category.LAUNCHER\"/>\n"
            + "        </intent-filter></activity>\n    </application>\n</manifest>\n";

    /**
     * An Android project folder whose launcher activity is MainActivity, with onCreate's body given.
     */
    public static Path android(Path folder, String onCreate) throws IOException {
        write(folder.resolve("settings.gradle"), "include ':app'\n");
        write(folder.resolve("build.gradle"), "plugins {\n}\n");
        write(folder.resolve("app/build.gradle"), "android {\n}\n");
        // useAndroidX starts false so a test can see the apply change it to true.
        write(folder.resolve("gradle.properties"), "org.gradle.jvmargs=-Xmx2048m\nandroid.useAndroidX=false\nandroid.nonTransitiveRClass=true\n");
        write(folder.resolve("app/src/main/AndroidManifest.xml"), String.format(LAUNCHER, ".MainActivity"));
        write(folder.resolve("app/src/main/java/com/example/SettingsActivity.java"), "package com.example;\npublic class SettingsActivity {}\n");
        // The onCreate body is placed right after super.onCreate, so code inserted after that call
        // can be checked by exact text.
        write(folder.resolve("app/src/main/java/com/example/MainActivity.java"), "package com.example;\n\npublic class MainActivity extends Activity {\n"
                + "    @Override\n    protected void onCreate(Bundle savedInstanceState) {\n        super.onCreate(savedInstanceState);\n"
                + onCreate + "    }\n}\n");
        return folder;
    }

    public static Path android(Path folder) throws IOException {
        return android(folder, "        setContentView(R.layout.main);\n");
    }

    public static void write(Path file, String text) throws IOException {
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    public static String read(Path file) throws IOException {
        return Files.readString(file);
    }

    public static JFrame openIde(Path project, Path config) throws Exception {
        System.setProperty("idea.config.path", config.toString());
        // A one-element array lets the lambda on the event thread hand the frame back.
        JFrame[] ide = new JFrame[1];
        onEdt(() -> ide[0] = StandInIde.open(project.toFile()));
        return ide[0];
    }

    /**
     * Tools > the plug-in's action; gives the wizard window it opens.
     */
    public static eGWizardFrame openWizard(JFrame ide) throws Exception {
        // onEdt waits for the click to finish, so the wizard frame is searched for only after it
        // has been created.
        onEdt(((JMenuItem) ide.getJMenuBar().getMenu(0).getMenuComponent(0))::doClick);
        eGWizardFrame wizard = null;
        // Scans every window and keeps the last showing wizard frame; the result is null when none
        // is showing.
        for (Window window : Window.getWindows()) {
            if (window instanceof eGWizardFrame && window.isShowing()) {
                wizard = (eGWizardFrame) window;
            }
        }
        return wizard;
    }

    /**
     * The step that the wizard shows.
     */
    public static eGPanel step(Container cards) {
        for (Component card : cards.getComponents()) {
            // CardLayout keeps only the current card visible, so the first visible card is the
            // step shown.
            if (card.isVisible()) {
                return (eGPanel) card;
            }
        }
        return null;
    }

    public static <T> List<T> find(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : root.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            // The search is depth-first, so results follow component order with each parent before
            // its children.
            if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }

    public static AbstractButton button(Container root, String text) {
        // get throws NoSuchElementException when no button has this text.
        return find(root, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
    }

    public static void click(Container cards, String text) throws Exception {
        // Only the current step is searched, so buttons on hidden cards are never clicked.
        onEdt(button(step(cards), text)::doClick);
    }

    /**
     * Clicks a button that opens a modal dialog and gives the dialog once it shows.
     */
    public static JDialog clickForWindow(Container cards, String text) throws Exception {
        // invokeLater is used instead of onEdt because showing a modal dialog blocks the
        // event-thread call until the dialog closes.
        SwingUtilities.invokeLater(button(step(cards), text)::doClick);
        // Polls every 100 ms for up to 120 seconds and returns the first JDialog that is showing.
        for (long end = System.currentTimeMillis() + 120_000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    return (JDialog) window;
                }
            }
        }
        throw new AssertionError("no dialog after " + text);
    }

    /**
     * Clicks a button that opens a message dialog; closes the dialog and gives its message.
     */
    public static String clickForDialog(Container cards, String text) throws Exception {
        JDialog dialog = clickForWindow(cards, text);
        String message = find(dialog, JOptionPane.class).get(0).getMessage().toString();
        onEdt(dialog::dispose);
        // This empty task waits until the event thread finishes the work queued before it,
        // including the rest of the click that showed the dialog.
        onEdt(() -> { });
        return message;
    }

    /**
     * Step 1: chooses the framework, then Next.
     */
    public static void chooseFramework(Container cards, String framework) throws Exception {
        // setSelectedItem matches by equals, so the name must equal one of the items.
        onEdt(() -> find(step(cards), JComboBox.class).get(0).setSelectedItem(framework));
        click(cards, "Next");
    }

    /**
     * Step 2: types the app token and collector URL, then Next.
     */
    public static void configureAgent(Container cards, String token, String collectorURL) throws Exception {
        onEdt(() -> {
            List<JTextField> fields = find(step(cards), JTextField.class);
            // The first text field takes the app token and the second the collector URL.
            fields.get(0).setText(token);
            fields.get(1).setText(collectorURL);
        });
        click(cards, "Next");
    }

    /**
     * Step 2 with Use SSL checked and the log level given.
     */
    public static void configureAgent(Container cards, String token, String collectorURL, int logLevel) throws Exception {
        onEdt(() -> {
            // The first check box is Use SSL and the first combo box is the log level.
            find(step(cards), JCheckBox.class).get(0).setSelected(true);
            find(step(cards), JComboBox.class).get(0).setSelectedItem(logLevel);
        });
        configureAgent(cards, token, collectorURL);
    }

    /**
     * Opens the wizard on the project and goes to Step 4 with the framework and collector given,
     * choosing the first module on Step 3.
     */
    public static Container toFilesStep(Path project, Path config, String framework, String collectorURL) throws Exception {
        Container cards = openWizard(openIde(project, config)).getContentPane();
        chooseFramework(cards, framework);
        configureAgent(cards, "app-token", collectorURL);
        onEdt(() -> {
            JComboBox<?> modules = find(step(cards), JComboBox.class).get(0);
            modules.setSelectedItem(modules.getItemAt(0));
        });
        click(cards, "Next");
        return cards;
    }

    /**
     * The files that Step 4 lists, each followed by " (disabled)" where it can't be checked.
     */
    public static List<String> listedFiles(Container cards) {
        List<String> files = new ArrayList<>();
        for (AbstractButton box : find(step(cards), JCheckBox.class)) {
            // Disabled boxes get a suffix so a test can see which files can't be checked.
            files.add(box.getText() + (box.isEnabled() ? "" : " (disabled)"));
        }
        return files;
    }

    /**
     * Works like Runnable but may throw, so test lambdas can call methods that throw checked
     * exceptions.
     */
    public interface Action {
        void run() throws Exception;
    }

    public static void onEdt(Action action) throws Exception {
        // invokeAndWait takes a Runnable that can't throw checked exceptions, so a failure is
        // caught on the event thread and rethrown here on the test thread.
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                action.run();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
    }
}
