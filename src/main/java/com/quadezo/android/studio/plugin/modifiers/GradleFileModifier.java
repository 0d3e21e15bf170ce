/*
 * Rewrites an Android build.gradle file so it carries exactly one agent block, chosen by the
 * selected framework and by whether the file is the project-level or the app-level one. modifyFile
 * picks one of six marker-wrapped templates and passes it to modifyProjectGradleFile. That method
 * reads the whole file and drops any earlier block between the start and end markers. It then
 * writes the file back with the new block at the top for a project file or at the bottom for an
 * app file. Because the old block is stripped first, running it again replaces the block instead
 * of adding a second copy.
 */
package com.quadezo.android.studio.plugin.modifiers;

import com.quadezo.android.studio.plugin.ui.eGPanel;
import com.quadezo.android.studio.plugin.utils.Constants;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

/**
 * Modifies project-level/app-level ${@code build.gradle} file.
 */
public class GradleFileModifier extends FileModifier{

    public static final String CLASSPATH = "\tclasspath \"com.quadezo.agent.android:agent-gradle-plugin:2.1.2\"\n";

    public static final String DEPENDENCIES  = "dependencies";

    public static final String OPEN_CURLY_BRACE = "{";

    public static final String CLOSE_CURLY_BRACE = "}";

    public static final String NEW_LINE = "\n";

    public static final String IMPLEMENTATION = "\timplementation \"com.quadezo.agent.android:android-agent:2.1.2\"\n";

    public static final String EG_PLUGIN = "apply plugin: 'eg'";

    public static final String APPLY_PLUGIN = "apply plugin";

    public static final String ANDROID = "android";

    public static final String EG = "eg";

    /**
     * Marker lines around every inserted block; the stripping loop matches them with contains, so
     * any line that merely includes either text also counts as a marker.
     */
    public static final String COMMENT_START = "//EG INNOVATIONS START";

    public static final String COMMENT_END = "//EG INNOVATIONS END";

    /**
     * Project-level native block: a buildscript section with mavenCentral and the agent Gradle
     * plugin on the classpath, placed between the markers.
     */
    public static final String EG_ROOT_TAG = COMMENT_START+"\n"+"buildscript"+" "+OPEN_CURLY_BRACE+"\n"+
            "    repositories"+" "+OPEN_CURLY_BRACE+"\n" +
            "        mavenCentral()\n" +"    "+CLOSE_CURLY_BRACE+"\n" +
            "    dependencies"+" "+OPEN_CURLY_BRACE+"\n" +
            "        classpath \"com.quadezo.agent.android:agent-gradle-plugin:2.1.2\""+"\n"+
            "        \n"
            +"    "+CLOSE_CURLY_BRACE+"\n"+CLOSE_CURLY_BRACE+"\n"+ COMMENT_END + "\n";

    /**
     * App-level Capacitor block: a flatDir repository on the Capacitor plugin's eg-agent folder,
     * the eg plugin, and the jars from that folder whose names start with "a" as implementation
     * dependencies.
     */
    public static final String EG_HYBRID_CAP = COMMENT_START+"\n"+"repositories"+" "+OPEN_CURLY_BRACE+"\n flatDir {\n dirs "+"'../../node_modules/@quadezo/quadezo-capacitor-plugin/eg-agent'\n }\n}\n" +
            "apply plugin: 'eg'\n" +
            "dependencies"+" "+OPEN_CURLY_BRACE+"\n implementation fileTree(dir: '../../node_modules/@quadezo/quadezo-capacitor-plugin/eg-agent' , include: ['a*.jar'])"+"\n"+CLOSE_CURLY_BRACE+"\n"+ COMMENT_END + "\n";

    /**
     * Project-level Capacitor block: every jar in the same eg-agent folder goes on the buildscript
     * classpath, with one fewer "../" in the path than the app-level block uses.
     */
    public static final String EG_ROOT_HYBRID_CAP = COMMENT_START+"\n"+"buildscript"+" "+OPEN_CURLY_BRACE+"\n repositories {\n flatDir {\n dirs '../node_modules/@quadezo/quadezo-capacitor-plugin/eg-agent'\n }\n }\n dependencies {\n classpath fileTree(include: ['*.jar'],"
            + " dir:\n'../node_modules/@quadezo/quadezo-capacitor-plugin/eg-agent')\n }\n}\n"+ COMMENT_END + "\n";

    /**
     * App-level native block: applies the eg plugin and adds the android-agent artifact from
     * mavenCentral.
     */
    public static final String EG_TAG = COMMENT_START+"\n"+"apply plugin: 'eg'"+"\n"+
            "\n"+
            "repositories"+OPEN_CURLY_BRACE+"\n" +
            "    mavenCentral()\n" +
            CLOSE_CURLY_BRACE+"\n"+
            "\n"+
            "dependencies"+" "+OPEN_CURLY_BRACE+"\n" +
            "    implementation 'com.quadezo.agent.android:android-agent:2.1.2'\n" +
            CLOSE_CURLY_BRACE+"\n"+ COMMENT_END + "\n";

    /**
     * App-level React Native block: enables multidex, excludes META-INF/DEPENDENCIES from
     * packaging, and adds the agent jars plus multidex and Apache httpclient. Its closing brace
     * and end marker share one line, and the stripping loop still removes that line on the next
     * run because it contains the end marker.
     */
    public static final String EG_HYBRID_REACT = COMMENT_START+"\n"+"android"+" "+OPEN_CURLY_BRACE+"\n" +
            "    defaultConfig"+" "+OPEN_CURLY_BRACE+"\n" +
            "       multiDexEnabled true\n" +"\t}\n" +
            "packagingOptions"+" "+OPEN_CURLY_BRACE+"\n" +
            "        exclude 'META-INF/DEPENDENCIES'\n" +
            "    "+CLOSE_CURLY_BRACE+"\n" +
            CLOSE_CURLY_BRACE+"\n" +
            "repositories"+" "+OPEN_CURLY_BRACE+"\n" +
            "    flatDir {\n" +
            "        dirs '../../node_modules/@quadezo/react-native-eg-agent/android/eg-agent'\n" +
            "    }\n" +
            CLOSE_CURLY_BRACE+"\n" +
            "apply plugin: 'eg'\n" +
            "dependencies"+" "+OPEN_CURLY_BRACE+"\n" +
            "    implementation fileTree(dir: '../../node_modules/@quadezo/react-native-eg-agent/android/eg-agent' , include: ['a*.jar'])\n" +
            "\t  implementation 'androidx.multidex:multidex:2.0.1'\n"+
            "\t implementation group: 'org.apache.httpcomponents', name: 'httpclient', version: '4.5.13'\n" +
            CLOSE_CURLY_BRACE+ COMMENT_END + "\n";

    /**
     * Project-level React Native block, built like the Capacitor one but pointing at the
     * react-native-eg-agent folder.
     */
    public static final String EG_ROOT_HYBRID_REACT = COMMENT_START+"\n"+"buildscript"+" "+OPEN_CURLY_BRACE+"\n" +
            "    repositories {\n" +
            "        flatDir {\n" +
            "            dirs '../node_modules/@quadezo/react-native-eg-agent/android/eg-agent'\n" +
            "        }\n" +
            "    }\n" +
            "    dependencies {\n" +
            "        classpath fileTree(include: ['*.jar'], dir: '../node_modules/@quadezo/react-native-eg-agent/android/eg-agent')\n" +
            "    }\n" +
            "}\n" +
            COMMENT_END + "\n";

    public static final String COMMENT_SINGLE = "//";

    public static final String COMMENT_MULTI_START = "/*";

    public static final String COMMENT_MULTI_END = "*/";

    public static final String MAVEN_REPO = "\tmavenCentral()\n";

    public static final String EG_INNOVATIONS = "quadezo";

    public static final String REPOSITORIES = "repositories";

    /**
     * True for the project-level file: it selects the root template and puts the block first
     * instead of last.
     */
    private boolean isProjectFile;

    public GradleFileModifier(String fileName, boolean isProjectFile) {
        this.file = fileName;
        this.isProjectFile = isProjectFile;
    }

    /**
     * Only the marker-delimited block is removed, and every other line is kept in order with "\n"
     * added back. For example, the lines a, START, x, END, b become "a\nb\n" before the tag is
     * added. A start marker with no matching end marker drops every line after it.
     */
    private void modifyProjectGradleFile(String tag) throws IOException {
        String newBuildFile = "";
        String line = "";
        boolean isPresent = false;
        try (BufferedReader br_build = new BufferedReader(new FileReader(this.file))) {
            while ((line = br_build.readLine()) != null){
                // The end check runs before the start check, so the end-marker line itself is
                // dropped and the lines after it are kept again.
                if(line.contains(COMMENT_END) ){
                    isPresent= false;
                    continue;
                }
                if(line.contains(COMMENT_START) || isPresent ) {
                    isPresent= true;
                    continue;
                }
                newBuildFile+=(line+"\n");
            }
        }
        // The project file gets its buildscript block ahead of the existing content, and the app
        // file gets its block after everything else.
        if(this.isProjectFile){
            newBuildFile = tag +newBuildFile;
        }else {
            newBuildFile+=tag;
        }
        try (FileOutputStream fileOut = new FileOutputStream(this.file)) {
            // getBytes encodes the text with the platform default charset, and the file is
            // overwritten in place.
            fileOut.write(newBuildFile.getBytes());
        }
    }

    @Override
    public void modifyFile() throws Exception {
        // The shared eGPanel.framework value picks the template family; any value other than
        // Capacitor or React gets the native templates.
        if(eGPanel.framework.equalsIgnoreCase(Constants.CAPACITOR)){
            modifyProjectGradleFile(this.isProjectFile ? EG_ROOT_HYBRID_CAP : EG_HYBRID_CAP);
        }else if(eGPanel.framework.equalsIgnoreCase(Constants.REACT)){
            modifyProjectGradleFile(this.isProjectFile ? EG_ROOT_HYBRID_REACT : EG_HYBRID_REACT);
        }else {
            modifyProjectGradleFile(this.isProjectFile ? EG_ROOT_TAG : EG_TAG);
        }
    }
}
