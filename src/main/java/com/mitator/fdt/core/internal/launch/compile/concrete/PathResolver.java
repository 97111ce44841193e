/*
 * Resolves a relative path against a list of source folders and returns the first match that
 * exists. An absolute path, an empty folder list or no match gives null.
 */
package com.mitator.fdt.core.internal.launch.compile.concrete;

import com.mitator.fdt.core.launch.compile.IPathResolver;

import java.io.File;

public class PathResolver implements IPathResolver {

    /**
     * A null constructor argument leaves this empty array in place.
     */
    public File[] sourceFolders = new File[0];

    public PathResolver(File[] sourceFolders) {
        if (sourceFolders != null) {
            this.sourceFolders = sourceFolders;
        }
    }

    public File resolve(String relative) {
        if (sourceFolders.length > 0 && !new File(relative).isAbsolute()) {
            for (File folder : sourceFolders) {

                File file = new File(folder, relative);
                if (file.exists()) {
                    return file;
                }
            }
            return null;
        }
        else {
            return null;
        }
    }

}
