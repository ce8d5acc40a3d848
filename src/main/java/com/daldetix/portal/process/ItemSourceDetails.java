/*
 * Splits the path in the constructor alone; the getters only return the stored parts.
 */
package com.daldetix.portal.process;

import java.io.File;

/**
 * Splits the name of a loaded item, the path of its file, into the directory and the bare name.
 * For example, "WEB-INF/trees/main.tree" gives directory "WEB-INF/trees" and name "main".
 */
public class ItemSourceDetails {

    protected String name;
    protected String directory;

    public ItemSourceDetails(String itemName) {

        // Both separators become the platform's, so the directory uses File.separatorChar; on
        // Windows the example gives "WEB-INF\trees".
        String path = itemName.replace(File.separatorChar == '/' ? '\\' : '/', File.separatorChar);
        int separator = path.lastIndexOf(File.separatorChar);

        // With no separator, the directory is empty and the whole path is the name.
        directory = (separator != -1) ? path.substring(0, separator) : "";
        name = path.substring(separator + 1);

        int dot = name.lastIndexOf('.');
        // Only the last extension is removed, so "a.b.tree" gives "a.b", while dot > 0 keeps a
        // leading-dot name such as ".tree" whole.
        if (dot > 0) {
            name = name.substring(0, dot);
        }
    }

    public String getName() {

        return name;
    }

    public String getDirectory() {

        return directory;
    }
}
