/*
 * Injects RUM script tags into the head of an HTML page with jsoup, filling the site name, beacon
 * URL and debug flag from the constructor arguments. modifyFile handles ordinary pages and hands
 * Capacitor React pages to modifyCapacitorReactHTML. Both scan the head's scripts, rewrite any
 * config script already there with the current values, and append only the tags that are missing.
 * The whole document is then written back as UTF-8, so repeated runs update values instead of
 * duplicating tags.
 */
package com.quadezo.android.studio.plugin.modifiers;

import com.quadezo.android.studio.plugin.ui.eGPanel;
import com.quadezo.android.studio.plugin.utils.Constants;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Injects the RUM scripts into the head of an HTML file.
 */
public class HTMLModifier extends FileModifier {
    /**
     * Config tag whose three %s slots are filled in order from params: the site name, the beacon
     * URL and the debug flag.
     */
    public static final String JS_TAG1 = " <!-- RUM Header --> \n" +
            " <script charset='UTF-8' type='text/javascript'> \n" +
            "window['egrum-start_time'] = new Date().getTime(); \n" +
            "window['Site_Name'] = '%s'; \n" +
            "window['beacon-url'] = '%s'; \n" +
            "window['egrum-debug'] = '%s'; \n"+
            "</script> \n";
    /**
     * The body of JS_TAG1 without the script element, used to overwrite the text of a config
     * script already in the page.
     */
    public static final String JS_TEXT1 = "window['egrum-start_time'] = new Date().getTime();\n" +
            "            window['Site_Name'] = '%s'; \n" +
            "            window['beacon-url'] = '%s'; \n" +
            "            window['egrum-debug'] = '%s';\n";

    /**
     * Loads egmobilerum.js asynchronously on ordinary pages.
     */
    public static final String JS_TAG2 = "<script src=\"egmobilerum.js\" async> </script>\n" +
            "<!-- RUM Header --> \n";

    /**
     * The capacitor.js loader, added to Capacitor React pages only when no head script mentions
     * capacitor.
     */
    public static final String JS_TAG3 = "<!-- RUM Header --> <script src=\"capacitor.js\"></script>";

    public static final String JS_TAG4 = " <script id=\"egrum\" src=\"egmobilerum_react.js\" async> </script> <!-- RUM Header --> ";



    /**
     * Capacitor React config: the same three values as JS_TAG1, plus an egrum-config object with
     * capture options and a username selector.
     */
    public static final String JS_TAG5 = "<script charset=\"UTF-8\" type=\"text/javascript\"> \n" +
            "window['egrum-start_time'] = new Date().getTime(); \n" +
            "window['Site_Name'] = '%s'; \n" +
            "window['beacon-url'] = '%s'; \n" +
            "window['egrum-debug'] = '%s'; \n" +
            "if(!window['egrum-config']) window['egrum-config'] = {}; "+
            "(function (config) {config.capture = { jsError:true, resourceDetails:true, ajax:true, ajaxCorrelation:false, fetch:true,"
            + " spa:true, overwriteBtmUName:true, excludeURLPattern:'none', ajaxExcludeURLPattern:'none', includeURLPattern:'*'};"
            + " config.username ={ username_enabled:true, selectortype:'xpath', selectoridorpath:'/html/body/div/h1/p', selectorindex:1};})(window['egrum-config']);\n" +
            "</script> ";

    /**
     * The body of JS_TAG5 without the script element, used to refresh an existing config script on
     * Capacitor React pages.
     */
    public static final String JS_TEXT2 = "window['egrum-start_time'] = new Date().getTime(); \n" +
            "            window['Site_Name'] = '%s'; \n" +
            "            window['beacon-url'] = '%s'; \n" +
            "            window['egrum-debug'] = '%s'; \n" +
            "            if(!window['egrum-config']) window['egrum-config'] = {}; "+
            "(function (config) {config.capture = { jsError:true, resourceDetails:true, ajax:true, ajaxCorrelation:false, fetch:true,"
            + " spa:true, overwriteBtmUName:true, excludeURLPattern:'none', ajaxExcludeURLPattern:'none', includeURLPattern:'*'};"
            + " config.username ={ username_enabled:true, selectortype:'xpath', selectoridorpath:'/html/body/div/h1/p', selectorindex:1};})(window['egrum-config']);";
    /**
     * Static, so each new HTMLModifier replaces the values that every instance formats with.
     * String.format throws MissingFormatArgumentException if fewer than three are given and
     * ignores any extras.
     */
    private static String[] params;

    public HTMLModifier (String filePath, String... params) {
        this.file = filePath;
        HTMLModifier.params = params;
    }

    @Override
    public void modifyFile() throws Exception {
        // isCapacitorReact is left from the last Capacitor app listed, so the framework is checked too.
        if(eGPanel.framework.equalsIgnoreCase(Constants.CAPACITOR) && eGPanel.isCapacitorReact){
            modifyCapacitorReactHTML();
            return;
        }
        File input = new File(this.file);
        Document doc = Jsoup.parse(input, "UTF-8", "");
        Element head = doc.head();
        String header = String.format(JS_TAG1, params);
        Elements scripts = head.getElementsByTag("script");
        boolean isConfigPresent = false;
        boolean isLoaderPresent = false;
        // Detection uses script.toString(), which is the element's HTML including its src
        // attribute, so a src of egmobilerum.js matches. The config text is tested first, so a
        // script containing both texts counts only as config.
        for(int i=0;i < scripts.size() ; i++){
            Element script = scripts.get(i);
            if(script.toString().contains("window['egrum-start_time']")){
                script.text(String.format(JS_TEXT1, params));
                isConfigPresent = true;
            }else if(script.toString().contains("egmobilerum") ){
                isLoaderPresent=true;
            }
        }
        // Missing tags are appended to the end of head with the config tag before the loader tag.
        if(!isConfigPresent){
            head.append(header);
        }
        if(!isLoaderPresent){
            head.append(JS_TAG2);
        }
        // doc.html() re-serializes the whole document, so the saved page follows jsoup's
        // formatting rather than the original bytes.
        String html = doc.html();
        try (BufferedWriter htmlWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8") )) {
            htmlWriter.write(html);
        }
    }

    private void modifyCapacitorReactHTML() throws Exception {
        File input = new File(this.file);
        Document doc = Jsoup.parse(input, "UTF-8", "");
        Element head = doc.head();
        String header = String.format(JS_TAG5, params);
        Elements scripts = head.getElementsByTag("script");
        boolean isCapacitorPresent = false;
        boolean isConfigPresent = false;
        boolean isLoaderPresent = false;
        // The capacitor test comes first, so a script mentioning capacitor is never checked for
        // the config or loader text.
        for(Element script: scripts){
            if(script.toString().contains("capacitor")){
                isCapacitorPresent = true;
            }else if(script.toString().contains("window['egrum-start_time']")){
                script.text(String.format(JS_TEXT2, params));
                isConfigPresent = true;
            }else if(script.toString().contains("egmobilerum") ){
                isLoaderPresent=true;
            }
        }
        // Missing tags are appended in the order capacitor.js, config, loader.
        if(!isCapacitorPresent){
            head.append(JS_TAG3);
        }
        if(!isConfigPresent){
            head.append(header);
        }
        if(!isLoaderPresent){
            head.append(JS_TAG4);
        }
        String html = doc.html();
        try (BufferedWriter htmlWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8") )) {
            htmlWriter.write(html);
        }

    }
}
