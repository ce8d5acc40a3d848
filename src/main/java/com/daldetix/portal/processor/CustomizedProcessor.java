/*
 * Delegates the request to the processors named by the processor property of the current tree
 * node, looking each one up by id in the ProcessorStorage singleton. A single property runs one
 * processor; an array property runs its elements in order. A node without the property succeeds
 * without delegating.
 */
package com.daldetix.portal.processor;

import com.daldetix.portal.log.Logger;
import com.daldetix.portal.parser.bean.Item;
import com.daldetix.portal.processor.result.InternalErrorResult;
import com.daldetix.portal.processor.result.ProcessorResult;
import com.daldetix.portal.processor.result.SuccessResult;
import com.daldetix.portal.property.ArrayProperty;
import com.daldetix.portal.property.ProcessorProperty;
import com.daldetix.portal.property.Property;
import com.daldetix.portal.tree.Tree;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CustomizedProcessor extends Processor {
	public static final String GENERAL_LOG = "processor.customized";

	private ProcessorResult handleProperty(Property property,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// A property that does not report itself as a processor fails here, before the cast.
		if (!property.isProcessor()) {
			Logger.log(GENERAL_LOG, request.getAttribute("url"),
					"Invalid customized processor property");
			return new InternalErrorResult("Invalid customized processor property");
		}
		ProcessorProperty processorProperty = (ProcessorProperty) property;
		Processor processor = ProcessorStorage.getInstance().get(
				processorProperty.getProcessorId());
		if (processor == null) {
			Logger.log(GENERAL_LOG, request.getAttribute("url"),
					"Customized processor not found");
			return new InternalErrorResult("Customized processor not found");
		}
		// The delegate's result is returned as is, including null.
		return processor.process(request, response);
	}

	@Override
	public ProcessorResult process(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		Tree node = (Tree) request
				.getAttribute("node");
		if (node == null) {
			Logger.log(GENERAL_LOG, request.getAttribute("url"),
					"Tree node not found");
			return new InternalErrorResult("Tree node not found");
		}
		Property property = node
				.getProperty("processor");
		if (property != null) {
			ProcessorResult result = null;
			if (property.isArray()) {
				ArrayProperty arrayProperty = (ArrayProperty) property;
				for (Property element : arrayProperty.getElements()) {
					result = handleProperty(element, request, response);
					// Stops at the first null or unsuccessful result; later elements are skipped
					// and that result is returned.
					if (result == null || !result.isSuccess()) {
						break;
					}
				}
			} else {
				result = handleProperty(property, request, response);
			}
			// result is still null for an empty array or for a delegate that returned null, and
			// both cases become an error result.
			return (result != null ? result : new InternalErrorResult(
					"Error handling CustomizedProcessor property"));
		} else {
			return new SuccessResult();
		}
	}

	@Override
	public void initiate(Item item) {
	}

	@Override
	public void terminate() {
	}

}
