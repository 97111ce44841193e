// Part of the stand-in for the Flash debug player (a device, not served anywhere): it runs the SWF's ActionScript
// sources in a simplified way, since it cannot execute byte code.
package standin.debugplayer;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Runs the document class of a SWF from its sources: it constructs the class, executing each
 * statement of the constructor and of the methods it calls, with the values, objects, arrays,
 * vectors and XML they create. Before every statement the listener is told (a debugger may stop
 * there); trace output, object creation, calls and uncaught errors are reported too. Event
 * listeners, timers and the display list do not run.
 */
class Interpreter {

	interface Listener {
		void statement(Interpreter interpreter);

		void trace(String text);

		void created(Obj object, Interpreter interpreter);

		void entered(Frame frame);

		void left(Frame frame);

		void fault(String name, String message, String stackTrace);
	}

	/** An activation of a method. */
	static final class Frame {
		final Ast.MethodDecl method;
		final Ast.ClassDecl owner;
		final Obj thisObject;
		final Map<String, Val> arguments = new LinkedHashMap<String, Val>();
		final Map<String, Val> locals = new LinkedHashMap<String, Val>();
		int line;

		Frame(Ast.MethodDecl method, Ast.ClassDecl owner, Obj thisObject) {
			this.method = method;
			this.owner = owner;
			this.thisObject = thisObject;
			this.line = method.line;
		}

		int fileId() {
			return owner.fileId;
		}

		String file() {
			return owner.file;
		}

		/** The function as the debug player names it, e.g. "com.example::Main/update()". */
		String signature() {
			String cls = owner.qualifiedName();
			if (method.kind.equals("constructor")) {
				return cls + "()";
			}
			StringBuilder sb = new StringBuilder(cls);
			sb.append(method.isStatic ? "$/" : "/");
			if (method.kind.equals("get") || method.kind.equals("set")) {
				sb.append(method.kind).append(' ');
			}
			if (method.access.equals("private") || method.access.equals("protected")) {
				sb.append(method.access).append(':');
			} else if (method.access.startsWith("namespace:")) {
				sb.append(method.access.substring("namespace:".length())).append("::");
			}
			return sb.append(method.name).append("()").toString();
		}
	}

	private static final class Return extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final Val value;

		Return(Val value) {
			super(null, null, false, false);
			this.value = value;
		}
	}

	static final class Thrown extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final Val value;
		final String stackTrace;

		Thrown(Val value, String stackTrace) {
			super(null, null, false, false);
			this.value = value;
			this.stackTrace = stackTrace;
		}
	}

	/** Ends the run at once (the player is closed). */
	static final class Stop extends RuntimeException {
		private static final long serialVersionUID = 1L;

		Stop() {
			super(null, null, false, false);
		}
	}

	/**
	 * The script-timeout error here comes after 200,000 executed statements, counted over the
	 * whole run; the Flash Player raises Error #1502 after a running time (15 seconds by default),
	 * not after a statement count.
	 */
	private static final int STATEMENT_LIMIT = 200000;
	private static final Map<String, String> FLASH_CLASSES = new HashMap<String, String>();
	static {
		for (String c : new String[] { "flash.display::Sprite", "flash.display::MovieClip", "flash.display::Shape",
				"flash.display::Bitmap", "flash.display::BitmapData", "flash.display::Loader", "flash.text::TextField",
				"flash.text::TextFormat", "flash.geom::Point", "flash.geom::Rectangle", "flash.geom::Matrix",
				"flash.utils::Timer", "flash.utils::Dictionary", "flash.utils::ByteArray", "flash.events::Event",
				"flash.net::URLRequest", "flash.net::URLLoader" }) {
			FLASH_CLASSES.put(c.substring(c.indexOf("::") + 2), c);
		}
	}

	private final Map<String, Ast.ClassDecl> classes = new HashMap<String, Ast.ClassDecl>();
	private final Map<Ast.ClassDecl, Obj> classObjects = new HashMap<Ast.ClassDecl, Obj>();
	private final Deque<Frame> stack = new ArrayDeque<Frame>();
	private final Listener listener;
	/**
	 * The fixed seed makes Math.random give the same sequence on every run, unlike the Flash
	 * Player, whose random values differ from run to run.
	 */
	private final Random random = new Random(7935);
	private int statements;

	Interpreter(List<Ast.ClassDecl> decls, Listener listener) {
		this.listener = listener;
		for (Ast.ClassDecl c : decls) {
			classes.put(c.qualifiedName(), c);
			classes.put(c.qualifiedName().replace("::", "."), c);
			if (!classes.containsKey(c.name)) {
				classes.put(c.name, c);
			}
		}
	}

	/** The frames, innermost first. */
	List<Frame> frames() {
		return new ArrayList<Frame>(stack);
	}

	Frame top() {
		return stack.peek();
	}

	/** Objects that hold the static members of the classes run so far. */
	Map<Ast.ClassDecl, Obj> classObjects() {
		return classObjects;
	}

	/**
	 * Constructs the document class; an error nobody catches is reported as a fault.
	 * 
	 * @return the instance of the document class (the player keeps it on its stage), or null
	 */
	Obj run(String documentClass) {
		Ast.ClassDecl main = classes.get(documentClass);
		if (main == null) {
			return null;
		}
		classObject(main);
		Obj o = newObject(main.qualifiedName(), main, false);
		try {
			initFields(main, o);
			runConstructor(main, o, new ArrayList<Val>());
		} catch (Thrown t) {
			// reported where it was thrown; the script ends here
		}
		return o;
	}

	/* ---------------- classes and objects ---------------- */

	private Ast.ClassDecl superClass(Ast.ClassDecl c) {
		return c.superName == null ? null : classes.get(c.superName);
	}

	private Obj classObject(Ast.ClassDecl c) {
		Obj o = classObjects.get(c);
		if (o == null) {
			o = new Obj("Class", c, false);
			classObjects.put(c, o);
			for (Ast.FieldDecl f : c.fields) {
				if (f.isStatic) {
					o.members.put(f.name, new Obj.Slot(defaultValue(f.type), c.qualifiedName(), f.access, true, f.isConst,
							false));
				}
			}
			for (Ast.FieldDecl f : c.fields) {
				if (f.isStatic && f.init != null) {
					o.members.get(f.name).value = convert(eval(f.init, null, c, o), f.type);
				}
			}
		}
		return o;
	}

	Obj newObject(String className, Ast.ClassDecl decl, boolean indexed) {
		Obj o = new Obj(className, decl, indexed);
		listener.created(o, this);
		return o;
	}

	private Val construct(Ast.ClassDecl c, List<Val> args) {
		classObject(c);
		Obj o = newObject(c.qualifiedName(), c, false);
		initFields(c, o);
		runConstructor(c, o, args);
		return Val.object(o);
	}

	private void initFields(Ast.ClassDecl c, Obj o) {
		Ast.ClassDecl sup = superClass(c);
		if (sup != null) {
			initFields(sup, o);
		}
		for (Ast.FieldDecl f : c.fields) {
			if (!f.isStatic) {
				o.members.put(f.name, new Obj.Slot(defaultValue(f.type), c.qualifiedName(), f.access, false, f.isConst,
						false));
			}
		}
		for (Ast.FieldDecl f : c.fields) {
			if (!f.isStatic && f.init != null) {
				o.members.get(f.name).value = convert(eval(f.init, null, c, o), f.type);
			}
		}
	}

	private void runConstructor(Ast.ClassDecl c, Obj o, List<Val> args) {
		Ast.MethodDecl ctor = c.method(c.name, "constructor");
		Ast.ClassDecl sup = superClass(c);
		if (ctor == null || ctor.body == null) {
			if (sup != null) {
				runConstructor(sup, o, new ArrayList<Val>());
			}
			return;
		}
		if (sup != null && !callsSuper(ctor.body)) {
			runConstructor(sup, o, new ArrayList<Val>());
		}
		invoke(ctor, c, o, args);
	}

	private static boolean callsSuper(Ast.Block body) {
		for (Ast.Stmt s : body.statements) {
			if (s instanceof Ast.ExprStmt && ((Ast.ExprStmt) s).expr instanceof Ast.Call
					&& ((Ast.Call) ((Ast.ExprStmt) s).expr).callee instanceof Ast.Super) {
				return true;
			}
		}
		return false;
	}

	private Ast.MethodDecl findMethod(Ast.ClassDecl c, String name, String kind) {
		for (Ast.ClassDecl k = c; k != null; k = superClass(k)) {
			Ast.MethodDecl m = k.method(name, kind);
			if (m != null) {
				return m;
			}
		}
		return null;
	}

	Val invoke(Ast.MethodDecl m, Ast.ClassDecl owner, Obj thisObject, List<Val> args) {
		if (m.body == null) {
			return Val.UNDEFINED;
		}
		if (stack.size() > 200) {
			throw thrown(errorObject("StackOverflowError", "Error #1023: Stack overflow occurred."));
		}
		Frame frame = new Frame(m, m.owner == null ? owner : m.owner, m.isStatic ? classObject(m.owner) : thisObject);
		for (int i = 0; i < m.params.size(); i++) {
			Val v = i < args.size() ? args.get(i) : m.defaults.get(i) != null ? eval(m.defaults.get(i), frame, frame.owner,
					frame.thisObject) : Val.UNDEFINED;
			frame.arguments.put(m.params.get(i), v);
		}
		stack.push(frame);
		listener.entered(frame);
		try {
			execute(m.body, frame);
			return Val.UNDEFINED;
		} catch (Return r) {
			return r.value;
		} finally {
			listener.left(frame);
			stack.pop();
		}
	}

	/* ---------------- statements ---------------- */

	private void execute(Ast.Stmt s, Frame f) {
		if (s == null) {
			return;
		}
		if (s instanceof Ast.Block) {
			for (Ast.Stmt inner : ((Ast.Block) s).statements) {
				execute(inner, f);
			}
			return;
		}
		f.line = s.line;
		if (++statements > STATEMENT_LIMIT) {
			throw thrown(errorObject("Error",
					"Error #1502: A script has executed for longer than the default timeout period of 15 seconds."));
		}
		listener.statement(this);
		if (s instanceof Ast.VarStmt) {
			Ast.VarStmt v = (Ast.VarStmt) s;
			f.locals.put(v.name, v.init == null ? defaultValue(v.type) : convert(eval(v.init, f), v.type));
		} else if (s instanceof Ast.ExprStmt) {
			if (((Ast.ExprStmt) s).expr != null) {
				eval(((Ast.ExprStmt) s).expr, f);
			}
		} else if (s instanceof Ast.IfStmt) {
			Ast.IfStmt i = (Ast.IfStmt) s;
			if (truthy(i.cond, f)) {
				execute(i.then, f);
			} else {
				execute(i.otherwise, f);
			}
		} else if (s instanceof Ast.WhileStmt) {
			Ast.WhileStmt w = (Ast.WhileStmt) s;
			while (truthy(w.cond, f)) {
				execute(w.body, f);
			}
		} else if (s instanceof Ast.ForStmt) {
			Ast.ForStmt fs = (Ast.ForStmt) s;
			if (fs.init instanceof Ast.VarStmt) {
				Ast.VarStmt v = (Ast.VarStmt) fs.init;
				f.locals.put(v.name, v.init == null ? defaultValue(v.type) : convert(eval(v.init, f), v.type));
			} else if (fs.init instanceof Ast.ExprStmt && ((Ast.ExprStmt) fs.init).expr != null) {
				eval(((Ast.ExprStmt) fs.init).expr, f);
			}
			while (fs.cond == null || truthy(fs.cond, f)) {
				execute(fs.body, f);
				if (fs.update != null) {
					eval(fs.update, f);
				}
			}
		} else if (s instanceof Ast.ForEachStmt) {
			Ast.ForEachStmt fe = (Ast.ForEachStmt) s;
			Val collection = eval(fe.collection, f);
			List<Val> items = new ArrayList<Val>();
			if (collection.kind == Val.Kind.OBJECT) {
				Obj o = collection.object;
				if (o.elements != null) {
					for (int i = 0; i < o.elements.size(); i++) {
						items.add(fe.keys ? Val.number(i) : o.elements.get(i));
					}
				}
				for (Map.Entry<String, Obj.Slot> e : o.members.entrySet()) {
					if (e.getValue().dynamic) {
						items.add(fe.keys ? Val.string(e.getKey()) : e.getValue().value);
					}
				}
			}
			for (Val item : items) {
				assignName(fe.variable, item, f);
				execute(fe.body, f);
			}
		} else if (s instanceof Ast.ReturnStmt) {
			Ast.ReturnStmt r = (Ast.ReturnStmt) s;
			throw new Return(r.value == null ? Val.UNDEFINED : eval(r.value, f));
		} else if (s instanceof Ast.ThrowStmt) {
			throw thrown(eval(((Ast.ThrowStmt) s).value, f));
		}
	}

	private boolean truthy(Ast.Expr e, Frame f) {
		return e == null || eval(e, f).truthy();
	}

	/**
	 * An error is thrown: this player runs no catch blocks, so it is reported at once, while the
	 * frames that threw it are still there.
	 */
	Thrown thrown(Val value) {
		StringBuilder sb = new StringBuilder();
		sb.append(value.text());
		for (Frame frame : stack) {
			sb.append("\n\tat ").append(frame.signature()).append('[').append(frame.file()).append(':')
					.append(frame.line).append(']');
		}
		String name = value.kind == Val.Kind.OBJECT ? simpleName(value.object.className) : "Error";
		listener.fault(name, value.text(), sb.toString());
		return new Thrown(value, sb.toString());
	}

	private Val errorObject(String className, String message) {
		Obj o = newObject(className, null, false);
		o.members.put("message", new Obj.Slot(Val.string(message), className, "public", false, false, false));
		o.members.put("name", new Obj.Slot(Val.string(className), className, "public", false, false, false));
		return Val.object(o);
	}

	/* ---------------- expressions ---------------- */

	private Val eval(Ast.Expr e, Frame f) {
		return eval(e, f, f.owner, f.thisObject);
	}

	private Val eval(Ast.Expr e, Frame f, Ast.ClassDecl owner, Obj self) {
		if (e == null) {
			return Val.UNDEFINED;
		}
		if (e instanceof Ast.Literal) {
			return ((Ast.Literal) e).value;
		}
		if (e instanceof Ast.This) {
			return Val.object(self);
		}
		if (e instanceof Ast.Ident) {
			return lookup(((Ast.Ident) e).name, f, owner, self);
		}
		if (e instanceof Ast.ArrayLit) {
			Ast.ArrayLit a = (Ast.ArrayLit) e;
			Obj o = newObject(a.vectorType == null ? "Array" : vectorClass(a.vectorType), null, true);
			for (Ast.Expr el : a.elements) {
				o.elements.add(a.vectorType == null ? eval(el, f, owner, self) : convert(eval(el, f, owner, self),
						a.vectorType));
			}
			return Val.object(o);
		}
		if (e instanceof Ast.ObjectLit) {
			Ast.ObjectLit ol = (Ast.ObjectLit) e;
			Obj o = newObject("Object", null, false);
			for (int i = 0; i < ol.keys.size(); i++) {
				o.members.put(ol.keys.get(i), new Obj.Slot(eval(ol.values.get(i), f, owner, self), "Object", "public",
						false, false, true));
			}
			return Val.object(o);
		}
		if (e instanceof Ast.XmlLit) {
			Obj o = newObject("XML", null, false);
			o.xml = ((Ast.XmlLit) e).text;
			return Val.object(o);
		}
		if (e instanceof Ast.Member) {
			Ast.Member m = (Ast.Member) e;
			if (m.object instanceof Ast.Super) {
				return getMember(Val.object(self), m.name, superClass(owner));
			}
			return getMember(eval(m.object, f, owner, self), m.name, null);
		}
		if (e instanceof Ast.Index) {
			Ast.Index ix = (Ast.Index) e;
			return getIndex(eval(ix.object, f, owner, self), eval(ix.index, f, owner, self));
		}
		if (e instanceof Ast.Call) {
			return call((Ast.Call) e, f, owner, self);
		}
		if (e instanceof Ast.New) {
			Ast.New n = (Ast.New) e;
			List<Val> args = new ArrayList<Val>();
			for (Ast.Expr a : n.args) {
				args.add(eval(a, f, owner, self));
			}
			return instantiate(n.type, args);
		}
		if (e instanceof Ast.Unary) {
			Ast.Unary u = (Ast.Unary) e;
			if (u.op.equals("delete")) {
				if (u.operand instanceof Ast.Member) {
					Val target = eval(((Ast.Member) u.operand).object, f, owner, self);
					if (target.kind == Val.Kind.OBJECT) {
						target.object.members.remove(((Ast.Member) u.operand).name);
					}
				}
				return Val.TRUE;
			}
			Val v = eval(u.operand, f, owner, self);
			switch (u.op) {
			case "-":
				return Val.number(-v.toNumber());
			case "+":
				return Val.number(v.toNumber());
			case "!":
				return Val.bool(!v.truthy());
			case "typeof":
				return Val.string(typeOf(v));
			default:
				return Val.UNDEFINED;
			}
		}
		if (e instanceof Ast.Binary) {
			return binary((Ast.Binary) e, f, owner, self);
		}
		if (e instanceof Ast.Conditional) {
			Ast.Conditional c = (Ast.Conditional) e;
			return eval(c.cond, f, owner, self).truthy() ? eval(c.then, f, owner, self) : eval(c.otherwise, f, owner,
					self);
		}
		if (e instanceof Ast.Assign) {
			Ast.Assign a = (Ast.Assign) e;
			Val value = eval(a.value, f, owner, self);
			if (!a.op.equals("=")) {
				value = arithmetic(a.op.substring(0, 1), eval(a.target, f, owner, self), value);
			}
			assign(a.target, value, f, owner, self);
			return value;
		}
		if (e instanceof Ast.Update) {
			Ast.Update u = (Ast.Update) e;
			Val old = Val.number(eval(u.target, f, owner, self).toNumber());
			Val now = Val.number(old.number + (u.op.equals("++") ? 1 : -1));
			assign(u.target, now, f, owner, self);
			return u.prefix ? now : old;
		}
		return Val.UNDEFINED;
	}

	private static String typeOf(Val v) {
		switch (v.kind) {
		case NUMBER:
			return "number";
		case STRING:
			return "string";
		case BOOLEAN:
			return "boolean";
		case UNDEFINED:
			return "undefined";
		case OBJECT:
			return "XML".equals(v.object.className) ? "xml" : "object";
		default:
			return "object";
		}
	}

	private Val lookup(String name, Frame f, Ast.ClassDecl owner, Obj self) {
		if (f != null) {
			if (f.locals.containsKey(name)) {
				return f.locals.get(name);
			}
			if (f.arguments.containsKey(name)) {
				return f.arguments.get(name);
			}
		}
		if (self != null) {
			Val v = getMember(Val.object(self), name, null);
			if (v != Val.UNDEFINED || self.members.containsKey(name)) {
				return v;
			}
		}
		for (Ast.ClassDecl k = owner; k != null; k = superClass(k)) {
			Obj statics = classObject(k);
			if (statics.members.containsKey(name)) {
				return statics.members.get(name).value;
			}
		}
		Ast.ClassDecl c = classes.get(name);
		if (c != null) {
			return Val.object(classObject(c));
		}
		if (name.equals("NaN")) {
			return Val.number(Double.NaN);
		}
		if (name.equals("Infinity")) {
			return Val.number(Double.POSITIVE_INFINITY);
		}
		return Val.UNDEFINED;
	}

	private Val getMember(Val target, String name, Ast.ClassDecl from) {
		if (target.kind == Val.Kind.STRING && name.equals("length")) {
			return Val.number(target.string.length());
		}
		// Reading a property of null or undefined gives undefined in this stub, whereas the Flash
		// Player throws TypeError #1009 for such an access.
		if (target.kind != Val.Kind.OBJECT) {
			return Val.UNDEFINED;
		}
		Obj o = target.object;
		if (o.elements != null && name.equals("length")) {
			return Val.number(o.elements.size());
		}
		if (o.isVector() && name.equals("fixed")) {
			return Val.bool(o.fixed);
		}
		Obj.Slot slot = o.members.get(name);
		if (slot != null && from == null) {
			return slot.value;
		}
		Ast.ClassDecl decl = from != null ? from : o.decl;
		if (decl != null && !"Class".equals(o.className)) {
			Ast.MethodDecl getter = findMethod(decl, name, "get");
			if (getter != null) {
				return invoke(getter, decl, o, new ArrayList<Val>());
			}
		}
		return slot != null ? slot.value : Val.UNDEFINED;
	}

	private Val getIndex(Val target, Val index) {
		if (target.kind == Val.Kind.OBJECT && target.object.elements != null && index.kind == Val.Kind.NUMBER) {
			int i = (int) index.number;
			List<Val> elements = target.object.elements;
			return i >= 0 && i < elements.size() ? elements.get(i) : Val.UNDEFINED;
		}
		if (target.kind == Val.Kind.STRING && index.kind == Val.Kind.NUMBER) {
			int i = (int) index.number;
			return i >= 0 && i < target.string.length() ? Val.string(target.string.substring(i, i + 1)) : Val.UNDEFINED;
		}
		return getMember(target, index.text(), null);
	}

	private void assign(Ast.Expr target, Val value, Frame f, Ast.ClassDecl owner, Obj self) {
		if (target instanceof Ast.Ident) {
			String name = ((Ast.Ident) target).name;
			if (f != null && (f.locals.containsKey(name) || f.arguments.containsKey(name))) {
				assignName(name, value, f);
				return;
			}
			if (self != null && (self.members.containsKey(name) || findSetter(self, name) != null)) {
				setMember(self, name, value);
				return;
			}
			for (Ast.ClassDecl k = owner; k != null; k = superClass(k)) {
				Obj statics = classObject(k);
				if (statics.members.containsKey(name)) {
					setMember(statics, name, value);
					return;
				}
			}
			if (f != null) {
				f.locals.put(name, value);
			}
		} else if (target instanceof Ast.Member) {
			Val object = eval(((Ast.Member) target).object, f, owner, self);
			if (object.kind == Val.Kind.OBJECT) {
				setMember(object.object, ((Ast.Member) target).name, value);
			}
		} else if (target instanceof Ast.Index) {
			Val object = eval(((Ast.Index) target).object, f, owner, self);
			Val index = eval(((Ast.Index) target).index, f, owner, self);
			if (object.kind != Val.Kind.OBJECT) {
				return;
			}
			Obj o = object.object;
			if (o.elements != null && index.kind == Val.Kind.NUMBER) {
				int i = (int) index.number;
				// Writing past the end pads with undefined for Arrays and Vectors alike; the Flash
				// Player throws a RangeError when a Vector index is greater than its length, and a
				// fixed Vector refuses any growth.
				while (o.elements.size() <= i) {
					o.elements.add(Val.UNDEFINED);
				}
				o.elements.set(i, value);
			} else {
				setMember(o, index.text(), value);
			}
		}
	}

	void assignName(String name, Val value, Frame f) {
		if (f.arguments.containsKey(name) && !f.locals.containsKey(name)) {
			f.arguments.put(name, value);
		} else {
			f.locals.put(name, value);
		}
	}

	private Ast.MethodDecl findSetter(Obj o, String name) {
		return o.decl == null || "Class".equals(o.className) ? null : findMethod(o.decl, name, "set");
	}

	void setMember(Obj o, String name, Val value) {
		if (o.elements != null && name.equals("length")) {
			int n = (int) value.toNumber();
			while (o.elements.size() > n) {
				o.elements.remove(o.elements.size() - 1);
			}
			while (o.elements.size() < n) {
				// New Vector slots are 0 whatever the element type; the Flash Player fills the new
				// slots of a Vector of a class type with null.
				o.elements.add(o.isVector() ? Val.number(0) : Val.UNDEFINED);
			}
			return;
		}
		Ast.MethodDecl setter = findSetter(o, name);
		if (setter != null) {
			List<Val> args = new ArrayList<Val>();
			args.add(value);
			invoke(setter, o.decl, o, args);
			return;
		}
		Obj.Slot slot = o.members.get(name);
		if (slot == null) {
			o.members.put(name, new Obj.Slot(value, o.className, "public", false, false, true));
		} else {
			slot.value = value;
		}
	}

	private Val binary(Ast.Binary b, Frame f, Ast.ClassDecl owner, Obj self) {
		if (b.op.equals("&&")) {
			Val l = eval(b.left, f, owner, self);
			return l.truthy() ? eval(b.right, f, owner, self) : l;
		}
		if (b.op.equals("||")) {
			Val l = eval(b.left, f, owner, self);
			return l.truthy() ? l : eval(b.right, f, owner, self);
		}
		Val l = eval(b.left, f, owner, self);
		if (b.op.equals("is") || b.op.equals("as")) {
			String type = ((Ast.Ident) b.right).name;
			boolean is = isOf(l, type);
			return b.op.equals("is") ? Val.bool(is) : is ? l : Val.NULL;
		}
		Val r = eval(b.right, f, owner, self);
		switch (b.op) {
		case "==":
			return Val.bool(l.same(r));
		case "!=":
			return Val.bool(!l.same(r));
		case "===":
			return Val.bool(l.kind == r.kind && l.same(r));
		case "!==":
			return Val.bool(!(l.kind == r.kind && l.same(r)));
		case "<":
		case ">":
		case "<=":
		case ">=":
			int c = l.kind == Val.Kind.STRING && r.kind == Val.Kind.STRING ? l.string.compareTo(r.string) : Double
					.compare(l.toNumber(), r.toNumber());
			return Val.bool(b.op.equals("<") ? c < 0 : b.op.equals(">") ? c > 0 : b.op.equals("<=") ? c <= 0 : c >= 0);
		case "in":
			return Val.bool(r.kind == Val.Kind.OBJECT && (r.object.members.containsKey(l.text()) || r.object.elements != null
					&& l.toNumber() >= 0 && l.toNumber() < r.object.elements.size()));
		default:
			return arithmetic(b.op, l, r);
		}
	}

	private boolean isOf(Val v, String type) {
		if (type.equals("*") || type.equals("Object")) {
			return v.kind != Val.Kind.NULL && v.kind != Val.Kind.UNDEFINED;
		}
		switch (v.kind) {
		case NUMBER:
			return type.equals("Number") || (type.equals("int") || type.equals("uint")) && v.number == Math.rint(v.number);
		case STRING:
			return type.equals("String");
		case BOOLEAN:
			return type.equals("Boolean");
		case OBJECT:
			if (simpleName(v.object.className).equals(simpleName(type))) {
				return true;
			}
			for (Ast.ClassDecl k = v.object.decl; k != null; k = superClass(k)) {
				if (k.name.equals(simpleName(type)) || k.superName != null && simpleName(k.superName).equals(simpleName(type))) {
					return true;
				}
			}
			return false;
		default:
			return false;
		}
	}

	private Val arithmetic(String op, Val l, Val r) {
		if (op.equals("+") && (l.kind == Val.Kind.STRING || r.kind == Val.Kind.STRING || l.kind == Val.Kind.OBJECT
				|| r.kind == Val.Kind.OBJECT)) {
			return Val.string(l.text() + r.text());
		}
		double a = l.toNumber();
		double b = r.toNumber();
		switch (op) {
		case "+":
			return Val.number(a + b);
		case "-":
			return Val.number(a - b);
		case "*":
			return Val.number(a * b);
		case "/":
			return Val.number(a / b);
		case "%":
			return Val.number(a % b);
		default:
			return Val.UNDEFINED;
		}
	}

	/* ---------------- calls ---------------- */

	private Val call(Ast.Call c, Frame f, Ast.ClassDecl owner, Obj self) {
		List<Val> args = new ArrayList<Val>();
		for (Ast.Expr a : c.args) {
			args.add(eval(a, f, owner, self));
		}
		if (c.callee instanceof Ast.Super) {
			Ast.ClassDecl sup = superClass(owner);
			if (sup != null) {
				runConstructor(sup, self, args);
			}
			return Val.UNDEFINED;
		}
		if (c.callee instanceof Ast.Ident) {
			String name = ((Ast.Ident) c.callee).name;
			if (f == null || !f.locals.containsKey(name)) {
				if (name.equals("trace")) {
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < args.size(); i++) {
						sb.append(i > 0 ? " " : "").append(args.get(i).text());
					}
					listener.trace(sb.toString());
					return Val.UNDEFINED;
				}
				Ast.MethodDecl m = owner == null ? null : findMethod(owner, name, "method");
				if (m != null) {
					return invoke(m, owner, self, args);
				}
				Ast.ClassDecl cls = classes.get(name);
				if (cls != null) {
					return args.isEmpty() ? Val.NULL : args.get(0);
				}
				return convertCall(name, args);
			}
			return Val.UNDEFINED;
		}
		if (c.callee instanceof Ast.Member) {
			Ast.Member m = (Ast.Member) c.callee;
			if (m.object instanceof Ast.Super) {
				Ast.MethodDecl method = findMethod(superClass(owner), m.name, "method");
				return method == null ? Val.UNDEFINED : invoke(method, superClass(owner), self, args);
			}
			if (m.object instanceof Ast.Ident && ((Ast.Ident) m.object).name.equals("Math")
					&& lookup("Math", f, owner, self) == Val.UNDEFINED) {
				return math(m.name, args);
			}
			Val target = eval(m.object, f, owner, self);
			return callMethod(target, m.name, args);
		}
		return Val.UNDEFINED;
	}

	private Val callMethod(Val target, String name, List<Val> args) {
		if (target.kind == Val.Kind.STRING) {
			return stringMethod(target.string, name, args);
		}
		if (target.kind != Val.Kind.OBJECT) {
			if (target.kind == Val.Kind.NULL || target.kind == Val.Kind.UNDEFINED) {
				throw thrown(errorObject("TypeError", "Error #1009: Cannot access a property or method of a null object reference."));
			}
			return name.equals("toString") ? Val.string(target.text()) : Val.UNDEFINED;
		}
		Obj o = target.object;
		if ("Class".equals(o.className) && o.decl != null) {
			Ast.MethodDecl m = findMethod(o.decl, name, "method");
			return m == null ? Val.UNDEFINED : invoke(m, o.decl, o, args);
		}
		if (o.decl != null) {
			Ast.MethodDecl m = findMethod(o.decl, name, "method");
			if (m != null) {
				return invoke(m, o.decl, o, args);
			}
		}
		if (o.elements != null) {
			switch (name) {
			// push ignores the fixed flag here; the Flash Player throws a RangeError when pushing
			// onto a fixed Vector.
			case "push":
				o.elements.addAll(args);
				return Val.number(o.elements.size());
			case "pop":
				return o.elements.isEmpty() ? Val.UNDEFINED : o.elements.remove(o.elements.size() - 1);
			case "shift":
				return o.elements.isEmpty() ? Val.UNDEFINED : o.elements.remove(0);
			case "unshift":
				o.elements.addAll(0, args);
				return Val.number(o.elements.size());
			case "indexOf":
				for (int i = 0; i < o.elements.size(); i++) {
					if (!args.isEmpty() && o.elements.get(i).same(args.get(0))) {
						return Val.number(i);
					}
				}
				return Val.number(-1);
			case "join": {
				String sep = args.isEmpty() ? "," : args.get(0).text();
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < o.elements.size(); i++) {
					sb.append(i > 0 ? sep : "").append(o.elements.get(i).text());
				}
				return Val.string(sb.toString());
			}
			default:
				break;
			}
		}
		if (name.equals("toXMLString") || name.equals("toString")) {
			return Val.string(o.text());
		}
		return Val.UNDEFINED;
	}

	private static Val stringMethod(String s, String name, List<Val> args) {
		switch (name) {
		case "toUpperCase":
			return Val.string(s.toUpperCase());
		case "toLowerCase":
			return Val.string(s.toLowerCase());
		case "indexOf":
			return Val.number(args.isEmpty() ? -1 : s.indexOf(args.get(0).text()));
		case "charAt": {
			int i = args.isEmpty() ? 0 : (int) args.get(0).toNumber();
			return Val.string(i >= 0 && i < s.length() ? s.substring(i, i + 1) : "");
		}
		// A negative start is clamped to 0, and a substring end before its start gives an empty
		// string; the Flash Player counts a negative substr start from the end of the string and
		// swaps substring's arguments when the start is greater than the end.
		case "substr":
		case "substring": {
			int a = args.isEmpty() ? 0 : Math.max(0, Math.min(s.length(), (int) args.get(0).toNumber()));
			int b = args.size() < 2 ? s.length() : (int) args.get(1).toNumber();
			b = name.equals("substr") ? Math.min(s.length(), a + b) : Math.max(a, Math.min(s.length(), b));
			return Val.string(s.substring(a, b));
		}
		// Any other String method (split, replace and the like) returns the string unchanged in
		// this stub, unlike the Flash Player, which implements them.
		default:
			return Val.string(s);
		}
	}

	private Val math(String name, List<Val> args) {
		double a = args.isEmpty() ? Double.NaN : args.get(0).toNumber();
		double b = args.size() < 2 ? Double.NaN : args.get(1).toNumber();
		switch (name) {
		case "floor":
			return Val.number(Math.floor(a));
		case "ceil":
			return Val.number(Math.ceil(a));
		case "round":
			return Val.number(Math.floor(a + 0.5));
		case "abs":
			return Val.number(Math.abs(a));
		case "sqrt":
			return Val.number(Math.sqrt(a));
		// Only the first two arguments are used; Math.max and Math.min in the Flash Player accept
		// any number of arguments.
		case "max":
			return Val.number(Math.max(a, b));
		case "min":
			return Val.number(Math.min(a, b));
		case "random":
			return Val.number(random.nextDouble());
		// Other Math functions such as sin, cos or pow give NaN here, where the Flash Player
		// computes them.
		default:
			return Val.number(Double.NaN);
		}
	}

	private static Val convertCall(String name, List<Val> args) {
		Val v = args.isEmpty() ? Val.UNDEFINED : args.get(0);
		switch (name) {
		case "int":
		case "uint":
		case "Number":
		case "String":
		case "Boolean":
			// String(null) and String(undefined) give null in this stub, whereas the Flash
			// Player's String function returns the strings "null" and "undefined".
			return convert(v, name);
		case "isNaN":
			return Val.bool(Double.isNaN(v.toNumber()));
		default:
			return Val.UNDEFINED;
		}
	}

	private Val instantiate(String type, List<Val> args) {
		Ast.ClassDecl c = classes.get(type);
		if (c != null) {
			return construct(c, args);
		}
		if (type.equals("Array")) {
			Obj o = newObject("Array", null, true);
			if (args.size() == 1 && args.get(0).kind == Val.Kind.NUMBER) {
				for (int i = 0; i < (int) args.get(0).number; i++) {
					o.elements.add(Val.UNDEFINED);
				}
			} else {
				o.elements.addAll(args);
			}
			return Val.object(o);
		}
		if (type.startsWith("Vector.<")) {
			String elementType = type.substring("Vector.<".length(), type.length() - 1);
			Obj o = newObject(vectorClass(elementType), null, true);
			int n = args.isEmpty() ? 0 : (int) args.get(0).toNumber();
			for (int i = 0; i < n; i++) {
				o.elements.add(defaultValue(elementType));
			}
			o.fixed = args.size() > 1 && args.get(1).truthy();
			return Val.object(o);
		}
		if (type.equals("XML")) {
			Obj o = newObject("XML", null, false);
			o.xml = args.isEmpty() ? "" : args.get(0).text();
			return Val.object(o);
		}
		if (type.equals("Error") || type.endsWith("Error")) {
			return errorObject(type, args.isEmpty() ? "" : args.get(0).text());
		}
		String className = FLASH_CLASSES.containsKey(type) ? FLASH_CLASSES.get(type) : type;
		Obj o = newObject(className, null, false);
		if (type.equals("Point") || type.equals("Rectangle")) {
			String[] names = type.equals("Point") ? new String[] { "x", "y" } : new String[] { "x", "y", "width", "height" };
			for (int i = 0; i < names.length; i++) {
				o.members.put(names[i], new Obj.Slot(i < args.size() ? args.get(i) : Val.number(0), className, "public",
						false, false, false));
			}
		}
		return Val.object(o);
	}

	private static String vectorClass(String elementType) {
		String e = FLASH_CLASSES.containsKey(elementType) ? FLASH_CLASSES.get(elementType) : elementType;
		return "__AS3__.vec::Vector.<" + e + ">";
	}

	static Val defaultValue(String type) {
		if (type == null || type.equals("*")) {
			return Val.UNDEFINED;
		}
		switch (type) {
		case "int":
		case "uint":
			return Val.number(0);
		case "Number":
			return Val.number(Double.NaN);
		case "Boolean":
			return Val.FALSE;
		default:
			return Val.NULL;
		}
	}

	static Val convert(Val v, String type) {
		if (type == null) {
			return v;
		}
		switch (type) {
		case "int":
		case "uint": {
			double d = v.toNumber();
			// int and uint only truncate, to a 64-bit whole number, without wrapping:
			// int(3000000000) stays 3000000000 and uint(-1) stays -1, where the Flash Player gives
			// -1294967296 and 4294967295.
			return Val.number(Double.isNaN(d) || Double.isInfinite(d) ? 0 : (long) d);
		}
		case "Number":
			return Val.number(v.toNumber());
		case "String":
			return v.kind == Val.Kind.NULL || v.kind == Val.Kind.UNDEFINED ? Val.NULL : Val.string(v.text());
		case "Boolean":
			return Val.bool(v.truthy());
		default:
			return v;
		}
	}

	static String simpleName(String qualified) {
		int sep = qualified.lastIndexOf("::");
		if (sep >= 0) {
			return qualified.substring(sep + 2);
		}
		return qualified.substring(qualified.lastIndexOf('.') + 1);
	}
}
