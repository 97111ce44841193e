// Part of the stand-in for the Flex SDK debugger API (flash.tools.debugger in lib/fdb.jar), which is not served anywhere.
package flash.tools.debugger;

import flash.tools.debugger.concrete.PlayerSessionManager;

/**
 * Entry point of the debugger API.
 */
public class Bootstrap {

	private Bootstrap() {
	}

	/**
	 * A new session manager; each manages its own listening socket.
	 */
	public static SessionManager sessionManager() {
		return new PlayerSessionManager();
	}
}
