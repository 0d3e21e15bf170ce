/*
 * Loads a Gradle properties file through OrderedProperties, sets android.enableJetifier and
 * android.useAndroidX to "true", and stores the result back over the same file with a null
 * comment.
 */
package com.quadezo.android.studio.plugin.modifiers;

import com.quadezo.android.studio.plugin.utils.OrderedProperties;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class PropertiesFileModifier extends FileModifier {
    public PropertiesFileModifier(String file) {
        this.file = file;
    }

    @Override
    public void modifyFile() throws Exception {
        OrderedProperties props = new OrderedProperties();
        try (FileInputStream in = new FileInputStream(file)) {
            props.load(in);
        }
        props.put("android.enableJetifier", "true");
        props.put("android.useAndroidX", "true");
        try (FileOutputStream out = new FileOutputStream(file)) {
            props.store(out, null);
        }
    }
}
