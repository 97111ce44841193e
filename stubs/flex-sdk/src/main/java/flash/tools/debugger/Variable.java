// Part of the stand-in for the Flex SDK debugger API (flash.tools.debugger in lib/fdb.jar), which is not served anywhere.
package flash.tools.debugger;

import flash.tools.debugger.events.FaultEvent;

/**
 * A named slot (member, argument, local) with its value.
 */
public interface Variable {

	String getName();

	/** The namespace URI of a member in a custom namespace, else the empty string. */
	String getNamespace();

	/** The class that declares a member, e.g. "com.example::Main"; empty for arguments and locals. */
	String getDefiningClass();

	/** {@link VariableAttribute} flags, the scope included. */
	int getAttributes();

	boolean isAttributeSet(int variableAttribute);

	Value getValue();

	/**
	 * True when the value differs from the one at the previous suspension.
	 */
	boolean hasValueChanged(Session s);

	/**
	 * Assigns a new value, given as text of the {@link VariableType} type.
	 * 
	 * @return null on success, else the fault the assignment caused
	 */
	FaultEvent setValue(Session s, int type, String value) throws NotSuspendedException, NoResponseException,
			NotConnectedException;
}
