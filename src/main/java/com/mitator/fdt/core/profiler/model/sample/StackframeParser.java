/*
 * Turns a raw stack method string into three strings: method name, class name and package name, in
 * that order. parse splits the input on slashes and picks a helper by the segment count. Each
 * helper strips prefixes such as private: or the package name, brackets anonymous functions,
 * constructors and dollar-marked packages, and joins the remaining method segments with slashes.
 * All helpers are static and keep no state.
 */
package com.mitator.fdt.core.profiler.model.sample;

public class StackframeParser {

	/**
	 * Splits a raw stack method string into method name, class name and
	 * package name, e.g.
	 * flash.profiler:Profiler/:AnonymousFunction8/private:redrawProfileView
	 * adobe.utils:MetatypeManager/:AnonymousFunction1
	 * anonymous/:AnonymousFunction0
	 * __MetatypeRegistry$/register/flash.events:IEventDispatcher
	 * showObjectsView/updateFilteredContainer/private:sortContainer
	 * private:downloadComplete global$/flash_debugger_DebugTrace_flush
	 * constructor
	 * static::call
	 * Application$$AnonymousFunction1/private:createChildren
	 * &lt;anonymous function&gt;
	 */
	public static String[] parse(String input) {
		
		// Null becomes an empty string, which splits to one empty segment and parses as a
		// constructor with an empty class.
		if (input == null) {
			input = "";
		}
		
		String[] slashParts = input.split("/");
		
		// String.split drops trailing empty segments, so case 0 arises only for input made of
		// slashes alone, and "a/" counts as one segment; the default case covers three or more
		// slashes.
		switch (slashParts.length) {	
			case 0:
				return new String[] { input, "", "" };
				
			case 1:
				return getZeroSlashParts(input);
	
			case 2:
				return getOneSlashParts(slashParts);
				
			case 3:
				return getTwoSlashParts(slashParts);
				
			default :
				return getThreeSlashParts(slashParts);
		}
	}
	
	private static String[] getThreeSlashParts(String[] slashParts) {

		String methodName = "";
		String className = "";
		String packageName = "";

		String classDescriptor = slashParts[0];

		if (classDescriptor.contains(":")) {
			String[] parts = classDescriptor.split(":");
			className = parts[1];
			packageName = parts[0];
		} else {
			className = classDescriptor;
		}

		String addSlash = "";
		
		for (int i = 1; i < slashParts.length; ++i) {
			String etter = "";
			// A following get or set segment becomes a prefix and is skipped, e.g.
			// pkg:C/private:m/prop/get gives method m/get prop, class C, package pkg.
			if (((i + 1) < slashParts.length) && (slashParts[i + 1].equals("get") || slashParts[i + 1].equals("set"))) {
				etter = slashParts[i + 1] + " ";
			}
			String extracted;
			// With an empty package this also strips segments that begin with a bare colon.
			if (slashParts[i].startsWith("private:") || slashParts[i].startsWith("protected:")|| slashParts[i].startsWith(packageName + ":")) {
				extracted = extractSecondPart(":", slashParts[i]);
				if (extracted.equals("anonymous")) {
					extracted = "[" + extracted + "]";
				}
			} else {
				extracted = slashParts[i];
				if (extracted.equals("anonymous")) {
					extracted = "[" + extracted + "]";
				} else if (extracted.equals("$construct")) {
					extracted = "[constructor]";
				}
			}
			methodName += addSlash + etter + extracted;
			addSlash = "/";
			if (etter.length() > 0) {
				i++;
			}
		}
		
		if (packageName.contains("$")) {
			packageName = "[" + packageName + "]";
		}
		return new String[] { methodName, className, packageName };
	}

	private static String[] getTwoSlashParts(String[] slashParts) {
		String methodName = "";
		String className = "";
		String packageName = "";

		// A repeated dollar-marked prefix, or a dollar-marked first segment followed by anonymous,
		// goes through getRepeatingParts and leaves the class empty.
		if ((slashParts[0].contains("$") && slashParts[1].equals("anonymous")) || hasEqualPrefixes(slashParts)) {
			return getRepeatingParts(slashParts);
		}
		
		String classDescriptor = slashParts[0];

		if (classDescriptor.contains(":")) {
			String[] parts = classDescriptor.split(":");
			className = parts[1];
			packageName = parts[0];
			if (packageName.contains("$")) {
				packageName = "[" + packageName + "]";
			}
		} else {
			className = classDescriptor;
		}
		
		if (slashParts[1].startsWith("private:") || slashParts[1].startsWith("protected:")|| slashParts[1].startsWith(packageName + ":")) {
			methodName = extractSecondPart(":", slashParts[1]);
		} else {
			methodName = slashParts[1];
		}
		
		if (methodName.equals("$construct")) {
			methodName = "[constructor]";
		}
		if (methodName.equals("anonymous")) {
			methodName = "[anonymous]";
		}
		// e.g. flash.profiler:Profiler/private:redraw/inner gives method redraw/inner, class
		// Profiler, package flash.profiler.
		methodName += "/" + extractSecondPart(":", slashParts[2]);
			
		return new String[] { methodName, className, packageName };
	}

	private static String[] getRepeatingParts(String[] slashParts) {
		String methodName = "";
		String className = "";
		String packageName = "";
		
		// Each segment starting with the first segment's prefix is cut to its text after the
		// colon, e.g. Foo$:x/Foo$:y/z gives method x/y/z, package [Foo$] and an empty class.
		String[] parts = slashParts[0].split(":");
		if (parts[0].contains("$")) {
			packageName = "[" + parts[0] + "]";
		} else {
			packageName = parts[0];
		}

		String addSlash = "";
		
		for (int i = 0; i < slashParts.length; ++i) {
			String extracted;
			if (slashParts[i].startsWith(parts[0])) {
				extracted = extractSecondPart(":", slashParts[i]);
			} else {
				extracted = slashParts[i];
				if (extracted.equals("anonymous")) {
					extracted = "[anonymous]";
				}
			}
			methodName += addSlash + extracted;
			addSlash = "/";
		}
		return new String[] { methodName, className, packageName };
	}
	
	private static boolean hasEqualPrefixes(String[] slashParts) {
		String[] parts = slashParts[0].split(":");
		if (parts[0].contains("$")) {
			// True only when the first segment has a colon, its prefix contains a dollar sign, and
			// the second segment starts with that prefix and a colon.
			if (parts.length > 1) {
				return slashParts[1].startsWith(parts[0] + ":");
			}
		}
		return false;
	}
	
	private static String extractSecondPart(String separator, String input) {
		// Keeps the text between the first and second separator, e.g. private:foo gives foo; input
		// without a colon is returned unchanged.
		if (input.contains(":")) {
			String[] parts = input.split(separator);
			return parts[1];
		} else {
			return input;
		}
	}

	private static String[] getOneSlashParts(String[] slashParts) {

		String methodName = "";
		String className = "";
		String packageName = "";
		String addStatic = "";
	
		// A trailing [constructor] segment is dropped and the first segment is parsed alone.
		if (slashParts[1].equals("[constructor]")) {
			return getZeroSlashParts(slashParts[0]);		
		}
		
		// For a global first segment, the second is split on ::, leaving the method empty, e.g.
		// global/flash.utils::getTimer gives class getTimer, package flash.utils.
		if (slashParts[0].equals("global")) {
			if (slashParts[1].contains("::")) {
				String[] parts = slashParts[1].split("::");
				className = parts[1];
				packageName = parts[0];
			} else {
				className = slashParts[1];
			}
		} else {

			String classDescriptor = slashParts[0];
	
			if (classDescriptor.equals("anonymous")) {
				methodName = "[anonymous]";
				methodName += "/" + extractSecondPart(":", slashParts[1]);
			} else if (classDescriptor.contains("::")) {
				String[] parts = classDescriptor.split("::");
				className = parts[1];
				packageName = parts[0];
			} else if (classDescriptor.contains(":")) {
				String[] parts = classDescriptor.split(":");
				if (parts[0].contains("$")) {
					packageName = "[" + parts[0] + "]";
					methodName = parts[1] + "/";
				} else {
					packageName = parts[0];
					className = parts[1];
				}
				if (slashParts[1].startsWith(parts[0] + ":")) {
					methodName += slashParts[1].substring(parts[0].length() + 1);
				} else {
					methodName += slashParts[1];
				}
			} else {
				className = classDescriptor;
			}
			
			// A trailing dollar marks a static member, e.g. Foo$/bar gives method [static] bar and
			// class Foo; the marker appears only when the method is built below.
			if (className.endsWith("$")) {
				className = className.substring(0, className.length() - 1);
				addStatic = "[static] ";
			}
				
			if (methodName.equals("")) {
				String methodDescriptor = slashParts[1];
				String etter = "";
				// Getter and setter prefixes are kept and a namespaced name is quoted, e.g. get
				// a.b::c becomes get "a.b"::c.
				if (methodDescriptor.startsWith("set ") || methodDescriptor.startsWith("get ")) {
					etter = methodDescriptor.substring(0, 4);
					methodDescriptor = methodDescriptor.substring(4);
				}
				if (methodDescriptor.contains("::")) {
					String[] parts = methodDescriptor.split("::");
					methodName = etter + "\"" + parts[0] + "\"";
					methodName += "::" + parts[1];
				} else {
					methodName = etter + methodDescriptor;
				}
				
				methodName = addStatic +  methodName;
			}
		}
		return new String[] { methodName, className, packageName };
	}

	private static String[] getZeroSlashParts(String input) {
		
		if (input.startsWith("[") && input.endsWith("]")) {
			// bracketed names are reported as AVM actions
			return new String[] { input, "AVM action", "" };
		} else if (input.startsWith("<") && input.endsWith(">")) {
			return new String[] { input, "", "" };
		}

		String methodName = "";
		String className = "";
		String packageName = "";

		// $cinit is split off as the method, e.g. flash.display::Sprite$cinit gives method $cinit,
		// class Sprite, package flash.display.
		if (input.contains("$cinit")) {
			methodName = "$cinit";
			input = input.substring(0, input.indexOf("$cinit"));
		}
		if (input.contains("::")) {
			String[] parts = input.split("::");
			className = parts[1];
			packageName = parts[0];
			if (methodName.equals("")) {
				methodName = "[constructor]";
			}
		} else if (input.contains(":")) {
			String[] parts = input.split(":");
			methodName = parts[1];
			packageName = "[" + parts[0] + "]";
		} else {
			if (methodName.equals("")) {
				methodName = "[constructor]";
			}
			className = input;

			// Names starting with global$ become methods with no class rather than constructors.
			if (className.startsWith("global$")) {
				methodName = input;
				className = "";
			}
		}
		return new String[] {methodName, className, packageName};
	}
}
