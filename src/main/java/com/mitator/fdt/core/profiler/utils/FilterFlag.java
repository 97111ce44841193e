/*
 * Classifies a descriptor string by prefix into a single bit flag: internal action, internal
 * package or native type, else NONE. The constants use distinct bits so several filters can be
 * combined into one int.
 */
package com.mitator.fdt.core.profiler.utils;

public class FilterFlag {

	public final static int NONE = 0x0000;
	public final static int INTERNAL_ACTIONS = 0x0001;
	public final static int INTERNAL_PACKAGE = 0x0002;
	public final static int NATIVE = 0x0004;
	public final static int INCLUDED_PACKAGES = 0x0008;
	public final static int EXCLUDED_PACKAGES = 0x0010;
	
	private final static String[] internalActions = { 
		"[", 
		"builtin.as",
		"global"
	};

	private final static String[] internalPackages = { 
		"flash", 
		"mx", 
		"fl", 
		"builtin.as",
		"spark",
		"UIComponent.as",
		"ModuleManager.as",
		"LocaleSorter.as"
	};
	
	private final static String[] natives = { 
		"Object", 
		"String", 
		"Class", 
		"Function", 
		"Array", 
		"Namespace",
		"Boolean", 
		"int", 
		"uint", 
		"Number", 
		"SetIntervalTimer", 
		"XMLList",
		"__AS3__.vec", 
		"Vector", 
		"Error",
		"XML",
		"RegExp",
		"Math",
		"Date",
		"DefinitionError",
		"URIError",
		"ReferenceError",
		"UninitializedError",
		"RangeError",
		"SyntaxError",
		"ArgumentError",
		"SecurityError",
		"VerifyError",
		"TypeError",
		"EvalError",
		"QName",
		"none"
	};
	
	/**
	 * Checks the three lists in order and returns at the first startsWith match, so "builtin.as",
	 * listed twice, yields INTERNAL_ACTIONS first. Matching is by prefix only, so "int" also
	 * matches any descriptor beginning with "int". descriptor must not be null.
	 */
	public static int getFlag(String descriptor) {
		
		int flag = NONE;
		
		for (String ia : internalActions) {
			// A descriptor starting with "builtin.as" and containing "constructor" skips this loop
			// and gets INTERNAL_PACKAGE from the next one.
			if (descriptor.startsWith(ia) && !descriptor.contains("constructor")) {
				flag |= INTERNAL_ACTIONS;
				return flag;
			}
		}
		
		for (String ip : internalPackages) {
			if (descriptor.startsWith(ip)) {
				flag |= INTERNAL_PACKAGE;
				return flag;
			}
		}
		
		for (String n : natives) {
			if (descriptor.startsWith(n)) {
				flag |= NATIVE;
				return flag;
			}
		}
		return flag;
	}	

}
