/*
 * Identifies the requesting device from its User-Agent header and stores it on the request as the
 * device attribute. The header value goes through the device provider chain from the providers
 * bundle. If nothing matches, or the header is missing or empty, the configured default user agent
 * is tried the same way. A request whose device cannot be found this way fails with an error
 * result.
 */
package com.daldetix.portal.processor;

import com.daldetix.portal.device.Device;
import com.daldetix.portal.device.DeviceProvider;
import com.daldetix.portal.log.Logger;
import com.daldetix.portal.parser.bean.Attribute;
import com.daldetix.portal.parser.bean.Item;
import com.daldetix.portal.processor.result.InternalErrorResult;
import com.daldetix.portal.processor.result.ProcessorResult;
import com.daldetix.portal.processor.result.SuccessResult;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DeviceIdentifierProcessor extends Processor {
	private static final String DEFAULT_USER_AGENT_ATTRIBUTE = "default_user_agent";
			
	public static final String GENERAL_LOG = "processor.deviceIdentifier";
	public static final String DEVICES_NOT_FOUND_LOG = GENERAL_LOG+"_devicesNotFound";
	
	public static final String DEVICE_ATTRIBUTE = "device";
	public static final String USER_AGENT_ATTRIBUTE = "userAgent";
	public static final String USER_AGENT_HEADER_FIELD = "User-Agent";
	
	private String defaultUserAgent;
	
	@Override
	public ProcessorResult process(HttpServletRequest request, HttpServletResponse response) {
		ProvidersBundle providersBundler = (ProvidersBundle) request.getAttribute("providersBundle");
		if (providersBundler == null) {
			Logger.log(GENERAL_LOG, request.getAttribute("url"), "Providers bundler not found");
			return new InternalErrorResult("Providers bundler not found");
		}
		String userAgent = request.getHeader(USER_AGENT_HEADER_FIELD);
		// Stored before any check that can fail, so the userAgent attribute is set even on error
		// results; it is null when the header is absent.
		request.setAttribute(USER_AGENT_ATTRIBUTE, userAgent);
		DeviceProvider deviceProvider = providersBundler.getDeviceProvider();
		if (deviceProvider == null) {
			Logger.log(GENERAL_LOG, "Device provider not registered");
			return new InternalErrorResult("Device provider not registered");
		}
		
		Device device = null;
		if (userAgent != null && !"".equals(userAgent)) {
			device = getDevice(userAgent, deviceProvider);
		}
		if (device == null) {
			// With no default configured, this queries the providers with an empty string.
			device = getDevice(defaultUserAgent, deviceProvider);
		}
		if (device == null) {
			Logger.log(DEVICES_NOT_FOUND_LOG, userAgent, "Device not found");
			return new InternalErrorResult("Device not found for user-agent. Verify default user-agent '" + userAgent + "'");
		}
		
		// Produces a line such as [URI:/home] | UserAgent: ua | Device: B M | WURFL device id
		// mapped to ui.
		StringBuilder logString = new StringBuilder();
		logString.append("[URI:")
			.append(request.getRequestURI())
			.append("] | UserAgent: ")
			.append(userAgent)
			.append(" | Device: ")
			.append(device.getBrandName())
			.append(" ")
			.append(device.getModelName())
			.append(" | ")
			.append("WURFL device ")
			.append(device.getIdentifier())
			.append(" mapped to ")
			.append(device.getUserInterface());
			
		Logger.log(GENERAL_LOG, logString.toString());
		
		request.setAttribute(DEVICE_ATTRIBUTE, device);
		
		return new SuccessResult();
	}
	
	// Walks the provider chain until one of them resolves the user agent.
	private Device getDevice(String userAgent, DeviceProvider deviceProvider) {
		Device device = null;
		do {
			// The first provider to return a device wins; if every provider returns null, so does
			// this method.
			device = deviceProvider.getDeviceByUserAgent(userAgent);
		} while (device == null && ((deviceProvider = (DeviceProvider) deviceProvider.getNext()) != null));
		return device;
	}

	@Override
	public void initiate(Item item) {
		Attribute defaultUserAgentAttribute = item.getAttribute(DEFAULT_USER_AGENT_ATTRIBUTE);
		if (defaultUserAgentAttribute != null) {
			defaultUserAgent = defaultUserAgentAttribute.getSimpleValue();
		} else {
			// An empty string rather than null when no default_user_agent attribute is configured.
			defaultUserAgent = "";
		}
	}

	@Override
	public void terminate() {
	}

}
