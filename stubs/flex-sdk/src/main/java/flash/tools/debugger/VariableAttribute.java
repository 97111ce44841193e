// Part of the stand-in for the Flex SDK debugger API (flash.tools.debugger in lib/fdb.jar), which is not served anywhere.
package flash.tools.debugger;

/**
 * Flags of variables and values. The scope of a member is one of the *_SCOPE values under
 * {@link #SCOPE_MASK}.
 */
public class VariableAttribute {
	public static final int DONT_ENUMERATE = 0x00000001;
	public static final int READ_ONLY = 0x00000004;
	public static final int IS_LOCAL = 0x00000020;
	public static final int IS_ARGUMENT = 0x00010000;
	public static final int IS_DYNAMIC = 0x00020000;
	public static final int IS_EXCEPTION = 0x00040000;
	public static final int HAS_GETTER = 0x00080000;
	public static final int HAS_SETTER = 0x00100000;
	public static final int IS_STATIC = 0x00200000;
	public static final int IS_CONST = 0x00400000;

	public static final int PUBLIC_SCOPE = 0x00000000;
	public static final int PRIVATE_SCOPE = 0x00800000;
	public static final int PROTECTED_SCOPE = 0x01000000;
	public static final int INTERNAL_SCOPE = 0x01800000;
	public static final int NAMESPACE_SCOPE = 0x02000000;
	public static final int SCOPE_MASK = PUBLIC_SCOPE | PRIVATE_SCOPE | PROTECTED_SCOPE | INTERNAL_SCOPE | NAMESPACE_SCOPE;

	private VariableAttribute() {
	}
}
