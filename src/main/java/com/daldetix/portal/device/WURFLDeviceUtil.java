package com.daldetix.portal.device;

import com.daldetix.portal.log.Logger;

import net.sourceforge.wurfl.core.MarkUp;

/**
 * Classe de apoio para operações referentes aos dispositivos provenientes de
 * fonte da biblioteca WURFL.
 */
class WURFLDeviceUtil {

	/**
	 * Chamada de log geral.
	 */
	private static final String GENERAL_LOG = "deviceProvider.general";

	/**
	 * Evita construtor padrão.
	 */
	private WURFLDeviceUtil() {

	}

	/**
	 * Verifica se o dispositivo é um tablet.
	 * 
	 * @param wurflDevice
	 */
	static boolean isTablet(net.sourceforge.wurfl.core.Device wurflDevice) {
		// All three conditions are needed. A device flagged as a tablet without advanced XHTML and
		// JavaScript falls through to the later checks.
		if (getBooleanCapability(wurflDevice, "is_tablet", false) && hasAdvancedXHTMLSupport(wurflDevice) && hasAdvancedJavascriptSupport(wurflDevice)) {
			return true;
		}
		return false;
	}

	/**
	 * Verifica se o dispositivo é um smart-phone.
	 * 
	 * @param wurflDevice
	 * @return Retorna <strong>true</strong> caso o dispositivo seja um
	 *         smart-phone e <strong>false</strong> caso contrário.
	 */
	static boolean isSmartphone(net.sourceforge.wurfl.core.Device wurflDevice) {
		// The support level must be exactly 4. A missing level reads as -1 and never matches.
		if (isTouchScreen(wurflDevice) && hasAdvancedXHTMLSupport(wurflDevice) && hasAdvancedJavascriptSupport(wurflDevice) && getXHTMLSupportLevel(wurflDevice) == 4) {
			return true;
		}
		return false;
	}

	/**
	 * Verifica se o dispositivo possui um suporte XHTML com suporte a JavaScript
	 * e a HTML 4.0.
	 * 
	 * @param wurflDevice
	 */
	static boolean isXHTML3G(net.sourceforge.wurfl.core.Device wurflDevice) {
		// This is the same as the smartphone test, except that it checks HTML 4.0 instead of
		// touchscreen and level 4.
		if (hasAdvancedXHTMLSupport(wurflDevice) && hasAdvancedJavascriptSupport(wurflDevice) && supportsHTML4(wurflDevice)) {
			return true;
		}
		return false;
	}

	/**
	 * Verifica se o dispositivo possui um alto suporte XHTML.
	 * 
	 * @param wurflDevice
	 */
	static boolean isXHTMLHigh(net.sourceforge.wurfl.core.Device wurflDevice) {
		// Both advanced and simple XHTML markup match here.
		if (MarkUp.XHTML_ADVANCED.equals(wurflDevice.getMarkUp()) || MarkUp.XHTML_SIMPLE.equals(wurflDevice.getMarkUp())) {
			return true;
		}
		return false;
	}

	/**
	 * Verifica se o dispositivo utiliza a marcação CHTML.
	 * 
	 * @param wurflDevice
	 */
	static boolean isXHTML(net.sourceforge.wurfl.core.Device wurflDevice) {
		// Only CHTML markup matches.
		if (MarkUp.CHTML.equals(wurflDevice.getMarkUp())) {
			return true;
		}
		return false;
	}

	/**
	 * Verifica se o dispositivo suporta WML e algum formato de imagem (WBMP, JPG
	 * ou GIF).
	 * 
	 * @param wurflDevice
	 */
	static boolean isWMLHigh(net.sourceforge.wurfl.core.Device wurflDevice) {
		boolean wbmp = getBooleanCapability(wurflDevice, "wbmp", false);
		boolean gif = getBooleanCapability(wurflDevice, "gif", false);
		boolean jpg = getBooleanCapability(wurflDevice, "jpg", false);

		// WML support alone is not enough; at least one of WBMP, JPG or GIF is also required.
		if (supportWAP(wurflDevice)) {
			if (wbmp || jpg || gif) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Verifica se o dispositivo possui suporte à versão da linguagem WML.
	 * 
	 * @param wurflDevice
	 */
	static boolean supportWAP(net.sourceforge.wurfl.core.Device wurflDevice) {
		boolean wml11Support = getBooleanCapability(wurflDevice, "wml_1_1", false);
		boolean wml12Support = getBooleanCapability(wurflDevice, "wml_1_2", false);
		boolean wml13Support = getBooleanCapability(wurflDevice, "wml_1_3", false);

		// Any one of WML 1.1, 1.2 or 1.3 is enough.
		if (!wml11Support && !wml12Support && !wml13Support) {
			return false;
		}
		return true;
	}

	/**
	 * Verifica se o dispositivo possui um avançado suporte à XHTML.
	 * 
	 * @param wurflDevice
	 * @return Retorna <strong>true</strong> caso o dispositivo possua um suporte à
	 *         XHTML avançado e <strong>false</strong> caso contrário.
	 */
	static boolean hasAdvancedXHTMLSupport(net.sourceforge.wurfl.core.Device wurflDevice) {
		if (MarkUp.XHTML_ADVANCED.equals(wurflDevice.getMarkUp())) {
			return true;
		}
		return false;
	}

	/**
	 * Retorna o nível de suporte XHTML de um dispositivo.
	 * 
	 * @param wurflDevice
	 */
	static int getXHTMLSupportLevel(net.sourceforge.wurfl.core.Device wurflDevice) {
		return getIntCapability(wurflDevice, "xhtml_support_level", -1);
	}

	/**
	 * Verifica se o dispositivo possui suporte à JavaScript.
	 * 
	 * @param wurflDevice
	 * @return Retorna <strong>true</strong> caso o dispositivo possua um suporte
	 *         avançado à linguagem JavaScript e <strong>false</strong> caso
	 *         contrário.
	 */
	static boolean hasAdvancedJavascriptSupport(net.sourceforge.wurfl.core.Device wurflDevice) {
		// All four AJAX capabilities must be true.
		if (getBooleanCapability(wurflDevice, "ajax_support_javascript", false) && getBooleanCapability(wurflDevice, "ajax_manipulate_dom", false) && getBooleanCapability(wurflDevice, "ajax_manipulate_css", false) && getBooleanCapability(wurflDevice, "ajax_support_events", false)) {
			return true;
		}
		return false;
	}

	/**
	 * Verifica se o dispositivo é uma tela sensível a toques de dedos.
	 * 
	 * @param wurflDevice
	 * @return Retorna <strong>true</strong> caso o dispositivo possua uma tela
	 *         sensível ao toque de dedos e <strong>false</strong> caso contrário.
	 */
	static boolean isTouchScreen(net.sourceforge.wurfl.core.Device wurflDevice) {
		// The comparison ignores case, so "TouchScreen" also matches.
		return checkCapability(wurflDevice, "pointing_method", "touchscreen");
	}

	/**
	 * Verifica se o dispositivo suporta a linguagem HTML 4.0.
	 * 
	 * @param wurflDevice
	 * @return Retorna <strong>true</strong> caso o dispositivo suporte a linguagem
	 *         HTML 4.0 e <strong>false</strong> caso contrário.
	 */
	static boolean supportsHTML4(net.sourceforge.wurfl.core.Device wurflDevice) {
		return getBooleanCapability(wurflDevice, "html_web_4_0", false);
	}

	/**
	 * Retorna uma propriedade inteira do dispositivo, ou o valor padrão em caso
	 * de erro.
	 * 
	 * @param wurflDevice
	 * @param name
	 * @param defaultValue
	 */
	static Integer getIntCapability(net.sourceforge.wurfl.core.Device wurflDevice, String name, int defaultValue) {
		try {
			// A null or non-numeric value makes Integer.valueOf throw NumberFormatException. The
			// name is then logged and defaultValue is returned.
			return Integer.valueOf(wurflDevice.getCapability(name));
		} catch (Exception ex) {
			Logger.log(GENERAL_LOG, new StringBuilder("Error cheking capability ").append(name).append(" device. Message:").append(ex.getMessage()).toString());
		}
		return defaultValue;
	}

	/**
	 * Retorna uma propriedade boleana do dispositivo, ou o valor padrão em caso
	 * de erro.
	 * 
	 * @param wurflDevice
	 * @param name
	 * @param defaultValue
	 */
	static Boolean getBooleanCapability(net.sourceforge.wurfl.core.Device wurflDevice, String name, boolean defaultValue) {
		try {
			// Boolean.valueOf never throws. It gives true only for "true" in any case, so null or
			// any other text gives false. defaultValue is returned only when getCapability itself
			// throws.
			return Boolean.valueOf(wurflDevice.getCapability(name));
		} catch (Exception ex) {
			Logger.log(GENERAL_LOG, new StringBuilder("Error cheking capability ").append(name).append(" device. Message:").append(ex.getMessage()).toString());
		}
		return defaultValue;
	}

	/**
	 * Verifica se uma propriedade possui o valor esperado, ignorando
	 * maiúsculas e minúsculas.
	 * 
	 * @param wurflDevice
	 * @param name
	 * @param expected
	 */
	static Boolean checkCapability(net.sourceforge.wurfl.core.Device wurflDevice, String name, String expected) {
		try {
			// The expected value is the receiver, so a null capability gives false rather than an
			// exception.
			return expected.equalsIgnoreCase(wurflDevice.getCapability(name));
		} catch (Exception ex) {
			Logger.log(GENERAL_LOG, new StringBuilder("Error cheking capability ").append(name).append(" device. Message:").append(ex.getMessage()).toString());
		}
		return false;
	}
}
