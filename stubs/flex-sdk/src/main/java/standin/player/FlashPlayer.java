// Plain stand-in for the stand-alone Flash Player (debugger and release), a host program that is not served anywhere.
package standin.player;

import standin.Content;
import standin.swf.SwfHeader;

/**
 * Takes the SWF (path or URL) it is started with, reads its header and reports it, like a
 * player opening its window would show the movie, then, as the debugger player, runs it for a debugger and a
 * profiler agent. Exit code 0 for a readable SWF, 1 when the file
 * cannot be read or is no SWF, 2 without an argument.
 */
public class FlashPlayer {

	public static final String VERSION = "LNX 11,1,102,55 (stand-in player, debugger)";

	/**
	 * The debug player's part (lib/debug-player.jar, on the class path of the debugger player):
	 * standin.debugplayer.DebugPlayer.run connects to a listening debugger and to a preloaded
	 * profiler agent and runs the SWF; true without that part.
	 */
	private static boolean runDebugPlayer(String location, byte[] data) throws Exception {
		Class<?> player;
		try {
			player = Class.forName("standin.debugplayer.DebugPlayer");
		} catch (ClassNotFoundException e) {
			return true;
		}
		return (Boolean) player.getMethod("run", String.class, byte[].class, boolean.class, int.class).invoke(null,
				location, data, false, player.getField("DEBUG_PORT").getInt(null));
	}

	public static void main(String[] args) {
		if (args.length == 0) {
			System.out.println("Flash Player " + VERSION);
			System.out.println("usage: flashplayer <file.swf | URL>");
			System.exit(2);
		}
		String location = args[args.length - 1];
		System.out.println("Flash Player " + VERSION);
		System.out.println("Opening " + location);
		try {
			byte[] data = Content.load(location);
			SwfHeader header = SwfHeader.read(data);
			System.out.println(header.describe());
			String vars = Content.query(location);
			if (vars.length() > 0) {
				System.out.println("FlashVars: " + vars);
			}
			System.out.flush();
			System.exit(runDebugPlayer(location, data) ? 0 : 1);
		} catch (Exception e) {
			System.err.println("Error opening " + location + ": " + e.getMessage());
			System.exit(1);
		}
	}
}
