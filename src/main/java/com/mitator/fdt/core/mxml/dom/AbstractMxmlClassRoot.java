/*
 * Base DOM root for an MXML or FXG class document, answering class-level questions from the
 * document's XML tags and embedded script. The superclass comes from the main XML tag, or for FXG
 * from the spark.core.SpriteVisualElement master. Implemented interfaces are parsed from the main
 * tag's implements attribute. Imports are the union of tag-generated imports, script import
 * declarations, hard-wired imports chosen by the Flex SDK 3 namespace flag, and the implemented
 * interfaces, and every import check resolves through that union. bind builds the open-namespace
 * caches that getOpenedNamespaces reads, and unbind empties them.
 */
package com.mitator.fdt.core.mxml.dom;

import com.mitator.fdt.core.dom.AbstractASTVisitor;
import com.mitator.fdt.core.dom.AbstractDOMVisitor;
import com.mitator.fdt.core.dom.DOMRegion;
import com.mitator.fdt.core.dom.IClassBody;
import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.dom.IImportDeclaration;
import com.mitator.fdt.core.dom.IImportHandler;
import com.mitator.fdt.core.dom.IImportName;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.dom.IStandaloneTypeReference;
import com.mitator.fdt.core.dom.IToken;
import com.mitator.fdt.core.mxml.binding.MXMLBindingQueryService;
import com.mitator.fdt.core.outermodel.FDTModel2;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.INamespaceModel;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.internal.core.parser.ASTStandaloneImplementsTypes;
import com.mitator.fdt.internal.core.parser.CreateOpenNamespaceCacheVisitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.antlr.runtime.Token;
import org.antlr.runtime.TokenStream;
import org.antlr.runtime.tree.CommonTree;
import org.eclipse.jface.text.IRegion;

public abstract class AbstractMxmlClassRoot extends DOMRoot implements IMxmlClassBase {

	/**
	 * openNamespacesByScope maps a scope to its namespaces and openNamespaceCache lists opened
	 * namespaces with offsets. bind fills both and unbind empties them.
	 */
	private Map<IScope, Set<INamespaceModel>> openNamespacesByScope;

	private List<CreateOpenNamespaceCacheVisitor.OpenNamespaceCacheElement> openNamespaceCache;

	/**
	 * Set from outside through setFirstClassBody; it stays null until then.
	 */
	private IClassBody firstClassBody;

    private boolean fxg;
    
    private boolean flex3Legacy;

    /**
     * Other class bases attached to this root. getSubBases returns this list itself, so callers
     * can change it.
     */
    private List<IMxmlClassBase> subBases = new ArrayList<IMxmlClassBase>();
    
    /**
     * Selects which hard-wired import set the binding query service returns.
     */
    private boolean flexSdk3Namespace;

    public AbstractMxmlClassRoot(TokenStream tokenStream) {
		super(tokenStream);
	}

	public AbstractMxmlClassRoot(CommonTree node, TokenStream tokenStream) {
		super(node, tokenStream);
	}

	public AbstractMxmlClassRoot(Token t, TokenStream tokenStream) {
		super(t, tokenStream);
	}

	@Override
	public Binding getSuperBinding() {
		// FXG documents have no parameterable main tag to read, so the superclass is looked up by
		// name in the project model. If the project model or the master is missing, the result is
		// Binding.ERROR.
		if (isFxg()) {
			ProjectModel projectModel = FDTModel2.getInstance().getProjectModel(getCompilationUnit().getProject());
			if (projectModel != null) {
				IMasterModel master = projectModel.getMaster("spark.core.SpriteVisualElement");					
				if (master != null) {
					return master.getDeclarationBinding();
				}
			}
			return Binding.ERROR;
		}
		// For MXML, the binding of the main tag's own name is the superclass. A missing main node
		// or parameterable tag gives Binding.ERROR.
		DOMXMLNode mainNode = getMainXMLNode();
		if (mainNode == null) {
			return Binding.ERROR;
		}
		MXMLTag mainParameterableTag = mainNode.getParameterableTag();
		if (mainParameterableTag == null) {
			return Binding.ERROR;
		}
		return mainParameterableTag.getNameDeclarationBinding();
	}

	public List<Binding> getImplementsBindings() {
		DOMXMLNode mainXMLNode = getMainXMLNode();
		if (mainXMLNode == null) {
			return Collections.emptyList();
		}
		MXMLParameterableTag parameterableTag = mainXMLNode.getParameterableTag();
		if (parameterableTag == null) {
			return Collections.emptyList();
		}
		// Namespaced parameters are excluded, so only a plain implements attribute is considered.
		// The first such attribute whose sub-AST parses as an implements list decides the result.
		List<DOMXMLParameter> parameterNodes = parameterableTag.getParameterNodesWithoutNamespaces();
		for (DOMXMLParameter param : parameterNodes) {
			if (param.getName().equals("implements")) {
				// The attribute's first initialiser node holds its parsed ActionScript regions
				// under the SubAST property. Only the first region is inspected.
				Object property = param.getInitialisierNode().iterator().next()
						.getProperty("com.mitator.fdt.core.dom.SubAST");
				if (property != null) {
					DOMRegion[] regions = (DOMRegion[]) property;
					INode asTree = regions[0].getAsTree();
					if (asTree instanceof ASTStandaloneImplementsTypes) {
						ASTStandaloneImplementsTypes implTypes = (ASTStandaloneImplementsTypes) asTree;
						List<Binding> result = new ArrayList<Binding>(implTypes.getChildCount());
						for (IStandaloneTypeReference interfaceReference : implTypes.getReferences()) {
							// Unresolvable interface references are dropped, so two references
							// with one unresolved give a one-element list.
							if (interfaceReference.getDeclarationBinding().canBeResolved()) {
								result.add(interfaceReference.getDeclarationBinding());
							}
						}
						return result;
					}
				}
			}
		}
		return Collections.emptyList();
	}

	public String toString() {
		// Calls getSuperBinding, so printing an FXG root also queries the project model.
		return super.toString() + " extends " + getSuperBinding();
	}

	@Override
	public void bind() {
		// Each bind replaces both caches with the results of a fresh walk over this root.
		CreateOpenNamespaceCacheVisitor visitor = new CreateOpenNamespaceCacheVisitor();
		accept(visitor);
		openNamespacesByScope = visitor.getScopeOpenNamespaces();
		openNamespaceCache = visitor.getOpenNamespaces();
	}

	@Override
	public void unbind() {
		// Parent unbinding runs first. The caches are then emptied in place rather than set to
		// null, so getOpenedNamespaces finds nothing until the next bind.
		super.unbind();
		clearCache();
	}

	private void clearCache() {
		if (openNamespacesByScope != null) {
			openNamespacesByScope.clear();
		}
		if (openNamespaceCache != null) {
			openNamespaceCache.clear();
		}
	}

	@Override
	public List<INamespaceModel> getOpenedNamespaces(int offset, IImportHandler lookingScope) {
		List<INamespaceModel> result = new ArrayList<INamespaceModel>();
		// Before the first bind there is no cache, and the result is an empty list.
		if (openNamespaceCache == null) {
			return result;
		}
		for (CreateOpenNamespaceCacheVisitor.OpenNamespaceCacheElement c : openNamespaceCache) {
			int o = c.offset;
			// A namespace counts only if it was opened before the offset and the looking scope has
			// it open. For example, an entry at offset 40 is returned for offset 100 but not for
			// offset 40.
			if (o < offset) {
				Set<INamespaceModel> set = openNamespacesByScope.get(lookingScope);
				if (set != null && set.contains(c.namespace)) {
					result.add(c.namespace);
				}
			}
		}
		return result;
	}

	@Override
	public IClassBody getFirstClassBody() {
		return firstClassBody;
	}

	public void setFirstClassBody(IClassBody firstClassBody) {
		this.firstClassBody = firstClassBody;
	}

	@Override
	public IRegion getInnerRegion() {
		return getMainXMLNode().getInnerRegion();
	}

	public boolean isImportCarrier() {
		return false;
	}

	@Override
	public boolean isImporting(String typeName) {
		// Import checks go only through the combined standard import set, which already includes
		// script import declarations, so there is no separate lookup of explicit imports.
		return isImplicitImported(typeName);
	}

	@Override
	public boolean isImporting(String packageName, String typeName) {
		return isImplicitImported(packageName, typeName);
	}

	@Override
	public boolean isImportNeeded(String packageName, String typeName) {
		// Checks run in this order: an implicit import, the document's own type, the same package,
		// then the top-level case. Any other type needs an import. For example, type "Button" in
		// package "mx.controls" asked from a document in package "views" returns true unless an
		// implicit import covers it.
		if (isImplicitImported(packageName, typeName)) {
			return false;
		}
		String mName = getCompilationUnit().getMasterName();
		String pName = getCompilationUnit().getPackageName();
		if (mName.equals(typeName) && pName.equals(packageName)) {
			return false;
		}
		if (pName.equals(packageName)) {
			return false;
		}
		// For an empty package name, the type is looked up with computeBindingToTopLevelMaster. It
		// needs an import only when that binding cannot be resolved.
		if ("".equals(packageName)) {
			Binding bindingToTopLevelMaster = getCompilationUnit().getFlashProject().getServiceFactory()
					.getOuterModelBindingQueryService().computeBindingToTopLevelMaster(typeName);
			return !bindingToTopLevelMaster.canBeResolved();
		}
		return true;
	}

	private boolean isImplicitImported(String packageName, String typeName) {
		// The first implicit import whose simple name matches decides the result. A null package
		// matches only a type whose package name is empty; otherwise the package names must be
		// equal. The cast assumes every import target is an IMasterModel.
		for (Binding typeBinding : standardMXMLImports(false)) {
			IMasterModel target = (IMasterModel) typeBinding.getTarget(getBuildContext());
			if (target.getName().equals(typeName)) {
				if (packageName == null) {
					if (target.getPackageName().equals("")) {
						return true;
					}
				}
				return target.getPackageName().equals(packageName);
			}
		}
		return false;
	}

	private boolean isImplicitImported(String typeName) {
		// Matches on the simple name alone and ignores the package.
		for (Binding typeBinding : standardMXMLImports(false)) {
			IMasterModel target = (IMasterModel) typeBinding.getTarget(getBuildContext());
			if (target.getName().equals(typeName)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public List<Binding> getImportBindings() {
		return new ArrayList<Binding>(standardMXMLImports(false));
	}

	@Override
	public List<Binding> getImportBindings(boolean fullQualified) {
	  return new ArrayList<Binding>(standardMXMLImports(fullQualified));
	}
	
	/**
	 * The LinkedHashSet drops duplicates across the four sources while keeping source order: tag
	 * imports, script imports, hard-wired imports, then implemented interfaces. fullQualified is
	 * passed only to the script-import step.
	 */
	private Set<Binding> standardMXMLImports(boolean fullQualified) {
		Set<Binding> result = new LinkedHashSet<Binding>();
		result.addAll(getImportsFromXMLTags());
		result.addAll(getImportsFromCDATATags(fullQualified));
		result.addAll(getHardWiredImports());
		result.addAll(getImplementsBindings());
		return result;
	}

	private Set<Binding> getHardWiredImports() {
		// Hard-wired imports come from the project's MXMLBindingQueryService adapter and depend on
		// flexSdk3Namespace.
		MXMLBindingQueryService queryService = getCompilationUnit().getProject().getAdapter(
				MXMLBindingQueryService.class);
		return queryService.getHardWiredImports(flexSdk3Namespace);
	}

	private Set<Binding> getImportsFromXMLTags() {
		final Set<Binding> result = new HashSet<Binding>();
		accept(new AbstractDOMVisitor() {

			@Override
			public void enterNode(IDOMElement node) {
				if (node instanceof ImportGeneratingTag) {
					ImportGeneratingTag importGeneratingTag = (ImportGeneratingTag) node;
					// Tags that generate imports resolve them in this root's build context. Tokens
					// are not visited because only tags contribute.
					result.addAll(importGeneratingTag.getImportBindings(AbstractMxmlClassRoot.this.getBuildContext()));
				}
			}

			public boolean shouldVisitTokens(IDOMElement node) {
				return false;
			}

		});
		return result;
	}

	private Set<Binding> getImportsFromCDATATags(final boolean fullQualified) {
		final Set<Binding> result = new HashSet<Binding>();
		accept(new AbstractASTVisitor() {

			@Override
			public boolean visitEnter(INode node) {
				// Scope nodes are not entered, so imports inside nested scopes are left out. The
				// root check skips import names that belong to other roots.
				if (node instanceof IScope) {
					return false;
				}
				if (node instanceof IImportName && node.getRoot() == AbstractMxmlClassRoot.this) {
					result.addAll(((IImportName) node).getImportBindings(fullQualified));
				}
				return true;
			}
		});
		return result;
	}

	public List<IImportDeclaration> getImportDeclarations() {
		// Uses the same scope and root filtering as getImportsFromCDATATags, but collects the
		// declaration nodes themselves instead of their bindings.
		final List<IImportDeclaration> result = new ArrayList<IImportDeclaration>();
		accept(new AbstractASTVisitor() {

			@Override
			public boolean visitEnter(INode node) {
				if (node instanceof IScope) {
					return false;
				}
				if (node instanceof IImportDeclaration && node.getRoot() == AbstractMxmlClassRoot.this) {
					result.add((IImportDeclaration) node);
				}
				return true;
			}
		});
		return result;

	}

	public List<IToken> getASTTokens() {
		final List<IToken> result = new ArrayList<IToken>();
		accept(new AbstractASTVisitor() {

			@Override
			public boolean visitEnter(INode node) {
				// Each AS node the walk reaches adds its whole token chain, from getFirst along
				// getNext until null. Returning false keeps the visitor out of that node's
				// children.
				IToken token = node.getFirst();
				while (token != null) {
					result.add(token);
					token = token.getNext();
				}
				return false;
			}
		});
		return result;
	}

	public void setFxg(boolean fxg) {
		this.fxg = fxg;
	}

	public boolean isFxg() {
		return fxg;
	}

	public boolean isFlex3Legacy() {
		return flex3Legacy;
	}

	public void setFlex3Legacy(boolean flex3Legacy) {
		this.flex3Legacy = flex3Legacy;
	}

	public boolean isMemberNode(IDOMElement node) {
		// XML tag nodes owned by another root are not members; every other element, including AS
		// nodes, is.
		if (node instanceof MXMLNode && node.getRoot() != this) {
			return false;
		}
		return true;
	}

	public List<Binding> getImportBindingsByImportDeclarations() {
		// Returns script import declarations only, without tag, hard-wired or implements imports.
		return new ArrayList<Binding>(getImportsFromCDATATags(false));
	}

	public List<Binding> getImportBindingsByImportDeclarations(boolean fullQualified) {
		return new ArrayList<Binding>(getImportsFromCDATATags(fullQualified));
	}

    public List<IMxmlClassBase> getSubBases() {
        return subBases;
    }

    public void addSubBase(IMxmlClassBase base) {
        this.subBases.add(base);
    }

    public void clearSubBases() {
        this.subBases.clear();
    }

    public void setFlexSdk3Namespace(boolean flexSdk3Namespace) {
        this.flexSdk3Namespace = flexSdk3Namespace;
    }

    public boolean isFlexSdk3Namespace() {
        return flexSdk3Namespace;
    }
}
