package com.daldetix.portal.property;

import com.daldetix.portal.parser.bean.FunctionValue;
import com.daldetix.portal.parser.bean.Value;

/**
 * ProcessorProperty.java
 * 
 * <p/>
 * Contains the following functions:
 * <ul>
 * <li>Store the id of the processor</li>
 * </ul>
 * <p/>
 * 
 */
public class ProcessorProperty extends Property {

	// Contains the processor id
	protected String processorId;

	/**
	 * @return Returns the processor id
	 */
	public String getProcessorId() {
		return processorId;
	}

	/**
	 * Set the processor id
	 * 
	 * @param processorId
	 */
	public void setProcessorId(String processorId) {
		this.processorId = processorId;
	}

	/**
	 * Create a processor property with the given name. This processor property
	 * initially has no processor id.
	 * 
	 * @param name
	 */
	public ProcessorProperty(String name) {
		super(name);
	}

	/**
	 * Create a processor property with the given processor id.
	 * 
	 * @param name
	 * @param processorId
	 */
	public ProcessorProperty(String name, String processorId) {
		super(name);

		this.processorId = processorId;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// A null id gives "processor(null)".
		return "processor(" + processorId + ")";
	}

	/**
	 * @see com.daldetix.portal.property.Property#getType()
	 */
	public PropertyType getType() {
		return PropertyType.PROCESSOR;
	}

	/**
	 * @see com.daldetix.portal.property.Property#clone()
	 */
	public Object clone() {
		// Strings are immutable, so sharing the id with the copy is enough.
		ProcessorProperty cloned = new ProcessorProperty(this.name, this.processorId);

		cloned.setGlobal(this.global);

		// Return new cloned property
		return cloned;
	}

	/**
	 * @see com.daldetix.portal.property.Property#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object other) {
		// Only the processor id is compared, with null equal to null; name and global flag are
		// ignored.
		if ((other == null) || (!(other instanceof ProcessorProperty))) {
			// Not the same, no further checks possible
			return false;
		}

		ProcessorProperty otherProcessor = (ProcessorProperty) other;

		// Check processor ids
		if ((this.processorId != null) && (!this.processorId.equals(otherProcessor.getProcessorId()))
				|| (this.processorId == null) && (otherProcessor.getProcessorId() != null)) {
			return false;
		}

		return true;
	}

	/**
	 * @see com.daldetix.portal.property.Property#getObjectAsValue()
	 */
	@Override
	public Value getObjectAsValue() {
		// Produces processor(id), the form SystemPropertyProvider turns back into a
		// ProcessorProperty from parameter 0.
		FunctionValue value = new FunctionValue(SystemPropertyProvider.PROCESSOR_FUNCTION);

		// Set processor id as first parameter
		value.addParameter(this.processorId);

		return value;
	}

}
