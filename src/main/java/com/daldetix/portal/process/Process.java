/*
 * Base thread for configured processes. initiate takes the name from the definition item and runs
 * the subclass setup; start then runs runProcess on the new thread. terminateProcess is the
 * shutdown hook.
 */
package com.daldetix.portal.process;

import com.daldetix.portal.parser.bean.Item;

/**
 * Parent class for process threads (loaders, commands, etc)
 */
public abstract class Process extends Thread {

    protected String processName;

    protected abstract void initiateProcess(Item definitions) throws ProcessException;

    protected abstract void runProcess();

    public abstract void terminateProcess();

    public String getProcessName() {

        return processName;
    }

    public void setProcessName(String processName) {

        this.processName = processName;
    }

    /**
     * Set process name and call initiateProcess
     *
     * @throws ProcessException
     */
    public void initiate(Item definitions) throws ProcessException {

        // The name is set before initiateProcess so subclass setup can already log under it.
        setProcessName(definitions.getName());

        initiateProcess(definitions);
    }

    @Override
    public void run() {

        runProcess();
    }
}
