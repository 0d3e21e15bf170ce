/*
 * Parses an AndroidManifest.xml with the JDK DOM parser and records the android:name of the first
 * activity whose intent-filter holds both the MAIN action and the LAUNCHER category. When built
 * with modify true, it also adds each missing entry of PERMISSIONS as a uses-permission element
 * before application and writes the file back over itself. modifyFile only calls parseXML, so a
 * single call from ApplyChangesAction both reads and edits; a reader built with modify false just
 * fills the name for getActivityName.
 */
package com.quadezo.android.studio.plugin.modifiers;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Finds the launcher activity of an AndroidManifest.xml and, when asked to modify it, adds the
 * network permissions that the agent needs to report to the collector.
 */
public class AndroidManifestXMLModifier extends FileModifier {

    public static final String ANDROID_NAME = "android:name";
    public static final String ACTION_MAIN = "android.intent.action.MAIN";
    public static final String CATEGORY_LAUNCHER = "android.intent.category.LAUNCHER";
    public static final String[] PERMISSIONS = {"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE"};

    /**
     * When false, parseXML only reads and leaves the file untouched.
     */
    private boolean modify;
    /**
     * Stays null until parseXML finds a launcher; a later call keeps the earlier value because the
     * loop runs only while it is null.
     */
    private String activityName;

    public AndroidManifestXMLModifier(String file, boolean modify) {
        this.file = file;
        this.modify = modify;
    }

    /**
     * This API is performed to read the manifest, and with modify set to add the missing
     * permissions and write it back
     */
    public void parseXML() throws IOException, SAXException, ParserConfigurationException, TransformerException {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(file));
        NodeList filters = doc.getElementsByTagName("intent-filter");
        // The loop stops at the first match, so with two launcher activities the earlier one in
        // document order wins.
        for (int i = 0; i < filters.getLength() && activityName == null; i++) {
            Element filter = (Element) filters.item(i);
            if (hasName(filter, "action", ACTION_MAIN) && hasName(filter, "category", CATEGORY_LAUNCHER)) {
                // The filter's parent is taken as the activity element; its android:name may be
                // relative, like ".MainActivity".
                activityName = ((Element) filter.getParentNode()).getAttribute(ANDROID_NAME);
            }
        }
        if (modify) {
            Element manifest = doc.getDocumentElement();
            // When the manifest has no application element this is null, and insertBefore then
            // appends at the end of manifest.
            Node application = doc.getElementsByTagName("application").item(0);
            for (String permission : PERMISSIONS) {
                // Every descendant uses-permission is searched, so a second run finds the earlier
                // insertions and adds no copies; the tests count one INTERNET after two applies.
                if (!hasName(manifest, "uses-permission", permission)) {
                    Element usesPermission = doc.createElement("uses-permission");
                    usesPermission.setAttribute(ANDROID_NAME, permission);
                    manifest.insertBefore(usesPermission, application);
                    // The newline and indent put each inserted element on its own line.
                    manifest.insertBefore(doc.createTextNode("\n    "), application);
                }
            }
            // The default transformer writes the whole DOM to the same path, replacing the file's
            // previous text.
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(new File(file)));
        }
    }

    /**
     * Returns true when any descendant element with this tag has an android:name equal to name,
     * searching at every depth below parent.
     */
    private static boolean hasName(Element parent, String tag, String name) {
        NodeList elements = parent.getElementsByTagName(tag);
        for (int i = 0; i < elements.getLength(); i++) {
            if (name.equals(((Element) elements.item(i)).getAttribute(ANDROID_NAME))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The launcher activity's simple class name: ".MainActivity" gives "MainActivity"; null when
     * the manifest has none.
     */
    public String getActivityName() {
        // lastIndexOf gives -1 when there is no dot, so a bare "Main" comes back whole, and
        // "com.example.Main" gives "Main".
        return activityName == null ? null : activityName.substring(activityName.lastIndexOf('.') + 1);
    }

    @Override
    public void modifyFile() throws Exception {
        parseXML();
    }
}
