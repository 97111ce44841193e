// Part of the stand-in for the Flex SDK debugger API (flash.tools.debugger in lib/fdb.jar), which is not served anywhere.
package flash.tools.debugger.concrete;

import flash.tools.debugger.IProgress;
import flash.tools.debugger.Session;
import flash.tools.debugger.SessionManager;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

/**
 * Listens for debug players on a TCP port, or connects to a listening one.
 */
public class PlayerSessionManager implements SessionManager {

	private final Map<String, Integer> preferences = new HashMap<String, Integer>();
	private ServerSocket serverSocket;

	public PlayerSessionManager() {
		preferences.put(PREF_ACCEPT_TIMEOUT, 120000);
		preferences.put(PREF_CONNECT_TIMEOUT, 60000);
		preferences.put(PREF_RESPONSE_TIMEOUT, 10000);
		preferences.put(PREF_LISTEN_PORT, DEFAULT_PORT);
	}

	public synchronized void setPreference(String pref, int value) {
		preferences.put(pref, value);
	}

	public synchronized int getPreference(String pref) {
		Integer value = preferences.get(pref);
		if (value == null) {
			// An unknown preference name gives an IllegalArgumentException in this stub, whereas
			// the Flex SDK's session manager documents a NullPointerException for a preference
			// that does not exist.
			throw new IllegalArgumentException("unknown preference " + pref);
		}
		return value;
	}

	public synchronized void startListening() throws IOException {
		if (serverSocket == null) {
			ServerSocket s = new ServerSocket();
			s.setReuseAddress(true);
			s.bind(new InetSocketAddress(getPreference(PREF_LISTEN_PORT)));
			serverSocket = s;
		}
	}

	public synchronized void stopListening() throws IOException {
		if (serverSocket != null) {
			ServerSocket s = serverSocket;
			serverSocket = null;
			s.close();
		}
	}

	public synchronized boolean isListening() {
		return serverSocket != null;
	}

	public Session accept(IProgress waitReporter) throws IOException {
		ServerSocket s;
		synchronized (this) {
			s = serverSocket;
		}
		if (s == null) {
			throw new IOException("not listening");
		}
		int timeout = getPreference(PREF_ACCEPT_TIMEOUT);
		long start = System.currentTimeMillis();
		while (true) {
			int waited = (int) (System.currentTimeMillis() - start);
			if (waitReporter != null) {
				waitReporter.setProgress(waited, timeout);
			}
			if (waited >= timeout) {
				throw new SocketTimeoutException("no player connected within " + timeout + " ms");
			}
			s.setSoTimeout(Math.max(1, Math.min(500, timeout - waited)));
			try {
				Socket socket = s.accept();
				return new PlayerSession(socket, getPreference(PREF_RESPONSE_TIMEOUT));
			} catch (SocketTimeoutException e) {
				// wait on
			}
		}
	}

	public Session connect(int port, IProgress waitReporter) throws IOException {
		int timeout = getPreference(PREF_CONNECT_TIMEOUT);
		long start = System.currentTimeMillis();
		IOException last = null;
		while (true) {
			int waited = (int) (System.currentTimeMillis() - start);
			if (waitReporter != null) {
				waitReporter.setProgress(waited, timeout);
			}
			if (waited >= timeout) {
				throw last != null ? last : new SocketTimeoutException("no player listens on port " + port);
			}
			try {
				Socket socket = new Socket();
				socket.connect(new InetSocketAddress("localhost", port), 1000);
				return new PlayerSession(socket, getPreference(PREF_RESPONSE_TIMEOUT));
			} catch (IOException e) {
				last = e;
				try {
					Thread.sleep(250);
				} catch (InterruptedException ie) {
					throw new IOException("interrupted", ie);
				}
			}
		}
	}
}
