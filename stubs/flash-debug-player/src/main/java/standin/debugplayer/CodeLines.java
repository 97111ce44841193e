// Part of the stand-in for the Flash debug player (a device, not served anywhere): it runs the SWF's ActionScript
// sources in a simplified way, since it cannot execute byte code.
package standin.debugplayer;

import java.util.Set;

/**
 * The lines of a class that hold statements: where breakpoints can stop.
 */
class CodeLines {

	private CodeLines() {
	}

	static void collect(Ast.ClassDecl c, Set<Integer> lines) {
		for (Ast.MethodDecl m : c.methods) {
			collect(m.body, lines);
		}
	}

	private static void collect(Ast.Stmt s, Set<Integer> lines) {
		if (s == null) {
			return;
		}
		if (s instanceof Ast.Block) {
			for (Ast.Stmt inner : ((Ast.Block) s).statements) {
				collect(inner, lines);
			}
			return;
		}
		lines.add(s.line);
		if (s instanceof Ast.IfStmt) {
			collect(((Ast.IfStmt) s).then, lines);
			collect(((Ast.IfStmt) s).otherwise, lines);
		} else if (s instanceof Ast.WhileStmt) {
			collect(((Ast.WhileStmt) s).body, lines);
		} else if (s instanceof Ast.ForStmt) {
			collect(((Ast.ForStmt) s).body, lines);
		} else if (s instanceof Ast.ForEachStmt) {
			collect(((Ast.ForEachStmt) s).body, lines);
		}
	}
}
