/*
 * Checks that evaluating a raw template SWC resolves ${...} variables in both its path and its
 * source location.
 */
package com.mitator.fdt.internal.core.preferences.projectTemplate;

import static org.junit.Assert.assertEquals;

import com.mitator.fdt.core.evaluator.ptExpression.PTResult;
import com.mitator.fdt.core.preferences.projectTemplate.ITemplateSwc;
import com.mitator.fdt.internal.core.evaluator.ptExpression.PTExpressionInterpretation;

import org.junit.Test;

public class RawTemplateSwcTest {

	@Test
	public void evaluateResolvesTemplateVariablesInPaths() {
		PTExpressionInterpretation interpretation = new PTExpressionInterpretation();
		// Binds libDir to "libs", so "${libDir}/greeter.swc" becomes "libs/greeter.swc" and
		// "${libDir}/src" becomes "libs/src".
		interpretation.putVariable("libDir", PTResult.fromString("libs"));
		RawTemplateSwc raw = new RawTemplateSwc();
		raw.path = "${libDir}/greeter.swc";
		raw.sourceLocation = "${libDir}/src";
		// The evaluator takes its variables from the interpretation filled above.
		ITemplateSwc swc = raw.evaluate(new TemplateEvaluator(interpretation));
		assertEquals("libs/greeter.swc", swc.getPath());
		assertEquals("libs/src", swc.getSourceLocation());
	}
}
