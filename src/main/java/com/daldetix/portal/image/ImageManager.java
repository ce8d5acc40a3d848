/*
 * Produces a resized copy of an image content for a requested width, height or both. createImage
 * casts the content to Image and getNextImage picks the stored file to scale from. createFile
 * fills in a zero dimension from that file's aspect ratio, picks an unused file name beside the
 * source, registers the new file with the Image and ContentFileStorage, then resizes.
 * persistContent writes the new file name into the content's "image" attribute in its source file
 * on disk. Failures are logged under CONTENT_PROBLEMS_LOG with logUrl and contentId rather than
 * thrown.
 */
package com.daldetix.portal.image;

import com.daldetix.image.ImageTools;
import com.daldetix.image.InvalidImageException;
import com.daldetix.portal.content.Content;
import com.daldetix.portal.content.ContentFileStorage;
import com.daldetix.portal.content.Image;
import com.daldetix.portal.content.ImageFile;
import com.daldetix.portal.device.Device;
import com.daldetix.portal.loader.FileDescriptor;
import com.daldetix.portal.loader.FileLoader;
import com.daldetix.portal.loader.ItemLoader;
import com.daldetix.portal.loader.LoadedFile;
import com.daldetix.portal.log.Logger;
import com.daldetix.portal.parser.Parser;
import com.daldetix.portal.parser.ParserFactory;
import com.daldetix.portal.parser.bean.ArrayValue;
import com.daldetix.portal.parser.bean.Attribute;
import com.daldetix.portal.parser.bean.Item;
import com.daldetix.portal.parser.bean.SimpleValue;
import com.daldetix.portal.parser.bean.Value;
import com.daldetix.portal.persistence.DiskOrigin;
import com.daldetix.portal.persistence.ItemPersistence;
import com.daldetix.portal.system.SystemProperties;

import java.io.File;

public class ImageManager
{

	/**
	 * Log name that every message of this class is written to.
	 */
	public final static String CONTENT_PROBLEMS_LOG = "contentLoader.contentProblems";

	/**
	 * logUrl and contentId only label log messages; the no-argument constructor leaves both empty.
	 */
	private String logUrl;

	private String contentId;

	public ImageManager(String logUrl, String contentId)
	{
		this.logUrl = logUrl;
		this.contentId = contentId;
	}


	public ImageManager()
	{
		logUrl = "";
		contentId = "";
	}


	/**
	 * content must be an Image, or the cast throws ClassCastException. A width or height of 0
	 * means that side keeps the source's aspect ratio, and the log line shows such a side as "?".
	 */
	public ImageFile createImage(Content content, Device device, int width, int height)
	{
		ImageFile nextImage = getNextImage((Image) content, device, width, height);

		ImageFile newImageFile = createFile(content, height, width, nextImage, contentId);

		// A failed resize has already been logged and undone.
		if(newImageFile == null)
			return null;

		Logger.log(CONTENT_PROBLEMS_LOG, logUrl, contentId, "New image created with dimensions " + (width>0?width:"?") + "x" + (height>0?height:"?"));

		// Reached only after a resize that did not fail, so the source file gains only names of
		// written images. Because persistContent only logs its errors, the new file is returned
		// even if this step fails.
		persistContent(content, newImageFile.getFileName());

		return newImageFile;
	}


	/**
	 * Records the new file in two places: the bare file name on the Image, and an ImageFile
	 * holding the relative path in ContentFileStorage. unregister reverses both with the same
	 * split.
	 */
	private ImageFile register(Content content, int width, int height, String newImage)
	{
		((Image) content).addFile(getFileName(newImage));

		ImageFile newImageFile = new ImageFile(newImage, width, height);

		ContentFileStorage.getInstance().add(newImageFile);

		return newImageFile;
	}


	/**
	 * Returns the part of the path after the last '/' or '\'.
	 */
	private String getFileName(String newImage)
	{
		int pos;

		// '/' is looked for first, so "img/photo_200x150.jpg" gives "photo_200x150.jpg". A '\' is
		// used only when no '/' appears, and a name with neither comes back whole.
		if((pos = newImage.lastIndexOf("/")) != -1)
		{
			return newImage.substring(pos+1);
		}
		else if((pos = newImage.lastIndexOf("\\")) != -1)
		{
			return newImage.substring(pos+1);
		}

		return newImage;
	}


	private void unregister(Content content, String newImage)
	{
		((Image) content).removeFile(getFileName(newImage));

		ContentFileStorage.getInstance().remove(newImage);
	}


	/**
	 * The source file name must contain a '.', or the substring calls below throw
	 * StringIndexOutOfBoundsException, which is not caught here. The result is null only when the
	 * resize throws InvalidImageException.
	 */
	private ImageFile createFile(Content content, int height, int width, ImageFile nextImage, String contentId)
	{
		ImageFile newImageFile = null;
		String url = "";

		int newHeight;
		// A zero height comes from the source's aspect ratio. For an 800x600 source and width 200
		// the ratio is 0.25, so newHeight is round(150.0) = 150. The width branch below works the
		// same way from the height.
		if(height == 0)
		{
			float ratio = (float)width / (float)nextImage.getWidth();
			newHeight = Math.round(nextImage.getHeight() * ratio);
		}
		else
			newHeight = height;

		int newWidth;
		if(width == 0)
		{
			float ratio = (float)height / (float)nextImage.getHeight();
			newWidth = Math.round(nextImage.getWidth() * ratio);
		}
		else
			newWidth = width;

		try
		{
			// The source's stored file name is relative to the portal base path.
			String imageName = SystemProperties.getInstance().getPath() + File.separatorChar + nextImage.getFileName();

			String fileName = imageName.substring(0, imageName.lastIndexOf("."));
			String extension = imageName.substring(imageName.lastIndexOf("."));

			// For base/img/photo.jpg at 200x150 the first candidate is base/img/photo_200x150.jpg,
			// then base/img/photo_200x150_1.jpg, _2 and so on while each exists.
			String candidate = fileName + "_" + newWidth + "x" + newHeight + extension;

			// Append a counter until the file name is unused
			int cont = 1;
			while((new File(candidate)).exists())
			{
				candidate = fileName + "_" + newWidth + "x" + newHeight + "_"
						+ cont + extension;
				cont++;
			}

			// Cutting the base path off again makes the name relative to it, like the source's
			// file name; a leading separator is dropped below.
			url = candidate.substring(SystemProperties.getInstance().getPath().length());

			if(url.startsWith("/") || url.startsWith("\\"))
				url = url.substring(1);

			// Registered before the resize, so a failed resize has to be undone in the catch
			// below.
			newImageFile = register(content,newWidth,newHeight,url);

			ImageTools.resizeImage(imageName, candidate, newWidth, newHeight, 100.0, 100.0);
		}
		catch (InvalidImageException invalidImageException)
		{
			Logger.log(CONTENT_PROBLEMS_LOG, logUrl, contentId, "Requested image resize problems " + invalidImageException.getMessage());

			try
			{
				// An empty url means no name had been chosen yet, so nothing was registered.
				if(!"".equals(url))
					unregister(content, url);
				newImageFile = null;
			}
			catch (Exception exception)
			{
				Logger.log(CONTENT_PROBLEMS_LOG, logUrl, contentId, "Requested image unregister problems " + exception.getMessage());
			}
		}

		return newImageFile;
	}


	/**
	 * Picks the smallest image file larger than the requested size, or the widest one if none is larger.
	 */
	private ImageFile getNextImage(Image image, Device device, int width, int height)
	{
		ImageFile result = null;
		ImageFile larger = null;

		// With neither dimension positive the loop is skipped and null is returned.
		if(height > 0 || width > 0)
		{
			for(ImageFile imageFile: image.getImageFiles())
			{
				// Width only: the first file wider than the request is taken, then any narrower
				// file that is still wider replaces it. For widths 1024, 400 and 640 and a request
				// of 300, the pick goes 1024, then 400, and stays 400. A file exactly as wide as
				// the request does not qualify.
				if(height == 0 && width != 0)
				{
					if(result==null && imageFile.getWidth() > width)
						result = imageFile;

					if(result!=null && imageFile.getWidth() > width && result.getWidth() > imageFile.getWidth())
						result = imageFile;

				}
				else if(height != 0 && width == 0)
				{
					if(result==null && imageFile.getHeight() > height)
						result = imageFile;

					if(result!=null && imageFile.getHeight() > height && result.getHeight() > imageFile.getHeight())
						result = imageFile;

				}
				else if(height != 0 && width != 0)
				{
					// Both set: a file must exceed the request on both sides. It replaces the
					// current pick only when it is smaller on both sides, so a file that is
					// shorter but wider leaves the pick as it is.
					if(result == null && imageFile.getHeight() > height && imageFile.getWidth() > width)
						result = imageFile;

					if(result != null && imageFile.getHeight() > height && result.getHeight() > imageFile.getHeight()
							&& imageFile.getWidth() > width && result.getWidth() > imageFile.getWidth())
						result = imageFile;
				}

				// larger tracks the widest file seen. It is the fallback when no file exceeds the
				// request, so the target size can then be larger than its source.
				if(larger == null || (larger!=null && imageFile.getWidth() > larger.getWidth()))
					larger = imageFile;
			}
		}

		if(result==null)
			result = larger;

		return result;
	}


	/**
	 * Adds the new image file to the content's "image" attribute in its source file and saves it.
	 */
	private void persistContent(Content content, String image)
	{
		try
		{
			// Contents from other origins are left unchanged on disk.
			if(content.getOrigin() instanceof DiskOrigin)
			{
				DiskOrigin origin = (DiskOrigin)content.getOrigin();

				// Reads the source file relative to the base path and sets its reference to
				// directory/fileName, the same path the updated item is saved back to.
				LoadedFile loadedFile = FileLoader.loadFile(new FileDescriptor(origin.getFileName(),
						SystemProperties.getInstance().getPath() + File.separatorChar  +  origin.getDirectory()));
				String path = origin.getDirectory() + File.separatorChar + origin.getFileName();
				loadedFile.setReference(path);

				ParserFactory parserFactory = ParserFactory.getInstance();
				Parser parser = parserFactory.getDefaultParser();

				if(parserFactory == null)
					Logger.log(CONTENT_PROBLEMS_LOG, logUrl, contentId, "Error creating image parse not found.");

				ItemLoader itemLoader = new ItemLoader();
				Item item = itemLoader.loadItem(loadedFile, parser, "standard");

				// The content is looked up as the subitem named after it.
				Item contentItem = item.getSubitem(content.getName());

				if(contentItem == null)
					Logger.log(CONTENT_PROBLEMS_LOG, logUrl, contentId, "Error creating image content not found in file.");
				else
				{
					Attribute imageAttribute = contentItem.getAttribute("image");
					if(imageAttribute == null)
						Logger.log(CONTENT_PROBLEMS_LOG, logUrl, contentId, "Error image attribute not found in content.");
					else
					{
						Value imageValue = imageAttribute.getValue();

						if(imageValue == null)
							Logger.log(CONTENT_PROBLEMS_LOG, logUrl, contentId, "Error value not found in image attribute.");
						else if(imageValue instanceof SimpleValue)
						{
							// A single value becomes a two-element array of the old name and the
							// new one: "photo.jpg" becomes ["photo.jpg", "photo_200x150.jpg"]. An
							// existing array just gets the new name appended. Only the bare file
							// name is stored.
							ArrayValue newImageArrayValue = new ArrayValue();
							newImageArrayValue.addValue(imageValue);
							newImageArrayValue.addValue(new SimpleValue(getFileName(image)));
							imageAttribute.setValue(newImageArrayValue);
						}
						else if(imageValue instanceof ArrayValue)
						{
							((ArrayValue)imageValue).addValue(new SimpleValue(getFileName(image)));
						}
					}

					// Saved whenever the content item was found, even if the attribute or its
					// value was missing and nothing changed.
					ItemPersistence.saveItemToDisk(item, path);
				}
			}
		}
		catch(Exception e)
		{
			// Any exception, including parse or save failures, is logged and swallowed here.
			Logger.log(CONTENT_PROBLEMS_LOG, logUrl, contentId, "Error creating image message: " + e.getMessage());
		}
	}

}
