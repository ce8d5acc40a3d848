/*
 * Loader process that reads a changed file's contents through FileLoader. It then passes the
 * contents to loadFile, along with the directory where the file was reported.
 */
package com.daldetix.portal.process;

import com.daldetix.portal.loader.FileDescriptor;
import com.daldetix.portal.loader.FileLoader;
import com.daldetix.portal.loader.LoadedFile;

import java.io.IOException;

/**
 * FileContentLoaderProcess class for datafiles
 */
public abstract class FileContentLoaderProcess extends FileDescriptorLoaderProcess {

    protected abstract void loadFile(LoadedFile file, String directory);

    @Override
    protected void loadFileDescriptor(FileDescriptor file, String directory) throws IOException {

        // An IOException from reading is passed up to fileChanged, which logs it under the
        // loader's log name.
        loadFile(FileLoader.loadFile(file), directory);
    }
}
