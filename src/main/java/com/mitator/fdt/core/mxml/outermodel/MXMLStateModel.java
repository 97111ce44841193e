/*
 * Leaf outer-model element for one MXML state of a class, with no children. Its identifier
 * separator includes the index given by generateState, so index 2 gives "State2" and states of one
 * class differ by position.
 */
package com.mitator.fdt.core.mxml.outermodel;

import com.mitator.fdt.core.outermodel.AbstractOuterModelElement;
import com.mitator.fdt.core.outermodel.IMXMLStateModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;

import java.util.Collections;
import java.util.List;

public class MXMLStateModel extends AbstractOuterModelElement implements IMXMLStateModel {

    private final int index;

    public MXMLStateModel(String name, IOuterModelElement parent, int index) {
        super(name, parent);
        this.index = index;
    }

    @Override
    protected String getElementIdentifierSeperator() {

        // The index makes separators differ even when two states share a name.
        return "State" + index;
    }

    @Override
    protected String getElementTypeName() {
        return "State";
    }

    public List<IOuterModelElement> getChildren() {

        return Collections.emptyList();
    }

}
