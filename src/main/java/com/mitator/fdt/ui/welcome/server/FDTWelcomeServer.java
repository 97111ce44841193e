/*
 * Serves the welcome pages over HTTP. start binds a socket and launches the accept loop on its own
 * thread, which passes each connection to an HttpRequestHandler on a new thread. getURL reports
 * the host and port that init picked, so it should be called after start.
 */
package com.mitator.fdt.ui.welcome.server;

import com.mitator.fdt.core.FDTCorePlugin;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class FDTWelcomeServer implements Runnable {

	private int port;
	private ServerSocket serverSocket;
	private boolean active;
	private int timeout;
	private String hostAddress;

	private void init() {
		active = true;
		timeout = 1000;
		try {
			// Port 0 asks the system for any free port, which is read back into port for getURL.
			serverSocket = new ServerSocket(0);
			String configuredHost = FDTCorePlugin.getBundleContext().getProperty("server_host");
			if (configuredHost != null && configuredHost.trim().length() > 0)
				hostAddress = configuredHost;
			else
				hostAddress = "127.0.0.1";

			port = serverSocket.getLocalPort();
			serverSocket.setSoTimeout(timeout);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void start() {
		init();
		new Thread(this).start();
	}

	public void run() {
		for (;;) {
			if (!active)
				break;
			try {
				Socket client = serverSocket.accept();
				new Thread(new HttpRequestHandler(client)).start();
			} catch (SocketTimeoutException e) {
				// accept() times out regularly so the active flag is checked again
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public String getURL() {
		return new StringBuilder().append("http://").append(hostAddress).append(":").append(port).append("/").toString();
	}
}
