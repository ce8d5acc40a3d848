package com.daldetix.portal.process;

import com.daldetix.portal.loader.FileChangeListener;
import com.daldetix.portal.loader.FileController;
import com.daldetix.portal.loader.FileDescriptor;
import com.daldetix.portal.loader.FileLoader;
import com.daldetix.portal.loader.FileMonitor;
import com.daldetix.portal.loader.ItemLoader;
import com.daldetix.portal.loader.LoadedFile;
import com.daldetix.portal.log.Logger;
import com.daldetix.portal.parser.ParserFactory;
import com.daldetix.portal.parser.bean.Attribute;
import com.daldetix.portal.parser.bean.Item;
import com.daldetix.portal.system.SystemProperties;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads process definitions from file
 */
public class ProcessLoader extends Thread implements FileChangeListener {

    public static final String GENERAL_LOG = "processLoader.general";
    public static final String PROCESS_PROBLEMS_LOG = "processLoader.processProblems";
    public static final String PROCESS_CLASSNAME_ATTRIBUTE = "class";

    protected SystemProperties systemProperties = SystemProperties.getInstance();
    /**
     * Set by execute; null before that.
     */
    protected static ProcessLoader instance = null;

    protected String baseDirectory;
    protected String directory;
    protected String extension;
    protected Map<String, Process> processes; // Running processes indexed by process name
    private ItemLoader itemLoader;

    /**
     * Get running process loader
     */
    public static ProcessLoader getInstance() {

        return instance;
    }

    /**
     * Construct Process Loader
     */
    protected ProcessLoader(String baseDirectory, String directory, String extension) {

        this.baseDirectory = baseDirectory;
        // A null directory means the base directory alone.
        this.directory = ((directory == null) ? "" : directory);
        this.extension = extension;
        // Creation threads add processes while the loader removes and iterates them.
        this.processes = new ConcurrentHashMap<String, Process>();
    }

    /**
     * Create and start process loader
     */
    public static void execute(String baseDirectory, String directory, String extension) {

        // Each call replaces the instance that getInstance returns.
        instance = new ProcessLoader(baseDirectory, directory, extension);

        instance.start();
    }

    /**
     * Create and run process definition
     */
    protected void createProcess(Item processDefinition) {

        // Load process class

        Attribute classAttribute = processDefinition.getAttribute(PROCESS_CLASSNAME_ATTRIBUTE);

        if (classAttribute == null) {

            Logger.log(PROCESS_PROBLEMS_LOG, processDefinition.getName(),
                    "Class name not specified");
        } else {

            final String classNameValue = classAttribute.getSimpleValue();
            if ((classNameValue == null) || ("".equals(classNameValue))) {

                Logger.log(PROCESS_PROBLEMS_LOG, processDefinition.getName(),
                        "Invalid class name");
            } else {

                // Loading the class, constructing it and initiating it run on a separate thread,
                // so this file-change callback does not wait for them. Any failure is logged under
                // the process name, and nothing is stored.
                new Thread() {

                    @Override
                    public void run() {

                        Process newProcess = null;

                        try {

                            final Class<?> newClass = Class.forName(classNameValue);

                            // Create new process
                            newProcess = (Process)newClass.newInstance();

                            // Loaders set up their monitors here, holding the file controller
                            // so that its passes wait until they are ready.
                            synchronized (FileController.getRunningController()) {

                                newProcess.initiate(processDefinition);
                            }

                            // Registered only after initiate succeeds, and before start, so
                            // getProcess can return a process that has not begun running.
                            processes.put(processDefinition.getName(), newProcess);

                            newProcess.start();

                            Logger.log(GENERAL_LOG, processDefinition.getName(), "Process started");
                        } catch (Exception e) {

                            Logger.log(PROCESS_PROBLEMS_LOG, processDefinition.getName(),
                                    "Exception initializing process ("
                                            + (e.getClass()).getName() + ": " + e.getMessage() + ")");

                            // Whatever its setup made, such as file monitors, is released.
                            if (newProcess != null) {

                                newProcess.terminateProcess();
                            }
                        }
                    }
                }.start();
            }
        }

        // Set for every definition reaching here, including invalid ones, and before the creation
        // thread finishes.
        processDefinition.setIgnoreSemantics(true);
    }

    /**
     * Interrupt and remove a process
     */
    protected void killProcess(String processName) {

        // An unknown name is ignored. Removal comes before terminateProcess, so the name is free
        // for a recreated process.
        Process process = processes.remove(processName);

        if (process != null) {

            // Invoke process terminate method

            process.terminateProcess();
        }
    }

    /**
     * Reprocess definition files
     */
    public void fileChanged(FileDescriptor file, String directory) {

        try {

            Logger.log(GENERAL_LOG, "Loading process definitions from " + file);

            LoadedFile loadedFile = FileLoader.loadFile(file);

            Item definitionItem = itemLoader.loadItem(loadedFile,
                    ParserFactory.getInstance().getDefaultParser(),
                    GENERAL_LOG);

            // A file that never parsed gives no item; its parse error is already logged.
            if (definitionItem == null) {

                return;
            }

            // Only subitems flagged deleted, new or modified trigger any action; other processes
            // keep running.
            for (Item processItem : definitionItem.getSubitems()) {

                // A modified process is killed and then created again

                if (processItem.isDeleted() || processItem.isModified()) {

                    killProcess(processItem.getName());
                }

                if (processItem.isNew() || processItem.isModified()) {

                    createProcess(processItem);
                }
            }
        } catch (IOException e) {

            Logger.log(GENERAL_LOG, "IOException on ProcessLoader: " + e.getMessage());
        }
    }

    /**
     * Process definitions from file
     */
    @Override
    public void run() {

        // Created before this object is registered as a listener below.
        itemLoader = new ItemLoader();

        FileController fileController = FileController.getRunningController();

        // The directory is a comma-separated list, each entry relative to baseDirectory, where the
        // file controller runs, and an empty entry means baseDirectory itself. Monitors match the
        // file names relative to that directory, so each entry is given as it is: "a,,b" watches
        // "a", everything and "b".
        String[] directories = directory.split(",");

        for (String oneDirectory : directories) {

            synchronized (fileController) {

                FileMonitor fileMonitor = fileController.getMonitor(oneDirectory);
                // Every directory uses the same single extension.
                fileMonitor.addExtension(extension);
                fileMonitor.setFileChangeListener(this);
            }
        }
    }

    /**
     * Get process by name
     */
    public Process getProcess(String processName) {

        // Null when no process of that name is registered.
        return processes.get(processName);
    }

    /**
     * Terminate all running processes
     */
    public void terminateProcesses() {

        // Two passes: every process is asked to terminate before any is interrupted. An exception
        // from one process does not stop the others.
        for (Process process : processes.values()) {

            try {

                process.terminateProcess();
            } catch (Exception e) {

                // We'll allow an exception here silently
            }
        }

        for (Process process : processes.values()) {

            try {

                process.interrupt();
            } catch (Exception e) {
                // We'll allow an exception here silently
            }
        }
    }
}
