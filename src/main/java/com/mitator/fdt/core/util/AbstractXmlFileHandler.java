/*
 * Gives subclasses shared helpers to load and save JDOM XML documents and to map text to enum
 * constants. Loading goes from a path or File through a SAX builder with external entities turned
 * off. A missing file yields getDefaultDocument(), which here returns null and which subclasses
 * may override. Saving pretty-prints through getXmlOutputter(), and I/O failures are rethrown as
 * CoreException naming the file. The static parseUsingHandler streams SAX events to a caller's
 * handler instead of building a tree.
 */
package com.mitator.fdt.core.util;

import com.mitator.fdt.core.FDTCorePlugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base Class that can be used to handle XML files.
 * 
 */
public abstract class AbstractXmlFileHandler {

	public AbstractXmlFileHandler() {
		super();
	}

	protected Document createXmlDocument(String fileName) throws CoreException {
		File file = new File(fileName);
		return createXmlDocument(file);
	}

	protected Document createXmlDocument(File file) throws CoreException {
		// Only an existing file is parsed. Any failure, not just IOException, becomes a
		// CoreException carrying the absolute path.
		if (file.exists()) {
			try {
				return createXmlDocumentFromStream(new FileInputStream(file));
			} catch (Exception e) {
				throw new CoreException(new Status(IStatus.ERROR, FDTCorePlugin
						.getPluginID(), "Could not load "
						+ file.getAbsolutePath(), e));
			}
		} else {

			// A missing file is not an error. The subclass default, possibly null, is returned
			// instead.
			return getDefaultDocument();
		}
	}

	protected Document createXmlDocumentFromStream(InputStream is)
			throws JDOMException, IOException {
		SAXBuilder builder = new SAXBuilder() {
			@Override
			protected XMLReader createParser() throws JDOMException {
				return super.createParser();
			}
		};
		// Do not resolve external entities
		builder.setFeature(
				"http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature(
				"http://xml.org/sax/features/external-parameter-entities", false);

		return builder.build(is);
	}

	protected Document getDefaultDocument() {
		return null;
	}

	protected void writeDocument(String fileName, Document doc)
			throws CoreException {
		XMLOutputter xmlOutputter = getXmlOutputter();
		FileOutputStream out = null;
		try {
			// The file is created or truncated. The stream is closed in the finally block even
			// when output fails.
			out = new FileOutputStream(new File(fileName));
			xmlOutputter.output(doc, out);
			out.flush();
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR,
					FDTCorePlugin.getPluginID(), "Could not write file "
							+ fileName, e));
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					throw new CoreException(new Status(IStatus.ERROR,
							FDTCorePlugin.getPluginID(), "Could not close file "
									+ fileName, e));
				}
			}
		}
	}

	protected void writeDocument(OutputStream os, Document doc,
			String fileName) throws CoreException {
		// The caller's stream is closed here after writing, so it cannot be reused. fileName
		// serves only in error messages.
		XMLOutputter xmlOutputter = getXmlOutputter();
		try {
			xmlOutputter.output(doc, os);
			os.flush();
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR,
					FDTCorePlugin.getPluginID(), "Could not write file "
							+ fileName, e));
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					throw new CoreException(new Status(IStatus.ERROR,
							FDTCorePlugin.getPluginID(), "Could not close file "
									+ fileName, e));
				}
			}
		}
	}

	/**
	 * A new outputter is built on each call. Overriding this changes the formatting for both write
	 * methods.
	 */
	protected XMLOutputter getXmlOutputter() {
		return new XMLOutputter(Format.getPrettyFormat());
	}

	@SuppressWarnings("unchecked")
	protected <E extends Enum> E readEnum(Class<E> enumClass, String name) {
		if (name != null) {
			// Matching ignores case and treats underscores in constant names as spaces, so "read
			// only" finds READ_ONLY. No match or a null name gives null.
			String ucName = name.toUpperCase();
			for (E e : enumClass.getEnumConstants()) {
				if (e.name().replace('_', ' ').toUpperCase().equals(ucName)) {
					return e;
				}
			}
			return null;
		} else {
			return null;
		}
	}

	protected <E extends Enum> E readEnum(Class<E> enumClass, String name,
			E defaultVal) {
		// A null name and an unmatched name both fall back to defaultVal.
		if (name == null) {
			return defaultVal;
		} else {
			E res = readEnum(enumClass, name);
			return res == null ? defaultVal : res;
		}
	}

	@SuppressWarnings("nls")
	public static void parseUsingHandler(String uri, DefaultHandler handler) {

		/**
		 * Parse the given file, reporting SAX events to the given handler.
		 */
		try {
			// Any exception from setup or parsing is printed to standard output and not rethrown,
			// so the caller gets no failure signal.
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Do not resolve external entities
			factory.setFeature(
					"http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature(
					"http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser parser = factory.newSAXParser();
			parser.parse(uri, handler);
		} catch (Exception ex) {
			ex.printStackTrace(System.out);
		}
	}

}
