package com.mitator.fdt.core.outermodel;

import com.mitator.fdt.core.outermodel.binding.Binding;

/**
 * A declared or computed type: package, simple name, an optional type parameter (as in
 * Vector.&lt;int&gt;) and the binding to the type's master. ERROR, STAR and VOID are shared
 * constants and are compared with ==.
 */
public class Type {

	/**
	 * A type that could not be computed.
	 */
	public static final Type ERROR = new Type("", "", Binding.ERROR); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * The any type "*", also used where no type is declared.
	 */
	public static final Type STAR = new Type("", "*", Binding.NO_REF); //$NON-NLS-1$ //$NON-NLS-2$

	public static final Type VOID = new Type("", "void", Binding.NO_REF); //$NON-NLS-1$ //$NON-NLS-2$

	private final String packageName;

	private final String name;

	private Type genericType;

	private Binding binding;

	private Type(String packageName, String name, Binding binding) {
		this.packageName = packageName == null ? "" : packageName; //$NON-NLS-1$
		this.name = name;
		this.binding = binding;
	}

	/**
	 * A type of the top level (or one whose package is not known yet). The binding is ERROR until
	 * one is set.
	 */
	public static Type create(String name) {
		return create("", name); //$NON-NLS-1$
	}

	public static Type create(String packageName, String name) {
		return create(packageName, name, Binding.ERROR);
	}

	public static Type create(String packageName, String name, Binding binding) {
		return new Type(packageName, name, binding);
	}

	/**
	 * Splits "a.b.C" into package "a.b" and name "C". A type parameter as in "Vector.&lt;int&gt;" is
	 * read into the generic type.
	 */
	public static Type createFromFullQualified(String qualifiedName) {
		String base = qualifiedName;
		String parameter = null;
		int genericStart = qualifiedName.indexOf(".<"); //$NON-NLS-1$
		if (genericStart >= 0 && qualifiedName.endsWith(">")) { //$NON-NLS-1$
			base = qualifiedName.substring(0, genericStart);
			parameter = qualifiedName.substring(genericStart + 2, qualifiedName.length() - 1);
		}
		int lastDot = base.lastIndexOf('.');
		Type result = lastDot < 0 ? create(base) : create(base.substring(0, lastDot), base
				.substring(lastDot + 1));
		if (parameter != null) {
			result.setGenericType(createFromFullQualified(parameter));
		}
		return result;
	}

	/**
	 * The type of the element the binding leads to, named as in the build context. ERROR when the
	 * binding does not resolve there.
	 */
	public static Type createFromBinding(Binding binding, IBuildContext buildContext) {
		if (binding == null || !binding.canBeResolved()) {
			return ERROR;
		}
		IOuterModelElement target = binding.getTarget(buildContext);
		if (target == null) {
			return ERROR;
		}
		return createFromBinding(binding, target);
	}

	/**
	 * The type of the given target, reached through the binding.
	 */
	public static Type createFromBinding(Binding binding, ITypeModel target) {
		return createFromBinding(binding, (IOuterModelElement) target);
	}

	private static Type createFromBinding(Binding binding, IOuterModelElement target) {
		String packageName = ""; //$NON-NLS-1$
		if (target instanceof IMasterModel) {
			packageName = ((IMasterModel) target).getPackageName();
		}
		return create(packageName, target.getName(), binding);
	}

	/**
	 * The type of a master that is the same wherever it is seen, such as the top-level classes
	 * Number or String. ERROR when the binding does not resolve.
	 */
	public static Type getUniversalType(Binding binding, IBuildContext buildContext) {
		return createFromBinding(binding, buildContext);
	}

	public String getName() {
		return name;
	}

	/**
	 * "" for the top level.
	 */
	public String getPackageName() {
		return packageName;
	}

	/**
	 * "package.Name", or the name alone at the top level.
	 */
	public String getFullTypeName() {
		if (packageName.length() == 0) {
			return name;
		}
		return packageName + "." + name; //$NON-NLS-1$
	}

	/**
	 * The simple name with the type parameter, as written in source: "Vector.&lt;Sprite&gt;".
	 */
	public String getFullGenericName() {
		if (genericType == null) {
			return name;
		}
		return name + ".<" + genericType.getFullGenericName() + ">"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	public Type getGenericType() {
		return genericType;
	}

	public void setGenericType(Type genericType) {
		this.genericType = genericType;
	}

	public boolean hasParameters() {
		return genericType != null;
	}

	public Binding getBinding() {
		return binding;
	}

	public void setBinding(Binding binding) {
		this.binding = binding;
	}

	public boolean canBeResolved() {
		return binding != null && binding.canBeResolved();
	}

	public boolean isVoid() {
		return this == VOID || ("void".equals(name) && packageName.length() == 0); //$NON-NLS-1$
	}

	public boolean isStar() {
		return this == STAR || ("*".equals(name) && packageName.length() == 0); //$NON-NLS-1$
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((genericType == null) ? 0 : genericType.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + packageName.hashCode();
		return result;
	}

	/**
	 * Equal when package, name and type parameter are; the binding is not compared.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Type other = (Type) obj;
		if (genericType == null) {
			if (other.genericType != null)
				return false;
		} else if (!genericType.equals(other.genericType))
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		return packageName.equals(other.packageName);
	}

	@Override
	public String toString() {
		if (this == ERROR)
			return "Type.ERROR"; //$NON-NLS-1$
		if (packageName.length() == 0)
			return getFullGenericName();
		return packageName + "." + getFullGenericName(); //$NON-NLS-1$
	}

}
