/*
 * Scoped store of expression variables and functions, optionally chained to a parent. Variables
 * resolve locally first and then in the parent, while functions resolve in the parent first.
 * toProperties layers this scope's values over the parent's, and flushToParent copies both maps
 * upward.
 */
package com.mitator.fdt.internal.core.evaluator.ptExpression;

import com.mitator.fdt.core.evaluator.ptExpression.IPTExpressionInterpretation;
import com.mitator.fdt.core.evaluator.ptExpression.IPTFunction;
import com.mitator.fdt.core.evaluator.ptExpression.PTResult;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class PTExpressionInterpretation implements IPTExpressionInterpretation {

	Map<String, PTResult> assignment;
	Map<String, IPTFunction> functionMap;
	
	IPTExpressionInterpretation parentInterpretation;
	
	public PTExpressionInterpretation(IPTExpressionInterpretation interpretation)
	{
		assignment = new HashMap<String, PTResult>();
		functionMap = new HashMap<String, IPTFunction>();
		
		parentInterpretation = interpretation;
	}
	
	public PTExpressionInterpretation(){
		this(null);
	}
	
	@Override
	public PTResult getVariableValue(String variableName) {
		PTResult result = assignment.get(variableName);
		// A missing or null local value falls back to the parent.
		if (parentInterpretation != null && result == null) {
			result = parentInterpretation.getVariableValue(variableName);
		}
		return result;
	}

	@Override
	public IPTFunction getFunction(String functionName) {
		// A parent function shadows a local one of the same name.
		if (parentInterpretation != null) {
			IPTFunction function = parentInterpretation.getFunction(functionName);
			if (function != null) {
				return function;
			}
		}
		return functionMap.get(functionName);
	}

	@Override
	public void putVariable(String variableName, PTResult value) {
		assignment.put(variableName, value);
	}

	@Override
	public void putFunction(String functionName, IPTFunction function) {
		functionMap.put(functionName, function);
	}

	@Override
	public void reset() {
		// Clears this scope only; the parent keeps its entries.
		assignment.clear();
		functionMap.clear();
	}

	public Map<String, PTResult> getAssignment() {
		// Returns the live map, so changes made by callers affect later lookups.
		return assignment;
	}
	
	@Override
	public Properties toProperties()
	{
		Properties properties;
		if (parentInterpretation == null) {			
			properties = new Properties();
		} else {
			// Parent entries come first, so local values replace them on equal keys.
			properties = parentInterpretation.toProperties();
		}
		for (Map.Entry<String, PTResult> entry : assignment.entrySet())
		{
			properties.put(entry.getKey(), entry.getValue().getString());
		}
		
		return properties;
	}
	
	@Override
	public void flushToParent() {
		// Needs a parent, since it is dereferenced unchecked; the local entries are copied and
		// stay here as well.
		for (Map.Entry<String, PTResult> entry : assignment.entrySet()) {
			parentInterpretation.putVariable(entry.getKey(), entry.getValue());
		}
		for (Map.Entry<String, IPTFunction> entry : functionMap.entrySet()) {
			parentInterpretation.putFunction(entry.getKey(), entry.getValue());
		}		
	}
}
