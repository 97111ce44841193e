package com.mitator.fdt.core.mxml.internal.problem;

import com.mitator.fdt.core.DocumentAnalyser;
import com.mitator.fdt.core.Language;
import com.mitator.fdt.core.dom.AbstractDeepDOMVisitor;
import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.CommonRoot;
import com.mitator.fdt.core.dom.DOMNode;
import com.mitator.fdt.core.dom.DOMToken;
import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.dom.IDOMVisitor;
import com.mitator.fdt.core.dom.IMemberFunctionDeclaration;
import com.mitator.fdt.core.dom.IMxmlState;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.mxml.MXMLCompilationUnit;
import com.mitator.fdt.core.mxml.binding.MXMLBindingQueryService;
import com.mitator.fdt.core.mxml.dom.DOMNameNode;
import com.mitator.fdt.core.mxml.dom.DOMStringLiteral;
import com.mitator.fdt.core.mxml.dom.DOMXMLContent;
import com.mitator.fdt.core.mxml.dom.DOMXMLParameter;
import com.mitator.fdt.core.mxml.dom.DOMXMLPostfix;
import com.mitator.fdt.core.mxml.dom.IMxmlClassBase;
import com.mitator.fdt.core.mxml.dom.MXMLCloseTag;
import com.mitator.fdt.core.mxml.dom.MXMLCommentTag;
import com.mitator.fdt.core.mxml.dom.MXMLNode;
import com.mitator.fdt.core.mxml.dom.MXMLOpenTag;
import com.mitator.fdt.core.mxml.dom.MXMLParameterableTag;
import com.mitator.fdt.core.mxml.dom.MXMLTag;
import com.mitator.fdt.core.mxml.dom.MxmlClassRoot;
import com.mitator.fdt.core.mxml.parser.MXMLScope;
import com.mitator.fdt.core.outermodel.FDTModel2;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IClassMemberModel;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IFieldModel;
import com.mitator.fdt.core.outermodel.IGetterModel;
import com.mitator.fdt.core.outermodel.IInterfaceModel;
import com.mitator.fdt.core.outermodel.IMXMLStateGroupModel;
import com.mitator.fdt.core.outermodel.IMXMLStateModel;
import com.mitator.fdt.core.outermodel.IMasterClassModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IMemberFunctionModel;
import com.mitator.fdt.core.outermodel.IMethodModel;
import com.mitator.fdt.core.outermodel.IMxmlClassModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ISetterModel;
import com.mitator.fdt.core.outermodel.ISourceUnitContainerModel;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.outermodel.ParameterModel;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.binding.IOuterModelBindingQueryService;
import com.mitator.fdt.core.outermodel.binding.MemberType;
import com.mitator.fdt.core.outermodel.desc.MemberDescription;
import com.mitator.fdt.core.outermodel.desc.ModifierDescription;
import com.mitator.fdt.core.outermodel.desc.NamespaceDescriptor;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.problems2.IProblem;
import com.mitator.fdt.core.problems2.IProblemFactory;
import com.mitator.fdt.core.problems2.IProblemGenerator;
import com.mitator.fdt.core.problems2.IProblemStates;
import com.mitator.fdt.core.problems2.RegionType;
import com.mitator.fdt.internal.core.parser.ASTMxmlStates;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.text.IDocument;

public class MXMLProblemGenerator implements IProblemGenerator {

	/**
	 * Set by generateProblems before the visitor is created, and read by the visitor's resolution
	 * checks.
	 */
	private IOuterModelBindingQueryService queryService;
	private Language language;
	private IBuildContext buildContext;
	private ProjectModel projectModel;
	/**
	 * Defaults to true and is reassigned only when the AST has a master model; while it is true,
	 * references into the project's excluded dependent set are reported.
	 */
	private boolean exported = true;
		
	/**
	 * One instance is created per generateProblems call; its fields carry state from earlier nodes
	 * to later ones, so the visit order matters.
	 */
	private class MXMLProblemGeneratorVisitor  extends AbstractDeepDOMVisitor {
		
		// Marks the document as spark context
		private Boolean isSparkContext = null;
		
		/**
		 * Every check appends here; generateProblems returns this list.
		 */
		private List<IProblem> problems = new ArrayList<IProblem>();
		
		// Used for state property handling
		private Stack<Object> nodePropertyStack = new Stack<Object>();		

		/**
		 * Used with matches(), so the whole text must fit. It accepts an optional minus, digits,
		 * an optional fraction and an optional %, px or pt unit, or, after an optional '@', a
		 * digit followed by 'x' and hex digits, or a brace binding with no inner '{'. Example:
		 * "-12.5px" matches with '-', '12', '.5', 'px'; "{w}" matches as a binding; "abc" fails.
		 * Every part of the first branch is optional, so an empty string also matches.
		 */
		private final Pattern numberPattern = Pattern.compile("^((-?\\d*(\\.\\d*)?(%|px|pt)?)|@?((\\dx(\\d|[a-fA-F])+)|\\{[^\\{]*\\}))");
		
		/**
		 * Same as numberPattern but with no fraction part and no '@' prefix, so "12.5" fails at
		 * the '.', while "-3pt" matches.
		 */
		private final Pattern intPattern = Pattern.compile("^((-?\\d*(%|px|pt)?)|((\\dx(\\d|[a-fA-F])+)|\\{[^\\{]*\\}))");
		
		/**
		 * Same as intPattern without the minus sign, so "-3" fails and "3" matches.
		 */
		private final Pattern uintPattern = Pattern.compile("^((\\d*(%|px|pt)?)|((\\dx(\\d|[a-fA-F])+)|\\{[^\\{]*\\}))");
		
		/**
		 * Accepts only all-lowercase or all-uppercase true/false, or a brace binding; "True"
		 * fails.
		 */
		private final Pattern booleanPattern = Pattern.compile("^(true|false|TRUE|FALSE|\\{[^\\{]*\\})");

		/**
		 * Looked up from the project when the root tag is entered and null if the project has no
		 * such master; when it is null, no tag counts as a visual element.
		 */
		private IInterfaceModel interfaceVisualElement;

		/**
		 * Names of states that the root's master model declares more than once; it is filled on
		 * root entry and read by the State tag check.
		 */
		private Set<String> needsError;
		
		/**
		 * True between the open and the close of an unresolved Declarations tag that is a child of
		 * the root, in spark context; while it is true, the non-visual element check is skipped.
		 */
		private boolean isWithinDeclarations;
		
		/**
		 * Looked up together with interfaceVisualElement; a parent class implementing it makes a
		 * non-visual child an error.
		 */
		private IInterfaceModel interfaceVisualElementContainer;

		protected final IProblemFactory problemFactory;

		protected final IProblemStates problemStates;
		
		public MXMLProblemGeneratorVisitor(IProblemStates problemStates,
				IProblemFactory problemFactory) {
			this.problemStates = problemStates;
			this.problemFactory = problemFactory;
		}
		

		/**
		 * Handles DOM elements, and the first instanceof that matches wins. Among attributes,
		 * those without a namespace go to the value checks, and of the namespaced ones only xmlns
		 * declarations are checked; other namespaced attributes get no check here.
		 */
		public void enterNode(IDOMElement node) {
			if (node instanceof MXMLNode) {
				enterMXMLNode((MXMLNode) node);
			} else if (node instanceof DOMNameNode) {
				enterNameNode((DOMNameNode) node);
			} else if (node instanceof DOMXMLParameter) {
				DOMXMLParameter param = (DOMXMLParameter) node;
				if (!param.isAttributeWithNamespace()) {
					enterParameter((DOMXMLParameter) node);
				} else if (param.isXMLNSDeclaration()) {
					enterNamespaceDecl(param);
				}
			} else if (node instanceof MXMLOpenTag) {
				enterOpenTag((MXMLOpenTag) node);
			} else if (node instanceof MXMLCloseTag) {
				enterCloseTag((MXMLCloseTag) node);
			} else if (node instanceof DOMXMLPostfix) {
				enterPostfix((DOMXMLPostfix) node);
			} else if (node instanceof DOMStringLiteral) {
				enterDOMStringLiteral((DOMStringLiteral)node);
			}
		}
		

		/**
		 * AST nodes take this path. Returning true only for ASTMxmlStates lets the visitor descend
		 * into its state references, and every other AST subtree is skipped. A state reference is
		 * reported when its parent states node does not allow state groups and it resolves to a
		 * group, or does not allow states and it resolves to a state.
		 */
		public boolean visitEnter(INode node) {
		    if(node instanceof ASTMxmlStates) {
		    	return true;
		    } else if(node instanceof IMxmlState) {
				IMxmlState snode = (IMxmlState) node;
				
				// The cast relies on every IMxmlState having an ASTMxmlStates parent.
				ASTMxmlStates states = (ASTMxmlStates) snode.getNodeParent();
				if(!states.canContainStateGroups()) {
					if (snode.getDeclarationTarget(buildContext) instanceof IMXMLStateGroupModel) {
						// The attribute name, for example the one holding the state list, is put
						// into the message by walking up from the state's DOM parent to the
						// nearest parameter.
						DOMXMLParameter containingParameter = getContainingParameter(getContainingDomNode(snode));
						createProblem("com.mitator.fdt.mxml.stateGroupsNotAllowed", "The ${0} '${content}' is not allowed in '${1}', found at line ${line} column ${column}.",snode,"state group",containingParameter.getName());
					}
				}
				if(!states.canContainStates()) {
					if (snode.getDeclarationTarget(buildContext) instanceof IMXMLStateModel) {
						DOMXMLParameter containingParameter = getContainingParameter(getContainingDomNode(snode));
						createProblem("com.mitator.fdt.mxml.statesNotAllowed", "The ${0} '${content}' is not allowed in '${1}', found at line ${line} column ${column}.",snode,"state",containingParameter.getName());
					}
				}
			}
			
			return false;
		}
		
		/**
		 * The state's scope must be an MXMLScope, whose DOM parent links the AST state back into
		 * the DOM tree.
		 */
		private IDOMElement getContainingDomNode(IMxmlState snode) {
			return ((MXMLScope) snode.getScope()).getDOMParent();
		}		
		

		public boolean visitLeave(INode node) {
			return false;
		}
		
		
		/**
		 * Only MXML nodes get leave-time work, which is the duplicate-initializer check that needs
		 * all attributes and child tags of the node.
		 */
		public void leaveNode(IDOMElement node) {
			if (node instanceof MXMLNode) {
				leaveMXMLNode((MXMLNode) node);
			}
		}

		/**
		 * A tag named Model is checked here through enterMXMLNode, and returning false skips all
		 * of its children, so nothing nested inside a Model tag is checked.
		 */
		public boolean shouldVisitNodes(IDOMElement node) {
			if(node instanceof MXMLNode) {
				MXMLParameterableTag parameterableTag = ((MXMLNode) node)
				.getParameterableTag();
				if (parameterableTag != null && parameterableTag.getNameNode().getName().equals("Model")) {
					enterMXMLNode((MXMLNode) node);
					return false;
				}
			}
			return super.shouldVisitNodes(node);
		}

		public boolean shouldVisitTokens(IDOMElement node) {
			return true;
		}
		
		/**
		 * Runs the per-tag checks: one-time root setup, interface implementation for class base
		 * tags, then the spark, compiler-tag and top-level literal checks. Nodes without a
		 * parameterable tag are skipped entirely.
		 */
		private void enterMXMLNode(MXMLNode node) {
			MXMLParameterableTag parameterableTag = node.getParameterableTag();
			if (parameterableTag == null) {
				return;
			}
			
			// Setup runs only while the flag is still null and the tag is the root, so it happens
			// once, on the first root tag entered.
			if ( isSparkContext == null ) {
				if (parameterableTag.isRootTag()) {
					
					// FlexAS/MXML2009?
					isSparkContext = MXMLBindingQueryService.getMxml2009Namespace(parameterableTag) != null;
							
					// This local shadows the outer projectModel field; it is fetched from the
					// project of the compilation unit that owns this node.
					ProjectModel projectModel = FDTModel2.getInstance().getProjectModel(node.getRoot().getCompilationUnit().getProject());
					interfaceVisualElement = (IInterfaceModel)projectModel.getMaster("mx.core.IVisualElement");
					interfaceVisualElementContainer = (IInterfaceModel)projectModel.getMaster("mx.core.IVisualElementContainer");
					
					// The namespace problem is skipped when the standard namespace name is
					// present, when only the legacy namespace is used, or when the root is FXG.
					if (!MXMLBindingQueryService.hasFlexSdkStandardNamespaceName(parameterableTag) && 
							!MXMLBindingQueryService.hasOnlyFlex4Legacy(parameterableTag) && 
							!((IMxmlClassBase) node.getRoot()).isFxg() )
					{
						IProblem p = problemFactory
								.createProblem(
										"com.mitator.fdt.mxml.namespaceMissing",
										problemStates, parameterableTag,
										"The standard MXML namespace has to be defined.",
										new String[] {});
						problems
								.add(p);	
					}
					
					// HashSet.add returns false on a repeated name, so states A, B, A leave
					// needsError as {A}. With no master model, needsError stays empty.
					IMxmlClassModel masterModel = (IMxmlClassModel) parameterableTag.getMasterModel();
					
					Set<String> nameSet = new HashSet<String>();
					needsError = new HashSet<String>();
					
					if(masterModel != null) {
						for (IMXMLStateModel state : masterModel.getStateModels())
						{
							if (!nameSet.add(state.getName()))
							{
								needsError.add(state.getName());
							}							
						}
					}
				} 
			}
			
			
			// For class base tags, each function of every implemented interface must be found on
			// the class, directly or inherited, or be an accessor backed by a bindable field.
			if(parameterableTag.isClassBaseTag()) {
				
				RegionType regionType = node.getRegionType();					
				
				IClassModel classModel = parameterableTag.getClassModel();
				// Without a class model the interface list is empty, so no function is checked.
				List<IInterfaceModel> implementsTargets = classModel == null ? new ArrayList<IInterfaceModel>() : classModel.getImplementsTargets(buildContext);
				List<IMemberFunctionModel> functions = new ArrayList<IMemberFunctionModel>();
				

				// If two interfaces declare a method with the same name but a different signature,
				// no implementation problems are reported for this tag.
				if (!fillFunctionsAndCheckForAmbigious(implementsTargets, functions))
				{
					functions.clear(); // ambigious functions, serious compiler error
				}
				
				for (IMemberFunctionModel f : functions) {
					f.getName();
					// Two lookups are prepared: one for getters, setters or methods with the
					// interface function's name, and one for a field of that name, used as a
					// fallback for accessors.
					MemberDescription memberDescription = new MemberDescription().name(f
							.getName()).include(MemberType.GETTER, MemberType.SETTER,
							MemberType.METHOD);
					MemberDescription fieldDescription = new MemberDescription().name(f
							.getName()).include(MemberType.FIELD);
					Binding memberModel = queryService.getMemberBindingFromType(
							classModel, memberDescription);
					// If the class itself lacks the member, inherited classes are searched,
					// excluding protected and static members, any namespaced member, and in AS3
					// also private and internal members.
					if (!memberModel.canBeResolved()) {
						ModifierDescription modifierDescription = new ModifierDescription()
								.excludeProtected().excludeStatic();
						if (language == Language.AS3) {
							modifierDescription.excludePrivate().excludeInternal();	
						}
						modifierDescription.namespace(new NamespaceDescriptor().excludeNamespaces());
						memberDescription.modifier(modifierDescription);
						memberModel = queryService.
						getMemberFromInheritedClasses(classModel, memberDescription);
						if (!memberModel.canBeResolved()) {													
							boolean bindableField = false; 

							// possible field to getter/setter binding
							if (f instanceof IGetterModel || f instanceof ISetterModel) {
								memberModel = queryService.getMemberBindingFromType(classModel, fieldDescription);
								if (!memberModel.canBeResolved()) {
									fieldDescription.modifier(modifierDescription);
									memberModel = queryService.
										getMemberFromInheritedClasses(classModel, fieldDescription);
								}
								// The resolved target is cast to IFieldModel, so a resolved field
								// description must always yield a field model.
								bindableField = memberModel.canBeResolved() && 
									((IFieldModel)memberModel.getTarget(buildContext)).isBindable();
							}
							
							if (!bindableField) {
								createProblem("com.mitator.fdt.inheritance.unimplementedFunction", "The ${0} '${content}' should implement the function '${1}', found at line ${line} column ${column}.",parameterableTag.getNameNode(),"class",f.getName());	
							}
						}
					} else {
						// The member exists on the class, so this checks its visibility: a second
						// lookup allows only public, non-static, non-namespaced members, and a
						// miss means the implementation is not public.
						if (isProblemEnabled("com.mitator.fdt.inheritance.onlyPublicOnImplementedMethods",regionType)) {
							ModifierDescription modifierDescription = new ModifierDescription()
							.excludeInternal().excludePrivate().excludeProtected().excludeStatic();
							modifierDescription.namespace(new NamespaceDescriptor().excludeNamespaces());
							memberDescription.modifier(modifierDescription);
							Binding publicMemberBinding = queryService.
							getMemberBindingFromType(classModel, memberDescription);
							if (!publicMemberBinding.canBeResolved()) {
								// Only members declared on this class itself are reported, at
								// their declaration name; a non-public member inherited from a
								// superclass is not reported here.
								if (memberModel.getTarget(buildContext).getParent().equals(classModel)) {
									createProblem("com.mitator.fdt.inheritance.onlyPublicOnImplementedMethods", "Functions implemented from interface must be public, found at line ${line} column ${column}.",((IMemberFunctionDeclaration)memberModel.getTarget(buildContext).getSource(buildContext)).getDeclarationName());
								}
							}
						}
					}
				}
			}
						
			// Tags without a name node get no further checks and are not pushed on the property
			// stack.
			DOMNameNode nameNode = parameterableTag.getNameNode();
			if(nameNode == null) {
				return;
			}
			
			pushXMLNodeOnStack(node, nameNode);

			// The Boolean is unboxed here, so the root tag must have set it before any later tag
			// reaches this line.
			if ( isSparkContext ) {
				generateProblemsForSpark(node);
			}
			generateProblemsForComponentCompilerTag(node, nameNode);

			generateProblemsForTopLevelAS3Tag(node, nameNode);
		}
		
		/**
		 * Shorthand for the message-template problems; ${0} and up in the message are filled from
		 * messageArguments in order.
		 */
		protected final void createProblem(String problemID, String message, CommonNode targetNode, String... messageArguments ) {
			problems.add(problemFactory.createProblem(problemID, problemStates, targetNode, message, messageArguments));
		}
		
		protected final boolean isProblemEnabled(String problemID, RegionType regionType) {
			return problemStates.isEnabled(problemID, regionType);
		}
		
		/**
		 * Collects the functions of all given interfaces into functions and returns false on a
		 * conflict. Methods met again under a name already seen are compared by return type,
		 * parameter count and each parameter type, and any difference clears the list. Example:
		 * A.foo(int):void and B.foo(int):void leave one foo; B.foo(String):void returns false.
		 * Functions that are not IMethodModel, such as accessors, are added without any
		 * comparison.
		 */
		private boolean fillFunctionsAndCheckForAmbigious(
				List<IInterfaceModel> implementedInterfaces,
				List<IMemberFunctionModel> functions) {
			Map<String, IMethodModel> checkList = new HashMap<String, IMethodModel>();
						
			for (final IInterfaceModel i : implementedInterfaces) {
				
												
				for (final IMemberFunctionModel member : i.getMemberFunctionModels()) {
					if (member instanceof IMethodModel ) {
						IMethodModel addedMethod = checkList.get(member.getName());
						if (addedMethod != null) {							
							if (!addedMethod.getTypeBinding().equals(member.getTypeBinding()))
							{
								functions.clear();
								return false; // different return types detected
							}
							
							List<ParameterModel> parametersFromAdded = addedMethod.getParameters();
							int size = parametersFromAdded.size();
							List<ParameterModel> parametersFromActual = member.getParameters();
							
							if (size != parametersFromActual.size())
							{
								functions.clear();
								return false;
							}
							
							for (int n=0; n<size; n++)
							{
								Binding addedType = parametersFromAdded.get(n).getTypeBinding();
								Binding actualType = parametersFromActual.get(n).getTypeBinding();
								
								if (!addedType.equals(actualType))
								{
									functions.clear();
									return false;
								}
								
							}
							// A duplicate with an identical signature is skipped, so each method
							// name is added only once.
							continue;
						} else {
							checkList.put(member.getName(), (IMethodModel) member);
						}
					}
					functions.add(member);	
						
				}
			}
			
			return true;
		}
		
		/**
		 * Runs only in spark context and only for tags with a parent node. Visual elements have
		 * their creation and destruction policy values and their includeIn and excludeFrom
		 * attributes checked. Then, unless the parent is Declarations, tags placed directly in a
		 * container are checked for being visual.
		 */
		private void generateProblemsForSpark(MXMLNode node) {
			MXMLParameterableTag parameterableTag = node.getParameterableTag();
			
			MXMLNode mxmlNode = (MXMLNode) node.getParentXMLNode();
			if(mxmlNode != null) {
				MXMLParameterableTag parentTag = mxmlNode.getParameterableTag();
				IOuterModelElement target = parameterableTag.getNameDeclarationBinding().getTarget(buildContext);
				
				// A tag counts as a visual element only when its name resolves to a class and that
				// class implements IVisualElement.
				boolean isClassModelAndVEAvailable = target != null && interfaceVisualElement != null && target instanceof IClassModel;
				boolean isVE = isClassModelAndVEAvailable && ((IClassModel) target).isImplementingInterface(interfaceVisualElement, buildContext); 
				if(isVE) {
					checkCorrectValues(parameterableTag,"itemCreationPolicy","deferred","immediate");
					checkCorrectValues(parameterableTag,"itemDestructionPolicy","auto","never");
					DOMXMLParameter includeInParam = parameterableTag.getParameter("includeIn");
					DOMXMLParameter excludeFromParam = parameterableTag.getParameter("excludeFrom");
					
					if(includeInParam != null && excludeFromParam != null) {
						IProblem p = problemFactory.createProblem("com.mitator.fdt.mxml.invalidAttributeCombination",
								problemStates,
								node, "Combination of attributes '${0}' and '${1}' not " +
										"allowed.", new String[] { "includeIn",
										"excludeFrom" });
						problems.add(p);						
					}

					if(includeInParam != null) {
						checkStatesAndGroups(includeInParam);
					}
					
					if(excludeFromParam != null) {
						checkStatesAndGroups(excludeFromParam);
					}
				} 
				
				// A parent tag resolving to a class member is a property tag, and anything is
				// allowed inside it. Otherwise a non-visual class, other than the two names
				// listed, is reported when its parent class implements IVisualElementContainer. An
				// unresolved Model tag is reported as non-visual as well.
				if (!parentTag.getNameNode().getName().equals("Declarations")) {
					IOuterModelElement parentTarget = parentTag.getNameDeclarationBinding().getTarget(buildContext);
					if (parentTarget instanceof IClassMemberModel) {
						// is supported inside set <Name> ={}
					} else if (isClassModelAndVEAvailable && !isWithinDeclarations) {
						if (!isVE && !isClass(target, "mx.graphics.RectangularDropShadow", "mx.binding.Binding") && parentTarget instanceof IClassModel) {

							if (((IClassModel) parentTarget).isImplementingInterface(interfaceVisualElementContainer, buildContext)) {
								IProblem p = problemFactory
									.createProblem(
											"com.mitator.fdt.mxml.nonVisualElement",
											problemStates, node,
											"Non visual elements are only allowed within the 'Declarations' tag or as properties",
											new String[] {});
								problems.add(p);							
							}
						}
					} else if (target == null && node.getParameterableTag().getNameNode().getName().equals("Model")) {
						IProblem p = problemFactory
							.createProblem(
									"com.mitator.fdt.mxml.nonVisualElement",
									problemStates, node,
									"Non visual elements are only allowed within the 'Declarations' tag or as properties",
									new String[] {});
							problems.add(p);							
					}
				}
			}
		}
		
		/**
		 * True only for a master class model whose qualified name equals one of the given names;
		 * other model kinds always give false.
		 */
		private boolean isClass(IOuterModelElement target, String... qualifiedNames) {
			if (target instanceof IMasterClassModel ) {
				for (String  qualifiedName : qualifiedNames) {
					if (qualifiedName.equals(((IMasterClassModel) target).getQualifiedName())) {
						return true;
					}
				}
			}
			return false;
		}

		/**
		 * The initializer content still holds its quotes, so the first and last characters are cut
		 * off and the rest is trimmed: a value of " never " gives "never". The comparison with the
		 * allowed values is exact and case-sensitive.
		 */
		private void checkCorrectValues(MXMLParameterableTag parameterableTag,String name,String ...values) {
			DOMXMLParameter parameter = parameterableTag.getParameter(name);
			if(parameter != null) {
				String content = parameter.getInitialisierNode().getContent();
				content = content.substring(1,content.length() - 1).trim();
				if(Arrays.asList(values).indexOf(content) < 0) {
					IProblem p = problemFactory
					.createProblem(
							"com.mitator.fdt.mxml.invalidAttributeValue",
							problemStates, parameter,
							"Only ${0} are allowed as values",							
							new String[] {toValueString(values)});
					problems.add(p);		
				}
			}
		}

		/**
		 * Joins the values with ", ", for example {"auto","never"} gives "auto, never", and no
		 * values give "".
		 */
		private String toValueString(String[] values) {
			String result = "";
			String sep = "";
			for (String value : values) {
				result += sep+ value;
				sep = ", ";
			}
			return result;
		}	
		
		private void checkStatesAndGroups(
				DOMXMLParameter param) {
			param.getInitialisierNode().getToken();
		}

		/**
		 * Only tags whose names resolve to a class are pushed; enterNameNode pushes property names
		 * only after at least one such tag is on the stack.
		 */
		private void pushXMLNodeOnStack(MXMLNode node, DOMNameNode nameNode) {
			if(nameNode.isClass(buildContext)) {
				nodePropertyStack.push(node);
			}
		}

		/**
		 * Checks compiler tags by name. Private, Definition, Reparent and Library are checked only
		 * when the name is a spark compiler tag that does not resolve to a class. State is checked
		 * only when it resolves to mx.states.State, and Component whenever its name is a compiler
		 * tag name.
		 */
		private void generateProblemsForComponentCompilerTag(MXMLNode node, DOMNameNode nameNode) {
			boolean sparkCompilerTagName = nameNode.isSparkCompilerTagName();
			boolean canBeResolved = nameNode.getDeclarationBinding().canBeResolved();
			if(sparkCompilerTagName && (nameNode.getName().equals("Private") || nameNode.getName().equals("private")) && !canBeResolved) {
				// The reverse index is 0 only for the last sibling tag that is not a comment, so
				// Private must be the last such child and its parent must be the root tag.
				if ( getReverseTagIndexIgnoringComments(node) != 0 || (node.getParent() == null || !((MXMLNode) node.getParent()).getParameterableTag().isRootTag()) ) {
					IProblem p = problemFactory
					.createProblem(
							"com.mitator.fdt.mxml.tagNotAllowedHere",
							problemStates, node, nameNode,
							"The 'Private' tag must be a child of the root document tag, and it must be the last tag in the file. Found at line ${line} column ${column}.",
							new String[]{nameNode.getName()});
						problems.add(p);
				}
			}
			if(sparkCompilerTagName && nameNode.getName().equals("Definition") && !canBeResolved) {
				// <fx:Definition><s:Group /></fx:Definition>
				if( getTagCount(node) != 1 ) {
					IProblem p = problemFactory
						.createProblem(
								"com.mitator.fdt.mxml.invalidTagChildrenCount",
								problemStates, node, nameNode,
								"The '${0}' tag must contain ${1}. Found at line ${line} column ${column}.",
								new String[]{nameNode.getName(),"1 child"});
					problems.add(p);
				}
				
				checkForAttribute(node, nameNode, "name");
				
				
				// A Definition must sit directly inside a Library tag, and a missing parent is
				// reported the same way.
				if ( node.getParent() == null || !((MXMLNode) node.getParent()).getParameterableTag().getNameNode().getName().equals("Library")) {
					IProblem p = problemFactory
						.createProblem(
								"com.mitator.fdt.mxml.tagNotAllowedHere",
								problemStates, node, nameNode,
								"The '${0}' tag is not allowed here. Found at line ${line} column ${column}.",
								new String[]{nameNode.getName()});
					problems.add(p);
				}
			}
			
			if(nameNode.getName().equals("State") && canBeResolved) {
				IOuterModelElement masterModel = nameNode.getDeclarationBinding().getTarget(buildContext);
				if (masterModel instanceof IMasterClassModel && "mx.states.State".equals(((IMasterClassModel) masterModel).getQualifiedName())) {
					// The name check relies on needsError from root setup: every State whose
					// literal name was declared more than once is flagged, so both duplicates get
					// a problem. Names given in a form other than a string literal are not
					// checked.
					DOMXMLParameter nameAttribute = checkForAttribute(node, nameNode, "name");
					if (nameAttribute != null) {
						DOMNode initialisierNode = nameAttribute.getInitialisierNode();
						if (initialisierNode instanceof DOMStringLiteral) {
							String name = ((DOMStringLiteral) initialisierNode).getStringContent();
							if (needsError.contains(name)) {
								IProblem p = problemFactory
									.createProblem(
											"com.mitator.fdt.mxml.multipleStateDeclaration",
											problemStates, nameAttribute,
											"State '${0}' is declared multiple times. Found at line ${line} column ${column}.",
											new String[]{name});
								problems.add(p);									
							}
						}
					}
				}
			}
			
			
			// Reparent needs a target without braces and an includeIn attribute: target="{foo}" is
			// reported and target="foo" passes. A missing attribute is reported by
			// checkForAttribute.
			if (sparkCompilerTagName && nameNode.getName().equals("Reparent") && !canBeResolved) {
				DOMXMLParameter targetParam = checkForAttribute(node, nameNode, "target");
				if (targetParam != null) {
					DOMNode initialisierNode = targetParam.getInitialisierNode();
					String text = ((DOMToken) initialisierNode.getToken()).getText();
					if (text.indexOf('{') > -1 || text.indexOf('}') > -1) {
						IProblem p = problemFactory
							.createProblem(
									"com.mitator.fdt.mxml.dataBindingNotAllowed",
									problemStates, initialisierNode, nameNode,
									"Data binding is not allowed in the '${0}' property of '${1}'",
									new String[]{"target", "Reparent"});
							problems.add(p);
						
					}
				}
				
				checkForAttribute(node, nameNode, "includeIn");
			}
			
			if (sparkCompilerTagName && nameNode.getName().equals("Library") && !canBeResolved) {
				// The forward index is 0 only for the first non-comment sibling tag, so Library
				// must come first under the root.
				if( getTagIndexIgnoringComments(node) != 0 || (node.getParent() == null || !((MXMLNode) node.getParent()).getParameterableTag().isRootTag())  ) {
					IProblem p = problemFactory
					.createProblem(
							"com.mitator.fdt.mxml.tagNotAllowedHere",
							problemStates, node, nameNode,
							"The 'Library' tag must be the first child of the document\u00ef\u00bf\u00bds root tag. Found at line ${line} column ${column}.",
							new String[]{nameNode.getName()});
						problems.add(p);
				}				
			}
			
			
			// The child loop runs only when the tag has more than one node child. It counts
			// children whose names are UI component names and reports any Script child; more than
			// one UI component child is reported with the count found.
			if(nameNode.isCompilerTagName() && nameNode.getName().equals("Component")) {
				// <mx:Component><mx:Array /></mx:Component>
				int childCount = node.getNodeChildCount();
				
				if(childCount > 1) {
					int xmlNodeCount = 0;

					for (int n = 0; n < childCount; n++) {
						IDOMElement nodeChild = node.getNodeChild(n);
						if (nodeChild instanceof MXMLNode) {
							MXMLNode xmlNodeChild = (MXMLNode) nodeChild;
							if (!xmlNodeChild.isComment()) {
								MXMLParameterableTag parameterableTag = xmlNodeChild.getParameterableTag();
								DOMNameNode xmlNodeChildName = parameterableTag.getNameNode();
								// not a good way to detrmine this.
								if (xmlNodeChildName.isUIComponentName(buildContext)) {
									xmlNodeCount++;
								}
								
								if (xmlNodeChildName.isCompilerTagName() && "Script".equals(xmlNodeChildName.getName())) {
									IProblem p = problemFactory
										.createProblem(
												"com.mitator.fdt.mxml.tagNotAllowedHere",
												problemStates,
												xmlNodeChildName,
												"The '${content}' tag is not allowed inside a '${0}' tag."
														+ " Found at line ${line} column ${column}.",
												new String[] { nameNode.getName() });
										problems.add(p);
								}
							}
						}
					}
					if(xmlNodeCount > 1) { 
						// then we have a problem.
						
						IProblem p = problemFactory
							.createProblem(
									"com.mitator.fdt.mxml.wrongChildCount",
									problemStates,
									nameNode,
									"'${content}' should have exactly ${0} child but has ${1}."
											+ " Found at line ${line} column ${column}.",
									new String[] { "1", xmlNodeCount + "" });
							problems.add(p);
					}
				}
			}
		}

		/**
		 * Returns the attribute, or null after adding a parameterMissing problem, so callers can
		 * report the absence and test the result in one step.
		 */
		private DOMXMLParameter checkForAttribute(MXMLNode node,
				DOMNameNode nameNode, String attributeName) {
			DOMXMLParameter parameter = node.getParameterableTag().getParameter(attributeName);
			if(parameter == null) {
				IProblem p = problemFactory
				.createProblem(
						"com.mitator.fdt.mxml.parameterMissing",
						problemStates, node.getParameterableTag(), nameNode,
						"The parameter '${0}' is missing. Found at line ${line} column ${column}.",
						new String[]{attributeName});
				problems.add(p);
				
			}
			return parameter;
		}

		/**
		 * Counts earlier siblings that are MXML nodes whose first child is not a comment tag;
		 * other children, such as text, are skipped. Example: children [comment, text, Library]
		 * give Library index 0. Returns -1 if the node is not among its parent's children.
		 */
		private int getTagIndexIgnoringComments(MXMLNode node) {
			MXMLNode parent = (MXMLNode) node.getParent();
			int index = 0;
			for (Object child : parent.getChildren()) {
				if (child == node) {
					return index;
				}
				if (child instanceof MXMLNode && !(((MXMLNode)child).getChild(0) instanceof MXMLCommentTag)) {
					++index;
				}
				
			}
			
			return -1;
		}

		/**
		 * Like getTagIndexIgnoringComments but counting from the end with a list iterator started
		 * past the last child, so the last non-comment tag gets 0.
		 */
		private int getReverseTagIndexIgnoringComments(MXMLNode node) {
			MXMLNode parent = (MXMLNode) node.getParent();
			int index = 0;
			for (ListIterator it = parent.getChildren().listIterator(parent.getChildCount()); it.hasPrevious();) {
				Object child = it.previous();
				if (child == node) {
					return index;
				}
				if (child instanceof MXMLNode && !(((MXMLNode)child).getChild(0) instanceof MXMLCommentTag)) {
					++index;
				}
				
			}			
			
			return -1;
		}

		
		/**
		 * Counts every MXML node child that is not a comment.
		 */
		private int getTagCount(MXMLNode node) {
			int index = 0;
			for (Object child : node.getChildren()) {
				if (child instanceof MXMLNode && !((MXMLNode) child).isComment()) {
					++index;
				}
				
			}
			
			return index;
		}		

		/**
		 * Dispatches on the tag name; uint, int, Number and Boolean each choose the pattern their
		 * text content must match.
		 */
		private void generateProblemsForTopLevelAS3Tag(MXMLNode node, DOMNameNode nameNode) {
			if(nameNode.isTopLevelAS3Name()) {
				String name = nameNode.getName();
				if("uint".equals(name)) {
					generateProblemsForUINTTag(node, nameNode);
				}
				if("int".equals(name)) {
					generateProblemsForINTTag(node, nameNode);
				}
				if("Number".equals(name)) {
					generateProblemsForNumberTag(node, nameNode);
				}
				if("Boolean".equals(name)) {
					generateProblemsForBooleanTag(node, nameNode);
				}				
			}
		}

		private void generateProblemsForUINTTag(MXMLNode node, DOMNameNode nameNode) {
			generateProblemsForGeneralNumberTag(node, nameNode, uintPattern);
		}
		
		private void generateProblemsForINTTag(MXMLNode node, DOMNameNode nameNode) {
			generateProblemsForGeneralNumberTag(node, nameNode, intPattern);
		}		

		private void generateProblemsForNumberTag(MXMLNode node, DOMNameNode nameNode) {
			generateProblemsForGeneralNumberTag(node, nameNode, numberPattern);
		}		

		private void generateProblemsForBooleanTag(MXMLNode node, DOMNameNode nameNode) {
			generateProblemsForGeneralNumberTag(node, nameNode, booleanPattern);
		}				
		
		/**
		 * Each text child is matched in full, not searched, so "5abc" fails against numberPattern;
		 * the content is matched as returned, without trimming. The problem is placed on the tag
		 * name and quotes the rejected text.
		 */
		private void generateProblemsForGeneralNumberTag(MXMLNode node, DOMNameNode nameNode, Pattern numberPattern) {
			int childCount = node.getNodeChildCount();
			for (int n = 0; n < childCount; n++) {
				IDOMElement nodeChild = node.getNodeChild(n);
				if(nodeChild instanceof DOMXMLContent) {
					String content = nodeChild.getContent();
					Matcher m = numberPattern.matcher(content);
					if (!m.matches()) {
						IProblem p = problemFactory
							.createProblem(
									"com.mitator.fdt.mxml.notParsableNumber",
									problemStates, nameNode,
									"Could not assign '${0}' to a '${content}'. Found at line ${line} column ${column}.",
									new String[]{content});
						problems.add(p);
					}
				}				
			}			
			
		}
		
		/**
		 * Pushes property names, except those in close tags, onto the stack while a class tag is
		 * on it. It reports names whose binding is ERROR, and for resolved bindings reports
		 * not-exported elements when the unit is exported and elements that depend on an
		 * unavailable SDK element. ID parameters are then checked against their tag.
		 */
		private void enterNameNode(DOMNameNode node) {
			if(!nodePropertyStack.isEmpty() && node.isProperty(buildContext) && !(node.getNodeParent() instanceof MXMLCloseTag)) {
				nodePropertyStack.push(node);
			}
						
			Binding declarationBinding = node.getDeclarationBinding();
			
			if (declarationBinding == Binding.ERROR ) {
				IProblem p = problemFactory
				.createProblem(
						"com.mitator.fdt.unresolvable.unresolvableReference",
						problemStates,
						node, "Can't resolve '${content}'. Found at line ${line} column ${column}.", new String[] {  });
				problems.add(p);
			} else {
				if (declarationBinding.canBeResolved()) {
					
					if (exported && projectModel.getExcludedDependentSet().contains(declarationBinding)) {
						IProblem p = problemFactory
								.createProblem(
										"com.mitator.fdt.unresolvable.notExportedElement",
										problemStates,
										node, "Element '${content}' is not exported at line ${line} column ${column}.", new String[] {  });
						problems.add(p);
					}
					
					if (projectModel.getUnresolvedSdkDependentSet().contains(declarationBinding)) {
						IProblem p = problemFactory
								.createProblem(
										"com.mitator.fdt.unresolvable.notAvailableSdkElement",
										problemStates,
										node, "Element '${content}' refers to an unavailable element in current Flex SDK at line ${line} column ${column}.", new String[] {  });
						problems.add(p);
					}
				}	
				
				// The tag owning the id is found from the grandparent of the name node: an
				// MXMLParameterableTag grandparent is used directly, and for an MXMLNode
				// grandparent the tag comes from the node above it.
				if(node.isIDParameter()) {
					MXMLParameterableTag tag = null;
					
					IDOMElement parent = node.getNodeParent();
					IDOMElement nodeParent = parent.getNodeParent();
					
					if(nodeParent instanceof MXMLNode) {
						tag = ((MXMLNode) nodeParent.getNodeParent()).getParameterableTag();
					} else if(nodeParent instanceof MXMLParameterableTag) {
						tag = (MXMLParameterableTag) nodeParent;
					}
					
					// Namespaced attributes and tags with a non-empty namespace are left out of
					// the id check.
					if(parent instanceof DOMXMLParameter && ((DOMXMLParameter)parent).getNamespaceNode() != null) {
						return;
					}
					if(parent instanceof MXMLTag && !"".equals(((MXMLTag) parent).getNamespace())) {
						return;
					}				
					
					if(tag != null && !tag.canHaveIDParameter(buildContext)) {
						IProblem p = problemFactory
						.createProblem(
								"com.mitator.fdt.mxml.parameterNotAllowed",
								problemStates,
								node, "The parameter '${content}' is not allowed on the " +
										"tag '${0}'. Found at line ${line} column ${column}.", 
								new String[] { tag.getNameNode().getName() });
						problems.add(p);
					}
				}
			}
		}
		
		/**
		 * An unresolved postfix counts as an unresolvable reference in spark context; otherwise
		 * the syntax itself is reported as valid only in Flex 4.
		 */
		private void enterPostfix(DOMXMLPostfix node) {
			
			if (node.getDeclarationBinding() == Binding.ERROR) {
				
				IProblem p;
				if (this.isSparkContext) {
					p = problemFactory.createProblem(
							"com.mitator.fdt.unresolvable.unresolvableReference",
							problemStates,
							node,
							"Can't resolve '${content}'. Found at line ${line} column ${column}.",
							new String[] {});					

				} else {
					p = problemFactory
							.createProblem(
									"com.mitator.fdt.mxml.incompatibleSyntax",
									problemStates,
									node,
									"The syntax is only valid in Flex 4 context. Found at line ${line} column ${column}.",
									new String[] {});					
				}
				problems.add(p);
					
				
			}
			
							
		}
		
		/**
		 * Attributes without a namespace and child tags that resolve to class members share one
		 * key list per tag, so an attribute and a property tag with the same binding, name and
		 * postfix count as duplicates. Child tags that are not members but carry a postfix are
		 * reported as incompatible syntax.
		 */
		private void leaveMXMLNode(MXMLNode node) {
			MXMLParameterableTag parameterableTag = node.getParameterableTag();
			
			if(parameterableTag != null) {
				List<Key> keySet = new ArrayList<Key>();
				
				for (DOMNode n : parameterableTag.getParameterNodesWithoutNamespaces()) {
					DOMXMLParameter param = (DOMXMLParameter) n;
					checkMultiple(param.getNameNode(), param.getPostfixNode(), keySet);
				}
				
				for (Object o : node.getChildren()) {
					if (o instanceof MXMLNode) {
						MXMLNode childNode = (MXMLNode) o;
						MXMLParameterableTag subtag = childNode.getParameterableTag();
						if(subtag != null) {
							Binding subtagBinding = subtag.getNameDeclarationBinding();
							if (subtagBinding.getTarget(buildContext) instanceof IClassMemberModel) {
								checkMultiple(subtag.getNameNode(), subtag.getPostfixNode(), keySet);
							} else {
								if (subtag.getPostfixNode() != null) {
									IProblem p = problemFactory
										.createProblem(
												"com.mitator.fdt.mxml.incompatibleSyntax",
												problemStates,
												subtag,
												"States are only allowed for parameters. Found at line ${line} column ${column}.",
												new String[]{});
										problems.add(p);
								}
							}
						}
					}
				}
			}			
		}
		
		/**
		 * The list's indexOf uses Key.equals. On a match both the earlier key and the new one are
		 * reported, and hasProblem stops a second report: three equal attributes give three
		 * problems, one each.
		 */
		private void checkMultiple(DOMNameNode node, DOMXMLPostfix postfixNode, List<Key> keySet) {
			Key key = new Key(node.getDeclarationBinding(), node.getName(), postfixNode, node);
			int i = keySet.indexOf(key);
			if ( i > -1) {
				createProblem(keySet.get(i));
				createProblem(key);
			} else {
				keySet.add(key);
			}
		}
		/**
		 * The marked range runs from the name through the end of the postfix: a name at offset 10
		 * with a postfix at offset 16 of length 5 gives length 16 - 10 + 5 = 11.
		 */
		private void createProblem(Key key) {
			if (!key.hasProblem) {
				key.hasProblem = true;
				
				DOMNameNode node= key.node;
				DOMXMLPostfix postfixNode = key.postfixNode;
				int length = node.getLength();
				if (postfixNode != null) {
					length = postfixNode.getOffset() - node.getOffset() + postfixNode.getLength(); 
				}
				
				IProblem p = problemFactory
				.createProblem(
						"com.mitator.fdt.mxml.multipleInitializers",
						problemStates, node, node.getOffset(), length,
						"Multiple initializers for property '${content}'. Found at line ${line} column ${column}.",
						new String[]{});
				problems.add(p);	
			}
		}
		
		/**
		 * Only attributes bound to a setter whose first parameter type is named Number are
		 * checked. The value loses its surrounding quotes and is trimmed before the match: "12px"
		 * passes and "abc" is reported. Initializers one character long or shorter are skipped.
		 */
		private void enterParameter(DOMXMLParameter node) {
			// FlexAS
			IOuterModelElement target = node.getDeclarationBinding().getTarget(buildContext);
			if ( target instanceof ISetterModel ) {
				ISetterModel setter = (ISetterModel) target;
				ParameterModel param = setter.getParameters().get(0);
				ITypeModel typeTarget =  param.getTypeTarget(buildContext);
				
				if( typeTarget != null && typeTarget.getName().equals("Number")) {
					DOMNode init = node.getInitialisierNode();
					int length = init.getContent().length();
					if(length > 1) {
						String content = init.getContent();
						String parseString = content.substring(1, length-1).trim();
						
						Matcher m = numberPattern.matcher(parseString);
						if (!m.matches()) {
							IProblem p = problemFactory
								.createProblem(
										"com.mitator.fdt.mxml.notParsableNumber",
										problemStates, node.getNameNode(),
										"Could not assign '${0}' to a '${content}'. Found at line ${line} column ${column}.",
										new String[]{parseString});
							problems.add(p);
						}
					}
				}
			}
		}
		
		/**
		 * Only xmlns values containing '*' and no '/' are checked. "*" alone is accepted;
		 * "com.foo.*" must name a package the project knows, with "com.foo" taken up to the last
		 * ".*"; any other starred value, such as "com.foo*", is an invalid package reference.
		 */
		private void enterNamespaceDecl(DOMXMLParameter param) {
			DOMNode initialisierNode = param.getInitialisierNode();
			
			String content = initialisierNode.getContent();
			content = content.substring(1,content.length() - 1).trim();
			if (content.contains("*") && !content.contains("/")) {
				if (content.equals("*")) {
					// fine
				} else {
					if (content.matches("(\\w+\\.)*\\*")) {
						String packageName = content.substring(0, content.lastIndexOf(".*"));
						
						List<ISourceUnitContainerModel> packages =  projectModel.getPackages(packageName);
						if (packages.isEmpty()) {
							createProblem("com.mitator.fdt.unresolvable.unresolvableReference", "Could not resolve package '${content}' at line ${line} column ${column}." , initialisierNode, packageName);
						}
					} else {
						createProblem("com.mitator.fdt.mxml.invalidAttributeValue", "Invalid package reference" , initialisierNode);
					}
				}
			}
		}
		
		/**
		 * Sets the flag only in spark context, for an unresolved Declarations tag placed directly
		 * under the root; enterCloseTag clears it under the same conditions.
		 */
		private void enterOpenTag(MXMLOpenTag openTag) {
			if (isSparkContext && openTag.getNameNode().getName().equals("Declarations") 
					&& !openTag.getNameDeclarationBinding().canBeResolved() 
					&& isChildOfRootTag(openTag)) {
				isWithinDeclarations = true;
			}
		}
		
		/**
		 * Goes up three levels from the tag (tag, its node, the parent node) and checks that the
		 * last one is the class base; for a child of the root tag that is the document root.
		 */
		private boolean isChildOfRootTag(MXMLTag tag) {
			IDOMElement nodeParent = tag.getNodeParent().getNodeParent();
			if (nodeParent != null && 
				nodeParent.getNodeParent() instanceof IMxmlClassBase) {
				return true;
			}
			return false;
		}
		

		
		/**
		 * Open and close names are compared including their state part, and the message shows the
		 * open tag's full name. For the root close tag, its end offset must equal the length
		 * reported by the document analyser, so any difference is reported as content after the
		 * last close tag.
		 */
		private void enterCloseTag(MXMLCloseTag closeTag) {
			MXMLTag openTag = closeTag.getOpenTag();
			DOMNameNode nameNode = closeTag.getNameNode();
			if(nameNode == null) {
				return;
			}
						
			String s = openTag.getFullNameWithState();
			String full = closeTag.getFullNameWithState();
			if (!s.equals(full)) {
				IProblem p = problemFactory
				.createProblem(
						"com.mitator.fdt.mxml.closeTagDoesntMatchOpenTag",
						problemStates, closeTag,
						"The close tag '${content}' does not match the open tag '${0}'." + " Found at line ${line} column ${column}.",
						new String[]{openTag.getFullName()});
					problems.add(p);
			}
			
			if(closeTag.isRootTag()) {
				int endOfRootNode = closeTag.getOffset() + closeTag.getLength();
				
				DocumentAnalyser documentAnalyser = getDocumentAnalyser(closeTag); 
				int realEndOfDocument = documentAnalyser.getDocumentLengthExcludingWhitespaces1();
				
				if(realEndOfDocument != endOfRootNode) {
					IProblem p = problemFactory
					.createProblem(
							"com.mitator.fdt.mxml.badRootClose",
							problemStates, nameNode, closeTag,
							"The tag '${content}' is identified as last close tag. There should be no content after last close tag. Found at line ${line} column ${column}.",
							new String[] { });
					problems.add(p);
				}
			}
			
			if (isSparkContext && closeTag.getNameNode().getName().equals("Declarations") 
					&& !closeTag.getNameDeclarationBinding().canBeResolved()
					&& isChildOfRootTag(openTag)) {
				isWithinDeclarations = false;
			}
		}
		
		/**
		 * Reports a '<' inside an attribute literal with the whole literal highlighted, at most
		 * once per literal; a '<' at index 0 is not reported because the index must be greater
		 * than 0.
		 */
		private void enterDOMStringLiteral(DOMStringLiteral node) {
			String content = node.getContent();
			int offset = node.getOffset();
			int coffset = 0;
			
			if ((coffset = content.indexOf("<", coffset)) > 0) {
				IProblem p = problemFactory
				.createProblem(
						"com.mitator.fdt.mxml.parseError",
						problemStates, node,offset,content.length(),
						"Unexpected Token '${0}' in attribute value. Found at line ${line} column ${column}.",
						new String[] { "<" });
				problems.add(p);					
				
				coffset++;
			}

		}
		
	
		/**
		 * A new analyser is built over the unit's document for each call; only the root close tag
		 * calls it.
		 */
		private DocumentAnalyser getDocumentAnalyser(MXMLCloseTag closeTag) {
			ICompilationUnit compilationUnit = closeTag.getCompilationUnit();
			IDocument document = compilationUnit.getDocument();
			return new DocumentAnalyser(document,compilationUnit);
		}
		
		/**
		 * Returns the visitor's own list, not a copy, so callers see and share the same instance.
		 */
		public List<IProblem> getProblems() {
			return problems;
		}
		
		
		/**
		 * Walks parents until it reaches a parameter; it relies on the element having a
		 * DOMXMLParameter ancestor.
		 */
		private DOMXMLParameter getContainingParameter(IDOMElement element) {
			while (!(element instanceof DOMXMLParameter)) {
				element = element.getNodeParent(); 
			}		
			return (DOMXMLParameter) element;
		}		

	}

	
	/**
	 * The outer fields are set before the visitor is created because its methods read them during
	 * accept. Units that are not MXML and units without an AST return an empty list, and the AST
	 * is cast to MxmlClassRoot to start the DOM visit.
	 */
	public List<IProblem> generateProblems(ICompilationUnit compilationUnit,
			IProblemStates problemStates, IProblemFactory problemFactory, ProjectModel projectModel) {
		this.projectModel = projectModel;

		
		if(!(compilationUnit instanceof MXMLCompilationUnit)) {
			return Collections.emptyList();
		}
		
		language = compilationUnit.getFlashProject().getLanguage();
		queryService	= compilationUnit.getFlashProject().getServiceFactory().getOuterModelBindingQueryService();
		buildContext = compilationUnit.getBuildContext();
		MXMLProblemGeneratorVisitor visitor = new MXMLProblemGeneratorVisitor(problemStates, problemFactory);
		
		CommonRoot ast = compilationUnit.getAST();
		if(ast == null) {
			return Collections.emptyList();
		}
		
	    IMasterModel masterModel = ast.getMasterModel();
	    if (masterModel != null) {
			exported = masterModel.isExported(compilationUnit.getBuildContext());
		}
		
		((MxmlClassRoot)ast).accept((IDOMVisitor) visitor);
		return visitor.getProblems();
		
	
	}
	
	/**
	 * Identifies a property initializer inside one tag for duplicate detection; hasProblem is the
	 * only mutable field and stops the same key from being reported twice.
	 */
	private static final class Key {
		public boolean hasProblem;
		public final Binding declarationBinding;
		public final DOMXMLPostfix postfixNode;
		public final DOMNameNode node;
		public final String name;

		public Key(Binding declarationBinding, String name, DOMXMLPostfix postfixNode, DOMNameNode node) {
			super();
			this.declarationBinding = declarationBinding;
			this.name = name;
			this.postfixNode = postfixNode;
			this.node = node;
		}


		/**
		 * Mixes binding, node and postfix with the usual multiply-by-31 scheme; the name is not
		 * included. The keys live in an ArrayList, whose indexOf calls only equals.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime
					* result
					+ ((declarationBinding == null) ? 0 : declarationBinding.hashCode());
			result = prime * result + ((node == null) ? 0 : node.hashCode());
			result = prime * result
					+ ((postfixNode == null) ? 0 : postfixNode.hashCode());
			return result;
		}


		/**
		 * Keys match when both bindings are null or equal, when this key's name, if set, equals
		 * the other's, and when both postfixes are null or have equal names. The DOM node is not
		 * compared, so two separate initializers of the same property match.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Key other = (Key) obj;
			if (declarationBinding == null) {
				if (other.declarationBinding != null)
					return false;
			} else if (!declarationBinding.equals(other.declarationBinding))
				return false;			
			if (name != null && !name.equals(other.name))
				return false;			
			if (postfixNode == null) {
				if (other.postfixNode != null) {
					return false;
				}
			} else {
				if (other.postfixNode == null) {
					return false;
				} else if (!postfixNode.getName().equals(other.postfixNode.getName())) {
					return false;
				}
				
			}

			return true;
		}

	}
}
