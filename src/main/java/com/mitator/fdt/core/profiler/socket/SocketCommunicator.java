/*
 * A background thread opens a local server socket, records its host and port through MmCfgWriter,
 * then waits for the profiling agent to connect. On connection it wraps the socket in a
 * ClientHandler bound to the session model, which terminate and sendCommand then use under the
 * same lock. setModel must be called before the thread starts, because init reads both model and
 * adapter. Once the configuration is written, the finally block resets it and closes the server
 * socket on every exit path.
 */
package com.mitator.fdt.core.profiler.socket;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.launch.ILaunchExtendedErrorHandler;
import com.mitator.fdt.core.launch.LaunchConfigurationException;
import com.mitator.fdt.core.profiler.model.IProfileStateListener;
import com.mitator.fdt.core.profiler.model.ProfilingSessionStates;
import com.mitator.fdt.core.util.MobileUtil;
import com.mitator.fdt.internal.core.profiler.io.MmCfgWriter;
import com.mitator.fdt.internal.core.profiler.model.ProfilingSessionModel;
import com.mitator.fdt.internal.core.profiler.socket.ClientHandler;

import org.eclipse.core.runtime.IStatus;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class SocketCommunicator extends Thread implements ISocketCommunicator {

	private ServerSocket serverSocket;
	private volatile ClientHandler ch;
	private final ILaunchExtendedErrorHandler errorHandler;
	/**
	 * Wait per accept in milliseconds; with timeoutCounter at 60 the agent gets about 60 seconds
	 * to connect.
	 */
	private int timeout = 1000;
	private int timeoutCounter = 60;
	/**
	 * Volatile so the accept loop sees a terminate() call from another thread between one-second
	 * waits.
	 */
	private volatile boolean isTerminated = false;
	private ProfilingSessionModel model;
	private Object adapter;

	public SocketCommunicator(ILaunchExtendedErrorHandler profilerLaunchPipeElement) {
		this.errorHandler = profilerLaunchPipeElement;
	}

	@Override
	public void run() {
		// Launch errors go to the error handler; other I/O failures are only logged.
		try {
			init();
		} catch (LaunchConfigurationException e) {
			errorHandler.handleError(e);
		} catch (IOException e) {
			FDTCorePlugin.log(e);
		}
	}

	private void init() throws LaunchConfigurationException, IOException {
		serverSocket = new ServerSocket(9999);

		MmCfgWriter mmcfg = new MmCfgWriter();
		try {
			mmcfg.readConfig();
			mmcfg.configure("localhost", serverSocket.getLocalPort());
		} catch (IOException e) {
			// Closes the listening socket before rethrowing, because the finally block further
			// down is not reached from this path.
			try {
				serverSocket.close();
			} catch (IOException closeException) {
				// nothing useful to do
			}
			throw new LaunchConfigurationException("Could not write to config file: " + mmcfg.getMmCfgPath(), e);
		}
		try {
			Socket acceptedSocket = null;
			// The timeout makes accept return every second so the loop can recheck isTerminated
			// and the remaining count.
			serverSocket.setSoTimeout(timeout);
			int timeoutCount = timeoutCounter;
			while (timeoutCount > 0 && !isTerminated && acceptedSocket == null) {
				timeoutCount--;
				try {
					acceptedSocket = serverSocket.accept();
				} catch (SocketTimeoutException e) {
					// After the last attempt times out the count is 0 and the launch fails instead
					// of looping again.
					if (timeoutCount == 0) {
						throw new LaunchConfigurationException(
								"Could not connect to ProfilerAgent, profile session stopped. Please check the trusted path configuration.", null);
					} else {
						// Logs only after the first ten attempts and then on every fifth: with 60
						// attempts the first message comes at 50 remaining (50000 ms), then 45,
						// 40, down to 5.
						if (timeoutCount % 5 == 0 && timeoutCount <= timeoutCounter - 10) {
							int waitTime = timeoutCount * timeout;
							FDTCorePlugin.log(IStatus.INFO, "Could not connect to ProfilerAgent, will try to connect for the next " + waitTime + " ms");
						}
					}
				}
			}

			if (acceptedSocket != null) {
				// Shares the lock with terminate(): either the handler is created and terminate()
				// can stop it, or termination already happened and the new socket is closed.
				synchronized (this) {
					if (!isTerminated) {
						ch = new ClientHandler(acceptedSocket, model);
						resetMMCfg(mmcfg);
					} else {
						acceptedSocket.close();
					}
				}
				MobileUtil.TEST = IProfileStateListener.class;
				if(adapter.equals(model)) {
					ch.start();
				}
			}
		} catch (NullPointerException e) {
			// config reset and socket close happen in finally
		} catch (SocketException e) {
			// config reset and socket close happen in finally
		} finally {
			resetMMCfg(mmcfg);
			try {
				serverSocket.close();
			} catch (IOException e) {
				// nothing useful to do
			}
		}
		// Reached only when the loop ended without a timeout exception, so TERMINATED is reported
		// after terminate() stopped the wait.
		if (isTerminated) {
			model.setState(ProfilingSessionStates.TERMINATED);
		}
	}

	private void resetMMCfg(MmCfgWriter mmcfg) throws LaunchConfigurationException {
		try {
			mmcfg.reset();
		} catch (IOException e) {
			throw new LaunchConfigurationException("Could not reset config file: " + mmcfg.getMmCfgPath(), e);
		}
	}

	@Override
	public void terminate() {
		synchronized (this) {
			isTerminated = true;
			if (ch != null) {
				ch.terminate();
			}
		}
	}

	@Override
	public void sendCommand(Request cmd) {
		synchronized (this) {
			// Precondition: the agent has connected, so init has assigned ch.
			ch.sendCommand(cmd);
		}
	}

	/**
	 * Must be called before start(), since init hands model to the ClientHandler and compares it
	 * with adapter before starting the handler.
	 */
	public void setModel(ProfilingSessionModel model, Object adapter) {
		this.model = model;
		this.adapter = adapter;
	}

}
