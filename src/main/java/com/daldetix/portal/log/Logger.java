/*
 * Routes a log call named "log" or "log.entry" to its destinations: log4j when the system
 * properties enable it, standard output for the standard log, or otherwise a configured Log. That
 * Log's entry names the expected arguments and the connector outputs that receive them. Any
 * failure to resolve a log, entry or connector is reported on the standard log. That fallback ends
 * at standard output or log4j, so it never loops back into the storage lookup.
 */
package com.daldetix.portal.log;

import com.daldetix.portal.system.SystemProperties;

import java.util.ArrayList;
import java.util.Collection;

public class Logger {

	public static final String STANDARD_LOG = "standard";

	protected static LogStorage logStorage = LogStorage.getInstance();
	protected static LogConnectorStorage logConnectorStorage = LogConnectorStorage.getInstance();

	/**
	 * Joins the non-null elements with single spaces and trims; an element whose toString throws
	 * is left out, so an empty or all-null array gives "".
	 */
	protected static String everythingToString(Object[] things) {
		StringBuffer string = new StringBuffer();
		for (Object element : things) {
			if (element != null) {
				try {
					string.append(" " + element.toString());
				} catch (Exception e) {
					// this "never fails" but in case it does we (still) dont do anything
				}
			}
		}
		return string.toString().trim();
	}

	/**
	 * Logs the message to the standard log.
	 * @param message
	 */
	public static void log(String message) {
		log(STANDARD_LOG, message);
	}

	/**
	 * Example: "access.login" gives log name "access" and entry "login"; with log4j enabled it
	 * goes to logger "portal.access" at info level, with null arguments printed as "null".
	 */
	public static void log(String logInfo, Object ... arguments) {
		try {
			int pos;
			String logName = logInfo;
			if ((pos = logName.indexOf('.')) != -1) {
				logName = logName.substring(0, pos);
			}
			if (SystemProperties.getInstance().useLog4j()) {
				StringBuffer logString = new StringBuffer();
				for (Object element : arguments) {
					logString.append(" " + element);
				}
				try {
					org.apache.log4j.Logger.getLogger("portal."+logName).info(logString.toString());
				} catch (Exception e) {
				}
				return;
			}
			// Compared against the full logInfo, so "standard.x" is not treated as the standard
			// log but looked up in the storage.
			if (STANDARD_LOG.equals(logInfo)) {
				StringBuffer logString = new StringBuffer();
				for (Object element : arguments) {
					logString.append(" " + element);
				}
				System.out.println(logString.toString().trim());
				return;
			}
			Log log = logStorage.get(logName);
			if (log == null) {
				log(STANDARD_LOG, "["+logInfo+"]", everythingToString(arguments));
				return;
			}
			LogEntry logEntry = null;
			if (pos != -1) {
				logEntry = log.getLogEntry(logInfo.substring(pos + 1));
			}
			if (logEntry == null) {
				logEntry = log.getDefaultEntry();
			}
			// Values are paired with the entry's argument names by position, so the counts must
			// agree; a mismatch goes to the standard log marked "log error".
			if (logEntry == null || logEntry.getArguments().size() != arguments.length) {
				log(STANDARD_LOG, "["+logInfo+"|log error]", everythingToString(arguments));
				return;
			}
			Collection<LogParameter> parameters = new ArrayList<LogParameter>();
			int i = 0;
			for (String argument : logEntry.getArguments()) {
				parameters.add(new LogParameter(argument, String.valueOf(arguments[i++])));
			}
			// Each output is "connector" or "connector.entry"; a missing named entry falls back to
			// the connector's default entry, and one output failing does not stop the others.
			for (String outputInfo : logEntry.getOutputs()) {
				String outputName = outputInfo;
				if ((pos = outputName.indexOf('.')) != -1) {
					outputName = outputName.substring(0, pos);
				}
				LogConnector logConnector = logConnectorStorage.get(outputName);
				if (logConnector != null) {
					LogConnectorEntry logConnectorEntry = null;
					String outputEntryName = null;
					if (pos != -1) {
						logConnectorEntry = logConnector.getLogConnectorEntry(outputEntryName = outputInfo.substring(pos + 1));
					}
					if (logConnectorEntry == null) {
						logConnectorEntry = logConnector.getDefaultEntry();
					}
					if (logConnectorEntry != null) {
    					logConnectorEntry.log(log.getName(), logEntry.getName(), parameters);
						continue;
					}
					if (outputEntryName != null) {
					    log(STANDARD_LOG, "Log connector '"+outputName+"' has no '"+outputEntryName+"' or default entry defined");
					} else {
    					log(STANDARD_LOG, "No default entry found for log connector '"+outputName+"'");
					}
				} else {
					log(STANDARD_LOG, "Log connector '"+outputName+"' not found");
				}
			}
		} catch (Exception e) {
			// logging must never fail, so any error here is ignored
		}
	}

}
