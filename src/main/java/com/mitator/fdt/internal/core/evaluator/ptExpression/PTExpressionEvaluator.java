/*
 * Evaluates expression nodes against an interpretation: a node is evaluated by passing it this
 * evaluator and calls back for variable values and function calls, with arguments already
 * evaluated. invokeFunction resolves a name in fixed order: built-ins and, or, concat, replace,
 * replaceRegex and if, then constants true and false, then interpretation functions, last a
 * constructor function.
 */
package com.mitator.fdt.internal.core.evaluator.ptExpression;

import com.mitator.fdt.core.evaluator.IEvaluable;
import com.mitator.fdt.core.evaluator.ptExpression.IPTExpressionEvaluator;
import com.mitator.fdt.core.evaluator.ptExpression.IPTExpressionInterpretation;
import com.mitator.fdt.core.evaluator.ptExpression.IPTFunction;
import com.mitator.fdt.core.evaluator.ptExpression.PTConstructorFunction;
import com.mitator.fdt.core.evaluator.ptExpression.PTResult;

import java.util.List;

public class PTExpressionEvaluator implements IPTExpressionEvaluator {

	public static final String FALSE = "false";
	public static final String TRUE = "true";
	public static final String OR = "or";
	public static final String AND = "and";
	public static final String IF = "if";
	public static final String CONCAT = "concat";	
	public static final String REPLACE = "replace";
	public static final String REPLACE_REGEX = "replaceRegex";

	IPTExpressionInterpretation interpretation;
	
	public PTExpressionEvaluator(IPTExpressionInterpretation interpretation)
	{
		this.interpretation = interpretation;
	}
	
	@Override
	public <S> S evaluate(IEvaluable<S, IPTExpressionEvaluator> element) {
		return element.evaluate(this);
	}

	@Override
	public PTResult getNamedExpressionValue(String name) {
		// ${foo}
			PTResult ptResult = interpretation.getVariableValue(name);
			if (ptResult == null) {
				// An unknown variable becomes literal text, so "foo" gives "{foo}" rather than an
				// error.
				return PTResult.fromString("{" + name + "}");
			} else {
				return ptResult;
			}
		}

	@Override
	public PTResult invokeFunction(String functionName, List<PTResult> args) {
		if (functionName.equals(AND) && args != null) {
			// With an empty list, and yields true and or yields false.
			boolean output = true;
			for (PTResult arg : args) {
				output = output && arg.getBoolean();
			}
			return PTResult.fromBoolean(output);
		}

		if (functionName.equals(OR) && args != null) {
			boolean output = false;
			for (PTResult arg : args) {
				output = output || arg.getBoolean();
			}
			return PTResult.fromBoolean(output);
		}
		if (functionName.equals(CONCAT) && args != null) {
			String output = "";
			for (PTResult arg : args) {
				output += arg.getString();
			}
			return PTResult.fromString(output);
		}
		// replace substitutes the literal second argument, while replaceRegex treats it as a Java
		// regular expression. With a wrong argument count, either name falls through to the later
		// lookups.
		if (functionName.equals(REPLACE) && args != null && args.size() == 3) {
			String output = "";
			output = args.get(0).getString().replace(args.get(1).getString(),
					args.get(2).getString());
			return PTResult.fromString(output);
		}
		if (functionName.equals(REPLACE_REGEX) && args != null
				&& args.size() == 3) {
			String output = "";
			output = args.get(0).getString().replaceAll(
					args.get(1).getString(), args.get(2).getString());
			return PTResult.fromString(output);
		}
		if (functionName.equals(IF) && args != null && args.size() == 3) {
			// Both branches arrive already evaluated; the chosen one is returned as is.
			if (args.get(0).getBoolean()) {
				return args.get(1);
			} else {
				return args.get(2);
			}
		}
		// constants
		if (functionName.equals(TRUE)) {
			return PTResult.TRUE;
		}
		if (functionName.equals(FALSE)) {
			return PTResult.FALSE;
		}
		// Built-ins are checked first, so a registered function cannot override names such as
		// concat. A registered function that returns null is treated like an unregistered one.
		IPTFunction iptFunction = interpretation.getFunction(functionName);
		PTResult ptResult = iptFunction == null ? null : iptFunction
				.invoke(args);
		if (iptFunction != null && ptResult != null) {
			return ptResult;
		}

		// Any remaining name becomes a constructor call, so there is no unknown-function error
		// path.
		iptFunction = new PTConstructorFunction(functionName);
		return iptFunction.invoke(args);
	}

}
