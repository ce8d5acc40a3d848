/*
 * Origin for an object read from disk. It records the directory and the file name the object came
 * from.
 */
package com.daldetix.portal.persistence;

import java.io.File;

/**
 * Disk origin
 */
public class DiskOrigin extends Origin {

    String directory;
    String fileName;

    public String getDirectory() {

        return directory;
    }

    public void setDirectory(String directory) {

        this.directory = directory;
    }

    public String getFileName() {

        return fileName;
    }

    public void setFileName(String fileName) {

        this.fileName = fileName;
    }

    public DiskOrigin(String directory, String fileName) {

        this.directory = directory;
        this.fileName = fileName;
    }

    @Override
    public OriginType getOriginType() {

        return OriginType.DISK;
    }

    @Override
    public Object clone() {

        // The copy shares the same directory and file name strings as this origin.
        return new DiskOrigin(directory, fileName);
    }

    @Override
    public String toString() {

        StringBuilder strBuilder = new StringBuilder();

        // The path uses the platform separator: directory "data" and file "a.txt" on Unix give
        // "Disk (data/a.txt)". A null field prints as "null".
        strBuilder.append("Disk (").append(directory)
                .append(File.separatorChar).append(fileName).append(")");

        return strBuilder.toString();
    }
}
