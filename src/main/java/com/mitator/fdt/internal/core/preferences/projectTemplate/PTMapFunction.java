/*
 * Template-expression function that returns a PTResult stored under a string key. putEntry fills
 * the map beforehand, and a repeated key replaces the earlier value.
 */
package com.mitator.fdt.internal.core.preferences.projectTemplate;

import com.mitator.fdt.core.evaluator.ptExpression.IPTFunction;
import com.mitator.fdt.core.evaluator.ptExpression.PTResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PTMapFunction implements IPTFunction {
	
	Map<String, PTResult> map = new HashMap<String, PTResult>();

	public void putEntry(String name, PTResult as3Object) {
		map.put(name, as3Object);
	}

	@Override
	public PTResult invoke(List<PTResult> args) {
		// Returns null unless exactly one argument is given. The argument's string value is the
		// key, and an unknown key also yields null.
		if (args == null || args.size() != 1) 
			return null;
		return map.get(args.get(0).getString());
	}
}
