/*
 * Translates between debug elements and the ids exchanged with the debugger channel, and between
 * line breakpoints and source locations. Decoding looks an id up in a weak-keyed map of
 * WeakableReference entries. The typed decode methods create the element through the factory when
 * the id is missing and register it, so later lookups of that id return the same instance while it
 * is still reachable. Each breakpoint's source location is cached in a second weak-keyed map, so a
 * breakpoint always encodes to one FDBSourceLocation. dispose forgets an id.
 */
package com.mitator.fdt.core.internal.launch.debug.concrete;

import com.mitator.fdt.core.internal.launch.debug.IFDBDebugElement;
import com.mitator.fdt.core.internal.launch.debug.IFDBDebugElementFactory;
import com.mitator.fdt.core.internal.launch.debug.IFDBInternVariable;
import com.mitator.fdt.core.internal.launch.debug.IFDBObjectValue;
import com.mitator.fdt.core.internal.launch.debug.IFDBPrimitiveValue;
import com.mitator.fdt.core.internal.launch.debug.IFDBThread;
import com.mitator.fdt.core.internal.launch.debug.IIDDecoder;
import com.mitator.fdt.core.internal.launch.debug.IIDEncoder;
import com.mitator.fdt.core.internal.launch.debug.elements.FDBElementKind;
import com.mitator.fdt.core.internal.launch.debug.elements.FDBSourceLocation;
import com.mitator.fdt.core.launch.debug.IFDBDebugTarget;
import com.mitator.fdt.core.launch.debug.IFDBLineBreakpoint;
import com.mitator.fdt.core.launch.debug.IFDBSourceLocation;
import com.mitator.fdt.core.launch.debug.IFDBStackFrame;
import com.mitator.fdt.core.launch.debug.IFDBValue;

import java.util.WeakHashMap;

import org.eclipse.core.runtime.CoreException;

public class StructureTranslator implements IIDEncoder, IIDDecoder {

	/**
	 * Each entry holds its element strongly from creation until decodeChild weakens it, then only
	 * weakly.
	 */
	private WeakHashMap<Object, WeakableReference> decoderMap;
	private IFDBDebugElementFactory debugElementFactory;
	private WeakHashMap<IFDBLineBreakpoint, FDBSourceLocation> breakpointDecoderMap;

	public StructureTranslator(IFDBDebugElementFactory debugElementFactory) {
		super();
		breakpointDecoderMap = new WeakHashMap<IFDBLineBreakpoint, FDBSourceLocation>();
		decoderMap = new WeakHashMap<Object, WeakableReference>();
		setDebugElementFactory(debugElementFactory);
	}

	public void setDebugElementFactory(IFDBDebugElementFactory debugElementFactory) {
		this.debugElementFactory = debugElementFactory;
	}
	
	public Object encode(IFDBDebugElement debugElement) {
		return debugElement.getID();
	}

	/**
	 * Creates and caches the location on first use, so repeated calls return the same object,
	 * which decodeToLineBreakpoint can turn back into the breakpoint.
	 */
	public IFDBSourceLocation encodeBreakpoint(IFDBLineBreakpoint breakpoint) throws CoreException {
		FDBSourceLocation location = breakpointDecoderMap.get(breakpoint);
		if (location == null) {
			location = new FDBSourceLocation(breakpoint);
			breakpointDecoderMap.put(breakpoint, location);
		}
		return location;
	}

	/**
	 * Returns null both for an unknown id and for an element that has already been collected.
	 */
	private IFDBDebugElement idecode(Object id) {
		WeakableReference ref = decoderMap.get(id);
		if (ref == null) {
			return null;
		}
		return ref.get();
	}
	
	/**
	 * Drops the entry's strong reference before returning, so from now on the element stays alive
	 * only while some other object holds it. An unknown id throws a RuntimeException.
	 */
	public IFDBDebugElement decodeChild(Object id) {
		WeakableReference ref = decoderMap.get(id);
		if (ref == null) {
			throw new RuntimeException();
		}
		ref.weaken();
		return ref.get();
	}

	/**
	 * Throws a RuntimeException when the id is unknown or its element is gone; decodeIfAvailable
	 * returns null in that case instead.
	 */
	public IFDBDebugElement decode(Object id) {
		IFDBDebugElement de = idecode(id);
		if (de == null) {
			throw new RuntimeException();
		}
		return de;
	}

	public IFDBDebugElement decodeIfAvailable(Object id) {
		return idecode(id);
	}

	/**
	 * Looks the id up first and only creates on a miss. A registered element of another type makes
	 * the cast throw ClassCastException rather than create a new one.
	 */
	private <E extends IFDBDebugElement> E decode(Object id, Class<E> clazz, FDBElementKind kind) {
		E e = clazz.cast(idecode(id));
		if (e == null) {
			e = clazz.cast(create(id, kind));
		}
		return e;
	}

	/**
	 * Replaces any earlier entry for the id, and holds the new element strongly until decodeChild
	 * weakens it.
	 */
	private IFDBDebugElement create(Object id, FDBElementKind kind) {
		IFDBDebugElement e = debugElementFactory.createDebugElement(id, kind);
		decoderMap.put(id, new WeakableReference(e));
		return e;
	}

	public IFDBDebugTarget decodeToDebugTraget(Object id) {
		return decode(id, IFDBDebugTarget.class, FDBElementKind.DEBUGTARGET);
	}

	public IFDBStackFrame decodeToStackFrame(Object id) {
		return decode(id, IFDBStackFrame.class, FDBElementKind.STACKFRAME);
	}

	public IFDBThread decodeToThread(Object id) {
		return decode(id, IFDBThread.class, FDBElementKind.THREAD);
	}

	public IFDBObjectValue decodeToObjectValue(Object id) {
		return decode(id, IFDBObjectValue.class, FDBElementKind.OBJECTVALUE);
	}

	public IFDBPrimitiveValue decodeToPrimitiveValue(Object id) {
		return decode(id, IFDBPrimitiveValue.class, FDBElementKind.PRIMITIVEVALUE);
	}

	/**
	 * Unlike the typed decoders, this never creates an element; it throws for an unknown id, as
	 * decode does.
	 */
	public IFDBValue decodeToValue(Object id) {
		return (IFDBValue) decode(id);
	}

	public IFDBInternVariable decodeToVariable(Object id) {
		return decode(id, IFDBInternVariable.class, FDBElementKind.VARIABLE);
	}

	/**
	 * The location must come from encodeBreakpoint, because it is cast to FDBSourceLocation.
	 */
	public IFDBLineBreakpoint decodeToLineBreakpoint(IFDBSourceLocation location) {
		return ((FDBSourceLocation) location).getBreakpoint();
	}

	/**
	 * Removes only the id mapping; cached breakpoint locations stay.
	 */
	public void dispose(Object id) {
		decoderMap.remove(id);
	}
	
}
