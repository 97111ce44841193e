/*
 * Builds an AsDoc model from a JDOM document of API reference XML. parseMaster picks the
 * apiClassifier element whose apiName matches, and newAsDoc walks its children once, handing each
 * known child to a helper by element name. The prolog goes to parseMetadata, the classifier detail
 * to parseBaseClassifier and related links to parseRelated. The constructor, values and operations
 * go to their own builders, which share parseMetadata, parseParams and parseHtmlNode. The pieces
 * are then assembled into a ClassDoc and an AsDoc; every method is static and no state is kept
 * between calls.
 */
package com.mitator.fdt.core.asdoc.parser;

import com.mitator.fdt.core.asdoc.internal.model.AbstractDoc;
import com.mitator.fdt.core.asdoc.internal.model.ClassDoc;
import com.mitator.fdt.core.asdoc.internal.model.ConstructorDoc;
import com.mitator.fdt.core.asdoc.internal.model.OperationDoc;
import com.mitator.fdt.core.asdoc.internal.model.ParamDoc;
import com.mitator.fdt.core.asdoc.internal.model.ValueDoc;
import com.mitator.fdt.core.asdoc.model.AsDoc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Text;

public class AsDocXmlParser {

	/**
	 * Element and attribute names looked up in the XML; matching goes through String.equals or
	 * JDOM child lookups, so it is exact and case-sensitive.
	 */
	private static final String API_NAME = "apiName"; //$NON-NLS-1$
	
	private static final String ID = "id"; //$NON-NLS-1$

	private static final String API_CLASSIFIER = "apiClassifier"; //$NON-NLS-1$

	private static final String SHORT_DESCRIPTION = "shortdesc"; //$NON-NLS-1$

	private static final String PROLOG = "prolog"; //$NON-NLS-1$

	private static final String METADATA = "asMetadata"; //$NON-NLS-1$

	private static final String API_VERSION = "apiVersion"; //$NON-NLS-1$

	private static final String API_LANGUAGE = "apiLanguage"; //$NON-NLS-1$

	private static final String VERSION = "version"; //$NON-NLS-1$

	private static final String API_PLATFORM = "apiPlatform"; //$NON-NLS-1$

	private static final String NAME = "name"; //$NON-NLS-1$

	private static final String API_TOOL = "apiTool"; //$NON-NLS-1$

	private static final String API_CLASSIFIER_DETAIL = "apiClassifierDetail"; //$NON-NLS-1$

	private static final String API_CLASSIFIER_DEF = "apiClassifierDef"; //$NON-NLS-1$

	private static final String API_BASE_CLASSIFIER = "apiBaseClassifier"; //$NON-NLS-1$

	private static final String API_DESC = "apiDesc"; //$NON-NLS-1$

	private static final String RELATED_LINKS = "related-links"; //$NON-NLS-1$

	private static final String API_CONSTRUCTOR = "apiConstructor"; //$NON-NLS-1$

	private static final String API_VALUE = "apiValue"; //$NON-NLS-1$

	private static final String API_OPERATION = "apiOperation"; //$NON-NLS-1$

	private static final String INVALID_HREF = "invalidHref"; //$NON-NLS-1$

	private static final String API_PARAM = "apiParam"; //$NON-NLS-1$

	private static final String API_TYPE = "apiType"; //$NON-NLS-1$

	private static final String VALUE = "value"; //$NON-NLS-1$

	private static final String API_ITEM_NAME = "apiItemName"; //$NON-NLS-1$

	private static final String API_VALUE_DETAIL = "apiValueDetail"; //$NON-NLS-1$

	private static final String API_CONSTRUCTOR_DETAIL = "apiConstructorDetail";

	private static final String API_OPERATION_DETAIL = "apiOperationDetail";

	private static final String HREF = "href";

	private static final String API_OPERATION_CLASSIFIER = "apiOperationClassifier";

	private static final String CONREF = "conref";
	
	private static final boolean DEBUG = false;

	/**
	 * Only direct children of the root are checked. The first apiClassifier whose apiName text
	 * equals masterName exactly (no trimming) is built and returned; null when none matches.
	 */
	public static AsDoc parseMaster(Document doc, String masterName) {
		List<Element> asDocsElement = doc.getRootElement().getChildren();
		for (Iterator<Element> itr = asDocsElement.iterator(); itr.hasNext();) {
			Element node = itr.next();
			if (!node.getName().equals(API_CLASSIFIER)) {
				continue;
			}
			if (!node.getChildText(API_NAME).equals(masterName)) {
				continue;
			}
			return newAsDoc(node);
		}
		return null;
	}

	/**
	 * Gathers the classifier's parts in one pass, then builds the ClassDoc and AsDoc from them, so
	 * children may appear in any order.
	 */
	private static AsDoc newAsDoc(Element parentNode) {
		// The classifier id is passed to every constructor, value and operation doc as its owner.
		String classifier = parentNode.getAttributeValue(ID);
		String shortDescription = null;
		String[] metadata = null;
		String[] classifierDetail = null;
		ConstructorDoc ctorDoc = null;
		String[] related = null;
		List<ValueDoc> values=new ArrayList<ValueDoc>();
		List<OperationDoc> operations=new ArrayList<OperationDoc>();
		
		// Single-valued children such as shortdesc, prolog and apiConstructor overwrite earlier
		// ones, so the last one wins. Values and operations accumulate in document order.
		for (Iterator<Element> itr = parentNode.getChildren().iterator(); itr
				.hasNext();) {
			Element node = itr.next();
			if (node.getName().equals(SHORT_DESCRIPTION)) {
				shortDescription = node.getTextTrim();
			} else if (node.getName().equals(PROLOG)) {
				metadata = parseMetadata(node);
			} else if (node.getName().equals(API_CLASSIFIER_DETAIL)) {
				classifierDetail = parseBaseClassifier(node);
			} else if (node.getName().equals(RELATED_LINKS)) {
				related = parseRelated(node);
			} else if (node.getName().equals(API_CONSTRUCTOR)) {
				ctorDoc = newConstructor(node, classifier);
			} else if (node.getName().equals(API_VALUE)) {
				values.add(parseValue(node, classifier));
			} else if (node.getName().equals(API_OPERATION)) {
				operations.add(parseOperation(node, classifier));
			}
		}
		ClassDoc classDoc;
		// metadata is null when the prolog lacks asMetadata or apiVersion; the shorter ClassDoc
		// constructor then carries no version texts.
		if (metadata == null) {
			classDoc = new ClassDoc(classifier, classifierDetail[0],
					shortDescription);
		} else {
			classDoc = new ClassDoc(classifier, classifierDetail[0],
					metadata[0], metadata[1], metadata[2], shortDescription);
		}
		// The class description is the plain trimmed text of apiDesc, unlike member descriptions,
		// which parseHtmlNode rebuilds with their inner tags.
		classDoc.setDescription(classifierDetail[1]);
		if (related != null) {
			classDoc.addRelated(related);
		}
		AsDoc asdoc = new AsDoc(classDoc, ctorDoc);
		asdoc.addValues(values);
		asdoc.addOperations(operations);
		return asdoc;
	}

	/**
	 * Collects the operation's name, short description, prolog metadata, related links, and the
	 * description and parameters from apiOperationDetail in one pass over its children.
	 */
	private static OperationDoc parseOperation(Element parentNode,
			String classifier) {
		String[] metadata = null;
		String shortDesc = null;
		String name = null;
		String description = null;
		String[] related = null;
		List<ParamDoc> params=null;

		for (Iterator<Element> itr = parentNode.getChildren().iterator(); itr
				.hasNext();) {
			Element node = itr.next();
			if (node.getName().equals(API_OPERATION_DETAIL)) {
				Element descNode = node.getChild(API_DESC);
				if (descNode != null) {
					description = parseHtmlNode(descNode);
				}
				Element detailNode = parentNode.getChild(API_OPERATION_DETAIL);
				// Parameters come from the apiOperationDef child of the detail element, through
				// the same parseParams used for constructors.
				params =parseParams(detailNode, "apiOperationDef");
			} else if (node.getName().equals(RELATED_LINKS)) {
				related = parseRelated(node);
			} else if (node.getName().equals(API_NAME)) {
				name = node.getTextTrim();
			}  else if (node.getName().equals(SHORT_DESCRIPTION)) {
				shortDesc = node.getTextTrim();
			} else if (node.getName().equals(PROLOG)) {
				metadata = parseMetadata(node);
			} 
		}

		OperationDoc operation;
		if (metadata == null) {
			operation = new OperationDoc(classifier, name, shortDesc);
		} else {
			operation = new OperationDoc(classifier, name, metadata[0],
					metadata[1], metadata[2], shortDesc);
		}
		operation.addParams(params);
		operation.setDescription(description);
		if (related != null) {
			operation.addRelated(related);
		}
		return operation;
	}

	/**
	 * Name, prolog and short description are read as direct children. The description comes from
	 * apiValueDetail and stays unset when that detail has no apiDesc.
	 */
	private static ValueDoc parseValue(Element parentNode, String classifier) {
		String name = parentNode.getChildTextTrim(API_NAME);
		String[] metadata = parseMetadata(parentNode.getChild(PROLOG));
		String shortDesc = parentNode.getChildTextTrim(SHORT_DESCRIPTION);
		ValueDoc value;
		if (metadata == null) {
			value = new ValueDoc(classifier, name, shortDesc);
		} else {
			value = new ValueDoc(classifier, name, metadata[0], metadata[1],
					metadata[2], shortDesc);
		}
		setDescriptionIfAvailable(parentNode.getChild(API_VALUE_DETAIL), value);
		return value;
	}

	/**
	 * Parses the inner nodes of a Html Description node within an apiDesc tag
	 * 
	 * @param node
	 *            the apiDesc node
	 * @return a string built from the children of apiDesc node
	 */
	private static String parseHtmlNode(Element node) {
		StringBuilder sb = new StringBuilder();
		@SuppressWarnings("unchecked")
		List<Object> content = node.getContent();
		// Text pieces are trimmed and elements are rebuilt as bare tags with attributes dropped.
		// For example, content "Call " plus <codeph a="1">f()</codeph> gives
		// "Call<codeph>f()</codeph>" and a newline, so the space around tags is lost.
		for (Object element : content) {
			if (element instanceof Text) {
				Text textElement = (Text) element;
				sb.append(textElement.getTextTrim());
			} else if (element instanceof Element) {
				sb.append("<");
				sb.append(((Element) element).getName());
				sb.append(">");
				sb.append(parseHtmlNode((Element) element));
				sb.append("</");
				sb.append(((Element) element).getName());
				sb.append(">\n");
			}
		}
		return sb.toString();
	}

	/**
	 * Parameters come from apiConstructorDetail/apiConstructorDef. The description is taken as
	 * HTML from the same detail element.
	 */
	private static ConstructorDoc newConstructor(Element parentNode,
			String classifier) {
		ConstructorDoc ctor;
		String[] metadata = parseMetadata(parentNode.getChild(PROLOG));
		String shortDesc = parentNode.getChildTextTrim(SHORT_DESCRIPTION);
		List<ParamDoc> params = null;
		Element detailNode = parentNode.getChild(API_CONSTRUCTOR_DETAIL);
		params = parseParams(detailNode,"apiConstructorDef");
		if (metadata == null) {
			ctor = new ConstructorDoc(classifier, shortDesc);
		} else {
			ctor = new ConstructorDoc(classifier, metadata[0], metadata[1],
					metadata[2], shortDesc);
		}
		ctor.addParams(params);
		setDescriptionIfAvailable(detailNode, ctor);
		return ctor;
	}

	/**
	 * Keeps only apiParam children of the named definition element, in document order, and skips
	 * any other child.
	 */
	protected static List<ParamDoc> parseParams(Element detailNode, String nodeName) {
		List<ParamDoc> params = new ArrayList<ParamDoc>();
		for (Iterator<Element> itr = detailNode.getChild(nodeName)
				.getChildren().iterator(); itr.hasNext();) {
			Element node = itr.next();
			if (node.getName().equals(API_PARAM)) {
				params.add(parseParam(node));
			}
		}
		return params;
	}

	/**
	 * Leaves any description already set when the node has no apiDesc child.
	 */
	protected static void setDescriptionIfAvailable (Element detailNode, AbstractDoc doc) {
		Element descNode = detailNode.getChild(API_DESC);
		if (descNode != null) {
			doc.setDescription(parseHtmlNode(descNode));
		}
	}

	/**
	 * A parameter with apiType is typed by its value attribute. Without one, it records the
	 * apiOperationClassifier text instead and is built from the name alone.
	 */
	protected static ParamDoc parseParam(Element node) {
		String name = node.getChildTextTrim(API_ITEM_NAME);
		Element typeNode = node.getChild(API_TYPE);
		ParamDoc param = null;
		if (typeNode == null) {
			String operationClassifier = node.getChildTextTrim(API_OPERATION_CLASSIFIER);
			param = new ParamDoc(name);
			param.setOperationClassifier(operationClassifier);
		} else {
			String type = typeNode.getAttributeValue(VALUE);
			param = new ParamDoc(type, name);
			// This plain-text description is replaced just below by the rebuilt HTML form whenever
			// an apiDesc child exists.
			param.setDescription(node.getChildTextTrim(API_DESC));
		}
		setDescriptionIfAvailable(node, param);
		return param;
	}

	/**
	 * Not in use.
	 */
	@Deprecated
	private static void addSubElementsAsHtml(Element node,
			StringBuilder description) {
		for (Iterator<Element> childItr = node.getChildren().iterator(); childItr
				.hasNext();) {
			Element childNode = childItr.next();
			description.append("<");
			description.append(childNode.getName());
			description.append(">");
			String textTrim = childNode.getTextTrim();
			String postChildText = "";
			if (textTrim.endsWith(");")) {
				postChildText = ");";
			}
			description.append(textTrim.substring(0, textTrim.length()
					- postChildText.length()));
			addSubElementsAsHtml(childNode, description);
			description.append(postChildText);
			description.append("</");
			description.append(childNode.getName());
			description.append(">");
		}
	}

	/**
	 * Each child element contributes one link; the result array has the length of the node's full
	 * content count.
	 */
	private static String[] parseRelated(Element parentNode) {
		String[] related = new String[parentNode.getContentSize()];
		int i = 0;
		for (Iterator<Element> itr = parentNode.getChildren().iterator(); itr
				.hasNext();) {
			Element node = itr.next();
			String href = node.getAttributeValue(HREF);
			// invalidHref is used when href is missing or empty.
			if (href == null || href.length() < 1) {
				href = node.getAttributeValue(INVALID_HREF);
			}
			// Every ".xml" occurrence is removed, so "pkg/Foo.xml#bar" becomes "pkg/Foo#bar".
			href = href.replace(".xml", "");
			related[i++] = href;
		}
		return related;
	}

	/**
	 * Index 0 holds the base classifier text from apiClassifierDef/apiBaseClassifier. Index 1
	 * holds the trimmed apiDesc text directly under the detail element, or null when absent.
	 */
	private static String[] parseBaseClassifier(Element parentNode) {
		String[] detail = new String[2];
		detail[0] = parentNode.getChild(API_CLASSIFIER_DEF).getChild(
				API_BASE_CLASSIFIER).getTextTrim();
		detail[1] = parentNode.getChildTextTrim(API_DESC);
		return detail;
	}

	/**
	 * Returns [language version, platform list, tool name and version], or null when asMetadata or
	 * its apiVersion child is missing.
	 */
	private static String[] parseMetadata(Element prolog) {
		Element metadataChild = prolog.getChild(METADATA);
		if (metadataChild == null) {
			return null;
		}
		Element parentNode = metadataChild.getChild(API_VERSION);
		if (parentNode == null) {
			return null;
		}
		// Index 0 or 2 stays null when no apiLanguage or apiTool child exists.
		String[] metadata = new String[3];
		String platforms = ""; //$NON-NLS-1$
		String platformsAddition = ""; //$NON-NLS-1$
		for (Iterator<Element> itr = parentNode.getChildren().iterator(); itr
				.hasNext();) {
			Element node = itr.next();
			if (node.getName().equals(API_LANGUAGE)) {
				metadata[0] = node.getAttributeValue(VERSION);
			} else if (node.getName().equals(API_PLATFORM)) {
				// The separator is empty before the first platform and ", " after it, so platforms
				// A 1.0 and B 2.0 give "A 1.0, B 2.0".
				platforms = platforms + platformsAddition
						+ node.getAttributeValue(NAME) + " " //$NON-NLS-1$
						+ node.getAttributeValue(VERSION);
				platformsAddition = ", ";
			} else if (node.getName().equals(API_TOOL)) {
				metadata[2] = node.getAttributeValue(NAME) + " " //$NON-NLS-1$
						+ node.getAttributeValue(VERSION);
			}
		}
		// Index 1 is an empty string, not null, when there is no apiPlatform child.
		metadata[1] = platforms;
		return metadata;
	}
}
