/*
 * Resolves the template named on the request, picks its file for the caller's user interface and
 * forwards the request to that file through the servlet dispatcher. The template name must already
 * be in the "template" request attribute, and the template must exist in the shared
 * TemplateStorage. If either is missing, or no file fits, the problem is logged and a 500
 * InternalErrorResult is returned instead of forwarding. The interface comes from the fpui
 * parameter, then the userInterface attribute, then the device attribute, with the "any" file as
 * the fallback.
 */
package com.daldetix.portal.processor;

import com.daldetix.portal.device.Device;
import com.daldetix.portal.log.Logger;
import com.daldetix.portal.parser.bean.Item;
import com.daldetix.portal.processor.result.InternalErrorResult;
import com.daldetix.portal.processor.result.ProcessorResult;
import com.daldetix.portal.processor.result.SuccessResult;
import com.daldetix.portal.template.Template;
import com.daldetix.portal.template.TemplateStorage;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TemplateHandlerProcessor extends Processor {
	public static final String GENERAL_LOG = "processor.templateHandler";
	/**
	 * Separate log key for requests whose template is undefined or unknown; entries are logged
	 * with the request's "url" attribute.
	 */
	public static final String TEMPLATE_DEFINITION_PROBLEMS_LOG = GENERAL_LOG + "_definitionProblem";

	protected TemplateStorage templateStorage = TemplateStorage.getInstance();

	public static final String TEMPLATE_ATTRIBUTE = "template";
	public static final String USER_INTERFACE_ATTRIBUTE = "userInterface";
	public static final String ANY_INTERFACE = "any";
	public static final String FORCE_PORTAL_UI = "fpui";

	public ProcessorResult process(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
		// Recupera o nome do template
		String templateName = (String) request.getAttribute(TEMPLATE_ATTRIBUTE);
		if (templateName == null) {
			Logger.log(TEMPLATE_DEFINITION_PROBLEMS_LOG, request.getAttribute(URLIdentifierProcessor.URL_ATTRIBUTE),
					"Template undefined");
			return new InternalErrorResult("Template undefined");
		}

		// Procura o template no armazenamento
		Template template = templateStorage.get(templateName);
		if (template == null) {
			Logger.log(TEMPLATE_DEFINITION_PROBLEMS_LOG, request.getAttribute(URLIdentifierProcessor.URL_ATTRIBUTE),
					"Template '" + templateName + "' not found");
			return new InternalErrorResult("Template '" + templateName + "' not found");
		}

		// Captura o tipo de interface
		Device device = (Device) request.getAttribute("device");
		String userInterface = (String) request.getAttribute(USER_INTERFACE_ATTRIBUTE);

		// Id informado através do parâmetro FORCE_PORTAL_UI
		String fpui = request.getParameter(FORCE_PORTAL_UI);
		// A non-empty fpui parameter wins over both the attribute and the device; the device is
		// asked only when neither gives a value.
		if (fpui != null && !fpui.isEmpty()) {
			userInterface = fpui;
			// Kept on the request: the device may be the one stored for every request of its kind.
			request.setAttribute(USER_INTERFACE_ATTRIBUTE, userInterface);
		} else if (userInterface == null && device != null) {
			userInterface = device.getUserInterface();
		}

		// Recupera o arquivo padrão para o tipo de interface
		String templateFile = null;
		if (userInterface != null) {
			templateFile = template.getFileByUserInterface(userInterface);
		}

		// Caso não tenha um arquivo sinalizado para o tipo de interface tenta
		// usar aquele padrão
		if (templateFile == null) {
			// With no interface resolved, or no file for it, the "any" entry is used; e.g.
			// interface "wap" on a template without a "wap" file falls back to the "any" file.
			templateFile = template.getFileByUserInterface(ANY_INTERFACE);

			// Caso não seja encontrado o arquivo para o tipo de interface ou
			// padrão
			if (templateFile == null) {
				// The interface in the message is the resolved one, so it reads 'null' when none
				// was found.
				Logger.log("processor.templateHandler_templateProblem", template.getName(), "File not found for interface '"
						+ userInterface + "'");
				return new InternalErrorResult("File not found for interface '" + userInterface + "' on template '"
						+ template.getName() + "'");
			}
		}

		String baseDirectory = template.getBaseDirectory();
		// A null base directory leaves the path rooted at the context; otherwise the leading slash
		// keeps the dispatcher path absolute.
		if (baseDirectory == null) {
			baseDirectory = "";
		} else {
			baseDirectory = "/" + baseDirectory;
		}

		// Caminho para o arquivo e ajusta o caminho de acordo com o padrão usado
		// em ambiente web se for o caso
		String fileName = (baseDirectory + "/" + templateFile).replace('\\', '/');

		// After forward the response is committed, so SuccessResult only reports the hand-off;
		// exceptions from the target propagate as ServletException or IOException.
		request.getRequestDispatcher(fileName).forward(request, response);

		return new SuccessResult();
	}

	/**
	 * No configuration is read; the storage comes from the shared instance when the processor is
	 * built.
	 */
	public void initiate(Item processorItem) {
	}

	public void terminate() {
	}
}
