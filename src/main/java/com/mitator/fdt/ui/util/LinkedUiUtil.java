/*
 * Builds the editable slots of an Eclipse linked-mode edit for one declaration. Each add method
 * creates a LinkedPositionGroup over a text range and adds it to the shared LinkedModeModel, and
 * its sequence argument sets the tab order. Subclasses supply the declaration, its type reference
 * and its initializer through three hooks. Slots that offer choices use ProposalPositions whose
 * PositionBasedCompletionProposals are handed their own position through updatePositions. Types
 * and their supertypes are resolved against the compilation unit's build context.
 */
package com.mitator.fdt.ui.util;

import com.mitator.fdt.core.Language;
import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IDeclaration;
import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.dom.IModifierName;
import com.mitator.fdt.core.dom.IName;
import com.mitator.fdt.core.dom.ITypeReference;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IInterfaceModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.binding.FullBinding;
import com.mitator.fdt.core.parser.IASTVisitable;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.ui.editor.quickassist.proposals.PositionBasedCompletionProposal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.link.LinkedModeModel;
import org.eclipse.jface.text.link.LinkedPosition;
import org.eclipse.jface.text.link.LinkedPositionGroup;
import org.eclipse.jface.text.link.ProposalPosition;

public abstract class LinkedUiUtil
{

	/**
	 * Taken from the compilation unit when the helper is built; every type and supertype lookup
	 * below resolves against it.
	 */
	private final IBuildContext buildContext;

	private final ICompilationUnit compilationUnit;

	/**
	 * Every group built here is added to this one model.
	 */
	private final LinkedModeModel model;

	private final IDocument document;

	public LinkedUiUtil(ICompilationUnit compilationUnit, LinkedModeModel linkModel, IDocument document)
	{
		this.compilationUnit = compilationUnit;
		this.model = linkModel;
		this.document = document;
		this.buildContext = compilationUnit.getBuildContext();
	}

	public void addModifierGroup(int index) throws BadLocationException
	{
		List<IModifierName> modifierNames = getDeclaration().getModifierNames();
		// Only the first modifier becomes a slot; a declaration with no modifier names makes
		// get(0) throw IndexOutOfBoundsException.
		IModifierName modifierName = modifierNames.get(0);
		addModifierGroup(modifierName, index);
	}

	private void addModifierGroup(IModifierName modifierName, int sequence) throws BadLocationException
	{
		// The choices come from the modifier itself, one proposal per possible modifier, and the
		// slot covers the modifier's current text.
		String[] values = modifierName.getPossibleModifiers();
		LinkedPositionGroup modifierGroup = new LinkedPositionGroup();
		ICompletionProposal[] proposals = new ICompletionProposal[values.length];
		for (int j = 0; j < values.length; j++)
		{
			proposals[j] = new PositionBasedCompletionProposal(values[j], 0);
		}
		modifierGroup.addPosition(updatePositions(new ProposalPosition(document, modifierName.getOffset(), modifierName
				.getLength(), sequence, proposals)));

		model.addGroup(modifierGroup);
	}

	/**
	 * Points each position-based choice at the slot it belongs to and leaves other proposal types
	 * alone; the same position is returned so the call can wrap a constructor.
	 */
	public LinkedPosition updatePositions(ProposalPosition proposalPosition)
	{
		for (ICompletionProposal p : proposalPosition.getChoices())
		{
			if (p instanceof PositionBasedCompletionProposal)
			{
				((PositionBasedCompletionProposal) p).setReplacmentPosition(proposalPosition);
			}
		}
		return proposalPosition;
	}

	public void addTypeGroup(int index) throws BadLocationException
	{
		ITypeReference typeReference = getTypeReference();
		addTypeGroup(typeReference, index);
	}

	protected abstract ITypeReference getTypeReference();
	
	private void addTypeGroup(ITypeReference typeReference, int sequence) throws BadLocationException
	{
		if(typeReference == null)
			return;
		// A reference not bound to any declaration gets a plain slot with no choices, since there
		// is no resolved type to draw alternatives from.
		if (typeReference.getDeclarationBinding() == Binding.NO_REF)
		{
			addSingleGroup(typeReference.getOffset(), typeReference.getLength(), sequence);
		}
		else
		{
			addTypeGroup(typeReference.getType(), typeReference.getOffset(), typeReference.getLength(), sequence);
		}
	}

	public void addSingleGroup(int offset, int length, int sequence) throws BadLocationException
	{
		LinkedPositionGroup modifierGroup = new LinkedPositionGroup();

		modifierGroup.addPosition(new LinkedPosition(document, offset, length, sequence));

		model.addGroup(modifierGroup);
	}

	public void addTypeGroup(Type type, int offset, int length, int sequence) throws BadLocationException
	{
		// The untyped * gets a proposal slot with an empty choice list instead of compatible
		// types.
		if (type == Type.STAR)
		{
			LinkedPositionGroup typeGroup = new LinkedPositionGroup();
			typeGroup.addPosition(new ProposalPosition(document, offset, length, sequence, new ICompletionProposal[0]));

			model.addGroup(typeGroup);
			return;
		}
		// The type's binding target is resolved in the build context and must be an ITypeModel for
		// this cast.
		List<String> typeNames = getCompatibleTypes((ITypeModel) type.getBinding().getTarget(buildContext));
		if (typeNames.size() == 0)
		{
			return;
		}

		LinkedPositionGroup typeGroup = new LinkedPositionGroup();
		ICompletionProposal[] proposals = new ICompletionProposal[typeNames.size()];
		int index = 0;
		for (String typeName : typeNames)
		{
			// Choices keep the order from getCompatibleTypes, so the declared type is offered
			// first.
			proposals[index] = new PositionBasedCompletionProposal(typeName, 0);
			index++;
		}
		typeGroup.addPosition(updatePositions(new ProposalPosition(document, offset, length, sequence, proposals)));

		model.addGroup(typeGroup);
	}


	/**
	 * Lists the names the declared type can be swapped for while staying compatible. The type's
	 * own name comes first. For a class it is followed by its interfaces, including inherited
	 * ones, then its superclasses up to but not including the top class, then a catch-all. For an
	 * interface its super interfaces follow, then the catch-all; any other model yields only its
	 * own name.
	 */
	public List<String> getCompatibleTypes(ITypeModel type)
	{
		List<String> typeNames = new ArrayList<String>();
		typeNames.add(type.getName());
		if (type instanceof IClassModel)
		{
			IClassModel classTypeDeclaration = (IClassModel) type;
			for (ITypeModel inter : classTypeDeclaration.getImplementsTargetsIncludingInherited(buildContext))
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
				// In AS3 the three numeric types are offered for each other. For example, a Number
				// class gets Number, its interfaces and superclasses, then int and uint, then *.
				// An exception in this check is printed, and the list is returned without the
				// numeric extras.
				if (isAS3())
				{
					if(type instanceof IMasterModel)
					{
						IMasterModel master = (IMasterModel) type;
						if(master.getQualifiedName().equals("Number"))
						{
							typeNames.add("int");
							typeNames.add("uint");
						}
						if(master.getQualifiedName().equals("int"))
						{
							typeNames.add("Number");
							typeNames.add("uint");
						}
						if(master.getQualifiedName().equals("uint"))
						{
							typeNames.add("Number");
							typeNames.add("int");
						}
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			if (type instanceof IMasterModel)
			{
				// A master model named Object gets no catch-all appended, while every other class
				// does.
				if (!((IMasterModel) type).getQualifiedName().equals("Object"))
				{
					addObjectOrStar(typeNames);
				}
			}
			else
			{
				addObjectOrStar(typeNames);
			}
		}
		else if (type instanceof IInterfaceModel)
		{
			IInterfaceModel interfaceTypeDeclaration = (IInterfaceModel) type;
			for (ITypeModel inter : interfaceTypeDeclaration.getSuperTargetsIncludingInherited(buildContext))
			{
				typeNames.add(inter.getName());
			}
			addObjectOrStar(typeNames);

		}
		return typeNames;
	}

	/**
	 * The catch-all is * in AS3 projects and Object in all others.
	 */
	private void addObjectOrStar(List<String> typeNames)
	{
		if(isAS3())
		{
			typeNames.add("*");
		}
		else
		{
			typeNames.add("Object");
		}
		
	}

	private boolean isAS3()
	{
		// Requires the project to adapt to IFlashProject; a null adapter here throws
		// NullPointerException.
		if(compilationUnit.getProject().getAdapter(IFlashProject.class).getLanguage() == Language.AS3)
			return true;			
		return false;

	}
	/**
	 * Links the declaration's name with the references to it found through this compilation unit,
	 * so that in linked mode editing one edits them all.
	 */
	public void addNameGroup(int index) throws BadLocationException
	{
		IDeclaration declaration = getDeclaration();
		IName name = declaration.getDeclarationName();
		IASTVisitable visitable = (IASTVisitable) compilationUnit;
		
		List<CommonNode> references = declaration.getReferences(visitable);		
		Position[] tokenAtPositions = getPositions(declaration, references);
		addNameGroup(name, references,tokenAtPositions, index);
	}

	/**
	 * Builds one Position per node: index 0 is the whole declaration, followed by the references
	 * in the order returned. For example, two references give an array of three.
	 */
	private Position[] getPositions(IDeclaration declaration,
			List<CommonNode> references)
	{
		Position[] positions = new Position[references.size()+1];
		Position startPosition = new Position(declaration.getOffset(),declaration.getLength());
		positions[0] = startPosition;
		int i=1;
		for (CommonNode node : references)
		{
			positions[i] = new Position(node.getOffset(),node.getLength());
			i++;
		}
		return positions;
	}

	private void addNameGroup(IName name,
			List<CommonNode> references,Position[] tokenAtPositions,int sequence) throws BadLocationException
	{
		addNameGroup(name.getOffset(), name.getLength(), references,tokenAtPositions, sequence);
	}

	private void addNameGroup(int nameOffset, int nameLength,
			List<CommonNode> references,Position[] tokenAtPositions,int sequence) throws BadLocationException
	{
		LinkedPositionGroup nameGroup = new LinkedPositionGroup();
		nameGroup.addPosition(new LinkedPosition(document, nameOffset, nameLength, sequence));
		for (CommonNode node : references)
		{
			int offset = node.getOffset();
			int length = node.getLength();
			// A reference that starts at the declaration's offset and ends exactly where the first
			// reference begins gets the name's sequence number. Every other reference is linked in
			// its own compilation unit's document without a tab stop, because the three-argument
			// LinkedPosition constructor uses NO_STOP.
			if(offset == tokenAtPositions[0].getOffset() && offset+length == tokenAtPositions[1].getOffset())
			{
			nameGroup.addPosition(new LinkedPosition(document, node.getOffset(), node.getLength(), sequence));
			}
			else
			{
				nameGroup.addPosition(new LinkedPosition( node.getCompilationUnit().getDocument(), node.getOffset(), node.getLength()));	
			}
		}

		model.addGroup(nameGroup);
	}
	public void addInitializerGroup(int index) throws BadLocationException
	{
		IExpression initializerExpression = getInitializerExpression();
		// The slot skips one character at the start and two at the end of the expression. Example:
		// offset 10, length 8 gives a slot at 11 with length 5. A missing expression, or one
		// shorter than 3, gets no slot.
		if (initializerExpression == null || initializerExpression.getLength() < 3)
			return;
		addSingleGroup(initializerExpression.getOffset() + 1, initializerExpression.getLength() - 3, index);
	}

	protected abstract IExpression getInitializerExpression();
	
	protected abstract IDeclaration getDeclaration();

	/**
	 * Offers the given binding, resolved in the build context, as the first choice, followed by
	 * each subinterface of interfaceModel.
	 */
	public final void addSubInterfaceGroup(IInterfaceModel interfaceModel, int offset, int length, int sequence, Binding binding) throws BadLocationException
	{
		Collection<FullBinding> subinterfaceTargets = new ArrayList<FullBinding>();
		subinterfaceTargets.add(new FullBinding(binding, buildContext));
		subinterfaceTargets.addAll(interfaceModel.getSubinterfaceTargets(buildContext));
		
		// With no subinterfaces, only the given binding is in the list, so a plain slot with no
		// choices is added instead.
		if(subinterfaceTargets.size() == 1)
		{
			addSingleGroup(offset,length,sequence);
			return;
		}
		
		if (subinterfaceTargets.size() == 0)
		{
			return;
		}

		LinkedPositionGroup typeGroup = new LinkedPositionGroup();
		ICompletionProposal[] proposals = new ICompletionProposal[subinterfaceTargets.size()];
		int index = 0;

		for (FullBinding subinterfaceTarget : subinterfaceTargets)
		{
			// Each target must resolve to an ITypeModel, and only its name is offered as the
			// choice.
			ITypeModel typeModel = (ITypeModel) subinterfaceTarget.getTarget();
			proposals[index] = new PositionBasedCompletionProposal(typeModel.getName(), 0);
			index++;
		}
		typeGroup.addPosition(updatePositions(new ProposalPosition(document, offset, length, sequence, proposals)));

		model.addGroup(typeGroup);
	}
}
