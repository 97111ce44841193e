/*
 * Array partition node in the variables view, labelled from its first and last child as
 * [start...end]. FDB variables supply their short name and other variables their plain name. The
 * label is computed once and cached; if reading the children fails, the inherited label is
 * returned and the next call tries again.
 */
package com.mitator.fdt.internal.ui.launch.debug;

import com.mitator.fdt.core.launch.debug.IFDBVariable;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IDebugElement;
import org.eclipse.debug.core.model.IIndexedValue;
import org.eclipse.debug.core.model.IValue;
import org.eclipse.debug.core.model.IVariable;
import org.eclipse.debug.internal.ui.views.variables.IndexedVariablePartition;

public class FDBIndexedVariablePartition extends IndexedVariablePartition implements IVariable {
	
	private String name= null;

	public FDBIndexedVariablePartition(IDebugElement variable,
			IIndexedValue value, int offset, int length) {
		super(variable, value, offset, length);
	}
	
	@Override
	public String getName() {
		if (name == null) {
			try {
				StringBuffer buf = new StringBuffer();
				IValue value = getValue();
				IVariable[] vars = value.getVariables();
				// For children whose short names are 10 and 19, the label is [10...19].
				String start = getIndexName(vars[0]);
				String end = getIndexName(vars[vars.length - 1]);
				buf.append("["); //$NON-NLS-1$
				buf.append(start);
				buf.append("..."); //$NON-NLS-1$
				buf.append(end);
				buf.append("]"); //$NON-NLS-1$
				name = buf.toString();
				return name;
			} catch (DebugException e) {
				return super.getName();
			}
		}
		return name;
	}	
	
	private String getIndexName(IVariable var) throws DebugException {
		if (var instanceof IFDBVariable) {
			return ((IFDBVariable) var).getShortName();
		}
		return var.getName();
	}
}
