/*
 * Applies a generated text edit and then puts the editor into Eclipse linked mode, so the user can
 * tab through the generated parts and pick alternatives. The edit goes either into the current
 * viewer's document or, when generateInSameFile() is false, into an editor opened on targetFile.
 * apply gets the edit from createTextEdit, optionally merged with deleteReplacment, applies and
 * formats it, and then calls the subclass's addGroups. addGroups registers linked position groups
 * through the helper builders here for names, modifiers, types, sub-interfaces and parameters.
 * Type choices come from getCompatibleTypes, which walks the class or interface hierarchy.
 * finalPosition is set during apply before addGroups and marks where the cursor lands when linked
 * mode exits.
 */
package com.mitator.fdt.ui.editor.quickassist.proposals;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IModifierName;
import com.mitator.fdt.core.dom.IName;
import com.mitator.fdt.core.dom.IParameter;
import com.mitator.fdt.core.dom.IReturnType;
import com.mitator.fdt.core.dom.ITypeReference;
import com.mitator.fdt.core.outermodel.FDTModel2;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IInterfaceModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.binding.FullBinding;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.internal.ui.editor.quickassist.proposals.ParameterNameTracker;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.FDTUIServices;
import com.mitator.fdt.ui.editor.ASSourceViewer;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.IFDTEditorRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.BadPositionCategoryException;
import org.eclipse.jface.text.DocumentRewriteSession;
import org.eclipse.jface.text.DocumentRewriteSessionType;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentExtension4;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.link.ILinkedModeListener;
import org.eclipse.jface.text.link.LinkedModeModel;
import org.eclipse.jface.text.link.LinkedModeUI;
import org.eclipse.jface.text.link.LinkedPosition;
import org.eclipse.jface.text.link.LinkedPositionGroup;
import org.eclipse.jface.text.link.ProposalPosition;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.text.edits.MalformedTreeException;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

/**
 * Base class for proposals which use the {@link LinkedModeUI} with linked
 * positions for the individual parts of the generated code.
 */
public abstract class AbstractLinkedUICompletionProposal extends
		AbstractFDTCompletionProposal
{

	/**
	 * Set by apply: in the same-file case it is tokenPositions[1] from createTokenAsPositions,
	 * otherwise a shared Position at offset 0; getExitPosition reads its offset, so it is null
	 * until apply has run.
	 */
	protected Position finalPosition;

	public AbstractLinkedUICompletionProposal(ICompilationUnit cu,
			int replacementOffset, int replacementLength, String displayString,
			Image image, int relevance, Binding binding, IFDTEditor editorParam)
	{
		super(cu, replacementOffset, replacementLength, displayString, image,
				relevance, binding, editorParam);
	}

	@Override
	public void apply(final ITextViewer viewer, char trigger, int stateMask,
			final int offset)
	{
		if (!applyAllowed())
			return;

		// In the other-file case the edit, the formatting, the linked groups and the rebuild all
		// act on the opened editor rather than on the viewer passed in.
		final IFDTEditor targetEditor;
		final ITextViewer targetViewer;
		if (!generateInSameFile())
		{
			IFDTEditorRepository repository = FDTUIServices.instance()
					.getEditorRepository();
			targetEditor = repository.openEditor(targetFile);
			targetViewer = targetEditor.getViewer();
		}
		else
		{
			targetViewer = viewer;
			targetEditor = editor;
		}

		final IDocument document = targetViewer.getDocument();
		IDocumentExtension4 documentExtension4 = null;
		DocumentRewriteSession session = null;
		// A sequential rewrite session is started only for the other-file case and is stopped
		// after all the catches below, followed by a rebuild of that editor.
		if (!generateInSameFile() && document instanceof IDocumentExtension4)
		{
			documentExtension4 = (IDocumentExtension4) document;
			session = documentExtension4
					.startRewriteSession(DocumentRewriteSessionType.SEQUENTIAL);
		}

		try
		{
			final LinkedModeModel model = new LinkedModeModel();

			// The category is installed before any edit and removed again both when linked mode is
			// left and right after entering it below.
			ensurePositionCategoryInstalled(document);
			model.addLinkingListener(new ILinkedModeListener()
			{
				public void left(LinkedModeModel environment, int flags)
				{
					ensurePositionCategoryRemoved(document);
				}

				public void suspend(LinkedModeModel environment)
				{
				}

				public void resume(LinkedModeModel environment, int flags)
				{
				}
			});

			Position tokenPositions[] = null;
			Position p = null;
			if (generateInSameFile())
			{
				// p is registered on the document so the edit shifts it: for example, p at 100
				// with 30 characters inserted at 40 moves to 130, and that shifted offset is what
				// addGroups receives.
				tokenPositions = createTokenAsPositions(offset, document);
				finalPosition = tokenPositions[1];
				p = new Position(offset);
				document.addPosition(p);
			}
			else
			{
				// With no token to anchor on, both token positions share one Position at 0, so
				// addNameGroup only matches a reference spanning 0 to 0, and addGroups is given
				// offset 0.
				tokenPositions = new Position[2];
				Position position = new Position(0);
				tokenPositions[1] = position;
				tokenPositions[0] = position;

				finalPosition = position;
			}

			try
			{
				// Redraw is switched off while the edit is applied and formatted, and the finally
				// block restores it even when the edit fails.
				targetViewer.getTextWidget().setRedraw(false);

				TextEdit edit;

				// The deletion is put in the same edit tree as the main edit, so both apply in one
				// step; it gets the main edit's start offset, taken before the two are combined.
				if (deleteReplacement)
				{
					TextEdit mainEdit = createTextEdit(document, offset);

					int insertionOffset = mainEdit.getOffset();

					// An existing MultiTextEdit takes the deletion as a child; any other edit is
					// wrapped together with the deletion in a new MultiTextEdit.
					if (mainEdit instanceof MultiTextEdit)
					{
						((MultiTextEdit) mainEdit).addChild(deleteReplacment(
								document, offset, insertionOffset));
						edit = mainEdit;
					}
					else
					{
						MultiTextEdit multi = new MultiTextEdit();
						multi.addChild(mainEdit);
						multi.addChild(deleteReplacment(document, offset,
								insertionOffset));
						edit = multi;
					}
				}
				else
				{
					edit = createTextEdit(document, offset);
				}
				edit.apply(document);
				// Formatting runs on the already applied edit, against the editor that owns the
				// document.
				this.format(edit, document, targetEditor);

			}
			catch (Throwable t)
			{
				FDTUIPlugin.log(t);
			}
			finally
			{
				targetViewer.getTextWidget().setRedraw(true);
				if (targetViewer instanceof ASSourceViewer)
				{
					((ASSourceViewer) targetViewer).getEditor()
							.updateInUI();
				}
			}

			// Linked mode is only set up for an ASSourceViewer; other viewers get the inserted
			// text without any groups.
			if (targetViewer instanceof ASSourceViewer)
			{
				try
				{
					ASSourceViewer asViewer = (ASSourceViewer) targetViewer;
					// A failure while building groups is logged, and linked mode is still entered
					// with whatever groups were added.
					addGroups(
							model,
							document,
							tokenPositions,
							p != null ? p.getOffset() : 0,
							asViewer.getEditor().getCompilationUnit()
									.getBuildContext());
				}
				catch (Throwable t)
				{
					FDTUIPlugin.log(t);
				}

				try
				{
					model.forceInstall();
					LinkedModeUI ui = new LinkedModeUI(model, targetViewer);
					// On exit the caret goes to getExitPosition() with an empty selection.
					ui.setExitPosition(targetViewer, getExitPosition(), 0, -1);
					ui.enter();
				}
				catch (Exception e)
				{
					FDTUIPlugin.catched(e);
				}

				// p was only needed to compute the shifted offset for addGroups, so it is removed
				// once linked mode has been entered.
				if (p != null)
				{
					document.removePosition(p);
				}

				ensurePositionCategoryRemoved(document);
			}
		}
		catch (MalformedTreeException e)
		{
			FDTUIPlugin.log(e);
		}
		catch (BadLocationException e)
		{
			FDTUIPlugin.log(e);
		}
		catch (BadPositionCategoryException e)
		{
			FDTUIPlugin.log(e);
		}

		// After the session ends, the target editor is marked build-dirty and rebuilt so its model
		// reflects the generated code.
		if (session != null)
		{
			documentExtension4.stopRewriteSession(session);
			targetEditor.setBuildDirty();
			targetEditor.forceBuilded();
		}

	}

	/**
	 * By default this is finalPosition's current offset, which has followed any edits since apply
	 * stored it.
	 */
	protected int getExitPosition()
	{
		return finalPosition.getOffset();
	}

	/**
	 * Subclasses add their groups here: tokenAtPositions are the start and end token positions,
	 * offset is the shifted start offset (0 in the other-file case), and buildContext comes from
	 * the target editor's compilation unit.
	 */
	protected abstract void addGroups(LinkedModeModel model,
			IDocument document, Position tokenAtPositions[], int offset,
			IBuildContext buildContext) throws BadLocationException;

	/**
	 * Returning null leaves caret and selection to the linked mode UI set up in apply.
	 */
	@Override
	public Point getSelection(IDocument document)
	{
		return null;
	}

	/**
	 * Adds a plain editable stop with no choice list at the given tab sequence.
	 */
	protected void addSingleGroup(int offset, int length,
			LinkedModeModel model, IDocument document, int sequence)
			throws BadLocationException
	{
		LinkedPositionGroup modifierGroup = new LinkedPositionGroup();
		modifierGroup.addPosition(new LinkedPosition(document, offset, length,
				sequence));
		model.addGroup(modifierGroup);
	}

	/**
	 * Each value from getPossibleModifiers becomes a choice, and the modifier's span becomes a
	 * proposal position at tab sequence 2.
	 */
	protected void addModifierGroup(IModifierName modifierName,
			LinkedModeModel model, IDocument document, int sequence)
			throws BadLocationException
	{
		String[] values = modifierName.getPossibleModifiers();

		// modifier group
		LinkedPositionGroup modifierGroup = new LinkedPositionGroup();
		ICompletionProposal[] proposals = new ICompletionProposal[values.length];

		for (int j = 0; j < values.length; j++)
		{

			proposals[j] = new PositionBasedCompletionProposal(values[j], 0);
		}

		modifierGroup.addPosition(updatePositions(new ProposalPosition(
				document, modifierName.getOffset(), modifierName.getLength(),
				2, proposals)));
		model.addGroup(modifierGroup);
	}

	protected void addNameGroup(IName name, List<CommonNode> references,
			LinkedModeModel model, IDocument document,
			Position tokenAtPositions[], int sequence)
			throws BadLocationException
	{
		addNameGroup(name.getOffset(), name.getLength(), references, model,
				document, tokenAtPositions, sequence);
	}

	/**
	 * Every reference joins one group, so typing in any of them edits all. The declared name is
	 * added last at sequence 1.
	 */
	protected void addNameGroup(int nameOffset, int nameLength,
			List<CommonNode> references, LinkedModeModel model,
			IDocument document, Position tokenAtPositions[], int sequence)
			throws BadLocationException
	{
		// Name group
		LinkedPositionGroup nameGroup = new LinkedPositionGroup();

		for (CommonNode node : references)
		{
			// a reference spanning the token positions lives in the target document
			int offset = node.getOffset();
			int length = node.getLength();
			// For example, tokens at 50 and 57 match a reference with offset 50 and length 7 (50 +
			// 7 = 57); that reference gets the target document and sequence 0, while the others
			// use their own unit's document.
			if (offset == tokenAtPositions[0].getOffset()
					&& (offset + length) == tokenAtPositions[1].getOffset())
			{
				nameGroup.addPosition(new LinkedPosition(document, node
						.getOffset(), node.getLength(), 0));
			}
			else
			{
				nameGroup.addPosition(new LinkedPosition(node
						.getCompilationUnit().getDocument(), node.getOffset(),
						node.getLength()));
			}
		}

		nameGroup.addPosition(new LinkedPosition(document, nameOffset,
				nameLength, 1));
		model.addGroup(nameGroup);
	}

	/**
	 * Delegates with the resolved Type of the return type's reference and the return type's own
	 * span.
	 */
	protected void addTypeGroup(IReturnType returnType,
			LinkedModeModel model, IDocument document, int sequence,
			IBuildContext buildContext) throws BadLocationException
	{
		addTypeGroup(returnType.getTypeReference().getType(),
				returnType.getOffset(), returnType.getLength(), model,
				document, sequence, buildContext);
	}

	protected void addTypeGroup(ITypeReference typeReference,
			LinkedModeModel model, IDocument document,
			int sequence, IBuildContext buildContext) throws BadLocationException
	{
		// A null reference adds no group, and an unresolved one (NO_REF) becomes a plain stop with
		// no choices.
		if (typeReference != null)
		{
			if (typeReference.getDeclarationBinding() == Binding.NO_REF)
			{
				addSingleGroup(typeReference.getOffset(), typeReference
						.getLength(), model, document, sequence);
			}
			else
			{
				addTypeGroup(typeReference.getType(), typeReference
						.getOffset(), typeReference.getLength(), model,
						document, sequence, buildContext);
			}
		}
	}

	protected void addTypeGroup(Type type, int offset,
			int length, LinkedModeModel model, IDocument document,
			int sequence, IBuildContext buildContext) throws BadLocationException
	{

		// STAR gets a proposal position with an empty choice list; any other type is resolved to
		// its ITypeModel in buildContext and offered with its compatible names.
		if (type == Type.STAR)
		{
			// type group
			LinkedPositionGroup typeGroup = new LinkedPositionGroup();

			typeGroup.addPosition(new ProposalPosition(document, offset,
					length, 1,
					new ICompletionProposal[0]));
			model.addGroup(typeGroup);
		}
		else
		{
			List<String> typeNames = getCompatibleTypes((ITypeModel) type
					.getBinding().getTarget(buildContext), buildContext);

			if (typeNames.size() == 0)
			{
				return;
			}
			// type group
			LinkedPositionGroup typeGroup = new LinkedPositionGroup();
			ICompletionProposal[] proposals = new ICompletionProposal[typeNames
					.size()];
			int index = 0;
			for (String typeName : typeNames)
			{
				proposals[index] = new PositionBasedCompletionProposal(
						typeName, 0);
				index++;
			}
			typeGroup.addPosition(updatePositions(new ProposalPosition(
					document, offset, length, 1,
					proposals)));
			model.addGroup(typeGroup);
		}
	}

	/**
	 * Points each PositionBasedCompletionProposal at the position it belongs to, so choosing it
	 * replaces that position's text; the same position is returned so calls can be chained.
	 */
	private LinkedPosition updatePositions(
			ProposalPosition proposalPosition)
	{
		for (ICompletionProposal p : proposalPosition.getChoices())
		{
			if (p instanceof PositionBasedCompletionProposal)
			{
				((PositionBasedCompletionProposal) p)
						.setReplacmentPosition(proposalPosition);
			}
		}
		return proposalPosition;
	}

	/**
	 * Builds the choices in this order: the type's own name, then implemented interfaces including
	 * inherited ones, then superclasses up to but not including the top class, then the numeric
	 * siblings, then "*" or "Object". For example, with isAS3() true, class B extends A and
	 * implements I, and A's superclass is the top class, gives [B, I, A, *].
	 */
	private List<String> getCompatibleTypes(final ITypeModel type,
			IBuildContext buildContext)
	{
		List<String> typeNames = new ArrayList<String>();
		typeNames.add(type.getName());

		if (type instanceof IClassModel)
		{
			IClassModel classTypeDeclaration = (IClassModel) type;

			for (ITypeModel inter : classTypeDeclaration
					.getImplementsTargetsIncludingInherited(buildContext))
			{
				typeNames.add(inter.getName());
			}

			IClassModel superType = classTypeDeclaration.getSuperTarget(buildContext);
			while (superType != null && !superType.isTopClass())
			{
				typeNames.add(superType.getName());
				superType = superType.getSuperTarget(buildContext);
			}
			
			try
			{
				// Each of Number, int and uint adds the other two; an exception here is printed
				// and the rest of the list is still built.
				if (isAS3() && type instanceof IMasterModel)
				{
					IMasterModel master = (IMasterModel) type;
					if (master.getQualifiedName().equals("Number"))
					{
						typeNames.add("int");
						typeNames.add("uint");
					}
					if (master.getQualifiedName().equals("int"))
					{
						typeNames.add("Number");
						typeNames.add("uint");
					}
					if (master.getQualifiedName().equals("uint"))
					{
						typeNames.add("Number");
						typeNames.add("int");
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			// A master named Object gets no extra entry, so in non-AS3 mode "Object" is not listed
			// twice.
			if (type instanceof IMasterModel)
			{
				IMasterModel master = (IMasterModel) type;
				if (!master.getQualifiedName().equals("Object"))
				{
					addObjectOrStar(typeNames);
				}
			}
			else
			{
				addObjectOrStar(typeNames);
			}
			return typeNames;
		}
		else if (type instanceof IInterfaceModel)
		{
			// For interfaces, the choices are the interface, its super-interfaces including
			// inherited ones, then "*" or "Object"; any other type yields only its own name.
			IInterfaceModel interfaceTypeDeclaration = (IInterfaceModel) type;

			for (ITypeModel inter : interfaceTypeDeclaration
					.getSuperTargetsIncludingInherited(buildContext))
			{
				typeNames.add(inter.getName());
			}

			addObjectOrStar(typeNames);
			return typeNames;
		}
		else
		{
			return typeNames;
		}
	}

	private void addObjectOrStar(List<String> typeNames)
	{
		// The catch-all type added is "*" when isAS3() is true and "Object" otherwise.
		if (isAS3())
		{
			typeNames.add("*");
		}
		else
		{
			typeNames.add("Object");
		}
	}

	protected void addSubInterfaceGroup(ITypeReference typeReference,
			LinkedModeModel model, IDocument document, int sequence, IBuildContext buildContext)
			throws BadLocationException
	{
		if (typeReference != null)
		{
			if (typeReference.getDeclarationBinding() == Binding.NO_REF)
			{
				addSingleGroup(typeReference.getOffset(), typeReference
						.getLength(), model, document, sequence);
			}
			else
			{
				// A resolved reference is cast to IInterfaceModel, so this path expects its
				// declaration to be an interface.
				addSubInterfaceGroup((IInterfaceModel) typeReference.getDeclarationTarget(buildContext),
						typeReference.getOffset(), typeReference.getLength(),
						model, document, sequence, buildContext);
			}
		}
	}

	private void addSubInterfaceGroup(IInterfaceModel interfaceModel, int offset,
			int length, LinkedModeModel model, IDocument document,
			int sequence, IBuildContext buildContext) throws BadLocationException
	{
		// The first choice is always the FullBinding of this proposal's binding, followed by the
		// interface's sub-interface targets. When there are no sub-interfaces the size is 1, and a
		// plain stop is used instead of a choice list.
		Collection<FullBinding> subinterfaceTargets = new ArrayList<FullBinding>();
		subinterfaceTargets
				.add(new FullBinding(this.binding, buildContext));
		subinterfaceTargets.addAll(interfaceModel.getSubinterfaceTargets(buildContext));
		if (subinterfaceTargets.size() == 1)
		{
			addSingleGroup(offset, length, model, document, sequence);
			return;
		}
		else if (subinterfaceTargets.size() == 0)
		{
			return;
		}
		// type group
		LinkedPositionGroup typeGroup = new LinkedPositionGroup();
		ICompletionProposal[] proposals = new ICompletionProposal[subinterfaceTargets
				.size()];
		int index = 0;
		for (FullBinding sit : subinterfaceTargets)
		{
			ITypeModel subinterfaceModel = (ITypeModel) sit.getTarget();
			proposals[index] = new PositionBasedCompletionProposal(
					subinterfaceModel.getName(), 0);
			index++;
		}
		typeGroup.addPosition(updatePositions(new ProposalPosition(document,
				offset, length, 1, proposals)));
		model.addGroup(typeGroup);
	}

	protected void addParameterGroup(
			List<IParameter> parameterDeclarations, LinkedModeModel model,
			IDocument document, ParameterNameTracker parameterTracker,
			int parameterOffset, IBuildContext buildContext)
			throws BadLocationException
	{
		// For each parameter a name group is added first, then a type group, so the tab order runs
		// name then type for each parameter.
		int parameterIndex = 0;
		for (IParameter p : parameterDeclarations)
		{

			// Parameter name group

			LinkedPositionGroup nameGroup = new LinkedPositionGroup();
			IName nameNode = p.getDeclarationName();

			// The name choices come from the tracker at this parameter's index, and the count is
			// asked again in the loop condition.
			ICompletionProposal[] nameProposals = new ICompletionProposal[parameterTracker
					.getNameCountForParameter(parameterIndex)];
			for (int nameIndex = 0; nameIndex < parameterTracker
					.getNameCountForParameter(parameterIndex); nameIndex++)
			{
				nameProposals[nameIndex] = new PositionBasedCompletionProposal(
						parameterTracker.getNameForParameterByIndex(
								parameterIndex, nameIndex), 0);
			}
			// The index advances before the type handling, so the continue for an unresolved type
			// still keeps the tracker aligned with the next parameter.
			parameterIndex++;
			nameGroup
					.addPosition(updatePositions(new ProposalPosition(
							document, nameNode.getOffset(), nameNode
									.getLength(), 1,
							nameProposals)));
			model.addGroup(nameGroup);

			// Parameter type group
			ITypeReference paramTypeReference = p.getTypeReference();

			if (paramTypeReference != null)
			{

				ITypeReference typeReference = paramTypeReference;

				// type group
				LinkedPositionGroup typeGroup = new LinkedPositionGroup();

				List<String> typeNames;
				if (paramTypeReference != null)
				{
					
					// An unresolved parameter type becomes a plain stop at sequence 1 and skips
					// the choice list.
					if (paramTypeReference.getDeclarationBinding() == Binding.NO_REF)
					{
						addSingleGroup(typeReference.getOffset(),
								typeReference.getLength(), model, document,
								1);
						continue;
					}
					
					typeNames = getCompatibleTypes((ITypeModel) paramTypeReference
							.getDeclarationTarget(buildContext), buildContext);
				}
				else
				{
					typeNames = Collections.emptyList();
				}
				ICompletionProposal[] proposals = new ICompletionProposal[typeNames
						.size()];
				int index = 0;
				for (String typeName : typeNames)
				{
					proposals[index] = new PositionBasedCompletionProposal(
							typeName, 0);
					index++;
				}
				typeGroup.addPosition(updatePositions(new ProposalPosition(document,
						typeReference.getOffset(), typeReference.getLength(),
						1, proposals)));
				model.addGroup(typeGroup);
			}
		}
		// With no parameters, a zero-length stop at parameterOffset gives linked mode a place to
		// put the caret between the parentheses.
		if (parameterDeclarations.size() == 0)
		{
			LinkedPositionGroup nameGroup = new LinkedPositionGroup();
			nameGroup.addPosition(new LinkedPosition(document, parameterOffset,
					0, 1));
			model.addGroup(nameGroup);
		}
	}

	/**
	 * Looks up the master by typeName in the project model of this proposal's compilation unit and
	 * casts the result to ITypeModel.
	 */
	public ITypeModel getTypeDeclarationForName(String typeName)
	{
		ICompilationUnit compilationUnit = getCompilationUnit();
		ProjectModel projectModel = FDTModel2.getInstance().getProjectModel(
				compilationUnit.getProject());

		return (ITypeModel) projectModel.getMaster("",
				typeName);

	}
}
