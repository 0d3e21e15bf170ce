/*
 * Shared constants for agent archive file names, framework labels and the collector servlet
 * request, plus some mutable static fields. FRAME_WORKS lists the four framework labels in a fixed
 * order.
 */
package com.quadezo.android.studio.plugin.utils;

import java.util.ArrayList;
import java.util.List;

public class Constants {

    public static final String AGENT_ZIP_URL ="/final/MobileAPMPlugins/";
    public static final String AGENT_DIR ="eg-agent";
    public static final String ANDROID_AGENT_ZIP_FILENAME = "Android_Agent.zip";
    public static final String HYBRID_CAPACITOR_ZIP_FILE = "Hybrid_Capacitor_Agent.zip";
    public static final String HYBRID_CORDOVA_ZIP_FILE = "Hybrid_Cordova_Agent.zip";
    public static final String HYBRID_REACT_NATIVE_ZIP_FILE = "Hybrid_ReactNative_Agent.zip";
    public static final String ANDROID ="Android";
    public static final String CAPACITOR ="Capacitor";
    public static final String CORDOVA ="Cordova";
    public static final String REACT ="React-Native";
    public static final String[] FRAME_WORKS ={ANDROID,CAPACITOR,CORDOVA,REACT};
    /**
     * These request parts are not final, so any code can reassign them at runtime.
     */
    public static  String SERVLET_PATH="/rumcollector/servlet/eGMobileRumCollector";
    public static  String SERVLET_PARAMS="?type=getInstrumentationStatus";
    /**
     * Compact JSON that holds instrumentationStatus and status, both as strings rather than
     * booleans.
     */
    public static  String STATUS_JSON_STRING="{\"instrumentationStatus\":\"true\",\"status\":\"success\"}";
    public static  boolean IS_ENABLED=false;
    public static List<String> classes=new ArrayList<>();

}
