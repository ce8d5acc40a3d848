/*
 * Writes the text form of an item to a file under the directory given by SystemProperties.getPath.
 */
package com.daldetix.portal.persistence;

import com.daldetix.portal.parser.bean.Item;
import com.daldetix.portal.system.SystemProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class ItemPersistence {

    public static void saveItemToDisk(Item item, String fileName) throws IOException {

        saveItemToDisk(item, fileName, false);
    }

    /**
     * includeRootItem is passed to Item.toString; the two-argument overload passes false.
     */
    public static void saveItemToDisk(Item item,
            String fileName,
            boolean includeRootItem) throws IOException {

        String fileData = item.toString(includeRootItem);

        FileOutputStream fileOutputStream = null;
        try {

            // fileName is relative to the system path. Opening without append creates the file or
            // replaces its contents.
            fileOutputStream = new FileOutputStream(SystemProperties.getInstance().getPath()
                    + File.separatorChar + fileName);

            // UTF-8, as FileLoader reads definition files.
            fileOutputStream.write(fileData.getBytes(StandardCharsets.UTF_8));
        } finally {

            // Closing in finally frees the stream even when write throws; the null check covers a
            // constructor that failed.
            if (fileOutputStream != null) {

                fileOutputStream.close();
            }
        }
    }
}
