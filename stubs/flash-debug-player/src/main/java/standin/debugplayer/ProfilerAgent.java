// Part of the stand-in for the Flash debug player (a device, not served anywhere): what the player does when
// mm.cfg makes it preload the profiler agent SWF. The agent's protocol is the one the profiler's ClientHandler reads.
package standin.debugplayer;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The preloaded profiler agent: it connects to the profiler, takes its commands (one byte each)
 * and reports, with a one-byte tag and big-endian fields, the SWF, the objects created and
 * collected, samples of the call stack and, on request, the references between objects and the
 * number of calls per method. Names (classes, methods, files, members) are sent once, with an index
 * the later messages use.
 */
class ProfilerAgent implements Interpreter.Listener {

	private static final int SWF_INFO = 0;
	private static final int CLASS = 1;
	private static final int METHOD = 2;
	private static final int FILE = 3;
	private static final int MEMBER = 4;
	private static final int RESUMED = 5;
	private static final int SUSPENDED = 6;
	private static final int MEMBERS_END = 8;
	private static final int INVOCATION_COUNTS_END = 9;
	private static final int SAMPLE = 10;
	private static final int DELETE_OBJECT = 11;
	private static final int NEW_OBJECT = 12;
	private static final int MEMBERS = 13;
	private static final int INVOCATION_COUNTS = 14;
	private static final int[] RESTART_MARK = { 2, 3, 5, 7, 11, 13, 17, 19, 23, 29, 31, 37, 41, 43, 47, 53 };

	private final Socket socket;
	private final InputStream in;
	private final DataOutputStream out;
	private final long start = System.nanoTime();

	private volatile boolean memory;
	private volatile boolean performance;
	private volatile boolean stackData;
	private volatile boolean paused;
	private volatile boolean terminated;

	private final Map<String, Integer> classIds = new HashMap<String, Integer>();
	private final Map<String, Integer> methodIds = new HashMap<String, Integer>();
	private final Map<String, Integer> fileIds = new HashMap<String, Integer>();
	private final Map<String, Integer> memberIds = new HashMap<String, Integer>();
	/** live objects reported to the profiler, with the size they were reported with */
	private final Map<Integer, Obj> live = new LinkedHashMap<Integer, Obj>();
	private final Map<Integer, Integer> sizes = new HashMap<Integer, Integer>();
	/** calls per class and method */
	private final Map<String, Map<String, Long>> invocations = new LinkedHashMap<String, Map<String, Long>>();
	private final List<Obj> roots = new ArrayList<Obj>();
	private Interpreter interpreter;

	ProfilerAgent(Socket socket) throws IOException {
		this.socket = socket;
		in = socket.getInputStream();
		out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
	}

	/**
	 * Takes the commands the profiler sends right after connecting (which kinds of data to
	 * collect), then reports the SWF and takes later commands on a thread of its own.
	 */
	void start(String swfName) throws IOException {
		long end = System.currentTimeMillis() + 1000;
		socket.setSoTimeout(100);
		while (System.currentTimeMillis() < end) {
			try {
				int command = in.read();
				if (command < 0) {
					terminated = true;
					return;
				}
				command(command);
				end = Math.min(end, System.currentTimeMillis() + 200);
			} catch (java.net.SocketTimeoutException e) {
				// no more commands for now
			}
		}
		socket.setSoTimeout(0);
		synchronized (out) {
			out.writeByte(SWF_INFO);
			writeString(swfName);
			out.flush();
		}
		Thread reader = new Thread("Profiler agent connection") {
			@Override
			public void run() {
				try {
					int command;
					while (!terminated && (command = in.read()) >= 0) {
						command(command);
					}
				} catch (IOException e) {
					// the profiler is gone
				}
				terminated = true;
				synchronized (ProfilerAgent.this) {
					ProfilerAgent.this.notifyAll();
				}
			}
		};
		reader.setDaemon(true);
		reader.start();
	}

	boolean isTerminated() {
		return terminated;
	}

	synchronized void scriptStarts(Interpreter interpreter) {
		this.interpreter = interpreter;
	}

	/** The object the player keeps on its stage after the script ran. */
	synchronized void addRoot(Obj root) {
		roots.add(root);
	}

	/**
	 * Keeps the player open while the profiler is connected, at most the given time.
	 */
	void idle(long maxMillis) {
		long end = System.currentTimeMillis() + maxMillis;
		synchronized (this) {
			while (!terminated && System.currentTimeMillis() < end) {
				try {
					wait(Math.max(1, Math.min(1000, end - System.currentTimeMillis())));
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	void close() {
		terminated = true;
		try {
			socket.close();
		} catch (IOException e) {
			// closed
		}
	}

	private void command(int command) throws IOException {
		switch (command) {
		case 0: // terminate
			close();
			break;
		case 1: // suspend
			paused = true;
			send(SUSPENDED);
			break;
		case 2: // resume
			paused = false;
			send(RESUMED);
			break;
		case 3: // garbage collection
			collectGarbage();
			break;
		case 5:
			memory = true;
			break;
		case 6:
			performance = true;
			break;
		case 7:
			stackData = true;
			break;
		case 8:
			sendMembers();
			break;
		case 9:
			sendInvocationCounts();
			break;
		case 10: // restart: the mark after which the profiler reads messages again
			synchronized (out) {
				for (int b : RESTART_MARK) {
					out.writeByte(b);
				}
				out.flush();
			}
			break;
		default:
			break;
		}
	}

	private void send(int tag) throws IOException {
		synchronized (out) {
			out.writeByte(tag);
			out.flush();
		}
	}

	private void writeString(String s) throws IOException {
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		out.writeShort(b.length);
		out.write(b);
	}

	private double time() {
		return (System.nanoTime() - start) / 1000;
	}

	/** The index of a name, sent first when it is new. */
	private int id(Map<String, Integer> ids, int tag, String name) throws IOException {
		Integer id = ids.get(name);
		if (id == null) {
			id = ids.size() + 1;
			ids.put(name, id);
			out.writeByte(tag);
			out.writeInt(id);
			writeString(name);
		}
		return id;
	}

	/** The name the player's sampler gives a function, e.g. "com.example::Main/update". */
	private static String samplerName(Interpreter.Frame f) {
		String cls = f.owner.qualifiedName();
		if (f.method.kind.equals("constructor")) {
			return cls + "/[constructor]";
		}
		String prefix = f.method.kind.equals("get") || f.method.kind.equals("set") ? f.method.kind + " " : "";
		return cls + (f.method.isStatic ? "$" : "") + "/" + prefix + f.method.name;
	}

	private static String fileName(Interpreter.Frame f) {
		String path = f.file();
		int sep = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		return path.substring(0, Math.max(0, sep)) + ";;" + path.substring(sep + 1);
	}

	private void writeStack(List<Interpreter.Frame> frames) throws IOException {
		int[][] entries = new int[frames.size()][];
		for (int i = 0; i < entries.length; i++) {
			Interpreter.Frame f = frames.get(i);
			entries[i] = new int[] { id(methodIds, METHOD, samplerName(f)), id(fileIds, FILE, fileName(f)), f.line };
		}
		out.writeByte(SAMPLE);
		out.writeDouble(time());
		out.writeShort(entries.length);
		for (int[] e : entries) {
			out.writeInt(e[0]);
			out.writeInt(e[1]);
			out.writeInt(e[2]);
		}
	}

	/* ---------------- the running script ---------------- */

	public void statement(Interpreter interpreter) {
		if (!performance || paused || terminated) {
			return;
		}
		try {
			synchronized (out) {
				writeStack(interpreter.frames());
				out.flush();
			}
		} catch (IOException e) {
			terminated = true;
		}
	}

	public void trace(String text) {
	}

	public void created(Obj object, Interpreter interpreter) {
		if (!memory || terminated) {
			return;
		}
		int size = object.size();
		try {
			synchronized (out) {
				int classId = id(classIds, CLASS, object.className);
				List<Interpreter.Frame> frames = interpreter.frames();
				int[][] stack = new int[stackData ? frames.size() : 0][];
				for (int i = 0; i < stack.length; i++) {
					Interpreter.Frame f = frames.get(i);
					stack[i] = new int[] { id(methodIds, METHOD, samplerName(f)), id(fileIds, FILE, fileName(f)), f.line };
				}
				out.writeByte(NEW_OBJECT);
				out.writeInt(object.id);
				out.writeDouble(time());
				out.writeInt(size);
				out.writeInt(classId);
				if (stackData) {
					out.writeShort(stack.length);
					for (int[] e : stack) {
						out.writeInt(e[0]);
						out.writeInt(e[1]);
						out.writeInt(e[2]);
					}
				}
				out.flush();
			}
			synchronized (this) {
				live.put(object.id, object);
				sizes.put(object.id, size);
			}
		} catch (IOException e) {
			terminated = true;
		}
	}

	public void entered(Interpreter.Frame frame) {
		synchronized (this) {
			Map<String, Long> counts = invocations.get(frame.owner.qualifiedName());
			if (counts == null) {
				counts = new LinkedHashMap<String, Long>();
				invocations.put(frame.owner.qualifiedName(), counts);
			}
			// the counts name a method within its class, e.g. "[constructor]" or "get width"
			String name = samplerName(frame).substring(samplerName(frame).indexOf('/') + 1);
			Long n = counts.get(name);
			counts.put(name, n == null ? 1 : n + 1);
		}
	}

	public void left(Interpreter.Frame frame) {
	}

	public void fault(String name, String message, String stackTrace) {
	}

	/* ---------------- requests of the profiler ---------------- */

	/**
	 * Reports the objects that nothing reachable from the stage, the classes and the running
	 * frames refers to any more, and forgets them.
	 */
	private void collectGarbage() throws IOException {
		List<Obj> dead = new ArrayList<Obj>();
		List<Integer> deadSizes = new ArrayList<Integer>();
		synchronized (this) {
			Map<Obj, Boolean> reached = new IdentityHashMap<Obj, Boolean>();
			Deque<Obj> todo = new ArrayDeque<Obj>(roots);
			if (interpreter != null) {
				todo.addAll(interpreter.classObjects().values());
				for (Interpreter.Frame f : interpreter.frames()) {
					if (f.thisObject != null) {
						todo.add(f.thisObject);
					}
					addObjects(todo, f.arguments.values());
					addObjects(todo, f.locals.values());
				}
			}
			while (!todo.isEmpty()) {
				Obj o = todo.removeFirst();
				if (reached.put(o, Boolean.TRUE) != null) {
					continue;
				}
				for (Obj.Slot s : o.members.values()) {
					if (s.value.kind == Val.Kind.OBJECT) {
						todo.add(s.value.object);
					}
				}
				if (o.elements != null) {
					addObjects(todo, o.elements);
				}
			}
			for (Obj o : live.values()) {
				if (!reached.containsKey(o)) {
					dead.add(o);
				}
			}
			for (Obj o : dead) {
				live.remove(o.id);
				deadSizes.add(sizes.remove(o.id));
			}
		}
		synchronized (out) {
			for (int i = 0; i < dead.size(); i++) {
				out.writeByte(DELETE_OBJECT);
				out.writeInt(dead.get(i).id);
				out.writeDouble(time());
				out.writeInt(deadSizes.get(i));
			}
			out.flush();
		}
	}

	private static void addObjects(Deque<Obj> todo, Iterable<Val> values) {
		for (Val v : values) {
			if (v.kind == Val.Kind.OBJECT) {
				todo.add(v.object);
			}
		}
	}

	/**
	 * For each live object, the objects its members refer to, then the end of the members.
	 */
	private void sendMembers() throws IOException {
		List<Obj> objects;
		synchronized (this) {
			objects = new ArrayList<Obj>(live.values());
		}
		synchronized (out) {
			for (Obj o : objects) {
				List<int[]> refs = new ArrayList<int[]>();
				for (Map.Entry<String, Obj.Slot> e : o.members.entrySet()) {
					Val v = e.getValue().value;
					if (v.kind == Val.Kind.OBJECT) {
						refs.add(new int[] { id(memberIds, MEMBER, e.getKey()), v.object.id });
					}
				}
				if (o.elements != null) {
					for (int i = 0; i < o.elements.size(); i++) {
						Val v = o.elements.get(i);
						if (v.kind == Val.Kind.OBJECT) {
							refs.add(new int[] { id(memberIds, MEMBER, "[" + i + "]"), v.object.id });
						}
					}
				}
				if (refs.isEmpty()) {
					continue;
				}
				out.writeByte(MEMBERS);
				out.writeInt(o.id);
				out.writeInt(refs.size());
				for (int[] r : refs) {
					out.writeInt(r[0]);
					out.writeInt(r[1]);
				}
			}
			out.writeByte(MEMBERS_END);
			out.flush();
		}
	}

	/**
	 * For each class, how often each of its methods was called, then the end of the counts.
	 */
	private void sendInvocationCounts() throws IOException {
		Map<String, Map<String, Long>> copy = new LinkedHashMap<String, Map<String, Long>>();
		synchronized (this) {
			for (Map.Entry<String, Map<String, Long>> e : invocations.entrySet()) {
				copy.put(e.getKey(), new LinkedHashMap<String, Long>(e.getValue()));
			}
		}
		synchronized (out) {
			for (Map.Entry<String, Map<String, Long>> e : copy.entrySet()) {
				int classId = id(classIds, CLASS, e.getKey());
				List<int[]> methods = new ArrayList<int[]>();
				for (Map.Entry<String, Long> m : e.getValue().entrySet()) {
					methods.add(new int[] { id(methodIds, METHOD, m.getKey()), m.getValue().intValue() });
				}
				out.writeByte(INVOCATION_COUNTS);
				out.writeInt(classId);
				out.writeDouble(methods.size());
				for (int[] m : methods) {
					out.writeInt(m[0]);
					out.writeDouble(m[1]);
				}
			}
			out.writeByte(INVOCATION_COUNTS_END);
			out.flush();
		}
	}
}
