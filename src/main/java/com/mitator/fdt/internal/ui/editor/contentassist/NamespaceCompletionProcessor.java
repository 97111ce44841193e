/*
 * Proposes namespace names at the caret. It only acts when the caret node can hold statements, is
 * not a namespace qualifier, and lies neither in a type context nor after new. With no typed word,
 * it gathers namespaces from the types relevant at the caret: local namespaces, class namespaces,
 * and links to those types that resolve to namespace models. With a typed word, it asks the query
 * service for every namespace binding in scope and passes them through the inherited name filter.
 * The survivors must start with the word, ignoring case, or camel-case match it, and every
 * proposal shares one replace region.
 */
package com.mitator.fdt.internal.ui.editor.contentassist;

import com.mitator.fdt.core.DocumentAnalyser;
import com.mitator.fdt.core.builder.IDependencyTracker;
import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.INamespaceQualifier;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.INamespaceModel;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.outermodel.as3.IAS3LocalNamespaceModel;
import com.mitator.fdt.core.outermodel.as3.IMasterHasLocals;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.internal.core.camelCase.CamelCaseMatcher;
import com.mitator.fdt.internal.core.parser.binding.ASBindingContext;
import com.mitator.fdt.internal.ui.editor.contentassist.proposals.NamespaceCompletionProposal;
import com.mitator.fdt.ui.editor.contentassist.AbstractCompletionProcessor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.text.contentassist.ICompletionProposal;

public class NamespaceCompletionProcessor extends AbstractCompletionProcessor {

	@Override
	protected ICompletionProposal[] createCompletionProposals(int offset) {
		List<ICompletionProposal> result = new ArrayList<ICompletionProposal>();
		DocumentAnalyser analyser = getDocumentAnalyser();
		if (analyser.isInTypeContext(offset)) {
			return convertToArray(result);
		}
		if (analyser.isInNew(offset)) {
			return convertToArray(result);
		}
		CommonNode node = analyser.getNodeAt(offset);
		if (!(node instanceof INode)) {
			return convertToArray(result);
		}
		INode nodeAt = (INode) node;
		if (nodeAt == null || !nodeAt.canContainStatements()) {
			return convertToArray(result);
		}
		if (nodeAt instanceof INamespaceQualifier) {
			return convertToArray(result);
		}
		// With a typed word, the proposal region starts at the word's first character and spans the word.
		// Without one, it is an empty region at the caret and no name filter is applied later.
		String wordBefore = analyser.getWordBefore(offset);
		if (wordBefore != null) {
			result = createNamespaceProposals(nodeAt.getScope(), offset
					- wordBefore.length(), wordBefore.length(), wordBefore);
		} else {
			result = createNamespaceProposals(nodeAt.getScope(), offset, 0,
					wordBefore);
		}
		return convertToArray(result);
	}

	private List<ICompletionProposal> createNamespaceProposals(
			IScope lookingScope, int offset, int length, String previousWord) {
		List<ICompletionProposal> result = new ArrayList<ICompletionProposal>();
		Collection<Binding> allNamespaceBindings;
		if (previousWord == null || previousWord.equals("")) { //$NON-NLS-1$
			// A set is used because one binding can be reached through several relevant types;
			// duplicates, by Binding's equals and hashCode, collapse to one.
			allNamespaceBindings = new HashSet<Binding>();
			INode expressionParent = null;
			// In this branch previousWord is null or empty, so this always equals offset.
			int possibleOffsetToPoint = offset
					- (previousWord != null ? previousWord.length() : 0);
			DocumentAnalyser documentAnalyser = getDocumentAnalyser();
			// After a dot, the expression parent is the node found by stepping back over
			// whitespace and line breaks from just before the caret. If that node is not an INode,
			// the binding context is computed with no expression parent.
			if (documentAnalyser.getCharBefore(possibleOffsetToPoint) == '.') {
				CommonNode beforeDot = documentAnalyser
						.getNodeAt(documentAnalyser
								.getOffsetOfCharBeforeExcludingWhitespaceAndNewLines(offset - 1) + 1);
				expressionParent = beforeDot instanceof INode ? (INode) beforeDot : null;

			} else {
				expressionParent = getExpressionParent((INode) documentAnalyser
						.getNodeAt(offset));
			}

			// The two false flags and the expression parent decide which types the context treats
			// as relevant. Only those types are searched for namespaces below.
			ASBindingContext context = getQueryService()
					.computeASBindingContext(lookingScope, false, false,
							expressionParent, offset);
			Set<ITypeModel> relevantTypes = context.getRelevantTypes();

			IDependencyTracker dependencyTracker = getCompilationUnit()
					.getFlashProject().getServiceFactory()
					.getDependencyTracker();
			for (ITypeModel type : relevantTypes) {
				if (type instanceof IMasterHasLocals) {
					for (IAS3LocalNamespaceModel ns : ((IMasterHasLocals) type)
							.getLocalNamespaces()) {
						allNamespaceBindings.add(ns.getDeclarationBinding());
					}
				}
				if (type instanceof IClassModel) {
					for (INamespaceModel ns : ((IClassModel) type)
							.getNamespaceModels()) {
						allNamespaceBindings.add(ns.getDeclarationBinding());
					}
				}
				// Every binding that links to this type is checked, and only the ones whose target
				// resolves to a namespace model in this build context are kept.
				Set<Binding> linksTo = dependencyTracker.getAllLinksTo(type
						.getDeclarationBinding());
				for (Binding link : linksTo) {
					if (link.getTarget(getCompilationUnit().getBuildContext()) instanceof INamespaceModel) {
						allNamespaceBindings.add(link);
					}
				}
			}
		} else {
			allNamespaceBindings = filterBindingsForName(
					getQueryService().computeAllNamespaceBindings(lookingScope),
					getQueryService().getBuildContext());
		}
		for (Binding binding : allNamespaceBindings) {
			// A null word skips filtering entirely. Otherwise names pass on a case-insensitive
			// prefix or a camel-case match, so "myns" keeps "myNamespace".
			if (previousWord != null) {
				String name = binding.getTarget(
						getCompilationUnit().getBuildContext()).getName();
				if (!name.toLowerCase().startsWith(previousWord.toLowerCase())
						&& !CamelCaseMatcher.INSTANCE.matches(previousWord,
								name)) {
					continue;
				}
			}
			// Every proposal gets the same offset and length, which is the typed word's region or
			// an empty region at the caret.
			result.add(new NamespaceCompletionProposal(lookingScope.getRoot()
					.getCompilationUnit(), binding, offset, length,
					lookingScope, editor));
		}
		return result;

	}
}
