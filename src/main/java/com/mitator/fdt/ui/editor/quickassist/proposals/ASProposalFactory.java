/*
 * Builds the quick assist proposals that add a missing field or method to a target type. The
 * factory holds no state: each call creates a new proposal object from the arguments it is given.
 * The two method overloads differ only in where the new method's parameters come from. One takes
 * the arguments node of a call, the other a list of parameter definitions. Both give the proposal
 * the fixed relevance METHOD_RELEVANCE.
 */
package com.mitator.fdt.ui.editor.quickassist.proposals;

import com.mitator.fdt.core.code.generator.TemplateCollection;
import com.mitator.fdt.core.dom.IArguments;
import com.mitator.fdt.core.outermodel.Modifier;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.internal.ui.editor.quickassist.proposals.CreateNewFieldCompletionProposal;
import com.mitator.fdt.internal.ui.editor.quickassist.proposals.CreateNewMethodCompletionProposal;
import com.mitator.fdt.internal.ui.editor.quickassist.proposals.ICreateNewFieldCompletitionProposal;
import com.mitator.fdt.internal.ui.editor.quickassist.proposals.ICreateNewMethodCompletiotionProposal;
import com.mitator.fdt.internal.ui.editor.quickassist.proposals.IMemberProposalFactory;
import com.mitator.fdt.internal.ui.editor.quickassist.proposals.ParameterDefinition;
import com.mitator.fdt.ui.editor.IFDTEditor;

import java.util.EnumSet;
import java.util.List;

/**
 * Proposal factory of ActionScript types: the proposals that add a missing field or method write
 * ActionScript declarations into the target type. ActionScript and MXML sources both answer
 * CREATE_PROPOSAL_FACTORY with it.
 */
public class ASProposalFactory implements IMemberProposalFactory {

	/** the relevance of a new method proposal when the caller gives none */
	private static final int METHOD_RELEVANCE = 210;

	public ICreateNewFieldCompletitionProposal getCreateNewFieldProposal(Binding targetDeclarationBinding,
			String name, int replacementOffset, int replacementLength, Type returnType, EnumSet<Modifier> modifiers,
			boolean isConstant, ICompilationUnit compilationUnit, TemplateCollection templateCollection,
			boolean insertAtPosition, IFDTEditor editor) {
		// The proposal's constructor takes the compilation unit before the modifiers, then the
		// constant flag, so its argument order differs from this method's parameters. Keep that
		// order when changing either side.
		return new CreateNewFieldCompletionProposal(targetDeclarationBinding, name, replacementOffset,
				replacementLength, returnType, compilationUnit, modifiers, isConstant, insertAtPosition, editor);
	}

	public ICreateNewMethodCompletiotionProposal getCreateNewMethodProposal(Binding targetTypeBinding,
			String methodName, int offset, int length, Type returnType, ICompilationUnit compilationUnit,
			EnumSet<Modifier> modifiers, int childNumber, IArguments argumentsNode, boolean manualExitPosition,
			CreateNewMethodCompletionProposal.MethodType methodType, TemplateCollection templateCollection,
			IFDTEditor editor) {
		// The parameters are read from the arguments node, with childNumber passed along
		// unchanged. The relevance is always 210, since this interface method lets the caller give
		// none.
		return new CreateNewMethodCompletionProposal(targetTypeBinding, methodName, offset, length, returnType,
				compilationUnit, modifiers, childNumber, argumentsNode, METHOD_RELEVANCE, manualExitPosition,
				methodType, templateCollection, editor);
	}

	public ICreateNewMethodCompletiotionProposal getCreateNewMethodProposal(Binding targetTypeBinding,
			String methodName, int offset, int length, Type returnType, ICompilationUnit compilationUnit,
			EnumSet<Modifier> modifiers, int childNumber, List<ParameterDefinition> proposedParameterNames,
			boolean manualExitPosition, CreateNewMethodCompletionProposal.MethodType methodType,
			TemplateCollection templateCollection, IFDTEditor editor) {
		// Same as the overload above, except the parameters arrive as ready-made definitions
		// instead of being taken from a call's arguments node. The relevance is again always
		// METHOD_RELEVANCE.
		return new CreateNewMethodCompletionProposal(targetTypeBinding, methodName, offset, length, returnType,
				compilationUnit, modifiers, childNumber, proposedParameterNames, METHOD_RELEVANCE,
				manualExitPosition, methodType, templateCollection, editor);
	}
}
