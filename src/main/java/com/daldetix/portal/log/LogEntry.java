/*
 * Describes one log entry: a name, an ordered list of arguments, a list of outputs and a default
 * flag that Log uses to pick its default entry.
 */
package com.daldetix.portal.log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class LogEntry {
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public Collection<String> getArguments() {
		return arguments;
	}
	/**
	 * The given collection is kept, not copied, so addArgument then adds to the caller's
	 * collection.
	 */
	public void setArguments(Collection<String> arguments) {
		this.arguments = arguments;
	}
	public void addArgument(String argument) {
		arguments.add(argument);
	}
	
	public Collection<String> getOutputs() {
		return outputs;
	}
	public void setOutputs(Collection<String> outputs) {
		this.outputs = outputs;
	}
	public void addOutput(String output) {
		outputs.add(output);
	}
	
	public boolean isDefaultEntry() {
	  return defaultEntry;
	}
	
	public void setDefaultEntry(boolean defaultEntry) {
	  this.defaultEntry = defaultEntry;
	}
	
	public LogEntry(String name) {
		this.name = name;
		arguments = new ArrayList<String>();
		outputs = new ArrayList<String>();
	}
	
	/**
	 * The counter puts ", " before every element except the first; e.g. name "access", arguments
	 * "ip" and "url", output "file" and default set give "access (ip, url) directed to (file)
	 * (default)".
	 */
	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append(name + " (");
		Iterator<String> argumentsIterator = arguments.iterator();
		int i = 0;
		while(argumentsIterator.hasNext()) {
			result.append((i++ > 0 ? ", " + argumentsIterator.next() : argumentsIterator.next()));
		}
		result.append(") directed to (");
		Iterator<String> outputsIterator = outputs.iterator();
		int j = 0;
		while(outputsIterator.hasNext()) {
			result.append((j++ > 0 ? ", " + outputsIterator.next() : outputsIterator.next()));
		}
		result.append(")");
		if (defaultEntry)
		  result.append(" (default)");
		return result.toString();
	}
	
	protected String name;
	protected Collection<String> arguments;
	protected Collection<String> outputs;
	protected boolean defaultEntry = false;
}
