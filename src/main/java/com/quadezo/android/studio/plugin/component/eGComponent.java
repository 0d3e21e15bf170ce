/*
 * Holds the plugin's application-wide settings and the last plugin version it has recorded, and
 * stores itself in eGConfiguration.xml through the IDE's state storage. getState hands the
 * component itself to the serializer, and loadState copies a loaded instance back into it, so the
 * same fields are both the live settings and the saved state. At startup initComponent compares
 * the installed plugin's version with the stored localVersion. When the installed one is newer, it
 * records that version and shows a balloon.
 */
package com.quadezo.android.studio.plugin.component;

import com.intellij.ide.plugins.PluginManager;
import com.intellij.notification.NotificationDisplayType;
import com.intellij.notification.NotificationGroup;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.components.ApplicationComponent;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.util.xmlb.XmlSerializerUtil;
import com.intellij.util.xmlb.annotations.Attribute;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Egap plugin meta information
 * Define attribute support
 * Manage framework information
 */
@State(
        name = "eGConfiguration",
        storages = @Storage(file = "eGConfiguration.xml")
)
public class eGComponent implements ApplicationComponent, PersistentStateComponent<eGComponent> {

    /**
     * Local version
     */
    @Attribute
    private String localVersion = "0.0-SNAPSHOT";

    /**
     * Current version
     */
    private String version = "";
    /**
     * Per-application settings, read and written here only through the accessors below.
     */
    private String appKey;
    private String collectorURL;
    private String framework;
    private String appModule;
    private boolean isSSL;
    private int logLevel;

    /**
     * Notify version update
     */
    @Override
    public void initComponent() {
        // This is looked up by plugin id at each start, so version reflects the installed plugin,
        // while localVersion holds what was stored.
        version = PluginManager.getPlugin(PluginId.getId("com.quadezo.android.studio.plugin.egAndroidStudioPlugin")).getVersion();
        // Example: a stored "1.2" against an installed "1.3" updates localVersion and notifies. On
        // a first run the default "0.0-SNAPSHOT" has two parts, so an installed "1.2.0", with
        // three parts, gives no notice and the default stays stored.
        if (isNewVersion()) {
            // This is done before the balloon so the saved state holds the new version, and the
            // next start compares equal and shows nothing.
            updateLocalVersion();
            NotificationGroup noti = new NotificationGroup("com.quadezo.android.studio.plugin.egAndroidStudioPlugin", NotificationDisplayType.BALLOON, true);
            // A null project shows the balloon without tying it to one project.
            noti.createNotification("Plugin updated", "Welcome to the new version", NotificationType.INFORMATION, null).notify(null);
        }
    }


    /**
     * Compares only the text before the first '-', part by part. Versions with different part
     * counts never count as new, so "0.0-SNAPSHOT" against "1.2.0" gives false. "1.2" against
     * "1.3" gives true; the first part that differs decides, so "2.0" against "1.5" gives false.
     * A non-numeric part makes Integer.parseInt throw.
     */
    private boolean isNewVersion() {
        String[] s1 = localVersion.split("-")[0].split("\\.");
        String[] s2 = version.split("-")[0].split("\\.");
        if (s1.length != s2.length) {
            return false;
        }

        // Both arrays have the same length here, so equal parts fall through to the next pair. If
        // all parts are equal, the method returns false.
        for (int i = 0; i < s1.length && i < s2.length; i++) {
            if (Integer.parseInt(s1[i]) < Integer.parseInt(s2[i])) {
                return true;
            }
            if (Integer.parseInt(s1[i]) > Integer.parseInt(s2[i])) {
                return false;
            }
        }
        return false;
    }


    private void updateLocalVersion() {
        this.localVersion = version;
    }


    @Nullable
    @Override
    public eGComponent getState() {
        // The component is its own state object, so the serializer reads the current fields
        // directly.
        return this;
    }

    @Override
    public void loadState(@NotNull eGComponent state) {
        // Copies each field from the loaded instance onto this one, so the object the IDE holds
        // keeps the stored values.
        XmlSerializerUtil.copyBean(state, this);
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getCollectorURL() {
        return collectorURL;
    }

    public void setCollectorURL(String collectorURL) {
        this.collectorURL = collectorURL;
    }

    public boolean isSSL() {
        return isSSL;
    }

    public void setSSL(boolean SSL) {
        isSSL = SSL;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public String getFramework() {
        return framework;
    }

    public void setFramework(String framework) {
        this.framework = framework;
    }

    public String getAppModule() {
        return appModule;
    }

    public void setAppModule(String appModule) {
        this.appModule = appModule;
    }
}
