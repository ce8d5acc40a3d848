/*
 * Action whose result is a plain greeting string: initiate reads the "greeting" attribute from the
 * definition item once, and each execute builds the result from it and the request's "name"
 * parameter.
 */
package com.daldetix.portal.example;

import com.daldetix.portal.parser.bean.Item;
import com.daldetix.portal.processor.Action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The example site's action "hello": greets the "name" parameter, or the "greeting" of its
 * definition alone.
 */
public class HelloAction extends Action {
	protected String greeting;

	@Override
	public void initiate(Item item) {
		greeting = item.getAttributeSimpleValue("greeting");
	}

	@Override
	public void terminate() {
	}

	@Override
	public Object execute(HttpServletRequest request, HttpServletResponse response) {
		String name = request.getParameter("name");
		// For example, greeting "Hello" and name "World" give "Hello, World"; with no name
		// parameter the result is "Hello" alone.
		return greeting + (name != null ? ", " + name : "");
	}
}
