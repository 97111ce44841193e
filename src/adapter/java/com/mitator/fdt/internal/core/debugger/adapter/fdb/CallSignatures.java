/*
 * Parses a function name from the player into a path for the debug model. A name without a slash
 * before its first "(" becomes either a constructor, when it equals the receiver's class, or a
 * global function. Otherwise the part before the slash names the class, and a trailing "$" marks a
 * static method. The first function after the slash is the method, with any "get "/"set " kind,
 * access prefix and namespace stripped off. Later functions become local functions.
 */
package com.mitator.fdt.internal.core.debugger.adapter.fdb;

import com.mitator.fdt.core.launch.debug.concrete.ClassFunctionPath;
import com.mitator.fdt.core.launch.debug.concrete.FunctionPath;
import com.mitator.fdt.core.launch.debug.concrete.GlobalFunctionPath;
import com.mitator.fdt.core.outermodel.binding.MemberType;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the player's name of a function ("com.example::Main/update()", "com.example::Main()",
 * "com.example::Main$/create()", "com.example::Main/get size()", "com.example::Main/private:helper()",
 * "com.example::Main/update()/&lt;anonymous&gt;()", "com.example::helper()") into the function path
 * the debug model resolves against the project model.
 */
class CallSignatures {

	private static final String[] ACCESS_PREFIXES = { "private:", "protected:", "internal:", "public:" };

	private CallSignatures() {
	}

	/**
	 * @param thisClass
	 *            the class of the frame's receiver ("com.example::Main"), or null
	 */
	static FunctionPath toFunctionPath(String signature, String thisClass) {
		// A null signature is treated as "", which yields a global function with empty package and
		// name.
		String s = signature == null ? "" : signature.trim();
		int slash = classSeparator(s);
		if (slash < 0) {
			String function = stripCall(s);
			String[] pkgAndName = splitQualified(function);
			// Replacing "::" by "." on both sides lets "com.example.Main" and "com.example::Main"
			// match as the same class.
			if (thisClass != null && thisClass.replace("::", ".").equals(function.replace("::", "."))) {
				ClassFunctionPath path = classPath(pkgAndName, thisClass, false);
				path.methodType = MemberType.CONSTRUCTOR;
				path.methodName = pkgAndName[1];
				path.localFunctions = new String[0];
				return path;
			}
			GlobalFunctionPath path = new GlobalFunctionPath();
			path.functionPackageName = pkgAndName[0];
			path.functionName = pkgAndName[1];
			path.localFunction = Boolean.FALSE;
			path.localFunctions = new String[0];
			return path;
		}
		String classPart = s.substring(0, slash);
		// "com.example::Main$" marks a static method: the "$" is dropped here, and classPath then
		// ignores the receiver's class.
		boolean staticMethod = classPart.endsWith("$");
		if (staticMethod) {
			classPart = classPart.substring(0, classPart.length() - 1);
		}
		List<String> functions = new ArrayList<String>();
		// Splits at "()/", so "update()/<anonymous>()" gives "update()" and "<anonymous>()"; only
		// the last piece keeps "()", which stripCall removes.
		for (String part : s.substring(slash + 1).split("\\(\\)/")) {
			functions.add(stripCall(part));
		}
		ClassFunctionPath path = classPath(splitQualified(classPart), thisClass, staticMethod);
		String method = functions.get(0);
		path.methodType = MemberType.METHOD;
		if (method.startsWith("get ")) {
			path.methodType = MemberType.GETTER;
			method = method.substring(4);
		} else if (method.startsWith("set ")) {
			path.methodType = MemberType.SETTER;
			method = method.substring(4);
		}
		// Each prefix is tried once, in array order, against the name left after earlier removals,
		// so "private:helper" becomes "helper".
		for (String prefix : ACCESS_PREFIXES) {
			if (method.startsWith(prefix)) {
				method = method.substring(prefix.length());
			}
		}
		// The last "::" separates a namespace from the name: "ns::helper" sets namespace "ns" and
		// name "helper".
		int ns = method.lastIndexOf("::");
		if (ns >= 0) {
			path.methodNamespaceName = method.substring(0, ns);
			method = method.substring(ns + 2);
		}
		path.methodName = method;
		String[] locals = new String[functions.size() - 1];
		for (int i = 1; i < functions.size(); i++) {
			String local = functions.get(i);
			// Anonymous functions such as "<anonymous>" and empty pieces are stored as null,
			// keeping one slot per nesting level.
			locals[i - 1] = local.startsWith("<") || local.length() == 0 ? null : local;
		}
		path.localFunctions = locals;
		return path;
	}

	private static ClassFunctionPath classPath(String[] methodClass, String thisClass, boolean staticMethod) {
		ClassFunctionPath path = new ClassFunctionPath();
		path.methodClassPackageName = methodClass[0];
		path.methodClassName = methodClass[1];
		// With receiver "com.example::Main", a method named on "com.example::Base" keeps Base as
		// the method class and Main as the object class.
		String[] objectClass = thisClass == null || staticMethod ? methodClass : splitQualified(thisClass);
		path.objectClassPackageName = objectClass[0];
		path.objectClassName = objectClass[1];
		path.staticMethod = staticMethod;
		path.localMethodClass = false;
		return path;
	}

	/**
	 * The first slash that separates the class from its function (not one of a "://" in a
	 * namespace URI).
	 */
	private static int classSeparator(String s) {
		int paren = s.indexOf('(');
		for (int i = 0; i < s.length(); i++) {
			// Only slashes before the first "(" count, so in "com.example::Main()" the scan ends
			// after the parenthesis and returns -1.
			if (paren >= 0 && i > paren) {
				return -1;
			}
			if (s.charAt(i) == '/' && (i == 0 || s.charAt(i - 1) != ':')) {
				return i;
			}
		}
		return -1;
	}

	private static String stripCall(String s) {
		String r = s.trim();
		// Cuts at the last "(" only when the text ends with ")": "update()" gives "update", while
		// "get size" is left as it is.
		int paren = r.lastIndexOf('(');
		if (paren >= 0 && r.endsWith(")")) {
			r = r.substring(0, paren);
		}
		return r;
	}

	/**
	 * "com.example::Main" gives {"com.example", "Main"}, "Main" gives {"", "Main"}.
	 */
	static String[] splitQualified(String name) {
		// A "::" takes precedence over dots, so "a.b::C" gives {"a.b", "C"}.
		int sep = name.lastIndexOf("::");
		if (sep >= 0) {
			return new String[] { name.substring(0, sep), name.substring(sep + 2) };
		}
		int dot = name.lastIndexOf('.');
		// A name containing ".<" stays whole, so "Vector.<int>" gives {"", "Vector.<int>"}, while
		// "a.b.C" gives {"a.b", "C"}.
		if (dot >= 0 && name.indexOf(".<") < 0) {
			return new String[] { name.substring(0, dot), name.substring(dot + 1) };
		}
		return new String[] { "", name };
	}
}
