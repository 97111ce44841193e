/*
 * Supplies a FieldDeclaration with no content. It returns empty name strings, no metadata and the
 * QualifiedName.UNEXISTANT type. Every flag, including isConstant and hasDefaultValue, is false.
 * The default value text is taken from the DefaultValue.UNEXISTANT sentinel.
 */
package com.mitator.fdt.core.abc.internal.model.unexistant;

import com.mitator.fdt.core.abc.internal.model.DefaultValue;
import com.mitator.fdt.core.abc.model.FieldDeclaration;
import com.mitator.fdt.core.abc.model.MetadataDeclaration;
import com.mitator.fdt.core.abc.model.QualifiedName;
import com.mitator.fdt.core.abc.model.lists.ABCElements;
import com.mitator.fdt.core.abc.model.lists.ElementList;

public class UnexistantFieldDeclaration implements FieldDeclaration {

    public ElementList<MetadataDeclaration> getMetadata() {
        return ABCElements.emptyMetadataList();
    }

    public String getName() {
        return "";
    }

    public String getNamespaceName() {
        return "";
    }

    public QualifiedName getTypeName() {
        return QualifiedName.UNEXISTANT;
    }

    public boolean isPublic() {
        return false;
    }

    public boolean isInCustomNamespace() {
        return false;
    }

    public boolean isPrivate() {
        return false;
    }

    public boolean isProtected() {
        return false;
    }

    public boolean isPackageInternal() {
        return false;
    }

    public boolean isConstant() {
        return false;
    }

    public String getDefaultValue() {
        // The text comes from DefaultValue.UNEXISTANT instead of a literal here, so it is whatever
        // that sentinel renders.
        return DefaultValue.UNEXISTANT.getValueAsString();
    }

    public boolean hasDefaultValue() {
        // Returns false whatever getDefaultValue yields, because neither method is derived from
        // the other here.
        return false;
    }
}
