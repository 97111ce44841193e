/*
 * Emits the text of a method declaration. The method can be built by hand, copied from a parsed
 * member function declaration, or copied from a member function model. The copy constructors turn
 * the name, return type, parameters and modifiers into rewriter-created edit nodes through the
 * inherited setters. The addTo variants record where the method goes and register it with the
 * rewriter. getTextEdit then writes metadata, modifiers, the function header, parameters, return
 * type, and either a semicolon or a braced body, all at one offset.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IInterfaceBody;
import com.mitator.fdt.core.dom.IMemberFunctionDeclaration;
import com.mitator.fdt.core.dom.IModifierName;
import com.mitator.fdt.core.dom.IParameter;
import com.mitator.fdt.core.dom.ITypeBody;
import com.mitator.fdt.core.dom.rewrite.IAbsoluteOffsetEditNode;
import com.mitator.fdt.core.dom.rewrite.IEditMemberFunction;
import com.mitator.fdt.core.dom.rewrite.IEditMetadataTag;
import com.mitator.fdt.core.dom.rewrite.IEditModifier;
import com.mitator.fdt.core.dom.rewrite.IEditStatement;
import com.mitator.fdt.core.dom.rewrite.IRewriter;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IMemberFunctionModel;
import com.mitator.fdt.core.outermodel.ParameterModel;

import java.util.List;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public abstract class AbstractEditMethod extends AbstractEditFunction

implements IAbsoluteOffsetEditNode, IEditMemberFunction {

	/**
	 * Only meaningful when hasAbsoluteOffset is true; addToOffset sets both together.
	 */
	private int absoluteOffset = 0;

	private boolean hasAbsoluteOffset = false;

	public AbstractEditMethod(IRewriter rewriter) {
		super(rewriter);
	}

	public AbstractEditMethod(IRewriter rewriter, String name) {
		super(rewriter);
		this.name = name;
	}

	public AbstractEditMethod(IRewriter rewriter,
			IMemberFunctionDeclaration toCopy, boolean includeBody) {
		super(rewriter);
		setName(toCopy.getName());
		setReturnType(rewriter.createType(toCopy.getReturnType()));
		// A non-void parameter list is copied parameter by parameter. Otherwise the declaration's
		// own void text is carried over.
		if (!toCopy.getParameterNode().getParameterList().isVoid()) {
			List<IParameter> parameters = toCopy.getParameterDeclarations();
			for (IParameter p : parameters) {
				addParameter(rewriter.createParameter(p));
			}
		} else {
			parameterNode.setVoid(toCopy.getParameterNode().getParameterList()
					.getVoid());
		}
		List<IModifierName> modifiers = toCopy.getModifierNames();
		for (IModifierName m : modifiers) {
			addModifier(rewriter.createModifier(m));
		}
	}

	public AbstractEditMethod(IRewriter rewriter,
			IMemberFunctionModel toCopy, IBuildContext buildContext) {
		super(rewriter);
		setName(toCopy.getName());
		// A null model type leaves the return type unset, so getTextEdit falls to the void-type
		// branch or writes no type.
		if (toCopy.getType() != null) {
			setReturnType(rewriter.createType(toCopy.getType()));
		}
		// Null and empty parameter lists are handled the same way: the parameter node is marked
		// void with empty text.
		if ((toCopy.getParameters() == null)
				|| (toCopy.getParameters().size() == 0)) {
			parameterNode.setVoid("");
		} else {
			List<ParameterModel> parameters = toCopy.getParameters();
			for (ParameterModel p : parameters) {
				addParameter(rewriter.createParameter(p));
			}
		}
		// Modifier names come through the build context, so the same model may yield different
		// modifiers in different contexts.
		List<String> modifiers = toCopy.getModifierNames(buildContext);
		for (String m : modifiers) {
			addModifier(rewriter.createModifier(m));
		}
	}

	public void addTo(ITypeBody targetNode) {
		this.targetNode = targetNode;
		add();
	}

	public void addTo(ITypeBody targetNode, int childNumber) {
		this.targetNode = targetNode;
		// childNumber is set before add, so the requested position is in place when the rewriter
		// receives this node.
		this.childNumber = childNumber;
		add();
	}

	public void addToOffset(ITypeBody targetNode, int offset) {
		// Both flags are set before delegating, and the same offset value is also passed on as the
		// child number.
		hasAbsoluteOffset = true;
		absoluteOffset = offset;
		addTo(targetNode, offset);
	}

	public TextEdit getTextEdit(int offset) {
		MultiTextEdit newEdit = new MultiTextEdit();
		for (IEditMetadataTag t : metadataTags)
			newEdit.addChild(t.getTextEdit(offset));
		for (IEditModifier m : modifiers)
			newEdit.addChild(m.getTextEdit(offset));
		// Getter is checked first, so a method reporting both getter and setter is written as a
		// getter. For a getter named width, the header starts "function get width".
		if (isGetter())
			newEdit.addChild(new InsertEdit(offset, "function get " + name));
		else if (isSetter())
			newEdit.addChild(new InsertEdit(offset, "function set " + name));
		else
			newEdit.addChild(new InsertEdit(offset, "function " + name));
		newEdit.addChild(parameterNode.getTextEdit(offset));
		// An explicit return type wins. Only without one does the void flag add " : " followed by
		// the rewriter's void type name.
		if (returnType != null)
			newEdit.addChild(returnType.getTextEdit(offset));
		else if (voidReturnType)
			newEdit.addChild(new InsertEdit(offset, " : "
					+ rewriter.getVoidType()));
		// Methods inside an interface body, or with ignoreBody set, end with ";" and no statements
		// are written.
		if ((targetNode instanceof IInterfaceBody) || ignoreBody) {
			newEdit.addChild(new InsertEdit(offset, ";"));
		} else {
			// Each statement emits its own text between the braces. No line delimiter follows the
			// closing brace.
			newEdit.addChild(new InsertEdit(offset, "{"
					+ rewriter.getPreferedLineDelimiter()));
			for (IEditStatement s : statements)
				newEdit.addChild(s.getTextEdit(offset));
			newEdit.addChild(new InsertEdit(offset, "}"));
		}
		return newEdit;
	}

	public int getAbsoluteOffset() {
		return absoluteOffset;
	}

	public boolean hasAbsoluteOffset() {
		return hasAbsoluteOffset;
	}

	protected abstract boolean isSetter();

	protected abstract boolean isGetter();

}
