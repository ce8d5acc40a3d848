/*
 * Drives a FileMonitor by calling fileChanged directly, with no polling, and collects the names
 * that its listener receives. With only an exact name set, a file reaches the listener when its
 * bare name matches, whatever directory it sits in.
 */
package com.daldetix.portal.loader;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Which changed files a monitor hands on to its listener.
 */
public class FileMonitorTest {

    @Test
    public void exactMatchWithoutDirectoryTakesTheBareName() {
        List<String> changed = new ArrayList<String>();
        // An interval of 0 and an empty directory, so the exact name alone decides which files get
        // through.
        FileMonitor monitor = new FileMonitor(0, "");
        monitor.setExactMatch("site.def");
        monitor.setFileChangeListener((file, directory) -> changed.add(file.getName()));
        monitor.fileChanged(new FileDescriptor("site.def", "/srv"));
        monitor.fileChanged(new FileDescriptor("other.def", "/srv"));
        assertEquals("[site.def]", changed.toString());
    }
}
