/*
 * Describes one file found by FileController: its name as the controller computes it, the scanned
 * root, its last-modified time, and the reference and status inherited from MonitoredObject.
 */
package com.daldetix.portal.loader;

public class FileDescriptor extends MonitoredObject implements Cloneable {
    protected String name;

    protected String directory;

    protected long date;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    /**
     * Sets the reference to the name and leaves the status as MonitoredObject sets it.
     * ImageManager uses this form to load a file by name and directory.
     */
    public FileDescriptor(String name, String directory) {
        this.name = name;
        this.directory = directory;
        reference = name;
    }

    public FileDescriptor(String name, String directory, String reference,
                          long date, MonitoredStatus status) {
        this.name = name;
        this.directory = directory;
        this.reference = reference;
        this.status = status;
        this.date = date;
    }

    public FileDescriptor(FileDescriptor base) {
        this(base.name, base.directory, base.reference, base.date, base.status);
    }

    public String toString() {
        return name + " (" + getStatus() + ")";
    }

    /**
     * Builds a new object through the constructor instead of Object.clone, so it never throws
     * CloneNotSupportedException and copies the same five fields as the copy constructor.
     */
    protected Object clone() throws CloneNotSupportedException {
        return new FileDescriptor(this.name, this.directory, this.reference,
                this.date, this.status);
    }
}
