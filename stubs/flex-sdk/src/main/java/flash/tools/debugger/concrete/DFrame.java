// Part of the stand-in for the Flex SDK debugger API (flash.tools.debugger in lib/fdb.jar), which is not served anywhere.
package flash.tools.debugger.concrete;

import flash.tools.debugger.Frame;
import flash.tools.debugger.Location;
import flash.tools.debugger.Session;
import flash.tools.debugger.Variable;

/**
 * Ignores the session and returns this, arguments and locals fixed at suspension, where the Flex
 * SDK asks the player for them.
 */
public class DFrame implements Frame {
	private final Location location;
	private final String signature;
	final Variable thisVariable;
	final Variable[] arguments;
	final Variable[] locals;

	DFrame(Location location, String signature, Variable thisVariable, Variable[] arguments, Variable[] locals) {
		this.location = location;
		this.signature = signature;
		this.thisVariable = thisVariable;
		this.arguments = arguments;
		this.locals = locals;
	}

	public Location getLocation() {
		return location;
	}

	public String getCallSignature() {
		return signature;
	}

	public Variable getThis(Session s) {
		return thisVariable;
	}

	public Variable[] getArguments(Session s) {
		return arguments.clone();
	}

	public Variable[] getLocals(Session s) {
		return locals.clone();
	}

	@Override
	public String toString() {
		return signature + " at " + location;
	}
}
