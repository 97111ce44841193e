/*
 * Checks that adding an extends clause to a class declaration hands the rewriter one edit node.
 * Two dynamic proxies stand in for the rewriter and the declaration: the rewriter proxy records
 * each node passed to insertNode, and the declaration proxy reports that it has no extends clause.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.mitator.fdt.core.dom.IClassDeclaration;
import com.mitator.fdt.core.dom.rewrite.IEditNode;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.text.edits.InsertEdit;
import org.junit.Test;

/** The extends clause added to a class declaration, as the rewriter is told of it. */
public class EditExtendsClassTest {

	@Test
	public void addToRegistersTheEdit() throws Exception {
		// Filled by the rewriter proxy; its size shows how many insertions the edit made.
		final List<IEditNode> inserted = new ArrayList<IEditNode>();
		IRewriter rewriter = (IRewriter) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IRewriter.class }, (proxy, method, args) -> {
					// Only insertNode is recorded, and null answers every call.
					if (method.getName().equals("insertNode")) {
						inserted.add((IEditNode) args[0]);
					}
					return null;
				});
		// The declaration answers false to hasExtendsClause and null to everything else.
		IClassDeclaration declaration = (IClassDeclaration) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IClassDeclaration.class },
				(proxy, method, args) -> method.getName().equals("hasExtendsClause") ? Boolean.FALSE : null);
		EditExtendsClass edit = new EditExtendsClass(rewriter, "Sprite");
		edit.addTo(declaration);
		assertEquals(1, inserted.size());
		// The recorded node must point at the very declaration passed to addTo.
		assertSame(declaration, inserted.get(0).getTargetNode());
		// The node's first text edit inserts the superclass name as given.
		assertEquals("Sprite", ((InsertEdit) inserted.get(0).getTextEdit(0)).getText());
	}
}
