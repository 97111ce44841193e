/*
 * Adapts the Flex SDK debugger session to the notification channel. connectToPlayer either binds
 * the listen port or targets a listening player, then starts a daemon thread that runs runSession.
 * That thread drains player events, reports each new suspension once and waits for the next event.
 * Command calls from other threads (breakpoints, run control, createChildren, setVariableValue)
 * read the volatile session and share running, suspended, suspendCount, the breakpoint collections
 * and the XML cache under the debugger's lock. Structure ids hold paths (frame depth, variable
 * name, member index) that are resolved against the player again on every request.
 * setNotificationChannel must come before connectToPlayer, since the channel is used without a
 * null check.
 */
package com.mitator.fdt.internal.core.debugger.adapter.fdb;

import com.mitator.fdt.core.launch.debug.IDebugStatusHandler;
import com.mitator.fdt.core.launch.debug.IDebugger;
import com.mitator.fdt.core.launch.debug.IFDBSourceLocation;
import com.mitator.fdt.core.launch.debug.INotificationChannel;
import com.mitator.fdt.core.launch.debug.INotificationChannel.State;
import com.mitator.fdt.core.launch.debug.concrete.FDBAttributes;
import com.mitator.fdt.core.launch.debug.concrete.FDBVariableScope;
import com.mitator.fdt.internal.core.debugger.adapter.fdb.FdbIds.FrameId;
import com.mitator.fdt.internal.core.debugger.adapter.fdb.FdbIds.Singleton;
import com.mitator.fdt.internal.core.debugger.adapter.fdb.FdbIds.Slot;
import com.mitator.fdt.internal.core.debugger.adapter.fdb.FdbIds.ValueId;
import com.mitator.fdt.internal.core.debugger.adapter.fdb.FdbIds.VariableId;

import flash.tools.debugger.Bootstrap;
import flash.tools.debugger.Frame;
import flash.tools.debugger.Location;
import flash.tools.debugger.PlayerDebugException;
import flash.tools.debugger.Session;
import flash.tools.debugger.SessionManager;
import flash.tools.debugger.SourceFile;
import flash.tools.debugger.SuspendReason;
import flash.tools.debugger.SwfInfo;
import flash.tools.debugger.Value;
import flash.tools.debugger.Variable;
import flash.tools.debugger.VariableAttribute;
import flash.tools.debugger.VariableType;
import flash.tools.debugger.events.DebugEvent;
import flash.tools.debugger.events.FaultEvent;
import flash.tools.debugger.events.SwfLoadedEvent;
import flash.tools.debugger.events.SwfUnloadedEvent;
import flash.tools.debugger.events.TraceEvent;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.BindException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The debugger over the Flex SDK's debugger API (flash.tools.debugger): it waits for the debug
 * player (or connects to a listening one), sets the breakpoints in the source files the player's
 * SWFs name, and reports the player's events, state and structure through the notification
 * channel. A session thread follows the player; the commands come from the program's command
 * executor.
 */
public class FdbDebugger implements IDebugger {

	/**
	 * Ids compared by identity (==) in createChildren; one target and one thread are reported.
	 */
	static final Singleton TARGET = new Singleton("target");
	static final Singleton THREAD = new Singleton("thread");
	private static final String THREAD_NAME = "Main Thread";
	/**
	 * Empty children, sent where an element has none; null is sent instead where its children
	 * cannot be read.
	 */
	private static final Object[] NONE = new Object[0];

	private INotificationChannel channel;
	private IDebugStatusHandler statusHandler;
	private final SessionManager manager = Bootstrap.sessionManager();
	/**
	 * Written once by the session thread, only after bind succeeded; read without the lock by
	 * command calls. It stays null if no player was bound and stays set after the session ends.
	 */
	private volatile Session session;
	/**
	 * Set by disconnect and terminate; the session thread checks it to drop a player that connects
	 * afterwards and to keep quiet about a failed accept.
	 */
	private volatile boolean closed;
	/**
	 * Makes sessionEnded report DISCONNECTED rather than TERMINATED.
	 */
	private volatile boolean detached;
	/**
	 * Guarded by this; lets sessionEnded notify only once.
	 */
	private boolean ended;

	/** the breakpoints asked for, and the player's location of those that are set */
	private final List<IFDBSourceLocation> breakpoints = new ArrayList<IFDBSourceLocation>();
	/**
	 * Keyed by identity, so an entry is still found after setPendingBreakpoints changes the
	 * location's line number, whatever equality the location type defines.
	 */
	private final Map<IFDBSourceLocation, Location> setBreakpoints = new IdentityHashMap<IFDBSourceLocation, Location>();

	/** guarded by this: the player runs on an order of this debugger (resume, step) */
	private boolean running = true;
	/**
	 * True from a reported suspension until run accepts an order; it gates run control and
	 * structure reads.
	 */
	private boolean suspended;
	/**
	 * Counts reported suspensions (ScriptLoaded ones excluded) and goes with every thread state
	 * notification.
	 */
	private int suspendCount;
	/** parsed XML values of the current suspension */
	private final Map<ValueId, Element> xmlRoots = new HashMap<ValueId, Element>();

	public void setNotificationChannel(INotificationChannel channel) {
		this.channel = channel;
	}

	/**
	 * In listen mode the port is bound here, before the thread starts; a port of zero or less
	 * means the default port. In client mode the port goes unchanged to connect.
	 */
	public void connectToPlayer(IDebugStatusHandler handler, IFDBSourceLocation[] locations, final int port,
			final boolean asClient) {
		statusHandler = handler;
		// Locked because the session thread iterates the list in setPendingBreakpoints.
		synchronized (this) {
			breakpoints.addAll(Arrays.asList(locations));
		}
		if (!asClient) {
			try {
				manager.setPreference(SessionManager.PREF_LISTEN_PORT, port > 0 ? port : SessionManager.DEFAULT_PORT);
				startListening();
			} catch (IOException e) {
				statusHandler.handleErrorStatus("Could not listen for the Flash Player on port " + port, e);
				channel.notifyMessage("Could not listen for the Flash Player on port " + port + ": " + e.getMessage());
				// Listening is still reported before sessionEnded closes the channel, so the
				// channel sees listening and then close on this path too.
				channel.notifyListening();
				sessionEnded();
				return;
			}
		}
		channel.notifyListening();
		// Daemon, because accept or connect may block for as long as no player arrives.
		Thread thread = new Thread("FDB Session") {
			@Override
			public void run() {
				runSession(port, asClient);
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Blocks until a player connects, then binds it, publishes the session and loops until the
	 * player is gone; each exit path ends in sessionEnded.
	 */
	private void runSession(int port, boolean asClient) {
		Session s;
		try {
			s = asClient ? manager.connect(port, null) : manager.accept(null);
		} catch (IOException e) {
			// disconnect and terminate stop listening while no session exists, so an accept
			// failure after closed is set gets no message.
			if (!closed) {
				channel.notifyMessage("No Flash Player connected to the debugger: " + e.getMessage());
			}
			stopListening();
			sessionEnded();
			return;
		}
		// One player per debugger: listening stops as soon as one has connected.
		stopListening();
		// closed was set while accept returned; the player is let go and, since session is still
		// null, sessionEnded only closes the channel.
		if (closed) {
			s.unbind();
			sessionEnded();
			return;
		}
		try {
			s.bind();
		} catch (PlayerDebugException e) {
			statusHandler.handleErrorStatus("The Flash Player is not supported", e);
			s.terminate();
			sessionEnded();
			return;
		}
		session = s;
		channel.notifyDebugTarget(TARGET, s.getURI());
		channel.notifyState(TARGET, State.CONNECTED, 0);
		channel.notifyThread(THREAD, THREAD_NAME);
		channel.notifyState(THREAD, State.STARTED, 0);
		channel.notifyMessage("Connected to Flash Player " + s.playerVersion() + ".");
		try {
			// Events come first, so traces, loaded SWFs and their breakpoints are handled before a
			// suspension is reported; a failed wait is ignored because the isConnected check on
			// the next pass ends the loop.
			while (true) {
				handleEvents(s);
				if (!s.isConnected()) {
					break;
				}
				handleState(s);
				try {
					s.waitForEvent();
				} catch (PlayerDebugException e) {
					// the player is gone; the loop ends
				}
			}
		} catch (InterruptedException e) {
			s.terminate();
		} catch (RuntimeException e) {
			statusHandler.handleErrorStatus("The debug session failed", e);
			s.terminate();
		}
		// Events queued before the disconnect are still reported before the channel closes.
		handleEvents(s);
		sessionEnded();
	}

	/**
	 * Events of other types are dropped; each loaded SWF may bring the source files of pending
	 * breakpoints.
	 */
	private void handleEvents(Session s) {
		DebugEvent event;
		while ((event = s.nextEvent()) != null) {
			if (event instanceof TraceEvent) {
				channel.notifyTrace(event.information);
			} else if (event instanceof SwfLoadedEvent) {
				channel.notifyLoaded(((SwfLoadedEvent) event).path);
				setPendingBreakpoints(s);
			} else if (event instanceof SwfUnloadedEvent) {
				channel.notifyUnloaded(((SwfUnloadedEvent) event).path);
			} else if (event instanceof FaultEvent) {
				FaultEvent fault = (FaultEvent) event;
				channel.notifyHitException(THREAD, fault.name(), fault.information, fault.stackTrace());
			}
		}
	}

	/**
	 * Takes a suspension of the player that this debugger has not reported yet.
	 */
	private void handleState(Session s) {
		int reason;
		synchronized (this) {
			try {
				if (!running || !s.isSuspended()) {
					return;
				}
				reason = s.suspendReason();
			} catch (PlayerDebugException e) {
				return;
			}
			running = false;
			if (reason == SuspendReason.ScriptLoaded) {
				// the SWF is loaded and its breakpoints are set: let it run
				running = true;
			} else {
				suspended = true;
				suspendCount++;
				// Parsed XML belongs to the previous suspension; values may have changed.
				xmlRoots.clear();
			}
		}
		// The player and channel calls happen after the lock is released.
		if (reason == SuspendReason.ScriptLoaded) {
			setPendingBreakpoints(s);
			try {
				s.resume();
			} catch (PlayerDebugException e) {
				statusHandler.handleErrorStatus("Could not start the SWF", e);
			}
			return;
		}
		switch (reason) {
		case SuspendReason.Breakpoint:
			// The hit breakpoints are reported before the BREAKPOINT state.
			channel.notifyHitBreakpoints(THREAD, hitBreakpoints(s));
			channel.notifyState(THREAD, State.BREAKPOINT, suspendCount);
			break;
		case SuspendReason.Step:
			channel.notifyState(THREAD, State.STEP_END, suspendCount);
			break;
		case SuspendReason.Fault:
			channel.notifyState(THREAD, State.EXCEPTION, suspendCount);
			break;
		default:
			channel.notifyState(THREAD, State.SUSPENDED, suspendCount);
			break;
		}
	}

	/**
	 * Compares the top frame's location with the player's location of each set breakpoint; several
	 * requests moved to one line are all hit. A failed frame read gives an empty array.
	 */
	private synchronized IFDBSourceLocation[] hitBreakpoints(Session s) {
		List<IFDBSourceLocation> hit = new ArrayList<IFDBSourceLocation>();
		try {
			Frame[] frames = s.getFrames();
			if (frames.length > 0) {
				Location top = frames[0].getLocation();
				for (Map.Entry<IFDBSourceLocation, Location> e : setBreakpoints.entrySet()) {
					if (e.getValue().equals(top)) {
						hit.add(e.getKey());
					}
				}
			}
		} catch (PlayerDebugException e) {
			// no frames, no breakpoints
		}
		return hit.toArray(new IFDBSourceLocation[hit.size()]);
	}

	/**
	 * A detached session reports only the target as DISCONNECTED; a session that never got bound
	 * reports no state and just closes the channel.
	 */
	private synchronized void sessionEnded() {
		if (ended) {
			return;
		}
		ended = true;
		suspended = false;
		if (detached) {
			channel.notifyState(TARGET, State.DISCONNECTED, suspendCount);
		} else if (session != null) {
			channel.notifyState(THREAD, State.TERMINATED, suspendCount);
			channel.notifyState(TARGET, State.TERMINATED, suspendCount);
		}
		channel.notifyCloseChannel();
	}

	/**
	 * A session that is being ended may still hold the port for a moment, so binding is tried
	 * again for up to three seconds.
	 */
	private void startListening() throws IOException {
		// Attempts 0 to 20 with 150 ms sleeps between them: 20 × 150 ms = 3 s before the
		// BindException is passed on; an interrupt passes it on at once.
		for (int attempt = 0;; attempt++) {
			try {
				manager.startListening();
				return;
			} catch (BindException e) {
				if (attempt >= 20) {
					throw e;
				}
				try {
					Thread.sleep(150);
				} catch (InterruptedException ie) {
					throw e;
				}
			}
		}
	}

	/**
	 * May be reached more than once; an IOException is ignored.
	 */
	private void stopListening() {
		try {
			manager.stopListening();
		} catch (IOException e) {
			// not listening any more
		}
	}

	/* ---------------- breakpoints ---------------- */

	/**
	 * Sets the breakpoints whose file a loaded SWF has. A breakpoint the player moves to the next
	 * line with code is reported as moved; one in a file without code from there on is unsupported.
	 */
	private synchronized void setPendingBreakpoints(Session s) {
		// A copy, because unsupported entries are removed from the list while it is walked.
		for (IFDBSourceLocation loc : new ArrayList<IFDBSourceLocation>(breakpoints)) {
			if (setBreakpoints.containsKey(loc)) {
				continue;
			}
			SourceFile file = findSource(s, loc);
			if (file == null) {
				continue;
			}
			try {
				Location location = s.setBreakpoint(file.getId(), loc.getLineNumber());
				if (location == null) {
					// Removed so it is not tried again on later loads.
					breakpoints.remove(loc);
					channel.notifyUnsupportedBreakpoint(loc);
					continue;
				}
				setBreakpoints.put(loc, location);
				if (location.getLine() != loc.getLineNumber()) {
					loc.setLineNumber(location.getLine());
					channel.notifyMovedBreakpoint(loc);
				}
				channel.notifySupportedBreakpoint(loc);
			} catch (PlayerDebugException e) {
				statusHandler.handleErrorStatus("Could not set the breakpoint at " + loc.getSourceName() + ":"
						+ loc.getLineNumber(), e);
			}
		}
	}

	/**
	 * The source file of a SWF that is the breakpoint's file: the same path, else the same type.
	 */
	private SourceFile findSource(Session s, IFDBSourceLocation loc) {
		String path = normalize(loc.getAbsoluteSourcePath());
		SourceFile byType = null;
		try {
			for (SwfInfo swf : s.getSwfs()) {
				if (swf.isUnloaded()) {
					continue;
				}
				for (SourceFile file : swf.getSourceList(s)) {
					if (path != null && path.equals(normalize(file.getFullPath()))) {
						return file;
					}
					if (byType == null && loc.getFullTypeName() != null
							&& loc.getFullTypeName().equals(typeName(file))) {
						byType = file;
					}
				}
			}
		} catch (PlayerDebugException e) {
			return null;
		}
		return byType;
	}

	/**
	 * Absolute paths; with '\\' as separator (Windows) they are lowercased, so "C:\\Src\\A.as" and
	 * "c:\\src\\a.as" match.
	 */
	private static String normalize(String path) {
		if (path == null) {
			return null;
		}
		String p = new File(path).getAbsolutePath();
		return File.separatorChar == '\\' ? p.toLowerCase() : p;
	}

	/**
	 * "com/example" and "Main.as" give "com.example.Main".
	 */
	private static String typeName(SourceFile file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		if (dot > 0) {
			name = name.substring(0, dot);
		}
		String pkg = file.getPackageName() == null ? "" : file.getPackageName().replace('/', '.').replace('\\', '.');
		return pkg.length() == 0 ? name : pkg + "." + name;
	}

	/**
	 * Equal requests are not added twice. While a player is connected the breakpoint is tried at
	 * once; otherwise it waits for the next SWF load.
	 */
	public void addBreakpoint(IFDBSourceLocation loc) {
		synchronized (this) {
			if (!breakpoints.contains(loc)) {
				breakpoints.add(loc);
			}
		}
		Session s = session;
		if (s != null && s.isConnected()) {
			setPendingBreakpoints(s);
		}
	}

	/**
	 * Dropped from both collections under the lock; the player is told only if the breakpoint was
	 * set there and is still connected.
	 */
	public void removeBreakpoint(IFDBSourceLocation loc) {
		Location location;
		synchronized (this) {
			breakpoints.remove(loc);
			location = setBreakpoints.remove(loc);
		}
		Session s = session;
		if (location != null && s != null && s.isConnected()) {
			try {
				s.clearBreakpoint(location);
			} catch (PlayerDebugException e) {
				statusHandler.handleErrorStatus("Could not remove the breakpoint at " + location, e);
			}
		}
	}

	/* ---------------- run control ---------------- */

	public void disconnect() {
		closed = true;
		Session s = session;
		if (s == null) {
			stopListening();
			return;
		}
		detached = true;
		s.unbind();
	}

	/**
	 * The id is ignored: the whole player session ends, and the session thread then reports
	 * TERMINATED.
	 */
	public void terminate(Object id) {
		closed = true;
		Session s = session;
		if (s == null) {
			stopListening();
			return;
		}
		s.terminate();
	}

	/**
	 * The suspension is reported later by the session thread's handleState, not here.
	 */
	public void suspend(Object id) {
		Session s = session;
		if (s == null) {
			return;
		}
		try {
			s.suspend();
		} catch (PlayerDebugException e) {
			statusHandler.handleErrorStatus("Could not suspend the Flash Player", e);
		}
	}

	public void resume(Object id) {
		run(State.RESUMED);
	}

	public void stepInto(Object id) {
		run(State.STEP_INTO);
	}

	public void stepOver(Object id) {
		run(State.STEP_OVER);
	}

	public void stepReturn(Object id) {
		run(State.STEP_RETURN);
	}

	/**
	 * Reports the thread running before the player gets the order, so that its next suspension is
	 * reported after it.
	 */
	private void run(State state) {
		Session s = session;
		synchronized (this) {
			if (s == null || !suspended) {
				return;
			}
			suspended = false;
			running = true;
			xmlRoots.clear();
		}
		channel.notifyState(THREAD, state, suspendCount);
		try {
			switch (state) {
			case STEP_INTO:
				s.stepInto();
				break;
			case STEP_OVER:
				s.stepOver();
				break;
			case STEP_RETURN:
				s.stepOut();
				break;
			default:
				s.resume();
				break;
			}
		} catch (PlayerDebugException e) {
			statusHandler.handleErrorStatus("The Flash Player did not continue", e);
		}
	}

	/* ---------------- structure ---------------- */

	/**
	 * Reports the children of an element: the thread of the target, the frames of the thread, the
	 * variables of a frame, the value of a variable or the members of a value. An element whose
	 * children cannot be read keeps the children it has.
	 */
	public void createChildren(Object id, int suspendCount) {
		try {
			Session s = session;
			if (id == TARGET) {
				if (s != null && s.isConnected()) {
					channel.notifyThread(THREAD, THREAD_NAME);
					channel.notifyChildren(TARGET, new Object[] { THREAD });
				} else {
					channel.notifyChildren(TARGET, NONE);
				}
			} else if (!isSuspended(s)) {
				channel.notifyChildren(id, id == THREAD ? NONE : null);
			} else if (id == THREAD) {
				notifyFrames(s);
			} else if (id instanceof FrameId) {
				notifyFrameVariables(s, (FrameId) id);
			} else if (id instanceof VariableId) {
				notifyValue(s, (VariableId) id);
			} else if (id instanceof ValueId) {
				notifyMembers(s, (ValueId) id);
			} else {
				channel.notifyChildren(id, null);
			}
		} catch (Exception e) {
			statusHandler.handleErrorStatus("Could not read from the Flash Player", e);
			channel.notifyChildren(id, null);
		}
	}

	/**
	 * Both this debugger's flag and the player must agree; a player error counts as running.
	 */
	private boolean isSuspended(Session s) {
		if (s == null) {
			return false;
		}
		synchronized (this) {
			if (!suspended) {
				return false;
			}
		}
		try {
			return s.isSuspended();
		} catch (PlayerDebugException e) {
			return false;
		}
	}

	/**
	 * Depth counts from the bottom of the stack: with 3 frames, frames[0] (the top) gets depth 2
	 * and the bottom frame 0, so a caller keeps its id when frames are pushed above it.
	 */
	private void notifyFrames(Session s) throws PlayerDebugException {
		Frame[] frames = s.getFrames();
		Object[] ids = new Object[frames.length];
		for (int i = 0; i < frames.length; i++) {
			Frame frame = frames[i];
			FrameId frameId = new FrameId(frames.length - 1 - i);
			Variable thisVariable = frame.getThis(s);
			// Only an object "this" passes its type name on; otherwise null is passed.
			String thisClass = thisVariable == null || thisVariable.getValue() == null
					|| thisVariable.getValue().getType() != VariableType.OBJECT ? null : thisVariable.getValue()
					.getTypeName();
			channel.notifyStackFrame(frameId, THREAD, CallSignatures.toFunctionPath(frame.getCallSignature(),
					thisClass), location(frame.getLocation()));
			channel.notifyStackFrameArgumentCount(frameId, frame.getArguments(s).length);
			ids[i] = frameId;
		}
		channel.notifyChildren(THREAD, ids);
	}

	/**
	 * Without a file the names are null, and the line is 0 when there is no location.
	 */
	private static IFDBSourceLocation location(Location location) {
		SourceFile file = location == null ? null : location.getFile();
		if (file == null) {
			return new FdbSourceLocation(null, null, null, location == null ? 0 : location.getLine());
		}
		return new FdbSourceLocation(file.getName(), typeName(file), file.getFullPath(), location.getLine());
	}

	/**
	 * Inverse of the depth numbering: depth 0 with 3 frames gives index 2. A depth beyond the
	 * current stack gives null.
	 */
	private Frame frame(Session s, FrameId id) throws PlayerDebugException {
		Frame[] frames = s.getFrames();
		int index = frames.length - 1 - id.depth;
		return index >= 0 && index < frames.length ? frames[index] : null;
	}

	/**
	 * The frame's children are "this", the arguments and the locals, in this order.
	 */
	private void notifyFrameVariables(Session s, FrameId id) throws PlayerDebugException {
		Frame frame = frame(s, id);
		if (frame == null) {
			channel.notifyChildren(id, null);
			return;
		}
		List<Object> ids = new ArrayList<Object>();
		VariableId thisId = new VariableId(id, Slot.THIS, "this", "", 0);
		channel.notifyVariable(thisId, "this", "", null, FDBVariableScope.THIS, new FDBAttributes(), false, false);
		ids.add(thisId);
		for (Variable v : frame.getArguments(s)) {
			ids.add(notifyVariable(s, new VariableId(id, Slot.ARGUMENT, v.getName(), v.getNamespace(), 0), v));
		}
		for (Variable v : frame.getLocals(s)) {
			ids.add(notifyVariable(s, new VariableId(id, Slot.LOCAL, v.getName(), v.getNamespace(), 0), v));
		}
		channel.notifyChildren(id, ids.toArray());
	}

	/**
	 * Translates the player's attribute bits. ARGUMENT comes from the slot or the player's flag,
	 * and INSTANCE marks non-static members. Modifiable means neither read-only nor const, and
	 * either no getter or a setter as well: a getter alone is not modifiable, a getter with a
	 * setter is. The namespace is shown only for namespace scope.
	 */
	private VariableId notifyVariable(Session s, VariableId id, Variable v) {
		int a = v.getAttributes();
		FDBAttributes attributes = new FDBAttributes();
		attributes.set((a & VariableAttribute.READ_ONLY) != 0, FDBAttributes.READONLY);
		attributes.set((a & VariableAttribute.IS_DYNAMIC) != 0, FDBAttributes.DYNAMIC);
		attributes.set((a & VariableAttribute.IS_STATIC) != 0, FDBAttributes.STATIC);
		attributes.set(id.slot == Slot.ARGUMENT || (a & VariableAttribute.IS_ARGUMENT) != 0, FDBAttributes.ARGUMENT);
		attributes.set(id.slot == Slot.MEMBER, FDBAttributes.MEMBER);
		attributes.set(id.slot == Slot.MEMBER && (a & VariableAttribute.IS_STATIC) == 0, FDBAttributes.INSTANCE);
		attributes.set((a & VariableAttribute.IS_CONST) != 0, FDBAttributes.CONST);
		attributes.set((a & VariableAttribute.HAS_GETTER) != 0, FDBAttributes.HAS_GETTER);
		attributes.set((a & VariableAttribute.HAS_SETTER) != 0, FDBAttributes.HAS_SETTER);
		attributes.set((a & VariableAttribute.DONT_ENUMERATE) != 0, FDBAttributes.DONT_ENUMARTE);
		boolean modifiable = (a & (VariableAttribute.READ_ONLY | VariableAttribute.IS_CONST)) == 0
				&& ((a & VariableAttribute.HAS_GETTER) == 0 || (a & VariableAttribute.HAS_SETTER) != 0);
		String namespace = (a & VariableAttribute.SCOPE_MASK) == VariableAttribute.NAMESPACE_SCOPE ? v.getNamespace()
				: "";
		channel.notifyVariable(id, v.getName(), namespace, null, scope(id.slot, a), attributes,
				v.hasValueChanged(s), modifiable);
		return id;
	}

	/**
	 * The slot decides for this, arguments and locals; members take their scope bits, and any
	 * scope not matched is public.
	 */
	private static FDBVariableScope scope(Slot slot, int attributes) {
		switch (slot) {
		case THIS:
			return FDBVariableScope.THIS;
		case ARGUMENT:
			return FDBVariableScope.ARGUMENT;
		case LOCAL:
			return FDBVariableScope.LOCAL;
		default:
			break;
		}
		int scope = attributes & VariableAttribute.SCOPE_MASK;
		if (scope == VariableAttribute.INTERNAL_SCOPE) {
			return FDBVariableScope.INTERNAL;
		}
		if (scope == VariableAttribute.PRIVATE_SCOPE) {
			return FDBVariableScope.PRIVATE;
		}
		if (scope == VariableAttribute.PROTECTED_SCOPE) {
			return FDBVariableScope.PROTECTED;
		}
		if (scope == VariableAttribute.NAMESPACE_SCOPE) {
			return FDBVariableScope.NAMESPACE;
		}
		return FDBVariableScope.PUBLIC;
	}

	/**
	 * The player's variable at the place the id names, or null.
	 */
	private Variable variable(Session s, VariableId id) throws PlayerDebugException {
		if (id.parent instanceof FrameId) {
			Frame frame = frame(s, (FrameId) id.parent);
			if (frame == null) {
				return null;
			}
			switch (id.slot) {
			case THIS:
				return frame.getThis(s);
			case ARGUMENT:
				return named(frame.getArguments(s), id);
			default:
				return named(frame.getLocals(s), id);
			}
		}
		Value owner = value(s, (ValueId) id.parent);
		return owner == null ? null : named(owner.getMembers(s), id);
	}

	/**
	 * Matches name and namespace, with a null namespace as ""; the first match wins.
	 */
	private static Variable named(Variable[] variables, VariableId id) {
		for (Variable v : variables) {
			if (v.getName().equals(id.name) && id.namespace.equals(v.getNamespace() == null ? "" : v.getNamespace())) {
				return v;
			}
		}
		return null;
	}

	private Value value(Session s, ValueId id) throws PlayerDebugException {
		Variable v = variable(s, id.variable);
		return v == null ? null : v.getValue();
	}

	/**
	 * XML nodes come from the parsed tree, not the player. A missing variable shows as "undefined"
	 * of type "void". Only numbers, strings and booleans are offered as editable.
	 */
	private void notifyValue(Session s, VariableId id) throws PlayerDebugException {
		if (id.slot == Slot.XML_NODE) {
			notifyXmlNodeValue(s, id);
			return;
		}
		Variable variable = variable(s, id);
		Value value = variable == null ? null : variable.getValue();
		ValueId valueId;
		if (value != null && isObject(value)) {
			valueId = new ValueId(id, true);
			String type = qualifiedType(value);
			channel.notifyObjectValue(valueId, objectString(s, valueId, value), type, type, value.getId(), false,
					variable.hasValueChanged(s));
		} else {
			valueId = new ValueId(id, false);
			String type = value == null ? "void" : qualifiedType(value);
			boolean modifiable = value != null
					&& (value.getType() == VariableType.NUMBER || value.getType() == VariableType.STRING || value
							.getType() == VariableType.BOOLEAN);
			channel.notifyPrimitiveValue(valueId, primitiveString(value), type, type, 0, modifiable);
		}
		channel.notifyChildren(id, new Object[] { valueId });
	}

	private static boolean isObject(Value value) {
		int type = value.getType();
		return type == VariableType.OBJECT || type == VariableType.FUNCTION || type == VariableType.MOVIECLIP;
	}

	/**
	 * "flash.display::Sprite" gives "flash.display.Sprite", "__AS3__.vec::Vector.&lt;int&gt;"
	 * gives "__AS3__.vec.Vector.&lt;int&gt;".
	 */
	private static String qualifiedType(Value value) {
		String type = value.getTypeName();
		return type == null ? "" : type.replace("::", ".");
	}

	/**
	 * Whole numbers below 1e15 print without a fraction: 3.0 gives "3", -0.0 gives "0", 2.5 gives
	 * "2.5", 1e15 gives "1.0E15". NaN fails the rint test and prints "NaN".
	 */
	private static String primitiveString(Value value) {
		if (value == null) {
			return "undefined";
		}
		switch (value.getType()) {
		case VariableType.STRING:
			return "\"" + value.getValueAsString() + "\"";
		case VariableType.NULL:
			return "null";
		case VariableType.UNDEFINED:
			return "undefined";
		case VariableType.NUMBER:
			Object number = value.getValueAsObject();
			if (number instanceof Double) {
				double d = (Double) number;
				if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 1e15) {
					return Long.toString((long) d);
				}
				return Double.toString(d);
			}
			return value.getValueAsString();
		default:
			return value.getValueAsString();
		}
	}

	/**
	 * XML shows its tag, other objects their class and object number, e.g. "Main (@12)".
	 */
	private String objectString(Session s, ValueId id, Value value) {
		if ("XML".equals(value.getTypeName())) {
			Element root = xmlRoot(s, id, value);
			if (root != null) {
				return tag(root);
			}
		}
		String type = CallSignatures.splitQualified(value.getTypeName())[1];
		return type + " (@" + value.getId() + ")";
	}

	/**
	 * The members of an object; arrays and vectors list their length (and "fixed") first, then
	 * their elements, then their other members; other objects list their members by name, static
	 * ones last. The members of XML are its attributes and child nodes.
	 */
	private void notifyMembers(Session s, ValueId id) throws PlayerDebugException {
		Element element = xmlElement(s, id);
		if (element != null) {
			notifyXmlChildren(id, element);
			return;
		}
		Value value = value(s, id);
		if (value == null) {
			channel.notifyChildren(id, null);
			return;
		}
		List<Variable> members = new ArrayList<Variable>(Arrays.asList(value.getMembers(s)));
		final String type = value.getTypeName();
		final boolean indexed = "Array".equals(type) || type.startsWith("__AS3__.vec::Vector.");
		Collections.sort(members, new Comparator<Variable>() {
			public int compare(Variable v1, Variable v2) {
				int r1 = rank(v1);
				int r2 = rank(v2);
				if (r1 != r2) {
					return r1 - r2;
				}
				if (r1 == 2) {
					return Integer.parseInt(v1.getName()) - Integer.parseInt(v2.getName());
				}
				return v1.getName().compareTo(v2.getName());
			}

			private int rank(Variable v) {
				if (v.isAttributeSet(VariableAttribute.IS_STATIC)) {
					return 4;
				}
				if (indexed) {
					if ("length".equals(v.getName())) {
						return 0;
					}
					if ("fixed".equals(v.getName())) {
						return 1;
					}
					if (v.getName().matches("\\d{1,9}")) {
						return 2;
					}
				}
				return 3;
			}
		});
		Object[] ids = new Object[members.size()];
		for (int i = 0; i < ids.length; i++) {
			Variable v = members.get(i);
			ids[i] = notifyVariable(s, new VariableId(id, Slot.MEMBER, v.getName(), v.getNamespace(), 0), v);
		}
		channel.notifyChildren(id, ids);
	}

	/* ---------------- XML ---------------- */

	/**
	 * The element an XML value stands for: the parsed root of an XML object of the player, or an
	 * element below it.
	 */
	private Element xmlElement(Session s, ValueId id) throws PlayerDebugException {
		if (id.variable.slot == Slot.XML_NODE) {
			Node node = xmlNode(s, id.variable);
			return node instanceof Element ? (Element) node : null;
		}
		Value value = value(s, id);
		if (value != null && "XML".equals(value.getTypeName())) {
			return xmlRoot(s, id, value);
		}
		return null;
	}

	/**
	 * Cached per ValueId until the next suspension, resume or assignment; a failed parse is cached
	 * as null and not tried again until then. The lock is not held while the player converts the
	 * value with toXMLString, and parsing rejects DOCTYPE declarations and does not expand entity
	 * references.
	 */
	private Element xmlRoot(Session s, ValueId id, Value value) {
		synchronized (this) {
			if (xmlRoots.containsKey(id)) {
				return xmlRoots.get(id);
			}
		}
		Element root = null;
		try {
			Value text = s.callFunction(value, "toXMLString", new Value[0]);
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(false);
			factory.setCoalescing(false);
			factory.setExpandEntityReferences(false);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			root = builder.parse(new InputSource(new StringReader(text.getValueAsString()))).getDocumentElement();
		} catch (Exception e) {
			statusHandler.handleInfoStatus("Could not read an XML value", e);
		}
		synchronized (this) {
			xmlRoots.put(id, root);
		}
		return root;
	}

	/**
	 * The attributes and the child nodes (elements, text, CDATA) of an element, in this order.
	 */
	private static List<Node> xmlChildren(Element element) {
		List<Node> nodes = new ArrayList<Node>();
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			nodes.add(attributes.item(i));
		}
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			short type = child.getNodeType();
			if (type == Node.ELEMENT_NODE || type == Node.CDATA_SECTION_NODE
					|| (type == Node.TEXT_NODE && child.getNodeValue().trim().length() > 0)) {
				nodes.add(child);
			}
		}
		return nodes;
	}

	/**
	 * Uses the cached tree; an index past the current children gives null.
	 */
	private Node xmlNode(Session s, VariableId id) throws PlayerDebugException {
		Element parent = xmlElement(s, (ValueId) id.parent);
		if (parent == null) {
			return null;
		}
		List<Node> nodes = xmlChildren(parent);
		return id.index < nodes.size() ? nodes.get(id.index) : null;
	}

	/**
	 * Each id carries its position, since siblings such as several "item" elements share a name.
	 */
	private void notifyXmlChildren(ValueId id, Element element) {
		List<Node> nodes = xmlChildren(element);
		Object[] ids = new Object[nodes.size()];
		for (int i = 0; i < ids.length; i++) {
			Node node = nodes.get(i);
			VariableId variableId = new VariableId(id, Slot.XML_NODE, nodeName(node), "", i);
			channel.notifyVariable(variableId, nodeName(node), "", null, nodeScope(node), new FDBAttributes(), false,
					false);
			ids[i] = variableId;
		}
		channel.notifyChildren(id, ids);
	}

	/**
	 * Elements show as expandable XML; other nodes as quoted text, empty when the node is gone.
	 */
	private void notifyXmlNodeValue(Session s, VariableId id) throws PlayerDebugException {
		Node node = xmlNode(s, id);
		ValueId valueId;
		if (node instanceof Element) {
			valueId = new ValueId(id, true);
			channel.notifyObjectValue(valueId, tag((Element) node), "XML", "XML", 0, false, false);
		} else {
			valueId = new ValueId(id, false);
			String text = node == null ? "" : node.getNodeValue();
			channel.notifyPrimitiveValue(valueId, "\"" + text + "\"", "String", "String", 0, false);
		}
		channel.notifyChildren(id, new Object[] { valueId });
	}

	/**
	 * Attributes and elements use their own names.
	 */
	private static String nodeName(Node node) {
		switch (node.getNodeType()) {
		case Node.TEXT_NODE:
			return "#text";
		case Node.CDATA_SECTION_NODE:
			return "#cdata";
		default:
			return node.getNodeName();
		}
	}

	private static FDBVariableScope nodeScope(Node node) {
		switch (node.getNodeType()) {
		case Node.ATTRIBUTE_NODE:
			return FDBVariableScope.ATTRIBUTE;
		case Node.TEXT_NODE:
			return FDBVariableScope.TEXT;
		case Node.CDATA_SECTION_NODE:
			return FDBVariableScope.CDATA;
		default:
			return FDBVariableScope.ELEMENT;
		}
	}

	/**
	 * "&lt;item&gt;", or "&lt;item/&gt;" for an element without attributes and children.
	 */
	private static String tag(Element element) {
		boolean empty = element.getAttributes().getLength() == 0 && xmlChildren(element).isEmpty();
		return "<" + element.getTagName() + (empty ? "/>" : ">");
	}

	/* ---------------- values ---------------- */

	/**
	 * Assigns the expression to a variable: quoted text is a String, true and false are Booleans,
	 * numbers are Numbers; other text takes the type of the current value. The new value is
	 * reported at once.
	 */
	public void setVariableValue(Object id, String expression) {
		Session s = session;
		if (!(id instanceof VariableId) || !isSuspended(s)) {
			return;
		}
		VariableId variableId = (VariableId) id;
		try {
			Variable variable = variable(s, variableId);
			if (variable == null) {
				return;
			}
			String text = expression.trim();
			int type;
			// The length check keeps a lone quote character from counting as quoted text.
			if (text.length() >= 2 && (text.startsWith("\"") && text.endsWith("\"") || text.startsWith("'")
					&& text.endsWith("'"))) {
				type = VariableType.STRING;
				text = text.substring(1, text.length() - 1);
			} else if ("true".equals(text) || "false".equals(text)) {
				type = VariableType.BOOLEAN;
			} else if (isNumber(text)) {
				type = VariableType.NUMBER;
			} else if (variable.getValue() != null && variable.getValue().getType() == VariableType.STRING) {
				type = VariableType.STRING;
			} else {
				channel.notifyMessage("Cannot assign " + expression + " to " + variable.getName() + ".");
				return;
			}
			FaultEvent fault = variable.setValue(s, type, text);
			if (fault != null) {
				channel.notifyMessage("Could not assign " + expression + " to " + variable.getName() + ": "
						+ fault.information);
				return;
			}
			// Cached XML may show the old value.
			synchronized (this) {
				xmlRoots.clear();
			}
			// Read again so the channel gets the player's new value and attributes.
			Variable changed = variable(s, variableId);
			if (changed != null) {
				notifyVariable(s, variableId, changed);
				notifyValue(s, variableId);
			}
		} catch (PlayerDebugException e) {
			statusHandler.handleErrorStatus("Could not assign " + expression, e);
		}
	}

	/**
	 * parseDouble also accepts forms such as "1e3", "NaN" and "Infinity"; plain hexadecimal such
	 * as "0x1F" fails it and is matched by the pattern.
	 */
	private static boolean isNumber(String text) {
		try {
			Double.parseDouble(text);
			return true;
		} catch (NumberFormatException e) {
			return text.matches("0x[0-9a-fA-F]+");
		}
	}
}
