package com.mitator.fdt.core.builder;

import org.eclipse.core.resources.IFile;

/**
 * Error states are kept per file and are either rebuilt in full or updated by kind of change.
 */
public interface IErrorStateTracker
{
    /**
     * Builds all error states for all compilation units / script files.
     */
    void buildAllErrorStates();

    /**
     * Updates error states for the files.
     */
    void updateErrorStatesForFiles(Iterable<IFile> insertions, Iterable<IFile> updates, Iterable<IFile> deletions);
}
