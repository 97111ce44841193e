/*
 * Builds "create member" completion proposals when the caret sits on a lone identifier in a type
 * body. It finds the node at the offset, resolves the enclosing type's model, and then offers a
 * method and, for non-interfaces, two fields named after the typed word. It also offers a
 * constructor when the class has none. Subclasses decide whether the node qualifies, the insertion
 * index and the modifiers.
 */
package com.mitator.fdt.internal.ui.editor.contentassist;

import com.mitator.fdt.core.DocumentAnalyser;
import com.mitator.fdt.core.code.generator.TemplateCollection;
import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IArguments;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.ITypeBody;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IInterfaceModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.Modifier;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.ASTTools;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.internal.ui.editor.quickassist.proposals.CreateNewFieldCompletionProposal;
import com.mitator.fdt.internal.ui.editor.quickassist.proposals.CreateNewMethodCompletionProposal;
import com.mitator.fdt.ui.editor.contentassist.AbstractCompletionProcessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import org.eclipse.jface.text.contentassist.ICompletionProposal;

abstract class AbstractCreateMemberInBodyCompletionProcessor extends AbstractCompletionProcessor
{

	/**
	 * Set at the start of each proposal run and read by subclass hooks, so it must be assigned
	 * before getChildNumber is called.
	 */
	protected INode nodeAt;
	
	@Override
	protected ICompletionProposal[] createCompletionProposals(int offset)
	{
		List<ICompletionProposal> result = new ArrayList<ICompletionProposal>();
		DocumentAnalyser analyser = getDocumentAnalyser();
		CommonNode node = analyser.getNodeAt(offset);

		// Each early exit returns the still-empty list as an array, so no proposals are shown.
		if (!(node instanceof INode)) 
			return convertToArray(result);
		 
		nodeAt = (INode) node;
		
		TemplateCollection templateCollection = getTemplateCollectionFor(nodeAt);

		ITypeBody surroundingBody = ASTTools.getBodyOfSurroundingType(nodeAt);
		if(surroundingBody == null)
			return convertToArray(result);
		
		Binding declarationBinding = nodeAt.getParentTypeBinding();
		IBuildContext buildContext = nodeAt.getRoot().getBuildContext();
		IOuterModelElement declarationTarget = declarationBinding.getTarget(buildContext);
		ICompilationUnit compilationUnit = nodeAt.getCompilationUnit();
		// Runs after nodeAt is assigned, because subclass implementations read that field.
		int childNumber = getChildNumber(surroundingBody, offset);

		boolean isClass = declarationTarget instanceof IClassModel;
		boolean isInterface = declarationTarget instanceof IInterfaceModel;
		
		// Proposals are offered only when the line holds a single identifier, not a partial
		// statement.
		if(! analyser.isOnlyOneIdentifierInLine(offset))
			return convertToArray(result);
		
		String previousWord = analyser.getWordBefore(offset);
		if(previousWord == null)
			previousWord = "";

		IFlashProject flashProject = getCompilationUnit().getProject().getAdapter(IFlashProject.class);
		String[] keywords = flashProject.getServiceFactory().getASKeywords();
		ArrayList<String> illegalWords = new ArrayList<String>();
		// A typed word that is an AS keyword, such as a modifier, must not become a member name.
		Collections.addAll(illegalWords, keywords); 

		if(isCorrectNode(nodeAt, surroundingBody) && !illegalWords.contains(previousWord))
		{
			// An empty word yields no method or field, but may still yield a constructor.
			if(previousWord.length() > 0)
			{
				// The replaced range starts at the typed word. For example, offset 120 with "foo"
				// replaces 3 characters from 117.
				CreateNewMethodCompletionProposal methodProposal = new  CreateNewMethodCompletionProposal(declarationBinding, previousWord, offset - previousWord.length(), previousWord.length(), Type.VOID, 
						compilationUnit, getModifier(isInterface), childNumber, null, true, CreateNewMethodCompletionProposal.MethodType.FUNCTION, templateCollection, editor);
				methodProposal.setDeleteWhitespaceAndReplacement(true);
				result.add(methodProposal);

				// Interfaces get only the method proposal.
				if (!isInterface)
				{
					CreateNewFieldCompletionProposal fieldProposal = new CreateNewFieldCompletionProposal(declarationBinding, previousWord, offset - previousWord.length(),
							previousWord.length(), getObjectType(buildContext), compilationUnit, getModifier(isInterface), true, true, editor);
					fieldProposal.setDeleteReplacement(true);
					fieldProposal.setExitAfterDeclaration(true);
					result.add(fieldProposal);
					// This second field proposal differs from the first only in the boolean passed
					// before the last flag.
					fieldProposal = new CreateNewFieldCompletionProposal(declarationBinding, previousWord, offset - previousWord.length(), previousWord.length(),
							getObjectType(buildContext), compilationUnit, getModifier(isInterface), false, true, editor);
					fieldProposal.setDeleteReplacement(true);
					fieldProposal.setExitAfterDeclaration(true);
					result.add(fieldProposal);
				}
			}
			if (proposalForConstructor(declarationTarget, isClass, previousWord))
			{
				// The constructor takes the type's name, is public, and replaces the typed prefix.
				CreateNewMethodCompletionProposal constructorProposal = new CreateNewMethodCompletionProposal(declarationBinding, declarationTarget.getName(), offset
						- previousWord.length(), previousWord.length(), Type.VOID, compilationUnit,
						EnumSet.of(Modifier.PUBLIC), childNumber, (IArguments) null, 5000, true,
						CreateNewMethodCompletionProposal.MethodType.CONSTRUCTOR, templateCollection, editor);
				constructorProposal.setDeleteWhitespaceAndReplacement(true);
				result.add(constructorProposal);
			}
		}
		return convertToArray(result);
	}

	protected boolean proposalForConstructor(IOuterModelElement declarationTarget, boolean isClass, String previousWord)
	{
		String name = declarationTarget.getName();
		// For class "Player", an empty word or "pla" qualifies, but only while the class has no
		// constructor models.
		if (isClass
				&& (previousWord.length() == 0 || name.toLowerCase().startsWith(previousWord.toLowerCase()))
				&& (((IClassModel) declarationTarget).getConstructorModels().size() == 0))
		{
			return true;
		}
		return false;
	}

	protected abstract boolean isCorrectNode(INode nodeAt, ITypeBody body);

	protected abstract int getChildNumber(ITypeBody body, int offset);

	protected abstract EnumSet<Modifier> getModifier(boolean isInterface);

	/**
	 * Field proposals are typed with the universal type built from the query service's
	 * object-class binding.
	 */
	private Type getObjectType(IBuildContext buildContext)
	{
		return Type.getUniversalType(getQueryService().computeBindingToObjectClass(), buildContext);
	}

}
