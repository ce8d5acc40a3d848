/*
 * Holds the capabilities of one device as plain mutable properties, keyed by the name given to the
 * constructor. getKey and toString both return that name, and DeviceStorage uses it to file the
 * device and to decide whether a user agent already belongs to another device. DeviceLoaderProcess
 * fills only width, height, user agent and user interface. Every other flag stays false and every
 * other reference stays null until some caller sets it. No setter validates, copies or
 * synchronizes its argument.
 */
package com.daldetix.portal.device;

import com.daldetix.portal.storage.StoredObject;

import java.util.Map;

/**
 * The StoredObject key is the name, not the identifier field. Two devices that share an identifier
 * but have different names are therefore distinct entries in a storage.
 */
public class Device implements StoredObject<String> {
	
	public boolean isMediaAutoPlay() {
		return mediaAutoPlay;
	}

	public void setMediaAutoPlay(boolean mediaAutoPlay) {
		this.mediaAutoPlay = mediaAutoPlay;
	}

	/**
	 * Independent of the key: setting a different identifier has no effect on how any storage
	 * finds this device, because getKey reads only the name.
	 */
	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	/**
	 * Set by the constructor and read by getName, getKey and toString. DeviceStorage.add compares
	 * it with the name of a device already holding the same user agent.
	 */
	protected String name;
	/**
	 * Holds a single user agent. When the loader reads an array of user agents, each element
	 * overwrites the previous one, so only the last element is kept here.
	 */
	protected String userAgent;
	/**
	 * Width and height come from the two numbers of the display attribute, so "176x208" gives
	 * width 176 and height 208. Both stay 0 if never set.
	 */
	protected int width;
	protected int height;
	protected String userInterface;
	protected boolean supportsQCIF;
	protected boolean supportsSQCIF;
	protected boolean supportsQVGA;
	protected boolean supports3GPP;
	protected boolean supportsMPEG4;	
	protected boolean supportsMP3;
	protected boolean supportsPolyphonic;
	protected boolean mediaAutoPlay;
	protected boolean supportsAnimatedGif;
	protected boolean supportsMMS;
	protected boolean supportsAMRSound;
	protected boolean supportsMonophonic;
	protected boolean supportsPolyphonicSPMIDI;
	protected boolean supportsVideo;
	protected boolean supportsWallpapers;
	protected boolean supportsWAP;


	/**
	 * These three fields are boxed, so unlike the primitive fields they start as null rather than
	 * 0. A caller unboxing one into an int must check for null first or it gets a
	 * NullPointerException.
	 */
	private Integer tamanhoMaximoDownloadImagem;
	private Integer tamanhoMaximoDownloadSom;
	private Integer tamanhoMaxDownloadVideo;
	private boolean supportsStreaming;
	private boolean supports3G;
	/**
	 * The setter stores the reference it receives and the getter returns that same array. Changes
	 * made through either reference show up in this device.
	 */
	private String[] streamingVideoCodecs;
	/**
	 * Shares its map by reference in the same way as the codecs array. The wildcard value type
	 * lets any map be stored, but readers see its values only as Object.
	 */
	private Map<String, ?> attributes;
	private String identifier;
	private boolean supportsVideoPlaylist;
	private String modelName;
	private String brandName;
	private String marketingName;
	private String deviceOS;
	private String deviceOSVersion;
	private String mobileBrowser;
	private String mobileBrowserVersion;

	
	public boolean isSupportsAnimatedGif() {
		return supportsAnimatedGif;
	}

	public void setSupportsAnimatedGif(boolean supportsAnimatedGif) {
		this.supportsAnimatedGif = supportsAnimatedGif;
	}

	public boolean isSupportsMMS() {
		return supportsMMS;
	}

	public void setSupportsMMS(boolean supportsMMS) {
		this.supportsMMS = supportsMMS;
	}

	public boolean isSupportsAMRSound() {
		return supportsAMRSound;
	}

	public void setSupportsAMRSound(boolean supportsAMRSound) {
		this.supportsAMRSound = supportsAMRSound;
	}

	public boolean isSupportsMonophonic() {
		return supportsMonophonic;
	}

	public void setSupportsMonophonic(boolean supportsMonophonic) {
		this.supportsMonophonic = supportsMonophonic;
	}

	public boolean isSupportsPolyphonicSPMIDI() {
		return supportsPolyphonicSPMIDI;
	}

	public void setSupportsPolyphonicSPMIDI(boolean supportsPolyphonicSPMIDI) {
		this.supportsPolyphonicSPMIDI = supportsPolyphonicSPMIDI;
	}

	public boolean isSupportsVideo() {
		return supportsVideo;
	}

	public void setSupportsVideo(boolean supportsVideo) {
		this.supportsVideo = supportsVideo;
	}

	public boolean isSupportsWallpapers() {
		return supportsWallpapers;
	}

	public void setSupportsWallpapers(boolean supportsWallpapers) {
		this.supportsWallpapers = supportsWallpapers;
	}

	public boolean isSupportsWAP() {
		return supportsWAP;
	}

	public void setSupportsWAP(boolean supportsWAP) {
		this.supportsWAP = supportsWAP;
	}

	public String getName() {
		return name;
	}

	/**
	 * Required by StoredObject and always equal to getName. DeviceStorage.add passes it to remove
	 * when a user agent clash is found.
	 */
	public String getKey() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}
	
	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getUserInterface() {
		return userInterface;
	}

	public void setUserInterface(String userInterface) {
		this.userInterface = userInterface;
	}

	/**
	 * Only the name is set here. Every boolean starts false, width and height start at 0, and all
	 * other references start null.
	 */
	public Device(String name) {
		this.name = name;
	}
	
	/**
	 * Returns the name alone, so string concatenation and log output show just the device name, or
	 * "null" when the name is null.
	 */
	public String toString() {
		return this.name;
	}
	
	public boolean isSupportsQCIF() {
		return supportsQCIF;
	}

	public void setSupportsQCIF(boolean supportsQCIF) {
		this.supportsQCIF = supportsQCIF;
	}

	public boolean isSupportsSQCIF() {
		return supportsSQCIF;
	}

	public void setSupportsSQCIF(boolean supportsSQCIF) {
		this.supportsSQCIF = supportsSQCIF;
	}

	public boolean isSupportsQVGA() {
		return supportsQVGA;
	}

	public void setSupportsQVGA(boolean supportsQVGA) {
		this.supportsQVGA = supportsQVGA;
	}

	public boolean isSupports3GPP() {
		return supports3GPP;
	}

	public void setSupports3GPP(boolean supports3gpp) {
		this.supports3GPP = supports3gpp;
	}

	public boolean isSupportsMPEG4() {
		return supportsMPEG4;
	}

	public void setSupportsMPEG4(boolean supportsMPEG4) {
		this.supportsMPEG4 = supportsMPEG4;
	}

	public boolean isSupportsMP3() {
		return supportsMP3;
	}

	public void setSupportsMP3(boolean supportsMP3) {
		this.supportsMP3 = supportsMP3;
	}

	public boolean isSupportsPolyphonic() {
		return supportsPolyphonic;
	}

	public void setSupportsPolyphonic(boolean supportsPolyphonic) {
		this.supportsPolyphonic = supportsPolyphonic;
	}

	public Integer getTamanhoMaximoDownloadImagem() {
		return tamanhoMaximoDownloadImagem;
	}

	public void setTamanhoMaximoDownloadImagem(Integer tamanhoMaximoDownloadImagem) {
		this.tamanhoMaximoDownloadImagem = tamanhoMaximoDownloadImagem;
	}

	public Integer getTamanhoMaximoDownloadSom() {
		return tamanhoMaximoDownloadSom;
	}

	public void setTamanhoMaximoDownloadSom(Integer tamanhoMaximoDownloadSom) {
		this.tamanhoMaximoDownloadSom = tamanhoMaximoDownloadSom;
	}

	public Integer getTamanhoMaxDownloadVideo() {
		return tamanhoMaxDownloadVideo;
	}

	public void setTamanhoMaxDownloadVideo(Integer tamanhoMaxDownloadVideo) {
		this.tamanhoMaxDownloadVideo = tamanhoMaxDownloadVideo;
	}

	public Map<String, ?> getAttributes() {
		return attributes;
	}

	public void setAttributes(Map<String, ?> attributes) {
		this.attributes = attributes;
	}
	
	public boolean isSupportsStreaming() {
		return supportsStreaming;
	}

	public void setSupportsStreaming(boolean supportsStreaming) {
		this.supportsStreaming = supportsStreaming;
	}

	public boolean isSupports3G() {
		return supports3G;
	}

	public void setSupports3G(boolean supports3g) {
		supports3G = supports3g;
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public String[] getStreamingVideoCodecs() {
		return streamingVideoCodecs;
	}

	public void setStreamingVideoCodecs(String[] streamingVideoCodecs) {
		this.streamingVideoCodecs = streamingVideoCodecs;
	}

	public void setSupportsVideoPlaylist(boolean supportsVideoPlaylist) {
		this.supportsVideoPlaylist = supportsVideoPlaylist;
	}
	
	public boolean isSupportsVideoPlaylist() {
		return this.supportsVideoPlaylist;
	}

	public String getModelName() {
		return this.modelName;
	}
	
	public void setModelName(String modelName) {
		this.modelName = modelName;
	}
	
	public String getBrandName() {
		return this.brandName;
	}
	
	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}
	
	public String getMarketingName() {
		return this.marketingName;
	}
	
	public void setMarketingName(String marketingName) {
		this.marketingName = marketingName;
	}
	
	
	public String getDeviceOS() {
		return this.deviceOS;
	}
	
	public void setDeviceOS(String os) {
		this.deviceOS = os;
	}
	
	public String getDeviceOSVersion() {
		return this.deviceOSVersion;
	}
	
	public void setDeviceOSVersion(String osVersion) {
		this.deviceOSVersion = osVersion;
	}
	
	public String getMobileBrowser() {
		return this.mobileBrowser;
	}
	
	public void setMobileBrowser(String mobileBrowser) {
		this.mobileBrowser = mobileBrowser;
	}
	
	public String getMobileBrowserVersion() {
		return this.mobileBrowserVersion;
	}
	
	public void setMobileBrowserVersion(String mobileBrowserVersion) {
		this.mobileBrowserVersion = mobileBrowserVersion;
	}
}
