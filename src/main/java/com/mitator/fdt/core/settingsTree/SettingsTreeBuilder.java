/*
 * Builds an in-memory settings tree from JDOM XML elements. A top element with the requested tag
 * becomes a group whose child elements are built recursively, "variable" elements become typed
 * variables, and "hyperlink" elements become URL leaves. A variable's type comes from a call-like
 * string: AS3Parser parses it, the shared evaluator evaluates its arguments, and createType maps
 * the call name and arguments to one of the variable type classes. Every node also gets a label, a
 * description, a style and an optional enableIf expression parsed into its data. Invalid input
 * throws SettingsTreeBuilderException naming the offending element or attribute.
 */
package com.mitator.fdt.core.settingsTree;

import com.mitator.fdt.core.evaluator.ptExpression.IPTExpressionEvaluator;
import com.mitator.fdt.core.evaluator.ptExpression.PTResult;
import com.mitator.fdt.core.parser.CharStreamFactory;
import com.mitator.fdt.internal.core.evaluator.ptExpression.PTExpressionEvaluator;
import com.mitator.fdt.internal.core.evaluator.ptExpression.PTExpressionInterpretation;
import com.mitator.fdt.internal.core.parser.AS3Parser;
import com.mitator.fdt.internal.core.parser.ASTPTCall;
import com.mitator.fdt.internal.core.parser.ASTPTExpression;
import com.mitator.fdt.internal.core.parser.CharStream;
import com.mitator.fdt.internal.core.parser.ParseException;
import com.mitator.fdt.internal.core.settingsTree.AbstractSettingsTreeElement;
import com.mitator.fdt.internal.core.settingsTree.SettingsTreeGroup;
import com.mitator.fdt.internal.core.settingsTree.SettingsTreeHyperlink;
import com.mitator.fdt.internal.core.settingsTree.SettingsTreeVariable;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jdom.Attribute;
import org.jdom.Element;

public class SettingsTreeBuilder {
	Attribute currentReadAttribute;

	/**
	 * Shared by every createType call to evaluate the parsed type arguments into PTResult values.
	 */
	private final static IPTExpressionEvaluator evaluator = new PTExpressionEvaluator(
			new PTExpressionInterpretation());

	/**
	 * Returns null for a null element or an unrecognised tag. Child elements are always built with
	 * rootTag "group", so nested groups must use "group" even under a "primaryGroup" top element.
	 * A null child becomes an "Unknown tag" error on that child. variableNames is passed through
	 * the whole recursion, so a duplicate name anywhere in the tree is rejected.
	 */
	public static ISettingsTreeElement createTreeRoot(Element elem,
			String rootTag, Set<String> variableNames)
			throws SettingsTreeBuilderException {
		if (elem == null) {
			return null;
		}
		AbstractSettingsTreeElement treeNode = null;
		if (elem.getName().equals(rootTag)) {
			// Only unknown attributes are rejected here; required ones are enforced later by
			// checkNull.
			verifyAllAttributesAssigned(elem, "label", "description", "style",
					"enableIf");
			treeNode = new SettingsTreeGroup();
			List<ISettingsTreeElement> children = new ArrayList<ISettingsTreeElement>();
			for (final Object object : elem.getChildren()) {
				if (object instanceof Element) {
					final Element e = (Element) object;
					children
							.add(checkNull(createTreeRoot(e, "group",
									variableNames),
									"Unknown tag '" + e.getName() + "'.", e));
				}
			}
			((SettingsTreeGroup) treeNode).children = children
					.toArray(new ISettingsTreeElement[children.size()]);
		} else if (elem.getName().equals("variable")) {
			verifyAllAttributesAssigned(elem, "label", "description", "style",
					"type", "name", "default", "enableIf");
			SettingsTreeVariable settingsTreeVariable = new SettingsTreeVariable();
			settingsTreeVariable.name = checkNull(elem
					.getAttributeValue("name"),
					"Missing 'name' attribute.", elem);
			// Set.add returns false when the name is already present. Because the set is shared
			// across the recursion, the same name in two different groups also fails.
			if (!variableNames.add(settingsTreeVariable.name)) {
				throw new SettingsTreeBuilderException(
						"Duplicate variable definition: '"
								+ settingsTreeVariable.name + "'", elem);
			}
			Attribute typeAttr = checkNull(elem.getAttribute("type"),
					"Missing 'type' attribute.", elem);
			// A null from createType covers both an unparsable type string and an unknown name or
			// invalid arguments; the error is reported on the type attribute.
			settingsTreeVariable.type = checkNull(createType(typeAttr
					.getValue()), "Unknown type: " + typeAttr.getValue(),
					typeAttr);
			Attribute defaultAttr = checkNull(elem.getAttribute("default"),
					"Missing 'default' attribute.", elem);
			// The default text must be readable by the type just built, so the type has to be
			// resolved first.
			settingsTreeVariable.defaultValue = readDefaultValue(
					settingsTreeVariable.type, defaultAttr);
			treeNode = settingsTreeVariable;
		} else if (elem.getName().equals("hyperlink")) {
			verifyAllAttributesAssigned(elem, "label", "description", "style",
					"target", "enableIf");
			final SettingsTreeHyperlink settingsTreeHyperlink = new SettingsTreeHyperlink();
			Attribute targetAttribute = checkNull(elem
					.getAttribute("target"),
					"Missing 'target' attribute", elem);
			try {
				settingsTreeHyperlink.target = new URL(targetAttribute
						.getValue());
				treeNode = settingsTreeHyperlink;
			} catch (MalformedURLException e) {
				// The error points at the target attribute rather than the element so the location
				// is precise.
				throw new SettingsTreeBuilderException("URL cannot be parsed",
						targetAttribute);
			}
		} else {
			// Returning null lets the parent report "Unknown tag" with the child element as its
			// location.
			return null;
		}
		String label = elem.getAttributeValue("label");
		// The label is checked after the type-specific checks. A variable lacking both name and
		// label therefore reports the missing name.
		checkNull(label, "Missing 'label' attribute", elem);
		String description = elem.getAttributeValue("description");
		treeNode.label = label;
		// A missing description becomes an empty string, but style stays null when it is absent.
		treeNode.description = description == null ? "" : description;
		treeNode.style = elem.getAttributeValue("style");
		// The enableIf expression is stored unevaluated as the node's data; it is null when the
		// attribute is absent.
		treeNode.data = parse(elem.getAttribute("enableIf"));
		return treeNode;
	}

	/**
	 * Returns its argument unchanged so it can wrap a lookup inline. The two overloads differ only
	 * in whether the error location is an element or an attribute.
	 */
	private static <T> T checkNull(T e, String string, Element el)
			throws SettingsTreeBuilderException {
		if (e == null) {
			throw new SettingsTreeBuilderException(string, el);
		}
		return e;
	}

	private static <T> T checkNull(T e, String string, Attribute a)
			throws SettingsTreeBuilderException {
		if (e == null) {
			throw new SettingsTreeBuilderException(string, a);
		}
		return e;
	}

	/**
	 * Only NumberFormatException is converted. For example, an int type with default "abc" fails
	 * in Integer.parseInt and is reported on the default attribute. A boolean default "abc"
	 * quietly becomes false, because Boolean.parseBoolean does not throw.
	 */
	private static Object readDefaultValue(ISettingsTreeVariableType type,
			Attribute defaultAttr) throws SettingsTreeBuilderException {
		try {
			return type.readFrom(defaultAttr.getValue());
		} catch (NumberFormatException nfe) {
			throw new SettingsTreeBuilderException(nfe.getMessage(), defaultAttr);
		}
	}

	/**
	 * Returns null when the string does not parse as a call. An argument list evaluated to null is
	 * treated as empty, so a type name given with no arguments gets its standard variant.
	 */
	public static ISettingsTreeVariableType createType(String content) {
		ASTPTCall ptCall = parseType(content);
		if (ptCall == null) {
			return null;
		}
		List<PTResult> args = ptCall.evaluateArguments(evaluator);
		if (args == null) {
			args = Collections.emptyList();
		}
		return createType(ptCall.getCallName(), args);
	}

	/**
	 * Dispatches on the exact, case-sensitive type name; an unknown name yields null. The string,
	 * enum and file types turn every argument into text, while folder, color and boolean ignore
	 * their arguments.
	 */
	public static ISettingsTreeVariableType createType(String typeName,
			List<PTResult> evaluationResults) {
		if (typeName.equals("string")) {
			List<String> stringList = createStringList(evaluationResults);
			if (stringList == null) {
				return null;
			} else if (stringList.isEmpty()) {
				// With no arguments the shared STANDARD instance is returned instead of a new
				// object.
				return SettingsTreeVariableStringType.STANDARD;
			} else {
				return new SettingsTreeVariableStringType(stringList
						.toArray(new String[stringList.size()]));
			}
		}
		if (typeName.equals("enum")) {
			List<String> stringList = createStringList(evaluationResults);
			if (stringList == null) {
				return null;
			} else if (stringList.isEmpty()) {
				// An enum needs at least one constant, so an empty argument list is rejected.
				return null;
			} else {
				return new SettingsTreeVariableEnumType(stringList
						.toArray(new String[stringList.size()]));
			}
		}
		if (typeName.equals("file")) {
			List<String> stringList = createStringList(evaluationResults);
			if (stringList == null) {
				return null;
			} else if (stringList.isEmpty()) {
				// The file type needs at least one argument; the arguments become its
				// extensionFilter.
				return null;
			} else {
				return new SettingsTreeVariableFileBrowserType(stringList
						.toArray(new String[stringList.size()]));
			}
		}
		if (typeName.equals("folder")) {
			return SettingsTreeVariableBaseTypes.FOLDER;
		}
		if (typeName.equals("int")) {
			// Exactly zero or three arguments are accepted (lower, upper, step). Two arguments,
			// for example, give null.
			if (evaluationResults == null
					|| (evaluationResults.size() != 3 && !evaluationResults
							.isEmpty())) {
				return null;
			} else {
				if (evaluationResults.isEmpty()) {
					return SettingsTreeVariableIntType.STANDARD;
				} else {
					try {
						int lowerBound = readIntArg(evaluationResults, 0,
								Integer.MIN_VALUE);
						int upperBound = readIntArg(evaluationResults, 1,
								Integer.MAX_VALUE);
						// Passing null as the default makes "undef" illegal for the step, so that
						// case throws and yields null.
						int step = readIntArg(evaluationResults, 2, null);
						// Examples: ("undef", "10", "2") gives [Integer.MIN_VALUE, 10] with step
						// 2. ("5", "1", "1") gives null because lower > upper, and a step of "0"
						// also gives null.
						if (lowerBound > upperBound || step <= 0) {
							return null;
						} else {
							return new SettingsTreeVariableIntType(lowerBound,
									upperBound, step);
						}
					} catch (NumberFormatException nfe) {
						// Non-numeric or out-of-range text and an "undef" step all end here as an
						// invalid type.
						return null;
					}
				}

			}
		}
		if (typeName.equals("color")) {
			return SettingsTreeVariableBaseTypes.COLOR;
		}
		if (typeName.equals("float")) {
			if (evaluationResults == null
					|| (evaluationResults.size() != 3 && !evaluationResults
							.isEmpty())) {
				return null;
			} else {
				if (evaluationResults.isEmpty()) {
					return SettingsTreeVariableFloatType.STANDARD;
				} else {
					try {
						// -Float.MAX_VALUE is the most negative finite float; Float.MIN_VALUE
						// would be the smallest positive value.
						float lowerBound = readFloatArg(evaluationResults, 0,
								-Float.MAX_VALUE);
						float upperBound = readFloatArg(evaluationResults, 1,
								Float.MAX_VALUE);
						float step = readFloatArg(evaluationResults, 2, null);
						// Written as a positive test so NaN fails it. For example, "NaN" as a
						// bound or a step makes every comparison false, so null is returned.
						if (lowerBound <= upperBound && step > 0) {
							return new SettingsTreeVariableFloatType(
									lowerBound, upperBound, step);
						} else {
							return null;
						}
					} catch (NumberFormatException nfe) {
						return null;
					}
				}

			}
		}
		if (typeName.equals("boolean")) {
			return SettingsTreeVariableBaseTypes.BOOLEAN;
		}
		return null;
	}

	/**
	 * Keeps the argument order and takes each result's string form.
	 */
	private static List<String> createStringList(List<PTResult> ptResults) {
		List<String> result = new ArrayList<String>();
		for (PTResult ptResult : ptResults) {
			result.add(ptResult.getString());
		}
		return result;
	}

	// "undef" selects the default value; without a default the argument is mandatory
	private static int readIntArg(List<PTResult> evaluationResults, int index,
			Integer defaultValue) {
		String string = evaluationResults.get(index).getString();
		if (string.equals("undef")) {
			if (defaultValue == null) {
				throw new NumberFormatException();
			} else {
				return defaultValue;
			}
		} else {
			// Integer.parseInt throws NumberFormatException on text such as "1.5" or "3000000000";
			// createType catches it.
			return Integer.parseInt(string);
		}
	}

	private static float readFloatArg(List<PTResult> evaluationResults,
			int index, Float defaultValue) {
		String string = evaluationResults.get(index).getString();
		if (string.equals("undef")) {
			if (defaultValue == null) {
				throw new NumberFormatException();
			} else {
				return defaultValue;
			}
		} else {
			// Float.parseFloat also accepts forms such as "1e3" and "NaN"; the NaN case is
			// rejected later by the bounds test.
			return Float.parseFloat(string);
		}
	}

	/**
	 * Parses a parenthesised, comma-separated list. For example, " ( a , b ) " gives [a, b], while
	 * blank text or "()" gives an empty list and text without surrounding parentheses gives null.
	 * String.split drops trailing empty parts, so "(a,)" gives [a] but "(a,,b)" gives [a, "", b].
	 * The returned list has a fixed size.
	 */
	public static List<String> createList(String content) {
		content = content.trim();
		if (content.length() == 0) {
			return Collections.emptyList();
		}
		if (content.startsWith("(") && content.endsWith(")")) {
			content = content.substring(1, content.length() - 1).trim();
			if (content.length() == 0) {
				return Collections.emptyList();
			} else {
				String[] list = content.split(",");
				for (int i = 0; i < list.length; i++) {
					list[i] = list[i].trim();
				}
				return Arrays.asList(list);
			}
		}
		return null;
	}

	/**
	 * Each call starts a fresh name set, so duplicate names are only detected within one tree. A
	 * null or unrecognised element gives null.
	 */
	public static ISettingsTreeGroup createGroup(Element elem, String tagName)
			throws SettingsTreeBuilderException {
		return (ISettingsTreeGroup) createTreeRoot(elem, tagName, new HashSet<String>());
	}

	public static ISettingsTreeGroup createGroup(Element elem)
			throws SettingsTreeBuilderException {
		return (ISettingsTreeGroup) createTreeRoot(elem, "group",
				new HashSet<String>());
	}

	/**
	 * Only the top element uses "primaryGroup"; groups nested inside it must use "group".
	 */
	public static ISettingsTreeGroup createPrimaryGroup(Element elem)
			throws SettingsTreeBuilderException {
		return (ISettingsTreeGroup) createTreeRoot(elem, "primaryGroup",
				new HashSet<String>());
	}

	/**
	 * Returns null on null content, on a thrown ParseException, or when the parser collected any
	 * recoverable parse error. The loop returns on its first iteration and so acts as a non-empty
	 * test.
	 */
	private static ASTPTCall parseType(String content) {
		if (content != null) {
			CharStream stream = CharStreamFactory.createFromString(content);
			AS3Parser parser = new AS3Parser(stream);
			try {
				ASTPTCall ptCall = parser.PTCall();
				for (ParseException e : parser.getParseExceptions()) {
					return null;
				}
				return ptCall;
			} catch (com.mitator.fdt.internal.core.parser.ParseException pe) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Unlike parseType, a parse error here, whether thrown or collected, becomes an exception on
	 * the enableIf attribute instead of a null result.
	 */
	private static ASTPTExpression parse(Attribute attribute) throws SettingsTreeBuilderException {
		String content;
		if (attribute == null || (content = attribute.getValue()) == null) {
			return null;
		}
		CharStream stream = CharStreamFactory.createFromString(content);
		AS3Parser parser = new AS3Parser(stream);
		try {
			ASTPTExpression ptExpression = parser.PTStart();
			for (ParseException e : parser.getParseExceptions()) {
				throw new SettingsTreeBuilderException(e.getMessage(), attribute);
			}
			return ptExpression;
		} catch (com.mitator.fdt.internal.core.parser.ParseException pe) {
			throw new SettingsTreeBuilderException(pe.getMessage(), attribute);
		}
	}

	/**
	 * Checks each present attribute against the allowed names with an exact match. Absent
	 * attributes pass this check.
	 */
	private static void verifyAllAttributesAssigned(final Element elem,
			String... attributeNames) throws SettingsTreeBuilderException {
		List<String> list = Arrays.asList(attributeNames);
		for (Object attrObj : elem.getAttributes()) {
			if (attrObj instanceof Attribute) {
				final Attribute attr = (Attribute) attrObj;
				if (!list.contains(attr.getName())) {
					throw new SettingsTreeBuilderException("Unknown attribute '"
							+ attr.getName() + "'.", attr);
				}
			}
		}
	}
}
