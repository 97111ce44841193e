/*
 * Holds the inputs of one member lookup: offset, scope, how the member is reached, relevant types,
 * whether the lookup is from a static scope, an explicit namespace, opened namespaces and
 * assignment side. AS3BindingQueryService fills it in from a scope and an expression parent. All
 * fields are final and set only in the constructors, so a context never changes after it is built.
 */
package com.mitator.fdt.internal.core.parser.binding;

import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.outermodel.binding.Binding;

import java.util.Set;

public final class ASBindingContext {

	/**
	 * The offset is passed to the scope's getOpenedNamespaces when the context is built, so
	 * contexts for the same scope can see different opened namespaces.
	 */
	private final int lookingOffset;
	private final IScope scope;
	private final Set<ITypeModel> relevantTypes;
	private final boolean calledFromStaticScope;
	private final MemberCalledBy calledBy;
	/**
	 * The binding of an explicit namespace qualifier taken from the expression parent. It is null
	 * when the expression has none.
	 */
	private final Binding withNamespace;
	/**
	 * Bindings of the namespaces opened at the offset. When the project has the top-level
	 * namespace "AS3", it is included as well.
	 */
	private final Set<Binding> openedNamespaces;
	private final boolean leftPartOfAssignment;
	private final boolean rightPartOfAssignment;

	public IScope getScope() {
		return scope;
	}

	public int getLookingOffset() {
		return lookingOffset;
	}

	public Set<ITypeModel> getRelevantTypes() {
		return relevantTypes;
	}

	public boolean isCalledFromStaticScope() {
		return calledFromStaticScope;
	}

	public MemberCalledBy getCalledBy() {
		return calledBy;
	}

	public Binding getWithNamespace() {
		return withNamespace;
	}

	public Set<Binding> getOpenedNamespaces() {
		return openedNamespaces;
	}

	public boolean isLeftPartOfAssignment() {
		return leftPartOfAssignment;
	}

	public boolean isRightPartOfAssignment() {
		return rightPartOfAssignment;
	}

	/**
	 * Use this constructor when assignment position does not matter: both assignment flags are
	 * fixed to false.
	 */
	public ASBindingContext(
			int offset,
			IScope scope,
			MemberCalledBy calledBy,
			Set<ITypeModel> relevantTypes,
			boolean calledFromStaticScope,
			Binding withNamespace,
			Set<Binding> openedNamespaces) {
		
		this.calledBy = calledBy;
		this.calledFromStaticScope= calledFromStaticScope;
		lookingOffset = offset;
		this.openedNamespaces = openedNamespaces;
		this.relevantTypes = relevantTypes;
		this.scope = scope;
		this.withNamespace = withNamespace;
		this.leftPartOfAssignment = false;
		this.rightPartOfAssignment = false;
	}

	public ASBindingContext(int offset, IScope scope,
			boolean leftPartOfAssignment, boolean rightPartOfAssignment,
			MemberCalledBy calledBy, Set<ITypeModel> relevantTypes,
			boolean calledFromStaticScope, Binding withNamespace,
			Set<Binding> openedNamespaces) {
		
		this.calledBy = calledBy;
		this.calledFromStaticScope= calledFromStaticScope;
		lookingOffset = offset;
		this.openedNamespaces = openedNamespaces;
		this.relevantTypes = relevantTypes;
		this.scope = scope;
		this.withNamespace = withNamespace;
		this.leftPartOfAssignment = leftPartOfAssignment;
		this.rightPartOfAssignment = rightPartOfAssignment;
	}
}
