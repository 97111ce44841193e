/*
 * Import name node that keeps two lists of bindings, plain and fully qualified, and resolves them
 * against the root's build context to get the imported master models. The name is the node's
 * source content, cached on first use unless setName replaces it. The type and package parts are
 * split from it at the last dot.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IDeclaration;
import com.mitator.fdt.core.dom.IImportName;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.binding.Binding;

import java.util.ArrayList;
import java.util.List;

public class ASTImportName extends SimpleNode implements IImportName {

	public ASTImportName(int id) {
		super(id);
	}

	public ASTImportName(AbstractParser p, int id) {
		super(p, id);
	}

	/**
	 * Filled through the add methods; unbind clears only the plain list.
	 */
	private List<Binding> importBindings = new ArrayList<Binding>();
	private List<Binding> importBindingFullQualifieds = new ArrayList<Binding>();

	public void addImportBinding(Binding binding) {
		importBindings.add(binding);
	}

	public void addImportBindingFullQualified(Binding binding) {
		importBindingFullQualifieds.add(binding);
	}

	/**
	 * Only a single plain binding counts as the main binding; zero or several give NO_REF.
	 */
	public Binding getMainImportBinding() {
		if (importBindings.size() == 1)
			return importBindings.get(0);
		else
			return Binding.NO_REF;
	}

	public List<Binding> getImportBindings() {
		return importBindings;
	}

	public List<Binding> getImportBindings(boolean fullQualified) {
		return fullQualified?importBindingFullQualifieds:importBindings;
	}

	/**
	 * Bindings whose target resolves to null are dropped, so the result can be shorter than the
	 * binding list.
	 */
	public List<IMasterModel> getImportTargets() {
		List<Binding> importBindings = getImportBindings();
		List<IMasterModel> result = new ArrayList<IMasterModel>(
				importBindings.size());
		for (Binding b : importBindings) {
			IMasterModel target = (IMasterModel) b.getTarget(getRoot().getBuildContext());
			if (target != null) {
				result.add(target);
			}
		}
		return result;
	}
	
	@Override
	public List<IMasterModel> getImportTargets(boolean fullQualified) {
		List<Binding> importBindings = getImportBindings(fullQualified);
		List<IMasterModel> result = new ArrayList<IMasterModel>(
				importBindings.size());
		for (Binding b : importBindings) {
			IMasterModel target = (IMasterModel) b.getTarget(getRoot().getBuildContext());
			if (target != null) {
				result.add(target);
			}
		}
		return result;
	}

	/**
	 * Returns null when the main binding cannot be resolved, which includes NO_REF when there is
	 * not exactly one binding.
	 */
	public IMasterModel getMainImportTarget() {
		Binding mainImportBinding = this.getMainImportBinding();
		if (!mainImportBinding.canBeResolved()) {
			return null;
		}
		return (IMasterModel) mainImportBinding.getTarget(getRoot().getBuildContext());
	}

	@Override
	public String getShortName() {
		return getTypeName();
	}

	private String name;

	/**
	 * getName and getFullName share the same cache, so a value set with setName is returned by
	 * both.
	 */
	public String getName() {
		if (name == null)
			name = getContent();

		return name;
	}

	public String getFullName() {
		if (name == null)
			name = getContent();

		return name;
	}

	private String typeName;

	/**
	 * "a.b.C" gives "C", "a.b.*" gives "*", and a name without a dot is returned whole; the result
	 * is cached after the first call.
	 */
	public String getTypeName() {
		if (typeName == null) {
			typeName = getFullName();
			if (typeName.contains("."))
				typeName = typeName.substring(typeName.lastIndexOf(".") + 1);
		}

		return typeName;
	}

	private String packageName;

	/**
	 * "a.b.C" gives "a.b", and a name without a dot gives an empty package; the result is cached
	 * after the first call.
	 */
	public String getPackageName() {
		if (packageName == null) {
			packageName = getFullName();
			if (packageName.contains("."))
				packageName = packageName.substring(0, packageName
						.lastIndexOf("."));
			else
				packageName = "";
		}

		return packageName;
	}

	/**
	 * The fully qualified bindings are kept.
	 */
	public void unbind() {
		importBindings.clear();
	}

	private IDeclaration declaration;

	public IDeclaration getDeclaration() {
		return declaration;
	}

	public boolean isBoundSuccessful() {
		// Counts only plain bindings, so fully qualified bindings alone do not count as bound.
		if (importBindings.size() > 0) {
			return true;
		}
		return false;
	}

	public void setName(String value) {
		this.name = value;
	}

	public void setDeclaration(IDeclaration declaration) {
		this.declaration = declaration;
	}

	public boolean isBindable() {
		return true;
	}
	
	public String toString() {
		StringBuffer result = new StringBuffer("ImportName : " + getName());
		for (Binding binding : getImportBindings()) {
			if (binding != null && binding.getId() != null) {
				result.append(" [" + binding.getId().getId() + "]");
			}
		}
		return result.toString();
	}
	
	@Override
	public boolean isMultiImport() {
		// True when the part after the last dot is exactly "*".
		return this.getTypeName().equals("*");
	}
}
