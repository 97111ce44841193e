package com.mitator.fdt.core.abc.internal.model.unexistant;

import com.mitator.fdt.core.abc.internal.model.DefaultValue;
import com.mitator.fdt.core.abc.model.MasterVariableDeclaration;
import com.mitator.fdt.core.abc.model.MemberDeclaration;
import com.mitator.fdt.core.abc.model.QualifiedName;
import com.mitator.fdt.core.abc.model.lists.ABCElements;
import com.mitator.fdt.core.abc.model.lists.MemberList;

/**
 * Empty package-level variable. Names are "", it has no members, the type is UNEXISTANT, and it
 * is neither constant nor visible.
 */
public final class UnexistantVariableDeclaration implements MasterVariableDeclaration {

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

	public QualifiedName getTypeName() {
		return QualifiedName.UNEXISTANT;
	}

	public boolean isConstant() {
		return false;
	}

	public boolean hasDefaultValue() {
		return false;
	}

	/**
	 * Returns the text of DefaultValue.UNEXISTANT even though hasDefaultValue is false.
	 */
	public String getDefaultValue() {
		return DefaultValue.UNEXISTANT.getValueAsString();
	}
}
