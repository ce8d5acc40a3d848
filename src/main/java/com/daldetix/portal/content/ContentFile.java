/*
 * A file known to the portal, stored under its file name.
 */
package com.daldetix.portal.content;

import com.daldetix.portal.storage.StoredObject;
import com.daldetix.portal.system.SystemProperties;

public class ContentFile implements StoredObject<String> {
	
	protected SystemProperties systemProperties = SystemProperties.getInstance(); 
	  
	protected String fileName;

	public String getFileName() {
		return fileName;
	}
	
	public String getKey() {
		return fileName;
	}
	
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public String getRelativeURL() {
		// Builds a URL path using forward slashes. For example, "img\a.gif" gives "/img/a.gif", or
		// "/ctx/img/a.gif" when the context prefix is enabled with context directory ctx.
		return ((systemProperties.isUseContextOnURL()) ? "/" + systemProperties.getContextDirectory() : "") 
				+ "/" + fileName.replace('\\', '/');
	}

	public ContentFile(String fileName) {
		this.fileName = fileName;
	}
	
}
