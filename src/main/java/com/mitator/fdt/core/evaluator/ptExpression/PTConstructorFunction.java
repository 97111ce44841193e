/*
 * Builds call text from the stored function name and the string forms of the arguments.
 */
package com.mitator.fdt.core.evaluator.ptExpression;

import java.util.List;

public class PTConstructorFunction implements IPTFunction {

	private String functionName;

	public PTConstructorFunction(String functionName) {
		this.functionName = functionName;
	}

	public PTResult invoke(List<PTResult> args) {
		String rargs = "";
		// null args give just the name, for example "Point". An empty list gives "Point()". The
		// arguments "1" and "2" give "Point(1,2)".
		if (args != null) {
			rargs = "(";

			String sep = "";
			for (PTResult arg : args) {
				rargs += sep + arg.getString();
				sep = ",";
			}

			rargs += ")";
		}
		return PTResult.fromString(functionName + rargs);
	}

}
