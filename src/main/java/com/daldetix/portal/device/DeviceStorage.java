/*
 * Keeps one shared set of devices, reachable by key through AddressedStorage and by exact user
 * agent through a second map. add and remove keep that second map in step with the first. A user
 * agent maps to at most one device name. add drops a device whose user agent is already held by a
 * differently named device, and remove clears a user agent entry only while it still points at the
 * removed key.
 */
package com.daldetix.portal.device;

import com.daldetix.portal.log.Logger;
import com.daldetix.portal.storage.AddressedStorage;

import java.util.HashMap;
import java.util.Map;

public class DeviceStorage extends AddressedStorage<String, String, Device> {
	
	/**
	 * Created eagerly when the class loads; getInstance always returns this one object.
	 */
	protected static DeviceStorage instance = new DeviceStorage();
	
	protected Map<String, Device> devicesByUserAgent;
	
	public static DeviceStorage getInstance(){
		return instance;
	}
	
	protected DeviceStorage(){
		super();
		this.devicesByUserAgent = new HashMap<String, Device>();
	}

	/* (non-Javadoc)
	 * @see com.daldetix.portal.storage.AddressedStorage#add(java.lang.Object, java.lang.Object)
	 */
	
	public void add(Device device, String reference) {
		super.add(device, reference);
		if (device != null && device.getUserAgent() != null){
			Device deviceWithSameUA = this.devicesByUserAgent.get(device.getUserAgent());
			// A matching name means the same device is being reloaded, so its map entry is
			// replaced. A different name is a clash: the new device, already stored by super.add,
			// is taken out again by its key.
			if (deviceWithSameUA != null && !deviceWithSameUA.getName().equals(device.getName())){
				this.remove(device.getKey());
				Logger.log(DeviceLoaderProcess.DEVICE_PROBLEMS_LOG, device.getName(), "User-agent '" + device.getUserAgent() + "' is already mapped for another device");
			}	
			else {
				this.devicesByUserAgent.put(device.getUserAgent(), device);
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.daldetix.portal.storage.AddressedStorage#remove(java.lang.Object, java.lang.Object)
	 */
	
	public Device remove(String key, String reference) {
		Device device = super.remove(key, reference);
		if (device != null && device.getUserAgent() != null){
			Device deviceWithSameUA = this.devicesByUserAgent.get(device.getUserAgent());
			// The key check stops a removal from clearing a user agent that another device now
			// owns.
			if (deviceWithSameUA != null && deviceWithSameUA.getKey().equals(key)){
				this.devicesByUserAgent.remove(device.getUserAgent());
			}	
		}
		return device;
	}
	
	/**
	 * Obtem o device a partir do seu user agent.
	 */
	
	public Device getDeviceByUserAgent(String userAgent){
		return this.devicesByUserAgent.get(userAgent);
	}

}
