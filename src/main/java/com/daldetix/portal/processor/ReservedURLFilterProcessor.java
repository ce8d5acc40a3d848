/*
 * Marks requests whose url request attribute begins with a configured reserved prefix as file
 * requests and lets all others carry on. initiate reads the prefixes and the static-cache flag
 * from the item. process then checks each request against the prefixes and, when the flag is on,
 * adds one-year caching headers to matching responses.
 */
package com.daldetix.portal.processor;

import com.daldetix.portal.log.Logger;
import com.daldetix.portal.parser.bean.ArrayValue;
import com.daldetix.portal.parser.bean.Attribute;
import com.daldetix.portal.parser.bean.Item;
import com.daldetix.portal.parser.bean.Value;
import com.daldetix.portal.processor.result.FileResult;
import com.daldetix.portal.processor.result.ProcessorResult;
import com.daldetix.portal.processor.result.SuccessResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ReservedURLFilterProcessor extends Processor  {

	public static final long yearInMillis = 31556926000l;
	public static final long monthInMillis = 2629743830l;
	
	public static final long lastModifiedInMillis = System.currentTimeMillis() - monthInMillis;
	
	public static final String GENERAL_LOG = "processor.reservedURLFilter";
	public static final String USE_STATIC_CACHE_ATTRIBUTE = "use_static_cache";
	

	public static final String RESERVED_URLS_ATTRIBUTE = "reserved_urls";
	
	public static final String CACHE_CONTROL_HEADER = "Cache-Control";
	
	/**
	 * Created fresh in initiate, so initiate must run before process or addReservedURL.
	 */
	protected Collection<String> reservedURLs;
	
	public Collection<String> getReservedURLs() {
		return reservedURLs;
	}
	
	public void setReservedURLs(Collection<String> reservedURLs) {
		this.reservedURLs = reservedURLs;
	}
	
	public void addReservedURL(String reservedURL) {
		this.reservedURLs.add(reservedURL);
	}

	/**
	 * Static, so every instance shares it: the last initiate that finds use_static_cache sets it
	 * for all of them, and until one does it stays null, which counts as off.
	 */
	protected static Boolean useStaticCache = null;
	
	@Override
	public ProcessorResult process(HttpServletRequest request,
			HttpServletResponse response) {
		
		// The url attribute is expected to have been placed on the request by earlier processing;
		// without it the request passes on untouched.
		String url = (String)request.getAttribute("url");
					
		//	-	url not defined	-	//
		if (url == null) {			
			return new SuccessResult();			
		}
		
		//	-	check whether one of reserved urls starts the url	-	//
		boolean reserved = false;
		for (String reservedURL : getReservedURLs()) {
			
			// A plain prefix test: the reserved prefix /static matches /static/a.css and also
			// /staticfiles.
			if (url.startsWith(reservedURL)) {
				
				reserved = true;				
				break;
				
			}
			
		}
		
		if (!reserved) {
			
			return new SuccessResult();
			
		}
		
		// Headers are added only for reserved URLs, only when the flag is true, and never when the
		// request URL ends in .jsp. max-age becomes 365 × 86400 = 31536000 seconds, and Expires is
		// now plus the same span in milliseconds.
		if(useStaticCache != null && useStaticCache && !request.getRequestURL().toString().endsWith(".jsp")){
			response.addHeader(CACHE_CONTROL_HEADER, "public,max-age=" + TimeUnit.DAYS.toSeconds( 365));
			response.addDateHeader("Expires",System.currentTimeMillis()+TimeUnit.DAYS.toMillis(365));
		}
		
		return new FileResult();
		
	}

	@Override
	public void initiate(Item item) {

		reservedURLs = new ArrayList<String>();
				
		//	-	get reserved_urls attribute		-	//
		Attribute reservedURLAttribute = item.getAttribute(RESERVED_URLS_ATTRIBUTE);				
		if (reservedURLAttribute != null 
				&& reservedURLAttribute.getValue() != null) {
			
			if (reservedURLAttribute.getValue().isArray()) {
				
				//	-	get reserved urls		-	//
				ArrayValue reservedURLsArray = (ArrayValue)reservedURLAttribute.getValue();
				for (Value reservedURLVal : reservedURLsArray.getElements()) {
					
					// Inside an array, an element with no simple value or an empty one is logged
					// and skipped, whereas an empty single value further down is dropped without
					// logging.
					if (reservedURLVal.getSimpleValue() == null 
							|| "".equals(reservedURLVal.getSimpleValue())) {
						
						Logger.log(GENERAL_LOG, "Invalid reserved URL");
						
					}
					else {
						
						this.addReservedURL(reservedURLVal.getSimpleValue());
						
					}
					
				}
				
			}			
			else if (reservedURLAttribute.getValue().isSimple()) {
				
				String reservedURL = reservedURLAttribute.getSimpleValue();
				
				if (reservedURL != null 
						&& !"".equals(reservedURL)) {
					
					//	-	add reserved url	-	//
					this.addReservedURL(reservedURL);
					
				}
				
			}
			else {
				Logger.log(GENERAL_LOG, "Invalid list of reserved URLs");
			}
						
		}
		if(item.getAttribute(USE_STATIC_CACHE_ATTRIBUTE) != null){
			try{
				// Boolean.valueOf returns true only for the text true in any letter case; any
				// other text, or none, sets the flag to false.
				useStaticCache = Boolean.valueOf(item.getAttribute(USE_STATIC_CACHE_ATTRIBUTE).getSimpleValue());
			}catch (Exception e) {
				Logger.log(GENERAL_LOG, "Invalid " + USE_STATIC_CACHE_ATTRIBUTE + " value. Use 'true' or 'false'.");
			}
		}
	}

	@Override
	public void terminate() {
	}

}
