/*
 * Adapts a device-detection library, reached through the DeviceManagement singleton, into portal
 * Device objects for user-agent lookups. initiate reads optional settings from the configuration
 * Item into static fields and fills in a default for each missing one. It then starts a background
 * thread that configures log4j, builds a Properties set from those fields and initialises the
 * library from a serialized device archive, optionally with a service URL. The volatile
 * initialized flag turns true only after that thread's probe lookup succeeds, and until then
 * getDeviceByUserAgent returns null. Each lookup copies library attributes into a portal Device
 * and maps the library's interface name onto a portal interface name.
 */
package com.daldetix.portal.device;

import com.daldetix.portal.log.Logger;
import com.daldetix.portal.parser.bean.Attribute;
import com.daldetix.portal.parser.bean.Item;
import com.daldetix.portal.system.SystemProperties;
import com.comperantime.dm.DeviceManagement;

import java.io.File;
import java.net.URL;
import java.util.Properties;

import org.apache.log4j.xml.DOMConfigurator;

public class DM2Provider extends DeviceProvider{
	
	/** url service attribute */
	public static final String URL_SERVICE = "urlService";
	
	/** device interface correspondence */
	public static final String[][] DEVICE_INTERFACE_CORRESPONDENCE = new String[][] {
		// interface da ferramenta = interface do daldetix portal
		{"WML_BASIC",	"wml"},
		{"WML_HIGH",	"wmlHigh"},
		{"XHTML_BASIC",	"xhtml"},
		{"XHTML_MIDDLE","xhtmlHigh"},
		{"IPHONE",		"iphone"},
		{"XHTML_HIGH",	"xhtmlHigh"},
		{"3G",			"xhtmlHigh"},
		{"TABLET",		"tablet"},
		{"TOUCH",		"touch"},
		{"ANDROID",		"android"}
	};
	
	/** database column correspondence (position) */
	public static final int DEVICE_INTERFACE_DATABASE_POS = 0;
	
	/** portal column correspondence (position) */
	public static final int DEVICE_INTERFACE_PORTAL_POS = 1;
	
	/** default device interface */
	public static final String DEFAULT_DEVICE_INTERFACE = "xhtmlHigh";
	
	
	/**
	 * Written by the start-up thread and read by request threads; it is volatile so a lookup sees
	 * true as soon as the probe succeeds. If initialisation fails it stays false, and every lookup
	 * then returns null.
	 */
	private volatile boolean initialized = false;
	
	/**
	 * return a generic device in case of an error
	 */
	private static final String RETURN_GENERIC_DEVICE_ON_ERROR = "return.generic.device.on.error";
	
	/**
	 * return a generic device when the user agent is not registered on database
	 */
	private static final String RETURN_GENERIC_DEVICE_WHEN_NOT_FOUND = "return.generic.device.when.not.found";
	
	/**
	 * indicates if the devices must be synchronized with the database
	 * on system startup
	 */
	private static final String SYNCHRONIZE_DEVICES_ON_STARTUP = "synchronize.devices.on.startup";
	
	/**
	 * define the frequency in milliseconds on which the synchronization task will be reexecuted
	 */
	private static final String SYNCHRONIZATION_FREQUENCY = "synchronization.frequency";
	
	private static final String LAYER_ATTRIBUTE = "layer";
	/**
	 * Static, so every instance shares it. It is set only when the layer tag is present; otherwise
	 * it keeps its earlier value, and lookups skip setLayer while it is null.
	 */
	private static String layer;
	
	/**
	 * return a generic device in case of an error (tag value)
	 */
	private static final String RETURN_GENERIC_DEVICE_ON_ERROR_ATTRIBUTE = "return_generic_device_on_error";
	
	/**
	 * return a generic device when the user agent is not registered on database (tag value)
	 */
	private static final String RETURN_GENERIC_DEVICE_WHEN_NOT_FOUND_ATTRIBUTE = "return_generic_device_when_not_found";
	
	/**
	 * indicates if the devices must be synchronized with the database
	 * on system startup (tag value)
	 */
	private static final String SYNCHRONIZE_DEVICES_ON_STARTUP_ATTRIBUTE = "synchronize_devices_on_startup";
	
	/**
	 * define the frequency in milliseconds on which the synchronization task will be reexecuted (tag value)
	 */
	private static final String SYNCHRONIZATION_FREQUENCY_ATTRIBUTE = "synchronization_frequency";
	
	/**
	 * These four are static and shared by every instance. initiate fills them before it starts the
	 * thread that reads them, so a later initiate call replaces the values for all instances.
	 */
	private static String deviceOnError;
	private static String whenNotFound;
	private static String synchronizeOnStartup;
	private static String synchronizationFrequency;
	
	public DM2Provider(){
	}

	/**
	 * Returns at once. The settings are parsed on the calling thread, while library initialisation
	 * and the readiness probe run on a new thread. A present tag is taken as its raw string
	 * without validation; a missing tag gets a default, which is logged.
	 */
	protected void initiate(final Item item){
		
		try {
			Attribute att = item.getAttribute(
					DM2Provider.LAYER_ATTRIBUTE
			);
			if(att != null){
				layer = att.getSimpleValue();
			} else {
				Logger.log(
						"deviceProvider.general",
						"Starting DM2 without layer"
				);
			}
			
			att = item.getAttribute(
					DM2Provider.RETURN_GENERIC_DEVICE_ON_ERROR_ATTRIBUTE
			);
			if(att != null){
				deviceOnError = att.getSimpleValue();
			} else {
				deviceOnError = "true";
				Logger.log(
						"deviceProvider.general",
						"Starting DM2 with return.generic.device.on.error = true (default)"
				);
			}
			
			att = item.getAttribute(
					DM2Provider.RETURN_GENERIC_DEVICE_WHEN_NOT_FOUND_ATTRIBUTE
			);
			if(att != null){
				whenNotFound = att.getSimpleValue();
			} else {
				whenNotFound = "true";
				Logger.log(
						"deviceProvider.general",
						"Starting DM2 with return.generic.device.when.not.found = true (default)"
				);
			}

			att = item.getAttribute(
					DM2Provider.SYNCHRONIZE_DEVICES_ON_STARTUP_ATTRIBUTE
			);
			if(att != null){
				synchronizeOnStartup = att.getSimpleValue();
			} else {
				synchronizeOnStartup = "false";
				Logger.log(
						"deviceProvider.general",
						"Starting DM2 with synchronize.devices.on.startup = false (default)"
				);
			}

			att = item.getAttribute(
					DM2Provider.SYNCHRONIZATION_FREQUENCY_ATTRIBUTE
			);
			if(att != null){
				synchronizationFrequency = att.getSimpleValue();
			} else {
				// 86400000 milliseconds is 24 hours, so by default the synchronization task
				// repeats once a day.
				synchronizationFrequency = "86400000";
				Logger.log(
						"deviceProvider.general",
						"Starting DM2 with synchronization.frequency = 86400000 (default)"
				);
			}
		} catch (Exception e) {
			// An exception here leaves the settings not yet assigned at their earlier values,
			// which are null on a first call, and the thread below still starts with them.
			Logger.log(
					"deviceProvider.general",
					"Error getting layer. Message:" + e.getMessage()
			);
		}

		/*
		 * Inicializa o DeviceManagement em uma thread separada.
		 */
		new Thread(){

			public void run(){

				// Loads log4j.xml from the system path on this thread before the library is
				// initialised.
				DOMConfigurator.configure(
					SystemProperties.getInstance().getPath()+File.separatorChar+"log4j.xml"
				);
			
				Logger.log(
					"deviceProvider.general",
					"Initializing DeviceManagement 2 provider"
				);
				
				// The properties use the dotted key names, which differ from the underscored tag
				// names read from the Item.
				Properties properties = new Properties();
				
				properties.setProperty(
						RETURN_GENERIC_DEVICE_ON_ERROR,
						deviceOnError
				);
				properties.setProperty(
						RETURN_GENERIC_DEVICE_WHEN_NOT_FOUND,
						whenNotFound
				);
				properties.setProperty(
						SYNCHRONIZE_DEVICES_ON_STARTUP,
						synchronizeOnStartup
				);
				properties.setProperty(
						SYNCHRONIZATION_FREQUENCY,
						synchronizationFrequency
				);
				
				String urlService = item.getAttributeSimpleValue(URL_SERVICE);
				
				DeviceManagement dm = DeviceManagement.getInstance();
				
				try {
					// A null, empty or whitespace-only urlService selects the archive-only init;
					// otherwise the service URL is passed as well. Both forms read
					// SerializedDevices.zip from the system path.
					if(urlService == null || urlService.trim().equals("")){
						dm.init(
								SystemProperties.getInstance().getPath()+File.separatorChar+"SerializedDevices.zip",
								properties
						);
					} else {
						dm.init(
								SystemProperties.getInstance().getPath()+File.separatorChar+"SerializedDevices.zip",
								new URL(urlService),
								properties
						);
					}
				} catch (Exception e) {
					// Any init failure ends the thread with initialized still false, including a
					// malformed urlService that makes new URL throw.
					Logger.log(
							"deviceProvider.general",
							"Error initializing DeviceManagement 2 provider"
					);
					return;
				}
				
				try {
					// Probe lookup with a dummy user agent. Its result is ignored; the provider is
					// marked ready only if the call returns without throwing.
					DeviceManagement.getInstance().getDevice("abc");
					initialized = true;
				} catch(Exception e){
					Logger.log(
						"deviceProvider.general",
						"Error initializing DeviceManagement 2 provider."
					);
					return;
				}
				
				Logger.log(
						"deviceProvider.general",
						"DeviceManagement 2 provider initialized!"
				);
				
			}
		}.start();
	}//initiate
	
	public void terminate(){}
	
	/**
	 * Joins manufacturer and model, then strips every character other than ASCII letters, digits,
	 * underscore and hyphen. For example, Nokia and N95 8GB give NokiaN958GB. A null part joins as
	 * the text null.
	 */
	protected String generateDeviceName(com.comperantime.dm.client.bean.Device aparelho){
		return (aparelho.getManufacturer() + aparelho.getModel())
					.replaceAll("[^a-zA-Z0-9_-]","");
	}//generateDeviceName

	/**
	 * Returns null while initialisation is unfinished or has failed, and also when neither lookup
	 * nor creation produces a library device.
	 */
	public Device getDeviceByUserAgent(String userAgent){
		if(!initialized) return null;
		Device dispositivoPortal = null;
		DeviceManagement dtManager = DeviceManagement.getInstance();
		// Applies the configured layer to the shared singleton before each lookup. With no layer
		// configured, the singleton keeps whatever layer it already had.
		if(layer != null){
			dtManager.setLayer(layer);
		}
		com.comperantime.dm.client.bean.Device aparelho = dtManager.getDevice(userAgent);
		// An unknown user agent is passed to createDevice, so an unregistered agent can still
		// yield a device; the method returns null only when that also returns null.
		if(aparelho == null){
			aparelho = dtManager.createDevice(userAgent);
		}
		// Attributes are read by fixed keys and cast, so each key must hold the cast type or a
		// ClassCastException escapes. An absent key casts to null.
		if(aparelho != null){
			dispositivoPortal = new Device(this.generateDeviceName(aparelho));
			
			dispositivoPortal.setHeight(
					(Integer)aparelho.getAttributes().get("display.height")
			);
			dispositivoPortal.setWidth(
					(Integer)aparelho.getAttributes().get("display.width")
			);
			dispositivoPortal.setUserAgent(aparelho.getUserAgent());
			dispositivoPortal.setIdentifier(aparelho.getIdentifier());
			
			// Novos dados são incorporados ao dispositivo
			dispositivoPortal.setSupports3GPP(
					(Boolean)aparelho.getAttributes().get("video.3gpp.support")
			);
			dispositivoPortal.setSupportsMPEG4(
					(Boolean)aparelho.getAttributes().get("video.mpeg4.support")
			);
			dispositivoPortal.setSupportsPolyphonic(
					(Boolean)aparelho.getAttributes().get("audio.polyphonic.support")
			);
			dispositivoPortal.setSupportsMP3(
					(Boolean)aparelho.getAttributes().get("audio.mp3.support")
			);
			dispositivoPortal.setMediaAutoPlay(
					(Boolean)aparelho.getAttributes().get("media.auto_play")
			);
			dispositivoPortal.setSupportsAnimatedGif(
					(Boolean)aparelho.getAttributes().get("image.gif.animated.support")
			);
			dispositivoPortal.setSupportsMMS(
					(Boolean)aparelho.getAttributes().get("mms.support")
			);
			dispositivoPortal.setSupportsAMRSound(
					(Boolean)aparelho.getAttributes().get("audio.amr.support")
			);
			dispositivoPortal.setSupportsMonophonic(
					(Boolean)aparelho.getAttributes().get("audio.monophonic.support")
			);
			dispositivoPortal.setSupportsVideo(
					(Boolean)aparelho.getAttributes().get("video.download.support")
			);
			dispositivoPortal.setSupportsWallpapers(
					(Boolean)aparelho.getAttributes().get("image.wallpaper.support")
			);
			dispositivoPortal.setSupportsWAP(
					(Boolean)aparelho.getAttributes().get("wap.support")
			);
			dispositivoPortal.setSupportsPolyphonicSPMIDI(
					(Boolean)aparelho.getAttributes().get("audio.polyphonic.spmidi.support")
			);
			dispositivoPortal.setTamanhoMaxDownloadVideo(
					(Integer)aparelho.getAttributes().get("video.download.max_size")
			);
			dispositivoPortal.setTamanhoMaximoDownloadImagem(
					(Integer)aparelho.getAttributes().get("image.download.max_size")
			);
			dispositivoPortal.setTamanhoMaximoDownloadSom(
					(Integer)aparelho.getAttributes().get("audio.download.max_size")
			);

			dispositivoPortal.setSupports3G(
					(Boolean)aparelho.getAttributes().get("device.3g.support")
			);
			dispositivoPortal.setSupportsStreaming(
					(Boolean)aparelho.getAttributes().get("streaming.video.support")
			);
			dispositivoPortal.setStreamingVideoCodecs(
					(String[])aparelho.getAttributes().get("streaming.video.codec")
			);
			// Only this key is checked for absence, so a missing playlist flag leaves the setter
			// uncalled instead of passing null.
			if(aparelho.getAttributes().get("video.playlist.support") != null){
				
				dispositivoPortal.setSupportsVideoPlaylist(
						(Boolean)aparelho.getAttributes().get("video.playlist.support")
				);
			}
			// Seta os atributos
			dispositivoPortal.setAttributes(aparelho.getAttributes());
			
			/*
			 * Interface.
			 */
			
			String databaseInterface = null;
			
			/*
			 * Iterador sobre o array de correspondencia.
			 */
			
			String userInterface = DM2Provider.DEFAULT_DEVICE_INTERFACE;
			
			// Without wap.interface.type, the default xhtmlHigh is used. Otherwise the raw value
			// is taken first and then replaced by the portal name of the first case-insensitive
			// table match, so xhtml_middle becomes xhtmlHigh. An unmatched value such as FOO is
			// kept unchanged.
			if(aparelho.getAttributes().get("wap.interface.type") != null){
				userInterface = 
					(String)aparelho.getAttributes().get("wap.interface.type");
				databaseInterface = userInterface;
				for(String[] correspondenceArray : DEVICE_INTERFACE_CORRESPONDENCE){
					/*
					 * Caso encontre o valor.
					 */
					if(correspondenceArray[DM2Provider.DEVICE_INTERFACE_DATABASE_POS]
						.equalsIgnoreCase(databaseInterface)){
						userInterface = correspondenceArray[DM2Provider.DEVICE_INTERFACE_PORTAL_POS];
						break;
					}//if
				}//for
			}else {
				userInterface = DM2Provider.DEFAULT_DEVICE_INTERFACE;
			}//if-else
			
			dispositivoPortal.setUserInterface(userInterface);
		}//if
					
		return dispositivoPortal;
	}//getDeviceByUserAgent
}//DM2Provider
