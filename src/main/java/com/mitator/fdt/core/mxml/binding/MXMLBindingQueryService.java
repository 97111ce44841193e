/*
 * Resolves the names in MXML documents (namespace prefixes, tag names and attribute names) to
 * bindings in the project's outer model, and builds the sets of classes, attributes and compiler
 * tag names that are valid inside an open tag. A prefix is resolved by walking up the DOM to the
 * nearest xmlns parameter with that name. A tag name is then resolved through its namespace
 * import: first as a master type, through URI component mappings or package imports, and then as a
 * property of the parent tag's type. Attribute names resolve to Event, Style or Effect metadata,
 * or to setters and fields; as a side effect they mark the attribute's initialiser node with a
 * property saying what kind of code it holds. The ERROR and NO_REF sentinels separate names that
 * fail to resolve from names that need no reference at all.
 */
package com.mitator.fdt.core.mxml.binding;

import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.mxml.dom.DOMNameNode;
import com.mitator.fdt.core.mxml.dom.DOMXMLNode;
import com.mitator.fdt.core.mxml.dom.DOMXMLParameter;
import com.mitator.fdt.core.mxml.dom.MXMLOpenTag;
import com.mitator.fdt.core.mxml.dom.MXMLParameterableTag;
import com.mitator.fdt.core.mxml.dom.MXMLTag;
import com.mitator.fdt.core.mxml.outermodel.MXMLImportNamespaceModel;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IClassMemberModel;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IFieldModel;
import com.mitator.fdt.core.outermodel.IInterfaceModel;
import com.mitator.fdt.core.outermodel.IMXMLStateGroupModel;
import com.mitator.fdt.core.outermodel.IMXMLStateModel;
import com.mitator.fdt.core.outermodel.IMasterClassModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IMemberFunctionModel;
import com.mitator.fdt.core.outermodel.IMxmlClassModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ISetterModel;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.outermodel.ITypedModel;
import com.mitator.fdt.core.outermodel.MetaDataTagAttributeModel;
import com.mitator.fdt.core.outermodel.MetaDataTagModel;
import com.mitator.fdt.core.outermodel.ParameterModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.binding.MemberType;
import com.mitator.fdt.core.outermodel.desc.IOuterModelDescription;
import com.mitator.fdt.core.outermodel.desc.InnerClassModelDescriptor;
import com.mitator.fdt.core.outermodel.desc.MemberDescription;
import com.mitator.fdt.core.outermodel.desc.ModifierDescription;
import com.mitator.fdt.core.outermodel.desc.SetterDescription;
import com.mitator.fdt.core.parser.ICompatibilityStrategy;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.swc.model.ComponentNameMapping;
import com.mitator.fdt.internal.core.parser.binding.OuterModelBindingQueryService;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;

/**
 * All model lookups go through getProjectModel and getBuildContext, which come from
 * OuterModelBindingQueryService, so results depend on the project state that the base service sees
 * at call time.
 */
public class MXMLBindingQueryService extends OuterModelBindingQueryService {

	/**
	 * Spark component namespace; isSparkURI matches it only by exact string equality.
	 */
	public static final String LIBRARY_NS_ADOBE_COM_FLEX_SPARK = "library://ns.adobe.com/flex/spark"; //$NON-NLS-1$

	/**
	 * MXML 2009 language namespace; isFlexSDK4URI tests against it, and a name under it is checked
	 * against the Spark compiler tag set instead of the older one.
	 */
	public static final String HTTP_NS_ADOBE_COM_MXML_2009 = "http://ns.adobe.com/mxml/2009"; //$NON-NLS-1$

	/**
	 * MXML 2006 namespace; isFlexSDK3URI matches it, and its component mappings are also the
	 * fallback table for names under the legacy mx library URI.
	 */
	public static final String HTTP_WWW_ADOBE_COM_2006_MXML = "http://www.adobe.com/2006/mxml"; //$NON-NLS-1$

	/**
	 * Text layout namespace; its component mappings are also searched for Spark tag names, and its
	 * classes are added to Spark completions.
	 */
	private static final String LIBRARY_NS_ADOBE_COM_FLASHX_TEXT_LAYOUT = "library://ns.adobe.com/flashx/textLayout"; //$NON-NLS-1$

	/**
	 * Qualified name of the one class whose tags also accept every attribute of
	 * mx.core.UIComponent.
	 */
	private static final String RECTANGUALR_DROP_SHADOW = "mx.graphics.RectangularDropShadow"; //$NON-NLS-1$

	/**
	 * Package whose classes are accepted as graphics tags in the Spark namespace.
	 */
	private static final String MX_GRAPHICS = "mx.graphics"; //$NON-NLS-1$

	/**
	 * Written and read only inside computeBindingForParameterName, which replaces it before each
	 * use, so no value carries over from one lookup to the next.
	 */
	private MemberDescription setterDescription;

	/**
	 * Tag names that isSpecialTag accepts as taking any class as a child, but only when the tag's
	 * own name has the NO_REF binding.
	 */
	private static List<String> specialNames = Arrays.asList("Array", "Component", "Object");


	public MXMLBindingQueryService(IProject project) {
		super(project);
	}

	/**
	 * Starts at the name node's parent and climbs through every ancestor; on each DOMXMLNode it
	 * scans that tag's xmlns parameters for one whose name equals the prefix name. The nearest
	 * declaring ancestor wins, so a prefix redeclared on an inner tag hides the same prefix on the
	 * root. ERROR means that no ancestor declares the prefix.
	 */
	public Binding computeNamespaceBindingForNameNode(DOMNameNode nameNode) {
		String name = nameNode.getName();
		IDOMElement node = nameNode.getNodeParent();
		while (node != null) {
			if (node instanceof DOMXMLNode) {
				MXMLParameterableTag parameterableTag = ((DOMXMLNode)node).getParameterableTag();
				for (DOMXMLParameter para : parameterableTag.getXMLNSParameterNodes()) {
					if (para.getName().equals(name)) {
						return para.getDeclarationBinding();
					}
				}
			}
			node = node.getNodeParent();
		}
		return Binding.ERROR;
	}

	/**
	 * The node to the left of the name node is taken as its prefix node, and that node's binding
	 * must already be computed. An unresolvable prefix gives NO_REF rather than ERROR, so the
	 * local name adds no second error on top of the prefix error.
	 */
	public Binding computeNameBindingForNameNodeWithNamespace(DOMNameNode nameNode) {
		DOMNameNode namespaceNode = (DOMNameNode)nameNode.getLeftNodeSibling();
		Binding nsBinding = namespaceNode.getDeclarationBinding();
		if (nsBinding.canBeResolved()) {
			return computeBindingForNameWithNamespace(nameNode, nsBinding);
		}
		return Binding.NO_REF;
	}

	/**
	 * Tries the name as a master type first and falls back to a property of the parent tag's type
	 * only on ERROR. If both fail, compiler tags stay unflagged by being turned into NO_REF; which
	 * compiler tag set applies depends on whether the namespace is the 2009 one.
	 */
	private Binding computeBindingForNameWithNamespace(DOMNameNode nameNode, Binding nsBinding) {
		Binding memberBinding = getMasterBinding(nameNode, nsBinding);
		if (memberBinding == Binding.ERROR) {
			memberBinding = getMemberBinding(nameNode, nsBinding);
		}
		boolean flex4URI = isMxml2009Namespace(nsBinding);
		if (memberBinding == Binding.ERROR && (!flex4URI && nameNode.isCompilerTagName() || flex4URI && nameNode.isSparkCompilerTagName())) {
			memberBinding = Binding.NO_REF;
		}
		return memberBinding;
	}

	/**
	 * The namespace binding's target is cast to MXMLImportNamespaceModel; a null target gives
	 * false instead of a cast.
	 */
	public boolean isMxml2009Namespace(Binding nsBinding) {
		IOuterModelElement nsTarget = nsBinding.getTarget(getBuildContext());
		if (nsTarget != null && isFlexSDK4URI(((MXMLImportNamespaceModel)nsTarget).getUri())) {
			return true;
		}
		return false;
	}

	/**
	 * Uses the document's default namespace import. A document without one leaves unprefixed names
	 * unflagged (NO_REF), while a default import whose binding cannot resolve gives ERROR.
	 */
	public Binding computeNameBindingForNameNodeWithoutNamespace(DOMNameNode nameNode) {
		Binding nsBinding = getDefaultNamespaceBinding(nameNode);
		if (nsBinding == Binding.ERROR) {
			return Binding.NO_REF;
		}
		if (nsBinding.canBeResolved()) {
			return computeBindingForNameWithNamespace(nameNode, nsBinding);
		}
		return Binding.ERROR;
	}

	/**
	 * Takes the first MXMLImportNamespaceModel named exactly "xmlns" among the master model's
	 * children and locals, which is the unprefixed declaration; any prefixed imports are skipped.
	 */
	private Binding getDefaultNamespaceBinding(IDOMElement nameNode) {
		List<IOuterModelElement> imports = nameNode.getMasterModel().getChildrenIncludingLocals();
		for (IOuterModelElement outerModel : imports) {
			if (!(outerModel instanceof MXMLImportNamespaceModel)) {
				continue;
			}
			MXMLImportNamespaceModel importModel = (MXMLImportNamespaceModel)outerModel;
			if ("xmlns".equals(importModel.getName())) {
				return importModel.getDeclarationBinding();
			}
		}
		return Binding.ERROR;
	}

	/**
	 * Goes from the name node to its tag name node, then to the DOMXMLNode, then to that node's
	 * parent XML node; a root tag has no parent and gives ERROR. The parent tag's name must bind
	 * to an ITypeModel, and the child tag name is then resolved as if it were an attribute of that
	 * type, with the same metadata, setter and field rules.
	 */
	private Binding getMemberBinding(DOMNameNode nameNode,
			Binding nsBinding) {
		IDOMElement tagNameNode = nameNode.getNodeParent();
		DOMXMLNode node = (DOMXMLNode)tagNameNode.getNodeParent();
		DOMXMLNode parentXMLNode = node.getParentXMLNode();
		if (parentXMLNode == null) {
			return Binding.ERROR;
		}
		MXMLParameterableTag parameterableTag = parentXMLNode.getParameterableTag();
		Binding parentNameBinding = parameterableTag.getNameDeclarationBinding();
		IOuterModelElement parentNameTarget = parentNameBinding.getTarget(getBuildContext());
		if (!(parentNameTarget instanceof ITypeModel)) {
			return Binding.ERROR;
		}
		return computeBindingForParameterName(nameNode, parameterableTag, (ITypeModel)parentNameTarget);
	}

	/**
	 * A value containing "://" goes through the URI component mappings; anything else is read as a
	 * package import such as "*", "a.b.*" or a fully qualified class name. The namespace binding
	 * must target an MXMLImportNamespaceModel for the cast to hold.
	 */
	private Binding getMasterBinding(DOMNameNode nameNode,
			Binding nsBinding) {
		MXMLImportNamespaceModel mxmlImportNamespaceModel = (MXMLImportNamespaceModel)(nsBinding.getTarget(getBuildContext()));
		String uri = mxmlImportNamespaceModel.getUri();
		Binding binding;
		if (isURI(uri)) {
			binding = getMasterFromURIImport(nameNode, uri);
		} else {
			binding = getBindingFromAbsoluteImport(nameNode, uri);
		}
		return binding;
	}

	/**
	 * result starts as NO_REF, so a name that none of the branches below resolves ends as NO_REF
	 * and not as ERROR, unless the final property lookup returns ERROR itself.
	 */
	private Binding getMasterFromURIImport(DOMNameNode nameNode, String uri) {
		Binding result = Binding.NO_REF;
		String nodeName = nameNode.getName();

		// Branch for the 2006 and 2009 language namespaces and the legacy mx library. A name not
		// returned here falls through to the general mapping lookup below.
		if ((uri.startsWith("http://www.adobe.com/") && uri.contains("mxml")) || uri.startsWith("http://ns.adobe.com/mxml") || uri.startsWith("library://ns.adobe.com/flex/mx")) { //$NON-NLS-1$

			// Top-level primitive names in these namespaces are left unreferenced.
			if (nameNode.isTopLevelAS3PrimitiveName()) {
				result = Binding.NO_REF;
			} else if (nodeName.equals("XML") || nodeName.equals("XMLList") || nodeName.equals("Object")) { //$NON-NLS-1$
				IMasterModel master = getProjectModel().getMaster(nodeName);
				return master.getDeclarationBinding();
			} else {
				// An inner class declared in this MXML document with the tag's name takes priority
				// over any mapped component.
				Binding binding = computeInnerClassBinding(nameNode);
				if (binding.canBeResolved()) {
					return binding;
				}
			}
		} else if (isSparkURI(uri)) {

			// A Spark tag may name an mx.collections class: for example "ArrayCollection" is
			// looked up as "mx.collections.ArrayCollection" and accepted only if it is a class, is
			// not in notAllowedInSpark, and implements mx.collections.IList.
			IMasterModel master = getProjectModel().getMaster("mx.collections." + nodeName); //$NON-NLS-1$
			if (master != null) {
				if (master instanceof IMasterClassModel) {
					if (!isNotAllowedInSparkNamespace(nodeName)) {
						IMasterModel iList = getProjectModel().getMaster("mx.collections.IList"); //$NON-NLS-1$
						if (iList != null) {
							if (((IMasterClassModel)master).isImplementingInterface((IInterfaceModel)iList, getBuildContext())) {
								return master.getDeclarationBinding();
							}
						}
					}
				}
			}
			// Next come the classes allowed in the Spark namespace, matched by simple-name suffix.
			// Only when none matches are the FXG graphics classes searched by simple name.
			String masterNameAllowedInSparkNamespace = getMasterNameAllowedInSparkNamespace(nodeName);
			if (masterNameAllowedInSparkNamespace == null) {
				Collection<? extends Binding> sparkFxgClasses = getSparkFxgClasses();
				for (Binding binding : sparkFxgClasses) {
					if (binding.getTarget(getBuildContext()).getName().equals(nodeName)) {
						return binding;
					}
				}
			}
			// The last Spark source is the text layout namespace's component mapping for the same
			// name.
			if (masterNameAllowedInSparkNamespace == null) {
				masterNameAllowedInSparkNamespace = getProjectModel().getClassNameForComponent(LIBRARY_NS_ADOBE_COM_FLASHX_TEXT_LAYOUT, nodeName);
			}
			// A master named by either source ends the search; a missing master falls through to
			// the general lookup.
			if (masterNameAllowedInSparkNamespace != null) {
				master = getProjectModel().getMaster(masterNameAllowedInSparkNamespace);
				if (master != null) {
					return master.getDeclarationBinding();
				}
			}
		}
		// General path: the project's component mapping for this URI and name. Names under the
		// legacy mx URI that are not mapped there are retried against the 2006 mapping table.
		String className = getProjectModel().getClassNameForComponent(uri, nodeName);
		if (isFlexSDK4LegacyURI(uri) && className == null) {
			className = getProjectModel().getClassNameForComponent(HTTP_WWW_ADOBE_COM_2006_MXML, nodeName);
		}
		// Under the 2009 namespace a top-level name binds to the master of that plain name.
		// getName is called on the looked-up master without a null check, so the master has to
		// exist here.
		if (className == null && isFlexSDK4URI(uri) && nameNode.isTopLevelAS3Name()) {
			className = getProjectModel().getMaster(nodeName).getName();
		}
		// Without a mapped class name, the tag is matched by simple name against the hard-wired
		// classes (flash packages, mx.binding, mx.styles and flash.filters, after duplicate
		// removal). With a mapped name whose master is missing, the method returns the initial
		// NO_REF.
		if (className == null) {
			Set<Binding> imports = getHardWiredImportsOfClasses(true);
			for (Binding binding : imports) {
				IOuterModelElement target = binding.getTarget(getBuildContext());
				if (target.getName().equals(nodeName)) {
					return binding;
				}
			}
		} else {
			IMasterModel master = getProjectModel().getMaster(className);
			if (master != null) {
				result = master.getDeclarationBinding();
			}
			return result;
		}
		// The operation and method child tags of the service tags bind to the SOAP Operation class
		// when it is present.
		if (nodeName.equals("operation") || nodeName.equals("method")) { //$NON-NLS-1$ //$NON-NLS-2$
			IMasterModel master = getProjectModel().getMaster("mx.rpc.soap.mxml.Operation"); //$NON-NLS-1$
			if (master != null) {
				return master.getDeclarationBinding();
			}
		}
		// Any other name is tried as a setter of the parent tag's class. Script is excluded, so it
		// keeps NO_REF.
		if (!nodeName.equals("Script")) { //$NON-NLS-1$
			result = computePropertyBindingForNameNodeWithNamespace(nameNode);
		}
		return result;
	}

	/**
	 * Asks the document's class model (cast to IMxmlClassModel) for a local inner class that has
	 * the tag's name. ERROR tells the caller to go on to the component mappings.
	 */
	private Binding computeInnerClassBinding(DOMNameNode nameNode) {
		IMxmlClassModel masterModel = (IMxmlClassModel)(nameNode.getMasterModel());
		InnerClassModelDescriptor anonymousClass = (InnerClassModelDescriptor) new InnerClassModelDescriptor().name(nameNode.getName());
		IOuterModelElement innerClass = masterModel.getLocalChild(anonymousClass);
		if (innerClass == null) {
			return Binding.ERROR;
		}
		return innerClass.getDeclarationBinding();
	}

	/**
	 * Matches by qualified-name suffix "." + name: "State" matches "mx.states.State", but "XState"
	 * does not match it. The first match in set iteration order is returned, and null means that
	 * no allowed class ends with that name.
	 */
	private String getMasterNameAllowedInSparkNamespace(String nodeName) {
		String namePostfix = '.' + nodeName;
		Collection<Binding> allowedClassesInSparkNamespace = getAllowedClassesInSparkNamespace();
		for (Binding binding : allowedClassesInSparkNamespace) {
			String qualifiedName = ((IMasterClassModel)binding.getTarget(getBuildContext())).getQualifiedName();
			if (qualifiedName.endsWith(namePostfix)) {
				return qualifiedName;
			}
		}
		return null;
	}

	/**
	 * mx.collections classes left out of Spark resolution and completion even when they implement
	 * IList.
	 */
	private static List<String> notAllowedInSpark = Arrays.asList("ListCollectionView", "XMLListAdapter");

	private boolean isNotAllowedInSparkNamespace(String nodeName) {
		return notAllowedInSpark.contains(nodeName);
	}

	/**
	 * "*" looks the name up in the top-level package, and "a.b.*" has its last two characters
	 * removed to look in "a.b". A plain qualified import such as "com.x.Foo" matches only a tag
	 * named Foo and loads that exact master; every other name gives ERROR.
	 */
	private Binding getBindingFromAbsoluteImport(DOMNameNode nameNode,
			String uri) {
		Binding result = Binding.ERROR;
		IMasterModel master = null;
		if (uri.equals("*")) { //$NON-NLS-1$
			master = getProjectModel().getMaster("", nameNode.getName()); //$NON-NLS-1$
		} else if (uri.endsWith(".*")) { //$NON-NLS-1$
			master = getProjectModel().getMaster(uri.substring(0, uri.length() - 2), nameNode.getName());
		} else if (uri.equals(nameNode.getName()) || uri.endsWith("." + nameNode.getName())) { //$NON-NLS-1$
			master = getProjectModel().getMaster(uri);
		}
		if (master != null) {
			result = master.getDeclarationBinding();
		}
		return result;
	}

	/**
	 * The only test for a URI is "://", so package imports like "*" or "a.b.*" never take the URI
	 * path.
	 */
	private boolean isURI(String uri) {
		return uri.contains("://"); //$NON-NLS-1$
	}

	/**
	 * Resolves a child tag as a property of its parent in the same way as getMemberBinding, but
	 * reads the binding from the parent's name node, requires an IClassModel, and searches only
	 * non-static, non-private setters (including inherited ones). Fields and metadata are not
	 * considered.
	 */
	private Binding computePropertyBindingForNameNodeWithNamespace(
			DOMNameNode nameNode) {
		IDOMElement tagNameNode = nameNode.getNodeParent();
		DOMXMLNode node = (DOMXMLNode)tagNameNode.getNodeParent();
		DOMXMLNode parentXMLNode = node.getParentXMLNode();
		if (parentXMLNode == null) {
			return Binding.ERROR;
		}
		MXMLParameterableTag parameterableTag = parentXMLNode.getParameterableTag();
		DOMNameNode parentNameNode = parameterableTag.getNameNode();
		Binding parentNameBinding = parentNameNode.getDeclarationBinding();
		IOuterModelElement parentNameTarget = parentNameBinding.getTarget(getBuildContext());
		if (parentNameTarget instanceof IClassModel) {
			IClassModel classModel = (IClassModel)parentNameTarget;
			IOuterModelDescription memberDescription = new MemberDescription().
					include(MemberType.SETTER).
					name(nameNode.getName()).
					modifier(new ModifierDescription().excludeStatic().excludePrivate());
			IOuterModelElement memberModel = classModel.getChildIncludeSuper(memberDescription, getBuildContext());
			if (memberModel != null) {
				return memberModel.getDeclarationBinding();
			}
		}
		return Binding.ERROR;
	}

	/**
	 * The attribute's tag is the name node's grandparent. Attributes the compiler handles itself
	 * give NO_REF before any lookup. A tag name that binds to something other than a type (such as
	 * a property tag) gives NO_REF, and a name with no target gives ERROR.
	 */
	public Binding computeNameBindingForParameterName(DOMNameNode nameNode) {
		IDOMElement tagNameNode = nameNode.getNodeParent();
		MXMLParameterableTag tag = (MXMLParameterableTag)tagNameNode.getNodeParent();
		if (getSpecialAttributesForTag(tag).contains(nameNode.getName())) {
			return Binding.NO_REF;
		}
		// Object Tags are resolved as Objects
		Binding typeBinding = tag.getNameDeclarationBinding();
		if (typeBinding == Binding.NO_REF && tag.getNameNode().getName().equals("Object")) {
			return Binding.NO_REF;
		}

		IOuterModelElement nameModel = typeBinding.getTarget(getBuildContext());
		if (nameModel != null && !(nameModel instanceof ITypeModel)) {
			return Binding.NO_REF;
		} else if (nameModel == null) {
			return Binding.ERROR;
		}
		ITypeModel tagTypeModel = (ITypeModel)nameModel;
		return computeBindingForParameterName(nameNode, tag, tagTypeModel);
	}

	/**
	 * The checks run in a fixed order: Event, Style and Effect metadata (classes only), then
	 * setters and fields, then dynamic types, then the "source" exceptions, and last a retry
	 * against UIComponent for the drop-shadow class. The retry passes UIComponent, whose qualified
	 * name is different, so it recurses only once.
	 */
	private Binding computeBindingForParameterName(DOMNameNode nameNode,
			MXMLParameterableTag tag, ITypeModel tagTypeModel) {
		String paramName = nameNode.getName();
		MetaDataTagModel metadataTag = null;
		// Check for event, style and effect metadata
		if (tagTypeModel instanceof IClassModel) {
			// For an event, the raw value text of its first "type" attribute is stored on the
			// initialiser next to the method-body marker, so the handler code can be expanded with
			// that event type.
			metadataTag = findMetadataTag("Event", paramName, (IClassModel)tagTypeModel); //$NON-NLS-1$
			if (metadataTag != null) {
				String type = null;
				for (MetaDataTagAttributeModel attributeModel : metadataTag.getAttributes()) {
					if ("type".equals(attributeModel.getName())) {
						type = attributeModel.getValueText();
						break;
					}
				}
				markParameterInitialiserAsAS3MethodBodyCode(paramName, tag, type, nameNode);
				return metadataTag.getDeclarationBinding();
			}

			// A Style whose type attribute text is exactly "Class" takes a class reference; any
			// other style value is marked as CSS style code.
			metadataTag = findMetadataTag("Style", paramName, (IClassModel)tagTypeModel); //$NON-NLS-1$
			if (metadataTag != null) {
				MetaDataTagAttributeModel findMetadataTagAttribute = metadataTag.findMetadataTagAttribute("type"); //$NON-NLS-1$
				if (findMetadataTagAttribute != null && "Class".equals(findMetadataTagAttribute.getValueText())) { //$NON-NLS-1$
					markParameterInitialiserAsClassReferenceCode(paramName, tag);
				} else {
					markParameterInitialiserAsCSSStyleCode(paramName, tag);
				}
				return metadataTag.getDeclarationBinding();
			}

			metadataTag = findMetadataTag("Effect", paramName, (IClassModel)tagTypeModel); //$NON-NLS-1$
			if (metadataTag != null) {
				markParameterInitialiserAsEffectCode(paramName, tag);
				return metadataTag.getDeclarationBinding();
			}
		}

		// Only members visible from MXML are found, meaning non-static, non-private setters or
		// fields, including those declared in super types.
		setterDescription = new MemberDescription().include(MemberType.SETTER, MemberType.FIELD).name(paramName).
				modifier(new ModifierDescription().excludeStatic().excludePrivate());
		IOuterModelElement setterModel = tagTypeModel.getChildIncludeSuper(setterDescription, getBuildContext());
		if (setterModel != null) {
			Object typeModel = null;
			// A setter's value type comes from its single parameter; if it has any other number of
			// parameters, typeModel stays null and isIFactory returns false. Fields and other
			// typed members use their declared type binding.
			if (setterModel instanceof ISetterModel) {
				ISetterModel setter = (ISetterModel)setterModel;
				List<ParameterModel> params = setter.getParameters();
				if (params.size() == 1) { // else error
					typeModel = params.get(0).getTypeTarget(getBuildContext());
				}
			} else if (setterModel instanceof ITypedModel) {
				typeModel = ((ITypedModel)setterModel).getTypeBinding().getTarget(getBuildContext());
			}
			// A property typed as IFactory, or as a class implementing it, takes a class name, so
			// its initialiser is marked as a class reference.
			if (isIFactory((IOuterModelElement)typeModel)) {
				markParameterInitialiserAsClassReferenceCode(paramName, tag);
			}
			return setterModel.getDeclarationBinding();
		} else if (tagTypeModel.isDynamic()) {
			return Binding.NO_REF;
		}
		// "source" is accepted without a reference on String tags and on compiler tags, which read
		// their content from it.
		if ("source".equals(paramName)) {
			if (tagTypeModel.getDeclarationBinding().equals(getProjectModel().getMaster("String").getDeclarationBinding())) {
				return Binding.NO_REF;
			} else if (tag.getNameNode().isCompilerTagName()) {
				return Binding.NO_REF;
			}
		}
		IMasterClassModel extraUIComponentModel = getExtraUIComponentModel(tagTypeModel, RECTANGUALR_DROP_SHADOW);
		if (extraUIComponentModel != null) {
			return computeBindingForParameterName(nameNode, tag, extraUIComponentModel);
		}
		return Binding.ERROR;
	}

	/**
	 * The event type is stored only when the metadata declares one; the method-body marker is
	 * always set.
	 */
	private void markParameterInitialiserAsAS3MethodBodyCode(String paramName,
			MXMLParameterableTag tag, String type, DOMNameNode node) {
		markParameterAsCode(paramName, tag, "ExpandAS3CodeVisitor.CONTAINS_AS3_METHOD_BODY_CODE", node);
		if (type != null) {
			setPropertyOfAsCode(paramName, tag, "ExpandAS3CodeVisitor.EVENT_CODE", type, node);
		}
	}

	private void markParameterInitialiserAsCSSStyleCode(String paramName,
			MXMLParameterableTag tag) {
		markParameterAsCode(paramName, tag, "ExpandAS3CodeVisitor.CONTAINS_CSS_STYLE_CODE", null);
	}

	private void markParameterInitialiserAsClassReferenceCode(String paramName,
			MXMLParameterableTag tag) {
		markParameterAsCode(paramName, tag, "ExpandAS3CodeVisitor.CONTAINS_AS3_CLASS_REFERENCE_CODE", null);
	}

	private void markParameterInitialiserAsEffectCode(String paramName,
			MXMLParameterableTag tag) {
		markParameterAsCode(paramName, tag, "ExpandAS3CodeVisitor.CONTAINS_EFFECT_CODE", null);
	}

	/**
	 * Every marker is the Boolean.TRUE value, stored under a property key on the initialiser node.
	 */
	private void markParameterAsCode(String paramName, MXMLParameterableTag tag, String propertyKey, DOMNameNode node) {
		setPropertyOfAsCode(paramName, tag, propertyKey, Boolean.TRUE, node);
	}

	/**
	 * Every parameter without a namespace whose name matches is marked, so a repeated attribute
	 * has each of its initialisers marked. Each matching parameter must have at least one
	 * initialiser node, because only the first one is read.
	 */
	private void setPropertyOfAsCode(String paramName, MXMLParameterableTag tag,
			String propertyKey, Object propertyValue, DOMNameNode node) {
		for (DOMXMLParameter param : tag.getParameterNodesWithoutNamespaces()) {
			if (param.getNameNode().getName().equals(paramName)) {
				IDOMElement elem = param.getInitialisierNode().iterator().next();
				elem.setProperty(propertyKey, propertyValue);
			}
		}
	}

	/**
	 * A metadata tag matches when its "name" attribute text is the parameter name in one of three
	 * forms: quoted with double quotes, quoted with single quotes, or bare. For example, click
	 * matches "click", 'click' and click. The first match in set iteration order is returned.
	 */
	private MetaDataTagModel findMetadataTag(String metatagName, String paramName,
			IClassModel tagTypeModel) {
		Set<MetaDataTagModel> metadataTags = computeAllMetadataTags(metatagName, tagTypeModel);
		for (MetaDataTagModel metaDataTagModel : metadataTags) {
			for (MetaDataTagAttributeModel metaDataTagAttributeModel : metaDataTagModel.getAttributes()) {
				if ("name".equals(metaDataTagAttributeModel.getName())) {
					String valueText = metaDataTagAttributeModel.getValueText();
					if (("\"" + paramName + "\"").equals(valueText)
							|| ("'" + paramName + "'").equals(valueText)
							|| paramName.equals(valueText)) {
						return metaDataTagModel;
					}
				}
			}
		}
		return null;
	}

	/**
	 * An invalid tag gives an empty set, which also makes sure the cast to ITypeModel below holds.
	 * For the drop-shadow class the UIComponent attributes are added first; the set merges any
	 * binding both sources return.
	 */
	public Set<Binding> computeAllAttributeBindingsForOpenTag(MXMLTag tag) {
		Set<Binding> result = new HashSet<Binding>();
		if (!isParameterableTagValideForBinding(tag)) {
			return result;
		}
		IBuildContext buildContext = getBuildContext();
		ITypeModel tagTypeModel = (ITypeModel)tag.getNameDeclarationBinding().getTarget(buildContext);
		// RectangularDropShadow also gets the attributes of UIComponent
		IMasterClassModel uiComponentMaster = getExtraUIComponentModel(tagTypeModel, RECTANGUALR_DROP_SHADOW);
		if (uiComponentMaster != null) {
			getAttributesOfTypeModel(uiComponentMaster, result);
		}
		getAttributesOfTypeModel(tagTypeModel, result);
		return result;
	}

	/**
	 * Returns the UIComponent master only when the tag type is a master class with exactly the
	 * given qualified name and UIComponent resolves to a class; otherwise it returns null.
	 */
	private IMasterClassModel getExtraUIComponentModel(ITypeModel tagTypeModel,
			String qualifiedName) {
		if (tagTypeModel instanceof IMasterClassModel) {
			IMasterClassModel master = (IMasterClassModel)tagTypeModel;
			if (qualifiedName.equals(master.getQualifiedName())) {
				IMasterModel uiComponentMaster = getProjectModel().getMaster("mx.core.UIComponent");
				if (uiComponentMaster instanceof IMasterClassModel) {
					return (IMasterClassModel)uiComponentMaster;
				}
			}
		}
		return null;
	}

	/**
	 * Classes contribute their Event, Style and Effect metadata tags and their non-constant public
	 * fields. Every type, interfaces included, contributes its public setters, including inherited
	 * ones.
	 */
	private void getAttributesOfTypeModel(ITypeModel tagTypeModel,
			Set<Binding> result) {
		if (tagTypeModel instanceof IClassModel) {
			IClassModel tagClassTypeModel = (IClassModel)tagTypeModel;
			Set<MetaDataTagModel> metaTags = computeAllMetadataTags("Event", tagClassTypeModel); //$NON-NLS-1$
			metaTags.addAll(computeAllMetadataTags("Style", tagClassTypeModel)); //$NON-NLS-1$
			metaTags.addAll(computeAllMetadataTags("Effect", tagClassTypeModel)); //$NON-NLS-1$
			for (IOuterModelElement o : metaTags) {
				Binding binding = o.getDeclarationBinding();
				result.add(binding);
			}
			List<IFieldModel> inheritedFieldModels = tagClassTypeModel.getLocalAndInheritedFieldModels(getBuildContext());
			for (IFieldModel f : inheritedFieldModels) {
				if (validAsAttribute(f) && !f.isConstant()) {
					result.add(f.getDeclarationBinding());
				}
			}
		}
		List<ISetterModel> inheritedSetterModels = tagTypeModel.getLocalAndInheritedSetterModels(getBuildContext());
		for (ISetterModel s : inheritedSetterModels) {
			if (validAsAttribute(s)) {
				result.add(s.getDeclarationBinding());
			}
		}
	}

	/**
	 * A member can appear as an attribute only if it is public, not in a custom namespace and not
	 * static.
	 */
	private boolean validAsAttribute(IClassMemberModel m) {
		if (!m.isPublic() || m.isCustomNamespace() || m.isStatic()) {
			return false;
		}
		return true;
	}

	/**
	 * A null tag, a NO_REF name, a missing target or a target that is not a type all give false.
	 */
	private boolean isParameterableTagValideForBinding(MXMLTag tag) {
		if (tag == null) {
			return false;
		}
		Binding typeBinding = tag.getNameDeclarationBinding();
		if (typeBinding == Binding.NO_REF) {
			return false;
		}

		IOuterModelElement nameModel = typeBinding.getTarget(getBuildContext());
		if (nameModel != null && !(nameModel instanceof ITypeModel)) {
			return false;
		} else if (nameModel == null) {
			return false;
		}
		return true;
	}

	/**
	 * Walks from the class up the super chain and stops at null or at a class named "Object", so
	 * metadata on Object itself is never gathered. If the hierarchy check fails, the method
	 * returns the empty set before walking.
	 */
	private Set<MetaDataTagModel> computeAllMetadataTags(String metatagName,
			IClassModel tagClassTypeModel) {
		Set<MetaDataTagModel> result = new HashSet<MetaDataTagModel>();
		IClassModel iClassModel = tagClassTypeModel;
		if (!iClassModel.isSuperhirarchyCorrect(getBuildContext())) {
			return result;
		}
		while (iClassModel != null && !iClassModel.getName().equals("Object")) {
			List<MetaDataTagModel> metadataTags = iClassModel.getMetadataTags();
			for (MetaDataTagModel metaDataTagModel : metadataTags) {
				if (metatagName.equals(metaDataTagModel.getName())) {
					result.add(metaDataTagModel);
				}
			}
			iClassModel = iClassModel.getSuperTarget(getBuildContext());
		}
		return result;
	}

	/**
	 * Also adds the mx_internal namespace master, which getHardWiredImportsOfClasses leaves out.
	 * Entries use the "package#name" form read by addBindingsOfMastersTo.
	 */
	public Set<Binding> getHardWiredImports(boolean flexSdk3Namespace) {
		Set<Binding> result = getHardWiredImportCandidates(false, flexSdk3Namespace);
		String[] masters = new String[]{
			"mx.core#mx_internal"
		};
		addBindingsOfMastersTo(masters, result);
		return result;
	}

	public Set<Binding> getHardWiredImportsOfClasses(boolean isFlex3Namespace) {
		return getHardWiredImportCandidates(true, isFlex3Namespace);
	}

	/**
	 * The flash.filters package is included only when flexSdk3Namespace is true; otherwise its
	 * slot is null and the loops skip it. onlyClasses chooses between class masters only and all
	 * masters of each package.
	 */
	private Set<Binding> getHardWiredImportCandidates(boolean onlyClasses, boolean flexSdk3Namespace) {
		Set<Binding> result = new HashSet<Binding>();
		String[] packages = new String[] {
			"flash.accessibility",
			"flash.debugger",
			"flash.display",
			"flash.errors",
			"flash.events",
			"flash.external",
			"flash.geom",
			"flash.media",
			"flash.net",
			"flash.printing",
			"flash.profiler",
			"flash.system",
			"flash.text",
			"flash.ui",
			"flash.utils",
			"flash.xml",
			"mx.binding",
			"mx.styles",
			flexSdk3Namespace ? "flash.filters" : null //$NON-NLS-1$
				};
		if (onlyClasses) {
			for (String string : packages) {
				if (string != null) {
					result.addAll(getClassesForPackage(string));
				}
			}
		} else {
			for (String string : packages) {
				if (string != null) {
					result.addAll(getMastersForPackage(string));
				}
			}
		}
		// ClassFactory is added before duplicate removal, so it is dropped too if another
		// candidate has the same short name.
		String[] masters = new String[]{
			"mx.core#ClassFactory"
		};
		addBindingsOfMastersTo(masters, result);
		return filterDuplicates(result);
	}

	/**
	 * Names that occur more than once are removed completely, not just collapsed. If two packages
	 * both have a class Foo, the second put finds the first, Foo is set to ERROR, and ERROR is
	 * removed at the end, so neither Foo is returned. A third Foo just overwrites ERROR with
	 * ERROR.
	 */
	private Set<Binding> filterDuplicates(Set<Binding> bindings) {
		Map<String, Binding> map = new HashMap<String, Binding>();
		for (Binding binding : bindings) {
			Binding old = map.put(binding.getId().getShortName(), binding);
			if (old != null) {
				map.put(binding.getId().getShortName(), Binding.ERROR);
			}
		}
		Set<Binding> result = new HashSet<Binding>(map.values());
		result.remove(Binding.ERROR);
		return result;
	}

	/**
	 * Any of these classes whose master is missing from the project is left out.
	 */
	public Set<Binding> getAllowedClassesInSparkNamespace() {
		Set<Binding> result = new HashSet<Binding>();
		String[] masters = new String[]{
			"mx.states#State",
			"mx.states#Transition",
			"mx.effects#Parallel",
			"mx.effects#Sequence",
			"mx.effects#Dissolve"
		};
		addBindingsOfMastersTo(masters, result);
		return result;
	}

	/**
	 * The mx.collections classes that implement IList, minus notAllowedInSpark. If IList itself is
	 * missing, the set is empty.
	 */
	private Collection<? extends Binding> getSparkCollectionsClasses() {
		Set<Binding> result = new HashSet<Binding>();
		return getMasterBindingsForInterfaceAndPackage("mx.collections.IList", "mx.collections", notAllowedInSpark, result);
	}

	/**
	 * Both lookups add to the same set: every class in mx.graphics with no interface filter, then
	 * the subclasses of flash.display.Shader in mx.graphics.shaderClasses. If Shader is missing,
	 * the graphics classes are still returned.
	 */
	private Collection<? extends Binding> getSparkFxgClasses() {
		Set<Binding> result = new HashSet<Binding>();
		getMasterBindingsForInterfaceAndPackage(null, MX_GRAPHICS, Collections.emptyList(), result);
		return getMasterBindingsForClassAndPackage("flash.display.Shader", "mx.graphics.shaderClasses", Collections.emptyList(), result);
	}

	/**
	 * A null interfaceName turns off the interface filter. A named interface that is missing
	 * returns result unchanged. Every package member is cast to IClassModel for the interface
	 * test.
	 */
	private Collection<? extends Binding> getMasterBindingsForInterfaceAndPackage(
			String interfaceName, String packageName,
			Collection<String> notAllowed, Set<Binding> result
			) {
		IInterfaceModel iList = null;
		if (interfaceName != null) {
			iList = (IInterfaceModel)(getProjectModel().getMaster(interfaceName));
			if (iList == null) {
				return result;
			}
		}
		Collection<? extends Binding> classesForPackage = getClassesForPackage(packageName);
		for (Binding binding : classesForPackage) {
			IOuterModelElement target = binding.getTarget(getBuildContext());
			if (iList != null) {
				if (!((IClassModel)target).isImplementingInterface(iList, getBuildContext())) {
					continue;
				}
			}
			if (notAllowed.contains(target.getName())) {
				continue;
			}
			result.add(binding);
		}
		return result;
	}

	/**
	 * Keeps only the package classes that className is a superclass of, minus the excluded names;
	 * if className is missing, result comes back unchanged.
	 */
	private Collection<? extends Binding> getMasterBindingsForClassAndPackage(String className, String packageName,
			Collection<String> notAllowed, Set<Binding> result) {
		IMasterClassModel masterClass = (IMasterClassModel)getProjectModel().getMaster(className);
		if (masterClass == null) {
			return result;
		}
		Collection<? extends Binding> classesForPackage = getClassesForPackage(packageName);
		for (Binding binding : classesForPackage) {
			IOuterModelElement target = binding.getTarget(getBuildContext());
			if (masterClass.isSuperClassOf((IClassModel)target, getBuildContext())) {
				if (!notAllowed.contains(target.getName())) {
					result.add(binding);
				}
			}
		}
		return result;
	}

	/**
	 * Each entry must contain '#'. It is split into package and type name, for example
	 * "mx.states#State" into "mx.states" and "State", and entries whose master is missing are
	 * skipped.
	 */
	private void addBindingsOfMastersTo(String[] masters, Set<Binding> result) {
		for (String master : masters) {
			String[] parts = master.split("\\#");
			IMasterModel model = getProjectModel().getMaster(parts[0], parts[1]);
			if (model != null) {
				result.add(model.getDeclarationBinding());
			}
		}
	}

	/**
	 * Keeps the package members whose target is a class and drops every other kind of master.
	 */
	private Collection<? extends Binding> getClassesForPackage(String p) {
		Set<Binding> results = new HashSet<Binding>();
		Collection<? extends Binding> allMastersForPackage = getMastersForPackage(p);
		for (Binding binding : allMastersForPackage) {
			IOuterModelElement target = binding.getTarget(getBuildContext());
			if (target instanceof IClassModel) {
				results.add(binding);
			}
		}
		return results;
	}

	/**
	 * Returns the attribute names that computeNameBindingForParameterName treats as needing no
	 * reference. A tag without a name node gives an empty set.
	 */
	public Set<String> getSpecialAttributesForTag(MXMLParameterableTag tag) {

		Set<String> result = new HashSet<String>();
		if (tag == null || tag.getNameNode() == null) {
			return result;
		}
		// xmlns is allowed on the root class tag and on XML and XMLList tags, which declare
		// namespaces for their own content.
		if (tag.isClassBaseTag() || needXMLNS(tag)) {
			result.add("xmlns"); //$NON-NLS-1$
		}
		// id is allowed on tags named by a top-level name, but not on the root tag.
		if (tag.getNameNode().isTopLevelAS3Name() && !tag.isClassBaseTag()) {
			result.add("id"); //$NON-NLS-1$
		}
		if (tag.isClassBaseTag()) {
			result.add("implements"); //$NON-NLS-1$
		}
		if (tag.getNameNode().isCompilerTagName() || isStringTag(tag) || isXMLTag(tag)) {
			result.add("source"); //$NON-NLS-1$
		}
		if (tag.getNameNode().getName().equals("Binding")) { //$NON-NLS-1$
			result.add("destination"); //$NON-NLS-1$
		}
		if (isXMLTag(tag)) {
			result.add("format"); //$NON-NLS-1$
		}
		// The state attributes are reserved on 2009 tags that are visual elements or subclasses of
		// mx.filters.BaseFilter.
		if (isVisualElement(tag) || isBaseFilter(tag)) {
			result.add("itemCreationPolicy"); //$NON-NLS-1$
			result.add("itemDestructionPolicy"); //$NON-NLS-1$
			result.add("includeIn"); //$NON-NLS-1$
			result.add("excludeFrom"); //$NON-NLS-1$
		}
		// Compiler tags whose names do not resolve get their own reserved attributes: name on
		// Definition, className and id on Component, target and includeIn on Reparent.
		if (!tag.getNameNode().getDeclarationBinding().canBeResolved()) {
			if (tag.getNameNode().getName().equals("Definition")) { //$NON-NLS-1$
				result.add("name"); //$NON-NLS-1$
			}
			if (tag.getNameNode().getName().equals("Component")) { //$NON-NLS-1$
				result.add("className"); //$NON-NLS-1$
				result.add("id"); //$NON-NLS-1$
			}
			if (tag.getNameNode().getName().equals("Reparent")) { //$NON-NLS-1$
				result.add("target"); //$NON-NLS-1$
				result.add("includeIn"); //$NON-NLS-1$
			}
		}
		return result;
	}

	/**
	 * True only when the tag sees some prefix mapped to the 2009 namespace and its type is a
	 * master class that implements mx.core.IVisualElement.
	 */
	private boolean isVisualElement(MXMLParameterableTag tag) {
		if (getMxml2009Namespace(tag) != null) {
			IOuterModelElement target = tag.getNameDeclarationBinding().getTarget(getBuildContext());
			if (target instanceof IMasterClassModel) {
				IMasterClassModel masterModel = (IMasterClassModel) target;
				if (masterModel != null) {
					IMasterModel ive = getProjectModel().getMaster("mx.core.IVisualElement"); //$NON-NLS-1$
					if (ive != null) {
						if (masterModel.isImplementingInterface((IInterfaceModel)ive, getBuildContext())) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * True for a class implementing mx.core.IFactory, for IFactory itself, and for interfaces
	 * extending it. null and other model kinds give false.
	 */
	private boolean isIFactory(IOuterModelElement aTypeModel) {
		if (aTypeModel instanceof IClassModel) {
			IClassModel masterModel = (IClassModel) aTypeModel;
			if (masterModel != null) {
				IMasterModel ive = getProjectModel().getMaster("mx.core.IFactory"); //$NON-NLS-1$
				if (ive != null) {
					if (masterModel.isImplementingInterface((IInterfaceModel)ive, getBuildContext())) {
						return true;
					}
				}
			}
		} else if (aTypeModel instanceof IInterfaceModel) {
			IInterfaceModel masterModel = (IInterfaceModel) aTypeModel;
			if (masterModel != null) {
				IMasterModel ive = getProjectModel().getMaster("mx.core.IFactory"); //$NON-NLS-1$
				if (ive != null) {
					if (masterModel.equals(ive) || masterModel.isExtendingInterface((IInterfaceModel)ive, getBuildContext())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * True only under a 2009 mapping, and only when mx.filters.BaseFilter is a superclass of the
	 * tag's master class.
	 */
	private boolean isBaseFilter(MXMLParameterableTag tag) {
		if (getMxml2009Namespace(tag) != null) {
			IOuterModelElement target = tag.getNameDeclarationBinding().getTarget(getBuildContext());
			if (target instanceof IMasterClassModel) {
				IMasterClassModel masterModel = (IMasterClassModel) target;
				if (masterModel != null) {
					IMasterModel baseFilter = getProjectModel().getMaster("mx.filters.BaseFilter"); //$NON-NLS-1$
					if (baseFilter != null) {
						if (((IClassModel)baseFilter).isSuperClassOf(masterModel, getBuildContext())) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Compares the tag name binding with the String master's binding, so any prefix that resolves
	 * to String counts.
	 */
	private boolean isStringTag(MXMLParameterableTag tag) {
		Binding nameDeclarationBinding = tag.getNameDeclarationBinding();
		if (nameDeclarationBinding == null) {
			return false;
		}
		IMasterModel master = getProjectModel().getMaster("String");
		if (master == null) {
			return false;
		}
		return nameDeclarationBinding.equals(master.getDeclarationBinding());
	}

	/**
	 * Decided by local name only: XML and XMLList tags always declare xmlns, whatever prefix they
	 * use.
	 */
	private boolean needXMLNS(MXMLParameterableTag tag) {
		String tagName = tag.getNameNode().getName();
		boolean isXMLListTag = tagName.equals("XMLList"); //$NON-NLS-1$
		if (isXMLTag(tag) || isXMLListTag) {
			return true;
		}
		return false;
	}

	private boolean isXMLTag(MXMLParameterableTag tag) {
		String tagName = tag.getNameNode().getName();
		return tagName.equals("XML"); //$NON-NLS-1$
	}

	/**
	 * Builds the classes offered as children of parentTag for one namespace. Metadata tags never
	 * take class children. The steps below are checked in order, and the first rule that applies
	 * decides whether the candidates are returned as they are, filtered by a type, replaced, or
	 * dropped.
	 */
	public Set<Binding> computeAllClassBindingsForNamespaceURIAndOpenTag(String namespaceURI, MXMLOpenTag parentTag) {
		Binding nameDeclarationBinding = parentTag.getNameDeclarationBinding();
		if (isMetatag(nameDeclarationBinding)) {
			return Collections.emptySet();
		}
		Set<Binding> result = computeAllClassNamesForNamespaceURI(namespaceURI);
		// Under the 2009 namespace the document's named inner classes are added. An Array parent
		// also takes classes from every namespace mapped on the tag and is returned at once.
		if (isFlexSDK4URI(namespaceURI)) {
			result.addAll(computeInnerClass((IMxmlClassModel)parentTag.getMasterModel()));
			if (parentTag.getNameNode().isArray(parentTag.getCompilationUnit().getBuildContext())) {
				result.addAll(computeAllClassBindings(parentTag));
				return result;
			}
		}
		// Legacy mx names also take the classes mapped to the 2006 namespace.
		if (isFlexSDK4LegacyURI(namespaceURI)) {
			result.addAll(computeAllClassNamesForNamespaceURI(HTTP_WWW_ADOBE_COM_2006_MXML));
		}
		// Spark completions also include the text layout namespace's classes.
		if (isSparkURI(namespaceURI)) {
			result.addAll(computeAllClassNamesForNamespaceURI(LIBRARY_NS_ADOBE_COM_FLASHX_TEXT_LAYOUT));
		}
		// Declarations tags and containers accept any class.
		if (isDeclarationsTag(parentTag) || isContainer(nameDeclarationBinding)) {
			return result;
		}
		// A property tag keeps only the classes compatible with the property's type.
		if (isProperty(nameDeclarationBinding)) {
			ITypeModel propertyTypeModel = getPropertyType(nameDeclarationBinding);
			filterNotCompatibleTypes(result, propertyTypeModel);
			return result;
		}
		// A 2009 Definition tag keeps only the classes compatible with mx.core.IUIComponent.
		if (isDefinitionTag(parentTag) && getMxml2009Namespace(parentTag) != null) {
			filterNotCompatibleTypes(result, (ITypeModel)getProjectModel().getMaster("mx.core.IUIComponent"));
			return result;
		}
		// Unresolved Array, Component and Object tags accept any class.
		if (isSpecialTag(parentTag)) {
			return result;
		}
		// A class with a DefaultProperty setter filters by that setter's type.
		Binding defaultPropertyBinding = getDefaultProperty(nameDeclarationBinding);
		if (defaultPropertyBinding.canBeResolved()) {
			ITypeModel propertyTypeModel = getPropertyType(defaultPropertyBinding);
			filterNotCompatibleTypes(result, propertyTypeModel);
			return result;
		}
		// An Object tag accepts anything when the tag sees a 2006 or 2009 namespace.
		if (isObjectTag(parentTag) && hasFlexSdkStandardNamespaceName(parentTag)) {
			return result;
		}
		// Inside a Transition, under the Spark, legacy or 2006 namespace, the namespace's classes
		// are replaced by the classes of mx.effects and mx.effects.easing.
		if ((isSparkURI(namespaceURI) || isFlexSDK4LegacyURI(namespaceURI) || isFlexSDK3URI(namespaceURI)) && isTransition(parentTag)) {
			result.clear();
			result.addAll(getClassesForPackage("mx.effects"));
			result.addAll(getClassesForPackage("mx.effects.easing"));
			return result;
		}
		// Tags that match no rule take no class children.
		return Collections.emptySet();
	}

	/**
	 * Follows the same rule order as the namespace-specific method, starting from every class
	 * binding instead of one namespace's classes, without the Transition case. The inherited
	 * collection is copied first, so the filtering below never changes it.
	 */
	public Set<Binding> computeAllClassBindingsForOpenTag(MXMLOpenTag parentTag) {
		Binding nameDeclarationBinding = parentTag.getNameDeclarationBinding();
		if (isMetatag(nameDeclarationBinding)) {
			return Collections.emptySet();
		}
		Set<Binding> result = new HashSet<Binding>(computeAllClassBindings());
		if (isDeclarationsTag(parentTag) || isContainer(nameDeclarationBinding)) {
			return result;
		}
		if (isProperty(nameDeclarationBinding)) {
			ITypeModel propertyTypeModel = getPropertyType(nameDeclarationBinding);
			filterNotCompatibleTypes(result, propertyTypeModel);
			return result;
		}
		if (isDefinitionTag(parentTag) && getMxml2009Namespace(parentTag) != null) {
			filterNotCompatibleTypes(result, (ITypeModel)getProjectModel().getMaster("mx.core.IUIComponent"));
			return result;
		}
		if (isSpecialTag(parentTag)) {
			return result;
		}
		Binding defaultPropertyBinding = getDefaultProperty(nameDeclarationBinding);
		if (defaultPropertyBinding.canBeResolved()) {
			ITypeModel propertyTypeModel = getPropertyType(defaultPropertyBinding);
			filterNotCompatibleTypes(result, propertyTypeModel);
			return result;
		}
		if (isObjectTag(parentTag) && hasFlexSdkStandardNamespaceName(parentTag)) {
			return result;
		}
		return Collections.emptySet();
	}

	/**
	 * Union of the classes of every URI mapped on the tag, whatever the prefix.
	 */
	private Collection<? extends Binding> computeAllClassBindings(
			MXMLOpenTag parentTag) {
		Set<Binding> result = new HashSet<Binding>();
		Map<String, String> namespaceMappings = parentTag.getNamespaceMappings();
		for (Map.Entry<String, String> entry : namespaceMappings.entrySet()) {
			result.addAll(computeAllClassNamesForNamespaceURI(entry.getValue()));
		}
		return result;
	}

	private boolean isTransition(MXMLOpenTag parentTag) {
		return parentTag.getNameNode().getName().equals("Transition");
	}

	@SuppressWarnings("unused")
	private boolean isEffect(MXMLOpenTag parentTag) {
		Binding declarationBinding = parentTag.getNameNode().getDeclarationBinding();
		if (declarationBinding.canBeResolved()) {
			IOuterModelElement target = declarationBinding.getTarget(getBuildContext());
			if (target instanceof IMasterClassModel) {
				return ((IMasterClassModel)target).getQualifiedName().startsWith("mx.effects.");
			}
		}
		return false;
	}

	/**
	 * Only named inner classes are offered; anonymous ones cannot be referred to by a tag name.
	 */
	private Set<Binding> computeInnerClass(IMxmlClassModel model) {
		Set<Binding> result = new HashSet<Binding>();
		Set<IMxmlClassModel> innerClasses = model.getInnerClasses();
		for (IMxmlClassModel classModel : innerClasses) {
			if (!classModel.isAnonymous()) {
				result.add(classModel.getDeclarationBinding());
			}
		}
		return result;
	}

	/**
	 * The identity check requires exactly the NO_REF sentinel; an ERROR binding does not count as
	 * special.
	 */
	private boolean isSpecialTag(MXMLOpenTag parentTag) {
		if (!(parentTag.getNameDeclarationBinding() == Binding.NO_REF)) {
			return false;
		}
		if (specialNames.contains(parentTag.getNameNode().getName())) {
			return true;
		}
		return false;
	}

	/**
	 * Walks up the class chain, stopping before the top class. The first DefaultProperty tag whose
	 * first attribute value names a public setter, searched including super types, decides the
	 * result. The value text is used as the setter name without removing quotes, and each such tag
	 * must have at least one attribute. ERROR means none was found or the hierarchy check failed.
	 */
	private Binding getDefaultProperty(Binding nameDeclarationBinding) {
		Binding result = Binding.ERROR;
		IOuterModelElement target = nameDeclarationBinding.getTarget(getBuildContext());
		if (!(target instanceof IClassModel)) {
			return result;
		}
		IClassModel iClassModel = (IClassModel) target;
		if (!iClassModel.isSuperhirarchyCorrect(getBuildContext())) {
			return result;
		}
		while (iClassModel != null && !iClassModel.isTopClass()) {
			List<MetaDataTagModel> metadataTags = iClassModel.getMetadataTags();
			for (MetaDataTagModel metaDataTagModel : metadataTags) {
				if (metaDataTagModel.getName().equals("DefaultProperty")) {
					String setterName = metaDataTagModel.getAttributes().get(0).getValueText();
					SetterDescription setterDescription = new SetterDescription();
					setterDescription.name(setterName).modifier(new ModifierDescription().onlyPublic());
					IOuterModelElement childIncludeSuper = iClassModel.getChildIncludeSuper(setterDescription, getBuildContext());
					if (childIncludeSuper != null) {
						return childIncludeSuper.getDeclarationBinding();
					}
				}
			}
			iClassModel = iClassModel.getSuperTarget(getBuildContext());
		}
		return result;
	}

	/**
	 * An Array property accepts anything, so nothing is filtered. Otherwise each candidate is cast
	 * to IClassModel and removed through the iterator when the project's compatibility strategy
	 * rejects it.
	 */
	private void filterNotCompatibleTypes(Set<Binding> result,
			ITypeModel propertyTypeModel) {
		if (propertyTypeModel.equals(getProjectModel().getMaster("Array"))) {
			return;
		}
		Iterator<Binding> it = result.iterator();
		while (it.hasNext()) {
			Binding elem = it.next();
			IClassModel target = (IClassModel)(elem.getTarget(getBuildContext()));
			IFlashProject flashProject = getProjectModel().getProject().getAdapter(IFlashProject.class);
			ICompatibilityStrategy compatibilityStrategy = flashProject.getServiceFactory().getCompatibilityStrategy();
			if (!compatibilityStrategy.isCompatible(propertyTypeModel, target)) {
				it.remove();
			}
		}
	}

	/**
	 * A field gives its declared type. Any other target is treated as a setter, and its first
	 * parameter gives the type.
	 */
	private ITypeModel getPropertyType(Binding nameDeclarationBinding) {
		IOuterModelElement propertyTarget = nameDeclarationBinding.getTarget(getBuildContext());
		ITypeModel propertyTypeModel;
		ISetterModel setter;
		ParameterModel parameterModel;
		if (propertyTarget instanceof IFieldModel) {
			propertyTypeModel = ((IFieldModel) propertyTarget).getTypeTarget(getBuildContext());
		} else {
			setter = (ISetterModel) propertyTarget;
			parameterModel = setter.getParameters().get(0);
			propertyTypeModel = parameterModel.getTypeTarget(getBuildContext());
		}
		if (propertyTypeModel.equals(getProjectModel().getMaster("Array"))) {
			IOuterModelElement child = propertyTarget.getParent().getChild(new MemberDescription().name("addChild"));
			if (child != null && (child instanceof IMemberFunctionModel)) {
				List<ParameterModel> parameters = ((IMemberFunctionModel)child).getParameters();
				parameters.size();
			}
		}
		return propertyTypeModel;
	}

	/**
	 * Any class member (setter, field or function) counts as a property tag.
	 */
	private boolean isProperty(Binding nameDeclarationBinding) {
		IOuterModelElement outerModel = nameDeclarationBinding.getTarget(getBuildContext());
		if (outerModel instanceof IClassMemberModel) {
			return true;
		}
		return false;
	}

	/**
	 * A class is a container if it implements mx.core.IContainer or
	 * mx.core.IVisualElementContainer, or, when SkinnableContainerBase exists in the project, if
	 * it is a subclass of it. Interfaces that are missing are skipped instead of failing.
	 */
	private boolean isContainer(Binding nameDeclarationBinding) {
		if (!(nameDeclarationBinding.getTarget(getBuildContext()) instanceof IClassModel)) {
			return false;
		}
		IClassModel currentClass = (IClassModel)(nameDeclarationBinding.getTarget(getBuildContext()));
		IInterfaceModel container = (IInterfaceModel)(getProjectModel().getMaster("mx.core.IContainer"));
		IInterfaceModel visualElementContainer = (IInterfaceModel)(getProjectModel().getMaster("mx.core.IVisualElementContainer"));
		boolean isImplementingInterface = (container != null && currentClass.isImplementingInterface(container, getBuildContext())) || (visualElementContainer != null && currentClass.isImplementingInterface(visualElementContainer, getBuildContext()));
		IClassModel skinnableContainerBase = (IClassModel)(getProjectModel().getMaster("spark.components.supportClasses.SkinnableContainerBase"));
		if (skinnableContainerBase != null) {
			boolean isImplementingMaster =  skinnableContainerBase.isSuperClassOf(currentClass, getBuildContext());
			if (!isImplementingInterface && !isImplementingMaster) {
				return false;
			}
		} else {
			if (!isImplementingInterface) {
				return false;
			}
		}
		return true;
	}

	/**
	 * An unresolvable binding is never a metadata tag, and its target is not looked up.
	 */
	private boolean isMetatag(Binding nameDeclarationBinding) {
		if (!nameDeclarationBinding.canBeResolved()) {
			return false;
		}
		IOuterModelElement outerModel = nameDeclarationBinding.getTarget(getBuildContext());
		if (outerModel instanceof MetaDataTagModel) {
			return true;
		}
		return false;
	}

	/**
	 * Same URI and package-import split as getMasterBinding, but it collects every class instead
	 * of resolving one name.
	 */
	public Set<Binding> computeAllClassNamesForNamespaceURI(String namespaceURI) {
		Set<Binding> result = new HashSet<Binding>();
		if (isURI(namespaceURI)) {
			result.addAll(computeClassesFromURIImport(namespaceURI));
		} else {
			result.addAll(computeBindingsFromAbsoluteImport(namespaceURI));
		}
		return result;
	}

	/**
	 * Keeps the mappings whose URI matches exactly and turns the ':' separator into a dot, so
	 * "spark.components:Button" becomes "spark.components.Button". Interfaces are skipped. Each of
	 * the listed namespaces then adds its own implicit classes.
	 */
	private Set<Binding> computeClassesFromURIImport(String uri) {
		Set<Binding> result = new HashSet<Binding>();
		Set<ComponentNameMapping> componentNameMappingsWithURI = getProjectModel().getComponentNameMappingsWithURI(uri);
		for (ComponentNameMapping componentNameMapping : componentNameMappingsWithURI) {
			if (componentNameMapping.getUri().equals(uri)) {
				String key = componentNameMapping.getClassName().replace(':', '.');
				IMasterModel master = getProjectModel().getMaster(key);
				if (master instanceof IClassModel) {
					result.add(master.getDeclarationBinding());
				}
			}
		}
		if (isFlexSDK3URI(uri)) {
			result.addAll(getHardWiredImportsOfClasses(true));
		} else if (isSparkURI(uri)) {
			result.addAll(getSparkCollectionsClasses());
			result.addAll(getSparkFxgClasses());
			result.addAll(getAllowedClassesInSparkNamespace());
		} else if (isFlexSDK4URI(uri)) {
			// Under 2009 the top-level package is filtered to the built-in language types in
			// topLevelClasses.
			List<IMasterModel> topLevelMasters = getProjectModel().getAllMasterModelsForPackage("");
			for (IMasterModel iMasterModel : topLevelMasters) {
				if (isTopLevelClass(iMasterModel.getName())) {
					result.add(iMasterModel.getDeclarationBinding());
				}
			}
		}
		return result;
	}

	/**
	 * Built-in language type names that the 2009 namespace offers as tags.
	 */
	private static List<String> topLevelClasses = Arrays.asList("String", "Number", "int", "uint", "Boolean", "Date", "Class", "Function", "Array", "Object","XML", "XMLList", "Vector", "RegExp");

	public static boolean isTopLevelClass(String name) {
		return topLevelClasses.contains(name);
	}

	/**
	 * Only wildcard imports list classes; a fully qualified import such as "com.x.Foo" gives an
	 * empty set.
	 */
	private Set<Binding> computeBindingsFromAbsoluteImport(String uri) {
		Set<Binding> result = new HashSet<Binding>();
		List<IMasterModel> masters;
		if (uri.equals("*")) {
			masters = getProjectModel().getAllMasterModelsForPackage("");
		} else if (uri.endsWith(".*")) {
			masters = getProjectModel().getAllMasterModelsForPackage(uri.substring(0, uri.length() - 2));
		} else {
			return result;
		}
		for (IMasterModel iMasterModel : masters) {
			if (iMasterModel instanceof IClassModel) {
				result.add(iMasterModel.getDeclarationBinding());
			}
		}
		return result;
	}

	/**
	 * A tag named Private or private counts only if its prefix maps to the FXG or 2009 namespace
	 * or maps to nothing at all. A tag without namespace mappings gives false.
	 */
	public boolean isPrivateTag(MXMLParameterableTag tag) {
		if (tag != null && tag.getNameNode() != null) {
			if ("Private".equals(tag.getNameNode().getName()) || "private".equals(tag.getNameNode().getName())) {
				Map<String, String> namespaceMappings = tag.getNamespaceMappings();
				if (namespaceMappings != null) {
					String uri = namespaceMappings.get(tag.getNamespace());
					if (isFxgURI(uri) || isFlexSDK4URI(uri) || uri == null) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Builds the compiler tag names offered inside parentTag, prefixed with the standard
	 * namespace's prefix, or with the 2009 prefix for the tags that exist only in that language.
	 */
	public Set<String> computeSpecialTagNames(MXMLOpenTag parentTag) {
		Set<String> result = new HashSet<String>();
		String namespaceName = getFlexSdkStandardNamespaceNameWithFlex4Legacy(parentTag);
		Binding binding = parentTag.getNameDeclarationBinding();
		String mxml2009Ns = getMxml2009Namespace(parentTag);
		if (binding.canBeResolved()) {
			// Inside an Event metadata tag the only offer is a CDATA section.
			if (isMetatag(binding)) {
				if (binding.getTarget(getBuildContext()).getName().equals("Event")) {
					result.add("![CDATA[]]");
				}
			} else if (isContainer(binding)) {
				// Containers get the language tags valid in both MXML versions.
				result.add(specialNameWithNamespace(namespaceName, "Binding"));
				result.add(specialNameWithNamespace(namespaceName, "Metadata"));
				result.add(specialNameWithNamespace(namespaceName, "Model"));
				result.add(specialNameWithNamespace(namespaceName, "Script"));
				result.add(specialNameWithNamespace(namespaceName, "Style"));
				// Root-only and class-base-only tags are offered under 2009; without a 2009
				// mapping the older Component, XML and XMLList tags are offered instead.
				if (mxml2009Ns != null) {
					if (parentTag.isRootTag()) {
						result.add(specialNameWithNamespace(mxml2009Ns, "Library"));
						result.add(specialNameWithNamespace(mxml2009Ns, "Private"));
					}
					if (parentTag.isClassBaseTag()) {
						result.add(specialNameWithNamespace(mxml2009Ns, "Declarations"));
					}
					result.add(specialNameWithNamespace(mxml2009Ns, "Reparent"));
				} else {
					result.add(specialNameWithNamespace(namespaceName, "Component"));
					result.add(specialNameWithNamespace(namespaceName, "XML"));
					result.add(specialNameWithNamespace(namespaceName, "XMLList"));
				}
			} else if (isProperty(binding)) {
				// Component Tag
				ITypeModel type = getPropertyType(binding);
				IMasterModel iFactory = getProjectModel().getMaster("mx.core.IFactory");
				if (type instanceof IInterfaceModel) {
					if (((IInterfaceModel)type).equals((IInterfaceModel)iFactory)) {
						result.add(specialNameWithNamespace((mxml2009Ns == null) ? namespaceName :  mxml2009Ns, "Component"));
					}
				}
			} else if (isWebservice(binding)) {
				// WebService children are operation tags; RemoteObject children below can be
				// either operation or method tags.
				result.add(specialNameWithNamespace(namespaceName, "operation"));
			} else if (isRemoteObject(binding)) {
				result.add(specialNameWithNamespace(namespaceName, "operation"));
				result.add(specialNameWithNamespace(namespaceName, "method"));
			}
		} else {
			// These are tag names special to the namespace that are not resolved
			if (parentTag.getNameNode().getName().equals("Script")) {
				// Unresolved Script tags get a CDATA offer. Under 2009, Declarations offers
				// Component and Library offers Definition.
				result.add("![CDATA[]]");
			} else if (mxml2009Ns != null) { // we are inside a tag in namespace 2009
				if (isDeclarationsTag(parentTag)) {
					result.add(specialNameWithNamespace(mxml2009Ns, "Component"));
				} else if (isLibraryTag(parentTag)) {
					result.add(specialNameWithNamespace(mxml2009Ns, "Definition"));
				}
			}
		}
		return result;
	}

	private boolean isObjectTag(MXMLOpenTag parentTag) {
		String name = parentTag.getNameNode().getName();
		return name.equals("Object");
	}

	private boolean isDefinitionTag(MXMLOpenTag parentTag) {
		return parentTag.getNameNode().getName().equals("Definition");
	}

	private boolean isLibraryTag(MXMLOpenTag parentTag) {
		return parentTag.getNameNode().getName().equals("Library");
	}

	private boolean isDeclarationsTag(MXMLOpenTag parentTag) {
		return parentTag.getNameNode().getName().equals("Declarations");
	}

	/**
	 * Matches only the RemoteObject class in mx.rpc.remoting.mxml, compared by declaration
	 * binding.
	 */
	private boolean isRemoteObject(Binding binding) {
		IClassModel remoteObjectMaster = (IClassModel)(getProjectModel().getMasterByPackageAndTypeName("mx.rpc.remoting.mxml", "RemoteObject", IMasterModel.TYPE.CLASS));
		if (remoteObjectMaster != null && remoteObjectMaster.getDeclarationBinding().equals(binding)) {
			return true;
		}
		return false;
	}

	/**
	 * Matches only the WebService class in mx.rpc.soap.mxml, compared by declaration binding.
	 */
	private boolean isWebservice(Binding binding) {
		IClassModel webserviceMaster = (IClassModel)(getProjectModel().getMasterByPackageAndTypeName("mx.rpc.soap.mxml", "WebService", IMasterModel.TYPE.CLASS));
		if (webserviceMaster != null && webserviceMaster.getDeclarationBinding().equals(binding)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the first prefix, in map iteration order, that is mapped to the 2006 or 2009
	 * namespace. The default "xmlns" key comes back as "", and "" is also returned when no prefix
	 * matches.
	 */
	public static String getFlexSdkStandardNamespaceName(MXMLParameterableTag parentTag) {
		Map<String, String> namespaceMappings = parentTag.getNamespaceMappings();
		for (Iterator<String> iterator = namespaceMappings.keySet().iterator(); iterator.hasNext();) {
			String myNamespaceName = iterator.next();
			String uri = namespaceMappings.get(myNamespaceName);
			if (isFlexSDK3URI(uri) || isFlexSDK4URI(uri)) {
				return checkForEmptyName(myNamespaceName);
			}
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * Turns the default-namespace key into the empty prefix, so callers write bare tag names.
	 */
	private static String checkForEmptyName(String name) {
		if (name.equals("xmlns")) { //$NON-NLS-1$
			return ""; //$NON-NLS-1$
		}
		return name;
	}

	/**
	 * The 2006 and 2009 prefixes take precedence; the legacy mx prefix is used only if no prefix
	 * is mapped to either.
	 */
	public static String getFlexSdkStandardNamespaceNameWithFlex4Legacy(MXMLParameterableTag parentTag) {
		Map<String, String> namespaceMappings = parentTag.getNamespaceMappings();
		for (Iterator<String> iterator = namespaceMappings.keySet().iterator(); iterator.hasNext();) {
			String myNamespaceName = iterator.next();
			String uri = namespaceMappings.get(myNamespaceName);
			if (isFlexSDK3URI(uri) || isFlexSDK4URI(uri)) {
				return checkForEmptyName(myNamespaceName);
			}
		}
		for (Iterator<String> iterator = namespaceMappings.keySet().iterator(); iterator.hasNext();) {
			String myNamespaceName = iterator.next();
			String uri = namespaceMappings.get(myNamespaceName);
			if (isFlexSDK4LegacyURI(uri)) {
				return checkForEmptyName(myNamespaceName);
			}
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * True as soon as any prefix maps to the 2006 or 2009 namespace.
	 */
	public static boolean hasFlexSdkStandardNamespaceName(MXMLParameterableTag parentTag) {
		Map<String, String> namespaceMappings = parentTag.getNamespaceMappings();
		for (Iterator<String> iterator = namespaceMappings.keySet().iterator(); iterator.hasNext();) {
			String myNamespaceName = iterator.next();
			String uri = namespaceMappings.get(myNamespaceName);
			if (isFlexSDK3URI(uri) || isFlexSDK4URI(uri)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True as soon as any prefix maps to the legacy mx URI, whatever else the tag maps.
	 */
	public static boolean hasOnlyFlex4Legacy(MXMLParameterableTag parentTag) {
		Map<String, String> namespaceMappings = parentTag.getNamespaceMappings();
		for (Iterator<String> iterator = namespaceMappings.keySet().iterator(); iterator.hasNext();) {
			String myNamespaceName = iterator.next();
			String uri = namespaceMappings.get(myNamespaceName);
			if (isFlexSDK4LegacyURI(uri)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * null means that no prefix is mapped to 2009, and "" means that 2009 is the default
	 * namespace; callers test for null to tell them apart.
	 */
	public static String getMxml2009Namespace(MXMLParameterableTag parentTag) {
		Map<String, String> namespaceMappings = parentTag.getNamespaceMappings();
		for (Iterator<String> iterator = namespaceMappings.keySet().iterator(); iterator.hasNext();) {
			String myNamespaceName = iterator.next();
			String uri = namespaceMappings.get(myNamespaceName);
			if (isFlexSDK4URI(uri)) {
				return checkForEmptyName(myNamespaceName);
			}
		}
		return null;
	}

	public static boolean isFlexSDK3URI(String uri) {
		return HTTP_WWW_ADOBE_COM_2006_MXML.equals(uri);
	}

	public static boolean isFlexSDK4LegacyURI(String uri) {
		return "library://ns.adobe.com/flex/mx".equals(uri); //$NON-NLS-1$
	}

	public static boolean isFlexSDK4URI(String uri) {
		return MXMLBindingQueryService.HTTP_NS_ADOBE_COM_MXML_2009.equals(uri);
	}

	public static boolean isSparkURI(String uri) {
		return MXMLBindingQueryService.LIBRARY_NS_ADOBE_COM_FLEX_SPARK.equals(uri);
	}

	public static boolean isFxgURI(String uri) {
		return "http://ns.adobe.com/fxg/2008".equals(uri); //$NON-NLS-1$
	}

	/**
	 * Adds the prefix only when it is real: ("fx", "Script") gives "fx:Script", while "" or
	 * "xmlns" gives plain "Script".
	 */
	private String specialNameWithNamespace(String namespaceName, String tagName) {
		if (!namespaceName.equals("xmlns") && !namespaceName.equals("")) { //$NON-NLS-1$ //$NON-NLS-2$
			return namespaceName + ":" + tagName; //$NON-NLS-1$
		} else {
			return tagName;
		}
	}

	/**
	 * Returns the master's binding for the first listed type that matches it; with no types given,
	 * or no match, the result is ERROR.
	 */
	public Binding computeMasterBinding(String fullQualifiedName, IMasterModel.TYPE... types) {
		IMasterModel master = getProjectModel().getMaster(fullQualifiedName);
		for (IMasterModel.TYPE type : types) {
			if (type.matches(master)) {
				return master.getDeclarationBinding();
			}
		}
		return Binding.ERROR;
	}

	/**
	 * States are searched before state groups, so a state and a group with the same name resolve
	 * to the state.
	 */
	public Binding computeStateOrStateGroupBinding(
			IMxmlClassModel mxmlClassModel, String name) {
		for (IMXMLStateModel iMXMLStateModel : mxmlClassModel.getStateModels()) {
			if (iMXMLStateModel.getName().equals(name)) {
				return iMXMLStateModel.getDeclarationBinding();
			}
		}
		for (IMXMLStateGroupModel groupModel : mxmlClassModel.getStateGroupModels()) {
			if (groupModel.getName().equals(name)) {
				return groupModel.getDeclarationBinding();
			}
		}
		return Binding.ERROR;
	}

	/**
	 * Unlike computeStateOrStateGroupBinding, this ignores state groups, so a group name gives
	 * ERROR.
	 */
	public Binding computeStateBinding(
			IMxmlClassModel mxmlClassModel, String name) {
		for (IMXMLStateModel iMXMLStateModel : mxmlClassModel.getStateModels()) {
			if (iMXMLStateModel.getName().equals(name)) {
				return iMXMLStateModel.getDeclarationBinding();
			}
		}
		return Binding.ERROR;
	}

	public static boolean isMxmlOnlyTagName(String name) {
		return mxmlOnlyTagNames.contains(name);
	}

	/**
	 * Names of tags that exist only as MXML language constructs, with both spellings of Private.
	 */
	private static List<String> mxmlOnlyTagNames = Arrays.asList("Declarations", "Library", "Reparent", "Definition",
			"Binding", "DesignLayer", "Component", "Metadata", "Model", "Private", "private", "Script");

}
