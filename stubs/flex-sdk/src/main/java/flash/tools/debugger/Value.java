// Part of the stand-in for the Flex SDK debugger API (flash.tools.debugger in lib/fdb.jar), which is not served anywhere.
package flash.tools.debugger;

/**
 * A value in the player. Objects have an id that is unique while the player is suspended, and
 * members.
 */
public interface Value {

	/** Id of a value that is no object. */
	long UNKNOWN_ID = -1;

	long getId();

	/** One of {@link VariableType}. */
	int getType();

	/** The type name, e.g. "int", "String" or "flash.display::Sprite" ("__AS3__.vec::Vector.<int>"). */
	String getTypeName();

	/** The class of an object, the type name otherwise. */
	String getClassName();

	int getAttributes();

	boolean isAttributeSet(int variableAttribute);

	/** The value as a Java object: Double, Boolean, String, or for objects the type name. */
	Object getValueAsObject();

	String getValueAsString();

	int getMemberCount(Session s) throws NotSuspendedException, NoResponseException, NotConnectedException;

	Variable getMemberNamed(Session s, String name) throws NotSuspendedException, NoResponseException,
			NotConnectedException;

	Variable[] getMembers(Session s) throws NotSuspendedException, NoResponseException, NotConnectedException;
}
