/*
 * Extends the type model with facts that only classes have: a constructor built from the instance
 * record's initializer method, the superclass name, and sealed and final flags read from the
 * instance flags. The constructor and the super name are resolved once at construction. The
 * namespace list is rebuilt from the members on every call.
 */
package com.mitator.fdt.core.abc.internal.model;

import com.mitator.fdt.core.abc.internal.services.ABCViewImpl;
import com.mitator.fdt.core.abc.internal.structure.ABC;
import com.mitator.fdt.core.abc.internal.structure.ClassInfo;
import com.mitator.fdt.core.abc.internal.structure.InstanceInfo;
import com.mitator.fdt.core.abc.internal.structure.MethodInfo;
import com.mitator.fdt.core.abc.internal.structure.TraitInfo;
import com.mitator.fdt.core.abc.model.ClassDeclaration;
import com.mitator.fdt.core.abc.model.ConstructorDeclaration;
import com.mitator.fdt.core.abc.model.MemberDeclaration;
import com.mitator.fdt.core.abc.model.NamespaceDeclaration;
import com.mitator.fdt.core.abc.model.QualifiedName;
import com.mitator.fdt.core.abc.model.lists.ABCElements;
import com.mitator.fdt.core.abc.model.lists.MemberList;

import java.util.ArrayList;
import java.util.List;

public class ClassDeclarationImpl extends TypeDeclarationImpl implements
		ClassDeclaration {
	private final ConstructorDeclaration constructor;

	private final QualifiedName superName;

	public ClassDeclarationImpl(ABCViewImpl view, TraitInfo traitInfo,
			InstanceInfo instanceInfo, ClassInfo classInfo) {
		super(view, traitInfo, instanceInfo, classInfo);
		constructor = createConstructor();
		superName = createSuperName();
	}

	/**
	 * The constructor gets the class's own name, and its method record is read from the ABC method
	 * table at the iinit index.
	 */
	private ConstructorDeclarationImpl createConstructor() {
		int constructorIndex = instanceInfo.iinit;
		ABC abc = view.getABC();
		MethodInfo methodInfo = abc.methodInfo[constructorIndex];
		return new ConstructorDeclarationImpl(view, getName(), methodInfo);
	}

	private QualifiedName createSuperName() {
		int superIndex = instanceInfo.superName;
		// A super name index of 0 means there is no superclass and yields the UNEXISTANT name.
		if (superIndex == 0) {
			return QualifiedName.UNEXISTANT;
		}
		return new QualifiedNameImpl(view, superIndex);
	}

	public ConstructorDeclaration getConstructor() {
		return constructor;
	}

	/**
	 * Example: flags 0x02 have the sealed bit clear, so the class is dynamic, and isFinal is also
	 * true.
	 */
	public boolean isDynamic() {
		// flag 0x01 marks a sealed class
		if ((instanceInfo.flags & 1) == 0) {
			return true;
		}
		return false;
	}

	public boolean isFinal() {
		// flag 0x02 marks a final class
		if ((instanceInfo.flags & 2) != 0) {
			return true;
		}
		return false;
	}

	public QualifiedName getSuperClassName() {
		return superName;
	}

	/**
	 * Builds a fresh list on each call, keeping only the members that are NamespaceDeclaration
	 * instances, in member order.
	 */
	public MemberList<NamespaceDeclaration> getNamespaces() {
		return ABCElements
				.createMemberNamespaceList(createNamespaceList(getMembers()));
	}

	private List<NamespaceDeclaration> createNamespaceList(
			MemberList<MemberDeclaration> list) {
		List<NamespaceDeclaration> result = new ArrayList<NamespaceDeclaration>();
		for (MemberDeclaration member : list) {
			if (member instanceof NamespaceDeclaration) {
				result.add((NamespaceDeclaration) member);
			}
		}
		return result;
	}
}
