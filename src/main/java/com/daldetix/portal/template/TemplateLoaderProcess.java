/*
 * Turns a parsed source item into templates held in the shared template storage. loadItem treats
 * each subitem as one template, and loadTemplate removes deleted ones or rebuilds new and modified
 * ones through createTemplate. When building fails, the subitem is marked to ignore semantics and
 * nothing is stored.
 */
package com.daldetix.portal.template;

import com.daldetix.portal.parser.bean.Attribute;
import com.daldetix.portal.parser.bean.Item;
import com.daldetix.portal.process.ItemLoaderProcess;
import com.daldetix.portal.process.ItemSourceDetails;

import java.io.File;

public class TemplateLoaderProcess extends ItemLoaderProcess {

	protected TemplateStorage templateStorage = TemplateStorage.getInstance();

	public static final String BASE_DIRECTORY_ATTRIBUTE = "base_directory";

	/**
	 * Each attribute other than base_directory becomes a file keyed by the attribute name. A
	 * base_directory without a value, or a file attribute with a null or empty value, yields null
	 * for the whole template.
	 */
	protected Template createTemplate(final String name, final Item item, final String directory) {
		final Template template = new Template(name);
		String baseDirectory = directory;
		for (final Attribute attribute : item.getAttributes()) {
			if (BASE_DIRECTORY_ATTRIBUTE.equals(attribute.getName())) {
				if (attribute.getSimpleValue() != null) {
					// Foreign separators become the platform one, so on '/' systems a directory
					// "/conf" with value "a\b" becomes "/conf/a/b". Repeated base_directory
					// attributes each append another segment.
					baseDirectory += "" + File.separatorChar + attribute.getSimpleValue().replace(File.separatorChar == '/' ? '\\' : '/', File.separatorChar);
				} else {
					return null;
				}
			} else {
				final String fileName = attribute.getSimpleValue();

				if (fileName == null || "".equals(fileName)) {
					return null;
				}

				template.addFile(attribute.getName(), File.separatorChar == '/' ? fileName : fileName.replace('/', File.separatorChar));
			}
		}
		template.setBaseDirectory(baseDirectory);
		return template;
	}

	protected void loadTemplate(final Item item, final String directory) {
		final String templateName = item.getName();
		if (item.isDeleted()) {
			this.templateStorage.remove(templateName, item.getReference());
		} else if (item.isNew() || item.isModified()) {
			final Template template = createTemplate(templateName, item, directory);
			if (template != null) {
				this.templateStorage.add(template, item.getReference());
			} else {
				item.setIgnoreSemantics(true);
			}
		}
	}

	@Override
	protected void initiateLoader(final Item item) {
		// do nothing
	}

	@Override
	protected void loadItem(final Item item, final String directory) {
		final ItemSourceDetails sourceDetails = new ItemSourceDetails(item.getName());
		for (final Item subitem : item.getSubitems()) {
			loadTemplate(subitem, directory + sourceDetails.getDirectory());
		}
	}

	@Override
	protected void stopLoader() {
		// does nothing
	}

}
