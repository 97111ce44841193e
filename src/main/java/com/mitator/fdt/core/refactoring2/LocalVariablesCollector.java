/*
 * Collects, for the variables referenced inside an offset range, which are declared there, read,
 * written, and in what order they first appear. As a visitor it handles declarations and
 * variable-name literals on entry, asks VariableUtils for each one's target and use mode, and
 * files the variable through fillCollections into four collections that the getters return
 * directly.
 */
package com.mitator.fdt.core.refactoring2;

import com.mitator.fdt.core.dom.IASTVisitor;
import com.mitator.fdt.core.dom.IBasicVariableDeclaration;
import com.mitator.fdt.core.dom.IForEachInStatement;
import com.mitator.fdt.core.dom.IForInStatement;
import com.mitator.fdt.core.dom.IFunctionDeclaration;
import com.mitator.fdt.core.dom.ILiteral;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.outermodel.ErrorModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.IVariableModel;
import com.mitator.fdt.core.outermodel.as3.IAS3LocalVariableModel;
import com.mitator.fdt.internal.core.parser.binding.LiteralType;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class LocalVariablesCollector implements IASTVisitor {

	/**
	 * Can hold the same variable more than once if several declarations of it lie in range.
	 */
	private List<IVariableModel> declarations;
	/**
	 * Linked sets keep first-insertion order and drop duplicates.
	 */
	private Set<IVariableModel> read;
	private Set<IVariableModel> assigned;
	private List<IVariableModel> usageOrder;
	private int beginOffset;
	private int endOffset;

	public LocalVariablesCollector(int offset, int length) {
		this.declarations = new ArrayList<IVariableModel>();
		this.read = new LinkedHashSet<IVariableModel>();
		this.assigned = new LinkedHashSet<IVariableModel>();
		this.usageOrder = new ArrayList<IVariableModel>();
		this.beginOffset = offset;
		this.endOffset = offset + length;
	}

	public boolean visitEnter(INode node) {

		// Function declarations are the only nodes answered with false, and nothing is recorded
		// for them here.
		if (node instanceof IFunctionDeclaration) {
			return false;
		}

		if (node instanceof IBasicVariableDeclaration && checkOffset(node)) {

			IBasicVariableDeclaration declarator = (IBasicVariableDeclaration) node;
			IOuterModelElement target = VariableUtils.getDeclarationTarget(declarator);
			// Declarations count only when they resolve to a local variable model or an error
			// model; literals below accept any variable model.
			if (target instanceof IAS3LocalVariableModel || target instanceof ErrorModel) {
				IVariableModel vm = (IVariableModel) target;
				boolean isDecl = true;

				// for each in / for in only declare the variable when written with var
				if (declarator instanceof IForEachInStatement) {
					isDecl = ((IForEachInStatement) declarator).hasVar();
				}
				if (declarator instanceof IForInStatement) {
					isDecl = ((IForInStatement) declarator).hasVar();
				}

				fillCollections(vm, VariableUtils.getUseMode(declarator, vm), isDecl);
			}

		} else if (node instanceof ILiteral) {
			ILiteral literal = (ILiteral) node;
			if (literal.getLiteralType() == LiteralType.VARIABLE_NAME && checkOffset(node)) {
				IOuterModelElement target = VariableUtils.getLiteralTarget(literal);

				if (target instanceof IVariableModel) {
					IVariableModel vm = (IVariableModel) target;
					fillCollections(vm, VariableUtils.getUseMode(literal, vm), false);
				}

			}
		}

		return true;
	}

	private void fillCollections(final IVariableModel vm, final UseMode useMode, final boolean isDeclaration) {

		// Modified counts as both read and written; None records nothing at all unless the node is
		// a declaration.
		switch (useMode) {
		case Modified:
			read.add(vm);
			assigned.add(vm);
			break;
		case Accessed:
			read.add(vm);
			break;
		case Assigned:
			assigned.add(vm);
			break;
		case None:
			if (!isDeclaration) {
				return;
			}
		}

		// collect usages
		if (!usageOrder.contains(vm)) {
			usageOrder.add(vm);
		}
		if (isDeclaration) {
			declarations.add(vm);
		}

	}

	private boolean checkOffset(INode node) {
		int offset = node.getOffset();
		if (beginOffset <= offset && offset + node.getLength() <= endOffset) {
			return true;
		}
		return false;
	}

	/**
	 * Leaving a node changes no state.
	 */
	public boolean visitLeave(INode node) {
		return false;
	}

	public List<IVariableModel> getDeclarations() {
		return declarations;
	}

	public Set<IVariableModel> getReadVariables() {
		return read;
	}

	public Set<IVariableModel> getAssignedVariables() {
		return assigned;
	}

	public List<IVariableModel> getUsageOrder() {
		return usageOrder;
	}

}
