/*
 * Resolves a constant-pool name index into a local name and a namespace, handling both plain
 * qualified names and parameterized type names. For a typed name, it builds a QualifiedNameImpl
 * for the base type and one for the parameter. It copies the base's name and namespace and keeps
 * the parameter, so nested type applications resolve recursively. Equality and hashing both rely
 * on getFullName.
 */
package com.mitator.fdt.core.abc.internal.model;

import com.mitator.fdt.core.abc.internal.services.ABCViewImpl;
import com.mitator.fdt.core.abc.internal.structure.NamespaceInfo;
import com.mitator.fdt.core.abc.internal.structure.multinames.QName;
import com.mitator.fdt.core.abc.internal.structure.multinames.TypedQName;
import com.mitator.fdt.core.abc.model.QualifiedName;

public class QualifiedNameImpl implements QualifiedName {

	private final String name;
	private final Namespace namespace;
	private final boolean hasParameter;
	private final QualifiedName parameter;

	public QualifiedNameImpl(ABCViewImpl view, int nameIndex) {
		ConstantPool constantPool = view.getConstantPool();
		Object nameStructure = view.getConstantPool().getName(nameIndex);
		if(nameStructure instanceof QName) {
			QName qName = (QName) nameStructure;
			name = constantPool.getString(qName.name);
			NamespaceInfo namespaceInfo = constantPool.getNamespaceInfo(qName.ns);
			namespace = new NamespaceImpl(view, namespaceInfo);
			hasParameter = false;
			parameter = null;
		} else {
			// Any structure that is not a QName is cast to TypedQName. baseType indexes the
			// generic type, and name indexes its type parameter.
			TypedQName tQName = (TypedQName) nameStructure;
			QualifiedNameImpl baseName = new QualifiedNameImpl(view, tQName.baseType);
			QualifiedName parameterType = new QualifiedNameImpl(view, tQName.name);
			name = baseName.name;
			namespace = baseName.namespace;
			hasParameter = true;
			parameter = parameterType;
		}
	}

	public String getFullName() {
		String namespaceName = namespace.getName();
		// An empty namespace name yields just the local name. Otherwise the two are joined with a
		// colon, so namespace flash.display and name Sprite give flash.display:Sprite.
		return "".equals(namespaceName) ? getName() : namespaceName + ":"
				+ getName();
	}

	public String getName() {
		return name;
	}

	public String getNamespaceName() {
		return namespace.getName();
	}

	public NamespaceType getNamespaceType() {
		return namespace.getType();
	}

	public QualifiedName getParameterName() {
		return parameter;
	}
	
	public boolean hasParameters() {
		return hasParameter;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes only the full name, which keeps the hash consistent with equals.
		result = prime * result + getFullName().hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		QualifiedNameImpl other = (QualifiedNameImpl) obj;
		// Instances are equal when their full names match, so the type parameters take no part in
		// the comparison.
		if (!getFullName().equals(other.getFullName()))
			return false;
		return true;
	}

}
