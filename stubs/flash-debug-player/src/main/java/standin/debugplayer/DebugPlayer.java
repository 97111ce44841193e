// Stand-in for what the Flash debug player does beyond showing a SWF (a device, not served anywhere): the debugger
// connection (port 7935) and the profiler agent preloaded through mm.cfg. It cannot execute byte code, so it runs the
// SWF's document class from the ActionScript sources its debug information names, in a simplified way.
package standin.debugplayer;

import standin.Content;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Runs a SWF like the debug player: when mm.cfg names a preloaded profiler agent, it connects to
 * the profiler first; when the SWF is debuggable and a debugger listens on port 7935 (or, with
 * <code>-listen</code>, connects to the player), it runs under the debugger's control. The script
 * run reports to both. Without either, the script runs and its trace output goes to standard
 * output.
 * <p>
 * <code>java standin.debugplayer.DebugPlayer [-listen] [-port n] &lt;file.swf | URL&gt;</code>
 * </p>
 */
public class DebugPlayer {

	public static final String VERSION = "LNX 11,1,102,55 (stand-in debug player)";
	public static final int DEBUG_PORT = 7935;

	/** how long the player stays open for a debugger or profiler after its script ran */
	private static final long OPEN_MILLIS = 30 * 60 * 1000L;

	public static void main(String[] args) throws IOException {
		boolean listen = false;
		int port = DEBUG_PORT;
		String location = null;
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-listen")) {
				listen = true;
			} else if (args[i].equals("-port") && i + 1 < args.length) {
				port = Integer.parseInt(args[++i]);
			} else {
				location = args[i];
			}
		}
		if (location == null) {
			System.out.println("usage: DebugPlayer [-listen] [-port n] <file.swf | URL>");
			System.exit(2);
		}
		System.exit(run(location, Content.load(location), listen, port) ? 0 : 1);
	}

	/**
	 * Runs the SWF as the debug player does, after the player opened it.
	 * 
	 * @param listen
	 *            the player waits for the debugger to connect instead of connecting to it
	 * @return false when the SWF cannot be read
	 */
	public static boolean run(String location, byte[] swf, boolean listen, int port) {
		SwfDebugInfo info;
		try {
			info = SwfDebugInfo.read(swf);
		} catch (IOException e) {
			System.err.println("Cannot read " + location + ": " + e.getMessage());
			return false;
		}
		List<Ast.ClassDecl> classes = new ArrayList<Ast.ClassDecl>();
		Map<Integer, TreeSet<Integer>> codeLines = new HashMap<Integer, TreeSet<Integer>>();
		for (SwfDebugInfo.SourceFile f : info.sources) {
			try {
				String text = new String(Files.readAllBytes(new File(f.fullPath()).toPath()), StandardCharsets.UTF_8);
				List<Ast.ClassDecl> decls = Parser.parseFile(text, f.fullPath(), f.id);
				classes.addAll(decls);
				TreeSet<Integer> lines = new TreeSet<Integer>();
				for (Ast.ClassDecl c : decls) {
					CodeLines.collect(c, lines);
				}
				codeLines.put(f.id, lines);
			} catch (IOException | IllegalStateException e) {
				// a source this player cannot read or parse has no code it runs
				codeLines.put(f.id, new TreeSet<Integer>());
			}
		}
		String path = pathOf(location);
		ProfilerAgent profiler = startProfiler(new File(path).getName());
		DebugAgent debugger = null;
		if (info.debuggable) {
			debugger = connectDebugger(listen, port, codeLines);
			if (debugger != null) {
				try {
					debugger.start(VERSION, location, path, swf.length, info.sources);
				} catch (IOException e) {
					debugger = null;
				}
			}
		}
		SwfDebugInfo.SourceFile main = info.documentSource();
		final DebugAgent debug = debugger;
		final ProfilerAgent profile = profiler;
		Interpreter interpreter = new Interpreter(classes, new Interpreter.Listener() {
			public void statement(Interpreter in) {
				if (profile != null) {
					profile.statement(in);
				}
				if (debug != null) {
					debug.statement(in);
				}
			}

			public void trace(String text) {
				if (debug != null && !debug.isDetached()) {
					debug.trace(text);
				} else {
					System.out.println(text);
				}
			}

			public void created(Obj object, Interpreter in) {
				if (profile != null) {
					profile.created(object, in);
				}
			}

			public void entered(Interpreter.Frame frame) {
				if (profile != null) {
					profile.entered(frame);
				}
			}

			public void left(Interpreter.Frame frame) {
			}

			public void fault(String name, String message, String stackTrace) {
				if (debug != null && !debug.isDetached()) {
					debug.fault(name, message, stackTrace);
				} else {
					System.err.println(stackTrace);
				}
			}
		});
		if (debug != null) {
			debug.scriptStarts(interpreter);
		}
		if (profile != null) {
			profile.scriptStarts(interpreter);
		}
		Obj stage = null;
		try {
			if (main != null) {
				stage = interpreter.run(main.typeName());
			}
		} catch (Interpreter.Stop stop) {
			// the debugger ended the player
		}
		if (debug != null) {
			debug.scriptEnded();
		}
		if (profile != null && stage != null) {
			profile.addRoot(stage);
		}
		if (debug != null && !debug.isTerminated() && !debug.isDetached()) {
			debug.idle(OPEN_MILLIS);
		}
		if (profile != null) {
			if (debug == null || debug.isDetached()) {
				profile.idle(OPEN_MILLIS);
			}
			profile.close();
		}
		if (debug != null) {
			debug.exit();
		}
		return true;
	}

	/**
	 * Connects to the debugger on this host, or with listen waits for it to connect; null when no
	 * debugger is there.
	 */
	private static DebugAgent connectDebugger(boolean listen, int port, Map<Integer, TreeSet<Integer>> codeLines) {
		try {
			Socket socket;
			if (listen) {
				ServerSocket server = new ServerSocket();
				server.setReuseAddress(true);
				server.bind(new InetSocketAddress(port));
				server.setSoTimeout(120000);
				try {
					socket = server.accept();
				} finally {
					server.close();
				}
			} else {
				socket = new Socket();
				socket.connect(new InetSocketAddress("localhost", port), 2000);
			}
			return new DebugAgent(socket, codeLines);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Preloads what mm.cfg's PreloadSWF names: for the profiler agent, connects to the host and
	 * port of its query.
	 */
	private static ProfilerAgent startProfiler(String swfName) {
		File mmCfg = new File(System.getProperty("user.home"), "mm.cfg");
		if (!mmCfg.isFile()) {
			return null;
		}
		try {
			for (String line : Files.readAllLines(mmCfg.toPath(), StandardCharsets.ISO_8859_1)) {
				if (!line.startsWith("PreloadSWF=")) {
					continue;
				}
				String preload = line.substring("PreloadSWF=".length()).trim();
				int q = preload.indexOf('?');
				String agentPath = q < 0 ? preload : preload.substring(0, q);
				SwfDebugInfo agent = SwfDebugInfo.read(Content.load(agentPath));
				if (agent.documentClass == null || !Interpreter.simpleName(agent.documentClass).equals("ProfilerAgent")) {
					continue;
				}
				String host = "localhost";
				int port = 9999;
				if (q >= 0) {
					for (String param : preload.substring(q + 1).split("&")) {
						if (param.startsWith("host=")) {
							host = param.substring(5);
						} else if (param.startsWith("port=")) {
							port = Integer.parseInt(param.substring(5));
						}
					}
				}
				Socket socket = new Socket();
				socket.connect(new InetSocketAddress(host, port), 5000);
				ProfilerAgent profiler = new ProfilerAgent(socket);
				profiler.start(swfName);
				return profiler;
			}
		} catch (IOException e) {
			System.err.println("Could not start the preloaded SWF: " + e.getMessage());
		} catch (NumberFormatException e) {
			System.err.println("Bad PreloadSWF line in " + mmCfg);
		}
		return null;
	}

	private static String pathOf(String location) {
		String loc = location;
		int q = loc.indexOf('?');
		if (q >= 0) {
			loc = loc.substring(0, q);
		}
		if (loc.startsWith("file:")) {
			try {
				return new File(new URI(loc)).getPath();
			} catch (Exception e) {
				return URLDecoder.decode(loc.substring(5), StandardCharsets.UTF_8);
			}
		}
		return loc;
	}
}
