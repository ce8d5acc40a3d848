/*
 * Identifies the user from HTTP headers. initiate reads the header names from the processor item's
 * user_http_header_fields array, and process copies the value of the first listed header that is
 * present and non-empty into the "user" request attribute. initiate must run before process, since
 * the list starts out null. The list order sets priority, and later headers are ignored once one
 * has a value.
 */
package com.daldetix.portal.processor;

import com.daldetix.portal.log.Logger;
import com.daldetix.portal.parser.bean.ArrayValue;
import com.daldetix.portal.parser.bean.Attribute;
import com.daldetix.portal.parser.bean.Item;
import com.daldetix.portal.parser.bean.Value;
import com.daldetix.portal.processor.result.ProcessorResult;
import com.daldetix.portal.processor.result.SuccessResult;
import com.daldetix.portal.system.SystemProperties;

import java.util.ArrayList;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UserIdentifierProcessor extends Processor {

	public static final String GENERAL_LOG = "processor.userIdentifier";
	public static final String USER_ATTRIBUTE = "user";
	public static final String USER_HTTP_HEADER_FIELDS_ATTRIBUTE = "user_http_header_fields";
	public static final String CARRIER_ATTRIBUTE = "carrier";
	public static final String CARRIER_FUNCTION = "carrier";
	public static final String CARRIERS_ATTRIBUTE = "carriers";

	/**
	 * Header names in configured order; initiate rebuilds the list from scratch each time it runs.
	 */
	protected Collection<String> userHttpHeaderFields;

	public Collection<String> getUserHttpHeaderFields() {
		return userHttpHeaderFields;
	}

	public void setUserHttpHeaderFields(Collection<String> userHttpHeaderFields) {
		this.userHttpHeaderFields = userHttpHeaderFields;
	}

	/**
	 * Appends to the current list, so initiate or setUserHttpHeaderFields must have created it
	 * first.
	 */
	public void addUserHttpHeaderField(String userHttpHeaderField) {
		userHttpHeaderFields.add(userHttpHeaderField);
	}

	public void initiate(Item processorItem) {
		userHttpHeaderFields = new ArrayList<String>();

		// Busca lista de elementos válidos para filtrar
		Attribute userHttpHeaderFieldsAttribute = processorItem.getAttribute(USER_HTTP_HEADER_FIELDS_ATTRIBUTE);
		// With a missing or non-array attribute the list stays empty, so process never sets the
		// user attribute.
		if (userHttpHeaderFieldsAttribute == null || userHttpHeaderFieldsAttribute.getValue() == null
				|| !userHttpHeaderFieldsAttribute.getValue().isArray()) {
			Logger.log(GENERAL_LOG, "Invalid list of user HTTP header fields");
			return;
		}

		// Recupera campo na lista de elementos
		for (Value userHttpHeaderFieldValue : ((ArrayValue) userHttpHeaderFieldsAttribute.getValue()).getElements()) {
			// Null or empty entries are logged and skipped; duplicate names are kept as given.
			if (userHttpHeaderFieldValue.getSimpleValue() != null && !"".equals(userHttpHeaderFieldValue.getSimpleValue())) {

				// Adiciona elemento
				addUserHttpHeaderField(userHttpHeaderFieldValue.getSimpleValue());
			} else {
				Logger.log(GENERAL_LOG, "Invalid user HTTP header field");
			}
		}
	}

	public ProcessorResult process(HttpServletRequest request, HttpServletResponse response) {

		// Atribui o identificador do usuário recebido no primeiro cabeçalho HTTP preenchido
		for (String userHttpHeaderField : getUserHttpHeaderFields()) {
			String userHttpHeaderFieldValue = request.getHeader(userHttpHeaderField);
			// e.g. with fields [A, B], a request with A empty and B "123" sets user to "123".
			if (userHttpHeaderFieldValue != null && !"".equals(userHttpHeaderFieldValue)) {
				request.setAttribute(USER_ATTRIBUTE, userHttpHeaderFieldValue);
				if(SystemProperties.getInstance().isDebugHeader()) 
					Logger.log(GENERAL_LOG, "Header : "+userHttpHeaderField+" valor : " + userHttpHeaderFieldValue);
				break;
			}
		}

		// Success is returned whether or not a user was found.
		return new SuccessResult();
	}

	public void terminate() {
	}
}
