/*
 * Renders an AsDoc model object as an HTML fragment. Every section helper appends to one shared
 * StringBuilder, so the order of calls in build and buildFunction is the order of sections in the
 * output. Output starts with a description paragraph, followed by optional sections. Each optional
 * section is an h5 heading with a value paragraph or table, and is written only when its data is
 * present. Function docs get parameters, return value, throws and default value; other docs get
 * superclass and interfaces when they are class docs. Both kinds end with see-also links and
 * author and version metadata.
 */
package com.mitator.fdt.core.asdoc.service;

import com.mitator.fdt.core.asdoc.internal.model.ParamDoc;
import com.mitator.fdt.core.asdoc.model.IClassDoc;
import com.mitator.fdt.core.asdoc.model.IDoc;
import com.mitator.fdt.core.asdoc.model.IFunctionDoc;

public class AsDocHtmlBuilder {
	private static final String PARAMETERS = "Parameters:";

	private static final String LANGUAGE_VERSION = "Language version:";

	private static final String PLAYER_VERSION = "Player version:";
	
	private static final String PRODUCT_VERSION = "Product version:";

	private static final String SEE_ALSO = "See also:";

	private static final String SUPERCLASS = "Superclass:";

	private static final String AUTHOR = "Author:";

	private static final String RETURN = "Return value:";
	
	private static final String THROWS = "Throws:";

	private static final String INTERFACES = "Interfaces:";

	private static final String DEFAULT = "Default value:";

	/**
	 * Function sections are written in this order: parameters with the return value, throws, then
	 * default value. Function docs never get a superclass or interfaces section.
	 */
	public static String buildFunction(final IFunctionDoc doc) {
		final StringBuilder html = new StringBuilder();
		addDescription(doc, html);
		addParameters(doc, html);
		addThrows(doc, html);
		addDefault(doc, html);
		addRelated(doc, html);
		addMetadata(doc, html);
		return html.toString();
	}

	/**
	 * Function docs are sent to buildFunction, so callers can pass any IDoc here. For other docs,
	 * addSuperClass itself skips anything that is not an IClassDoc.
	 */
	public static String build(final IDoc doc) {
		if (doc instanceof IFunctionDoc)
			return buildFunction((IFunctionDoc) doc);
		final StringBuilder html = new StringBuilder();
		addDescription(doc, html);
		addSuperClass(doc, html);
		addRelated(doc, html);
		addMetadata(doc, html);
		return html.toString();
	}

	private static void addSuperClass(final IDoc doc, final StringBuilder html) {
		if (doc instanceof IClassDoc) {
			final IClassDoc classDoc = (IClassDoc) doc;
			final String baseClassifier = classDoc.getBaseClassifier();
			// A class whose base classifier equals its own full name gets no superclass section.
			// For example, a doc for a.B whose base is a.B shows only its interfaces, if it has
			// any.
			if (baseClassifier != null
					&& !classDoc.getFullQualifiedMasterName().equals(
							classDoc.getBaseClassifier())) {
				html.append("<h5>");
				html.append(SUPERCLASS);
				html.append("</h5>");
				html.append("<p class=\"value\">");
				addLink(html, baseClassifier);
				html.append("</p>");
			}
			final String[] superInterfaces = classDoc.getSuperInterfaces();
			if (superInterfaces != null && superInterfaces.length > 0) {
				html.append("<h5>");
				html.append(INTERFACES);
				html.append("</h5>");
				html.append("<p class=\"value\">");
				// Interface links are appended one after another inside the same paragraph, with
				// nothing between them.
				for (final String si : superInterfaces)
					addLink(html, si);
				html.append("</p>");
			}
		}
	}

	/**
	 * The description paragraph is written for every doc, whether or not any other section
	 * follows.
	 */
	private static void addDescription(final IDoc doc, final StringBuilder html) {
		html.append("<p>");
		html.append(doc.getDescription());
		html.append("</p>");
	}

	private static void addParameters(final IFunctionDoc doc,
			final StringBuilder html) {
		if (doc.hasParameters()) {
			html.append("<h5>");
			html.append(PARAMETERS);
			html.append("</h5>");
			html.append("<p><table class=\"value\">");
			for (final ParamDoc p : doc.getParams()) {
				html.append("<tr>");
				html.append("<td class=\"name\">");
				html.append(p.getName());
				html.append("</td>");
				html.append("<td>");
				// A parameter without a description still gets its row, with an empty second cell.
				if (p.getDescription() != null) {
					html.append(p.getDescription());
				}
				html.append("</td>").append("</tr>");
			}
			html.append("</table>").append("</p>");
		}

		// The return value section is written after the parameter table, even when the function
		// has no parameters.
		final String returnValue = doc.getReturnValue();
		if (returnValue != null) {
			html.append("<h5>");
			html.append(RETURN);
			html.append("</h5>");
			html.append("<p class=\"value\">");
			html.append(returnValue);
			html.append("</p>");
		}
	}
	
	private static void addThrows(final IFunctionDoc doc,
			final StringBuilder html) {
		final String throwsValue = doc.getThrowsValue();
		if (throwsValue != null) {
			// The first space splits the link target from the trailing text. For example, "Error
			// if x is null" gives a link to Error followed by " if x is null". With no space, the
			// whole value becomes the link and substring(length) appends nothing.
			int indexOf = throwsValue.indexOf(" ");
			if(indexOf == -1) {
				indexOf = throwsValue.length();
			}
			final String throwsLink = throwsValue.substring(0, indexOf);
			html.append("<h5>");
			html.append(THROWS);
			html.append("</h5>");
			html.append("<p class=\"value\">");
			addLink(html, throwsLink);
			html.append(throwsValue.substring(indexOf));
			html.append("</p>");
		}
	}

	private static void addDefault(final IFunctionDoc doc,
			final StringBuilder html) {
		final String defaultValue = doc.getDefaultValue();
		if (defaultValue != null) {
			html.append("<h5>");
			html.append(DEFAULT);
			html.append("</h5>");
			html.append("<p class=\"value\">");
			html.append(defaultValue);
			html.append("</p>");
		}
	}

	private static void addLink(final StringBuilder html, final String link) {
		html.append("<a href=\"");
		html.append("master");
		html.append("://");
		html.append(link);
		html.append("\">");
		html.append(link);
		html.append("</a>");
	}

	private static void addRelated(final IDoc doc, final StringBuilder html) {
		if (doc.hasRelated()) {
			html.append("<h5>");
			html.append(SEE_ALSO);
			html.append("</h5>");
			html.append("<p class=\"value\">");
			for (final String link : doc.getRelated())
				addLink(html, link);
			html.append("</p>");
		}
	}

	private static void addMetadata(final IDoc doc, final StringBuilder html) {
		// The author section depends only on hasAuthor, so it can appear even when hasMetadata is
		// false.
		if (doc.hasAuthor()) {
			html.append("<h5>");
			html.append(AUTHOR);
			html.append("</h5>");
			html.append("<p class=\"value\">");
			html.append(doc.getAuthor());
			html.append("</p>");
		}

		// Each version section also needs its own non-null value. Runtime versions are shown under
		// the player version heading.
		if (doc.hasMetadata()) {
			final String languageVersion = doc.getLanguageVersion();
			if (languageVersion != null) {
				html.append("<h5>");
				html.append(LANGUAGE_VERSION);
				html.append("</h5>");
				html.append("<p class=\"value\">");
				html.append(languageVersion);
				html.append("</p>");
			}
			final String runtimeVersions = doc.getRuntimeVersions();
			if (runtimeVersions != null) {
				html.append("<h5>");
				html.append(PLAYER_VERSION);
				html.append("</h5>");
				html.append("<p class=\"value\">");
				html.append(runtimeVersions);
				html.append("</p>");
			}
			final String productVersion = doc.getProductVersion();
			if (productVersion != null) {
				html.append("<h5>");
				html.append(PRODUCT_VERSION);
				html.append("</h5>");
				html.append("<p class=\"value\">");
				html.append(productVersion);
				html.append("</p>");
			}
		}
	}
}
