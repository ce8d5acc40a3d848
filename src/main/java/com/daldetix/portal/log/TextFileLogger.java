/*
 * Appends each log call as a timestamped line to a text file under the system path, configured
 * from an item by initiate. The file name is either fixed or a date pattern given through the
 * dateFormatted function. getOutput re-evaluates it on every write and switches files when the
 * result changes, so a pattern containing the day starts a new file each day. log builds the line
 * the same way the standard output entry does and writes it through getOutput; terminate closes
 * the open file.
 */
package com.daldetix.portal.log;

import com.daldetix.portal.parser.bean.Attribute;
import com.daldetix.portal.parser.bean.FunctionValue;
import com.daldetix.portal.parser.bean.Item;
import com.daldetix.portal.parser.bean.Value;
import com.daldetix.portal.system.SystemProperties;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;

public class TextFileLogger extends LogConnectorEntry {

    public static final String FILE_ATTRIBUTE = "file";
    public static final String TIME_FORMAT_ATTRIBUTE = "time_format";

    public static final String DATE_FORMATTED_FILE_FUNCTION = "dateFormatted";

    public static final String DEFAULT_TIME_FORMAT = "HH:mm:ss";

    /**
     * Ends with the platform separator, so file names are appended to it directly.
     */
    protected String baseDirectory;

    protected String fileName;
    protected SimpleDateFormat fileNameFormatter;
    /**
     * When true, fileName is a SimpleDateFormat pattern rather than a literal name.
     */
    protected boolean dateFormatted;

    /**
     * Path of the file that output currently writes to; compared with the freshly built name to
     * detect a change.
     */
    protected String outputFileName;
    protected FileOutputStream output;

    protected String timeFormat;
    protected SimpleDateFormat timeFormatter;

    public String getFileName() {
        return fileName;
    }

    public void setFilename(String fileName) {
    	setFileName(fileName, false);
    }

    /**
     * The formatter is built only for date-formatted names; quoted text stays literal, so
     * "'app-'yyyyMM'.log'" yields a new name each month.
     */
    public void setFileName(String fileName, boolean dateFormatted) {
        this.fileName = fileName;
        this.dateFormatted = dateFormatted;
        if (dateFormatted) {
            fileNameFormatter = new SimpleDateFormat(fileName);
        }
    }

    public SimpleDateFormat getFileNameFormatter() {
        return fileNameFormatter;
    }

    public boolean isDateFormatted() {
        return dateFormatted;
    }

    public String getOutputFileName() {
        return outputFileName;
    }

    public void setOutputFileName(String outputFileName) {
        this.outputFileName = outputFileName;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
        timeFormatter = (timeFormat == null) ? null : new SimpleDateFormat(timeFormat);
    }

    public SimpleDateFormat getTimeFormatter() {
        return timeFormatter;
    }

    @Override
    public void initiate(Item item) {
        baseDirectory = SystemProperties.getInstance().getPath() + File.separatorChar;

        Attribute fileAttribute = item.getAttribute(FILE_ATTRIBUTE);
        if (fileAttribute != null) {
            Value fileValue = fileAttribute.getValue();
            if (fileValue != null) {
                if (fileValue.isSimple()) {
                    // A plain value is stored directly, leaving dateFormatted false.
                    fileName = fileValue.getSimpleValue();
                } else if (fileValue.isFunction()) {
                    FunctionValue fileFunctionValue = (FunctionValue)fileValue;
                    if (!DATE_FORMATTED_FILE_FUNCTION.equals(fileFunctionValue.getName())) {
                        Logger.log(Logger.STANDARD_LOG, "Invalid function for attribute file for entry '"+name+"' from connector '"+connectorName+"'");
                    } else {
                        if (fileFunctionValue.getParameters().size() != 1) {
                            Logger.log(Logger.STANDARD_LOG, "Invalid number of parameters for attribute file for entry '"+name+"' from connector '"+connectorName+"'");
                        } else {
                            // Only the first parameter's simple value is used, as the date
                            // pattern.
                            setFileName(fileFunctionValue.getParameter(0).getSimpleValue(), true);
                        }
                    }
                } else {
                    Logger.log(Logger.STANDARD_LOG, "Invalid type of value attribute file for entry '"+item.getName()+"' from connector '"+connectorName+"'");
                }
            }
        }
        // An unusable name is only reported; initiation continues with the time format.
        if (fileName == null || "".equals(fileName)) {
            Logger.log(Logger.STANDARD_LOG, "Invalid file name for entry '"+item.getName()+"' from connector '"+connectorName+"'");
        }

        Attribute timeFormatAttribute = item.getAttribute(TIME_FORMAT_ATTRIBUTE);
        if (timeFormatAttribute == null) {
            setTimeFormat(DEFAULT_TIME_FORMAT);
        } else {
            String timeFormatValue = timeFormatAttribute.getSimpleValue();
            if (timeFormatValue == null || "".equals(timeFormatValue)) {
                Logger.log(Logger.STANDARD_LOG, "Invalid time format specified for entry '"+item.getName()+"' from connector '"+connectorName+"'");
            } else {
                setTimeFormat(timeFormatValue);
            }
        }
    }

    protected FileOutputStream getOutput() {
        // Without a valid file name the entry writes nothing.
        if (fileName == null || "".equals(fileName)) {
            return null;
        }
        String expectedFileName;
        if (dateFormatted) {
            expectedFileName = baseDirectory + fileNameFormatter.format(new Date());
        } else {
            expectedFileName = baseDirectory + fileName;
        }
        // Turns backslashes into slashes on systems using '/', and slashes into backslashes
        // otherwise, so configured names work on either platform.
        expectedFileName = expectedFileName.replace((File.separatorChar == '/') ? '\\' : '/', File.separatorChar);
        if (!expectedFileName.equals(outputFileName)) {
            // the file name changed (e.g. a new date), so release the previous file
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                }
                output = null;
            }
            // Opened in append mode, so earlier lines are kept. If opening fails, output stays
            // null and outputFileName keeps its old value, so the next write tries again.
            try {
                output = new FileOutputStream(expectedFileName, true);
                outputFileName = expectedFileName;
            } catch (FileNotFoundException e) {
                Logger.log(Logger.STANDARD_LOG, "Error creating log file for entry '"+name+"' from connector '"+connectorName+"' ("+e.getClass().getName()+": "+e.getMessage()+")");
            }
        }
        return output;
    }

    @Override
    public synchronized void log(String log, String logEntry, Collection<LogParameter> parameters) {
        StringBuffer line = new StringBuffer();
        if (timeFormatter != null) {
            line.append(timeFormatter.format(new Date()) + " ");
        }
        line.append("["+log+"|"+logEntry+"] ");
        if (parameters.size() == 1) {
            line.append(parameters.iterator().next().getValue());
        } else {
            for (LogParameter parameter : parameters) {
                line.append(parameter + " ");
            }
        }
        FileOutputStream currentOutput = getOutput();
        if (currentOutput != null) {
            try {
                // Each line ends with CRLF and is encoded with the platform default charset.
                currentOutput.write((line.toString().trim() + "\r\n").getBytes());
            } catch (IOException e) {
                Logger.log(Logger.STANDARD_LOG, "Error writing to log file for entry '"+name+"' from connector '"+connectorName+"' ("+e.getClass().getName()+": "+e.getMessage()+")");
            }
        }
    }

    @Override
    public void terminate() {
        if (output != null) {
            try {
                output.close();
            } catch (IOException e) {
                Logger.log(Logger.STANDARD_LOG, "Error closing log file for entry '"+name+"' from connector '"+connectorName+"' ("+e.getClass().getName()+": "+e.getMessage()+")");
            }
        }
    }

}
