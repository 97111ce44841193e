package com.mitator.fdt.internal.ui.launch.debug;

import com.mitator.fdt.core.launch.debug.IFDBValue;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IDebugElement;
import org.eclipse.debug.core.model.IIndexedValue;
import org.eclipse.debug.core.model.IValue;
import org.eclipse.debug.core.model.IVariable;
import org.eclipse.debug.internal.ui.model.elements.VariableContentProvider;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IPresentationContext;

/**
 * Content of FDB variables in the variables view. Large values are split into partitions whose
 * size the value prefers (for FDB values) and which are named after their first and last member.
 */
public class FDBVariableContentProvider extends VariableContentProvider {

	/**
	 * The smallest power of the value's preferred partition size that keeps the number of
	 * partitions at or below it; 1 (no partitions) when the value fits into one partition.
	 */
	@Override
	protected int computeParitionSize(IIndexedValue value) {
		if (!(value instanceof IFDBValue)) {
			return super.computeParitionSize(value);
		}
		int preferred = ((IFDBValue) value).getPreferedPartionSize();
		if (preferred < 2) {
			return 1;
		}
		try {
			int length = value.getSize();
			int partitionSize = 1;
			while (length > partitionSize * preferred) {
				partitionSize *= preferred;
			}
			return partitionSize;
		} catch (DebugException e) {
			return 1;
		}
	}

	@Override
	protected Object[] getValueChildren(IDebugElement parent, IValue value, IPresentationContext context)
			throws CoreException {
		if (value == null) {
			return EMPTY;
		}
		IValue logicalValue = getLogicalValue(value, context);
		if (logicalValue == null) {
			logicalValue = value;
		}
		if (logicalValue instanceof IIndexedValue) {
			IIndexedValue indexedValue = (IIndexedValue) logicalValue;
			int partitionSize = computeParitionSize(indexedValue);
			if (partitionSize > 1) {
				int offset = indexedValue.getInitialOffset();
				int length = indexedValue.getSize();
				int count = (length + partitionSize - 1) / partitionSize;
				IVariable[] partitions = new IVariable[count];
				for (int i = 0; i < count; i++) {
					int partitionLength = Math.min(partitionSize, length - i * partitionSize);
					partitions[i] = new FDBIndexedVariablePartition(parent, indexedValue, offset + i
							* partitionSize, partitionLength);
				}
				return partitions;
			}
		}
		return logicalValue.getVariables();
	}

}
