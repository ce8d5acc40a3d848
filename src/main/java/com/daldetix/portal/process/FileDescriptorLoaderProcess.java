/*
 * Base for processes that react to file changes. initiateProcess reads the definition item in a
 * fixed order: directories become FileMonitors on the running FileController with this object as
 * listener, then extensions and an exact-match name are applied to those monitors, then the log
 * name is chosen, and last the subclass's initiateLoader runs. Monitors call fileChanged, which
 * hands the file to loadFileDescriptor and logs any IOException. terminateProcess removes the
 * monitors and then calls stopLoader.
 */
package com.daldetix.portal.process;

import com.daldetix.portal.loader.FileChangeListener;
import com.daldetix.portal.loader.FileController;
import com.daldetix.portal.loader.FileDescriptor;
import com.daldetix.portal.loader.FileMonitor;
import com.daldetix.portal.log.Logger;
import com.daldetix.portal.parser.bean.ArrayValue;
import com.daldetix.portal.parser.bean.Attribute;
import com.daldetix.portal.parser.bean.Item;
import com.daldetix.portal.parser.bean.Value;
import com.daldetix.portal.system.SystemProperties;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

public abstract class FileDescriptorLoaderProcess extends Process implements FileChangeListener {

    public final SystemProperties systemProperties = SystemProperties.getInstance();
    public static final String DIRECTORY_ATTRIBUTE = "directory";
    public static final String EXTENSION_ATTRIBUTE = "extension";
    public static final String EXACT_MATCH_ATTRIBUTE = "exact_match";
    public static final String WARNINGS_LOG_ATTRIBUTE = "log";
    public static final String DEFAULT_LOG_NAME = "standard";
    /**
     * Name of the log that receives load warnings; it is "standard" unless the definition gives a
     * log attribute.
     */
    protected String log;
    protected Item definitions; // Loader definitions
    /**
     * One monitor per directory entry. With no directory attribute it is empty, and the extension
     * and exact-match settings then reach no monitor.
     */
    protected FileMonitor[] fileMonitors;

    /**
     * Called last in initiateProcess, after monitors, extensions, exact match and log are all set.
     */
    protected abstract void initiateLoader(Item definitions) throws ProcessException;

    /**
     * Called by terminateProcess after the monitors are removed; it can run even if initiateLoader
     * never did.
     */
    protected abstract void stopLoader();

    /**
     * Get extension from item definition
     *
     * @throws ProcessException
     */
    private void addExtension(Value subvalue) throws ProcessException {

        // The same check is used for a single extension and for each element of an extension
        // array.
        String extension = subvalue.getSimpleValue();

        if ((extension == null) || ("".equals(extension))) {

            throw new ProcessException("Invalid extension specified for loader");
        }

        // Each extension goes to every monitor: directories ["a","b"] with extensions ["x","y"]
        // give both monitors both extensions.
        for (FileMonitor fileMonitor : fileMonitors) {

            fileMonitor.addExtension(extension);
        }
    }

    /**
     * Get exact match file name from item definition
     *
     * @throws ProcessException
     */
    private void setExactMatch(Value subvalue) throws ProcessException {

        String match = subvalue.getSimpleValue();

        if ((match == null) || ("".equals(match))) {

            throw new ProcessException("Invalid extension specified for loader");
        }

        // All monitors share one exact-match name.
        for (FileMonitor fileMonitor : fileMonitors) {

            fileMonitor.setExactMatch(match);
        }
    }

    /**
     * Create a file controller according to directory specification
     */
    protected FileMonitor createFileMonitor(String directory) {

        // Monitors come from the shared running controller, which ProcessLoader holds locked while
        // initiate runs.
        FileController controller = FileController.getRunningController();

        // Picks whichever separator the platform does not use: on Unix "data\\items" becomes
        // "data/items", and on Windows "data/items" becomes "data\\items".
        char disallowedFileSeparatorChar = (File.separatorChar == '/') ? '\\' : '/';

        // A null directory throws a NullPointerException here.
        directory = directory.replace(disallowedFileSeparatorChar, File.separatorChar);

        FileMonitor fileMonitor = controller.getMonitor(directory);

        // Registering this object sends this directory's file events to fileChanged.
        fileMonitor.setFileChangeListener(this);

        return fileMonitor;
    }

    @Override
    protected void initiateProcess(Item definitions) throws ProcessException {

        this.definitions = definitions;

        Collection<FileMonitor> fileMonitorsList = new ArrayList<FileMonitor>();

        // The directory attribute is optional; without it no monitors are created.
        Attribute directoryAttribute = definitions.getAttribute(DIRECTORY_ATTRIBUTE);

        if (directoryAttribute != null) {

            Value value = directoryAttribute.getValue();
            // A single simple value gives one monitor. An array gives one monitor per element. A
            // missing value, or any other shape, is rejected.
            if ((value == null) || (!value.isSimple())) {

                if ((value == null) || (!value.isArray())) {

                    throw new ProcessException("Invalid directory specified for loader");
                } else {
                        ArrayValue arrayValue = (ArrayValue) value;
                    for (Value subvalue : arrayValue.getElements()) {

                        fileMonitorsList.add(createFileMonitor(subvalue.getSimpleValue()));
                    }
                }
            } else {
                fileMonitorsList.add(createFileMonitor(value.getSimpleValue()));
            }
        }

        // Copied into an array sized exactly to the list, so the loops below and terminateProcess
        // see only real monitors.
        fileMonitors = new FileMonitor[fileMonitorsList.size()];
        fileMonitorsList.toArray(fileMonitors);

        // Extensions are read after the monitors exist, because addExtension applies them to
        // fileMonitors.
        Attribute extensionAttribute = definitions.getAttribute(EXTENSION_ATTRIBUTE);

        if (extensionAttribute != null) {

            Value value = extensionAttribute.getValue();

            if (value == null || (!value.isSimple())) {

                if ((value == null) || (!value.isArray())) {

                    throw new ProcessException("Invalid extension specified for loader");
                } else {

                    ArrayValue arrayValue = (ArrayValue) value;
                    for (Value subvalue : arrayValue.getElements()) {

                        addExtension(subvalue);

                    }
                }
            } else {
                addExtension(value);
            }
        }

        // Check if exact match file name was specified

        Attribute matchAttribute = definitions.getAttribute(EXACT_MATCH_ATTRIBUTE);

        if (matchAttribute != null) {

            Value value = matchAttribute.getValue();
            // Unlike directory and extension, the exact match accepts only a simple value; an
            // array is rejected.
            if (value == null || (!value.isSimple())) {

                throw new ProcessException("Invalid match specified for loader");
            } else {
                setExactMatch(value);
            }
        }

        // Check for alternative log file name

        Attribute warningsLogAttribute = definitions.getAttribute(WARNINGS_LOG_ATTRIBUTE);

        if (warningsLogAttribute == null) {

            this.log = DEFAULT_LOG_NAME;
        } else {

            // An attribute that is present but empty is rejected instead of falling back to the
            // default log.
            String warningsLog = warningsLogAttribute.getSimpleValue();
            if ((warningsLog == null) || ("".equals(warningsLog))) {

                throw new ProcessException("Invalid value for log");
            }

            this.log = warningsLog;
        }

        // Initiate loader

        initiateLoader(definitions);
    }

    // To be implemented by child class
    protected abstract void loadFileDescriptor(FileDescriptor file, String directory) throws IOException;

    /**
     * Called by file monitor when a data file changes or is added or deleted
     */
    public void fileChanged(FileDescriptor file, String directory) {

        // Only an IOException is caught; runtime exceptions from the subclass pass up to the
        // monitor that made the call.
        try {

            loadFileDescriptor(file, directory);
        } catch (IOException e) {

            Logger.log(this.log, "IOException on loader: " + e.getMessage());
        }
    }

    /**
     * Run
     */
    @Override
    protected void runProcess() {
    }

    /**
     * runProcess is empty, so the thread ends at once, and the work arrives through fileChanged:
     * the monitors are removed, so that no more work arrives, and the loader is stopped.
     */
    @Override
    public void terminateProcess() {

        // None when initiation failed before the monitors were set up.
        if (fileMonitors != null) {

            for (FileMonitor fileMonitor : fileMonitors) {

                // Each monitor is removed by its id so the controller stops sending events to this
                // process.
                FileController.getRunningController().removeMonitor(fileMonitor.getId());
            }
        }

        // Runs even when fileMonitors is null, so stopLoader can be reached after initiation
        // failed early.
        stopLoader();
    }
}
