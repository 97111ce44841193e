// Part of the stand-in for the Flash debug player (a device, not served anywhere): it runs the SWF's ActionScript
// sources in a simplified way, since it cannot execute byte code.
package standin.debugplayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An object of the simplified run: its class, its members and, for arrays and vectors, its
 * elements; XML objects keep their text.
 */
final class Obj {

	/** A member slot with what the debugger shows about it. */
	static final class Slot {
		Val value;
		final String declaringClass;
		final String access;
		final boolean isStatic;
		final boolean isConst;
		final boolean dynamic;

		Slot(Val value, String declaringClass, String access, boolean isStatic, boolean isConst, boolean dynamic) {
			this.value = value;
			this.declaringClass = declaringClass;
			this.access = access;
			this.isStatic = isStatic;
			this.isConst = isConst;
			this.dynamic = dynamic;
		}
	}

	private static int nextId = 1;

	final int id;
	/** qualified class name as the player reports it, e.g. "com.example::Main", "Array" */
	final String className;
	final Ast.ClassDecl decl;
	final Map<String, Slot> members = new LinkedHashMap<String, Slot>();
	/** elements of an Array or Vector, else null */
	final List<Val> elements;
	/** the text of an XML object, else null */
	String xml;
	boolean fixed;

	Obj(String className, Ast.ClassDecl decl, boolean indexed) {
		synchronized (Obj.class) {
			id = nextId++;
		}
		this.className = className;
		this.decl = decl;
		this.elements = indexed ? new ArrayList<Val>() : null;
	}

	boolean isVector() {
		return className.startsWith("__AS3__.vec::Vector.");
	}

	/** The size the player's sampler reports for the object. */
	int size() {
		int fields = decl == null ? 0 : decl.fields.size();
		int size = 32 + 16 * Math.max(members.size(), fields);
		if (elements != null) {
			size += 8 * elements.size();
		}
		if (xml != null) {
			size += 2 * xml.length();
		}
		return size;
	}

	String text() {
		if (xml != null) {
			return xml;
		}
		if (elements != null) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < elements.size(); i++) {
				if (i > 0) {
					sb.append(',');
				}
				Val v = elements.get(i);
				if (v.kind != Val.Kind.NULL && v.kind != Val.Kind.UNDEFINED) {
					sb.append(v.text());
				}
			}
			return sb.toString();
		}
		if ("Error".equals(className) || className.endsWith("Error")) {
			Slot message = members.get("message");
			return className + (message == null ? "" : ": " + message.value.text());
		}
		int sep = className.lastIndexOf("::");
		return "[object " + (sep < 0 ? className : className.substring(sep + 2)) + "]";
	}
}
