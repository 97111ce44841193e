/*
 * Declares the factory that quick-assist code uses to get proposals that create a missing field or
 * method in a target type. Each method takes the target's binding, a name, the text range to
 * replace, a type, modifiers, the compilation unit, a template collection and the editor. It
 * returns the matching proposal interface.
 */
package com.mitator.fdt.internal.ui.editor.quickassist.proposals;

import com.mitator.fdt.core.code.generator.TemplateCollection;
import com.mitator.fdt.core.dom.IArguments;
import com.mitator.fdt.core.outermodel.Modifier;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.ui.editor.IFDTEditor;

import java.util.EnumSet;
import java.util.List;

public interface IMemberProposalFactory {

	ICreateNewFieldCompletitionProposal getCreateNewFieldProposal(
			Binding targetDeclarationBinding, String name,
			int replacementOffset, int replacementLength, Type returnType,
			EnumSet<Modifier> modifiers, boolean isStatic,
			ICompilationUnit compilationUnit,
			TemplateCollection templateCollection, boolean b,
			IFDTEditor editor);

	ICreateNewMethodCompletiotionProposal getCreateNewMethodProposal(
			Binding targetTypeBinding, String methodName, int offset,
			int length, Type returnType, ICompilationUnit compilationUnit,
			EnumSet<Modifier> modifiers, int i, IArguments argumentsNode,
			boolean hasProposals,
			CreateNewMethodCompletionProposal.MethodType methodType,
			TemplateCollection templateCollection, IFDTEditor editor);

	/**
	 * Same as the overload above, except that the parameters come as a ready list of
	 * ParameterDefinition entries rather than from a call's argument node.
	 */
	ICreateNewMethodCompletiotionProposal getCreateNewMethodProposal(
			Binding targetTypeBinding, String methodName, int offset,
			int length, Type returnType, ICompilationUnit compilationUnit,
			EnumSet<Modifier> modifiers, int i,
			List<ParameterDefinition> proposedParameterNames,
			boolean hasProposals,
			CreateNewMethodCompletionProposal.MethodType methodType,
			TemplateCollection templateCollection, IFDTEditor editor);

}
