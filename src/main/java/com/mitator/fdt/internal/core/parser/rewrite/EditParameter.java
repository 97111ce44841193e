/*
 * Edit node for one function parameter, built from a name and type, from a parsed declaration, or
 * from a parameter model. addTo attaches it to a function's parameter list and records whether a
 * separator is needed because that list already has parameters. getTextEdit then writes the
 * optional comma, the rest marker, the name, the type edit and the optional default value, in that
 * order.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IBasicFunctionDeclaration;
import com.mitator.fdt.core.dom.IBasicVariableDeclaration;
import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IParameter;
import com.mitator.fdt.core.dom.ITypeReference;
import com.mitator.fdt.core.dom.rewrite.IEditExpression;
import com.mitator.fdt.core.dom.rewrite.IEditParameter;
import com.mitator.fdt.core.dom.rewrite.IEditType;
import com.mitator.fdt.core.dom.rewrite.IRewriter;
import com.mitator.fdt.core.outermodel.ParameterModel;
import com.mitator.fdt.core.outermodel.Type;

import java.util.List;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

/**
 * If you are extending this class, do not forget to register your extension in
 * {@link Rewriter#createParameter(IParameter)} . If you are implementing the
 * API of this class directly it should also implement {@link IEditParameter}
 * and {@link IEditSimpleNode}.
 */
public class EditParameter extends AbstractEditNode implements IEditParameter {

	/*
	 * Child nodes.
	 */
	private IEditExpression defaultNode;

	/**
	 * Set only by addTo; it is true when the target function already has at least one parameter.
	 */
	private boolean addComma;

	/**
	 * When true, the name is written with a leading ... marker.
	 */
	private boolean isRest;

	private String name;

	/**
	 * May stay null, for example for a void model type or a declaration with no type reference;
	 * the name is then written with no type text.
	 */
	private IEditType type;

	public EditParameter(IRewriter rewriter, String name, IEditType type) {
		super(rewriter);
		this.name = name;
		this.type = type;
	}

	/**
	 * Creates a new edit parameter from another parameter.
	 * 
	 * @param rewriter
	 *            the rewriter instance this edit element is used in
	 * @param toCopy
	 *            the parameter that should be copied
	 */
	public EditParameter(IRewriter rewriter, IBasicVariableDeclaration toCopy) {
		super(rewriter);
		this.name = toCopy.getName();
		// Without a type reference the type stays null and no type edit is produced.
		ITypeReference reference = toCopy.getTypeReference();
		if (reference != null) {
			type = rewriter.createType(reference);
		}
		// Only IParameter carries rest and default information; other declarations keep isRest
		// false and defaultNode null.
		if (toCopy instanceof IParameter) {
			IParameter parameter = (IParameter) toCopy;
			this.isRest = parameter.isRestParameter();
			INode defaultNode = parameter.getInitializerExpression();
			if (defaultNode != null) {
				// The initializer node is cast to IExpression before conversion, so that is the
				// kind of node it is expected to be.
				this.defaultNode = rewriter
					.createExpression((IExpression) defaultNode);
			} else {
				this.defaultNode = null;
			}
		}
	}

	public EditParameter(IRewriter rewriter, ParameterModel toCopy) {
		super(rewriter);
		this.name = toCopy.getName();
		Type type = toCopy.getType();
		// A missing model type becomes the STAR type, while VOID leaves the type null and writes
		// nothing. Any other type is converted as it is.
		if (type == null) {
			this.type = rewriter.createType(Type.STAR);
		} else if (type != Type.VOID) {
			this.type = rewriter.createType(type);
		}
		ParameterModel parameter = toCopy;
		this.isRest = parameter.isRestParameter();
		String defaultNode = parameter.getDefaultValue();
		// Null and empty default strings both mean there is no default; any other string is parsed
		// into an expression by the rewriter.
		if (defaultNode != null && !"".equals(defaultNode)) {
			this.defaultNode = rewriter.createExpression(defaultNode);
		} else {
			this.defaultNode = null;
		}
	}

	@Override
	public void addTo(IBasicFunctionDeclaration function) {
		// targetNode must be set before add() runs, and getChildNumber reads it too.
		this.targetNode = function.getParameterNode().getParameterList();
		this.addComma = false;
		List<IParameter> params = function.getParameterNode()
			.getParameterList().getParameter();
		// An existing parameter means this one goes after it, so its text starts with a comma. The
		// first parameter of an empty list gets none.
		if (params.size() > 0) {
			addComma = true;
		}
		this.add();
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public IEditType getType() {
		return type;
	}

	@Override
	public void setType(IEditType type) {
		this.type = type;
	}

	@Override
	public int getChildNumber() {
		// The parameter list's current child count is used as the position, which places this
		// parameter after every existing one. This relies on targetNode having been set, as addTo
		// does.
		return targetNode.getChildCount();
	}

	@Override
	public TextEdit getTextEdit(int offset) {
		// Example: with addComma true, isRest true and name args, the text starts with , ...args.
		// Name count with default 0 gives count, then any type text, then = 0.
		MultiTextEdit newEdit = new MultiTextEdit();
		if (this.addComma) {
			newEdit.addChild(new InsertEdit(offset, ", "));
		}
		if (this.isRest) {
			newEdit.addChild(new InsertEdit(offset, "..."));
		}
		newEdit.addChild(new InsertEdit(offset, this.name));
		if (this.type != null) {
			// The type edit is inserted directly after the name; no separator is added here.
			newEdit.addChild(type.getTextEdit(offset));
		}
		if (this.defaultNode != null) {
			newEdit.addChild(new InsertEdit(offset, " = "));
			newEdit.addChild(this.defaultNode.getTextEdit(offset));
		}
		return newEdit;
	}
}
