// Part of the stand-in for the Flash debug player (a device, not served anywhere): it runs the SWF's ActionScript
// sources in a simplified way, since it cannot execute byte code.
package standin.debugplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads the classes of an ActionScript source file: package, name, super class, fields with their
 * initial values, and methods with their statements. What it does not understand it skips (a
 * statement it cannot read becomes a statement that does nothing).
 */
class Parser {

	private static final Set<String> MODIFIERS = new HashSet<String>(Arrays.asList("public", "private", "protected",
			"internal", "static", "override", "final", "native", "dynamic", "virtual"));

	private final Lexer lex;

	private Parser(String text) {
		lex = new Lexer(text);
	}

	static List<Ast.ClassDecl> parseFile(String text, String file, int fileId) {
		Parser p = new Parser(text);
		List<Ast.ClassDecl> classes = new ArrayList<Ast.ClassDecl>();
		String pkg = "";
		while (p.lex.peek().kind != Lexer.Kind.EOF) {
			Lexer.Token t = p.lex.peek();
			if (t.is("package")) {
				p.lex.next();
				StringBuilder name = new StringBuilder();
				while (!p.lex.peek().is("{") && p.lex.peek().kind != Lexer.Kind.EOF) {
					name.append(p.lex.next().text);
				}
				pkg = name.toString();
				p.lex.next();
			} else if (t.is("class") || t.is("interface")) {
				boolean isInterface = t.is("interface");
				Ast.ClassDecl c = p.parseClass();
				c.packageName = pkg;
				c.file = file;
				c.fileId = fileId;
				if (!isInterface) {
					classes.add(c);
				}
			} else if (t.is("[")) {
				p.skipBalanced("[", "]");
			} else {
				p.lex.next();
			}
		}
		return classes;
	}

	private Ast.ClassDecl parseClass() {
		lex.next();
		Ast.ClassDecl c = new Ast.ClassDecl();
		c.name = lex.next().text;
		while (!lex.peek().is("{") && lex.peek().kind != Lexer.Kind.EOF) {
			Lexer.Token t = lex.next();
			if (t.is("extends")) {
				c.superName = qualifiedName();
			}
		}
		lex.next();
		while (!lex.peek().is("}") && lex.peek().kind != Lexer.Kind.EOF) {
			parseMember(c);
		}
		lex.next();
		return c;
	}

	private String qualifiedName() {
		StringBuilder sb = new StringBuilder(lex.next().text);
		while (lex.peek().is(".") && lex.peek(1).kind == Lexer.Kind.IDENT) {
			lex.next();
			sb.append('.').append(lex.next().text);
		}
		return sb.toString();
	}

	private void parseMember(Ast.ClassDecl c) {
		String access = "internal";
		boolean isStatic = false;
		while (true) {
			Lexer.Token t = lex.peek();
			if (t.is("[")) {
				skipBalanced("[", "]");
			} else if (t.kind == Lexer.Kind.IDENT && MODIFIERS.contains(t.text)) {
				lex.next();
				if (t.text.equals("static")) {
					isStatic = true;
				} else if (!t.text.equals("override") && !t.text.equals("final") && !t.text.equals("native")
						&& !t.text.equals("dynamic") && !t.text.equals("virtual")) {
					access = t.text;
				}
			} else if (t.kind == Lexer.Kind.IDENT && !t.is("var") && !t.is("const") && !t.is("function")
					&& lex.peek(1).kind == Lexer.Kind.IDENT) {
				// a namespace attribute
				lex.next();
				access = "namespace:" + t.text;
			} else {
				break;
			}
		}
		Lexer.Token t = lex.peek();
		if (t.is("var") || t.is("const")) {
			lex.next();
			do {
				Ast.FieldDecl f = new Ast.FieldDecl();
				f.isConst = t.is("const");
				f.isStatic = isStatic;
				f.access = access;
				f.name = lex.next().text;
				f.type = typeAnnotation();
				if (lex.peek().is("=")) {
					lex.next();
					f.init = expressionOrSkip();
				}
				c.fields.add(f);
			} while (lex.peek().is(",") && lex.next() != null);
			if (lex.peek().is(";")) {
				lex.next();
			}
		} else if (t.is("function")) {
			Ast.MethodDecl m = new Ast.MethodDecl();
			m.line = lex.next().line;
			m.access = access;
			m.isStatic = isStatic;
			m.owner = c;
			if ((lex.peek().is("get") || lex.peek().is("set")) && lex.peek(1).kind == Lexer.Kind.IDENT) {
				m.kind = lex.next().text;
			}
			m.name = lex.next().text;
			if (m.name.equals(c.name) && !isStatic) {
				m.kind = "constructor";
			}
			parseParams(m);
			typeAnnotation();
			if (lex.peek().is("{")) {
				m.body = block();
			} else if (lex.peek().is(";")) {
				lex.next();
			}
			c.methods.add(m);
		} else if (t.is("{")) {
			block();
		} else {
			lex.next();
		}
	}

	private void parseParams(Ast.MethodDecl m) {
		if (!lex.peek().is("(")) {
			return;
		}
		lex.next();
		while (!lex.peek().is(")") && lex.peek().kind != Lexer.Kind.EOF) {
			if (lex.peek().is("...")) {
				lex.next();
			}
			m.params.add(lex.next().text);
			typeAnnotation();
			Ast.Expr def = null;
			if (lex.peek().is("=")) {
				lex.next();
				def = assignment();
			}
			m.defaults.add(def);
			if (lex.peek().is(",")) {
				lex.next();
			}
		}
		lex.next();
	}

	/** ": Type", also "Vector.&lt;T&gt;" and "*"; null without annotation */
	private String typeAnnotation() {
		if (!lex.peek().is(":")) {
			return null;
		}
		lex.next();
		if (lex.peek().is("*")) {
			lex.next();
			return "*";
		}
		return typeName();
	}

	private String typeName() {
		StringBuilder sb = new StringBuilder(qualifiedName());
		if (lex.peek().is(".<")) {
			lex.next();
			sb.append(".<").append(typeName()).append('>');
			if (lex.peek().is(">")) {
				lex.next();
			}
		}
		return sb.toString();
	}

	private void skipBalanced(String open, String close) {
		int depth = 0;
		do {
			Lexer.Token t = lex.next();
			if (t.kind == Lexer.Kind.EOF) {
				return;
			}
			if (t.is(open)) {
				depth++;
			} else if (t.is(close)) {
				depth--;
			}
		} while (depth > 0);
	}

	/* ---------------- statements ---------------- */

	private Ast.Block block() {
		Ast.Block b = new Ast.Block();
		b.line = lex.next().line;
		while (!lex.peek().is("}") && lex.peek().kind != Lexer.Kind.EOF) {
			Ast.Stmt s = statement();
			if (s != null) {
				b.statements.add(s);
			}
		}
		lex.next();
		return b;
	}

	/**
	 * Only blocks, var and const, if, while, for, for each, return and throw are read as
	 * statements here. Unlike ActionScript 3, switch, do, try, break, continue and the like are
	 * read as identifiers in an expression statement.
	 */
	private Ast.Stmt statement() {
		Lexer.Token t = lex.peek();
		int line = t.line;
		Ast.Stmt s;
		if (t.is("{")) {
			return block();
		} else if (t.is(";")) {
			lex.next();
			return null;
		} else if (t.is("var") || t.is("const")) {
			lex.next();
			Ast.Block decls = new Ast.Block();
			do {
				Ast.VarStmt v = new Ast.VarStmt();
				v.line = line;
				v.name = lex.next().text;
				v.type = typeAnnotation();
				if (lex.peek().is("=")) {
					lex.next();
					v.init = expressionOrSkip();
				}
				decls.statements.add(v);
			} while (lex.peek().is(",") && lex.next() != null);
			endOfStatement();
			return decls.statements.size() == 1 ? decls.statements.get(0) : decls;
		} else if (t.is("if")) {
			lex.next();
			Ast.IfStmt i = new Ast.IfStmt();
			i.cond = condition();
			i.then = statement();
			if (lex.peek().is("else")) {
				lex.next();
				i.otherwise = statement();
			}
			s = i;
		} else if (t.is("while")) {
			lex.next();
			Ast.WhileStmt w = new Ast.WhileStmt();
			w.cond = condition();
			w.body = statement();
			s = w;
		} else if (t.is("for")) {
			lex.next();
			s = forStatement();
		} else if (t.is("return")) {
			lex.next();
			Ast.ReturnStmt r = new Ast.ReturnStmt();
			if (!lex.peek().is(";") && !lex.peek().is("}")) {
				r.value = expressionOrSkip();
			}
			endOfStatement();
			s = r;
		} else if (t.is("throw")) {
			lex.next();
			Ast.ThrowStmt r = new Ast.ThrowStmt();
			r.value = expressionOrSkip();
			endOfStatement();
			s = r;
		} else {
			Ast.ExprStmt e = new Ast.ExprStmt();
			e.expr = expressionOrSkip();
			endOfStatement();
			s = e;
		}
		s.line = line;
		return s;
	}

	private Ast.Stmt forStatement() {
		boolean each = false;
		if (lex.peek().is("each")) {
			lex.next();
			each = true;
		}
		lex.next(); // (
		if (lex.peek().is("var") && lex.peek(2).is("in") || lex.peek().is("var") && lex.peek(2).is(":")
				&& lex.peek(4).is("in") || lex.peek(1).is("in")) {
			Ast.ForEachStmt f = new Ast.ForEachStmt();
			if (lex.peek().is("var")) {
				lex.next();
			}
			f.variable = lex.next().text;
			typeAnnotation();
			lex.next(); // in
			f.collection = expressionOrSkip();
			f.keys = !each;
			lex.next(); // )
			f.body = statement();
			return f;
		}
		Ast.ForStmt f = new Ast.ForStmt();
		if (!lex.peek().is(";")) {
			f.init = statement();
		} else {
			lex.next();
		}
		if (!lex.peek().is(";")) {
			f.cond = expressionOrSkip();
		}
		lex.next(); // ;
		if (!lex.peek().is(")")) {
			f.update = expressionOrSkip();
		}
		lex.next(); // )
		f.body = statement();
		return f;
	}

	private Ast.Expr condition() {
		lex.next(); // (
		Ast.Expr e = expressionOrSkip();
		if (lex.peek().is(")")) {
			lex.next();
		}
		return e;
	}

	private void endOfStatement() {
		if (lex.peek().is(";")) {
			lex.next();
		}
	}

	/**
	 * An expression, or null (after skipping to the end of the statement) when it cannot be read.
	 */
	private Ast.Expr expressionOrSkip() {
		try {
			return expression();
		} catch (IllegalStateException e) {
			int depth = 0;
			while (lex.peek().kind != Lexer.Kind.EOF) {
				Lexer.Token t = lex.peek();
				if (depth == 0 && (t.is(";") || t.is("}") || t.is(")"))) {
					break;
				}
				if (t.is("(") || t.is("[") || t.is("{")) {
					depth++;
				} else if (t.is(")") || t.is("]") || t.is("}")) {
					depth--;
				}
				lex.next();
			}
			return null;
		}
	}

	/* ---------------- expressions ---------------- */

	private Ast.Expr expression() {
		Ast.Expr e = assignment();
		while (lex.peek().is(",")) {
			lex.next();
			e = assignment();
		}
		return e;
	}

	private Ast.Expr assignment() {
		Ast.Expr left = conditional();
		Lexer.Token t = lex.peek();
		if (t.is("=") || t.is("+=") || t.is("-=") || t.is("*=") || t.is("/=") || t.is("%=")) {
			lex.next();
			Ast.Assign a = new Ast.Assign();
			a.line = t.line;
			a.op = t.text;
			a.target = left;
			a.value = assignment();
			return a;
		}
		return left;
	}

	private Ast.Expr conditional() {
		Ast.Expr cond = binary(0);
		if (lex.peek().is("?")) {
			Ast.Conditional c = new Ast.Conditional();
			c.line = lex.next().line;
			c.cond = cond;
			c.then = assignment();
			expect(":");
			c.otherwise = assignment();
			return c;
		}
		return cond;
	}

	/**
	 * Bitwise and shift operators (&, |, ^, <<, >>, >>>) have no level here, unlike ActionScript
	 * 3, so an expression ends where such an operator appears.
	 */
	private static final String[][] LEVELS = { { "||" }, { "&&" }, { "==", "!=", "===", "!==" },
			{ "<", ">", "<=", ">=", "is", "as", "in", "instanceof" }, { "+", "-" }, { "*", "/", "%" } };

	private Ast.Expr binary(int level) {
		if (level == LEVELS.length) {
			return unary();
		}
		Ast.Expr left = binary(level + 1);
		while (true) {
			Lexer.Token t = lex.peek();
			String op = null;
			for (String candidate : LEVELS[level]) {
				if (t.is(candidate)) {
					op = candidate;
				}
			}
			if (op == null) {
				return left;
			}
			lex.next();
			Ast.Binary b = new Ast.Binary();
			b.line = t.line;
			b.op = op;
			b.left = left;
			b.right = (op.equals("is") || op.equals("as")) ? typeExpr() : binary(level + 1);
			left = b;
		}
	}

	private Ast.Expr typeExpr() {
		Ast.Ident id = new Ast.Ident();
		id.line = lex.peek().line;
		id.name = lex.peek().is("*") ? lex.next().text : typeName();
		return id;
	}

	private Ast.Expr unary() {
		Lexer.Token t = lex.peek();
		// There is no "~" bitwise not here, unlike ActionScript 3, so it reaches primary and the
		// expression cannot be read.
		if (t.is("-") || t.is("!") || t.is("+") || t.is("typeof") || t.is("delete") || t.is("void")) {
			lex.next();
			Ast.Unary u = new Ast.Unary();
			u.line = t.line;
			u.op = t.text;
			u.operand = unary();
			return u;
		}
		if (t.is("++") || t.is("--")) {
			lex.next();
			Ast.Update u = new Ast.Update();
			u.line = t.line;
			u.op = t.text;
			u.prefix = true;
			u.target = unary();
			return u;
		}
		Ast.Expr e = postfix(primary());
		if (lex.peek().is("++") || lex.peek().is("--")) {
			Ast.Update u = new Ast.Update();
			u.line = lex.peek().line;
			u.op = lex.next().text;
			u.target = e;
			return u;
		}
		return e;
	}

	private Ast.Expr postfix(Ast.Expr e) {
		while (true) {
			Lexer.Token t = lex.peek();
			// E4X forms such as x.@attr, x..child and x.(filter) are not read as member access
			// here, unlike ActionScript 3.
			if (t.is(".") && lex.peek(1).kind == Lexer.Kind.IDENT) {
				lex.next();
				Ast.Member m = new Ast.Member();
				m.line = t.line;
				m.object = e;
				m.name = lex.next().text;
				e = m;
			} else if (t.is("[")) {
				lex.next();
				Ast.Index i = new Ast.Index();
				i.line = t.line;
				i.object = e;
				i.index = expression();
				expect("]");
				e = i;
			} else if (t.is("(")) {
				Ast.Call c = new Ast.Call();
				c.line = t.line;
				c.callee = e;
				arguments(c.args);
				e = c;
			} else {
				return e;
			}
		}
	}

	private void arguments(List<Ast.Expr> args) {
		expect("(");
		while (!lex.peek().is(")")) {
			if (lex.peek().kind == Lexer.Kind.EOF) {
				throw new IllegalStateException("end of file in arguments");
			}
			args.add(assignment());
			if (lex.peek().is(",")) {
				lex.next();
			}
		}
		lex.next();
	}

	private Ast.Expr primary() {
		Lexer.Token t = lex.peek();
		switch (t.kind) {
		case NUMBER: {
			lex.next();
			Ast.Literal l = new Ast.Literal();
			l.line = t.line;
			l.value = Val.number(t.text.startsWith("0x") || t.text.startsWith("0X") ? Long.parseLong(t.text.substring(2),
					16) : Double.parseDouble(t.text));
			return l;
		}
		case STRING: {
			lex.next();
			Ast.Literal l = new Ast.Literal();
			l.line = t.line;
			l.value = Val.string(t.text);
			return l;
		}
		case IDENT: {
			lex.next();
			if (t.text.equals("true") || t.text.equals("false") || t.text.equals("null") || t.text.equals("undefined")) {
				Ast.Literal l = new Ast.Literal();
				l.line = t.line;
				l.value = t.text.equals("true") ? Val.TRUE : t.text.equals("false") ? Val.FALSE
						: t.text.equals("null") ? Val.NULL : Val.UNDEFINED;
				return l;
			}
			if (t.text.equals("this")) {
				Ast.This th = new Ast.This();
				th.line = t.line;
				return th;
			}
			if (t.text.equals("super")) {
				Ast.Super su = new Ast.Super();
				su.line = t.line;
				return su;
			}
			if (t.text.equals("new")) {
				return newExpression(t);
			}
			if (t.text.equals("function")) {
				// A function expression makes the whole expression unreadable, so expressionOrSkip
				// drops it. ActionScript 3 creates a closure instead.
				throw new IllegalStateException("function expressions are not run");
			}
			Ast.Ident id = new Ast.Ident();
			id.line = t.line;
			id.name = t.text;
			if (lex.peek().is(".<")) {
				lex.next();
				id.name = id.name + ".<" + typeName() + ">";
				expect(">");
			}
			return id;
		}
		default:
			break;
		}
		if (t.is("(")) {
			lex.next();
			Ast.Expr e = expression();
			expect(")");
			return e;
		}
		if (t.is("[")) {
			lex.next();
			Ast.ArrayLit a = new Ast.ArrayLit();
			a.line = t.line;
			while (!lex.peek().is("]")) {
				if (lex.peek().kind == Lexer.Kind.EOF) {
					throw new IllegalStateException("end of file in array");
				}
				a.elements.add(assignment());
				if (lex.peek().is(",")) {
					lex.next();
				}
			}
			lex.next();
			return a;
		}
		if (t.is("{")) {
			lex.next();
			Ast.ObjectLit o = new Ast.ObjectLit();
			o.line = t.line;
			while (!lex.peek().is("}")) {
				if (lex.peek().kind == Lexer.Kind.EOF) {
					throw new IllegalStateException("end of file in object");
				}
				o.keys.add(lex.next().text);
				expect(":");
				o.values.add(assignment());
				if (lex.peek().is(",")) {
					lex.next();
				}
			}
			lex.next();
			return o;
		}
		if (t.is("<")) {
			Ast.XmlLit x = new Ast.XmlLit();
			x.line = t.line;
			// Braces inside the literal stay as plain text, unlike E4X in ActionScript 3, which
			// evaluates the expressions in them.
			x.text = lex.readXml(t);
			return x;
		}
		// Regular expression literals such as /a+/ end up here, so the expression is skipped.
		// ActionScript 3 supports them.
		throw new IllegalStateException("unexpected " + t.text + " in line " + t.line);
	}

	private Ast.Expr newExpression(Lexer.Token t) {
		if (lex.peek().is("<")) {
			// new <T>[a, b]
			lex.next();
			String type = typeName();
			expect(">");
			Ast.Expr e = primary();
			if (!(e instanceof Ast.ArrayLit)) {
				throw new IllegalStateException("vector literal expected");
			}
			((Ast.ArrayLit) e).vectorType = type;
			return e;
		}
		Ast.New n = new Ast.New();
		n.line = t.line;
		n.type = typeName();
		if (lex.peek().is("(")) {
			arguments(n.args);
		}
		return n;
	}

	private void expect(String s) {
		if (!lex.peek().is(s)) {
			throw new IllegalStateException("expected " + s + " but found " + lex.peek().text + " in line "
					+ lex.peek().line);
		}
		lex.next();
	}
}
