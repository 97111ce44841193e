/*
 * Adds what class and interface members need to the function declaration base: the name comes from
 * child 1, constructors are recognized by matching the enclosing class name, and the body is found
 * by scanning all children. Deprecated lookups search the enclosing type's superclass or
 * interfaces for a same-named member of the same kind (method, setter or getter) to report what
 * this member implements or overrides. Member declarations report themselves as neither local nor
 * master.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IBlock;
import com.mitator.fdt.core.dom.IClassDeclaration;
import com.mitator.fdt.core.dom.IDeclaration;
import com.mitator.fdt.core.dom.IGetterDeclaration;
import com.mitator.fdt.core.dom.IInterfaceDeclaration;
import com.mitator.fdt.core.dom.IMemberFunctionDeclaration;
import com.mitator.fdt.core.dom.IMethodDeclaration;
import com.mitator.fdt.core.dom.IName;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.ISetterDeclaration;
import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.model.ElementName;
import com.mitator.fdt.core.model.IElementName;
import com.mitator.fdt.core.parser.IWriteableScope;

import java.util.Iterator;
import java.util.List;

public abstract class AbstractMemberFunctionDeclaration extends AbstractBasicFunctionDeclaration implements IWriteableScope, IDeclaration, IMemberFunctionDeclaration {
	

	/**
	 * Created on the first getElementName call and reused on every later call.
	 */
	@Deprecated
	private IElementName elementName;

	public AbstractMemberFunctionDeclaration(int id) {
		super(id);
	}

	public AbstractMemberFunctionDeclaration(AbstractParser p, int id) {
		super(p, id);
	}

	public IName getDeclarationName() {
		return (IName) getChild(1);
	}

	public INode getDeclaratingNode() {
		return this;
	}

	public String getName() {
		return getDeclarationName().getName();
	}

	/**
	 * A constructor is a member of a class, not an interface, whose name equals the class name
	 * exactly, as with function Foo inside class Foo.
	 */
	public boolean isConstructor() {
		ITypeDeclaration parentType = getParentType();
		if (!(parentType instanceof IClassDeclaration)) {
			return false;
		}
		return getName().equals(parentType.getName());
	}


	/**
	 * Unlike the base version, which checks only the last child, this returns the first IBlock
	 * among all children.
	 */
	public IBlock getBlock() {
		for (int n = 0; n < getChildCount(); n++) {
			if (getChild(n) instanceof IBlock) {
				return (IBlock) getChild(n);
			}
		}
		return null;
	}

	@Deprecated
	public boolean isImplementing() {
		if (getImplementing() != null) {
			return true;
		}
		return false;
	}
	
	@Deprecated
	public boolean isOverriding() {
		if (getOverriding() != null) {
			return true;
		}
		return false;
	}

	@Deprecated
	public IMemberFunctionDeclaration getImplementing() {
		// Static members never implement anything. For a class its implemented interfaces are
		// searched, for an interface its super-interfaces, and the first interface in list order
		// that declares a same-named member of the same kind decides the result.
		if (isStatic()) {
			return null;
		}
		List<IInterfaceDeclaration> superInterfaces;
		ITypeDeclaration t = getParentType();
		if (t instanceof IClassDeclaration) {
			IClassDeclaration parentType = (IClassDeclaration) t;
			superInterfaces = parentType.getImplementedInterfaces();
		} else if (t instanceof IInterfaceDeclaration) {
			IInterfaceDeclaration parentType = (IInterfaceDeclaration) t;
			superInterfaces = parentType.getSuperInterfaceDeclarations();
		} else {
			return null;
		}

		Iterator iterator = superInterfaces.iterator();
		while (iterator.hasNext()) {
			IInterfaceDeclaration i = (IInterfaceDeclaration) iterator.next();
			// The kind is matched as well as the name, so a getter is only paired with an
			// interface getter, never with a method of the same name.
			if (this instanceof IMethodDeclaration && i.declaresMethod(getName(), true)) {
				return i.getMethodDeclaration(getName(), true, isStatic());
			} else if (this instanceof ISetterDeclaration && i.declaresSetter(getName(), true)) {
				return i.getSetterDeclaration(getName(), true);
			} else if (this instanceof IGetterDeclaration && i.declaresGetter(getName(), true)) {
				return i.getGetterDeclaration(getName(), true);
			}
		}
		return null;
	}
	
	@Deprecated
	public IMemberFunctionDeclaration getOverriding() {
		// Classes look only at their direct superclass declaration, and interfaces at each
		// super-interface in order. A missing superclass or a null super-interface list gives
		// null, as do static members and members outside a class or interface.
		if (isStatic()) {
			return null;
		}
		ITypeDeclaration t = getParentType();
		if (t instanceof IClassDeclaration) {
			IClassDeclaration parentType = (IClassDeclaration) t;
			IClassDeclaration superClass = parentType.getSuperClassDeclaration();
			if(superClass != null) {
				
				if (this instanceof IMethodDeclaration && superClass.declaresMethod(getName(), true)) {
					return superClass.getMethodDeclaration(getName(), true, isStatic());
				} else if (this instanceof ISetterDeclaration && superClass.declaresSetter(getName(), true)) {
					return superClass.getSetterDeclaration(getName(), true);
				} else if (this instanceof IGetterDeclaration && superClass.declaresGetter(getName(), true)) {
					return superClass.getGetterDeclaration(getName(), true);
				}
			}
		} else if (t instanceof IInterfaceDeclaration) {
			IInterfaceDeclaration parentType = (IInterfaceDeclaration) t;
			List<IInterfaceDeclaration> superInterfaces = parentType.getSuperInterfaceDeclarations();
			if(superInterfaces != null) {
				Iterator iterator = superInterfaces.iterator();
				while (iterator.hasNext()) {
					IInterfaceDeclaration i = (IInterfaceDeclaration) iterator.next();
					if (this instanceof IMethodDeclaration && i.declaresMethod(getName(), true)) {
						return i.getMethodDeclaration(getName(), true, isStatic());
					} else if (this instanceof ISetterDeclaration && i.declaresSetter(getName(), true)) {
						return i.getSetterDeclaration(getName(), true);
					} else if (this instanceof IGetterDeclaration && i.declaresGetter(getName(), true)) {
						return i.getGetterDeclaration(getName(), true);
					}
				}
			}
		} else {
			return null;
		}

		return null;
	}

	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	public boolean isLocal() {
		return false;
	}

	public String toString() {
		StringBuffer result = new StringBuffer("AbstractMemberFunction: " + getName());
		// The binding id is appended only when a binding with an id exists.
		if (getDeclarationBinding() != null && getDeclarationBinding().getId() != null) {
			result.append(" [" + getDeclarationBinding().getId().getId() + "]");
		}
		return result.toString();
	}

	public boolean isMaster() {
		return false;
	}

	@Deprecated
	public IElementName getElementName() {
		if (elementName == null) {
			elementName = new ElementName(getName());
		}
		return elementName;
	}

}
