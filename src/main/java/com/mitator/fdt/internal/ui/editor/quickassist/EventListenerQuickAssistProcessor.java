/*
 * Offers to create a listener method for an unresolved variable reference, but only when that
 * reference is the second argument of an addEventListener or removeEventListener call.
 * computeQuickAssistProposals walks up the AST from the literal to confirm this call shape, stores
 * the call's arguments in a field, and builds one void method proposal through the inherited
 * factory. getParametersFor reads that field to type a single "event" parameter, so it relies on
 * computeQuickAssistProposals having run first.
 */
package com.mitator.fdt.internal.ui.editor.quickassist;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IAllocationExpression;
import com.mitator.fdt.core.dom.IArgumentList;
import com.mitator.fdt.core.dom.IArguments;
import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.dom.ILiteral;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IPrimaryExpression;
import com.mitator.fdt.core.dom.IResolvable;
import com.mitator.fdt.core.dom.action.ICalculateInsertionChildNumber;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.problems2.IProblem;
import com.mitator.fdt.internal.ui.editor.quickassist.proposals.CreateNewMethodCompletionProposal;
import com.mitator.fdt.internal.ui.editor.quickassist.proposals.ParameterDefinition;
import com.mitator.fdt.ui.UIActions;
import com.mitator.fdt.ui.annotations.IProblemAnnotation;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.quickassist.IQuickAssistInvocationContext;

public class EventListenerQuickAssistProcessor extends UnresolvableQuickAssistProcessor {
	/**
	 * Filled by computeQuickAssistProposals and read by getParametersFor; it holds the arguments
	 * of the most recent matching call.
	 */
	private List<IExpression> arguments;
	@Override
	protected boolean canFixProblemAnnotation(IProblemAnnotation annotation) {
		IProblem problem = annotation.getProblem();
		// Only unresolvable-variable-reference problems qualify; all other problem annotations are
		// declined.
		if (problem.getID()
				.equals("com.mitator.fdt.unresolvable.unresolvableVariableReference")) {
			return true;
		}
		return false;
	}
	@Override
	public List<ICompletionProposal> computeQuickAssistProposals(IQuickAssistInvocationContext invocationContext) {
		ICompilationUnit cu = getCompilationUnit(invocationContext);
		editor = getEditor(invocationContext);
		CommonNode nodeAt = cu.getAST().getNodeAt(invocationContext.getOffset());
		compatibilityStrategy = cu.getFlashProject().getServiceFactory().getCompatibilityStrategy();
		List<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>();
		// Each failed shape check returns the empty list, so no proposal appears.
		if (!(nodeAt instanceof ILiteral))
			return proposals;
		ILiteral literal = (ILiteral) nodeAt;
		INode parent = literal.getNodeParent();
		if (!(parent instanceof IPrimaryExpression))
			return proposals;
		INode secondArgumentNode = parent;
		INode expectedArgumentList = literal.getNodeParent().getNodeParent();
		// When the literal sits inside an allocation expression, the second argument and the
		// argument list are both taken one level higher.
		if (expectedArgumentList instanceof IAllocationExpression) {
			secondArgumentNode = expectedArgumentList.getNodeParent();
			expectedArgumentList = secondArgumentNode.getNodeParent();
		}
		if (!(expectedArgumentList instanceof IArgumentList))
			return proposals;
		IArgumentList argumentList = (IArgumentList) expectedArgumentList;
		arguments = argumentList.getArguments();
		// The call needs at least two arguments, and the second one must be the node holding the
		// literal, e.g. onClick in a call like addEventListener(type, onClick).
		if (arguments.size() < 2 || arguments.get(1) != secondArgumentNode)
			return proposals;
		INode parent3 = argumentList.getNodeParent().getNodeParent();
		if (!(parent3 instanceof IPrimaryExpression))
			return proposals;
		IPrimaryExpression functionExpression = (IPrimaryExpression) parent3;
		if (functionExpression.getChildCount() < 2)
			return proposals;
		// The child just before the last one in the call expression is taken as the called name.
		INode child = functionExpression.getChild(functionExpression.getChildCount() - 2);
		if (!(child instanceof ILiteral))
			return proposals;
		ILiteral functionLiteral = (ILiteral) child;
		if (!functionLiteral.getName().equals("addEventListener")
				&& !functionLiteral.getName().equals("removeEventListener"))
			return proposals;
		Binding targetTypeBinding;
		// A resolvable left sibling other than the literal's own parent supplies the target type;
		// otherwise the method goes into the literal's enclosing type.
		INode leftExpressionSibling = literal.getLeftExpressionSibling();
		if (leftExpressionSibling instanceof IResolvable) {
			if (leftExpressionSibling.equals(literal.getNodeParent())) {
				targetTypeBinding = literal.getParentTypeBinding();
			}
			else {
				targetTypeBinding = ((IResolvable) leftExpressionSibling).getTypeBinding();
			}
		}
		else {
			targetTypeBinding = literal.getParentTypeBinding();
		}
		proposals.add(createNewMethodCompletionProposal(targetTypeBinding, literal, null, Type.VOID));
		return proposals;
	}
	@Override
	protected CreateNewMethodCompletionProposal.MethodType getMethodType() {
		return CreateNewMethodCompletionProposal.MethodType.EVENT_LISTENER;
	}
	@Override
	protected int getRelevance() {
		return 500;
	}
	@Override
	protected IArguments getArgumentsFor(ILiteral literal) {
		return null;
	}
	@Override
	protected List<ParameterDefinition> getParametersFor(ILiteral literal) {
		List<ParameterDefinition> parameters = new ArrayList<ParameterDefinition>();
		// The parameter takes the type binding of the first child of the first argument, which is
		// cast to a literal.
		parameters.add(new ParameterDefinition(((ILiteral)arguments.get(0).getChild(0)).getTypeBinding() , "event"));
		return parameters;
	}
	/**
	 * Asks the enclosing type's source to compute the child index that follows the member
	 * containing the literal's offset.
	 */
	private int calculateMethodInsertionChildNumber(ILiteral literal) {
		IBuildContext buildContext = literal.getRoot().getBuildContext();
        return ((ICalculateInsertionChildNumber) literal.getParentTypeBinding().getTarget(buildContext).performActionOnSource(
                UIActions.CALCULATE_MEMBER_INSERTION_CHILD_NUMBER, buildContext)).getChildnumberAfterCurrentChild(literal.getOffset());
	}
}
