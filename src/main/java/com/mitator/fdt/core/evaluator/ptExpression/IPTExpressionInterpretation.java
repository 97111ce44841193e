/*
 * A store of PTResult variables and IPTFunction functions by key, with reset, export to Properties
 * and a flush to a parent.
 */
package com.mitator.fdt.core.evaluator.ptExpression;

import java.util.Properties;

public interface IPTExpressionInterpretation {

	public PTResult getVariableValue(String key);

	public IPTFunction getFunction(String key);

	public void putVariable(String key, PTResult value);

	public void putFunction(String key, IPTFunction function);

	public void reset();

	public Properties toProperties();

	public void flushToParent();

}
