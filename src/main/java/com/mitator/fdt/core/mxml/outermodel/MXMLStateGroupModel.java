/*
 * Outer-model element for a named group of MXML states. createOrRefGroup creates it once per name
 * and class, and generateState adds each member state. It records only state names and reports no
 * children.
 */
package com.mitator.fdt.core.mxml.outermodel;

import com.mitator.fdt.core.outermodel.AbstractOuterModelElement;
import com.mitator.fdt.core.outermodel.IMXMLStateGroupModel;
import com.mitator.fdt.core.outermodel.IMXMLStateModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MXMLStateGroupModel extends AbstractOuterModelElement implements IMXMLStateGroupModel {

    public MXMLStateGroupModel(String name, IOuterModelElement parent) {
        super(name, parent);
    }

    /**
     * Holds names rather than state models; a state added twice is listed twice.
     */
    List<String> states = new ArrayList<String>();

    @Override
    protected String getElementIdentifierSeperator() {
        // The same literal serves as both the identifier separator and the type name.
        return "mxmlStateGroup";
    }

    @Override
    protected String getElementTypeName() {
        return "mxmlStateGroup";
    }

    @Override
    public List<IOuterModelElement> getChildren() {
        return Collections.emptyList();
    }

    public void addStateModel(IMXMLStateModel state) {
        // Only the state's name is kept, so later changes to the state model do not reach the
        // group.
        states.add(state.getName());

    }

}
