package com.mitator.fdt.core.abc.internal.model.unexistant;

import com.mitator.fdt.core.abc.model.MasterFunctionDeclaration;
import com.mitator.fdt.core.abc.model.MemberDeclaration;
import com.mitator.fdt.core.abc.model.ParameterDeclaration;
import com.mitator.fdt.core.abc.model.QualifiedName;
import com.mitator.fdt.core.abc.model.lists.ABCElements;
import com.mitator.fdt.core.abc.model.lists.ElementList;
import com.mitator.fdt.core.abc.model.lists.MemberList;

/**
 * Empty package-level function. Names are "", it has no members and no parameters, the return
 * type is UNEXISTANT, and public, private and package-internal are all false.
 */
public final class UnexistantFunctionDeclaration implements MasterFunctionDeclaration {

	public String getName() {
		return "";
	}

	public String getNamespaceName() {
		return "";
	}

	public String getQualifiedName() {
		return "";
	}

	public boolean isPublic() {
		return false;
	}

	public boolean isPrivate() {
		return false;
	}

	public boolean isPackageInternal() {
		return false;
	}

	public MemberList<MemberDeclaration> getMembers() {
		return ABCElements.emptyMemberList();
	}

	public ElementList<ParameterDeclaration> getParameters() {
		return ABCElements.emptyParameterList();
	}

	public QualifiedName getTypeName() {
		return QualifiedName.UNEXISTANT;
	}

	public boolean hasRestParameter() {
		return false;
	}
}
