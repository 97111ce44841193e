/*
 * Holds what goes inside a new package block and renders it as package, the optional name, an
 * opening brace, the deduplicated imports, one top-level declaration and a closing brace. Class,
 * interface, namespace and variable share a single slot: once any of them is set, setting another
 * of those four throws. The function is kept apart and is not checked by that guard; it is only
 * rendered when none of the other four is set. addTo records the root as target and calls the
 * inherited add().
 */
package com.mitator.fdt.internal.core.parser.rewrite.as3;

import com.mitator.fdt.core.dom.IRoot;
import com.mitator.fdt.core.dom.rewrite.IEditClass;
import com.mitator.fdt.core.dom.rewrite.IEditImport;
import com.mitator.fdt.core.dom.rewrite.IEditInterface;
import com.mitator.fdt.core.dom.rewrite.IEditMasterFunction;
import com.mitator.fdt.core.dom.rewrite.IEditNamespace;
import com.mitator.fdt.core.dom.rewrite.IEditPackage;
import com.mitator.fdt.core.dom.rewrite.IEditVariableDeclaration;
import com.mitator.fdt.core.dom.rewrite.IRewriter;
import com.mitator.fdt.internal.core.parser.rewrite.AbstractEditDeclaration;
import com.mitator.fdt.internal.core.parser.rewrite.NodeAlreadySetException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public class EditPackage extends AbstractEditDeclaration implements
		IEditPackage {

	private String name;

	private IEditClass classDeclaration;

	private IEditInterface interfaceDeclaration;

	private IEditNamespace namespaceDeclaration;

	private IEditVariableDeclaration variableDeclaration;

	private IEditMasterFunction functionDeclaration;

	private List<IEditImport> imports = new ArrayList<IEditImport>();

	/**
	 * Names already seen by addImport; the list keeps imports in insertion order while this set
	 * rejects repeats.
	 */
	private Set<String> usedImports = new HashSet<String>();

	public EditPackage(IRewriter rewriter, String packageName) {
		super(rewriter);
		this.name = packageName;
	}

	public void addTo(IRoot targetNode) {
		this.targetNode = targetNode;
		add();
	}

	@Override
	public int getChildNumber() {
		return 0;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setClass(IEditClass declaration) throws NodeAlreadySetException {
		if (isTypeAlreadySet()) {
			throw new NodeAlreadySetException();
		}
		this.classDeclaration = declaration;
	}

	public void setInterface(IEditInterface declaration)
			throws NodeAlreadySetException {
		if (isTypeAlreadySet()) {
			throw new NodeAlreadySetException();
		}
		this.interfaceDeclaration = declaration;
	}

	public void setNamespace(IEditNamespace namespaceDeclaration)
			throws NodeAlreadySetException {
		if (isTypeAlreadySet()) {
			throw new NodeAlreadySetException();
		}
		this.namespaceDeclaration = namespaceDeclaration;

	}

	public void setVariable(IEditVariableDeclaration variableDeclaration)
			throws NodeAlreadySetException {
		if (isTypeAlreadySet()) {
			throw new NodeAlreadySetException();
		}
		this.variableDeclaration = variableDeclaration;

	}

	/**
	 * Checks the four guarded slots only; the function slot does not count.
	 */
	private boolean isTypeAlreadySet() {
		if (classDeclaration != null || interfaceDeclaration != null
				|| namespaceDeclaration != null || variableDeclaration != null) {
			return true;
		} else {
			return false;
		}
	}

	public void addImport(IEditImport importDeclaration) {
		String currentName = importDeclaration.getName();
		// Set.add returns false for a name already present, so a second import of the same name is
		// dropped and the first one wins.
		if (usedImports.add(currentName)) {
			imports.add(importDeclaration);
		}
	}

	public void setFunction(IEditMasterFunction functionDeclaration) {
		this.functionDeclaration = functionDeclaration;
	}

	public IEditMasterFunction getFunction() {
		return functionDeclaration;
	}

	/**
	 * Every child inserts at the same offset, so the text follows the order added. Example: name
	 * a.b, one import and a class gives package a.b { plus a line delimiter, the import text, the
	 * class text, then } and a line delimiter.
	 */
	public TextEdit getTextEdit(int offset) {
		MultiTextEdit newEdit = new MultiTextEdit();
		newEdit.addChild(new InsertEdit(offset, "package"));
		// A null name renders an unnamed package as package {.
		if (name != null) {
			newEdit.addChild(new InsertEdit(offset, " " + name));
		}
		newEdit.addChild(new InsertEdit(offset, " {" + rewriter.getPreferedLineDelimiter()));
		for (IEditImport i : imports) {
			newEdit.addChild(i.getTextEdit(offset));
		}
		// Only one declaration is written; a function set alongside any other declaration is left
		// out.
		if (classDeclaration != null) {
			newEdit.addChild(classDeclaration.getTextEdit(offset));
		} else if (interfaceDeclaration != null) {
			newEdit.addChild(interfaceDeclaration.getTextEdit(offset));
		} else if (namespaceDeclaration != null) {
			newEdit.addChild(namespaceDeclaration.getTextEdit(offset));
		} else if (variableDeclaration != null) {
			newEdit.addChild(variableDeclaration.getTextEdit(offset));
		} else if (functionDeclaration != null) {
			newEdit.addChild(functionDeclaration.getTextEdit(offset));
		}
		newEdit.addChild(new InsertEdit(offset, "}" + rewriter.getPreferedLineDelimiter()));
		return newEdit;
	}

}
