/*
 * Each file name is resolved on demand against the shared ContentFileStorage, prefixed with the
 * content directory, and names with no stored ImageFile are passed over. Width and height lookups
 * return an exact match at once. Otherwise they return the largest file below the target, unless
 * an exact match was requested.
 */
package com.daldetix.portal.content;

import com.daldetix.portal.parser.bean.ArrayValue;
import com.daldetix.portal.parser.bean.Attribute;
import com.daldetix.portal.parser.bean.Item;
import com.daldetix.portal.parser.bean.SimpleValue;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Content object representing an image.
 * Images can be defined as a collection of image file names, which must be
 * found in the storage during the loading process. If, during loading process,
 * no image file is found this is not recognized as loading error.
 */
public class Image extends Content {
	
	protected ContentFileStorage contentFileStorage = ContentFileStorage.getInstance();
	
	/**
	 * Duplicate names are allowed, and with the default list removeFile drops only the first
	 * match.
	 */
	protected Collection<String> files = new ArrayList<String>();

	public Collection<String> getFiles() {
		return files;
	}

	public void setFiles(Collection<String> files) {
		this.files = files;
	}
	
	public void addFile(String fileName) {
		files.add(fileName);
	}
	
	public void removeFile(String fileName) {
		files.remove(fileName);
	}
	
	public ImageFile getFileByWidth(int width, boolean matchWidth) {
		ContentFile contentFile;
		ImageFile imageFile;
		ImageFile result = null;
		for (String fileName : files) {
			// The storage key is the directory and file name joined directly, with no separator
			// added between them.
			contentFile = contentFileStorage.get(directory + fileName);
			if (contentFile != null && contentFile instanceof ImageFile) {
				imageFile = (ImageFile)contentFile;
				// For files 100, 300 and 200 wide and a request for 250: 100 is taken first, 300
				// is too wide, and 200 replaces 100. A request for 300 returns that file at once,
				// and a request for 50 returns null.
				if (imageFile.getWidth() == width) {
					return imageFile;
				}
				if (!matchWidth && imageFile.getWidth() < width && (result == null || result.getWidth() < imageFile.getWidth())) {
					result = imageFile;
				}
			}
		}
		return result;
	}
	
	public ImageFile getFileByWidth(int width) {
		return getFileByWidth(width, false);
	}
	
	public ImageFile getFileByHeight(int height, boolean matchHeight) {
		ContentFile contentFile;
		ImageFile imageFile;
		ImageFile result = null;
		for (String fileName : files) {
			contentFile = contentFileStorage.get(directory + fileName);
			if (contentFile != null && contentFile instanceof ImageFile) {
				imageFile = (ImageFile)contentFile;
				if (imageFile.getHeight() == height) {
					return imageFile;
				}
				// Selects by height exactly as getFileByWidth selects by width.
				if (!matchHeight && imageFile.getHeight() < height && (result == null || result.getHeight() < imageFile.getHeight())) {
					result = imageFile;
				}
			}
		}
		return result;
	}
	
	public ImageFile getFileByHeight(int height) {
		return getFileByHeight(height, false);
	}
	
	public Collection<ImageFile> getImageFiles() {
		Collection<ImageFile> result = new ArrayList<ImageFile>();
		ContentFile contentFile;
		for (String fileName : files) {
			contentFile = contentFileStorage.get(directory + fileName);
			if (contentFile != null && contentFile instanceof ImageFile) {
				result.add((ImageFile)contentFile);
			}
		}
		return result;
	}

	public Image(String name) {
		super(name);
	}
	
	@Override
	public Object clone() {
		Image clone = new Image(name);
		clone.setDirectory(directory);
		// A new list is built so that adding or removing names on the clone leaves this image's
		// list unchanged.
		ArrayList<String> clonedFiles = new ArrayList<String>();
		for (String fileName : files) {
			clonedFiles.add(fileName);
		}
		clone.setFiles(clonedFiles);
		return clone;
	}

	@Override
	public Item getObjectAsItem() {
		// Rebuilds an item in the shape ContentLoaderProcess reads: one "image" attribute holding
		// an array of the file names, even when there is only one file.
		Item item = new Item(getName());

		Attribute attribute = new Attribute(ContentLoaderProcess.IMAGE_ATTRIBUTE);
		ArrayValue value = new ArrayValue();
		for (String file : this.files) {
			value.addValue(new SimpleValue(file));
		}
		attribute.setValue(value);

		item.addAttribute(attribute);
		return item;
	}
	
}
