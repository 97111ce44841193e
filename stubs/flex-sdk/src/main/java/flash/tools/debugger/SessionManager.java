// Part of the stand-in for the Flex SDK debugger API (flash.tools.debugger in lib/fdb.jar), which is not served anywhere.
package flash.tools.debugger;

import java.io.IOException;

/**
 * Establishes debug sessions with players: either it listens and a starting debug player connects
 * to it ({@link #accept(IProgress)}), or it connects to a player that listens itself
 * ({@link #connect(int, IProgress)}).
 */
public interface SessionManager {

	/** Milliseconds accept waits for a player (int preference, default 120000). */
	String PREF_ACCEPT_TIMEOUT = "$accepttimeout";

	/** Milliseconds connect keeps trying to reach a listening player (default 60000). */
	String PREF_CONNECT_TIMEOUT = "$connecttimeout";

	/** Milliseconds a request to the player waits for its answer (default 10000). */
	String PREF_RESPONSE_TIMEOUT = "$responsetimeout";

	/** The port the manager listens on (default {@link #DEFAULT_PORT}). */
	String PREF_LISTEN_PORT = "$listenport";

	/** The port debug players connect to. */
	int DEFAULT_PORT = 7935;

	void setPreference(String pref, int value);

	int getPreference(String pref);

	void startListening() throws IOException;

	void stopListening() throws IOException;

	boolean isListening();

	/**
	 * Waits until a player connects to the listening port.
	 * 
	 * @throws IOException
	 *             when no player came within the accept timeout or listening was stopped
	 */
	Session accept(IProgress waitReporter) throws IOException;

	/**
	 * Connects to a player that listens on the given port of this host.
	 */
	Session connect(int port, IProgress waitReporter) throws IOException;
}
