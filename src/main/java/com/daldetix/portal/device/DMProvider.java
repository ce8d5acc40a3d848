/*
 * Adapts a database-backed device catalogue, reached through DeviceManager, into portal Device
 * objects for user-agent lookups. initiate starts a background thread that initialises
 * DeviceManager from the configuration Item in one of three ways: a local database file, a JNDI
 * name, or an explicit driver, URL, user, password and validation query. A probe lookup then
 * decides the volatile initialized flag. On success, the next provider in the chain is terminated
 * and unlinked. getDeviceByUserAgent returns null until the flag is set, and afterwards copies the
 * stored device's fields into a portal Device and maps its interface name.
 */
package com.daldetix.portal.device;

import com.daldetix.databaseManagement.DatabaseProperties;
import com.daldetix.databaseManagement.DatabaseType;
import com.daldetix.devicemanagement.DeviceManager;
import com.daldetix.devicemanagement.bean.Aparelho;
import com.daldetix.portal.log.Logger;
import com.daldetix.portal.parser.bean.Item;
import com.daldetix.portal.service.Service;
import com.daldetix.portal.system.SystemProperties;

import java.io.File;

public class DMProvider extends DeviceProvider {
	
	public static final String DATABASE_TYPE_ATTRIBUTE = "databaseType";
	public static final String CONNECTION_TYPE_ATTRIBUTE = "connectionType";
    /**
     * JNDI_CONNECTION_TYPE is the connectionType value, matched ignoring case, that selects the
     * JNDI path. JNDI_ATTRIBUTE is the tag holding the JNDI name. Both equal jndi.
     */
    public static final String JNDI_CONNECTION_TYPE = "jndi";
    public static final String JNDI_ATTRIBUTE = "jndi";
	public static final String LOCAL_DATABASE_FILENAME = "localDatabaseFileName";
	public static final String LOCAL_LOG_FILENAME = "localLogFileName";
	public static final String DATABASE_DRIVER_ATTRIBUTE = "databaseDriver";
	public static final String DATABASE_URL_ATTRIBUTE = "databaseURL";
	public static final String DATABASE_USERNAME_ATTRIBUTE = "databaseUsername";
	public static final String DATABASE_PASSWORD_ATTRIBUTE = "databasePassword";
	public static final String VALIDATION_QUERY_ATTRIBUTE = "validationQuery";
	
	/**
	 * device interface correspondence
	 */
	public static final String[][] DEVICE_INTERFACE_CORRESPONDENCE = new String[][] {
		{"WML Basica", "wml"},
		{"WML Power", "wmlHigh"},
		{"XHTML Basica", "xhtml"},
		{"XHTML Power", "xhtmlHigh"},
		{"XHTML 3G", "xhtml3G"}
	};
	
	/**
	 * database column correspondence (position)
	 */
	public static final int DEVICE_INTERFACE_DATABASE_POS = 0;
	
	/**
	 * portal column correspondence (position)
	 */
	public static final int DEVICE_INTERFACE_PORTAL_POS = 1;
	
	/**
	 * default device interface
	 */
	public static final String DEFAULT_DEVICE_INTERFACE = "xhtmlHigh";
	
	/**
	 * Set only by the start-up thread after a successful probe, and volatile so request threads
	 * see it. It stays false when any configuration check fails.
	 */
	private volatile boolean initialized = false;

	public DMProvider(){
	}
	
	/**
	 * Returns at once. All setting reads and initialisation happen on the new thread, so initiate
	 * never reports a failure to its caller.
	 */
	protected void initiate(final Item item){
						
		/*
		 * Inicializa o provedor em uma thread separada.
		 */
		new Thread(){
			public void run(){
				Logger.log("deviceProvider.general", "Initializing database device provider");
				
				String localDatabaseFileName = 
					item.getAttributeSimpleValue(LOCAL_DATABASE_FILENAME);
				
				// A non-empty localDatabaseFileName takes priority. The database and log files are
				// resolved under the system path, the log defaulting to deviceManagement.log, and
				// all connection settings below are ignored.
				if(localDatabaseFileName != null && !"".equals(localDatabaseFileName)){
					String localLogFileName = 
						item.getAttributeSimpleValue(LOCAL_LOG_FILENAME);
					
					if(localLogFileName == null || "".equals(localLogFileName)){
						localLogFileName = "deviceManagement.log";
					}
					
					SystemProperties systemProperties = SystemProperties.getInstance();
					
					DeviceManager.initLocal(
							systemProperties.getPath()+File.separatorChar+localDatabaseFileName,
							systemProperties.getPath()+File.separatorChar+localLogFileName
					);
				} else {
					// A missing databaseType, or a name for which getDatabaseType returns null, is
					// logged and skips initialisation. The probe below then decides the outcome.
					String databaseType = 
						item.getAttributeSimpleValue(DATABASE_TYPE_ATTRIBUTE);
					
					if(databaseType == null || "".equals(databaseType)){
						Logger.log("deviceProvider.general", "Invalid database type specified for device provider");
					} else {
						DatabaseType dmDatabaseType = DatabaseType.getDatabaseType(databaseType);
						if(dmDatabaseType == null){
							Logger.log("deviceProvider.general", "Error initializing database for device provider");
						} else {
							String connectionType = item.getAttributeSimpleValue(CONNECTION_TYPE_ATTRIBUTE);
							// Any non-empty connectionType other than jndi, compared ignoring
							// case, selects the direct driver connection.
							if(connectionType == null || "".equals(connectionType)){
								Logger.log("deviceProvider.general", "Invalid database connection type for device provider");
							} else if(JNDI_CONNECTION_TYPE.equalsIgnoreCase(connectionType)){
								/*
								 * Conexao via JNDI.
								 */
								String jndi = item.getAttributeSimpleValue(JNDI_ATTRIBUTE);
								if(jndi == null || "".equals(jndi)){
									Logger.log("deviceProvider.general", "Invalid JDNI for device provider");
								} else {
									DeviceManager.init(jndi,dmDatabaseType);
								}
							} else {
								String databaseDriver = 
									item.getAttributeSimpleValue(DATABASE_DRIVER_ATTRIBUTE);
								// Each required value is checked in turn. The thread returns at
								// the first missing one, skipping the probe, so initialized stays
								// false.
								if(databaseDriver == null || "".equals(databaseDriver)){
									Logger.log("deviceProvider.general", "Invalid database driver for device provider");
									return;
								}
								
								String databaseURL = 
									item.getAttributeSimpleValue(DATABASE_URL_ATTRIBUTE);
								if(databaseURL == null || "".equals(databaseURL)){
									Logger.log("deviceProvider.general", "Invalid database URL for device provider");
									return;
								}
								
								String databaseUsername = 
									item.getAttributeSimpleValue(DATABASE_USERNAME_ATTRIBUTE);
								if(databaseUsername == null || "".equals(databaseUsername)){
									Logger.log("deviceProvider.general", "Invalid database user for device provider");
									return;
								}
								
								String databasePassword = 
									item.getAttributeSimpleValue(DATABASE_PASSWORD_ATTRIBUTE);
								// The password may be empty but not null, unlike the other values.
								if(databasePassword == null){
									Logger.log("deviceProvider.general", "Invalid database password for device provider");
									return;
								}
								
								String validationQuery = 
									item.getAttributeSimpleValue(VALIDATION_QUERY_ATTRIBUTE);
								if(validationQuery == null || "".equals(validationQuery)){
									Logger.log("deviceProvider.general", "Invalid connection validation query for device provider");
									return;
								}
								
								DatabaseProperties databaseProperties = 
									new DatabaseProperties(dmDatabaseType,databaseDriver,
											databaseURL,databaseUsername,databasePassword,validationQuery);
								DeviceManager.init(databaseProperties);
							}
						}
					}
				}
				/*
			 	 * Verifica se o DMProvider foi inicializado.
			 	 */
				try {
					// Dummy lookup. Any exception is swallowed and simply leaves initialized
					// false. Branches above that only logged and did not return also reach this
					// probe.
					DeviceManager.getInstance().getAparelho("abc");
					initialized = true;
				}catch(Exception e){
				}
					
				if(!initialized){
					Logger.log(
							"deviceProvider.general",
							"Error initializing database device provider."
					);
				}else{					
					/* Se existe provedor na sequencia, termina ele */
					Service next = getNext();
					// On success, the following provider in the chain is terminated and detached,
					// so lookups no longer pass to it.
					if (next != null){
						next.terminate();
						setNext(null);
					}
				
					Logger.log(
							"deviceProvider.general",
							"Database device provider initialized!"
					);
				}
			}
		}.start();
	}
	
	public void terminate(){}
	
	/**
	 * Joins fabricante and modelo and removes all but ASCII letters, digits, underscore and
	 * hyphen. For example, Moto and V3 razr give MotoV3razr.
	 */
	protected String generateDeviceName(Aparelho aparelho){
		return (aparelho.getFabricante() + aparelho.getModelo())
					.replaceAll("[^a-zA-Z0-9_-]","");
	}//generateDeviceName

	/**
	 * An unknown user agent is not created here, so it yields null. null is also returned before
	 * initialisation completes.
	 */
	public Device getDeviceByUserAgent(String userAgent){
		if(!initialized) return null;
		Device dispositivoPortal = null;
		DeviceManager dtManager = DeviceManager.getInstance();
		Aparelho aparelho = dtManager.getAparelho(userAgent);
		if(aparelho != null){
			dispositivoPortal = new Device(this.generateDeviceName(aparelho));
			dispositivoPortal.setHeight(aparelho.getAlturaBrowser());
			dispositivoPortal.setWidth(aparelho.getLarguraBrowser());
			dispositivoPortal.setUserAgent(aparelho.getUserAgent());

			// Novos atributos
			dispositivoPortal.setSupports3GPP(aparelho.isSuportaVideo3GPP());
			dispositivoPortal.setSupportsQCIF(aparelho.isSuportaVideoQCIF());
			dispositivoPortal.setSupportsQVGA(aparelho.isSuportaVideoQVGA());
			dispositivoPortal.setSupportsSQCIF(aparelho.isSuportaVideoSQCIF());
			dispositivoPortal.setSupportsMPEG4(aparelho.isSuportaVideoMPEG4());
			dispositivoPortal.setSupportsPolyphonic(aparelho.isSuportaSomPolifonico());
			dispositivoPortal.setSupportsMP3(aparelho.isSuportaSomMP3());
			dispositivoPortal.setMediaAutoPlay(aparelho.isMediaAutoPlay());
			dispositivoPortal.setSupportsAnimatedGif(aparelho.isSuportaImagemAnimada());
			dispositivoPortal.setSupportsMMS(aparelho.isSuportaMMS());
			dispositivoPortal.setSupportsAMRSound(aparelho.isSuportaSomAMR());
			dispositivoPortal.setSupportsMonophonic(aparelho.isSuportaSomMonofonico());
			dispositivoPortal.setSupportsVideo(aparelho.isSuportaVideo());
			dispositivoPortal.setSupportsWallpapers(aparelho.isSuportaWallpaper());
			dispositivoPortal.setSupportsWAP(aparelho.isSuportaWAP());
			dispositivoPortal.setSupportsPolyphonicSPMIDI(aparelho.isSuportaSomPolifonicoSPMIDI());
			dispositivoPortal.setTamanhoMaxDownloadVideo(aparelho.getTamanhoMaxDownloadVideo());
			dispositivoPortal.setTamanhoMaximoDownloadImagem(aparelho.getTamanhoMaximoDownloadImagem());
			dispositivoPortal.setTamanhoMaximoDownloadSom(aparelho.getTamanhoMaximoDownloadSom());
				
			/*
			 * Interface.
			 */
			
			String databaseInterface = null;
			
			/*
			 * Iterador sobre o array de correspondencia.
			 */
			
			String userInterface = DMProvider.DEFAULT_DEVICE_INTERFACE;
			
			// Only a table match changes the default, so XHTML 3G in any case maps to xhtml3G. An
			// unmatched or null interface name keeps xhtmlHigh, because equalsIgnoreCase returns
			// false for null.
			if(aparelho.getTipoInterface() != null){
				databaseInterface = aparelho.getTipoInterface().getNomeInterface();
				for(String[] correspondenceArray : DEVICE_INTERFACE_CORRESPONDENCE){
					/*
					 * Caso encontre o valor.
					 */
					if(correspondenceArray[DMProvider.DEVICE_INTERFACE_DATABASE_POS]
						.equalsIgnoreCase(databaseInterface)){
						userInterface = correspondenceArray[DMProvider.DEVICE_INTERFACE_PORTAL_POS];
						break;
					}//if
				}//for
			}else {
				userInterface = DMProvider.DEFAULT_DEVICE_INTERFACE;
			}//if-else
			
			dispositivoPortal.setUserInterface(userInterface);
		}//if
					
		return dispositivoPortal;
	}//getDeviceByUserAgent
}//DMProvider
