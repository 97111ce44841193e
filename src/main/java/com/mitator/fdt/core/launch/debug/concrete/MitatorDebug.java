package com.mitator.fdt.core.launch.debug.concrete;

import java.io.PrintStream;

/**
 * Nur fuer Debugging Zwecke
 * 
 * 
 */
public class MitatorDebug {

	static private MitatorDebug mitatorDebug = new MitatorDebug();

	private PrintStream out = System.err;

	public void val(String name, Object o) {
		// A null value is printed without its name.
		if (o == null) {
			out.println("unknown:null");
			out.flush();
		} else {
			out.println(name + " : " + o.getClass().getSimpleName() + " = "
					+ o);
			out.flush();
		}
	}
	
	public void val(String name, int o) {
		out.println(name + " : int = " + o + " ->");
		out.flush();
	}
	
	
	public void msg(String msg) {
		out.println(msg);
		out.flush();
	}
	
	/**
	 * Prints a prefix with the type of id and the calling class and line.
	 * 
	 * @param id
	 * @return the mitatorDebug
	 */
	public static MitatorDebug id(Object id) {
		// Index 1 is the frame that called id, so the prefix names that caller's class and line.
		StackTraceElement e = new Exception().getStackTrace()[1];
		String name = e.getClassName();
		e.getFileName();
		int number = e.getLineNumber();
		// Printed without a newline or a flush; a following val or msg on the returned instance
		// completes the line.
		mitatorDebug.out.print(id.getClass().getSimpleName() + ":" + name
				+ "[" + number + "]: ");
		return mitatorDebug;
	}
}
