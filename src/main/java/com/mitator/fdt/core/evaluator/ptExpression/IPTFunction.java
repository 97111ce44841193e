/*
 * A callable that maps a list of PTResult arguments to one PTResult.
 */
package com.mitator.fdt.core.evaluator.ptExpression;

import java.util.List;

public interface IPTFunction {

	public PTResult invoke(List<PTResult> args);

}
