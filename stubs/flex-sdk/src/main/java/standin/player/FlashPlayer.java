// Plain stand-in for the stand-alone Flash Player (debugger and release), a host program that is not served anywhere.
package standin.player;

import standin.Content;
import standin.swf.SwfHeader;

/**
 * Takes the SWF (path or URL) it is started with, reads its header and reports it, like a
 * player opening its window would show the movie. Exit code 0 for a readable SWF, 1 when the file
 * cannot be read or is no SWF, 2 without an argument.
 */
public class FlashPlayer {

	public static final String VERSION = "LNX 11,1,102,55 (stand-in player, debugger)";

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
			System.exit(0);
		} catch (Exception e) {
			System.err.println("Error opening " + location + ": " + e.getMessage());
			System.exit(1);
		}
	}
}
