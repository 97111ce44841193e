// Part of the stand-in for the Flex SDK debugger API (flash.tools.debugger in lib/fdb.jar), which is not served anywhere.
package flash.tools.debugger.concrete;

import flash.tools.debugger.Frame;
import flash.tools.debugger.Location;
import flash.tools.debugger.NoResponseException;
import flash.tools.debugger.NotConnectedException;
import flash.tools.debugger.NotSuspendedException;
import flash.tools.debugger.PlayerDebugException;
import flash.tools.debugger.Session;
import flash.tools.debugger.SourceFile;
import flash.tools.debugger.SuspendReason;
import flash.tools.debugger.SwfInfo;
import flash.tools.debugger.Value;
import flash.tools.debugger.VersionException;
import flash.tools.debugger.events.BreakEvent;
import flash.tools.debugger.events.DebugEvent;
import flash.tools.debugger.events.ExceptionFault;
import flash.tools.debugger.events.FaultEvent;
import flash.tools.debugger.events.SwfLoadedEvent;
import flash.tools.debugger.events.SwfUnloadedEvent;
import flash.tools.debugger.events.TraceEvent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The session with one connected player. A reader thread takes the player's messages: events are
 * queued, a suspension replaces the snapshot, answers complete the request waiting for them.
 */
public class PlayerSession implements Session, Snapshot.SourceLookup {

	private final Socket socket;
	private final DataInputStream in;
	private final DataOutputStream out;
	private final int responseTimeout;
	private final String playerVersion;
	private final String uri;

	private final LinkedList<DebugEvent> events = new LinkedList<DebugEvent>();
	private final List<DSwfInfo> swfs = new ArrayList<DSwfInfo>();
	private final Map<Integer, SourceFile> sources = new HashMap<Integer, SourceFile>();
	private final List<Location> breakpoints = new ArrayList<Location>();
	private final Map<Integer, DProtocol.Message> answers = new HashMap<Integer, DProtocol.Message>();
	private int nextRequest = 1;

	private volatile boolean connected = true;
	private volatile boolean bound;
	private Snapshot snapshot;
	private Snapshot lastSnapshot;
	/** counts suspensions and resumptions; waitForEvent returns for each one */
	private int stateChanges;
	private int seenStateChanges;

	/**
	 * Takes the player's greeting from the fresh connection.
	 */
	PlayerSession(Socket socket, int responseTimeout) throws IOException {
		this.socket = socket;
		this.responseTimeout = responseTimeout;
		in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
		out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
		socket.setSoTimeout(responseTimeout);
		DProtocol.Message hello = DProtocol.receive(in);
		if (hello.type != DProtocol.P_HELLO) {
			socket.close();
			throw new IOException("no debug player on the connection (message " + hello.type + ")");
		}
		int version = hello.readInt();
		playerVersion = hello.readString();
		uri = hello.readString();
		socket.setSoTimeout(0);
		if (version != DProtocol.VERSION) {
			socket.close();
			throw new IOException("the player speaks protocol version " + version);
		}
		Thread reader = new Thread("Player session reader") {
			@Override
			public void run() {
				readMessages();
			}
		};
		reader.setDaemon(true);
		reader.start();
	}

	private void readMessages() {
		try {
			while (connected) {
				DProtocol.Message m = DProtocol.receive(in);
				if (!handle(m)) {
					break;
				}
			}
		} catch (IOException e) {
			// the player went away
		} finally {
			disconnected();
		}
	}

	private boolean handle(DProtocol.Message m) throws IOException {
		switch (m.type) {
		case DProtocol.P_SWF_LOADED: {
			int index = m.readInt();
			String path = m.readString();
			String url = m.readString();
			int size = m.readInt();
			int n = m.readInt();
			SourceFile[] list = new SourceFile[n];
			for (int i = 0; i < n; i++) {
				list[i] = new DSourceFile(m.readInt(), m.readString(), m.readString(), m.readString(), m.readInt());
			}
			synchronized (this) {
				for (SourceFile f : list) {
					sources.put(f.getId(), f);
				}
				swfs.add(new DSwfInfo(index, path, url, size, list));
			}
			queue(new SwfLoadedEvent(index, path, url, size));
			return true;
		}
		case DProtocol.P_SWF_UNLOADED: {
			int index = m.readInt();
			String path = null;
			synchronized (this) {
				for (DSwfInfo swf : swfs) {
					if (swf.index == index) {
						swf.unloaded = true;
						path = swf.getPath();
					}
				}
			}
			queue(new SwfUnloadedEvent(index, path));
			return true;
		}
		case DProtocol.P_TRACE:
			queue(new TraceEvent(m.readString()));
			return true;
		case DProtocol.P_FAULT: {
			String name = m.readString();
			String message = m.readString();
			String stack = m.readString();
			queue("exception".equals(name) ? new ExceptionFault(message, stack) : new FaultEvent(name, message, stack));
			return true;
		}
		case DProtocol.P_SUSPENDED: {
			Snapshot s;
			synchronized (this) {
				s = new Snapshot(m, this, lastSnapshot);
				snapshot = s;
				lastSnapshot = s;
				stateChanges++;
				notifyAll();
			}
			if (s.reason == SuspendReason.Breakpoint && s.frames.length > 0) {
				Location top = s.frames[0].getLocation();
				queue(new BreakEvent(top.getFile() == null ? -1 : top.getFile().getId(), top.getLine()));
			}
			return true;
		}
		case DProtocol.P_RESUMED:
			synchronized (this) {
				snapshot = null;
				stateChanges++;
				notifyAll();
			}
			return true;
		case DProtocol.P_BP_RESULT:
		case DProtocol.P_CALL_RESULT:
		case DProtocol.P_SET_RESULT: {
			int request = m.readInt();
			synchronized (this) {
				answers.put(request, m);
				notifyAll();
			}
			return true;
		}
		case DProtocol.P_EXIT:
			return false;
		default:
			return true;
		}
	}

	private synchronized void disconnected() {
		connected = false;
		snapshot = null;
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
		notifyAll();
	}

	private synchronized void queue(DebugEvent event) {
		events.add(event);
		notifyAll();
	}

	public synchronized SourceFile getSource(int fileId) {
		return sources.get(fileId);
	}

	private void send(int type, DProtocol.Payload payload) throws NotConnectedException {
		if (!connected) {
			throw new NotConnectedException();
		}
		try {
			DProtocol.send(out, type, payload);
		} catch (IOException e) {
			disconnected();
			throw new NotConnectedException(e.getMessage());
		}
	}

	private synchronized int newRequest() {
		return nextRequest++;
	}

	/**
	 * Waits for the answer to a request; the answer's payload is positioned after the request id.
	 */
	private synchronized DProtocol.Message awaitAnswer(int request) throws NoResponseException,
			NotConnectedException {
		long end = System.currentTimeMillis() + responseTimeout;
		while (!answers.containsKey(request)) {
			if (!connected) {
				throw new NotConnectedException();
			}
			long left = end - System.currentTimeMillis();
			if (left <= 0) {
				throw new NoResponseException("no answer to request " + request);
			}
			try {
				wait(left);
			} catch (InterruptedException e) {
				throw new NoResponseException("interrupted");
			}
		}
		return answers.remove(request);
	}

	/**
	 * Waits until the player is (suspended == true) suspended or running, or has changed its state
	 * since the count given (it may have run and stopped again already).
	 */
	private synchronized void awaitState(boolean suspended, int since) throws NoResponseException,
			NotConnectedException {
		long end = System.currentTimeMillis() + responseTimeout;
		while ((snapshot != null) != suspended && stateChanges == since) {
			if (!connected) {
				throw new NotConnectedException();
			}
			long left = end - System.currentTimeMillis();
			if (left <= 0) {
				throw new NoResponseException();
			}
			try {
				wait(left);
			} catch (InterruptedException e) {
				throw new NoResponseException("interrupted");
			}
		}
	}

	private synchronized Snapshot suspendedSnapshot() throws NotSuspendedException, NotConnectedException {
		if (!connected) {
			throw new NotConnectedException();
		}
		if (snapshot == null) {
			throw new NotSuspendedException();
		}
		return snapshot;
	}

	public String getURI() {
		return uri;
	}

	public String playerVersion() {
		return playerVersion;
	}

	/**
	 * bind only marks the session bound and returns whether it is still connected, so it never
	 * throws VersionException here; the protocol version is checked in the constructor, where a
	 * mismatch closes the socket and gives IOException, whereas in the Flex SDK an incompatible
	 * player is reported from bind as VersionException.
	 */
	public boolean bind() throws VersionException {
		bound = true;
		return connected;
	}

	public void unbind() {
		if (bound && connected) {
			try {
				send(DProtocol.D_DETACH, null);
			} catch (NotConnectedException e) {
				// gone already
			}
		}
		bound = false;
		disconnected();
	}

	public void terminate() {
		if (connected) {
			try {
				send(DProtocol.D_TERMINATE, null);
			} catch (NotConnectedException e) {
				// gone already
			}
		}
		disconnected();
	}

	public boolean isConnected() {
		return connected;
	}

	public synchronized boolean isSuspended() throws NotConnectedException {
		if (!connected) {
			throw new NotConnectedException();
		}
		return snapshot != null;
	}

	public synchronized int suspendReason() throws NotConnectedException {
		if (!connected) {
			throw new NotConnectedException();
		}
		return snapshot == null ? SuspendReason.Unknown : snapshot.reason;
	}

	public synchronized Frame[] getFrames() throws NotConnectedException {
		if (!connected) {
			throw new NotConnectedException();
		}
		return snapshot == null ? new Frame[0] : snapshot.frames.clone();
	}

	public synchronized SwfInfo[] getSwfs() {
		return swfs.toArray(new SwfInfo[swfs.size()]);
	}

	private void run(int command) throws NotSuspendedException, NotConnectedException, NoResponseException {
		int since;
		synchronized (this) {
			suspendedSnapshot();
			since = stateChanges;
		}
		send(command, null);
		awaitState(false, since);
	}

	public void resume() throws NotSuspendedException, NotConnectedException, NoResponseException {
		run(DProtocol.D_CONTINUE);
	}

	public void stepInto() throws NotSuspendedException, NotConnectedException, NoResponseException {
		run(DProtocol.D_STEP_INTO);
	}

	public void stepOver() throws NotSuspendedException, NotConnectedException, NoResponseException {
		run(DProtocol.D_STEP_OVER);
	}

	public void stepOut() throws NotSuspendedException, NotConnectedException, NoResponseException {
		run(DProtocol.D_STEP_OUT);
	}

	public void suspend() throws NotConnectedException, NoResponseException {
		int since;
		synchronized (this) {
			if (snapshot != null) {
				return;
			}
			since = stateChanges;
		}
		send(DProtocol.D_SUSPEND, null);
		awaitState(true, since);
	}

	public Location setBreakpoint(int fileId, int lineNum) throws NoResponseException, NotConnectedException {
		int request = newRequest();
		send(DProtocol.D_SET_BP, new DProtocol.Payload().writeInt(request).writeInt(fileId).writeInt(lineNum));
		DProtocol.Message answer = awaitAnswer(request);
		try {
			int actualLine = answer.readInt();
			SourceFile file = getSource(fileId);
			if (actualLine < 0 || file == null) {
				return null;
			}
			Location location = new DLocation(file, actualLine);
			synchronized (this) {
				if (!breakpoints.contains(location)) {
					breakpoints.add(location);
				}
			}
			return location;
		} catch (IOException e) {
			throw new NoResponseException(e.getMessage());
		}
	}

	public Location clearBreakpoint(Location location) throws NoResponseException, NotConnectedException {
		synchronized (this) {
			if (!breakpoints.remove(location)) {
				return null;
			}
		}
		send(DProtocol.D_CLEAR_BP, new DProtocol.Payload().writeInt(location.getFile().getId()).writeInt(
				location.getLine()));
		return location;
	}

	public synchronized Location[] getBreakpointList() {
		return breakpoints.toArray(new Location[breakpoints.size()]);
	}

	public Value getValue(long valueId) throws NotSuspendedException, NotConnectedException {
		return suspendedSnapshot().values.get(valueId);
	}

	public Value callFunction(Value thisObject, String functionName, Value[] args) throws PlayerDebugException {
		suspendedSnapshot();
		int request = newRequest();
		// The args array is never written into the request, so the player is asked to call the
		// function with no arguments, unlike the Flex SDK session, which passes the given
		// arguments to the player.
		send(DProtocol.D_CALL, new DProtocol.Payload().writeInt(request).writeLong(((DValue) thisObject).snapshotId())
				.writeString(functionName));
		DProtocol.Message answer = awaitAnswer(request);
		try {
			if (!answer.readBoolean()) {
				throw new PlayerDebugException(answer.readString());
			}
			return new DValue(answer.readLong(), answer.readInt(), answer.readString(), answer.readString(),
					answer.readString(), answer.readInt());
		} catch (IOException e) {
			throw new NoResponseException(e.getMessage());
		}
	}

	/**
	 * Assigns a value to a variable of the current snapshot; the player answers and then reports
	 * the suspension again with the new values.
	 */
	FaultEvent setValue(DVariable variable, int type, String value) throws NotSuspendedException,
			NoResponseException, NotConnectedException {
		suspendedSnapshot();
		int request = newRequest();
		send(DProtocol.D_SET_VALUE, new DProtocol.Payload().writeInt(request).writeLong(variable.ownerId).writeInt(
				variable.frameDepth).writeString(variable.getName()).writeInt(type).writeString(value));
		DProtocol.Message answer = awaitAnswer(request);
		try {
			if (answer.readBoolean()) {
				return null;
			}
			return new FaultEvent("setValue", answer.readString(), "");
		} catch (IOException e) {
			throw new NoResponseException(e.getMessage());
		}
	}

	public synchronized int getEventCount() {
		return events.size();
	}

	public synchronized DebugEvent nextEvent() {
		return events.isEmpty() ? null : events.removeFirst();
	}

	/**
	 * Returns when an event is queued, the player suspended or resumed since the last call returned,
	 * or the player is gone.
	 */
	public synchronized void waitForEvent() throws NotConnectedException, InterruptedException {
		while (events.isEmpty() && connected && stateChanges == seenStateChanges) {
			wait();
		}
		seenStateChanges = stateChanges;
		if (!connected && events.isEmpty()) {
			throw new NotConnectedException();
		}
	}
}
