package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IImportDeclaration;
import com.mitator.fdt.core.dom.IImportHandler;
import com.mitator.fdt.core.dom.IImportName;
import com.mitator.fdt.core.dom.IModifierName;
import com.mitator.fdt.core.dom.IName;
import com.mitator.fdt.core.dom.INamespaceDeclaration;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IRoot;
import com.mitator.fdt.core.imports.IImportManager;
import com.mitator.fdt.core.model.ElementName;
import com.mitator.fdt.core.model.IElementName;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.outermodel.source.CoreActions;
import com.mitator.fdt.core.parser.IASTVisitable;
import com.mitator.fdt.core.parser.ICompilationUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Import declaration node whose first child is the import name, whose bindings supply the imported
 * master models. From those targets it lazily builds three name sets, for simple names, qualified
 * names and type-only names; unbind resets all three so that they are rebuilt. References to the
 * import come from the import manager of the root's master model and are cached only for queries
 * scoped to this node's own root. All modifier queries return false, and any compilation
 * conditions are stored exactly as set.
 */
public class ASTImportDeclaration extends SimpleNode implements
		IImportDeclaration {

	/**
	 * A null set means it has not been built yet; each set stays cached until unbind.
	 */
	private Set<String> importedMasters;
	private Set<String> importedMastersQualified;
	private Set<String> importedTypes;

	protected boolean isLocal;
	
	@Deprecated
	private IElementName elementName;

	public ASTImportDeclaration(int id) {
		super(id);
	}

	public ASTImportDeclaration(AbstractParser p, int id) {
		super(p, id);
	}

	public INode getDeclaratingNode() {
		return this;
	}

	public IName getDeclarationName() {
		return (IName) getChild(0);
	}

	public String getModificableTypeName() {
		return "import";
	}

	public boolean isImportMaster(String masterName) {
		Set<String> importsForPackage = getImportedMasters();
		if (importsForPackage != null && importsForPackage.contains(masterName)) {
			return true;
		}
		return false;
	}

	/**
	 * An empty package name matches any import; otherwise it must equal the import's package. For
	 * example, for "a.b.C", the call ("a.b", "C") checks for "C" among the masters.
	 */
	public boolean isImportMaster(String packageName, String typeName) {
		if (!packageName.equals("")
				&& !getPackageName().equals(packageName))
			return false;

		return isImportMaster(typeName);
	}

	public boolean isImportType(String packageName, String typeName) {
		if (!packageName.equals("")
				&& !getPackageName().equals(packageName))
			return false;

		return isImportType(typeName);
	}

	public boolean isImportType(String typeName) {
		Set<String> importsForPackage = getImportedType();
		if (importsForPackage != null && importsForPackage.contains(typeName)) {
			return true;
		}
		return false;
	}

	/**
	 * Null targets are skipped. If nothing resolves, an empty set is cached and stays empty until
	 * unbind.
	 */
	public Set<String> getImportedMasters() {
		if (importedMasters == null) {
			importedMasters = new HashSet<String>();
			List<IMasterModel> importTargets = getImportName().getImportTargets();
			if (importTargets != null) {
				for (IMasterModel m : importTargets) {
					if (m != null) {
						importedMasters.add(m.getName());
					}
				}
			}
		}
		
		return importedMasters;
	}
	
	@Override
	public Set<String> getImportedMastersQualified() {
		if (importedMastersQualified == null) {
			importedMastersQualified = new HashSet<String>();
			List<IMasterModel> importTargets = getImportName().getImportTargets();
			if (importTargets != null) {
				for (IMasterModel m : importTargets) {
					if (m != null) {
						importedMastersQualified.add(m.getQualifiedName());
					}
				}
			}
		}
		
		return importedMastersQualified;
	}
	
	@Override
	public boolean isMultiImport() {
		String importName = this.getName();
		// True when the full name ends in '*', as in "a.b.*".
		if (importName.charAt(importName.length() - 1)  == '*')
			return true;
		
		return false;
	}

	private Set<String> getImportedType() {
		if (importedTypes == null) {
			importedTypes = new HashSet<String>();
			List<IMasterModel> importTargets = getImportName().getImportTargets();
			if (importTargets != null)
				for (IMasterModel m : importTargets) {
					// Keeps only targets that are type models, so other master kinds are left out
					// of this set.
					if (m != null && m instanceof ITypeModel) {
						importedTypes.add(m.getName());
					}
				}
		}
		
		return importedTypes;
	}

	/**
	 * Resets all three name caches so that the next query rebuilds them from the current bindings;
	 * cachedReferences is left unchanged.
	 */
	public void unbind() {
		if (importedMasters != null)
			importedMasters.clear();
		importedMasters = null;
		
		if (importedTypes != null)
			importedTypes.clear();
		importedTypes = null;
		
		if (importedMastersQualified != null)
			importedMastersQualified.clear();
		importedMastersQualified = null;
	}

	public String getName() {
		return getImportName().getFullName();
	}

	public String getPackageName() {
		return getImportName().getPackageName();
	}

	/**
	 * The local set holds the imported master names. For import "a.b.C", "C" gives "a.b.C", an
	 * import with no package gives "C", and a name that is not imported gives null.
	 */
	public String qualifyMasterName(String typeName) {
		Set<String> importedTypes = getImportedMasters();
		if (importedTypes.contains(typeName)) {
			if (getPackageName().equals(""))
				return typeName;
			else
				return getPackageName() + "." + typeName;
		} else
			return null;
	}

	/**
	 * These modifier queries return false for an import declaration.
	 */
	public boolean isDynamic() {

		return false;
	}

	public boolean isInternal() {

		return false;
	}

	public boolean isIntrinsic() {
	
		return false;
	}

	public boolean isPrivate() {
	
		return false;
	}

	public boolean isProtected() {
	
		return false;
	}

	public boolean isPublic() {
	
		return false;
	}

	public boolean isStatic() {
	
		return false;
	}

	public boolean isFinal() {
	
		return false;
	}

	public boolean isInCustomNamespace() {
	
		return false;
	}

	public boolean isNative() {
	
		return false;
	}

	public boolean isOverriden() {
	
		return false;
	}

	
	/**
	 * Filled only by queries whose scope is this node's root; queries from other scopes recompute
	 * their references each time.
	 */
	private List<CommonNode> cachedReferences;

	public List<CommonNode> getReferences(INode node) {
		IImportHandler scope = node.getScope();
		// The reference check is made against this node's own root, so only this root's lookup is
		// cached.
		if (scope instanceof IRoot && scope == this.getRoot()) {
			if (cachedReferences == null) {
				cachedReferences = this.internalGetReferences(node);
			}
			return cachedReferences;
		} else
			return internalGetReferences(node);
	}

	public List<CommonNode> getReferences(IASTVisitable node) {
		return Collections.emptyList();
	}

	/**
	 * Returns a copy, so callers may change the list without touching the cached one.
	 */
	public List<CommonNode> getLocalReferences() {
		List<CommonNode> references = getReferences((IRoot) getRoot());
		return new ArrayList<CommonNode>(references);
	}

	/**
	 * Asks the master model for its import manager, using the root's build context. With no master
	 * model, the result is an empty list.
	 */
	private List<CommonNode> internalGetReferences(INode node) {
		IMasterModel masterModel = node.getRoot().getMasterModel(); 
		if (masterModel != null) {
			IImportManager im = (IImportManager) masterModel
			.performActionOnSource(
					CoreActions.GET_IMPORT_MANAGER, node.getRoot().getBuildContext()
			);
			return im.getReferences(this);
		}
		else {
			return Collections.emptyList();
		}
	}

	public IImportName getImportName() {
		return (IImportName) getChild(0);
	}

	public boolean isLocal() {
		return isLocal;
	}

	public List<IModifierName> getModifierNames() {
		return null;
	}

	public boolean isImportForSelfPackage() {
		ICompilationUnit cu = getCompilationUnit();
		// For example, importing "a.b.C" inside a unit whose package is "a.b" returns true.
		if (this.getPackageName().equals(cu.getPackageName()))
			return true;
		
		return false;
	}

	@Deprecated
	public INamespaceDeclaration getNamespaceDeclaration() {
		return null;
	}

	public boolean isMaster() {
		return false;
	}

	@Deprecated
	public IElementName getElementName() {
		// Built once from the import name's type and package parts, for example "C" and "a.b" for
		// "a.b.C".
		if (elementName == null)
			elementName = new ElementName(
					getImportName().getTypeName(),
					getImportName().getPackageName()
			);
	
		return elementName;
	}

	private CommonNode[] conditions;

	public void setCompilationCondition(CommonNode[] conditions) {
		this.conditions = conditions;
	}

	public CommonNode[] getCompilationConditions() {
		return conditions;
	}

	public boolean hasCompilcationConditions() {
		// True only for a non-null array with at least one element.
		if (conditions != null && conditions.length > 0)
			return true;
		
		return false;
	}
	
}
