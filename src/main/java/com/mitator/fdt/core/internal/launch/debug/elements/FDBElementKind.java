package com.mitator.fdt.core.internal.launch.debug.elements;

import com.mitator.fdt.core.internal.launch.debug.IFDBDebugElement;
import com.mitator.fdt.core.internal.launch.debug.IFDBElementKind;
import com.mitator.fdt.core.internal.launch.debug.IFDBInternValue;
import com.mitator.fdt.core.internal.launch.debug.IFDBInternVariable;
import com.mitator.fdt.core.internal.launch.debug.IFDBPrimitiveValue;
import com.mitator.fdt.core.internal.launch.debug.IFDBThread;
import com.mitator.fdt.core.launch.debug.IFDBDebugTarget;
import com.mitator.fdt.core.launch.debug.IFDBStackFrame;

/**
 * DebugElement types, the debugger recognize.
 * 
 */
public enum FDBElementKind implements IFDBElementKind {
    /** The value of a variable. */
    OBJECTVALUE(IFDBInternValue.class) {
        @Override
        public IFDBInternValue create(final Object id, final IFDBDebugTarget debugTarget) {
            return new FDBObjectValue(id, debugTarget);
        }
    },
    
    /** Primitive value of a variable. */
    PRIMITIVEVALUE(IFDBPrimitiveValue.class) {
        @Override
        public IFDBPrimitiveValue create(final Object id, final IFDBDebugTarget debugTarget) {
            return new FDBPrimitiveValue(id, debugTarget);
        }
    },
    
    /** A variable. */
    VARIABLE(IFDBInternVariable.class) {
        @Override
        public IFDBInternVariable create(final Object id, final IFDBDebugTarget debugTarget) {
            return new FDBVariable(id, debugTarget);
        }
    },
    
    /** A stack frame. */
    STACKFRAME(IFDBStackFrame.class) {
        @Override
        public IFDBStackFrame create(final Object id, final IFDBDebugTarget debugTarget) {
            return new FDBStackFrame(id, debugTarget);
        }
    },
    
    /** A thread of a debug target. */
    THREAD(IFDBThread.class) {
        @Override
        public IFDBThread create(final Object id, final IFDBDebugTarget debugTarget) {
            return new FDBThread(id, debugTarget);
        }
    },
    
    /** A debug target. */
    DEBUGTARGET(IFDBDebugTarget.class) {
        @Override
        public IFDBDebugTarget create(final Object id, final IFDBDebugTarget debugTarget) {
            // DEBUGTARGET builds no new element. It activates the given target with the id and
            // hands back that same target instance.
            debugTarget.activate(id);
            return debugTarget;
        }
    },
    
    /** Any other element; cannot be created. */
    OTHER(null) {
        @Override
        public IFDBDebugElement create(final Object id, final IFDBDebugTarget debugTarget) {
            // OTHER has no target class, so it can never be created. Callers must map a kind
            // before asking for an instance.
            throw new UnsupportedOperationException();
        }
    };
    
    /** The targetClass. */
    public Class<? extends IFDBDebugElement> targetClass;
    
    /**
     * Constructor.
     * 
     * @param targetClass
     */
    private FDBElementKind(final Class<? extends IFDBDebugElement> targetClass) {
        this.targetClass = targetClass;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.mitator.fdt.core.internal.launch.debug.IFDBElementKind#getTargetClass()
     */
    public Class<? extends IFDBDebugElement> getTargetClass() {
        return targetClass;
    }
    
    /**
     * Creates a debug element. Each Kind has implemented a create method, which creates the type,
     * this kind is responsible for.
     * 
     * @param id The id
     * @param debugTarget The debug target
     * @return The debug element
     */
    public abstract IFDBDebugElement create(final Object id, final IFDBDebugTarget debugTarget);
    
    /**
     * Returns the kind, belonging to a specified class.
     * 
     * @param clazz The class
     * @return The kind, or <code>null</code> if none matches
     */
    public static FDBElementKind getKindFor(final Class<?> clazz) {
        for (final FDBElementKind kind : values()) {
            // The null check skips OTHER. Matching is by exact class equality, so only the
            // interface itself matches. IFDBInternValue.class gives OBJECTVALUE, but
            // FDBObjectValue.class matches nothing.
            if (kind.getTargetClass() != null && kind.getTargetClass().equals(clazz)) {
                return kind;
            }
        }
        
        // No kind is registered for the class.
        return null;
    }

    /**
     * Convenience method to get the enum corresponding to a debug element instance.
     * @param debugElement
     * @return see description.
     */	
	public static FDBElementKind get(IFDBDebugElement debugElement) {

		// debugElement must not be null. Kinds from any other IFDBElementKind implementation map
		// to OTHER rather than null.
		IFDBElementKind kind = debugElement.getKind();
		if (kind instanceof FDBElementKind) {
			return (FDBElementKind)kind;
		}
		return OTHER;
	}
    
}
