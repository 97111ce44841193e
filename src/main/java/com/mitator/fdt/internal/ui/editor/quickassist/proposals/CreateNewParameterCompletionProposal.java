/*
 * Offers a quick-assist proposal that appends a named parameter to a function declaration and then
 * puts the editor into linked mode on it. createTextEdit builds the parameter through the
 * project's rewriter. It gives the parameter the proposed type when that type's binding resolves,
 * and imports the target's qualified name when the target is a master model. For an unresolved
 * type in AS3 it uses the star type. addGroups later finds a variable declaration with this name
 * at the reference offset, and it registers linked groups for the declaration name with all its
 * references, and for its type reference.
 */
package com.mitator.fdt.internal.ui.editor.quickassist.proposals;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IBasicFunctionDeclaration;
import com.mitator.fdt.core.dom.IBasicVariableDeclaration;
import com.mitator.fdt.core.dom.IName;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.ITypeReference;
import com.mitator.fdt.core.dom.rewrite.IEditParameter;
import com.mitator.fdt.core.dom.rewrite.IRewriter;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.parser.IASTVisitable;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.resources.IFlashProjectServiceFactory;
import com.mitator.fdt.core.resources.IImportHelper;
import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.quickassist.proposals.AbstractLinkedUICompletionProposal;

import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.link.LinkedModeModel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.text.edits.TextEdit;

public class CreateNewParameterCompletionProposal extends
		AbstractLinkedUICompletionProposal {
	/**
	 * Function the new parameter is appended to in createTextEdit; it is also named in the display
	 * label.
	 */
	private IBasicFunctionDeclaration functionDeclaration;

	private final String name;

	private final Type type;

	public CreateNewParameterCompletionProposal(
			IBasicFunctionDeclaration functionDeclaration, String name,
			int offset, int length, Type type, ICompilationUnit cu,
			IFDTEditor editor) {
		// The label is built by static helpers from the constructor arguments, because the fields
		// are not yet assigned when super runs.
		super(cu, offset, length, createDisplayString(name, type,
				functionDeclaration), createImage(), 100, null, editor);
		this.functionDeclaration = functionDeclaration;
		this.name = name;
		this.type = type;
	}

	@Override
	protected void addGroups(LinkedModeModel model, IDocument document,
			Position[] positions, int offsetOfReference,
			IBuildContext buildContext) throws BadLocationException {
		// The node at the reference offset is looked up in the current AST, and its scope is cast
		// to a function declaration, so the reference has to lie directly inside a function.
		INode nodeAt = (INode) getCompilationUnit().getAST().getNodeAt(
				offsetOfReference);
		// This local shadows the field: the declaration is resolved again from the AST rather than
		// taken from the constructor argument.
		IBasicFunctionDeclaration functionDeclaration = (IBasicFunctionDeclaration) nodeAt.getScope();
		IBasicVariableDeclaration varDecl = functionDeclaration
				.getVariableDeclaration(this.name, offsetOfReference);
		IName name = varDecl.getDeclarationName();
		List<CommonNode> references = varDecl
				.getReferences((IASTVisitable) getCompilationUnit());
		// Group 1 links the parameter name with every reference found in the compilation unit, so
		// editing one occurrence edits them all.
		addNameGroup(name, references, model, document, positions, 1);
		ITypeReference typeReference = varDecl.getTypeReference();
		// The type annotation becomes group 2, after the name.
		addTypeGroup(typeReference, model, document, 2, buildContext);
	}

	@Override
	protected TextEdit createTextEdit(IDocument document,
			int lineDelimiterOffset) {
		IFlashProject flashProject = getCompilationUnit()
				.getProject().getAdapter(IFlashProject.class);
		IFlashProjectServiceFactory languageStrategie = flashProject
				.getServiceFactory();
		IRewriter rewriter = languageStrategie.getRewriter();
		// The parameter starts without a type, so each branch below decides whether a type
		// annotation is written at all.
		IEditParameter parameter = rewriter.createParameter(name, null);
		boolean canBeResolved = type.getBinding().canBeResolved();
		if (canBeResolved) {
			parameter.setType(rewriter.createType(type));
			IOuterModelElement target = type.getBinding().getTarget(
					getCompilationUnit().getBuildContext());
			// The node at the insertion offset supplies the scope the import helper works in.
			INode nodeAt = (INode) getCompilationUnit().getAST().getNodeAt(
					lineDelimiterOffset);
			IImportHelper importHelper = languageStrategie.getImportHelper(
					rewriter, nodeAt.getScope());
			// Only master-model targets get an import; any other resolved target is typed without
			// one.
			if (target instanceof IMasterModel) {
				IMasterModel masterModel = (IMasterModel) target;
				importHelper.addImport(masterModel.getQualifiedName());
			}
		} else {
			// Outside AS3 an unresolved type leaves the parameter with no annotation.
			if (isAS3()) {
				parameter.setType(rewriter.createType(Type.STAR));
			}
		}
		parameter.addTo(functionDeclaration);
		// The rewriter's edit, including any import recorded above, is computed against the
		// compilation unit's document.
		TextEdit rewrite = rewriter.rewrite(getCompilationUnit()
				.getDocument());
		return rewrite;
	}

	@Override
	protected String getCategory() {
		return "NewLocalVariableProposalCategory";
	}

	private static String createDisplayString(String name, Type type,
			IBasicFunctionDeclaration functionDeclaration) {
		// For name "count" and function "draw", an unresolved type gives "Create parameter 'count'
		// in function 'draw'", while a resolved type inserts ":" plus its full generic name after
		// "count".
		return "Create parameter '"
				+ name
				+ (type.getBinding().canBeResolved() ? ":"
						+ type.getFullGenericName() : "")
				+ "' in function '" + functionDeclaration.getName() + "'";
	}

	private static Image createImage() {
		return FDTPluginImages.get("icons/full/elcl16/ParameterIcon.gif");
	}
}
