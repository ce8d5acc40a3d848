/*
 * Base for named actions that ActionProcessor loads by class name: it sets the name, calls
 * initiate with the configuration item, calls execute per request and calls terminate when the
 * action is removed.
 */
package com.daldetix.portal.processor;

import com.daldetix.portal.parser.bean.Item;
import com.daldetix.portal.storage.StoredObject;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class Action implements StoredObject<String> {
	protected String name;
	
	public String getName() {
		return this.name;
	}
	
	public String getKey() {
		return this.name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public abstract void initiate(Item item);
	
	public abstract void terminate();
	
	public abstract Object execute(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException;
}
