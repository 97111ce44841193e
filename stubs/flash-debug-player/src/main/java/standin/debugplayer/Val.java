// Part of the stand-in for the Flash debug player (a device, not served anywhere): it runs the SWF's ActionScript
// sources in a simplified way, since it cannot execute byte code.
package standin.debugplayer;

/**
 * A value of the simplified ActionScript run: a number, string, boolean, null, undefined or an
 * object.
 */
final class Val {

	enum Kind {
		NUMBER, STRING, BOOLEAN, NULL, UNDEFINED, OBJECT
	}

	static final Val UNDEFINED = new Val(Kind.UNDEFINED, 0, null, null);
	static final Val NULL = new Val(Kind.NULL, 0, null, null);
	static final Val TRUE = new Val(Kind.BOOLEAN, 1, null, null);
	static final Val FALSE = new Val(Kind.BOOLEAN, 0, null, null);

	final Kind kind;
	final double number;
	final String string;
	final Obj object;

	private Val(Kind kind, double number, String string, Obj object) {
		this.kind = kind;
		this.number = number;
		this.string = string;
		this.object = object;
	}

	static Val number(double d) {
		return new Val(Kind.NUMBER, d, null, null);
	}

	static Val string(String s) {
		return new Val(Kind.STRING, 0, s, null);
	}

	static Val bool(boolean b) {
		return b ? TRUE : FALSE;
	}

	static Val object(Obj o) {
		return o == null ? NULL : new Val(Kind.OBJECT, 0, null, o);
	}

	boolean truthy() {
		switch (kind) {
		case NUMBER:
		case BOOLEAN:
			return number != 0 && !Double.isNaN(number);
		case STRING:
			return string.length() > 0;
		case OBJECT:
			return true;
		default:
			return false;
		}
	}

	double toNumber() {
		switch (kind) {
		case NUMBER:
		case BOOLEAN:
			return number;
		case STRING:
			try {
				return Double.parseDouble(string.trim());
			} catch (NumberFormatException e) {
				return Double.NaN;
			}
		case NULL:
			return 0;
		default:
			return Double.NaN;
		}
	}

	static String numberText(double d) {
		if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 1e15) {
			return Long.toString((long) d);
		}
		return Double.toString(d);
	}

	/** The value as String() gives it. */
	String text() {
		switch (kind) {
		case NUMBER:
			return numberText(number);
		case BOOLEAN:
			return number != 0 ? "true" : "false";
		case STRING:
			return string;
		case NULL:
			return "null";
		case UNDEFINED:
			return "undefined";
		default:
			return object.text();
		}
	}

	/** The type name as the player reports it. */
	String typeName() {
		switch (kind) {
		case NUMBER:
			return number == Math.rint(number) && Math.abs(number) < 2147483648.0 ? "int" : "Number";
		case STRING:
			return "String";
		case BOOLEAN:
			return "Boolean";
		case NULL:
			return "null";
		case UNDEFINED:
			return "void";
		default:
			return object.className;
		}
	}

	boolean same(Val other) {
		if (kind != other.kind) {
			if ((kind == Kind.NULL || kind == Kind.UNDEFINED) && (other.kind == Kind.NULL || other.kind == Kind.UNDEFINED)) {
				return true;
			}
			if (kind == Kind.OBJECT || other.kind == Kind.OBJECT) {
				return false;
			}
			return toNumber() == other.toNumber() || text().equals(other.text());
		}
		switch (kind) {
		case STRING:
			return string.equals(other.string);
		case OBJECT:
			return object == other.object;
		default:
			return number == other.number;
		}
	}
}
