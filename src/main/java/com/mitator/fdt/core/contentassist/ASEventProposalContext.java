/*
 * Builds the facts event content assist needs from the syntax node under the cursor inside a
 * call's argument list: which method is called, on which class, and which argument holds the
 * cursor. The constructor walks up parent links to the enclosing arguments node and takes the
 * literal just before it as the method name. It resolves that name through the root's build
 * context, then resolves the receiver class. Any failed lookup throws a RuntimeException, so a
 * constructed instance always has buildContext, methodModel, projectModel and classModel set. The
 * query methods then read Event metadata along the receiver's class chain, a named class's static
 * constants, and whether the receiver implements flash.events.IEventDispatcher.
 */
package com.mitator.fdt.core.contentassist;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IArgumentList;
import com.mitator.fdt.core.dom.IArguments;
import com.mitator.fdt.core.dom.ILiteral;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IPrimaryExpression;
import com.mitator.fdt.core.dom.IResolvable;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.dom.IScopeTypeProvider;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IFieldModel;
import com.mitator.fdt.core.outermodel.IInterfaceModel;
import com.mitator.fdt.core.outermodel.IMethodModel;
import com.mitator.fdt.core.outermodel.MetaDataTagModel;
import com.mitator.fdt.core.outermodel.ProjectModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ASEventProposalContext implements IEventProposalContext {

	private IClassModel classModel;
	private IBuildContext buildContext;
	private IMethodModel methodModel;
	/**
	 * Zero-based index of the argument holding the cursor, or -1 when no enclosing argument could
	 * be found.
	 */
	private int parameterPosition = -1;
	private ProjectModel projectModel;

	public ASEventProposalContext(CommonNode nodeAt, char charBefore) {
		// An opening parenthesis just before the cursor means nothing has been typed in the call
		// yet, so the cursor is in the first argument.
		if (charBefore == '(') {
			parameterPosition = 0;
		} else {
			parameterPosition = computeParameterPosition(nodeAt);
		}
		INode argumentsNode = computeArgumentsNode(nodeAt);
		if (argumentsNode != null) {
			final IPrimaryExpression primaryExpression = (IPrimaryExpression) argumentsNode.getNodeParent();
			// The method name must be the child just before the arguments node; if the arguments
			// node is child 2 of the primary expression, the name is child 1.
			int methodNameIndex = primaryExpression.getChildNumber(argumentsNode) -1;
			final ILiteral methodName = (ILiteral) primaryExpression.getChild(methodNameIndex);
			buildContext = nodeAt.getRoot().getBuildContext();
			methodModel = (IMethodModel) methodName.getDeclarationTarget(buildContext);
			if (methodModel != null) {
				projectModel = buildContext.getProjectModel();
				classModel = computeClassModel(methodNameIndex, methodName, buildContext);
				if (classModel == null) {
					throw new RuntimeException("No receiver class found for ASEventProposalContext");
				}
			} else {
				throw new RuntimeException("No receiver method found for ASEventProposalContext");
			}
		}
		else {
			throw new RuntimeException("No Arguments found for ASEventProposalContext");
		}
	}

	/*
	 * If method name is not at index 0, we determine target class from the
	 * left expression sibling. For unqualified calls (implicit this), we take
	 * the nearest class in scope.
	 */
	private IClassModel computeClassModel(int methodNameIndex,
			final ILiteral methodName, IBuildContext buildContext) {
		if (methodNameIndex != 0) {
			final INode leftExpressionSibling = methodName
					.getLeftExpressionSibling();
			if (leftExpressionSibling instanceof IResolvable) {
				return (IClassModel) ((IResolvable) leftExpressionSibling).getTypeBinding().getTarget(buildContext);
			}
		} else {
			// Walks outward through enclosing scopes; the first one that provides a type is taken
			// as the implicit receiver.
			for (IScope searchScope = methodName.getScope(); searchScope != null; searchScope = searchScope.getScope()) {
				if (searchScope instanceof IScopeTypeProvider) {
					return (IClassModel) ((IScopeTypeProvider) searchScope).getScopeTypeModel();
				}
			}
		}
		return null;
	}

	/**
	 * Returns the cursor node itself or its nearest ancestor that is an arguments node, or null
	 * once the root is passed.
	 */
	private INode computeArgumentsNode(CommonNode nodeAt) {
		INode searchNode = (INode) nodeAt;
		while (searchNode != null) {
			if (searchNode instanceof IArguments) {
				return searchNode;
			}
			searchNode = searchNode.getNodeParent();
		}

		return null;
	}

	/**
	 * The first primary expression found going up that sits directly in an argument list gives the
	 * index; primary expressions elsewhere are passed over and the walk continues upward.
	 */
	private int computeParameterPosition(CommonNode nodeAt) {
		INode searchNode = (INode) nodeAt;
		while (searchNode != null) {
			if (searchNode instanceof IPrimaryExpression) {
				if (searchNode.getNodeParent() instanceof IArgumentList) {
					final IArgumentList argumentList = (IArgumentList) searchNode
							.getNodeParent();
					final int childNumber = argumentList
							.getChildNumber(searchNode);
					return childNumber;
				}
			}
			searchNode = searchNode.getNodeParent();
		}

		return -1;
	}
	
	@Override
	public Set<Constant> getConstants(String qualifiedClassName) {
		Set<Constant> result = new HashSet<Constant>();
		
		// An unknown class name yields an empty set; only fields that are both constant and static
		// are included.
		IClassModel classModel = (IClassModel) projectModel.getMaster(qualifiedClassName);
		if (classModel != null) {
			final List<IFieldModel> fieldModels = classModel.getFieldModels();
			for (IFieldModel field : fieldModels) {
				if (field.isConstant() && field.isStatic()) {
					result.add(new Constant(field.getName(), field.getDefaultValue()));
				}
			}
		}

		return result;
	}

	@Override
	public String getEventReceiverMethodName() {
		return methodModel.getName();
	}

	@Override
	public Set<Event> getEvents() {
		Set<Event> result = new HashSet<Event>();
		// If the superclass chain cannot be resolved correctly, no events are reported at all.
		if (classModel.isSuperhirarchyCorrect(buildContext)) {
			List<MetaDataTagModel> metadataTags = new ArrayList<MetaDataTagModel>(classModel.getMetadataTags());
			IClassModel searchClass = classModel.getSuperTarget(buildContext);
			// The check comes before adding, so the top class's own tags are never collected.
			while (!searchClass.isTopClass()) {
				metadataTags.addAll(searchClass.getMetadataTags());
				searchClass = searchClass.getSuperTarget(buildContext);
			}
			for (MetaDataTagModel metadata : metadataTags) {
				// Tags need at least two attributes: attribute 1 becomes the event type and
				// attribute 0 the event name, by position rather than by attribute name.
				if (metadata.getName().equals("Event") && metadata.getAttributes().size() > 1) {
					result.add(new Event(
							metadata.getAttributes().get(1).getValueText(),
							metadata.getAttributes().get(0).getValueText()));
				}
			}
		}
		return result;
	}

	@Override
	public int getParameterPosition() {
		return parameterPosition;
	}

	@Override
	public boolean isImplementingIEventDispatcher() {
		final IInterfaceModel eventDispatcherInterface = (IInterfaceModel) projectModel.getMaster("flash.events.IEventDispatcher");
		return classModel.isImplementingInterface(eventDispatcherInterface, buildContext);
	}
	

}
