/* Stand-in for the IntelliJ Platform type of this name, which no reachable registry serves: only what the plug-in calls. */
package com.intellij.util.xmlb.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a field that is saved with the state even without a getter and setter.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Attribute {
}
