// Part of the stand-in for the Flash debug player (a device, not served anywhere): it runs the SWF's ActionScript
// sources in a simplified way, since it cannot execute byte code.
package standin.debugplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The parsed form of ActionScript classes: members, statements and expressions.
 */
class Ast {

	private Ast() {
	}

	/** A class of a source file. */
	static class ClassDecl {
		String packageName = "";
		String name;
		String superName;
		String file;
		int fileId;
		final List<FieldDecl> fields = new ArrayList<FieldDecl>();
		final List<MethodDecl> methods = new ArrayList<MethodDecl>();

		String qualifiedName() {
			return packageName.length() == 0 ? name : packageName + "::" + name;
		}

		MethodDecl method(String methodName, String kind) {
			for (MethodDecl m : methods) {
				if (m.name.equals(methodName) && m.kind.equals(kind)) {
					return m;
				}
			}
			return null;
		}
	}

	static class FieldDecl {
		String name;
		String type;
		String access = "internal";
		boolean isStatic;
		boolean isConst;
		Expr init;
	}

	static class MethodDecl {
		String name;
		/** "method", "get", "set" or "constructor" */
		String kind = "method";
		String access = "internal";
		boolean isStatic;
		final List<String> params = new ArrayList<String>();
		final List<Expr> defaults = new ArrayList<Expr>();
		Block body;
		int line;
		ClassDecl owner;
	}

	/* ------------- statements ------------- */

	abstract static class Stmt {
		int line;
	}

	static class Block extends Stmt {
		final List<Stmt> statements = new ArrayList<Stmt>();
	}

	static class VarStmt extends Stmt {
		String name;
		String type;
		Expr init;
	}

	static class ExprStmt extends Stmt {
		/** null for a statement this player does not understand; it does nothing */
		Expr expr;
	}

	static class IfStmt extends Stmt {
		Expr cond;
		Stmt then;
		Stmt otherwise;
	}

	static class WhileStmt extends Stmt {
		Expr cond;
		Stmt body;
	}

	static class ForStmt extends Stmt {
		Stmt init;
		Expr cond;
		Expr update;
		Stmt body;
	}

	static class ForEachStmt extends Stmt {
		String variable;
		boolean keys;
		Expr collection;
		Stmt body;
	}

	static class ReturnStmt extends Stmt {
		Expr value;
	}

	static class ThrowStmt extends Stmt {
		Expr value;
	}

	/* ------------- expressions ------------- */

	abstract static class Expr {
		int line;
	}

	static class Literal extends Expr {
		Val value;
	}

	static class ArrayLit extends Expr {
		final List<Expr> elements = new ArrayList<Expr>();
		/** element type of a vector literal, else null */
		String vectorType;
	}

	static class ObjectLit extends Expr {
		final List<String> keys = new ArrayList<String>();
		final List<Expr> values = new ArrayList<Expr>();
	}

	static class XmlLit extends Expr {
		String text;
	}

	static class Ident extends Expr {
		String name;
	}

	static class This extends Expr {
	}

	static class Super extends Expr {
	}

	static class Member extends Expr {
		Expr object;
		String name;
	}

	static class Index extends Expr {
		Expr object;
		Expr index;
	}

	static class Call extends Expr {
		Expr callee;
		final List<Expr> args = new ArrayList<Expr>();
	}

	static class New extends Expr {
		String type;
		final List<Expr> args = new ArrayList<Expr>();
	}

	static class Unary extends Expr {
		String op;
		Expr operand;
	}

	static class Binary extends Expr {
		String op;
		Expr left;
		Expr right;
	}

	static class Assign extends Expr {
		String op;
		Expr target;
		Expr value;
	}

	static class Update extends Expr {
		String op;
		boolean prefix;
		Expr target;
	}

	static class Conditional extends Expr {
		Expr cond;
		Expr then;
		Expr otherwise;
	}
}
