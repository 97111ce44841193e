/*
 * Proposes overriding implementations of superclass methods, getters and setters when the caret is
 * the only identifier on its line inside a class body. It first checks that the caret node sits in
 * one of several class-member positions. It then collects the superclass's local and inherited
 * member functions and drops any that are final, static, already declared in the class, or, for
 * AS3, private or internal to another package. It also drops any that do not match the typed word.
 * Each member left becomes a proposal that replaces the typed word and receives the member region
 * of the surrounding type for its insertion.
 */
package com.mitator.fdt.internal.ui.editor.contentassist;

import com.mitator.fdt.core.DocumentAnalyser;
import com.mitator.fdt.core.Language;
import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IClassDeclaration;
import com.mitator.fdt.core.dom.ILiteral;
import com.mitator.fdt.core.dom.IModifierName;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.ITypeBody;
import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IMemberFunctionModel;
import com.mitator.fdt.core.outermodel.desc.MemberDescription;
import com.mitator.fdt.core.parser.ASTTools;
import com.mitator.fdt.internal.core.camelCase.CamelCaseMatcher;
import com.mitator.fdt.internal.ui.editor.quickassist.proposals.CreateNewSuperImplementationCompletionProposal;
import com.mitator.fdt.ui.editor.contentassist.AbstractCompletionProcessor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.contentassist.ICompletionProposal;

public class OverrideSuperMemberCompletionProcessor extends
		AbstractCompletionProcessor {

	/**
	 * This is set from the project language at the start of each request and read only while that
	 * same request filters members.
	 */
	private boolean isAS3;

	@Override
	protected ICompletionProposal[] createCompletionProposals(int offset) {
		List<ICompletionProposal> result = new ArrayList<ICompletionProposal>();
		DocumentAnalyser analyser = getDocumentAnalyser();
		CommonNode node = analyser.getNodeAt(offset);
		if (!(node instanceof INode)) {
			return convertToArray(result);
		}
		INode nodeAt = (INode) node;
		// Nothing is proposed unless the parent type is a class declaration or the scope is a
		// class body.
		if (nodeAt == null
				|| (!(nodeAt.getParentType() instanceof IClassDeclaration) && !nodeAt
						.getScope().isClassBody())) {
			return convertToArray(result);
		}
		isAS3 = nodeAt.getCompilationUnit().getFlashProject().getLanguage() == Language.AS3;
		IClassModel parentType = (IClassModel) nodeAt.getParentTypeBinding()
				.getTarget(getCompilationUnit().getBuildContext());
		// Proposals appear only when the caret's line holds a single identifier, such as a partly
		// typed member name.
		if (!analyser.isOnlyOneIdentifierInLine(offset)) {
			return convertToArray(result);
		}
		String previousWord = analyser.getWordIncludingDotsBefore(offset);
		if (previousWord == null) {
			// An empty word turns off the name test below, so every overridable member is offered.
			previousWord = ""; //$NON-NLS-1$
		}
		// Any one of these positions is enough: the type body, a modifier before a method or a
		// field, a direct child of a type declaration, a literal scoped to a class declaration, or
		// a class-body scope.
		if (nodeAt instanceof ITypeBody
				|| standsBeforeMethodDeclaration(nodeAt)
				|| standsBeforeFieldDeclaration(nodeAt)
				|| (nodeAt.getNodeParent() != null && nodeAt.getNodeParent() instanceof ITypeDeclaration)
				|| (nodeAt instanceof ILiteral && nodeAt.getScope() instanceof IClassDeclaration)
				|| nodeAt.getScope().isClassBody()) {
			IBuildContext buildContext = getCompilationUnit().getBuildContext();
			IClassModel superClassModel = parentType
					.getSuperTarget(buildContext);
			// A class without a resolvable superclass gets no proposals.
			if (superClassModel != null) {
				// Methods, getters and setters go into one list, in that order, which is the order
				// the proposals are added.
				List<IMemberFunctionModel> superFunctions = new ArrayList<IMemberFunctionModel>();
				superFunctions.addAll(superClassModel
						.getLocalAndInheritedMethodModels(buildContext));
				superFunctions.addAll(superClassModel
						.getLocalAndInheritedGetterModels(buildContext));
				superFunctions.addAll(superClassModel
						.getLocalAndInheritedSetterModels(buildContext));

				for (IMemberFunctionModel superMethod : superFunctions) {
					if (superMethod.isFinal() || superMethod.isStatic()) {
						continue;
					}
					if (superMethod.isPrivate() && isAS3) {
						continue;
					}
					if (parentType instanceof IMasterModel
							&& superClassModel instanceof IMasterModel) {
						String packageName = ((IMasterModel) parentType)
								.getPackageName();
						String superClassPackageName = ((IMasterModel) superClassModel)
								.getPackageName();
						// Internal members are dropped only for AS3, and only when both types have
						// package names that differ. When either type is not an IMasterModel, this
						// test is skipped.
						if (superMethod.isInternal() && isAS3
								&& !packageName.equals(superClassPackageName)) {
							continue;
						}
					}
					// A member is skipped when the class already has a child matching its
					// description, or already lists this model among its own functions. It is also
					// skipped when a non-empty typed word is neither a case-insensitive prefix of
					// its name nor a camel-case match.
					if (parentType.getChild(new MemberDescription(superMethod,
							buildContext)) != null
							|| (previousWord.length() != 0
									&& !superMethod
											.getName()
											.toLowerCase()
											.startsWith(
													previousWord.toLowerCase()) && !CamelCaseMatcher.INSTANCE
									.matches(previousWord,
											superMethod.getName()))
							|| (parentType.getMemberFunctionModels()
									.contains(superMethod))) {
						continue;
					}
					IRegion insertionRegion = ASTTools
							.getMemberRegionOfSurroundingType(node);
					// The replaced span is the typed word. With the caret at 120 and "onRe" typed,
					// the span starts at 116 and is 4 characters long.
					CreateNewSuperImplementationCompletionProposal prop = new CreateNewSuperImplementationCompletionProposal(
							nodeAt.getScope(), parentType.getDeclarationBinding(),
							offset - previousWord.length(), previousWord.length(),
							nodeAt.getCompilationUnit(), superMethod
									.getDeclarationBinding(),
							getTemplateCollectionFor(nodeAt), insertionRegion,
							this.editor);
					result.add(prop);
				}
			}
		}
		return convertToArray(result);
	}

	private boolean standsBeforeFieldDeclaration(INode nodeAt) {
		// A modifier whose own scope is the class declaration counts as standing before a field.
		if (nodeAt instanceof IModifierName
				&& nodeAt.getScope() instanceof IClassDeclaration) {
			return true;
		}
		return false;
	}

	private boolean standsBeforeMethodDeclaration(INode nodeAt) {
		// A modifier counts as standing before a method when its scope's enclosing scope is the
		// class declaration, one level deeper than the field case.
		if (nodeAt instanceof IModifierName
				&& nodeAt.getScope() != null
				&& nodeAt.getScope().getScope() instanceof IClassDeclaration) {
			return true;
		}
		return false;
	}

}
