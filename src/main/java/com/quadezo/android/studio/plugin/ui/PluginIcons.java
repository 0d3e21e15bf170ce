/*
 * Exposes three icon constants, all loaded from the same bundled egLogo.png relative to this
 * interface.
 */
package com.quadezo.android.studio.plugin.ui;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

public interface PluginIcons {
  Icon eGAction = IconLoader.getIcon("egLogo.png", PluginIcons.class);
  Icon StructureToolWindow = IconLoader.getIcon("egLogo.png", PluginIcons.class);
  Icon FileType = IconLoader.getIcon("egLogo.png", PluginIcons.class);
}
