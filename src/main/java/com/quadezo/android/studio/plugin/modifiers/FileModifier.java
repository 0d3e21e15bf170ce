/*
 * Subclasses set file in their constructors; ApplyChangesAction calls modifyFile and counts any
 * thrown exception as a failure.
 */
package com.quadezo.android.studio.plugin.modifiers;

/**
 * Base of every modifier: the file that it changes, and the change.
 */
public abstract class FileModifier {
    protected String file;

    /**
     * This API is performed to apply the change to the file
     */
    public abstract void modifyFile() throws Exception;
}
