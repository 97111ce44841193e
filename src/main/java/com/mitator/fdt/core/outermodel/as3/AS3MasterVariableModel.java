/*
 * Models a variable declared at file level that also owns the class, interface, function, variable
 * and namespace declarations local to its source unit. The add methods append to five separate
 * lists, and getLocalChildren merges them in a fixed order. Modifiers are kept as bits in one int,
 * and isStatic, isPublic and the related checks read those bits. Package and qualified names are
 * taken from the parent, which has to be an AbstractSourceUnitContainerModel. The namespace
 * declaration binding holds Binding.ERROR until a caller sets it.
 */
package com.mitator.fdt.core.outermodel.as3;

import com.mitator.fdt.core.outermodel.AbstractSourceUnitContainerModel;
import com.mitator.fdt.core.outermodel.AbstractVariableModel;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IMasterVariableModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.Modifier;
import com.mitator.fdt.core.outermodel.binding.Binding;

import java.util.ArrayList;
import java.util.List;

public class AS3MasterVariableModel extends AbstractVariableModel implements
		IMasterVariableModel, IMasterHasLocals {

	/**
	 * The getters return these lists themselves, so changes a caller makes to a returned list
	 * change this model.
	 */
	private List<IAS3LocalClassModel> localClasses = new ArrayList<IAS3LocalClassModel>();

	private List<IAS3LocalInterfaceModel> localInterfaces = new ArrayList<IAS3LocalInterfaceModel>();

	private List<IAS3LocalFunctionModel> localFunctions = new ArrayList<IAS3LocalFunctionModel>();

	private List<IAS3LocalVariableModel> localVariables = new ArrayList<IAS3LocalVariableModel>();

	private List<IAS3LocalNamespaceModel> localNamespaces = new ArrayList<IAS3LocalNamespaceModel>();

	/**
	 * Binding.ERROR marks "not yet resolved" until setNamespaceDeclarationBinding replaces it; the
	 * build context passed to the getter is unused.
	 */
	private Binding namespaceBinding = Binding.ERROR;

	public AS3MasterVariableModel(String name, IOuterModelElement parent) {
		super(name, parent);
	}

	/**
	 * Returns a new list ordered classes, interfaces, functions, variables, namespaces, with
	 * capacity equal to the total; e.g. 2 functions and 1 namespace give three entries, functions
	 * first.
	 */
	public List<IOuterModelElement> getLocalChildren() {

		List<IAS3LocalClassModel> localClasses = getLocalClasses();
		List<IAS3LocalInterfaceModel> localInterfaces = getLocalInterfaces();
		List<IAS3LocalFunctionModel> localFunctions = getLocalFunctions();
		List<IAS3LocalVariableModel> localVariables = getLocalVariables();
		List<IAS3LocalNamespaceModel> localNamespaces = getLocalNamespaces();

		List<IOuterModelElement> result = new ArrayList<IOuterModelElement>(
				localClasses.size() + localInterfaces.size()
						+ localFunctions.size() + localVariables.size()
						+ localNamespaces.size());

		result.addAll(localClasses);
		result.addAll(localInterfaces);
		result.addAll(localFunctions);
		result.addAll(localVariables);
		result.addAll(localNamespaces);

		return result;
	}

	public List<IAS3LocalClassModel> getLocalClasses() {
		return localClasses;
	}

	public List<IAS3LocalInterfaceModel> getLocalInterfaces() {
		return localInterfaces;
	}

	public List<IAS3LocalFunctionModel> getLocalFunctions() {
		return localFunctions;
	}

	public List<IAS3LocalVariableModel> getLocalVariables() {
		return localVariables;
	}

	public List<IAS3LocalNamespaceModel> getLocalNamespaces() {
		return localNamespaces;
	}

	/**
	 * Null is rejected only when assertions are enabled; otherwise it is appended like any other
	 * model.
	 */
	public void addLocalClass(IAS3LocalClassModel model) {
		assert model != null;
		localClasses.add(model);
	}

	public void addLocalInterface(IAS3LocalInterfaceModel model) {
		assert model != null;
		localInterfaces.add(model);
	}

	public void addLocalFunction(IAS3LocalFunctionModel model) {
		assert model != null;
		localFunctions.add(model);
	}

	public void addLocalVariable(IAS3LocalVariableModel model) {
		assert model != null;
		localVariables.add(model);
	}

	public void addLocalNamespace(IAS3LocalNamespaceModel model) {
		assert model != null;
		localNamespaces.add(model);
	}

	public Binding getNamespaceDeclarationBinding(IBuildContext buildContext) {
		return namespaceBinding;
	}

	public void setNamespaceDeclarationBinding(Binding namespaceBinding) {
		this.namespaceBinding = namespaceBinding;
	}

	@Override
	protected String getElementIdentifierSeperator() {
		return ElementSeperators.MASTER.id;
	}

	/**
	 * Throws ClassCastException if the parent is not an AbstractSourceUnitContainerModel.
	 */
	public String getPackageName() {
		return ((AbstractSourceUnitContainerModel) getParent())
				.getPackageName();
	}

	/**
	 * Bit set of Modifier flags; the Modifier methods compute the new value, and each call
	 * replaces the whole field.
	 */
	private int modifierBits;

	public void addModifier(Modifier modifier) {
		modifierBits = modifier.setBit(modifierBits);
	}

	public void removeModifier(Modifier modifier) {
		modifierBits = modifier.unsetBit(modifierBits);
	}

	public boolean hasModifier(Modifier modifier) {
		return modifier.isSetIn(modifierBits);
	}

	/**
	 * Always false, which keeps isInternal driven only by the public, protected and private bits.
	 */
	public boolean isCustomNamespace() {
		return false;
	}

	public void setCustomNamespaceName(String namespaceName) {
	}

	/**
	 * Walks every Modifier constant in declaration order and keeps the names whose bit is set.
	 */
	public List<String> getModifierNames(IBuildContext buildContext) {
		List<String> result = new ArrayList<String>();
		for (Modifier m : Modifier.values()) {
			if (hasModifier(m)) {
				result.add(m.getName());
			}
		}
		return result;
	}

	/**
	 * Unlike the master namespace model, this reads the STATIC bit instead of always answering
	 * true.
	 */
	public boolean isStatic() {
		return Modifier.STATIC.isSetIn(modifierBits);
	}

	public boolean isPrivate() {
		return Modifier.PRIVATE.isSetIn(modifierBits);
	}

	public boolean isProtected() {
		return Modifier.PROTECTED.isSetIn(modifierBits);
	}

	public boolean isPublic() {
		return Modifier.PUBLIC.isSetIn(modifierBits);
	}

	public boolean isFinal() {
		return Modifier.FINAL.isSetIn(modifierBits);
	}

	/**
	 * True when none of public, protected or private is set; e.g. a variable with only STATIC set
	 * counts as internal.
	 */
	public boolean isInternal() {
		if (isPublic() || isProtected() || isPrivate()
				|| isCustomNamespace())
			return false;

		return true;
	}

	public boolean isDynamic() {
		return Modifier.DYNAMIC.isSetIn(modifierBits);
	}

	@Override
	public String getCustomNamespaceName(IBuildContext buildContext) {
		return null;
	}

	@Override
	protected String getElementTypeName() {
		return "MVariable";
	}

	/**
	 * Joins package and name with a dot, e.g. "a.b" and "x" give "a.b.x"; an empty package gives
	 * "x".
	 */
	public String getQualifiedName() {
		String packageName = getPackageName();
		if ("".equals(packageName))
			return getName();

		return packageName + "." + getName();
	}
}
