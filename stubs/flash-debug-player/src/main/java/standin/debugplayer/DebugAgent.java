// Part of the stand-in for the Flash debug player (a device, not served anywhere): the player's side of the
// connection to a debugger, in the protocol of the stand-in debugger API (flash.tools.debugger.concrete.DProtocol).
package standin.debugplayer;

import flash.tools.debugger.SuspendReason;
import flash.tools.debugger.VariableAttribute;
import flash.tools.debugger.VariableType;
import flash.tools.debugger.concrete.DProtocol;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The debug player's side of a debug session: it greets the debugger, reports the SWF with its
 * source files, stops before the first script until the debugger lets it run, then stops at
 * breakpoints and after steps, reporting the call stack and the values reachable from it. Trace
 * output and uncaught errors go to the debugger.
 */
class DebugAgent implements Interpreter.Listener {

	private static final int STEP_NONE = 0;
	private static final int STEP_INTO = 1;
	private static final int STEP_OVER = 2;
	private static final int STEP_OUT = 3;
	private static final long PRIMITIVE_IDS = 1L << 40;
	private static final int VALUE_LIMIT = 5000;

	private final Socket socket;
	private final DataInputStream in;
	private final DataOutputStream out;
	private final Map<Integer, TreeSet<Integer>> codeLines;

	private final Set<String> breakpoints = new HashSet<String>();
	private Interpreter interpreter;
	private boolean suspended;
	private int reason;
	private boolean pendingSuspend;
	private int stepMode = STEP_NONE;
	private int stepDepth;
	private volatile boolean terminated;
	private volatile boolean detached;
	private boolean scriptRunning;
	/** objects of the current snapshot, by id */
	private final Map<Long, Obj> snapshotObjects = new HashMap<Long, Obj>();

	/**
	 * @param codeLines
	 *            per source file id, the lines that hold statements
	 */
	DebugAgent(Socket socket, Map<Integer, TreeSet<Integer>> codeLines) throws IOException {
		this.socket = socket;
		this.codeLines = codeLines;
		in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
		out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
	}

	boolean isTerminated() {
		return terminated;
	}

	boolean isDetached() {
		return detached;
	}

	/**
	 * Greets the debugger, reports the SWF and waits until the debugger lets it run.
	 */
	void start(String playerVersion, String uri, String path, int size, List<SwfDebugInfo.SourceFile> sources)
			throws IOException {
		send(DProtocol.P_HELLO, new DProtocol.Payload().writeInt(DProtocol.VERSION).writeString(playerVersion)
				.writeString(uri));
		DProtocol.Payload swf = new DProtocol.Payload().writeInt(0).writeString(path).writeString(uri).writeInt(size)
				.writeInt(sources.size());
		for (SwfDebugInfo.SourceFile f : sources) {
			TreeSet<Integer> lines = codeLines.get(f.id);
			swf.writeInt(f.id).writeString(f.fullPath()).writeString(f.packagePath).writeString(f.name).writeInt(
					lines == null || lines.isEmpty() ? 0 : lines.last());
		}
		send(DProtocol.P_SWF_LOADED, swf);
		Thread reader = new Thread("Debug player connection") {
			@Override
			public void run() {
				readCommands();
			}
		};
		reader.setDaemon(true);
		synchronized (this) {
			suspended = true;
			reason = SuspendReason.ScriptLoaded;
		}
		sendSnapshot();
		reader.start();
		waitWhileSuspended();
	}

	synchronized void scriptStarts(Interpreter interpreter) {
		this.interpreter = interpreter;
		scriptRunning = true;
	}

	synchronized void scriptEnded() {
		scriptRunning = false;
	}

	/**
	 * Keeps the player open after its script ran, until the debugger terminates it or leaves.
	 */
	void idle(long maxMillis) {
		long end = System.currentTimeMillis() + maxMillis;
		synchronized (this) {
			while (!terminated && !detached && System.currentTimeMillis() < end) {
				try {
					wait(Math.max(1, Math.min(1000, end - System.currentTimeMillis())));
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	/** The player ends: tell the debugger and close. */
	void exit() {
		if (!detached) {
			try {
				send(DProtocol.P_EXIT, null);
			} catch (IOException e) {
				// the debugger is gone
			}
		}
		try {
			socket.close();
		} catch (IOException e) {
			// closed
		}
	}

	private void send(int type, DProtocol.Payload payload) throws IOException {
		DProtocol.send(out, type, payload);
	}

	/* ---------------- commands of the debugger ---------------- */

	private void readCommands() {
		try {
			while (!terminated && !detached) {
				DProtocol.Message m = DProtocol.receive(in);
				handle(m);
			}
		} catch (IOException e) {
			synchronized (this) {
				if (!terminated) {
					detached = true;
				}
				suspended = false;
				notifyAll();
			}
		}
	}

	private void handle(DProtocol.Message m) throws IOException {
		switch (m.type) {
		case DProtocol.D_SET_BP: {
			int request = m.readInt();
			int fileId = m.readInt();
			int line = m.readInt();
			int actual = -1;
			TreeSet<Integer> lines = codeLines.get(fileId);
			if (lines != null) {
				Integer l = lines.ceiling(line);
				actual = l == null ? -1 : l;
			}
			synchronized (this) {
				if (actual > 0) {
					breakpoints.add(fileId + ":" + actual);
				}
			}
			send(DProtocol.P_BP_RESULT, new DProtocol.Payload().writeInt(request).writeInt(actual));
			break;
		}
		case DProtocol.D_CLEAR_BP: {
			int fileId = m.readInt();
			int line = m.readInt();
			synchronized (this) {
				breakpoints.remove(fileId + ":" + line);
			}
			break;
		}
		case DProtocol.D_CONTINUE:
			run(STEP_NONE);
			break;
		case DProtocol.D_STEP_INTO:
			run(STEP_INTO);
			break;
		case DProtocol.D_STEP_OVER:
			run(STEP_OVER);
			break;
		case DProtocol.D_STEP_OUT:
			run(STEP_OUT);
			break;
		case DProtocol.D_SUSPEND: {
			boolean idleStop;
			synchronized (this) {
				if (suspended) {
					break;
				}
				idleStop = !scriptRunning;
				if (idleStop) {
					suspended = true;
					reason = SuspendReason.StopRequest;
				} else {
					pendingSuspend = true;
				}
			}
			if (idleStop) {
				sendSnapshot();
			}
			break;
		}
		case DProtocol.D_CALL:
			call(m.readInt(), m.readLong(), m.readString());
			break;
		case DProtocol.D_SET_VALUE:
			setValue(m.readInt(), m.readLong(), m.readInt(), m.readString(), m.readInt(), m.readString());
			break;
		case DProtocol.D_TERMINATE:
			synchronized (this) {
				terminated = true;
				suspended = false;
				notifyAll();
			}
			break;
		case DProtocol.D_DETACH:
			synchronized (this) {
				detached = true;
				breakpoints.clear();
				suspended = false;
				notifyAll();
			}
			break;
		default:
			break;
		}
	}

	private void run(int mode) throws IOException {
		synchronized (this) {
			if (!suspended) {
				return;
			}
			stepMode = mode;
			stepDepth = interpreter == null ? 0 : interpreter.frames().size();
			suspended = false;
		}
		send(DProtocol.P_RESUMED, null);
		synchronized (this) {
			notifyAll();
		}
	}

	private void call(int request, long thisId, String function) throws IOException {
		Obj o;
		synchronized (this) {
			o = suspended ? snapshotObjects.get(thisId) : null;
		}
		DProtocol.Payload answer = new DProtocol.Payload().writeInt(request);
		// Only toString and toXMLString are answered, and only from the text the snapshot object
		// already holds; any other function, or an id outside the current snapshot, gets Error
		// #1006, whereas the real debug player runs the called function inside the player.
		if (o == null || !(function.equals("toXMLString") || function.equals("toString"))) {
			answer.writeBoolean(false).writeString("Error #1006: " + function + " is not a function.");
		} else {
			answer.writeBoolean(true).writeLong(PRIMITIVE_IDS).writeInt(VariableType.STRING).writeString("String")
					.writeString("String").writeString(o.text()).writeInt(0);
		}
		send(DProtocol.P_CALL_RESULT, answer);
	}

	/**
	 * Assigns a value to a member of an object (ownerId &gt;= 0) or to an argument or local of the
	 * frame at the given depth, then reports the suspension again and answers.
	 */
	private void setValue(int request, long ownerId, int frameDepth, String name, int type, String text)
			throws IOException {
		String error = null;
		Val value;
		switch (type) {
		case VariableType.NUMBER:
			value = Val.number(Val.string(text).toNumber());
			break;
		case VariableType.BOOLEAN:
			value = Val.bool("true".equals(text));
			break;
		case VariableType.STRING:
			value = Val.string(text);
			break;
		case VariableType.NULL:
			value = Val.NULL;
			break;
		default:
			value = null;
			error = "Cannot assign a value of this type";
		}
		synchronized (this) {
			if (!suspended) {
				error = "The player is not suspended";
			} else if (value != null) {
				if (ownerId >= 0) {
					Obj o = snapshotObjects.get(ownerId);
					if (o == null) {
						error = "Unknown object";
					} else if (o.elements != null && name.matches("\\d+") && Integer.parseInt(name) < o.elements.size()) {
						o.elements.set(Integer.parseInt(name), value);
					} else if (o.members.containsKey(name)) {
						o.members.get(name).value = value;
					} else {
						error = "No member " + name;
					}
				} else {
					List<Interpreter.Frame> frames = interpreter.frames();
					int index = frames.size() - 1 - frameDepth;
					if (index < 0 || index >= frames.size()) {
						error = "No such frame";
					} else {
						Interpreter.Frame f = frames.get(index);
						if (f.locals.containsKey(name)) {
							f.locals.put(name, value);
						} else if (f.arguments.containsKey(name)) {
							f.arguments.put(name, value);
						} else {
							error = "No variable " + name;
						}
					}
				}
			}
		}
		if (error == null) {
			sendSnapshot();
		}
		DProtocol.Payload answer = new DProtocol.Payload().writeInt(request).writeBoolean(error == null);
		if (error != null) {
			answer.writeString(error);
		}
		send(DProtocol.P_SET_RESULT, answer);
	}

	/* ---------------- the running script ---------------- */

	public void statement(Interpreter interpreter) {
		if (terminated) {
			throw new Interpreter.Stop();
		}
		if (detached) {
			return;
		}
		Interpreter.Frame top = interpreter.top();
		int depth = interpreter.frames().size();
		synchronized (this) {
			int r = -1;
			if (pendingSuspend) {
				r = SuspendReason.StopRequest;
			} else if (stepMode == STEP_INTO || stepMode == STEP_OVER && depth <= stepDepth || stepMode == STEP_OUT
					&& depth < stepDepth) {
				r = SuspendReason.Step;
			} else if (breakpoints.contains(top.fileId() + ":" + top.line)) {
				r = SuspendReason.Breakpoint;
			}
			if (r < 0) {
				return;
			}
			pendingSuspend = false;
			stepMode = STEP_NONE;
			suspended = true;
			reason = r;
		}
		try {
			sendSnapshot();
		} catch (IOException e) {
			synchronized (this) {
				detached = true;
				suspended = false;
			}
			return;
		}
		waitWhileSuspended();
		if (terminated) {
			throw new Interpreter.Stop();
		}
	}

	private void waitWhileSuspended() {
		synchronized (this) {
			while (suspended && !terminated && !detached) {
				try {
					wait();
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	public void trace(String text) {
		if (!detached) {
			try {
				send(DProtocol.P_TRACE, new DProtocol.Payload().writeString(text));
			} catch (IOException e) {
				detached = true;
			}
		}
	}

	public void created(Obj object, Interpreter interpreter) {
	}

	public void entered(Interpreter.Frame frame) {
	}

	public void left(Interpreter.Frame frame) {
	}

	/**
	 * An uncaught error: the debugger hears of it and the player stops where it was thrown.
	 */
	public void fault(String name, String message, String stackTrace) {
		if (detached || terminated) {
			return;
		}
		try {
			send(DProtocol.P_FAULT, new DProtocol.Payload().writeString("exception").writeString(message).writeString(
					stackTrace));
			synchronized (this) {
				pendingSuspend = false;
				stepMode = STEP_NONE;
				suspended = true;
				reason = SuspendReason.Fault;
			}
			sendSnapshot();
		} catch (IOException e) {
			detached = true;
			return;
		}
		waitWhileSuspended();
		if (terminated) {
			throw new Interpreter.Stop();
		}
	}

	/* ---------------- snapshots ---------------- */

	/**
	 * Reports the current suspension: the frames of the running script (none while it does not
	 * run) and every value reachable from them.
	 */
	private void sendSnapshot() throws IOException {
		DProtocol.Payload p = new DProtocol.Payload();
		synchronized (this) {
			snapshotObjects.clear();
			p.writeInt(reason);
			List<Interpreter.Frame> frames = interpreter == null || !scriptRunning ? new ArrayList<Interpreter.Frame>()
					: interpreter.frames();
			Values values = new Values();
			p.writeInt(frames.size());
			for (Interpreter.Frame f : frames) {
				p.writeInt(f.fileId()).writeInt(f.line).writeString(f.signature());
				p.writeLong(f.thisObject == null ? -1 : values.id(Val.object(f.thisObject)));
				writeVariables(p, f.arguments, VariableAttribute.IS_ARGUMENT, values);
				writeVariables(p, f.locals, VariableAttribute.IS_LOCAL, values);
			}
			values.write(p);
			snapshotObjects.putAll(values.objects);
		}
		send(DProtocol.P_SUSPENDED, p);
	}

	private static void writeVariables(DProtocol.Payload p, Map<String, Val> vars, int attributes, Values values) {
		p.writeInt(vars.size());
		for (Map.Entry<String, Val> e : vars.entrySet()) {
			p.writeString(e.getKey()).writeString("").writeString("").writeInt(attributes).writeLong(
					values.id(e.getValue()));
		}
	}

	/**
	 * The values of a snapshot: each object once (by its id), each primitive slot with an id of
	 * its own.
	 */
	private final class Values {
		final Map<Long, Obj> objects = new HashMap<Long, Obj>();
		private final Map<Obj, Long> objectIds = new IdentityHashMap<Obj, Long>();
		private final Map<Long, Val> primitives = new HashMap<Long, Val>();
		private final Deque<Obj> pending = new ArrayDeque<Obj>();
		private long nextPrimitive = PRIMITIVE_IDS + 1;

		long id(Val v) {
			if (v.kind == Val.Kind.OBJECT) {
				Long id = objectIds.get(v.object);
				if (id == null) {
					id = (long) v.object.id;
					objectIds.put(v.object, id);
					objects.put(id, v.object);
					pending.add(v.object);
				}
				return id;
			}
			long id = nextPrimitive++;
			primitives.put(id, v);
			return id;
		}

		void write(DProtocol.Payload p) {
			List<Object[]> entries = new ArrayList<Object[]>();
			int count = 0;
			while (!pending.isEmpty() && count < VALUE_LIMIT) {
				Obj o = pending.removeFirst();
				count++;
				entries.add(new Object[] { o, members(o) });
			}
			p.writeInt(entries.size() + primitives.size());
			for (Object[] e : entries) {
				Obj o = (Obj) e[0];
				p.writeLong(o.id).writeInt(VariableType.OBJECT).writeString(o.className).writeString(o.className)
						.writeString(o.text()).writeInt(0);
				@SuppressWarnings("unchecked")
				List<Object[]> members = (List<Object[]>) e[1];
				p.writeInt(members.size());
				for (Object[] m : members) {
					p.writeString((String) m[0]).writeString((String) m[1]).writeString((String) m[2]).writeInt(
							(Integer) m[3]).writeLong((Long) m[4]);
				}
			}
			for (Map.Entry<Long, Val> e : primitives.entrySet()) {
				Val v = e.getValue();
				p.writeLong(e.getKey()).writeInt(type(v)).writeString(v.typeName()).writeString(v.typeName()).writeString(
						v.text()).writeInt(0).writeInt(0);
			}
		}

		/** name, namespace, declaring class, attributes, value id of each member */
		private List<Object[]> members(Obj o) {
			List<Object[]> list = new ArrayList<Object[]>();
			if (o.elements != null) {
				list.add(member("length", "", o.className, VariableAttribute.DONT_ENUMERATE, Val.number(o.elements.size())));
				if (o.isVector()) {
					list.add(member("fixed", "", o.className, VariableAttribute.DONT_ENUMERATE, Val.bool(o.fixed)));
				}
				for (int i = 0; i < o.elements.size(); i++) {
					list.add(member(Integer.toString(i), "", o.className, VariableAttribute.IS_DYNAMIC, o.elements.get(i)));
				}
			}
			for (Map.Entry<String, Obj.Slot> e : o.members.entrySet()) {
				Obj.Slot s = e.getValue();
				int a = scope(s.access);
				String namespace = s.access.startsWith("namespace:") ? s.access.substring("namespace:".length()) : "";
				if (s.isStatic || "Class".equals(o.className)) {
					a |= VariableAttribute.IS_STATIC;
				}
				if (s.isConst) {
					a |= VariableAttribute.IS_CONST;
				}
				if (s.dynamic) {
					a |= VariableAttribute.IS_DYNAMIC;
				}
				list.add(member(e.getKey(), namespace, s.declaringClass, a, s.value));
			}
			if (o.decl != null && !"Class".equals(o.className) && interpreter != null) {
				for (Map.Entry<Ast.ClassDecl, Obj> c : interpreter.classObjects().entrySet()) {
					if (!isA(o.decl, c.getKey())) {
						continue;
					}
					for (Map.Entry<String, Obj.Slot> e : c.getValue().members.entrySet()) {
						Obj.Slot s = e.getValue();
						int a = scope(s.access) | VariableAttribute.IS_STATIC
								| (s.isConst ? VariableAttribute.IS_CONST : 0);
						list.add(member(e.getKey(), "", s.declaringClass, a, s.value));
					}
				}
			}
			return list;
		}

		private Object[] member(String name, String namespace, String declaringClass, int attributes, Val value) {
			return new Object[] { name, namespace, declaringClass, attributes, id(value) };
		}
	}

	private boolean isA(Ast.ClassDecl c, Ast.ClassDecl ancestor) {
		for (Ast.ClassDecl k = c; k != null; ) {
			if (k == ancestor) {
				return true;
			}
			Ast.ClassDecl next = null;
			for (Ast.ClassDecl candidate : interpreter.classObjects().keySet()) {
				if (k.superName != null && (candidate.name.equals(Interpreter.simpleName(k.superName)))) {
					next = candidate;
				}
			}
			k = next;
		}
		return false;
	}

	private static int scope(String access) {
		if (access.equals("private")) {
			return VariableAttribute.PRIVATE_SCOPE;
		}
		if (access.equals("protected")) {
			return VariableAttribute.PROTECTED_SCOPE;
		}
		if (access.equals("internal")) {
			return VariableAttribute.INTERNAL_SCOPE;
		}
		if (access.startsWith("namespace:")) {
			return VariableAttribute.NAMESPACE_SCOPE;
		}
		return VariableAttribute.PUBLIC_SCOPE;
	}

	private static int type(Val v) {
		switch (v.kind) {
		case NUMBER:
			return VariableType.NUMBER;
		case STRING:
			return VariableType.STRING;
		case BOOLEAN:
			return VariableType.BOOLEAN;
		case NULL:
			return VariableType.NULL;
		case UNDEFINED:
			return VariableType.UNDEFINED;
		default:
			return VariableType.OBJECT;
		}
	}
}
