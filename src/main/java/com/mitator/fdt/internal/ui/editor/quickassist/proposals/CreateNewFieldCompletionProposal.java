/*
 * A quick-assist proposal that inserts a new field or constant into a target class and then turns
 * the inserted declaration into linked editing groups. The constructor works out the label, icon
 * and relevance up front. It sets needsBuild when the target class's name differs from the
 * compilation unit's master name. createTextEdit builds the declaration from the target's template
 * collection and asks the target's member text edit generator for one edit that also carries the
 * needed imports. addGroups looks the declaration up again by field name and links its name, first
 * modifier, type and, for string constants, the quoted value.
 */
package com.mitator.fdt.internal.ui.editor.quickassist.proposals;

import com.mitator.fdt.core.code.generator.CodeGenerator;
import com.mitator.fdt.core.code.generator.TemplateCollection;
import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IBasicVariableDeclaration;
import com.mitator.fdt.core.dom.IClassDeclaration;
import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.dom.IModifierName;
import com.mitator.fdt.core.dom.IName;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IRoot;
import com.mitator.fdt.core.dom.ITypeReference;
import com.mitator.fdt.core.dom.action.ICalculateInsertionChildNumber;
import com.mitator.fdt.core.mxml.dom.IMxmlClassBase;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IFieldModel;
import com.mitator.fdt.core.outermodel.IMasterClassModel;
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
import com.mitator.fdt.ui.UIActions;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.quickassist.proposals.AbstractLinkedUICompletionProposal;

import java.util.EnumSet;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.link.LinkedModeModel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.text.edits.TextEdit;

public class CreateNewFieldCompletionProposal extends
		AbstractLinkedUICompletionProposal implements
		ICreateNewFieldCompletitionProposal {

	private final String fieldName;

	private Binding targetTypeBinding;

	private final Type fieldType;

	private EnumSet<Modifier> fieldModifiers;

	private boolean isConstant;

	private int exitPosition;

	private boolean exitAfterDeclaration;

	private final boolean insertAtPosition;

	public CreateNewFieldCompletionProposal(Binding typeDeclarationBinding,
			String suggestion, int offset, int lengthOfSuggestion,
			Type fieldType, ICompilationUnit cu,
			EnumSet<Modifier> fieldModifiers, boolean isConstant,
			boolean insertAtPosition, IFDTEditor fdtEditor) {
		super(cu, offset, lengthOfSuggestion, createDisplayString(isConstant,
				suggestion, fieldType, typeDeclarationBinding, cu
						.getBuildContext()), createImage(fieldModifiers),
				createRelevance(isConstant, suggestion), null,
				fdtEditor);
		this.targetTypeBinding = typeDeclarationBinding;
		this.fieldName = suggestion;
		this.fieldType = fieldType;
		this.fieldModifiers = fieldModifiers;
		this.isConstant = isConstant;
		this.insertAtPosition = insertAtPosition;
		exitPosition = -1;
		// True when the field goes into a class other than the unit's master class, for example
		// when the field is added to another file's class.
		needsBuild = !targetTypeBinding.getTarget(cu.getBuildContext())
				.getName().equals(cu.getMasterName());
	}

	/**
	 * A constant whose name is already all upper case ranks higher: constant "MAX_SIZE" gives 500,
	 * constant "maxSize" gives 200, and any non-constant gives 200.
	 */
	private static int createRelevance(boolean isConstant, String suggestion) {
		return isConstant && suggestion.toUpperCase().equals(suggestion) ? 500
				: 200;
	}

	@Override
	protected void addGroups(LinkedModeModel model, IDocument document,
			Position[] tokenAtPositions, int offset, IBuildContext buildContext)
			throws BadLocationException {
		Object targetTypeSource = targetTypeBinding.getTarget(buildContext)
				.getSource(buildContext);
		IBasicVariableDeclaration fieldDeclaration = getVariableDeclaration(targetTypeSource);
		// When the new declaration can't be found, no groups are added, and exitPosition is not
		// updated here.
		if (fieldDeclaration == null) {
			return;
		}
		// The exit offset is only recorded while exitAfterDeclaration is set, so
		// setExitAfterDeclaration has to be called before this runs.
		if (exitAfterDeclaration) {
			exitPosition = offset;
		}
		if (tokenAtPositions != null) {
			final IName name = fieldDeclaration.getDeclarationName();
			IASTVisitable visitable = (IASTVisitable) getCompilationUnit();
			List<CommonNode> references = fieldDeclaration.getReferences(visitable);
			// When the declaration is written into another unit, the node at the replacement
			// offset in the source unit joins the references, so renaming in the group also
			// updates the use site.
			if (!generateInSameFile()) {
				CommonNode nodeAt = getSourceCompilationUnit().getAST()
						.getNodeAt(getReplacementOffset());
				if (nodeAt instanceof INode) {
					references.add((INode) nodeAt);
				}
			}
			addNameGroup(name, references, model, document, tokenAtPositions, 2);
		}

		List<IModifierName> modifierNames = fieldDeclaration.getModifierNames();
		// Expects the declaration to have at least one modifier name; only the first one becomes
		// an editable group.
		final IModifierName modifierName = modifierNames.get(0);
		addModifierGroup(modifierName, model, document, 1);

		final ITypeReference typeReference = fieldDeclaration
				.getTypeReference();
		addTypeGroup(typeReference, model, document, 3, buildContext);
		if (isConstantString()) {
			IExpression initializerExpression = fieldDeclaration
					.getInitializerExpression();
			// The offset +1 and length -2 skip the surrounding quotes. A literal "\"FOO\"" at
			// offset 40 with length 5 gives a group at 41 with length 3, covering just FOO.
			addSingleGroup(initializerExpression.getOffset() + 1,
					initializerExpression.getLength() - 2, model, document, 4);
		}
	}

	/**
	 * Class sources are matched by class name against the declarations in this unit's AST, and the
	 * field is taken from the match. MXML sources are searched through the master class model's
	 * field models by name. Any other source, or no match, yields null.
	 */
	private IBasicVariableDeclaration getVariableDeclaration(
			Object targetTypeSource) {
		if (targetTypeSource instanceof IClassDeclaration) {
			IClassDeclaration order = (IClassDeclaration) targetTypeSource;
			IRoot ast = (IRoot) getCompilationUnit().getAST();
			List<IClassDeclaration> classes = ast.getClassDeclarations();
			for (IClassDeclaration c : classes) {
				if (c.getName().equals(order.getName())) {
					return c.getFieldDeclaration(fieldName);
				}
			}
			return null;
		} else if (targetTypeSource instanceof IMxmlClassBase) {
			final IBuildContext buildContext = getCompilationUnit()
					.getBuildContext();
			IMasterClassModel masterClassModel = (IMasterClassModel) targetTypeBinding
					.getTarget(buildContext);
			List<IFieldModel> fieldModels = masterClassModel.getFieldModels();
			for (IFieldModel fm : fieldModels) {
				if (fm.getName().equals(fieldName)) {

					return (IBasicVariableDeclaration) fm
							.getSource(buildContext);
				}
			}
			return null;
		}
		return null;
	}

	@Override
	protected TextEdit createTextEdit(IDocument document, int cursorOffset) {
		final IBuildContext buildContext = getCompilationUnit()
				.getBuildContext();
		final IOuterModelElement target = targetTypeBinding
				.getTarget(buildContext);
		final IMemberTextEditGenerator action = (IMemberTextEditGenerator) target
				.performActionOnSource(
						CoreActions.GET_MEMBER_TEXT_EDIT_GENERATOR,
						buildContext);
		boolean isStatic = fieldModifiers.contains(Modifier.STATIC);
		int index;
		// With insertAtPosition the member goes at the child index for the replacement offset.
		// Otherwise the index comes from where a static or instance field belongs.
		if (insertAtPosition) {
			index = ((ICalculateInsertionChildNumber) target
					.performActionOnSource(
							UIActions.CALCULATE_MEMBER_INSERTION_CHILD_NUMBER,
							buildContext))
					.getChildnumberForCurrentChild(getReplacementOffset());
		} else {
			index = ((ICalculateInsertionChildNumber) target
					.performActionOnSource(
							UIActions.CALCULATE_MEMBER_INSERTION_CHILD_NUMBER,
							buildContext))
					.getChildnumberForField(isStatic);
		}
		final TemplateCollection templateCollection = action
				.getTemplateCollection();
		// Passing the generator as the import helper means the imports added in createType are in
		// place before generateTextEditForMemberAndImports runs.
		final Type type = createType(action);

		CodeGenerator stdvalue = null;
		// Only string constants get a default value, which is the field's own name in quotes:
		// constant FOO becomes "FOO". All other fields get a null value generator.
		if (isConstantString()) {
			stdvalue = templateCollection.string("\"" + fieldName
					+ "\"");
		}

		CodeGenerator field;
		if (isConstant) {
			field = templateCollection.constant(this.fieldName, type, stdvalue);
		} else {
			field = templateCollection
					.variable(this.fieldName, type, stdvalue);
		}
		// Modifiers wrap the constant or variable generator last, so they apply to the whole
		// declaration.
		field = templateCollection.modifiable(fieldModifiers, field);

		return action.generateTextEditForMemberAndImports(index, field);
	}

	/**
	 * Uses fieldType and registers its imports only when its binding resolves to a type model.
	 * Otherwise it falls back to Type.STAR for AS3 and to null for any other language.
	 */
	private Type createType(IImportHelper importHelper) {
		Type type = null;
		IOuterModelElement modelElement = fieldType.getBinding().getTarget(
				getCompilationUnit().getBuildContext());
		if (modelElement != null && modelElement instanceof ITypeModel) {
			type = fieldType;
			importHelper.addImports(fieldType);
		} else {
			if (isAS3()) {
				type = Type.STAR;
			}
		}
		return type;
	}

	private boolean isConstantString() {
		// Compares the type's short name only, so any type named String counts.
		if (isConstant && fieldType.getName().equals("String")) {
			return true;
		} else {
			return false;
		}

	}

	@Override
	protected String getCategory() {
		return "NewFieldProposalCategory";
	}

	private static String createDisplayString(boolean isConstant,
			String suggestion, Type fieldType, Binding targetTypeBinding,
			IBuildContext buildContext) {
		// For example, field "count" whose type binding can't be resolved, in class Foo, gives
		// "Create field 'count' in class 'Foo'". When the type resolves, ":" and its full generic
		// name follow the field name.
		return "Create " + (isConstant ? "constant" : "field") + " '"
				+ suggestion
				+ (!fieldType.getBinding().canBeResolved() ? ""
						: (":" + fieldType.getFullGenericName())) + "'"
				+ " in class " + "'"
				+ targetTypeBinding.getTarget(buildContext).getName() + "'";
	}

	private static Image createImage(EnumSet<Modifier> modifiers) {
		// PRIVATE is checked before PROTECTED. Any other set, including an empty one, gets the
		// public icon.
		if (modifiers.contains(Modifier.PRIVATE)) {
			return FDTPluginImages
					.get("icons/full/elcl16/PrivateVariableIcon.gif");
		} else if (modifiers.contains(Modifier.PROTECTED)) {
			return FDTPluginImages
					.get("icons/full/elcl16/ProtectedVariableIcon.gif");
		} else {
			return FDTPluginImages
					.get("icons/full/elcl16/PublicVariableIcon.gif");
		}

	}

	@Override
	protected int getExitPosition() {
		// When exitAfterDeclaration is set but addGroups never recorded an offset, this returns
		// the initial -1.
		if (!exitAfterDeclaration) {
			return super.getExitPosition();
		} else {
			return exitPosition;
		}

	}

	public void setExitAfterDeclaration(boolean exitAfterDeclaration) {
		this.exitAfterDeclaration = exitAfterDeclaration;
	}

}
