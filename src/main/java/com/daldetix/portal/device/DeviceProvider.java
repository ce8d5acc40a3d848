package com.daldetix.portal.device;

import com.daldetix.portal.service.Service;
import com.daldetix.portal.service.ServiceStorage;

public abstract class DeviceProvider extends Service {

	public final static String GENERAL_LOG = "deviceProvider.general";
	
	protected static ServiceStorage providerStorage = ServiceStorage.getInstance();
	public final static String DEVICE_PROVIDER_NAME = "device";
	
	/**
	 * Obtem o device a partir do seu user agent.
	 */
	
	public abstract Device getDeviceByUserAgent(String userAgent);
	

	/**
	 * Obtém instância do provedor de devices do storage de serviços.
	 */
	
	public static DeviceProvider getInstance(){
		// Cast of the service registered as "device". Fails with ClassCastException if that
		// service is not a DeviceProvider.
		return ((DeviceProvider)providerStorage.get(DEVICE_PROVIDER_NAME));
	}
	
}
