/*
 * Static error log that writes only for callers whose class name starts with an enabled package
 * prefix. Each entry is appended with a timestamp, the caller's class, the message and the stack
 * trace.
 */
package com.quadezo.android.studio.plugin.logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Appends errors to eGPlugin.log in the open project's folder, or in userApp.root before one is
 * open.
 */
public class eGPluginLogger {

    public static final String LOG_FILE = "eGPlugin.log";

    /**
     * Folder of the log; eGAction sets it to the open project's folder.
     */
    public static String path;

    /**
     * Holds package prefixes; it stays empty until enableForPackage is called, so error writes
     * nothing before then.
     */
    private static final Set<String> packages = new HashSet<>();

    /**
     * This API is performed to turn logging on for the classes of the package
     */
    public static void enableForPackage(String packageName) {
        packages.add(packageName);
    }

    /**
     * This API is performed to log the message and the stack trace of an error
     */
    public static void error(String message, Throwable throwable) {
        // Names the class that called error; the name is used both for the package filter and in
        // the logged line.
        String caller = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass().getName();
        if (packages.stream().noneMatch(caller::startsWith)) {
            return;
        }
        // The file is opened in append mode on each call, so entries build up across runs; an
        // IOException is printed to the console and never reaches the caller.
        File log = new File(path != null ? path : System.getProperty("userApp.root"), LOG_FILE);
        try (PrintWriter writer = new PrintWriter(new FileWriter(log, true))) {
            writer.println(new Date() + " ERROR " + caller + ": " + message);
            throwable.printStackTrace(writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
