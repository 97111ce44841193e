package com.mitator.fdt.core.internal.launch.debug.elements;

import com.mitator.fdt.core.internal.launch.debug.IFDBPrimitiveValue;
import com.mitator.fdt.core.launch.debug.IFDBDebugTarget;
import com.mitator.fdt.core.launch.debug.IFDBVariable;

import org.eclipse.debug.core.DebugException;

/**
 * Represents the basic value, so strings, numbers and such one, contained by a variable.
 * 
 */
public class FDBPrimitiveValue extends AbstractValue implements IFDBPrimitiveValue {
    
    /**
     * Constructor.
     * 
     * @param id The FDB internal ID
     * @param target The debug target.
     */
    public FDBPrimitiveValue(final Object id, final IFDBDebugTarget target) {
        super(id, FDBElementKind.PRIMITIVEVALUE, target);
    }

    /**
     * Primitive values never have children or change state. getVariables returns a fresh empty
     * array on each call.
     */
    public boolean isComplex() {
    	return false;
    }
    
    public IFDBVariable[] getVariables() throws DebugException {
    	return new IFDBVariable[0];
    }
    
    public boolean hasVariables() throws DebugException {
    	return false;
    }
    
    public boolean hasChanged() {
        return false;
    }
    
}
