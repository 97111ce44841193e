/*
 * Supplies a MasterDeclaration that stands for no declaration: every accessor returns a fixed
 * constant, so the class holds no state and any two instances behave the same.
 */
package com.mitator.fdt.core.abc.internal.model.unexistant;

import com.mitator.fdt.core.abc.model.MasterDeclaration;
import com.mitator.fdt.core.abc.model.MemberDeclaration;
import com.mitator.fdt.core.abc.model.lists.ABCElements;
import com.mitator.fdt.core.abc.model.lists.MemberList;

/**
 * Empty MasterDeclaration. Names are "", it has no members, and public, private and
 * package-internal are all false.
 */
public class UnexistantMasterDeclaration implements MasterDeclaration {
    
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

    /**
     * Takes the empty list from ABCElements rather than building one, so callers iterating the
     * members see zero entries.
     */
    public MemberList<MemberDeclaration> getMembers() {
        return ABCElements.emptyMemberList();
    }
}
