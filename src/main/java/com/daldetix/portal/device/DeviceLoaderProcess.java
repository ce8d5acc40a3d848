/*
 * Turns parsed device items into Device objects and keeps the shared DeviceStorage in step with
 * them. loadItem walks the subitems of a directory item and hands each one to loadDevice.
 * loadDevice removes deleted items, and builds new or modified ones through createDevice before
 * adding them. createDevice returns null, after logging the reason under DEVICE_PROBLEMS_LOG, when
 * the display, user agent or interface is missing or malformed. Such items are flagged to ignore
 * semantics instead of being stored.
 */
package com.daldetix.portal.device;

import com.daldetix.portal.log.Logger;
import com.daldetix.portal.parser.bean.ArrayValue;
import com.daldetix.portal.parser.bean.Attribute;
import com.daldetix.portal.parser.bean.Item;
import com.daldetix.portal.parser.bean.Value;
import com.daldetix.portal.process.ItemLoaderProcess;

public class DeviceLoaderProcess extends ItemLoaderProcess {

	public final static String DEVICE_PROBLEMS_LOG = "deviceLoader.deviceProblems";
	protected DeviceStorage deviceStorage;
	public final static String USER_AGENTS_ATTRIBUTE = "ua"; 
	public final static String DISPLAY_ATTRIBUTE = "display"; 
	public final static String USER_INTERFACE_ATTRIBUTE = "interface"; 
	
	public DeviceLoaderProcess(){
		deviceStorage = DeviceStorage.getInstance();
	}
	
	/**
	 * The checks run in a fixed order: display, then user agent, then interface. The first check
	 * that fails logs its reason and returns null.
	 */
	protected Device createDevice(String name, Item deviceItem) {
		Device device = new Device(name);
		
		// Obtendo display
		Attribute displayAttribute = deviceItem.getAttribute(DISPLAY_ATTRIBUTE);
		if (displayAttribute == null){
			Logger.log(DEVICE_PROBLEMS_LOG, name, "Display not specified");
			return null;
		}
		String displayValue = deviceItem.getAttributeSimpleValue(DISPLAY_ATTRIBUTE);
		boolean displayValueOk = false;
		if (displayValue != null && !"".equals(displayValue)){
			// The split must give exactly two parts, each a valid int. "176x208" passes. "176" and
			// "176x208x1" fail the length check. "176xabc" throws NumberFormatException, which is
			// swallowed and leaves displayValueOk false.
			String[] display = displayValue.split("x");
			if (display.length == 2){
				try {
					device.setWidth(Integer.parseInt(display[0]));
					device.setHeight(Integer.parseInt(display[1]));
					displayValueOk = true;				
				}
				catch (Exception e) {
				}
			}
		}
		if (!displayValueOk){
			Logger.log(DEVICE_PROBLEMS_LOG, name, "Invalid display attribute");
			return null;
		}
		
		// Obtendo as informacoes de user agent
		Attribute userAgentsAttribute = deviceItem.getAttribute(USER_AGENTS_ATTRIBUTE);
		if (userAgentsAttribute == null){
			Logger.log(DEVICE_PROBLEMS_LOG, name, "User-agent not specified");
			return null;
		}

		Value userAgentsValue = userAgentsAttribute.getValue();
		if (userAgentsValue == null){
			Logger.log(DEVICE_PROBLEMS_LOG, name, "Invalid user-agent");
			return null;
		}
		else if (userAgentsValue.isSimple()){
			if ("".equals(userAgentsValue.getSimpleValue())){
				Logger.log(DEVICE_PROBLEMS_LOG, name, "Invalid user-agent");
				return null;
			}
			else
				device.setUserAgent(userAgentsValue.getSimpleValue());
		}
		else if (userAgentsValue.isArray()){
			// Each element must be a non-empty simple value, and one bad element rejects the whole
			// device. Each good element overwrites the user agent, so with elements "A" and "B"
			// the device keeps "B".
			for (Value userAgentValue : ((ArrayValue)userAgentsAttribute.getValue()).getElements()){
				if (userAgentValue.getSimpleValue() == null || "".equals(userAgentValue.getSimpleValue())){
					Logger.log(DEVICE_PROBLEMS_LOG, name, "Invalid user-agent");
					return null;						
				}
				else {
					device.setUserAgent(userAgentValue.getSimpleValue());
				}
			}
		}
		// A null simple value, an empty array or any other kind of value gives no user agent.
		if (device.getUserAgent() == null){
			Logger.log(DEVICE_PROBLEMS_LOG, name, "Invalid user-agent");
			return null;
		}
		
		// Obtendo a interface de usuario.
		String userInterfaceValue = deviceItem.getAttributeSimpleValue(USER_INTERFACE_ATTRIBUTE);
		if (userInterfaceValue == null || "".equals(userInterfaceValue)){
			Logger.log(DEVICE_PROBLEMS_LOG, name, "User interface not specified");
			return null;
		}
		else {
			device.setUserInterface(userInterfaceValue);
		}
		
		return device;	
	}
	
	protected void initiateLoader(Item directoryItem) {
	}

	protected void loadDevice(Item deviceItem) {
		String deviceName = deviceItem.getName();
		// Deletion is checked before the new and modified flags. An item with none of these flags
		// leaves the storage untouched.
		if (deviceItem.isDeleted()) {
			deviceStorage.remove(deviceName, deviceItem.getReference());
		}
		else if (deviceItem.isNew() || deviceItem.isModified()) {
			Device device = createDevice(deviceName, deviceItem);
			if (device == null) {
				// A rejected item does not touch the storage, so a modified item that now fails
				// keeps whatever device was stored for it before.
				deviceItem.setIgnoreSemantics(true);
			}
			else {
				this.deviceStorage.add(device, deviceItem.getReference());
			}
		}
	}
	
	protected void loadItem(Item directoryItem, String directory) {
		for (Item deviceItem : directoryItem.getSubitems()) {
			loadDevice(deviceItem);
		}
	}

	protected void stopLoader() {
	}

}
