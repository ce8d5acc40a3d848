/*
 * Polls a directory tree from one background thread and reports file changes to registered
 * monitors. startController creates and starts the single instance, and callers then obtain
 * FileMonitors through getMonitor. On each pass, identifyFiles lists all files outside ignored
 * directories and compares them with the previous pass, marking each one NEW, MODIFIED,
 * NOT_MODIFIED or DELETED. run then hands the results to every monitor, which filters them and
 * forwards them to its listener. Passes and monitor changes share the controller's lock.
 */
package com.daldetix.portal.loader;

import com.daldetix.portal.log.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class FileController extends Thread {
    /**
     * Poll interval after the load phase.
     */
    public static final long TIME_INTERVAL = 30 * 1000;

    /**
     * Length of the start-up phase, counted from when run begins, during which polling is faster.
     */
    public static final long LOAD_PHASE = 1 * 60 * 1000;

    /**
     * Poll interval during the load phase.
     */
    public static final long LOAD_PHASE_TIME_INTERVAL = 1 * 1000;

    private String directory;

    private FileController(String directory) {
        super();
        this.directory = directory;
        fileMonitorsMap = new HashMap<Integer, FileMonitor>(32);
        processedFiles = new HashMap<String, FileDescriptor>(128);
        ignoredDirectories = new HashMap<String, Boolean>(4);
    }

    /**
     * Set once by startController; later calls, even with another directory, keep the first
     * controller.
     */
    public static FileController instance = null;

    public static void startController(String directory) {
        if (instance == null) {
            instance = new FileController(directory);

            instance.start();
        }
    }

    public static FileController getRunningController() {
        return instance;
    }

    /**
     * Newest lastModified seen in the previous pass, the one threshold every known file is
     * compared against.
     */
    private long mostRecentModification = 0;

    /**
     * Keyed by canonical path and holding copies of the last pass's descriptors. The map is
     * replaced, not changed in place, at the end of each pass.
     */
    private Map<String, FileDescriptor> processedFiles;

    /**
     * Used as a set of relative directory paths joined with '/', such as "cache/tmp". A matching
     * directory and everything under it are skipped.
     */
    private Map<String, Boolean> ignoredDirectories;

    /**
     * Takes effect on the next pass. Known files stay keyed by canonical path, so those outside
     * the new root are then reported DELETED.
     */
    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public String getDirectory() {
        return directory;
    }

    public long getTimeOfLastModification() {
        return mostRecentModification;
    }

    /**
     * A view of the current map's values. The map is replaced each pass, so a held collection
     * keeps showing the pass it was taken from.
     */
    public Collection<FileDescriptor> getProcessedFiles() {
        return processedFiles.values();
    }

    public void addIgnoredDirectory(String directory) {
        ignoredDirectories.put(directory, true);
    }

    public void removeIgnoredDirectory(String directory) {
        ignoredDirectories.remove(directory);
    }

    private int monitorID = 0;

    private HashMap<Integer, FileMonitor> fileMonitorsMap;

    /**
     * A snapshot list rebuilt on every add or remove and never changed in place.
     */
    private Collection<FileMonitor> fileMonitors;

    /**
     * IDs count up from 0 and are never reused. Until the first monitor exists, fileMonitors is
     * null and run does not scan. Callers that configure the monitor after this call hold the
     * controller until it is ready, so that no pass sees it half set up.
     */
    public synchronized FileMonitor getMonitor(String directory) {
        FileMonitor monitor = new FileMonitor(monitorID++, directory);

        fileMonitorsMap.put(monitor.getId(), monitor);
        fileMonitors = new ArrayList<FileMonitor>(fileMonitorsMap.values());

        return monitor;
    }

    public synchronized void removeMonitor(int id) {
        fileMonitorsMap.remove(id);

        // A copy, so that a pass can go on over the monitors while a listener removes one.
        fileMonitors = new ArrayList<FileMonitor>(fileMonitorsMap.values());
    }

    /**
     * For directory "/data/portal" and file "/data/portal/img/a.jpg" the result is "img/a.jpg";
     * the extra 1 skips the separator unless the directory already ends with one. If the absolute
     * path does not start with the directory, as happens when the directory is given as a relative
     * path, only the bare name is returned.
     */
    private String getRelativeFileName(File file) {
        String fileName = file.getAbsolutePath();

        if (fileName.startsWith(directory)) {
            return fileName
                    .substring(directory.length()
                            + (directory.endsWith("" + File.separatorChar) ? 0
                            : 1));
        } else {
            return file.getName();
        }
    }

    /**
     * Recurses depth first. base is the path relative to the root and is null at the top, so
     * first-level directories get no prefix. File.listFiles gives null for a directory it cannot
     * read, which is treated as empty.
     */
    private Collection<File> listFiles(File fileDirectory, String base) {
        Collection<File> filteredFiles = new ArrayList<File>();

        File[] files = fileDirectory.listFiles();

        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    String directoryName = ((base != null) ? base + "/" : "")
                            + file.getName();

                    if (!ignoredDirectories.containsKey(directoryName)) {
                        filteredFiles.addAll(listFiles(file, directoryName));
                    }
                } else {
                    filteredFiles.add(file);
                }
            }
        }

        return filteredFiles;
    }

    private Collection<FileDescriptor> identifyFiles() throws IOException {
        Collection<File> files = listFiles(new File(directory), null);

        Collection<FileDescriptor> identifiedFiles = new ArrayList<FileDescriptor>();

        try {
            Map<String, FileDescriptor> newProcessedFiles = new HashMap<String, FileDescriptor>();

            long newMostRecentModification = 0;

            for (File file : files) {
                String canonicalPath = file.getCanonicalPath();

                FileDescriptor fileDescriptor = null;

                // Removing known files leaves only those not seen this pass, which the loop below
                // reports as DELETED. A file is MODIFIED when it is newer than the previous pass's
                // newest timestamp: with a previous newest of 1000, a file now at 1200 is MODIFIED
                // and one at 900 is not.
                if ((fileDescriptor = processedFiles.remove(canonicalPath)) != null) {
                    fileDescriptor
                            .setStatus((file.lastModified() > mostRecentModification) ? MonitoredObject.MonitoredStatus.MODIFIED
                                    : MonitoredObject.MonitoredStatus.NOT_MODIFIED);
                } else {
                    fileDescriptor = new FileDescriptor(getRelativeFileName(file),
                            directory, canonicalPath, file.lastModified(),
                            MonitoredObject.MonitoredStatus.NEW);
                }

                // A copy is stored, so monitors changing the status of the reported descriptor do
                // not alter the next pass's baseline.
                newProcessedFiles.put(canonicalPath, (FileDescriptor) fileDescriptor.clone());

                if (file.lastModified() > newMostRecentModification) {
                    newMostRecentModification = file.lastModified();
                }

                identifiedFiles.add(fileDescriptor);
            }

            // Files left over from the previous pass no longer exist
            for (FileDescriptor fileDescriptor : processedFiles.values()) {
                fileDescriptor.setStatus(MonitoredObject.MonitoredStatus.DELETED);

                identifiedFiles.add(fileDescriptor);
            }

            // Both are replaced together after the full listing, so an IOException from
            // getCanonicalPath midway leaves the previous baseline in place.
            mostRecentModification = newMostRecentModification;
            processedFiles = newProcessedFiles;
        } catch (CloneNotSupportedException cnse) {
        }

        return identifiedFiles;
    }

    private boolean keepRunning = true;

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Runnable#run()
     */
    public void run() {
        long processStart = System.currentTimeMillis();

        while (keepRunning) {
            // A pass holds the controller, so monitors are neither added nor configured during it.
            if (fileMonitors != null) synchronized (this) {
                try {
                    Collection<FileDescriptor> identifiedFiles = identifyFiles();

                    for (FileMonitor fileMonitor : fileMonitors) {
                        // In a monitor's first pass it gets every file, with NOT_MODIFIED ones
                        // re-marked NEW on a copy. A monitor added later still learns of all
                        // existing files, and other monitors see no change. Later passes forward
                        // only files whose status is not NOT_MODIFIED.
                        if (fileMonitor.isFirstPass()) {
                            for (FileDescriptor actualFileDescriptor : identifiedFiles) {
                                FileDescriptor fileDescriptor = new FileDescriptor(actualFileDescriptor);

                                if (fileDescriptor.isNotModified()) {
                                    fileDescriptor.setStatus(MonitoredObject.MonitoredStatus.NEW);
                                }

                                fileMonitor.fileChanged(fileDescriptor);
                            }

                            fileMonitor.setFirstPass(false);
                        } else {
                            for (FileDescriptor fileDescriptor : identifiedFiles) {
                                if (!fileDescriptor.isNotModified()) {
                                    fileMonitor.fileChanged(fileDescriptor);
                                }
                            }
                        }
                    }
                } catch (IOException ex) {
                    // An I/O error ends only this pass; the loop sleeps and tries again.
                    Logger.log("FileController exception: " + ex.getMessage());
                }
            }

            // An interrupt only cuts the sleep short; the loop then re-checks keepRunning.
            try {
                Thread
                        .sleep((System.currentTimeMillis() - processStart < LOAD_PHASE) ? LOAD_PHASE_TIME_INTERVAL
                                : TIME_INTERVAL);
            } catch (InterruptedException ie) {
            }
        }
    }

    /**
     * The interrupt wakes a sleeping thread so it exits without waiting out the interval. A pass
     * already running completes first.
     */
    public void terminate() {
        keepRunning = false;

        interrupt();
    }
}
