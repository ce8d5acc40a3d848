/*
 * Content file that also carries a pixel width and height, given at construction, with no setters
 * for them in this class.
 */
package com.daldetix.portal.content;

/**
 * An image file with the size read from it.
 */
public class ImageFile extends ContentFile {
	
	protected int width;
	protected int height;

	public int getWidth() {
		return width;
	}
	
	public int getHeight() {
		return height;
	}
	
	public ImageFile(String fileName, int width, int height) {
		super(fileName);
		this.width = width;
		this.height = height;
	}
	
}
