/*
 * Decides whether the AS3 editor may offer to create a member inside a type body, which child
 * index it goes at, and which modifiers it gets. getChildNumber reads the inherited nodeAt, which
 * the base class sets before calling it; cleanUp clears that field.
 */
package com.mitator.fdt.internal.ui.editor.contentassist;

import com.mitator.fdt.core.dom.IArrayElementAccess;
import com.mitator.fdt.core.dom.IModifierName;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.ITypeBody;
import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.outermodel.Modifier;

import java.util.EnumSet;

public class AS3CreateMemberInBodyCompletionProcessor extends AbstractCreateMemberInBodyCompletionProcessor
{

	@Override
	protected boolean isCorrectNode(INode nodeAt, ITypeBody body)
	{
		// Returns false only when none of these holds: the node is a type body, its parent is a
		// type declaration, its scope is a type declaration and it starts at or after the body, it
		// is a modifier name, or its scope is a class body.
		if (!(nodeAt instanceof ITypeBody) && (!(nodeAt.getNodeParent() != null && nodeAt.getNodeParent() instanceof ITypeDeclaration || nodeAt.getScope() instanceof ITypeDeclaration && nodeAt.getOffset() >= body.getOffset()) && !(nodeAt instanceof IModifierName)) && !nodeAt.getScope().isClassBody())
		{
			return false;
		}
		return true;
	}

	@Override
	protected int getChildNumber(ITypeBody body, int offset)
	{
		// Picks the first child that starts after the caret. For example, children at 10, 40 and
		// 80 with offset 50 give 2, or 1 when the node is a modifier name.
		for (int i = 0; i < body.getChildCount(); i++)
		{
			if (body.getChild(i).getOffset() > offset)
			{
				if (nodeAt instanceof IModifierName)
				{
					return i - 1;
				}
				
				INode parent = nodeAt.getNodeParent();
				if (parent != null)
				{
					int j = parent.getChildNumber(nodeAt) + 1;
					// A next sibling that is an array element access also moves the insertion one
					// slot earlier.
					if (j < parent.getChildCount() && parent.getChild(j) instanceof IArrayElementAccess)
					{
						return i - 1;
					}
				}
				
				return i;
			}
		}
		
		// Past the last child, the member is appended, or goes one slot earlier for a modifier
		// name.
		if (nodeAt instanceof IModifierName)
		{
			return body.getChildCount() - 1;
		}
		
		return body.getChildCount();
	}

	@Override
	protected EnumSet<Modifier> getModifier(boolean isInterface)
	{
		// Interfaces get no modifier set, and class members default to private.
		return isInterface ? null : EnumSet.of(Modifier.PRIVATE);
	}

	@Override
	protected void cleanUp()
	{
		super.cleanUp();
		nodeAt = null;
	}

}
