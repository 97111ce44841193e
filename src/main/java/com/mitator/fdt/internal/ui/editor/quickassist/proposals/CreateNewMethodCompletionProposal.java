/*
 * Builds a quick-assist proposal that inserts a new function, constructor or event listener into
 * the type named by a binding, then sets up linked editing over the inserted declaration. The
 * constructor computes the label and icon up front, and flags a build when the target type is not
 * the current unit's master. createTextEdit takes parameters from call-site argument expressions,
 * explicit ParameterDefinitions or both, picks a return type and body, and passes a template-built
 * member to the type's text edit generator, which also collects imports. addGroups and
 * getExitPosition then find the inserted declaration by name in the AST to place linked positions
 * and the exit cursor.
 */
package com.mitator.fdt.internal.ui.editor.quickassist.proposals;

import com.mitator.fdt.core.code.generator.CodeGenerator;
import com.mitator.fdt.core.code.generator.TemplateCollection;
import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IArguments;
import com.mitator.fdt.core.dom.IBasicFunctionDeclaration;
import com.mitator.fdt.core.dom.IBlock;
import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.dom.IMethodDeclaration;
import com.mitator.fdt.core.dom.IModifierName;
import com.mitator.fdt.core.dom.IName;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IParameter;
import com.mitator.fdt.core.dom.IReturnType;
import com.mitator.fdt.core.dom.IRoot;
import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.mxml.dom.IMxmlClassBase;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IMasterClassModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IMemberFunctionModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.outermodel.Modifier;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.source.CoreActions;
import com.mitator.fdt.core.outermodel.source.IMemberTextEditGenerator;
import com.mitator.fdt.core.parser.IASTVisitable;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.resources.IImportHelper;
import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.quickassist.proposals.AbstractLinkedUICompletionProposal;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.link.LinkedModeModel;
import org.eclipse.jface.text.link.LinkedPosition;
import org.eclipse.jface.text.link.LinkedPositionGroup;
import org.eclipse.swt.graphics.Image;
import org.eclipse.text.edits.TextEdit;

public class CreateNewMethodCompletionProposal extends AbstractLinkedUICompletionProposal
		implements ICreateNewMethodCompletiotionProposal {


	/**
	 * Only supplies the word used in the proposal label; CONSTRUCTOR also removes the return type
	 * in createTextEdit and makes getComperatorString return the method name.
	 */
	public static enum MethodType {
		FUNCTION("function"),
		CONSTRUCTOR("constructor"),
		EVENT_LISTENER("event listener");

		private String functionName;

		public String getFunctionName() {
			return functionName;
		}

		private MethodType(String name) {
			this.functionName = name;
		}

	}

	private final String name;

	/**
	 * Passed unchanged to generateTextEditForMemberAndImports as its member position argument.
	 */
	private int childNumber;

	private final Type returnType;

	/**
	 * Call-site argument expressions used to derive parameter names and types; null when the
	 * ParameterDefinition constructor is used.
	 */
	private final IArguments arguments;

	private EnumSet<Modifier> modifiers;

	private MethodType methodType;

	/**
	 * When true, getExitPosition puts the cursor inside the generated declaration instead of using
	 * the inherited exit position.
	 */
	private final boolean manualExitPosition;

	private Binding targetTypeBinding;

	/**
	 * Assigned only by the first constructor, after delegation; getParameters appends these after
	 * any parameters derived from arguments.
	 */
	private List<ParameterDefinition> parameters;

	/**
	 * Records parameter names by index in getParameters; addGroups later passes the same tracker
	 * to addParameterGroup.
	 */
	private ParameterNameTracker parameterNameTracker;

	private final TemplateCollection templateCollection;



	public CreateNewMethodCompletionProposal(Binding targetTypeBinding,
			String name, int replacementOffset, int replacementLength,
			Type returnType, ICompilationUnit cu,
			EnumSet<Modifier> modifiers, int childNumber,
			List<ParameterDefinition> parameters, int relevance,
			boolean manualExitPosition, MethodType isConstructor,
			TemplateCollection templateCollection, IFDTEditor editorParam) {
		// The delegated constructor receives null arguments, and parameters is assigned only
		// afterwards, so nothing that runs during construction may rely on it.
		this(targetTypeBinding, name, replacementOffset, replacementLength,
				returnType, cu, modifiers, childNumber, (IArguments) null,
				relevance, manualExitPosition, isConstructor, templateCollection, editorParam);
		this.parameters = parameters;
	}

	/**
	 * @param cu
	 *            the compilation unit
	 */
	public CreateNewMethodCompletionProposal(Binding targetTypeBinding,
			String name, int replacementOffset, int replacementLength,
			Type returnType, ICompilationUnit cu,
			EnumSet<Modifier> modifiers, int childNumber,
			IArguments arguments, boolean manualExitPosition, MethodType isConstructor,
			TemplateCollection templateCollection, IFDTEditor editorParam) {
		// Uses a fixed default relevance of 210.
		this(targetTypeBinding, name, replacementOffset, replacementLength, returnType, cu, modifiers,
				childNumber, arguments, 210, manualExitPosition, isConstructor, templateCollection, editorParam);
	}

	public CreateNewMethodCompletionProposal(Binding targetTypeBinding,
			String name, int replacementOffset, int replacementLength,
			Type returnType, ICompilationUnit cu, EnumSet<Modifier> modifiers,
			int childNumber, IArguments arguments, int relevance,
			boolean manualExitPosition, MethodType isConstructor,
			TemplateCollection templateCollection, IFDTEditor editorParam) {
		// Label and image are built by static helpers because super must come first;
		// createDisplayString dereferences isConstructor and returnType.getBinding(), so neither
		// may be null.
		super(cu, replacementOffset, replacementLength, createDisplayString(
				targetTypeBinding, isConstructor, name, returnType, cu
						.getBuildContext()), createImage(modifiers),
				relevance, Binding.NO_REF, editorParam);

		// This check runs only after the super call has finished.
		if (templateCollection == null)
			throw new IllegalArgumentException("No template collection");
		this.targetTypeBinding = targetTypeBinding;
		this.name = name;
		this.returnType = returnType;
		this.modifiers = modifiers;
		this.childNumber = childNumber;
		this.arguments = arguments;
		this.manualExitPosition = manualExitPosition;
		this.methodType = isConstructor;
		this.templateCollection = templateCollection;

		this.parameterNameTracker = new ParameterNameTracker();
		// A build is needed when the method goes into a type other than the one whose name matches
		// this unit's master name.
		this.needsBuild = !targetTypeBinding.getTarget(cu.getBuildContext()).getName()
				.equals(cu.getMasterName());
	}

	@Override
	protected void addGroups(final LinkedModeModel model,
			final IDocument document, Position[] tokenAtPositions, int offset, IBuildContext buildContext)
			throws BadLocationException {

		// Stays null rather than false for non-static modifiers, and that null is what the
		// declaration lookup receives.
		Boolean isStaticContext = null;
		if (modifiers != null && modifiers.contains(Modifier.STATIC))
			isStaticContext = true;

		Object source = targetTypeBinding.getTarget(buildContext)
				.getSource(buildContext);
		final IBasicFunctionDeclaration functionDeclaration = getFunctionDeclaration(
				isStaticContext, source);
		// If the generated declaration cannot be found by name, no linked groups are added.
		if (functionDeclaration == null)
			return;

		final IASTVisitable visitable = (IASTVisitable) getCompilationUnit();

		List<CommonNode> references = functionDeclaration.getReferences(visitable);
		// When the code is not generated in the same file, the node at the replacement offset in
		// the source unit is added, so the call site's name is linked with the new declaration's
		// name.
		if (!generateInSameFile()) {
			CommonNode nodeAt = getSourceCompilationUnit().getAST().getNodeAt(getReplacementOffset());
			if (nodeAt instanceof INode) {
				references.add((INode) nodeAt);
			}
		}

		final IName name = functionDeclaration.getDeclarationName();
		final int nameLength = name.getLength();
		final int nameOffset = name.getOffset();
		addNameGroup(nameOffset, nameLength, references, model, document,
				tokenAtPositions, 2);

		List<IModifierName> modifierNames = functionDeclaration.getModifiers()
				.getModifierNames();
		// Only the first modifier is examined, and a static first modifier gets no editable group.
		if (modifierNames != null && modifierNames.size() > 0) {
			IModifierName modifierName = modifierNames.get(0);
			if (!modifierName.isStatic()) {
				addModifierGroup(modifierName, model, document, 1);
			}
		}

		final List<IParameter> parameters = functionDeclaration
				.getParameterNode().getParameter();
		final int parameterOffset = functionDeclaration.getParameterNode()
				.getOffset();

		// Parameter positions start one character after the parameter node's offset, past its
		// opening character.
		addParameterGroup(parameters, model, document, parameterNameTracker,
				parameterOffset + 1, buildContext);

		final IReturnType typeReference = functionDeclaration.getReturnType();
		if (typeReference != null) {
			if (!typeReference.isVoid())
				addTypeGroup(typeReference, model, document, 3, buildContext);
			else {
				// A void return type gets its own single-position group, so it still has a linked
				// position even though no type group is added for it.
				LinkedPositionGroup voidGroup = new LinkedPositionGroup();
				voidGroup.addPosition(new LinkedPosition(document,
						typeReference.getOffset(), typeReference.getLength(),
						1));
				model.addGroup(voidGroup);
			}

		}
	}

	/**
	 * For a type declaration source, the declaration is swapped for the same-named one in this
	 * unit's AST, so offsets match the current document; if none matches, the original is used.
	 * For MXML sources, the first member function model with the same name is returned and
	 * isStaticContext is not used. Any other source yields null.
	 */
	private IBasicFunctionDeclaration getFunctionDeclaration(
			Boolean isStaticContext, Object source) {
		if (source instanceof ITypeDeclaration) {
			ITypeDeclaration typeDeclaration = (ITypeDeclaration) source;
			IRoot root = (IRoot) getCompilationUnit().getAST();
			List<ITypeDeclaration> types = root.getTypeDeclarations();
			for (ITypeDeclaration t : types) {
				if (t.getName().equals(typeDeclaration.getName())) {
					typeDeclaration = t;
					break;
				}
			}
			return typeDeclaration.getMemberFunctionDeclaration(
					this.name, isStaticContext);
		} else if (source instanceof IMxmlClassBase) {
			IBuildContext buildContext = getCompilationUnit().getBuildContext();
			IMasterClassModel masterModel = (IMasterClassModel) targetTypeBinding
					.getTarget(buildContext);
			List<IMemberFunctionModel> memberFunctionModels = masterModel
					.getMemberFunctionModels();
			for (IMemberFunctionModel fm : memberFunctionModels) {
				if (fm.getName().equals(this.name)) {
					return (IMethodDeclaration) fm.getSource(buildContext);
				}
			}
		}
		return null;
	}

	@Override
	protected TextEdit createTextEdit(IDocument document, int cursorOffset) {
		IBuildContext buildContext = getCompilationUnit().getBuildContext();
		ITypeModel typeModel = (ITypeModel) targetTypeBinding.getTarget(buildContext);

		final IMemberTextEditGenerator memberGenerator = (IMemberTextEditGenerator) typeModel
				.performActionOnSource(CoreActions.GET_MEMBER_TEXT_EDIT_GENERATOR,
						buildContext);

		// The member generator doubles as the import helper, so imports added while building
		// parameters and the return statement end up in the same edit.
		CodeGenerator[] parameterToCreate = getParameters(memberGenerator);
		Type returnTypeToCreate = returnType;
		// A constructor gets no return type; outside AS3 the '*' type also becomes no type; an
		// ERROR type becomes void, so the member declares void even though the requested return
		// type was an error.
		if (methodType == MethodType.CONSTRUCTOR)
			returnTypeToCreate = null;
		else if (!isAS3() && this.returnType == Type.STAR)
			returnTypeToCreate = null;
		else if (this.returnType == Type.ERROR)
			returnTypeToCreate = Type.VOID;

		CodeGenerator content = getReturnStatement(returnTypeToCreate,
				memberGenerator);
		CodeGenerator function;
		// Class targets get a full function with a return-statement body; other targets get a stub
		// without content.
		if (targetTypeBinding.getTarget(getCompilationUnit()
				.getBuildContext()) instanceof IClassModel) {
			function = templateCollection.function(null, name,
					parameterToCreate, returnTypeToCreate, content);
		} else {
			function = templateCollection.functionStub(null, name,
					parameterToCreate, returnTypeToCreate);
		}
		CodeGenerator method = templateCollection.modifiable(getModifiers(typeModel, modifiers), function);

		return memberGenerator.generateTextEditForMemberAndImports(
				childNumber, method);
	}

	@Override
	protected String getComperatorString() {
		if (methodType == MethodType.CONSTRUCTOR)
			return this.name;
		return super.getComperatorString();
	}

	/**
	 * Returns null when there is no return type or its binding does not resolve. Imports are added
	 * only for master-model targets, and the body is a return of the standard expression for that
	 * target.
	 */
	private CodeGenerator getReturnStatement(Type returnTypeToCreate,
			IImportHelper importHelper) {
		if (returnTypeToCreate == null)
			return null;
		Binding binding = returnTypeToCreate.getBinding();
		IOuterModelElement target = binding
				.getTarget(getCompilationUnit().getBuildContext());
		if (target != null) {
			if (target instanceof IMasterModel) {
				importHelper.addImports(returnTypeToCreate);
			}
			return templateCollection.returnStatement(getStandardReturnExpression(target));
		}
		return null;

	}

	/**
	 * Example: a call foo(a, 5) with a's type unresolved gives a first parameter typed '*' in AS3
	 * or untyped otherwise. Imports are requested with the original type before it is replaced.
	 */
	private CodeGenerator[] getParameters(IImportHelper importHelper) {

		List<CodeGenerator> parametersToCreate = new ArrayList<>();
		if (this.arguments != null) {
			int argIndex = 0;
			for (IExpression arg : this.arguments.getArguments()) {
				String argumentName = this.parameterNameTracker.guessNamesAndTrack(
						argIndex, arg);
				Type argType = arg.getType();
				Binding binding = argType.getBinding();
				IOuterModelElement target = binding
						.getTarget(getCompilationUnit().getBuildContext());
				importHelper.addImports(argType);
				if (target == null) {
					if (isAS3())
						argType = Type.STAR;
					else
						argType = null;
				}
				parametersToCreate.add(getParameter(argumentName, argType));
				argIndex++;
			}
		}

		// Both loops number tracker entries from 0. The typeBinding target is cast to
		// IMasterModel, and the parameter type is recreated from that model's name.
		if (this.parameters != null && this.parameters.size() > 0) {
			int parameterIndex = 0;
			for (ParameterDefinition p : this.parameters) {
				final String argumentName = p.name;
				final List<String> argumentNames = new ArrayList<>();
				argumentNames.add(argumentName);

				this.parameterNameTracker.track(parameterIndex, argumentNames);
				parameterIndex++;
				IMasterModel parameterType = (IMasterModel) p.typeBinding
						.getTarget(getCompilationUnit().getBuildContext());
				importHelper.addImports(parameterType);
				Type type = Type.create(parameterType.getName());
				parametersToCreate.add(getParameter(argumentName,
						type));
			}
		}
		return parametersToCreate
				.toArray(new CodeGenerator[parametersToCreate.size()]);
	}

	private CodeGenerator getParameter(String argumentName, Type type) {
		return templateCollection.parameter(argumentName, type, null);
	}

	@Override
	protected String getCategory() {
		return "NewFunctionProposalCategory";
	}

	/**
	 * With a manual exit position, the cursor goes to the declaration start if there is no block,
	 * one past the block offset if the block has children (block at 120 gives 121), or the block
	 * offset itself if the block is empty.
	 */
	@Override
	protected int getExitPosition() {
		if (this.manualExitPosition) {
			Boolean isStaticContext = null;
			if (modifiers != null && modifiers.contains(Modifier.STATIC))
				isStaticContext = true;

			IBuildContext buildContext = getCompilationUnit().getBuildContext();
			final Object source = targetTypeBinding.getTarget(buildContext).getSource(buildContext);
			IBasicFunctionDeclaration functionDeclaration = getFunctionDeclaration(
					isStaticContext, source);
			if (functionDeclaration != null) {
				IBlock block = functionDeclaration.getBlock();
				if (block == null)
					return functionDeclaration.getOffset();
				if (block.getChildCount() > 0)
					return block.getOffset() + 1;
				else
					return block.getOffset();
			}
		}
		return super.getExitPosition();
	}

	/**
	 * Produces text such as "Create function 'foo:T' in class 'C'", where T is the return type's
	 * full generic name; the ':T' part is omitted when the return type's binding cannot be
	 * resolved.
	 */
	private static String createDisplayString(Binding targetTypeBinding,
			MethodType isConstructor, String name, Type returnType,
			IBuildContext buildContext) {
		IOuterModelElement targetType = targetTypeBinding
				.getTarget(buildContext);
		return "Create "
				+ isConstructor.getFunctionName()
				+ " '"
				+ name
				+ ((!returnType.getBinding().canBeResolved()) ? "" : (":" + returnType
						.getFullGenericName())) + "' in class '"
				+ targetType.getName() + "'";
	}

	/**
	 * Null modifiers are shown as private, and PRIVATE takes precedence over PROTECTED when both
	 * are present.
	 */
	private static Image createImage(EnumSet<Modifier> modifiers) {
		if (modifiers == null || modifiers.contains(Modifier.PRIVATE))
			return FDTPluginImages.get("icons/full/elcl16/PrivateVariableIcon.gif");
		else if (modifiers.contains(Modifier.PROTECTED))
			return FDTPluginImages.get("icons/full/elcl16/ProtectedVariableIcon.gif");
		return FDTPluginImages.get("icons/full/elcl16/PublicVariableIcon.gif");
	}

}
