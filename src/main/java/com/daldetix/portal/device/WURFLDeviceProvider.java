/*
 * Maps a request user agent to the portal's Device using a WURFL manager taken from the servlet
 * context. initiate reads the WURFLHolder stored under its class name as a context attribute,
 * keeps its manager in a static field and then sets the initialized flag. getDeviceByUserAgent
 * returns null until that has succeeded. Otherwise it copies a found WURFL device into a Device
 * through fillDevice and labels its user interface with checkDeviceInterface, both reading
 * capabilities through WURFLDeviceUtil. The manager field is static and shared by all instances,
 * while the initialized flag belongs to each instance.
 */
package com.daldetix.portal.device;

import com.daldetix.portal.log.Logger;
import com.daldetix.portal.parser.bean.Item;
import com.daldetix.portal.servlet.ApplicationServerListener;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;

import net.sourceforge.wurfl.core.WURFLHolder;
import net.sourceforge.wurfl.core.WURFLManager;

/**
 * Forma de prover um Device através da biblioteca Wurfl.
 */
public class WURFLDeviceProvider extends DeviceProvider {
	/**
	 * Propriedade que indica a URL do serviço de WURFL.
	 */
	public static final String URL_SERVICE = "urlService";

	/**
	 * Indica se o provider inicializou corretamente.
	 */
	private boolean initialized = false;

	/**
	 * Base de dados de dispositivos oferecida pela biblioteca WURFL.
	 */
	private static WURFLManager manager;

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void initiate(Item properties) {
		// Any failure is caught and logged, for example a NullPointerException when the context
		// holds no holder attribute. Initialized then stays false, so later lookups return null
		// instead of throwing.
		try {
			ServletContext servletContext = ApplicationServerListener.getServletContext();
			WURFLHolder holder = (WURFLHolder) servletContext.getAttribute(WURFLHolder.class.getName());
			manager = holder.getWURFLManager();
			// Set only after the manager is assigned, so a true flag means the manager can be
			// used.
			initialized = true;
		} catch (Exception ex) {
			Logger.log("deviceProvider.general", new StringBuilder("Error starting wurfl. Message:").append(ex.getMessage()).toString());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Device getDeviceByUserAgent(String userAgent) {
		Device device = null;
		// Guards the use of the manager when initiate failed or has not run.
		if (!initialized) {
			return null;
		}
		net.sourceforge.wurfl.core.Device wurflDevice = manager.getDeviceForRequest(userAgent);
		// When WURFL finds no device, the method returns null and no interface is set.
		if (wurflDevice != null) {
			device = fillDevice(userAgent, wurflDevice);
			String deviceInterface = checkDeviceInterface(userAgent, wurflDevice);
			device.setUserInterface(deviceInterface);
		}
		return device;
	}

	private String checkDeviceInterface(String userAgent, net.sourceforge.wurfl.core.Device wurflDevice) {
		String deviceInterface = null;
		// The first matching test wins, so the order decides the label. Tablet comes before
		// smartphone because both need advanced XHTML and full JavaScript support. A touchscreen
		// device with those features, xhtml_support_level 4 and is_tablet false gets "iphone". A
		// device that matches no test, including one without WAP, falls through to "wml".
		if (WURFLDeviceUtil.isTablet(wurflDevice)) {
			deviceInterface = "tablet";
		} else if (WURFLDeviceUtil.isSmartphone(wurflDevice)) {
			deviceInterface = "iphone";
		} else if (WURFLDeviceUtil.isXHTML3G(wurflDevice)) {
			deviceInterface = "xhtml3G";
		} else if (WURFLDeviceUtil.isXHTMLHigh(wurflDevice)) {
			deviceInterface = "xhtmlHigh";
		} else if (WURFLDeviceUtil.isXHTML(wurflDevice)) {
			deviceInterface = "xhtml";
		} else if (WURFLDeviceUtil.isWMLHigh(wurflDevice)) {
			deviceInterface = "wmlHigh";
		} else {
			deviceInterface = "wml";
		}
		return deviceInterface;
	}

	/**
	 * Preenche um Device a partir de um dispositivo da biblioteca WURFL.
	 * 
	 * @param userAgent
	 * @param wurflDevice
	 */
	private Device fillDevice(String userAgent, net.sourceforge.wurfl.core.Device wurflDevice) {
		// The WURFL id is used both as the constructor argument and as the identifier.
		Device device = new Device(wurflDevice.getId());
		device.setUserAgent(userAgent);
		device.setIdentifier(wurflDevice.getId());

		device.setAttributes(wurflDevice.getCapabilities());
		// getIntCapability returns the given default, here 0, when the value is missing or not an
		// integer.
		device.setHeight(WURFLDeviceUtil.getIntCapability(wurflDevice, "resolution_height", 0));
		device.setWidth(WURFLDeviceUtil.getIntCapability(wurflDevice, "resolution_width", 0));
		device.setSupports3GPP(WURFLDeviceUtil.getBooleanCapability(wurflDevice, "playback_3gpp", false));
		device.setSupportsMPEG4(WURFLDeviceUtil.getBooleanCapability(wurflDevice, "playback_mp4", false));
		// Several flags are true when either of two capability names is true.
		device.setSupportsPolyphonic(WURFLDeviceUtil.getBooleanCapability(wurflDevice, "midi_polyphonic", false) || WURFLDeviceUtil.getBooleanCapability(wurflDevice, "ringtone_midi_polyphonic", false));
		device.setSupportsMP3(WURFLDeviceUtil.getBooleanCapability(wurflDevice, "ringtone_mp3", false) || WURFLDeviceUtil.getBooleanCapability(wurflDevice, "mp3", false));
		// Animated GIF also needs more than 256 colors. A picture_colors value of 256 gives false,
		// and 65536 gives true.
		device.setSupportsAnimatedGif(WURFLDeviceUtil.getBooleanCapability(wurflDevice, "gif_animated", false) && WURFLDeviceUtil.getIntCapability(wurflDevice, "picture_colors", 0) > 256);
		// MMS needs both the receiver and the sender capabilities.
		device.setSupportsMMS(WURFLDeviceUtil.getBooleanCapability(wurflDevice, "receiver", false) && WURFLDeviceUtil.getBooleanCapability(wurflDevice, "sender", false));
		device.setSupportsAMRSound(WURFLDeviceUtil.getBooleanCapability(wurflDevice, "ringtone_amr", false) || WURFLDeviceUtil.getBooleanCapability(wurflDevice, "amr", false));
		device.setSupportsMonophonic(WURFLDeviceUtil.getBooleanCapability(wurflDevice, "midi_monophonic", false) || WURFLDeviceUtil.getBooleanCapability(wurflDevice, "ringtone_midi_monophonic", false));
		device.setSupportsVideo(WURFLDeviceUtil.getBooleanCapability(wurflDevice, "video", false) || WURFLDeviceUtil.getBooleanCapability(wurflDevice, "streaming_video", false));
		device.setSupportsWallpapers(WURFLDeviceUtil.getBooleanCapability(wurflDevice, "wallpaper", false));
		device.setSupportsPolyphonicSPMIDI(WURFLDeviceUtil.getBooleanCapability(wurflDevice, "ringtone_spmidi", false) || WURFLDeviceUtil.getBooleanCapability(wurflDevice, "sp_midi", false));

		device.setSupportsStreaming(WURFLDeviceUtil.getBooleanCapability(wurflDevice, "streaming_video", false));
		// A max_data_rate of 384 gives false and 3600 gives true. A value that does not parse
		// counts as 0.
		device.setSupports3G(WURFLDeviceUtil.getIntCapability(wurflDevice, "max_data_rate", 0) > 1800);
		device.setSupportsWAP(WURFLDeviceUtil.supportWAP(wurflDevice));
		device.setStreamingVideoCodecs(checkVideoCodecs(wurflDevice));
		device.setBrandName(wurflDevice.getCapability("brand_name"));
		device.setModelName(wurflDevice.getCapability("model_name"));
		device.setDeviceOS(wurflDevice.getCapability("device_os"));
		device.setDeviceOSVersion(wurflDevice.getCapability("device_os_version"));
		// These two are always false, whatever the device's capabilities are.
		device.setMediaAutoPlay(false);
		device.setSupportsVideoPlaylist(false);

		// A value of 0 means absent or unparseable, so the next key is tried. If
		// ringtone_df_size_limit is 0 and ringtone_directdownload_size_limit is 102400, the limit
		// is 102400.
		if (WURFLDeviceUtil.getIntCapability(wurflDevice, "ringtone_df_size_limit", 0) != 0) {
			device.setTamanhoMaximoDownloadSom(WURFLDeviceUtil.getIntCapability(wurflDevice, "ringtone_df_size_limit", 0));
		} else {
			device.setTamanhoMaximoDownloadSom(WURFLDeviceUtil.getIntCapability(wurflDevice, "ringtone_directdownload_size_limit", 0));
		}

		// The first nonzero key among three is used. The last key is used even when it is 0.
		if (WURFLDeviceUtil.getIntCapability(wurflDevice, "picture_df_size_limit", 0) != 0) {
			device.setTamanhoMaximoDownloadImagem(WURFLDeviceUtil.getIntCapability(wurflDevice, "picture_df_size_limit", 0));
		} else if (WURFLDeviceUtil.getIntCapability(wurflDevice, "picture_directdownload_size_limit", 0) != 0) {
			device.setTamanhoMaximoDownloadImagem(WURFLDeviceUtil.getIntCapability(wurflDevice, "picture_directdownload_size_limit", 0));
		} else {
			device.setTamanhoMaximoDownloadImagem(WURFLDeviceUtil.getIntCapability(wurflDevice, "wallpaper_directdownload_size_limit", 0));
		}

		// The video limit follows the same three-key fallback as the image limit.
		if (WURFLDeviceUtil.getIntCapability(wurflDevice, "playback_df_size_limit", 0) != 0) {
			device.setTamanhoMaxDownloadVideo(WURFLDeviceUtil.getIntCapability(wurflDevice, "playback_df_size_limit", 0));
		} else if (WURFLDeviceUtil.getIntCapability(wurflDevice, "playback_directdownload_size_limit", 0) != 0) {
			device.setTamanhoMaxDownloadVideo(WURFLDeviceUtil.getIntCapability(wurflDevice, "playback_directdownload_size_limit", 0));
		} else {
			device.setTamanhoMaxDownloadVideo(WURFLDeviceUtil.getIntCapability(wurflDevice, "streaming_video_size_limit", 0));
		}

		return device;
	}

	/**
	 * A codec family is listed when either of its variants has a value other than the exact string
	 * "-1". The order is H263, MPEG4, H264. If h263_0 is "-1", h263_3 is "10" and all others are
	 * "-1", the result is {"H263"}.
	 */
	private String[] checkVideoCodecs(net.sourceforge.wurfl.core.Device wurflDevice) {
		String codecH263_0Support = wurflDevice.getCapability("streaming_vcodec_h263_0");
		String codecH263_3Support = wurflDevice.getCapability("streaming_vcodec_h263_3");
		String codecMpeg4_aspSupport = wurflDevice.getCapability("streaming_vcodec_mpeg4_asp");
		String codecMpeg4_spSupport = wurflDevice.getCapability("streaming_vcodec_mpeg4_sp");
		String codecH264_bpSupport = wurflDevice.getCapability("streaming_vcodec_h264_bp");

		List<String> result = new ArrayList<String>();

		if ((!codecH263_0Support.equals("-1")) || (!codecH263_3Support.equals("-1"))) {
			result.add("H263");
		}

		if ((!codecMpeg4_aspSupport.equals("-1")) || (!codecMpeg4_spSupport.equals("-1"))) {
			result.add("MPEG4");
		}

		if ((!codecH264_bpSupport.equals("-1"))) {
			result.add("H264");
		}

		// Returns an empty array when no codec qualifies.
		return result.toArray(new String[result.size()]);

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void terminate() {

	}

}
