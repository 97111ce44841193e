/*
 * Loads the bundle's AsDoc.html template once into a static string, points its stylesheet
 * reference at the resolved asdoc.css path, and splices AsDoc HTML in at the placeholder.
 */
package com.mitator.fdt.ui.asdoc.internal;

import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.asdoc.FdtAsDocUIPlugin;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import org.eclipse.core.runtime.FileLocator;
import org.osgi.framework.Bundle;

public class HtmlBodyBuilder {

	private static String htmlString;
	private static final String ASDOC_PLACEHOLDER = "ASDOC_HERE";
	private static final String HTML = "html/";
	private static final String ASDOC_CSS = "asdoc.css";

	public HtmlBodyBuilder() {
		// All instances share the template; if loading fails it stays null, and the next
		// constructor tries again.
		if (htmlString == null) {
			Bundle bundle = FdtAsDocUIPlugin.getDefault().getBundle();
			try {
				String asDocCSSLocation = FileLocator.resolve(
						bundle.getEntry(HTML + ASDOC_CSS)).getPath();
				Object asDocContent = FileLocator.resolve(
						bundle.getEntry(HTML + "AsDoc.html")).getContent();
				try (Scanner scanner = new Scanner(((InputStream) asDocContent))) {
					// The \A delimiter matches only at the start of input, so next returns the
					// whole stream.
					htmlString = scanner.useDelimiter("\\A").next();
				}
				htmlString = htmlString.replace(ASDOC_CSS, "file://" + asDocCSSLocation);
			} catch (IOException e) {
				FDTUIPlugin.log(e);
			}
		}
	}

	public String addToBody(String nodeHtml) {
		if (htmlString != null) {
			// Null HTML returns the bare template, and a template that never loaded yields null.
			return (nodeHtml == null) ? htmlString : htmlString.replace(
					ASDOC_PLACEHOLDER, nodeHtml);
		} else
			return null;
	}
}
