/*
 * Supplies a GetterDeclaration with no content. It returns empty names, empty parameter and
 * metadata lists, and the QualifiedName.UNEXISTANT type name. Every flag, including isOverridden
 * and hasRestParameter, is false, and the class holds no state.
 */
package com.mitator.fdt.core.abc.internal.model.unexistant;

import com.mitator.fdt.core.abc.model.GetterDeclaration;
import com.mitator.fdt.core.abc.model.MetadataDeclaration;
import com.mitator.fdt.core.abc.model.ParameterDeclaration;
import com.mitator.fdt.core.abc.model.QualifiedName;
import com.mitator.fdt.core.abc.model.lists.ABCElements;
import com.mitator.fdt.core.abc.model.lists.ElementList;

public class UnexistantGetterDeclaration implements GetterDeclaration {

    public String getName() {
        return "";
    }

    public String getNamespaceName() {
        return "";
    }

    public ElementList<ParameterDeclaration> getParameters() {
        // Returns an empty list rather than null, so callers can iterate the parameters without a
        // null check.
        return ABCElements.emptyParameterList();
    }

    public QualifiedName getTypeName() {
        // The type is the QualifiedName sentinel, the same one the other declarations in this
        // package return for a missing type.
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

    public boolean isFinal() {
        return false;
    }

    public boolean isOverridden() {
        return false;
    }

    public boolean isPackageInternal() {
        return false;
    }

    public ElementList<MetadataDeclaration> getMetadata() {
        return ABCElements.emptyMetadataList();
    }

	@Override
	public boolean hasRestParameter() {
		// Agrees with the empty parameter list: no fixed parameters and no rest parameter.
		return false;
	}

}
