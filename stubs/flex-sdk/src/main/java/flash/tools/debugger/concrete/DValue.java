// Part of the stand-in for the Flex SDK debugger API (flash.tools.debugger in lib/fdb.jar), which is not served anywhere.
package flash.tools.debugger.concrete;

import flash.tools.debugger.Session;
import flash.tools.debugger.Value;
import flash.tools.debugger.Variable;
import flash.tools.debugger.VariableType;

/**
 * A value of a suspension snapshot.
 */
public class DValue implements Value {
	private final long id;
	private final int type;
	private final String typeName;
	private final String className;
	private final String valueString;
	private final int attributes;
	Variable[] members = new Variable[0];

	public DValue(long id, int type, String typeName, String className, String valueString, int attributes) {
		this.id = id;
		this.type = type;
		this.typeName = typeName;
		this.className = className;
		this.valueString = valueString;
		this.attributes = attributes;
	}

	public long getId() {
		return type == VariableType.OBJECT || type == VariableType.FUNCTION || type == VariableType.MOVIECLIP ? id
				: UNKNOWN_ID;
	}

	long snapshotId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getClassName() {
		return className;
	}

	public int getAttributes() {
		return attributes;
	}

	public boolean isAttributeSet(int variableAttribute) {
		return (attributes & variableAttribute) != 0;
	}

	public Object getValueAsObject() {
		switch (type) {
		case VariableType.NUMBER:
			try {
				return Double.valueOf(valueString);
			} catch (NumberFormatException e) {
				return Double.valueOf(Double.NaN);
			}
		case VariableType.BOOLEAN:
			return Boolean.valueOf(valueString);
		case VariableType.STRING:
			return valueString;
		case VariableType.NULL:
		case VariableType.UNDEFINED:
			return null;
		default:
			return typeName;
		}
	}

	public String getValueAsString() {
		return valueString;
	}

	/**
	 * The session is ignored and members come only from the snapshot, where the Flex SDK fetches
	 * an object's members from the player when first asked.
	 */
	public int getMemberCount(Session s) {
		return members.length;
	}

	public Variable getMemberNamed(Session s, String name) {
		for (Variable v : members) {
			if (v.getName().equals(name)) {
				return v;
			}
		}
		return null;
	}

	public Variable[] getMembers(Session s) {
		return members.clone();
	}

	@Override
	public String toString() {
		return typeName + " " + valueString;
	}
}
