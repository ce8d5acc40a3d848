/*
 * Answers user agent lookups from the shared DeviceStorage, first by exact match and then by a
 * shortened form of the user agent. initiate and terminate do nothing, so the storage is filled by
 * other code, such as DeviceLoaderProcess.
 */
package com.daldetix.portal.device;

import com.daldetix.portal.parser.bean.Item;

public class DiskDeviceProvider extends DeviceProvider {
	
	protected DeviceStorage deviceStorage;
	
	public DiskDeviceProvider(){
		super();
		this.deviceStorage = DeviceStorage.getInstance();
	}
	
	/* (non-Javadoc)
	 * @see com.daldetix.portal.service.Service#initiate(com.daldetix.portal.parser.bean.Item)
	 */
	
	protected void initiate(Item item) {
	}

	/* (non-Javadoc)
	 * @see com.daldetix.portal.service.Service#terminate()
	 */

	public void terminate() {
	}
	
	/* (non-Javadoc)
	 * @see com.daldetix.portal.device.DeviceProvider#getDeviceByUserAgent(java.lang.String)
	 */
	
	public Device getDeviceByUserAgent(String userAgent) {
		Device device = deviceStorage.getDeviceByUserAgent(userAgent);

		// The fallback cuts the user agent at the first space, then at the first slash.
		// "ABC123/1.0 Profile/X" becomes "ABC123/1.0" and then "ABC123". A null user agent that
		// finds no exact match throws at indexOf.
		if (device == null){
			String shortUserAgent = userAgent;
			int endPos = shortUserAgent.indexOf(' ');
			if (endPos != -1){
				shortUserAgent = shortUserAgent.substring(0, endPos);
			}
			
			endPos = shortUserAgent.indexOf('/');
			if (endPos != -1){
				shortUserAgent = shortUserAgent.substring(0, endPos);
			}

			device = getDeviceByShortUserAgent(shortUserAgent);
		}
		
		return device;
	}
	
	public Device getDeviceByShortUserAgent(String userAgent) {
		return deviceStorage.getDeviceByUserAgent(userAgent);
	}

}
