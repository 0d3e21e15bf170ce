/*
 * End-to-end tests that drive the wizard from the IDE's Tools menu to Step 5 on generated app
 * folders, click Apply Changes, and check both the dialog's message and the files on disk. Each
 * test applies a second time and asserts that files read the same or that inserted pieces still
 * occur once, which checks that the modifiers can be repeated safely. WizardDriver provides the
 * folder builders, the collector on a free port and the clicking helpers.
 */
package com.quadezo.android.studio.plugin;

import static org.junit.jupiter.api.Assertions.*;

import com.quadezo.android.studio.plugin.listeners.ApplyChangesAction;
import com.quadezo.android.studio.plugin.modifiers.GradleFileModifier;
import com.quadezo.android.studio.plugin.ui.eGPanel;
import com.quadezo.android.studio.plugin.utils.Constants;

import java.awt.Container;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;

import org.junit.jupiter.api.Test;

/**
 * Step 5's Apply Changes on each framework's files, run twice.
 */
class ApplyChangesTest extends WizardDriver {

    /**
     * Goes from Step 4 to Step 5, applies, and gives the closing dialog's message.
     */
    String apply(Container cards) throws Exception {
        // Step 4's Next adds and shows Step 5, where the Apply Changes button is; clickForDialog
        // then waits for the modal dialog that the apply opens.
        click(cards, "Next");
        return clickForDialog(cards, "Apply Changes");
    }

    /**
     * The files' text, less the date line that gradle.properties gets on each store.
     */
    List<String> contents(Path root, String... files) throws Exception {
        List<String> contents = new ArrayList<>();
        for (String file : files) {
            // (?m) makes ^ match at every line start, so any "#" line, such as the comment
            // Properties.store writes, is dropped before two runs are compared.
            contents.add(read(root.resolve(file)).replaceAll("(?m)^#.*\n", ""));
        }
        return contents;
    }

    static int count(String text, String part) {
        // Limit -1 keeps trailing empty pieces, so the pieces minus one is the number of
        // occurrences: "a,b," split on "," gives 3 pieces, count 2.
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    @Test
    void androidFilesGetTheAgentAndASecondApplyLeavesOneCopy() throws Exception {
        Path project = android(dir.resolve("MyApp"));
        Container cards = openWizard(openIde(project, dir.resolve("config"))).getContentPane();
        chooseFramework(cards, "Android");
        configureAgent(cards, "app-token", collectorURL, 3);
        // Chooses the first module on Step 3.
        onEdt(() -> find(step(cards), JComboBox.class).get(0).setSelectedIndex(0));
        click(cards, "Next");
        String message = apply(cards);
        // An Android run has no install step, so a clean run leaves nothing after the failed
        // header.
        assertTrue(message.endsWith("Failed (see eGPlugin.log):\n"), message);

        String manifest = read(project.resolve("app/src/main/AndroidManifest.xml"));
        assertEquals(1, count(manifest, "android.permission.INTERNET"));
        assertEquals(1, count(manifest, "android.permission.ACCESS_NETWORK_STATE"));
        // Use SSL and log level 3 from configureAgent appear as usingSsl(true) and
        // withLogLevel(3), inserted straight after super.onCreate.
        assertTrue(read(project.resolve("app/src/main/java/com/example/MainActivity.java")).contains("super.onCreate(savedInstanceState);\n"
                + "        eGAndroidAgent.withCollectorHost(\"" + collectorURL + "\", \"app-token\").usingSsl(true).withLoggingEnabled(true)"
                + ".withLogLevel(3).start(getApplicationContext());\n        setContentView(R.layout.main);"));
        // The root file gets EG_ROOT_TAG in front and the module file gets EG_TAG at the end,
        // because only the root file's folder is the project base path.
        assertEquals(GradleFileModifier.EG_ROOT_TAG + "plugins {\n}\n", read(project.resolve("build.gradle")));
        assertEquals("android {\n}\n" + GradleFileModifier.EG_TAG, read(project.resolve("app/build.gradle")));
        // useAndroidX changes from false to true and enableJetifier is added last, with the other
        // keys in their original order.
        assertEquals("org.gradle.jvmargs=-Xmx2048m\nandroid.useAndroidX=true\nandroid.nonTransitiveRClass=true\nandroid.enableJetifier=true\n",
                contents(project, "gradle.properties").get(0));

        String[] files = {"app/src/main/AndroidManifest.xml", "app/src/main/java/com/example/MainActivity.java", "build.gradle", "app/build.gradle", "gradle.properties"};
        List<String> first = contents(project, files);
        // Second apply, straight from Step 5: every file must read exactly as it did after the
        // first.
        clickForDialog(cards, "Apply Changes");
        assertEquals(first, contents(project, files));
    }

    @Test
    void anotherAppRootChosenOnStep3ListsAndChangesTheFilesBelowIt() throws Exception {
        Path project = android(dir.resolve("ShopApp"));
        write(project.resolve("settings.gradle"), "include ':app', ':mylib'\n");
        Container cards = openWizard(openIde(project, dir.resolve("config"))).getContentPane();
        chooseFramework(cards, "Android");
        configureAgent(cards, "app-token", collectorURL);
        onEdt(() -> find(step(cards), JComboBox.class).get(0).setSelectedIndex(0));
        // The " To Change.." button opens a modal file chooser; approving the app folder makes it
        // the root under which files are listed.
        JFileChooser chooser = find(clickForWindow(cards, " To Change.."), JFileChooser.class).get(0);
        onEdt(() -> {
            chooser.setSelectedFile(project.resolve("app").toFile());
            chooser.approveSelection();
        });
        click(cards, "Next");
        // Listed paths are relative to the chosen folder, so the project's root build.gradle and
        // gradle.properties are not among them.
        assertEquals(Set.of("src/main/AndroidManifest.xml", "src/main/java/com/example/MainActivity.java", "build.gradle"),
                new HashSet<>(listedFiles(cards)));
        String message = apply(cards);
        assertTrue(message.endsWith("Failed (see eGPlugin.log):\n"), message);
        assertEquals(1, count(read(project.resolve("app/src/main/AndroidManifest.xml")), "android.permission.INTERNET"));
        assertEquals(1, count(read(project.resolve("app/src/main/java/com/example/MainActivity.java")), "eGAndroidAgent.withCollectorHost"));
        assertEquals("android {\n}\n" + GradleFileModifier.EG_TAG, read(project.resolve("app/build.gradle")));
        // The project's root build.gradle lies outside the chosen folder and keeps its written
        // text.
        assertEquals("plugins {\n}\n", read(project.resolve("build.gradle")));
    }

    @Test
    void cordovaIndexHtmlGetsTheRumScriptsAndTheFailedInstallIsReported() throws Exception {
        // With this static flag left set, the Cordova run is still expected to get the plain
        // egmobilerum.js script.
        eGPanel.isCapacitorReact = true; // as a Capacitor React app listed earlier in this IDE session leaves it
        Path app = dir.resolve("cordova-app");
        write(app.resolve("www/index.html"), "<html><head><title>App</title></head><body></body></html>");
        write(app.resolve("platforms/android/settings.gradle"), "include ':app'\n");
        // The IDE project is the platforms/android folder, yet the changed files and the script
        // are checked under the app folder two levels above.
        Container cards = toFilesStep(app.resolve("platforms/android"), dir.resolve("config"), "Cordova", collectorURL);
        String message = apply(cards);
        assertTrue(message.startsWith("Changed:\nwww/index.html\n"), message);
        // The install step is the last name under Failed, yet eGPlugin.bat is still expected in
        // the app folder.
        assertTrue(message.endsWith(ApplyChangesAction.AGENT_INSTALL), message);
        assertTrue(read(app.resolve("eGPlugin.bat")).startsWith("cordova plugin add @quadezo/quadezo-cordova-plugin --variable ANDROID_APP_TOKEN=\"app-token\""));
        String html = read(app.resolve("www/index.html"));
        assertTrue(html.contains("window['Site_Name'] = 'app-token';"), html);
        // The beacon URL is the collector URL followed by the servlet path, as ApplyChangesAction
        // passes it to HTMLModifier.
        assertTrue(html.contains("window['beacon-url'] = '" + collectorURL + Constants.SERVLET_PATH + "';"), html);
        assertTrue(html.contains("window['egrum-debug'] = 'false';"), html);
        assertTrue(html.contains("<script src=\"egmobilerum.js\" async>"), html);

        clickForDialog(cards, "Apply Changes");
        html = read(app.resolve("www/index.html"));
        // After the second apply, the start-time script and the script tag each still appear once.
        assertEquals(1, count(html, "egrum-start_time"));
        assertEquals(1, count(html, "egmobilerum.js"));
    }

    @Test
    void capacitorAngularAppGetsTheAssetTheHybridGradleBlocksAndThePlugin() throws Exception {
        Path app = dir.resolve("cap-app");
        // angular.json has an empty assets list, which the apply is expected to extend with the
        // egmobilerum.js glob.
        write(app.resolve("angular.json"), "{\"projects\":{\"app\":{\"sourceRoot\":\"src\",\"architect\":{\"build\":{\"options\":{\"outputPath\":\"www\",\"assets\":[]}}}}}}");
        write(app.resolve("src/index.html"), "<html><head></head><body></body></html>");
        // onCreate registers plugins in an anonymous list, so the agent's plugin is expected after
        // FooPlugin.
        android(app.resolve("android"), "        this.init(savedInstanceState, new ArrayList<Class<? extends Plugin>>() {{\n"
                + "            add(FooPlugin.class);\n        }});\n");
        Container cards = toFilesStep(app.resolve("android"), dir.resolve("config"), "Capacitor", collectorURL);
        String message = apply(cards);
        // Only the install step fails, so its name is all that follows the failed header.
        assertTrue(message.endsWith("Failed (see eGPlugin.log):\n" + ApplyChangesAction.AGENT_INSTALL), message);

        assertTrue(read(app.resolve("angular.json")).contains("\"glob\": \"**/egmobilerum.js\""));
        assertTrue(read(app.resolve("src/index.html")).contains("<script src=\"egmobilerum.js\" async>"));
        assertTrue(read(app.resolve("android/build.gradle")).startsWith(GradleFileModifier.EG_ROOT_HYBRID_CAP));
        assertTrue(read(app.resolve("android/app/build.gradle")).endsWith(GradleFileModifier.EG_HYBRID_CAP));
        String activity = read(app.resolve("android/app/src/main/java/com/example/MainActivity.java"));
        assertTrue(activity.contains("eGAndroidAgent.setAppliactionPlatform(AppPlatform.Capacitor);"), activity);
        assertTrue(activity.contains("add(FooPlugin.class);\n                add(eGCapacitorPlugin.class);\n"), activity);

        String[] files = {"angular.json", "android/build.gradle", "android/app/build.gradle", "android/app/src/main/java/com/example/MainActivity.java"};
        List<String> first = contents(app, files);
        clickForDialog(cards, "Apply Changes");
        assertEquals(first, contents(app, files));
        // index.html is checked by counting the script instead of by equality.
        assertEquals(1, count(read(app.resolve("src/index.html")), "egmobilerum.js"));
    }

    @Test
    void capacitorReactAppGetsTheConfigKeysAndTheReactScripts() throws Exception {
        Path app = dir.resolve("cap-react");
        // webDir starts as build; the test expects public, the folder holding index.html, and
        // bundledWebRuntime set to true.
        write(app.resolve("capacitor.config.json"), "{\"appId\":\"com.example\",\"webDir\":\"build\"}");
        write(app.resolve("public/index.html"), "<html><head></head><body></body></html>");
        Container cards = toFilesStep(android(app.resolve("android")), dir.resolve("config"), "Capacitor", collectorURL);
        assertTrue(listedFiles(cards).contains("capacitor.config.json"));
        // Only the files are checked here, not the dialog's message.
        apply(cards);
        String config = read(app.resolve("capacitor.config.json"));
        assertTrue(config.contains("\"webDir\": \"public\"") && config.contains("\"bundledWebRuntime\": true"), config);
        String html = read(app.resolve("public/index.html"));
        assertTrue(html.contains("<script src=\"capacitor.js\"></script>") && html.contains("src=\"egmobilerum_react.js\""), html);
        assertTrue(html.contains("window['Site_Name'] = 'app-token';"), html);
    }
}
