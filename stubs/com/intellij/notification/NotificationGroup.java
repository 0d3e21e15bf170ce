/* Stand-in for the IntelliJ Platform type of this name, which no reachable registry serves: only what the plug-in calls. */
package com.intellij.notification;

public class NotificationGroup {
    public NotificationGroup(String displayId, NotificationDisplayType displayType, boolean isLogByDefault) {
    }

    /**
     * The type and listener are ignored here; the platform uses both.
     */
    public Notification createNotification(String title, String content, NotificationType type, NotificationListener listener) {
        return new Notification(title, content);
    }
}
