/*
 * Runs a configured action chosen by the request's action parameter and stores its return value
 * under action_result. initiate builds one action per subitem by reflection and keeps them in an
 * ActionStorage. Later items that are new, modified or deleted replace or remove the stored
 * action.
 */
package com.daldetix.portal.processor;

import com.daldetix.portal.log.Logger;
import com.daldetix.portal.parser.bean.Attribute;
import com.daldetix.portal.parser.bean.Item;
import com.daldetix.portal.processor.result.InternalErrorResult;
import com.daldetix.portal.processor.result.ProcessorResult;
import com.daldetix.portal.processor.result.SuccessResult;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ActionProcessor extends Processor {
	public static final String GENERAL_LOG = "processor.actionProcessor";
	public static final String ACTION_PARAMETER = "action";
	public static final String DEFAULT_ACTION_RESULT_ATTRIBUTE = "action_result";
	public static final String ACTION_CLASSNAME_ATTRIBUTE = "class";

	protected ActionStorage actionStorage = new ActionStorage();

	/**
	 * A null action runs nothing and still succeeds, which is what a request without an action
	 * parameter gets.
	 */
	public ProcessorResult execute(HttpServletRequest request,
			HttpServletResponse response, Action action)
			throws ServletException, IOException {
		if (action != null) {
			Object actionResult = action.execute(request, response);
			request.setAttribute(DEFAULT_ACTION_RESULT_ATTRIBUTE, actionResult);
		}
		return new SuccessResult();
	}

	@Override
	public ProcessorResult process(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		String actionParameter = request.getParameter(ACTION_PARAMETER);
		Action action = null;
		// A missing or empty parameter is not an error; only a name absent from the storage fails.
		if (actionParameter != null && !"".equals(actionParameter)) {
			action = actionStorage.get(actionParameter);
			if (action == null) {
				Logger.log(GENERAL_LOG, request.getAttribute("url"),
						"Action '" + actionParameter + "' not found");
				return new InternalErrorResult("Action '" + actionParameter
						+ "' not found");
			}
		}
		return execute(request, response, action);
	}

	/**
	 * Returns null when the class attribute is missing or empty, or when the class cannot be
	 * loaded, instantiated through its no-argument constructor or cast to Action.
	 */
	protected Action createAction(String actionName, Item item) {
		Action action = null;
		Attribute classNameAttribute = item
				.getAttribute(ACTION_CLASSNAME_ATTRIBUTE);
		if (classNameAttribute == null) {
			Logger.log(GENERAL_LOG, actionName, "Class name not specified");
		} else {
			String classNameValue = classNameAttribute.getSimpleValue();

			if (classNameValue == null || "".equals(classNameValue)) {
				Logger.log(GENERAL_LOG, actionName, "Invalid class name");
			} else {
				try {
					action = (Action) Class.forName(classNameValue)
							.newInstance();
					// The name has to be set before the action is stored, since both getName and
					// getKey return it.
					action.setName(actionName);
					action.initiate(item);
				} catch (Exception e) {
					Logger.log(GENERAL_LOG, name,
							"Exception initializing action ("
									+ e.getClass().getName() + ": "
									+ e.getMessage() + ")");
				}
			}
		}
		return action;
	}

	protected void removeAction(String actionName, String reference) {
		Action action = actionStorage.remove(actionName, reference);
		if (action != null) {
			action.terminate();
		}
	}

	protected void loadAction(Item item) {
		String actionName = item.getName();
		if (item.isDeleted()) {
			// Removal calls terminate on the stored action, if one was found.
			removeAction(actionName, item.getReference());
		} else if (item.isNew() || item.isModified()) {
			// The new action is built before the old one is removed, so a failed build leaves the
			// previous action in place and marks the item with setIgnoreSemantics.
			Action action = createAction(actionName, item);
			if (action != null) {
				removeAction(actionName, item.getReference());
				actionStorage.add(action, item.getReference());
			} else {
				item.setIgnoreSemantics(true);
			}
		}
	}

	@Override
	public void initiate(Item item) {
		for (Item subitem : item.getSubitems()) {
			loadAction(subitem);
		}
	}

	@Override
	public void terminate() {
	}

}
