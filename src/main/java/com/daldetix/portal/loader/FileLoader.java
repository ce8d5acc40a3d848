package com.daldetix.portal.loader;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

public class FileLoader {

    /**
     * Loads the content of the file.
     *
     * @param fileName file
     * @return Content as string.
     * @throws FileNotFoundException exception
     * @throws IOException           exception
     */
    public static String loadFileContent(String fileName) throws IOException {
        StringBuffer fileContent = new StringBuffer();

        RandomAccessFile fileReader = null;
        try {
            fileReader = new RandomAccessFile(fileName, "r");

            String data;
            while ((data = fileReader.readLine()) != null) {
                // readLine gives each byte as one character; the bytes are decoded as UTF-8.
                fileContent.append(new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) + "\n");
            }
        } finally {
            if (fileReader != null) {
                fileReader.close();
            }
        }

        return fileContent.toString();
    }

    /**
     * Deleted files get no content. With a null directory, the name is used as the path.
     */
    public static LoadedFile loadFile(FileDescriptor fileDescriptor)
            throws IOException {
        LoadedFile file = new LoadedFile(fileDescriptor);

        if (!file.isDeleted()) {
            String fileName = file.getName();

            if (file.getDirectory() != null) {
                fileName = file.getDirectory() + File.separatorChar + fileName;
            }

            file.setContent(loadFileContent(fileName));
        }

        return file;
    }
}
