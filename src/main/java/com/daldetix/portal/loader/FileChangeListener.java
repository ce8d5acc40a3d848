/*
 * Callback that a FileMonitor calls with each file it accepts and the monitor's directory.
 */
package com.daldetix.portal.loader;

public interface FileChangeListener {
    void fileChanged(FileDescriptor file, String directory);
}
