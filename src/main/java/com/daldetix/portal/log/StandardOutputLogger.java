/*
 * Prints each log call as one line on standard output, optionally prefixed with the current time;
 * initiate reads the time format from the configuration item before log is called.
 */
package com.daldetix.portal.log;

import com.daldetix.portal.parser.bean.Attribute;
import com.daldetix.portal.parser.bean.Item;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;

public class StandardOutputLogger extends LogConnectorEntry {

	public static final String TIME_FORMAT_ATTRIBUTE = "time_format";
	public static final String DEFAULT_TIME_FORMAT = "HH:mm:ss";

	protected String timeFormat;
	protected SimpleDateFormat timeFormatter;

	public String getTimeFormat() {
        return timeFormat;
    }

    /**
     * A null format also clears the formatter, which turns the timestamp off.
     */
    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    	timeFormatter = (timeFormat == null) ? null : new SimpleDateFormat(timeFormat);
    }

	public SimpleDateFormat getTimeFormatter() {
        return timeFormatter;
    }

	@Override
	public void initiate(Item item) {
	    Attribute timeFormatAttribute = item.getAttribute(TIME_FORMAT_ATTRIBUTE);
	    if (timeFormatAttribute == null) {
	    	setTimeFormat(DEFAULT_TIME_FORMAT);
	    } else {
	        String timeFormatValue = timeFormatAttribute.getSimpleValue();
	        // An empty value is only reported; the format stays as it was, null on a fresh entry,
	        // so lines then carry no time.
	        if (timeFormatValue == null || "".equals(timeFormatValue)) {
	            Logger.log(Logger.STANDARD_LOG, "Invalid time format specified for entry '"+item.getName()+"' from connector '"+connectorName+"'");
	        } else {
	        	setTimeFormat(timeFormatValue);
	        }
	    }
	}

	@Override
	public synchronized void log(String log, String logEntry, Collection<LogParameter> parameters) {
		StringBuffer line = new StringBuffer();
		if (timeFormatter != null) {
		    line.append(timeFormatter.format(new Date()) + " ");
		}
		line.append("["+log+"|"+logEntry+"] ");
		// A single parameter prints just its value; several print each parameter's own text
		// followed by a space, with the line trimmed at the end.
		if (parameters.size() == 1) {
	        line.append(parameters.iterator().next().getValue());
		} else {
			for (LogParameter parameter : parameters) {
		        line.append(parameter + " ");
			}
		}
		System.out.println(line.toString().trim());
	}

	@Override
	public void terminate() {
		// nothing to do...
	}

}
