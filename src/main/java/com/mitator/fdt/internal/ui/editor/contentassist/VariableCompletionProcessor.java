/*
 * Builds variable-completion proposals for a caret offset in the editor. It returns an empty array
 * when the caret is in a type context or when the node there is not an INode that can hold
 * statements. Otherwise it finds the word typed before the caret and, when a dot precedes that
 * word, the node before the dot. It asks the query service for the variable bindings visible from
 * the node's scope and keeps those that match the typed word by prefix or camel case. A second
 * query, run only when a dotted prefix is present, adds master variables whose qualified name
 * starts with that prefix plus the typed word.
 */
package com.mitator.fdt.internal.ui.editor.contentassist;

import com.mitator.fdt.core.DocumentAnalyser;
import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IPrimaryExpression;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.outermodel.IConstructorModel;
import com.mitator.fdt.core.outermodel.IMasterVariableModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ITypedModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.internal.core.camelCase.CamelCaseMatcher;
import com.mitator.fdt.internal.core.parser.binding.ASBindingContext;
import com.mitator.fdt.internal.ui.editor.contentassist.proposals.VariableCompletionProposal;
import com.mitator.fdt.ui.editor.contentassist.AbstractCompletionProcessor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.text.contentassist.ICompletionProposal;

public class VariableCompletionProcessor extends AbstractCompletionProcessor {
	
	@Override
	protected ICompletionProposal[] createCompletionProposals(int offset) {
		List<ICompletionProposal> result = new ArrayList<ICompletionProposal>();
		DocumentAnalyser analyser = getDocumentAnalyser();
		if (analyser.isInTypeContext(offset)) {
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
		
		String wordBefore = analyser.getWordBefore(offset);
		
		INode expressionParent = null;
		// Start of the typed word, used to look for a preceding dot: with the caret at 20 and word
		// "foo", this is 17; with no word it stays at the caret.
		int possibleOffsetToPoint = offset - (wordBefore != null ? wordBefore.length() : 0);
		
		char charBefore = analyser.getCharBefore(possibleOffsetToPoint);
		if (charBefore == '.') {
			// Adding 1 to the offset of the last non-blank character before the dot means that for
			// "obj .fo" the lookup lands just after "obj" instead of on the spaces.
			possibleOffsetToPoint = 1 + analyser.getOffsetOfCharBeforeExcludingWhitespaceAndNewLines(possibleOffsetToPoint - 1);
			CommonNode beforeDot = analyser.getNodeAt(possibleOffsetToPoint);
			expressionParent = beforeDot instanceof INode ? (INode) beforeDot : null;
		} else {
			// With no dot, the inherited helper derives the expression parent from the node at the
			// caret.
			expressionParent = getExpressionParent(nodeAt);
		}
		
		// The replacement region starts at the typed word and spans it, so a chosen proposal
		// overwrites the partial word; with no word it is an empty insertion at the caret.
		if (wordBefore != null) {
			result = createVariableProposals(nodeAt, nodeAt.getScope(), offset - wordBefore.length(), wordBefore.length(), wordBefore, expressionParent);
		} else {
			result = createVariableProposals(nodeAt, nodeAt.getScope(), offset, 0, wordBefore, expressionParent);
		}
		return convertToArray(result);
	}
	
	/**
	 * The offset and length give the region each proposal replaces; a null previousWord disables
	 * name filtering, so every binding becomes a proposal.
	 */
	private List<ICompletionProposal> createVariableProposals(INode nodeAt, IScope lookingScope, int offset, int length, String previousWord, INode expressionParent) {
		List<ICompletionProposal> result = new ArrayList<ICompletionProposal>();
		
		boolean hasPackagePrefix = false;
		String packagePrefix = "";
		INode prefixParent = nodeAt;
		
		// When the node ends in a '.', its children that start before the replacement offset are
		// joined into a dotted prefix; children "a" and "b" give "a.b.".
		if (".".equals(nodeAt.getLast().getImage())) {
			hasPackagePrefix = true;
			for (int i = 0; i < nodeAt.getChildCount(); i++) {
				INode child = prefixParent.getChild(i);
				if (child.getOffset() < offset) {
					packagePrefix += nodeAt.getChild(i).getContent();
					packagePrefix += ".";
				} else {
					break;
				}
			}
		} else {
			// Otherwise the prefix comes from the node itself when it is a primary expression,
			// else from its parent.
			if (!(prefixParent instanceof IPrimaryExpression)) {
				prefixParent = nodeAt.getNodeParent();
			}
			for (int i = 0; i < prefixParent.getChildCount(); i++ ) {
				INode child = prefixParent.getChild(i);
				if (child.getOffset() < offset) {
					packagePrefix += prefixParent.getChild(i).getContent();
					packagePrefix += ".";
				} else {
					break;
				}
			}
		}
		// The flag is taken from the collected text, so it is true only when at least one child
		// started before the offset.
		hasPackagePrefix = packagePrefix.length() > 0;
		
		ASBindingContext context = getQueryService().computeASBindingContext(lookingScope, getQueryService().isAssigned(nodeAt), getQueryService().isAssigny(nodeAt), expressionParent, offset);
		Set<Binding> allVariableBindings = getQueryService().computeAllVariableBindings(context);
		// Inside a new expression, each target is cast to ITypedModel and kept only if
		// canBeInNewContext accepts it.
		boolean inNew = getDocumentAnalyser().isInNew(offset);
		boolean haveExpressionParent = expressionParent != null;
		
		CamelCaseMatcher camelCaseMatcher = CamelCaseMatcher.INSTANCE;
		
		for (Binding binding : allVariableBindings) {
			IOuterModelElement target = binding.getTarget(getCompilationUnit().getBuildContext());
			
			// Filter for Unseen Constructors
			if (inNew && !canBeInNewContext((ITypedModel) target, getCompilationUnit().getBuildContext())) {
				continue;
			}
			
			// The match ignores case, so "val" keeps both "value" and "Value"; a binding that
			// fails both the prefix and the camel-case test is skipped.
			if (previousWord != null) {
				// Filter for prefix case matching
				if (target.getName().toLowerCase().startsWith(previousWord.toLowerCase())) {
					// we have a hit
				}  
				// Filter for CamelCase Matching
				else if (camelCaseMatcher.matches(previousWord, target.getName())) { 
					// we have a hit
				}
				// filter it! 
				else {
					continue;
				}
			}
			result.add(new VariableCompletionProposal(lookingScope.getRoot().getCompilationUnit(), binding, lookingScope, offset, length, haveExpressionParent, editor));
		}
		
		if (hasPackagePrefix) {
			// Same context inputs as the first query, plus the package-prefix flag.
			Set<Binding> allPackageRelatedVariableBindings = getQueryService().computeAllVariableBindings(getQueryService().computeASBindingContext(lookingScope, getQueryService().isAssigned(nodeAt), getQueryService().isAssigny(nodeAt), expressionParent, offset, hasPackagePrefix));
			
			for (Binding binding : allPackageRelatedVariableBindings) {
				IOuterModelElement target = binding.getTarget(getCompilationUnit().getBuildContext());
				
				if ((target instanceof IConstructorModel)) {
					continue;
				}
				
				if (target instanceof IMasterVariableModel) {
					IMasterVariableModel masterVariable = (IMasterVariableModel)target;
					// The qualified name must contain a dot and start with the prefix plus the
					// typed word, ignoring case; prefix "a.b." with word "c" accepts
					// "a.b.counter".
					if (masterVariable.getQualifiedName().contains(".") && masterVariable.getQualifiedName().toLowerCase().startsWith(packagePrefix.toLowerCase() + (previousWord == null ? "" : previousWord.toLowerCase()))) {
						// The replacement starts at the prefix parent so the whole dotted text is
						// replaced; offset stays reassigned for every later proposal in this loop.
						offset = prefixParent.getOffset();
						result.add(new VariableCompletionProposal(lookingScope.getRoot().getCompilationUnit(), binding, lookingScope, offset, length, haveExpressionParent, editor, packagePrefix));
					}
				}
			}
		}
		
		return result;
	}
}
