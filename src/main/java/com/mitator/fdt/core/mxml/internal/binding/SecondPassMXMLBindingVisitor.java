/*
 * Runs the second binding pass over an MXML document tree. It gives declaration bindings to tag
 * names, attribute names, namespace prefixes and state postfixes through MXMLBindingQueryService.
 * It also turns embedded ActionScript into sub-ASTs: curly-brace expressions, event handler
 * bodies, class references, @Embed metadata and state lists. Each sub-AST is then bound by the
 * ActionScript first and second pass visitors. enterNode dispatches on the element kind, and
 * enterRoot has to run first because it sets the document and container models used later. A few
 * framework class models are looked up lazily, once per visitor instance.
 */
package com.mitator.fdt.core.mxml.internal.binding;

import com.mitator.fdt.core.dom.DOMNode;
import com.mitator.fdt.core.dom.DOMToken;
import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.dom.IMxmlState;
import com.mitator.fdt.core.dom.IName;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.ITypeReference;
import com.mitator.fdt.core.dom.VirtualName;
import com.mitator.fdt.core.dom.VirtualTypeReference;
import com.mitator.fdt.core.dom.VirtualVariableDeclaration;
import com.mitator.fdt.core.mxml.binding.MXMLBindingQueryService;
import com.mitator.fdt.core.mxml.dom.DOMNameNode;
import com.mitator.fdt.core.mxml.dom.DOMXMLNode;
import com.mitator.fdt.core.mxml.dom.DOMXMLParameter;
import com.mitator.fdt.core.mxml.dom.DOMXMLPostfix;
import com.mitator.fdt.core.mxml.dom.IMxmlClassBase;
import com.mitator.fdt.core.mxml.dom.MXMLCloseTag;
import com.mitator.fdt.core.mxml.dom.MXMLHeaderTag;
import com.mitator.fdt.core.mxml.dom.MXMLNode;
import com.mitator.fdt.core.mxml.dom.MXMLParameterableTag;
import com.mitator.fdt.core.mxml.dom.MXMLTag;
import com.mitator.fdt.core.mxml.outermodel.MXMLFieldModel;
import com.mitator.fdt.core.mxml.outermodel.MXMLScopeModel;
import com.mitator.fdt.core.mxml.parser.AbstractExpandCodeVisitor;
import com.mitator.fdt.core.mxml.parser.MXMLScope;
import com.mitator.fdt.core.outermodel.FDTModel2;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IInterfaceModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IMxmlClassModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.IScopeModel;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.outermodel.MetaDataTagAttributeModel;
import com.mitator.fdt.core.outermodel.MetaDataTagModel;
import com.mitator.fdt.core.outermodel.Modifier;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.as3.AS3LocalVariableModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.builder.AS3MemberModelBuilder;
import com.mitator.fdt.core.outermodel.builder.OMCopyBindingsStep1Visitor;
import com.mitator.fdt.core.outermodel.builder.OMCopyBindingsStep2Visitor;
import com.mitator.fdt.core.outermodel.source.ASASTSourceStrategy;
import com.mitator.fdt.core.parser.ErrorMessage;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.parser.IErrorHandlingStrategy;
import com.mitator.fdt.core.util.StringUtil;
import com.mitator.fdt.internal.core.parser.ASTMxmlStates;
import com.mitator.fdt.internal.core.parser.ASTStandaloneImplementsTypes;
import com.mitator.fdt.internal.core.parser.FirstPassBindingVisitor;
import com.mitator.fdt.internal.core.parser.SecondPassBindingVisitor;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.antlr.runtime.RecognitionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.text.IRegion;

public class SecondPassMXMLBindingVisitor extends AbstractExpandCodeVisitor {

	/**
	 * Comes from the project adapter in the constructor. It supplies the build context and every
	 * name, namespace and state binding used in this pass.
	 */
	private MXMLBindingQueryService queryService;

	/**
	 * Cached lookup result; the loaded flag below records that the lookup already ran, so a
	 * missing model (null) is not looked up again.
	 */
	private IInterfaceModel interfaceVisualElement;
	private boolean visualElementLoaded;

	private boolean baseFilterLoaded;
	private IClassModel baseFilterClass;

	/**
	 * Unlike the lazily cached models, these two are looked up again in enterRoot for each root
	 * that is visited.
	 */
	private IInterfaceModel interfaceVisualElementContainer;
	private IClassModel layoutContainer;

	private boolean transitionLoaded;
	private IClassModel transitionClass;

	private boolean bindingLoaded;
	private IClassModel bindingClass;

	/**
	 * Taken from the query service once and shared by all model resolution and field or type
	 * creation in this visitor.
	 */
	private IBuildContext buildContext;

	/**
	 * The project must adapt to MXMLBindingQueryService; if getAdapter returns null, the
	 * getBuildContext call below throws a NullPointerException.
	 */
	public SecondPassMXMLBindingVisitor(IProject project,
			IErrorHandlingStrategy errorHandlingStrategy) {
		super(errorHandlingStrategy);
		queryService = project
				.getAdapter(MXMLBindingQueryService.class);
		buildContext = queryService.getBuildContext();
	}

	/**
	 * Returning false for a private tag prunes its whole subtree, so none of its names, attributes
	 * or values get bindings in this pass.
	 */
	@Override
	public boolean shouldVisitNodes(IDOMElement node) {
		if (node instanceof DOMXMLNode) {
			MXMLParameterableTag parameterableTag = ((DOMXMLNode) node)
					.getParameterableTag();
			if (queryService.isPrivateTag(parameterableTag))
				return false;
		}
		return super.shouldVisitNodes(node);
	}

	/**
	 * The first matching instanceof branch wins, so an element that matches several of these types
	 * is handled only by the earliest one.
	 */
	@Override
	public void enterNode(IDOMElement node) {
		if (node instanceof IMxmlClassBase)
			enterRoot((IMxmlClassBase) node);
		else if (node instanceof MXMLParameterableTag)
			enterDOMXMLParameterableTag((MXMLTag) node);
		else if (node instanceof MXMLCloseTag)
			enterMXMLCloseTag((MXMLCloseTag) node);
		else if (node instanceof DOMXMLParameter) {
			DOMXMLParameter domxmlParameter = (DOMXMLParameter) node;
			// A namespace-qualified attribute that is not itself an xmlns declaration takes the
			// separate path; everything else, including xmlns declarations, goes to
			// enterDOMXMLParameter.
			if (domxmlParameter.isAttributeWithNamespace()
					&& !domxmlParameter.isXMLNSDeclaration()) {
				enterFxgDomXmlParameter(domxmlParameter);
			} else
				enterDOMXMLParameter(domxmlParameter);
		} else if (node instanceof DOMNameNode && node.getNodeParent() instanceof MXMLHeaderTag)
			// the name of the header tag ("xml"), like its attributes, is never bound
			((DOMNameNode) node).setDeclarationBinding(Binding.NO_REF);
	}

	/**
	 * Sets the document field that the later text replacement calls use, so this must run before
	 * any attribute or token under the root is expanded. getMaster results are cast as they are; a
	 * missing model stays null, and createHostComponentField checks for that.
	 */
	private void enterRoot(IMxmlClassBase node) {
		node.bind();
		ICompilationUnit compilationUnit = node.getCompilationUnit();
		document = compilationUnit.getDocument();
		ProjectModel projectModel = FDTModel2.getInstance().getProjectModel(
				compilationUnit.getProject());
		interfaceVisualElementContainer = (IInterfaceModel) projectModel
				.getMaster("mx.core.IVisualElementContainer");
		layoutContainer = (IClassModel) projectModel
				.getMaster("mx.core.LayoutContainer");
	}

	/**
	 * Steps: if the owning tag's name resolved to NO_REF and it is not an MXML-only tag, the
	 * attribute name and value are both marked NO_REF and nothing is expanded. Otherwise the
	 * attribute is handled as an xmlns declaration, as an id, as a header attribute (not bound),
	 * or as an ordinary attribute whose name, postfix and value are bound.
	 */
	private void enterDOMXMLParameter(DOMXMLParameter node) {
		DOMNameNode nameNode = node.getNameNode();
		IDOMElement nodeParent = node.getNodeParent();
		if (nodeParent instanceof MXMLParameterableTag) {
			Binding nameDeclarationBinding = ((MXMLParameterableTag) nodeParent)
					.getNameDeclarationBinding();
			if (nameDeclarationBinding == Binding.NO_REF
					&& !isSpecialTag((MXMLParameterableTag) nodeParent)) {
				setBothPartsOfNodeToNoRef(node);
				return;
			}
		}
		if (node.isXMLNSDeclaration())
			setXMLNSBindings(node);
		else if (nameNode.isIDParameter()) {
			setIDBindings(node);
		} else {
			if (nodeParent instanceof MXMLHeaderTag)
				nameNode.setDeclarationBinding(Binding.NO_REF);
			else {
				// The name is bound before the value is expanded, and the value is skipped
				// entirely for xmlns, id and header attributes.
				bindParameterName(nameNode);
				Set<String> specialAttributesForTag;
				if (nodeParent instanceof MXMLParameterableTag)
					specialAttributesForTag = queryService
							.getSpecialAttributesForTag((MXMLParameterableTag) nodeParent);
				else
					specialAttributesForTag = Collections.emptySet();
				// Attributes listed as special for this tag keep their postfix unbound; attributes
				// whose parent is not a parameterable tag use an empty set, so their postfix is
				// always bound.
				if (!specialAttributesForTag.contains(nameNode.getName()))
					bindPostfix(node.getPostfixNode());
				createSubastIfNeccassary(nameNode);
			}
		}
	}

	/**
	 * The attribute name always gets NO_REF; only the prefix, when present, gets a real namespace
	 * binding. The value is never expanded here.
	 */
	private void enterFxgDomXmlParameter(DOMXMLParameter node) {
		DOMNameNode nameNode = node.getNameNode();
		nameNode.setDeclarationBinding(Binding.NO_REF);
		DOMNameNode namespaceNode = node.getNamespaceNode();
		if (namespaceNode != null) {
			namespaceNode.setDeclarationBinding(queryService
					.computeNamespaceBindingForNameNode(namespaceNode));
		}
	}

	/**
	 * Looks up the tag's own prefix in its namespace mappings. The result is true only when that
	 * URI passes isFlexSDK4URI and the tag name is in the MXML-only set; null mappings give false.
	 */
	private boolean isSpecialTag(MXMLParameterableTag tag) {
		Map<String, String> namespaceMappings = tag.getNamespaceMappings();
		if (namespaceMappings != null) {
			String uri = namespaceMappings.get(tag.getNamespace());
			if (MXMLBindingQueryService.isFlexSDK4URI(uri))
				return MXMLBindingQueryService.isMxmlOnlyTagName(tag
						.getNameNode().getName());
		}
		return false;
	}

	/**
	 * A missing postfix is ignored. The postfix name is resolved as a state or state group of the
	 * enclosing class model, which is cast to IMxmlClassModel.
	 */
	private void bindPostfix(DOMXMLPostfix postfixNameNode) {
		if (postfixNameNode != null)
			postfixNameNode
					.setDeclarationBinding(queryService
							.computeStateOrStateGroupBinding(
									(IMxmlClassModel) postfixNameNode
											.getClassModel(),
									postfixNameNode.getName()));
	}

	/**
	 * Children 0 and 1 are the two name parts; each is set only if it really is a DOMNameNode, so
	 * a missing child or a token of another type is left alone.
	 */
	private void setBothPartsOfNodeToNoRef(DOMXMLParameter node) {
		IDOMElement firstChild = node.getNodeChild(0);
		if (firstChild instanceof DOMNameNode)
			((DOMNameNode) firstChild).setDeclarationBinding(Binding.NO_REF);
		IDOMElement secondChild = node.getNodeChild(1);
		if (secondChild instanceof DOMNameNode)
			((DOMNameNode) secondChild).setDeclarationBinding(Binding.NO_REF);
	}

	/**
	 * Only the "id" name itself is marked NO_REF; the value child is left without a binding here
	 * and is not expanded.
	 */
	private void setIDBindings(DOMXMLParameter node) {
		IDOMElement firstChild = node.getNodeChild(0);
		if (firstChild instanceof DOMNameNode)
			((DOMNameNode) firstChild).setDeclarationBinding(Binding.NO_REF);
	}

	/**
	 * The first child ("xmlns") gets NO_REF, and the second child is bound to the namespace it
	 * declares.
	 */
	private void setXMLNSBindings(DOMXMLParameter node) {
		IDOMElement firstChild = node.getNodeChild(0);
		if (firstChild instanceof DOMNameNode)
			((DOMNameNode) firstChild).setDeclarationBinding(Binding.NO_REF);
		IDOMElement secondChild = node.getNodeChild(1);
		if (secondChild instanceof DOMNameNode) {
			DOMNameNode name = (DOMNameNode) secondChild;
			name.setDeclarationBinding(queryService
					.computeNamespaceBindingForNameNode(name));
		}
	}

	/**
	 * MXML expressions
	 * 
	 * @param node
	 */
	private void createSubastIfNeccassary(DOMNameNode node) {
		// The value token is the first element of the attribute's initialiser. A SubAST property
		// means it was already expanded, so returning early keeps it from being parsed and bound
		// twice.
		DOMXMLParameter parameter = (DOMXMLParameter) node.getNodeParent();
		DOMNode initialisierNode = parameter.getInitialisierNode();
		IDOMElement token = initialisierNode.iterator().next();
		Object subast = token.getProperty("com.mitator.fdt.core.dom.SubAST");
		if (subast != null)
			return;

		// expandAS3CodeForParameter runs whatever the special check returns; the plain curly-brace
		// expansion runs only when both report false.
		boolean special = checkForInlcudeInOrExcludeFromOrSourceAndDestination(node, token);
		boolean eventAttributeValue = expandAS3CodeForParameter(token);

		if (!eventAttributeValue && !special) {
			expandAS3CodeForBinding(token);
		}
	}

	/**
	 * MXML expressions
	 * 
	 * @param elem
	 */
	private void createSubastIfNeccassaryForElem(IDOMElement elem) {
		Object subast = elem.getProperty("com.mitator.fdt.core.dom.SubAST");
		if (subast != null)
			return;
		
		boolean eventAttributeValue = expandAS3CodeForParameter(elem);

		if (!eventAttributeValue) {
			expandAS3CodeForBinding(elem);
		}
	}
	
	/**
	 * Recognises four attribute groups by name and by the class of the owning tag: source and
	 * destination on mx.binding.Binding or a subclass, fromState and toState on
	 * mx.states.Transition or a subclass, and includeIn and excludeFrom on visual elements,
	 * BaseFilter subclasses or an unresolved Reparent tag. It returns true once it has rewritten
	 * the value.
	 */
	private boolean checkForInlcudeInOrExcludeFromOrSourceAndDestination(
			DOMNameNode node, IDOMElement token) {

		// Correct code of source in Binding
		if (node.getName().equals("source")) {
			IDOMElement parent = node.getNodeParent();
			if (parent instanceof DOMXMLParameter) {
				IDOMElement nodeParent = parent.getNodeParent();
				if (nodeParent instanceof MXMLParameterableTag) {
					DOMNameNode nameNode = ((MXMLParameterableTag) nodeParent)
							.getNameNode();
					IOuterModelElement model = nameNode
							.getDeclarationTarget(buildContext);
					if (model instanceof IClassModel) {
						IClassModel cmodel = (IClassModel) model;
						IClassModel fxBinding = getBinding(node);
						if (cmodel != null && fxBinding != null
								&& (fxBinding.equals(cmodel) || fxBinding
										.isSuperClassOf(cmodel, buildContext))) {
							// For source, curly-brace regions are expanded first. Only when there
							// are none is the whole text expanded as one expression, over the
							// offset range 1 to the text length. Empty text is not replaced but
							// still counts as handled.
							if (!expandAS3CodeForBinding(token)) {
								String asText = getStringASText((DOMToken) token);
								if (asText.length() > 0)
									replaceTextWithExpressionCode(
											token,
											asText,
											1,
											asText.length(),
											token.getCompilationUnit().getDocument());
							}
							return true;
						}
					}
				}
			}
		}

		// Correct code of destination in Binding
		if (node.getName().equals("destination")) {
			IDOMElement parent = node.getNodeParent();
			if (parent instanceof DOMXMLParameter) {
				IDOMElement nodeParent = parent.getNodeParent();
				if (nodeParent instanceof MXMLParameterableTag) {
					DOMNameNode nameNode = ((MXMLParameterableTag) nodeParent)
							.getNameNode();
					IOuterModelElement model = nameNode
							.getDeclarationTarget(buildContext);
					if (model instanceof IClassModel) {
						IClassModel cmodel = (IClassModel) model;
						IClassModel fxBinding = getBinding(node);
						if (cmodel != null && fxBinding != null
								&& (fxBinding.equals(cmodel) || fxBinding
										.isSuperClassOf(cmodel, buildContext))) {
							// Unlike source, destination never tries curly-brace regions; the
							// whole text is always expanded as one expression.
							String asText = getStringASText((DOMToken) token);
							if (asText.length() > 0)
								replaceTextWithExpressionCode(token, asText,
										1, asText.length(), token
												.getCompilationUnit()
												.getDocument());
							return true;
						}
					}
				}
			}
		}

		if (node.getName().equals("fromState")
				|| node.getName().equals("toState")) {
			IDOMElement parent = node.getNodeParent();
			if (parent instanceof DOMXMLParameter) {
				IDOMElement nodeParent = parent.getNodeParent();
				if (nodeParent instanceof MXMLParameterableTag) {
					DOMNameNode nameNode = ((MXMLParameterableTag) nodeParent)
							.getNameNode();
					IOuterModelElement model = nameNode
							.getDeclarationTarget(buildContext);
					if (model instanceof IClassModel) {
						IClassModel cmodel = (IClassModel) model;
						IClassModel transition = getTransition(node);
						if (cmodel != null
								&& transition != null
								&& (transition.equals(cmodel) || transition
										.isSuperClassOf(cmodel, buildContext))) {
							String asText = getStringASText((DOMToken) token);
							// The state list for a transition accepts exactly one plain state name
							// or "*". Groups and comma lists are turned off after parsing.
							ASTMxmlStates ms = replaceTextWithStateGroups(
									(DOMToken) token, asText, true);
							ms.setStateGroupsAllowed(false);
							ms.setMultipleAllowed(false);
							ms.setStarAllowed(true);
							return true;
						}
					}
				}
			}
		}

		if (node.getName().equals("includeIn")
				|| node.getName().equals("excludeFrom")) {
			IDOMElement parent = node.getNodeParent();
			if (parent instanceof DOMXMLParameter) {
				IDOMElement nodeParent = parent.getNodeParent();
				if (nodeParent instanceof MXMLParameterableTag) {
					DOMNameNode nameNode = ((MXMLParameterableTag) nodeParent)
							.getNameNode();
					IOuterModelElement model = nameNode
							.getDeclarationTarget(buildContext);
					// A tag literally named Reparent whose name did not resolve is accepted even
					// though its model is not a class; in that case cmodel stays null and is never
					// dereferenced.
					boolean isReparent = !nameNode.getDeclarationBinding()
							.canBeResolved()
							&& nameNode.getName().equals("Reparent");
					if (isReparent || model instanceof IClassModel) {
						IClassModel cmodel = (IClassModel) model;
						IInterfaceModel ive = getInterfaceVisualElement(node);
						IClassModel baseFilter = getBaseFilter(node);
						// && binds tighter than ||, so this reads: isReparent, or a non-null
						// cmodel that either implements IVisualElement or extends BaseFilter.
						if (isReparent
								|| cmodel != null
								&& (ive != null
										&& cmodel.isImplementingInterface(ive,
												buildContext) || baseFilter != null
										&& baseFilter.isSuperClassOf(cmodel,
												buildContext))) {
							// Unlike fromState and toState, the ASTMxmlStates returned here keeps
							// its default settings.
							String asText = getStringASText((DOMToken) token);
							replaceTextWithStateGroups((DOMToken) token,
									asText, false);
							return true;
						}
					}
				}
			}
		}

		return false;
	}

	/**
	 * The flag is set even when the project has no such model, so later calls return the cached
	 * null instead of repeating the lookup. The project comes from the node's compilation unit.
	 */
	private IInterfaceModel getInterfaceVisualElement(DOMNode node) {
		if (!visualElementLoaded) {
			ProjectModel projectModel = FDTModel2.getInstance()
					.getProjectModel(
							node.getCompilationUnit().getProject());
			interfaceVisualElement = (IInterfaceModel) projectModel
					.getMaster("mx.core.IVisualElement");
			visualElementLoaded = true;
		}
		return interfaceVisualElement;
	}

	private IClassModel getBaseFilter(DOMNode node) {
		if (!baseFilterLoaded) {
			ProjectModel projectModel = FDTModel2.getInstance()
					.getProjectModel(
							node.getCompilationUnit().getProject());
			baseFilterClass = (IClassModel) projectModel
					.getMaster("mx.filters.BaseFilter");
			baseFilterLoaded = true;
		}
		return baseFilterClass;
	}

	private IClassModel getTransition(DOMNode node) {
		if (!transitionLoaded) {
			ProjectModel projectModel = FDTModel2.getInstance()
					.getProjectModel(
							node.getCompilationUnit().getProject());
			transitionClass = (IClassModel) projectModel
					.getMaster("mx.states.Transition");
			transitionLoaded = true;
		}
		return transitionClass;
	}

	private IClassModel getBinding(DOMNode node) {
		if (!bindingLoaded) {
			ProjectModel projectModel = FDTModel2.getInstance()
					.getProjectModel(
							node.getCompilationUnit().getProject());
			bindingClass = (IClassModel) projectModel
					.getMaster("mx.binding.Binding");
			bindingLoaded = true;
		}
		return bindingClass;
	}

	/**
	 * For each top-level curly region, parses the text between startOffset and endOffset as an
	 * expression and binds it. For example, a region at offset 3 with length 5 parses
	 * content.substring(3, 8). Returns true if at least one region was found.
	 */
	private boolean expandAS3CodeForBinding(IDOMElement token) {
		String content = token.getContent();
		boolean found = false;
		for (IRegion region : StringUtil.getTopLevelCurlyRegions(content)) {
			int startOffset = region.getOffset();
			int endOffset = startOffset + region.getLength();
			String textToParse = content.substring(startOffset, endOffset);
			MXMLScope scope = replaceTextWithExpressionCode(token,
					textToParse, startOffset, endOffset, document);
			visitSubastForExpression(scope, token);
			found = true;
		}
		return found;
	}

	private void bindParameterName(DOMNameNode node) {
		node.setDeclarationBinding(queryService
				.computeNameBindingForParameterName(node));
	}

	private boolean expandAS3CodeForParameter(IDOMElement token) {
		try {
			// Handle MetaData
			Object property = token
					.getProperty("ExpandAS3CodeVisitor.CONTAINS_AS3_CLASS_REFERENCE_CODE");
			if (property != null && (property instanceof Boolean)
					&& ((Boolean) property)) {
				String asText = getStringASText(token);
				INode replacement = null;
				// For an @Embed value the metadata text starts just after the first '@'. For
				// example, "  @Embed('a.png')" gives an index of 3 and the text "Embed('a.png')".
				if (asText.trim().startsWith("@Embed")) {
					int indexOf = asText.indexOf("@") + 1;
					replacement = replaceTokenWithMetaDataTag((DOMToken) token,
							indexOf, asText.substring(indexOf));
				} else {
					replacement = replaceTextWithClassReference((DOMToken) token,
							asText);
				}
				visitSubastForNode(replacement, token);
				return true;
			}
			
			// Handle AS Method
			property = token
					.getProperty("ExpandAS3CodeVisitor.CONTAINS_AS3_METHOD_BODY_CODE");
			// The method body flag must be a Boolean set to true; a missing or false flag means
			// the value is not an event handler body.
			if (property == null || !(property instanceof Boolean))
				return false;
			if (!((Boolean) property))
				return false;

			String asText = getStringASText(token);
			MXMLScope scope = replaceTextWithMethodBodyCode(token, asText);
			visitSubastForMethodBody(scope, token);
			return true;
		} catch (RecognitionException e) {
			getErrorHandler().emitErrorMessage(ErrorMessage.Type.PARSER, e.getMessage());
		}
		return true;
	}

	/**
	 * Builds the outer-model scope for an event handler body, named "Scope" plus the DOM parent's
	 * offset (offset 120 gives "Scope120"). When the scope has an event type that resolves to a
	 * master model, it declares a local "event" of that type in both the scope model and the
	 * parsed scope. This is done before the locals are assembled so that the local is included.
	 */
	private IScopeModel generateModel(MXMLScope scope,
			IMxmlClassModel masterModel, IDOMElement token) {
		IScopeModel scopeModel = new MXMLScopeModel("Scope"
				+ scope.getDOMParent().getOffset(), masterModel);
		String eventType = scope.getEventType();
		if (eventType != null) {
			// The virtual declaration of "event" is attached to the token's first sub-AST node,
			// which therefore must exist whenever an event type is set.
			INode node = token.getSubASTNodes().get(0);
			IMasterModel master = buildContext.getProjectModel().getMaster(
					eventType);
			if (master != null) {
				Type type = Type.createFromBinding(master
						.getDeclarationBinding(), buildContext);
				AS3LocalVariableModel eventModel = new AS3LocalVariableModel(
						"event", scopeModel, type);
				IName typeName = new VirtualName(null, type.getFullTypeName());
				ITypeReference typeRef = new VirtualTypeReference(typeName,
						type);
				IName nameNode = new VirtualName(node, "event");
				VirtualVariableDeclaration varDec = new VirtualVariableDeclaration(
						node, nameNode, "event", typeRef, true);
				varDec.setDeclarationBinding(eventModel.getDeclarationBinding());
				eventModel.setReferenceStrategy(new ASASTSourceStrategy(varDec));
				scopeModel.addLocalVariable(eventModel);
				scope.addDeclaration(varDec);
			}
		}
		new AS3MemberModelBuilder().getLocalAssembler()
				.assembleLocalsForScope(scope, scopeModel);
		masterModel.addScopeModel(scopeModel);
		return scopeModel;
	}

	/**
	 * Order matters: the first pass runs on the AST, then the scope model is built and bindings
	 * are copied in two steps. Only after that does the second pass run, so it can resolve the
	 * locals and the "event" variable.
	 */
	private void visitSubastForMethodBody(MXMLScope scope, IDOMElement token) {
		scope.accept(new FirstPassBindingVisitor(token.getCompilationUnit()
				.getProject()));
		IScopeModel scopeModel = generateModel(scope, (IMxmlClassModel) token
				.getMasterModel(), token);
		scopeModel.accept(new OMCopyBindingsStep1Visitor(buildContext));
		scopeModel.accept(new OMCopyBindingsStep2Visitor(buildContext));
		scope.accept(new SecondPassBindingVisitor(token.getCompilationUnit()
				.getProject()));
	}

	/**
	 * Expressions get no scope model of their own; only the two AST binding passes run.
	 */
	private void visitSubastForExpression(MXMLScope scope, IDOMElement token) {
		scope.accept(new FirstPassBindingVisitor(token.getCompilationUnit()
				.getProject()));
		scope.accept(new SecondPassBindingVisitor(token.getCompilationUnit()
				.getProject()));
	}

	private void visitSubastForNode(INode node, IDOMElement token) {
		node.accept(new FirstPassBindingVisitor(token.getCompilationUnit()
				.getProject()));
		node.accept(new SecondPassBindingVisitor(token.getCompilationUnit()
				.getProject()));
	}

	/**
	 * A null state list is ignored. Each child is bound against the given class model.
	 */
	private void visitSubastForMXMLStateList(IMxmlClassModel mcm,
			ASTMxmlStates ms) {
		if (ms != null) {
			for (int i = 0; i < ms.getChildCount(); i++) {
				bindMxmlState(mcm, ms.getChild(i));
			}
		}
	}

	private void bindMxmlState(IMxmlClassModel mcm, INode node) {
		if (node instanceof IMxmlState) {
			IMxmlState stateNode = (IMxmlState) node;
			String name = ((IMxmlState) node).getName();
			Binding binding;
			// A single "*" means any state and gets NO_REF; every other name is resolved as a
			// state or state group of the class.
			if (stateNode.isSingleState() && "*".equals(name))
				binding = Binding.NO_REF;
			else
				binding = queryService.computeStateOrStateGroupBinding(mcm,
						name);
			stateNode.setDeclarationBinding(binding);
		}
	}

	/**
	 * Child 0 is the prefix when the name is namespaced, and the element name is then child 1.
	 * Only names that cannot yet be resolved are rebound, so bindings set earlier are kept. An
	 * unprefixed unresolved name just gets NO_REF.
	 */
	private void enterDOMXMLParameterableTag(MXMLTag node) {
		DOMNameNode child0 = (DOMNameNode) node.getNodeChild(0);
		if (child0.isNamespaceName()) {
			DOMNameNode nodeChild = (DOMNameNode) node.getNodeChild(1);
			if (!nodeChild.getDeclarationBinding().canBeResolved())
				bindNameWithNamespace(nodeChild);
		} else if (!child0.getDeclarationBinding().canBeResolved())
			bindName(child0);
		bindPostfix(node.getPostfixNode());

		if (node.isClassBaseTag()) {
			// interface IVisualElementenContainer bewirkt das Feld
			// hostComponent für den Embbeded Tag gesetzt wird
			createHostComponentField(node.getClassModel(), node
					.getNameDeclarationBinding());
		}
	}

	/**
	 * Adds a field only when the container interface was found, the tag's type is a class
	 * implementing IVisualElementContainer, and that class is not a LayoutContainer subclass (or
	 * LayoutContainer is absent). One hostComponent field is created for every "default" attribute
	 * of every HostComponent metadata tag, and its type is the attribute's text.
	 */
	private void createHostComponentField(IClassModel classModel, Binding binding) {
		IOuterModelElement target = binding.getTarget(buildContext);
		if (interfaceVisualElementContainer != null
				&& target instanceof IClassModel && classModel != null) {
			IClassModel model = (IClassModel) target;
			if (model.isImplementingInterface(interfaceVisualElementContainer,
					buildContext)
					&& (layoutContainer == null || !layoutContainer
							.isSuperClassOf(model, buildContext))) {

				for (MetaDataTagModel mm : classModel.getMetadataTags()) {
					if ("HostComponent".equals(mm.getName())) {
						for (MetaDataTagAttributeModel am : mm.getAttributes()) {
							if ("default".equals(am.getName())) {
								createField("hostComponent", (INode) mm
										.getSource(buildContext), am
										.getValueText(), (INode) am
										.getSource(buildContext), classModel);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Nothing is created when the type name does not resolve to a type model.
	 */
	private void createField(String fieldName, INode declSource,
			String qualifiedTypeName, INode typeSource, IClassModel classModel) {

		IMasterModel master = buildContext.getProjectModel().getMaster(
				qualifiedTypeName);
		if (master instanceof ITypeModel) {
			ITypeModel typeModel = (ITypeModel) master;
			createField(fieldName, declSource, typeModel, typeSource,
					classModel);
		}
	}

	/**
	 * Adds a public field to the class model. Its source declaration is a virtual variable
	 * declaration whose node and name are both the first child of the metadata source, and it is
	 * given the resolved type.
	 */
	private void createField(String fieldName, INode declSource,
			ITypeModel typeModel, INode typeSource, IClassModel classModel) {

		Type type = Type.createFromBinding(typeModel.getDeclarationBinding(),
				buildContext);
		MXMLFieldModel fieldModel = new MXMLFieldModel(fieldName, classModel,
				new Modifier[] { Modifier.PUBLIC });
		classModel.addFieldModel(fieldModel);

		IName typeName = new VirtualName(typeSource, type.getFullTypeName());
		IName declName = (IName) declSource.getChild(0);
		ITypeReference typeRef = new VirtualTypeReference(typeName, type);
		VirtualVariableDeclaration varDec = new VirtualVariableDeclaration(
				declName, declName, fieldName, typeRef, false);
		varDec.setDeclarationBinding(fieldModel.getDeclarationBinding());
		fieldModel.setReferenceStrategy(new ASASTSourceStrategy(varDec));

		fieldModel.setType(type);
	}

	/**
	 * Same binding steps as an open tag, but a missing name child is tolerated: a null child 0
	 * ends the method and a null child 1 skips the name.
	 */
	private void enterMXMLCloseTag(MXMLCloseTag node) {
		DOMNameNode child0 = (DOMNameNode) node.getNodeChild(0);
		if (child0 == null)
			return;
		if (child0.isNamespaceName()) {
			DOMNameNode nodeChild = (DOMNameNode) node.getNodeChild(1);
			if (nodeChild != null
					&& !nodeChild.getDeclarationBinding().canBeResolved())
				bindNameWithNamespace(nodeChild);
		} else if (!child0.getDeclarationBinding().canBeResolved())
			bindName(child0);
		bindPostfix(node.getPostfixNode());
	}

	private void bindNameWithNamespace(DOMNameNode node) {
		node.setDeclarationBinding(queryService
				.computeNameBindingForNameNodeWithNamespace(node));
	}

	private void bindName(DOMNameNode node) {
		node.setDeclarationBinding(Binding.NO_REF);
	}

	/**
	 * Handles ActionScript AST nodes found inside the DOM and always returns false, so this
	 * visitor never descends into them itself. Standalone implements lists are skipped, state
	 * lists are bound against the root's class model, and everything else gets a fresh
	 * ActionScript second pass.
	 */
	@Override
	public boolean visitEnter(INode node) {
		if (node instanceof ASTStandaloneImplementsTypes) {
			return false;
		} else if (node instanceof ASTMxmlStates) {
			visitSubastForMXMLStateList(
					(IMxmlClassModel) ((IMxmlClassBase) node.getRoot())
							.getClassModel(), (ASTMxmlStates) node);
			return false;
		}
		node.accept(new SecondPassBindingVisitor(node.getCompilationUnit()
				.getProject()));
		return false;
	}

	/**
	 * Expands the CDATA text of event tags into method body code.
	 */
	public void visitToken(IDOMElement token) {
		// Only tokens whose type equals 133 are considered. The tag two XML levels up must have a
		// name that is an event for the build context, and empty text is not replaced. A parse
		// error is reported through the error handler instead of being thrown.
		try {
			int tokenType = ((DOMToken) token).getType();
			if (tokenType == 133) {
				IDOMElement parentXMLNode = token.getNodeParent()
						.getNodeParent();
				if (parentXMLNode instanceof MXMLNode) {
					parentXMLNode = ((MXMLNode) parentXMLNode)
							.getParentXMLNode();
					if (parentXMLNode != null) {
						DOMNameNode nameNode = ((MXMLNode) parentXMLNode)
								.getParameterableTag().getNameNode();
						if (nameNode.isEvent(buildContext)) {
							String asText = getCDATAASText((DOMToken) token);
							if (!"".equals(asText))
								replaceTextWithMethodBodyCode((DOMToken) token,
										asText);
						}
					}
				}
			}
		} catch (RecognitionException e) {
			getErrorHandler().emitErrorMessage(ErrorMessage.Type.PARSER, e.getMessage());
		}
	}

}
