/*
 * Keeps the single registry of loaded processors, keyed by name and address, and maintains beside
 * it a list derived from the registry's objects by ProcessorListBuilder each time the contents
 * change.
 */
package com.daldetix.portal.processor;

import com.daldetix.portal.storage.AddressedStorage;

import java.util.ArrayList;
import java.util.Collection;

public class ProcessorStorage extends AddressedStorage<String, String, Processor>  {

	protected static ProcessorStorage instance = new ProcessorStorage();
	
	public static ProcessorStorage getInstance() {
		return instance;
	}

	protected Collection<Processor> processors;
	/**
	 * Snapshot handed out by getProcessors. It is built lazily and discarded on every rebuild, so
	 * repeated calls share one copy until the next add or remove.
	 */
	protected Collection<Processor> processorsCopy;
	
	protected ProcessorStorage() {
		super();
		processors = new ArrayList<Processor>(); 
	}

	private void rebuildProcessorsList() {
		processors = new ProcessorListBuilder().build(objects);
		processorsCopy = null;
	}
	
	@Override
	public void add(Processor object, String address) {
		super.add(object, address);
		rebuildProcessorsList();
	}
	
	@Override
	public Processor remove(String name, String address) {
		Processor removedObject = super.remove(name, address);
		if (removedObject != null) {
			// Only a real removal changes the contents, so when the key is not found the rebuild
			// is skipped.
			rebuildProcessorsList();
		}
		return removedObject;
	}

	public Collection<Processor> getProcessors() {
		if (processorsCopy == null) {
			processorsCopy = new ArrayList<Processor>(processors); 
		}
		return processorsCopy;
	}
	
}
