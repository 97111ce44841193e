/*
 * Supplies a MetadataDeclaration with an empty name and an empty parameter list.
 */
package com.mitator.fdt.core.abc.internal.model.unexistant;

import com.mitator.fdt.core.abc.model.MetadataDeclaration;
import com.mitator.fdt.core.abc.model.MetadataParameter;
import com.mitator.fdt.core.abc.model.lists.ABCElements;
import com.mitator.fdt.core.abc.model.lists.ElementList;

public class UnexistantMetadataDeclaration implements MetadataDeclaration {

    public String getName() {
        return "";
    }

    public ElementList<MetadataParameter> getParameters() {
        // Returns an empty list rather than null, so callers can iterate the metadata parameters
        // without a null check.
        return ABCElements.emptyMetadataParameterList();
    }


}
