/*
 * Builds Image content from the subitems of each loaded item and keeps ContentStorage in step.
 * Each subitem needs an "image" attribute whose value is one file name or an array of them; these
 * names become the image's file list, joined to the load path. For content that is kept, the
 * parent item's name joined to the path is split into a directory and a name. These set the
 * content directory and its DiskOrigin.
 */
package com.daldetix.portal.content;

import com.daldetix.portal.log.Logger;
import com.daldetix.portal.parser.bean.ArrayValue;
import com.daldetix.portal.parser.bean.Attribute;
import com.daldetix.portal.parser.bean.Item;
import com.daldetix.portal.parser.bean.Value;
import com.daldetix.portal.persistence.DiskOrigin;
import com.daldetix.portal.process.ItemLoaderProcess;
import com.daldetix.portal.system.SystemProperties;

import java.io.File;

public class ContentLoaderProcess extends ItemLoaderProcess {
	
	public static final String FILE_PROBLEMS_LOG			= "content.fileProblems";
	public static final String CONTENT_PROBLEMS_LOG			= "content.contentProblems";

	protected ContentStorage contentStorage = ContentStorage.getInstance();
	protected SystemProperties systemProperties = SystemProperties.getInstance();
	
	@Override
	protected void initiateLoader(Item parent) {}
	
	@Override
	protected void stopLoader() {}
	
	protected void addFileToImage(Image image, String name, String path) {
		// Null or empty names add nothing to the image.
		if (name != null && !"".equals(name)) {
			if (!"".equals(path)) {
				image.addFile(path + File.separatorChar + name.replace((File.separatorChar == '/') ? '\\' : '/', File.separatorChar));			
		  	} else {
		  		image.addFile(name.replace((File.separatorChar == '/') ? '\\' : '/', File.separatorChar));
		  	}
		}
	}
	
	protected Content createContent(String contentName, Item item, String path) {
		Content content = null;
		Attribute attribute = item.getAttribute(IMAGE_ATTRIBUTE);
		if (attribute == null) {
			Logger.log(CONTENT_PROBLEMS_LOG, contentName, "Invalid content definition");
		} else {
			Image image = new Image(item.getName());
			Value value = attribute.getValue();
			if (value != null) {
				// A simple value adds one file and an array adds one file per element. Any other
				// value type rejects the whole content, and a null value leaves an image with no
				// files.
				if (!value.isSimple()) {
					if (!value.isArray()) {
						Logger.log(CONTENT_PROBLEMS_LOG, contentName, "Invalid value type for attribute '" + IMAGE_ATTRIBUTE + "'");
						return null;
					} else {
						ArrayValue array = (ArrayValue)value;
						for (Value element : array.getElements()) {
							addFileToImage(image, element.getSimpleValue(), path);
						}
					}
				} else {
					addFileToImage(image, value.getSimpleValue(), path);
				}
			}
			content = image;
		}
		if (content != null) {
			// loadContent overwrites this directory for any content it stores.
			content.setDirectory(path);
		}
		return content;
	}
	
	protected void loadContent(Item parent, Item item, String path) {
		// Parsing (file) key
		String contentName = item.getName();
		if (item.isDeleted()) {
			contentStorage.remove(contentName, item.getReference());					
		} else if (item.isNew() || item.isModified()) {
			Content content = createContent(contentName, item, path);
			 if (content != null) {
				 String origPath = path;
				 if (origPath == null) {
					 origPath = "";
				 } else if (!"".equals(origPath)) {
					 origPath = origPath + File.separatorChar;
				 }
				 String directory = "";
				 // With path "site" and parent "news\index" on Windows, this gives
				 // "site\news\index". That splits into directory "site\news" and name "index", and
				 // the content directory becomes "site\news\".
				 String name = origPath + parent.getName();			
				 int lastIndex = name.lastIndexOf(File.separatorChar);
				 if (lastIndex != -1) {
					 directory = name.substring(0, lastIndex);
					 name = name.substring(lastIndex + 1); 
				 }
				 if (directory != null && !"".equals(directory)) {
					 content.setDirectory(directory + File.separatorChar);			 
				 } else {
					 content.setDirectory("");
				 }
				 content.setOrigin(new DiskOrigin(directory, name));				
				 contentStorage.add(content, item.getReference());
			 } else {
			 	item.setIgnoreSemantics(true);
			 }
		}
	}

	@Override
	protected void loadItem(Item item, String path) {
		// Only subitems become content; the item itself serves only as the parent used to name the
		// origin.
		for (Item subitem : item.getSubitems()) {
			loadContent(item, subitem, path);
		}
	}
	
	public static final String IMAGE_ATTRIBUTE 	= "image";
	
}
