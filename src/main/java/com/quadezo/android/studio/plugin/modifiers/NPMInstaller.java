/*
 * Installs the framework's npm package or Cordova plugin by writing the command into eGPlugin.bat
 * inside the project directory held in file and running it there. modifyFile chooses the command:
 * npm install for Capacitor and React, or cordova plugin add for Cordova, carrying the token, URL,
 * log level and SSL flag from eGPanel. execute writes the script, starts it with the console
 * inherited and waits for it to finish. A nonzero exit code becomes a RuntimeException.
 */
package com.quadezo.android.studio.plugin.modifiers;

import com.quadezo.android.studio.plugin.ui.eGPanel;
import com.quadezo.android.studio.plugin.utils.Constants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

public class NPMInstaller extends FileModifier {

    private String framework;

    public NPMInstaller(String file, String framework) {
        this.file = file;
        this.framework = framework;
    }

    @Override
    public void modifyFile() throws Exception {
        String cmd = "";
        if (Constants.CAPACITOR.equalsIgnoreCase(framework)) {
            cmd = getCommand(framework) + " i  @quadezo/quadezo-capacitor-plugin";
        } else if (Constants.CORDOVA.equalsIgnoreCase(framework)) {
            // The four values come from eGPanel's static fields, each placed inside double quotes
            // as given.
            cmd = String.format(getCommand(framework)
                            + " plugin add @quadezo/quadezo-cordova-plugin --variable ANDROID_APP_TOKEN=\"%s\" --variable MANAGER_URL=\"%s\" --variable LOG_LEVEL=\"%s\" --variable  SSL=\"%s\""
                    , eGPanel.apptoken, eGPanel.collectorURL, eGPanel.logLevel
                    , eGPanel.isSSL);
        }else if (Constants.REACT.equalsIgnoreCase(framework)) {
            cmd =  getCommand(framework) + " i  @quadezo/react-native-eg-agent";
        }
        // Any other framework leaves cmd empty, and the empty script is still written and run.
        execute(cmd);
    }

    private File createBatFile(File path, String cmd) throws IOException {
        // The script goes inside the path held in file, so that path must be a directory; a script
        // left by an earlier run is deleted first.
        File batFile = new File(path.getAbsolutePath() + File.separator + "eGPlugin.bat");
        if (batFile.exists()) {
            batFile.delete();
        }
        FileWriter myWriter = new FileWriter(batFile);
        myWriter.write(cmd);
        myWriter.flush();
        myWriter.close();
        batFile.setExecutable(true);
        return batFile;
    }

    private void execute(String command) throws Exception {
        createBatFile(new File(file), command);
        // Runs the script by its full path with the project as working directory, so npm or
        // cordova acts on that project.
        ProcessBuilder processBuilder = new ProcessBuilder(file + File.separator + "eGPlugin.bat");
        processBuilder.directory(new File(file));
        try {

            processBuilder.redirectErrorStream(true);
            // INHERIT connects the script's input and output to this JVM's own console instead of
            // to pipes.
            processBuilder.redirectInput(ProcessBuilder.Redirect.INHERIT);
            processBuilder.redirectOutput(ProcessBuilder.Redirect.INHERIT);
            processBuilder.redirectError(ProcessBuilder.Redirect.INHERIT);

            Process process = processBuilder.start();

            // With output inherited and error merged, both streams here are null streams that end
            // at once, so these reads do not block.
            loadStream(process.getInputStream());

            final String error = loadStream(process.getErrorStream());

            // Blocks until the script exits; a nonzero code throws before the prints below run.
            verifyExecution(process);

            System.out.println("\nStandard Error:\n");
            System.out.println(error);

            process.destroy();

        } catch (IOException | InterruptedException e) {
            // I/O and interrupt failures are printed and passed on, so the caller reports them.
            System.out.println("Error ::" + e);
            throw e;
        }
    }

    /**
     * Waits for the process and builds "Exit code: N", appending buffered error output if any,
     * otherwise buffered standard output; the text is returned, or thrown for any nonzero code.
     */
    private String verifyExecution(Process process) throws IOException, InterruptedException {
        String result = null;
        BufferedReader stdOut = new BufferedReader(new InputStreamReader(process.getInputStream()));
        BufferedReader stdErr = new BufferedReader(new InputStreamReader(process.getErrorStream()));
        process.waitFor();
        // ready() reports only data already buffered, so output that has not yet arrived is left
        // out.
        if (stdErr.ready()) {
            result = "Exit code: " + process.exitValue() + "\n" + readStream(stdErr);
        } else if (stdOut.ready()) {
            result = "Exit code: " + process.exitValue() + "\n" + readStream(stdOut);
        } else {
            result = "Exit code: " + process.exitValue();
        }
        int exitCode = process.exitValue();
        stdOut.close();
        stdErr.close();
        if (exitCode != 0) {
            throw new RuntimeException("Pgp Exception: " + result);
        }
        return result;
    }

    private String readStream(BufferedReader reader) throws IOException {
        return reader.lines().collect(Collectors.joining("\n"));
    }

    String getCommand(String framework) {
        // Capacitor and React run npm, called npm.cmd on Windows; every other framework, Cordova
        // included, runs cordova.
        return Constants.CAPACITOR.equalsIgnoreCase(framework) || Constants.REACT.equalsIgnoreCase(framework)? isWindows() ?  "npm.cmd": "npm": "cordova";
    }

    /**
     * Reads to the end of the stream, ending each line with \n, so it returns only once the stream
     * closes.
     */
    private static String loadStream(InputStream s) throws Exception {
        BufferedReader br = new BufferedReader(new InputStreamReader(s));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = br.readLine()) != null) {
            sb.append(line).append("\n");
        }
        return sb.toString();
    }

    boolean isWindows() {
        // Case-insensitive substring test on os.name; for example "Windows 11" lowercases to text
        // containing "win".
        return (System.getProperty("os.name").toLowerCase().contains("win"));
    }

    private static class ProcessReadTask implements Callable<List<String>> {

        private InputStream inputStream;

        public ProcessReadTask(InputStream inputStream) {
            this.inputStream = inputStream;
        }

        @Override
        public List<String> call() {
            return new BufferedReader(new InputStreamReader(inputStream))
                    .lines()
                    .collect(Collectors.toList());

        }
    }

}
