package com.daldetix.portal.process;

import com.daldetix.portal.loader.ItemLoader;
import com.daldetix.portal.loader.LoadedFile;
import com.daldetix.portal.log.Logger;
import com.daldetix.portal.parser.ParserFactory;
import com.daldetix.portal.parser.bean.Item;

/**
 * Loads item content
 */
public abstract class ItemLoaderProcess extends FileContentLoaderProcess {

    protected ItemLoader itemLoader;

    @Override
    protected void initiateProcess(Item definitions) throws ProcessException {

        // Superclass setup runs first and ends with initiateLoader, so initiateLoader runs before
        // itemLoader exists.
        super.initiateProcess(definitions);

        itemLoader = new ItemLoader();
    }

    protected abstract void loadItem(Item item, String directory);

    /**
     * Parse a file and load item
     */
    @Override
    protected void loadFile(LoadedFile loadedFile, String directory) {

        // Parses with the default parser and sends warnings to the log chosen in the definition.
        Item item = itemLoader.loadItem(loadedFile, ParserFactory.getInstance().getDefaultParser(), log);

        // A file that never parsed gives no item; its parse error is already logged.
        if (item != null) {

            loadItem(item, directory);

            Logger.log(log, processName, "Loaded " + loadedFile);
        }
    }
}
