// Part of the stand-in for the Flex SDK debugger API (flash.tools.debugger in lib/fdb.jar), which is not served anywhere.
package flash.tools.debugger.concrete;

import flash.tools.debugger.NoResponseException;
import flash.tools.debugger.NotConnectedException;
import flash.tools.debugger.NotSuspendedException;
import flash.tools.debugger.Session;
import flash.tools.debugger.Value;
import flash.tools.debugger.Variable;
import flash.tools.debugger.events.FaultEvent;

/**
 * A variable of a suspension snapshot. It knows its owner (an object, or a frame for arguments and
 * locals) so that a new value can be assigned to it.
 */
public class DVariable implements Variable {
	private final String name;
	private final String namespace;
	private final String definingClass;
	private final int attributes;
	private final long valueId;
	final Snapshot snapshot;
	/** The object the variable belongs to, or -1 for arguments and locals. */
	final long ownerId;
	/** The frame of an argument or local, counted from the bottom of the stack. */
	final int frameDepth;
	boolean changed;

	DVariable(Snapshot snapshot, String name, String namespace, String definingClass, int attributes, long valueId,
			long ownerId, int frameDepth) {
		this.snapshot = snapshot;
		this.name = name;
		this.namespace = namespace;
		this.definingClass = definingClass;
		this.attributes = attributes;
		this.valueId = valueId;
		this.ownerId = ownerId;
		this.frameDepth = frameDepth;
	}

	public String getName() {
		return name;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getDefiningClass() {
		return definingClass;
	}

	public int getAttributes() {
		return attributes;
	}

	public boolean isAttributeSet(int variableAttribute) {
		return (attributes & variableAttribute) != 0;
	}

	public Value getValue() {
		return snapshot.values.get(valueId);
	}

	public boolean hasValueChanged(Session s) {
		return changed;
	}

	/** The key of this slot across suspensions. */
	String slotKey() {
		return (ownerId >= 0 ? "v" + ownerId : "f" + frameDepth) + "/" + name;
	}

	public FaultEvent setValue(Session s, int type, String value) throws NotSuspendedException,
			NoResponseException, NotConnectedException {
		return ((PlayerSession) s).setValue(this, type, value);
	}

	@Override
	public String toString() {
		return name + " = " + getValue();
	}
}
