/*
 * Value with no debugger id that wraps a given array of variables under a given type name, with an
 * empty type qualifier and value string. Its variables come from that array rather than from
 * children, so adding a child or choosing a value presenter does nothing.
 */
package com.mitator.fdt.core.internal.launch.debug.elements;

import com.mitator.fdt.core.internal.launch.debug.IFDBInternVariable;
import com.mitator.fdt.core.launch.debug.IFDBDebugTarget;
import com.mitator.fdt.core.launch.debug.IFDBVariable;

import org.eclipse.debug.core.DebugException;

public class FDBVirtualValue extends
		AbstractIndexedObjectValue<IFDBInternVariable> {

	private IFDBVariable[] variables;
	
	public FDBVirtualValue(IFDBDebugTarget debugTarget, String refrenceType, IFDBVariable[] variables) {
		super(null, FDBElementKind.OTHER, debugTarget, new IFDBInternVariable[0],
				IFDBInternVariable.class);
		this.variables = variables;
		setActualType(refrenceType);
		setTypeQualifier("");
		setValueString("");
	}
	
	@Override
	public void addedChild(IFDBInternVariable child) {
	}

	@Override
	public void choseValuePresenter() {
	}

	@Override
	public IFDBVariable[] getVariables() throws DebugException {
		return variables;
	}

	@Override
	public boolean hasVariables() throws DebugException {
		return variables.length > 0 ? true : false;
	}


}
