/*
 * Static helper that fetches the collector's status over HTTP and compares the trimmed UTF-8 reply
 * with one expected string.
 */
package com.quadezo.android.studio.plugin.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class Utils {

    /**
     * This API is performed to ask the collector whether instrumentation is on. Any reply other
     * than STATUS_JSON_STRING gives false; an unreachable collector throws.
     */
    public static boolean getInstrumentationStatus(String collectorURL) throws IOException {
        // The URL is plain concatenation of the collector URL, servlet path and parameters;
        // try-with-resources closes the stream.
        try (InputStream in = new URL(collectorURL + Constants.SERVLET_PATH + Constants.SERVLET_PARAMS).openStream()) {
            return Constants.STATUS_JSON_STRING.equals(new String(in.readAllBytes(), StandardCharsets.UTF_8).trim());
        }
    }
}
