/*
 * Builds the hover text for a symbol while debugging by finding the syntax node under the cursor
 * and asking the variable resolver for a matching runtime variable. A node inside a variable
 * declaration resolves as a field of this, an argument or a local. Otherwise, a node inside a
 * primary expression resolves by walking its chain of names from the start up to that node. The
 * result is rendered as path, name, optional type and value, and missing context or a
 * DebugException gives an empty string.
 */
package com.mitator.fdt.internal.ui.launch.debug;

import com.mitator.fdt.core.DocumentAnalyser;
import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IBasicFunctionDeclaration;
import com.mitator.fdt.core.dom.IClassDeclaration;
import com.mitator.fdt.core.dom.IFieldDeclaration;
import com.mitator.fdt.core.dom.ILiteral;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IParameterList;
import com.mitator.fdt.core.dom.IPrimaryExpression;
import com.mitator.fdt.core.dom.IVariableDeclaration;
import com.mitator.fdt.core.launch.debug.IFDBVariable;
import com.mitator.fdt.core.launch.debug.IVariableResolver;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.ui.editor.ASSourceViewer;
import com.mitator.fdt.ui.editor.IDebugHover;
import com.mitator.fdt.ui.editor.IFDTEditor;

import org.eclipse.debug.core.DebugException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;

public class DebugHover implements IDebugHover {

	private final IVariableResolver variableResolver;

	public DebugHover(IVariableResolver variableResolver) {
		this.variableResolver= variableResolver;
	}

	/**
	 * The guards run in order: resolver availability, viewer, editor, then compilation unit,
	 * document and region; each missing piece gives empty text. A declared variable is tried
	 * first, and the expression path is used only when that gives null.
	 */
	public String getHoverInfo(ITextViewer textViewer, IRegion hoverRegion) {
		if (!variableResolver.isResolvingAvailable()) {
			return ""; //$NON-NLS-1$
		}
		ASSourceViewer viewer= (ASSourceViewer)textViewer;
		if (viewer == null) {
			return ""; //$NON-NLS-1$
		}
		IFDTEditor editor= viewer.getEditor();
		if (editor == null) {
			return ""; //$NON-NLS-1$
		}
		ICompilationUnit cu= editor.getCompilationUnit();
		IDocument document= viewer.getDocument();
		if(cu == null || document == null || hoverRegion == null){
			return ""; //$NON-NLS-1$
		}
		DocumentAnalyser da= new DocumentAnalyser(document, cu);
		CommonNode node= da.getNodeAt(hoverRegion.getOffset());
		try {
			IFDBVariable var= resolveVariable(node);
			if (var != null) {
				return showString(new String[0], var);
			}
			return resolvePrimaryExpression(node);
		} catch (DebugException e) {
			return ""; //$NON-NLS-1$
		}
	}

	/**
	 * The node's index among its parent's children sets the size of the name stack, one slot per
	 * part before it. For a.b.c hovered on c, the index is 2 and the stack ends up holding the
	 * variable names for a and b.
	 */
	private String resolvePrimaryExpression(CommonNode node) throws DebugException {
		if(node == null){
			return ""; //$NON-NLS-1$
		}
		CommonNode parent = node.getNodeParent();
		if (parent instanceof IPrimaryExpression) {
			IPrimaryExpression exp=(IPrimaryExpression) parent;
			int childNumber= exp.getChildNumber((INode) node);
			String[] nameStack= new String[childNumber];
			IFDBVariable var= getLiteralNames(exp, nameStack);
			return showString(nameStack, var);
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * Resolves each child from index 0 through the hovered one, looking each up as a member of the
	 * variable found before it (null for the first). Before each lookup the previous variable's
	 * name is pushed, so the stack ends with every name before the hovered one. A child that is
	 * not a literal, a literal of another kind, or a failed lookup returns null.
	 */
	private IFDBVariable getLiteralNames(IPrimaryExpression exp, String[] nameStack) throws DebugException {
		int len= nameStack.length;
		IFDBVariable var= null;
		int j=0;
		outer: for (int i = 0; i < len+1; i++) {
			CommonNode cnode = exp.getChild(i);
			if (cnode instanceof ILiteral) {
				ILiteral lit=(ILiteral) cnode;
				switch (lit.getLiteralType()) {
				case THIS:
				case VARIABLE_NAME:
				case SETTER:
				case GETTER:
					if (var != null) {
						nameStack[j++]=var.getName();
					}
					var= variableResolver.getVariable(var, lit.getName());
					if (var == null) {
						break outer;
					}
					break;
				default:
					var= null;
					break outer;
				}
			}else{
				var=null;
				break outer;
			}
		}
		return var;
	}

	/**
	 * Each prefix part is followed by a dot, then come the name, " : type" only when the type name
	 * is non-empty, and " = value". For example, parts {a} and variable b of type int with detail
	 * 3 give "a.b : int = 3".
	 */
	private String showString(String[] prefixParts, IFDBVariable var) throws DebugException {
		if (var != null) {
			StringBuilder sb=new StringBuilder();
			for (String s : prefixParts) {
				sb.append(s);
				sb.append('.');
			}
			sb.append(var.getName());
			String rtn= var.getReferenceTypeName();
			if(rtn != null && rtn.length() > 0){
				sb.append(" : "); //$NON-NLS-1$
				sb.append(rtn);
			}
			sb.append(" = "); //$NON-NLS-1$
			sb.append(var.getValue().getDetailString());
			return sb.toString();
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * Looks a variable up only when the resolver accepts the enclosing function's binding, which
	 * is null outside any function. A field of the class of this resolves on this, static or not;
	 * a parameter resolves as an argument; anything else resolves as a local.
	 */
	private IFDBVariable resolveVariable(CommonNode node) throws DebugException {
		if (!variableResolver.isResolvingAvailableFor(getSurroundingFunction(node))) {
			return null;
		}
		IVariableDeclaration varDec= getSurroundingVariableDeclaration(node);
		if(varDec != null) {
			IFieldDeclaration fd= getFieldDeclaration(varDec);
			if (fd != null) {
				return variableResolver.getFieldOfThis(varDec.getName(), fd.isStatic());
			} else {
				IVariableDeclaration pd= getParameterDeclaration(varDec);
				if (pd != null) {
					return variableResolver.getArgument(pd.getName());
				} 
				return variableResolver.getLocalVariable(varDec.getName());
			}
		}
		return null;
	}

	/**
	 * Walks up the parents to the nearest function declaration and returns its binding, or null
	 * when there is none.
	 */
	private static Binding getSurroundingFunction(CommonNode node) {
		if(node == null){
			return null; 
		}
		if(node instanceof IBasicFunctionDeclaration){
			return ((IBasicFunctionDeclaration)node).getDeclarationBinding();
		}
		return getSurroundingFunction(node.getNodeParent());
	}

	private static IPrimaryExpression getSurroundingPrimaryExpression(CommonNode node) {
		if(node == null){
			return null; 
		}
		if(node instanceof IPrimaryExpression){
			return (IPrimaryExpression) node;
		}
		if(node instanceof IBasicFunctionDeclaration){
			return null;
		}
		return getSurroundingPrimaryExpression(node.getNodeParent());
	}

	/**
	 * Stops at a primary expression or a function, so a name used inside an expression is not
	 * taken as a declaration.
	 */
	private static IVariableDeclaration getSurroundingVariableDeclaration(CommonNode node) {
		if(node == null){
			return null; 
		}
		if(node instanceof IVariableDeclaration){
			return (IVariableDeclaration) node;
		}
		if(node instanceof IPrimaryExpression || node instanceof IBasicFunctionDeclaration){
			return null;
		}
		return getSurroundingVariableDeclaration(node.getNodeParent());
	}
	
	/**
	 * Expects the declaration's parent to be a declaration list whose parent is a field
	 * declaration. The field counts only when its class's qualified name equals the resolver's
	 * full type of this, so fields of other classes give null.
	 */
	private IFieldDeclaration getFieldDeclaration(IVariableDeclaration varDec) throws DebugException {
		CommonNode cn = varDec.getNodeParent();
		// varDecList
		if (cn != null && cn.getNodeParent() instanceof IFieldDeclaration) {
			IFieldDeclaration fd = (IFieldDeclaration) cn.getNodeParent();
			IClassDeclaration cd = (IClassDeclaration) fd.getNodeParent();
			String fullType = variableResolver.getFullQualifiedThisType();
			if (fullType != null && cd.getQualifiedName().equals(fullType)) {
				return fd;
			}
		}
		return null;
	}


	private static IVariableDeclaration getParameterDeclaration(IVariableDeclaration vardec) {
		if( vardec.getNodeParent() instanceof IParameterList){
			return vardec;
		}
		return null;
	}
}
