/*
 * Keeps ContentFileStorage in step with image files on disk. Deleted descriptors are removed. New
 * or modified ones are opened to read their width and height and are stored as ImageFile entries.
 * Only names ending in .gif or .jpg are read; any other file, or an image that fails to load,
 * produces no entry.
 */
package com.daldetix.portal.content;

import com.daldetix.image.ImageTools;
import com.daldetix.image.Img;
import com.daldetix.portal.loader.FileDescriptor;
import com.daldetix.portal.log.Logger;
import com.daldetix.portal.parser.bean.Item;
import com.daldetix.portal.process.FileDescriptorLoaderProcess;

import java.io.File;
import java.io.FileInputStream;

public class ContentFileLoaderProcess extends FileDescriptorLoaderProcess {
	
	protected ContentFileStorage contentFileStorage = ContentFileStorage.getInstance();  
	
	@Override
	protected void initiateLoader(Item parent) {
		// Do nothing
	}

	@Override
	protected void stopLoader() {
		// Do nothing
	}

	private ContentFile createContentFile(String fileName, String path) {
		ContentFile contentFile = null;
		if (fileName.endsWith(".gif") || fileName.endsWith(".jpg")) {
			try {
				String imageMagickPath = ImageTools.getImageMagickPath();
				Img image = null;
				// With no ImageMagick path set, the image is decoded from a stream that the
				// finally block closes; otherwise Img is given the file path.
				if (imageMagickPath == null || "".equals(imageMagickPath)) {
					// Separators foreign to the platform are swapped for native ones, so "a/b.gif"
					// becomes "a\b.gif" on Windows.
					FileInputStream input = new FileInputStream(path + File.separator + fileName.replace((File.separatorChar == '/') ? '\\' : '/', File.separatorChar));
					try {
						image = new Img(input);
					} finally {
						input.close();
					}
				} else {
					image = new Img(path + File.separator + fileName.replace((File.separatorChar == '/') ? '\\' : '/', File.separatorChar));
				}
				contentFile = new ImageFile(fileName, image.getWidth(), image.getHeight());
			} catch (Exception ex) {
				if (systemProperties.isShowLoadedItemWarnings()) {
			    	Logger.log("system", fileName, "Problems loading image file (" + ex.getMessage() + ")");
			    }
			}
		} else {
		    Logger.log("system", fileName, "Unsupported file type");
		}
		return contentFile;
	}
	
	@Override
	protected void loadFileDescriptor(FileDescriptor file, String path) {
		if (file.isDeleted()) {
			contentFileStorage.remove(file.getName(), file.getReference());					
		} else if (file.isNew() || file.isModified()) { 
			ContentFile contentFile = createContentFile(file.getName(), file.getDirectory());
			if (contentFile != null) {
				contentFileStorage.add(contentFile, file.getReference());
			} else {
				// A file that could not be read as an image also drops any entry stored earlier
				// under its name.
				contentFileStorage.remove(file.getName(), file.getReference());				
			}
		}
	}
	
}
