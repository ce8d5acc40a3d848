/*
 * Filters the file events FileController hands it and forwards the accepted ones to a single
 * FileChangeListener. A file must lie under the monitor's directory. It must then match the exact
 * name, or, when no exact name is set, one of the extensions. With neither set, every file under
 * the directory passes.
 */
package com.daldetix.portal.loader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

public class FileMonitor {
    private int id;

    public int getId() {
        return id;
    }

    /**
     * Cleared by FileController after the monitor's first pass, which reports all existing files.
     */
    private boolean firstPass = true;

    private String directory;

    private Collection<String> extensions;

    private String exactMatch;

    public boolean isFirstPass() {
        return firstPass;
    }

    public void setFirstPass(boolean firstPass) {
        this.firstPass = firstPass;
    }

    public FileMonitor(int id, String directory) {
        this.id = id;
        this.directory = directory;

        extensions = new ArrayList<String>();
    }

    public String getDirectory() {
        return directory;
    }

    public Collection<String> getExtensions() {
        return extensions;
    }

    /**
     * Stored lower-cased and matched as a suffix of the lower-cased file name, so ".JPG" matches
     * "a.jpg".
     */
    public void addExtension(String extension) {
        assert (extension != null);

        extensions.add(extension.toLowerCase());
    }

    /**
     * Adds to the current extensions rather than replacing them.
     */
    public void setExtensions(Collection<String> extensions) {
        for (String extension : extensions) {
            addExtension(extension);
        }
    }

    public String getExactMatch() {
        return exactMatch;
    }

    public void setExactMatch(String exactMatch) {
        this.exactMatch = exactMatch;
    }

    private FileChangeListener listener = null;

    public void setFileChangeListener(FileChangeListener listener) {
        this.listener = listener;
    }

    public void fileChanged(FileDescriptor file) {
        if (listener != null) {
            // An empty directory accepts every file. Otherwise the relative name must be inside
            // the directory.
            boolean accepted = ("".equals(directory)) || file.getName().startsWith(directory + File.separatorChar);

            if (accepted) {
                if (exactMatch != null) {
                    // The exact name is relative to the directory: with directory "img" and exact
                    // match "logo.png", only "img/logo.png" passes, using the platform separator.
                    // When an exact match is set the extensions are ignored.
                    accepted = (("".equals(directory) ? "" : directory + File.separatorChar) + exactMatch)
                            .equals(file.getName());
                } else if (extensions.size() > 0) {
                    String fileNameLower = file.getName().toLowerCase();

                    for (String extension : extensions) {
                        if (accepted = fileNameLower.endsWith(extension)) {
                            break;
                        }
                    }
                }
            }

            if (accepted) {
                listener.fileChanged(file, directory);
            }
        }
    }
}
