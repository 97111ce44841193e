/*
 * Outer-model element for one MXML scope, holding the local functions, variables and namespaces
 * declared in it and the errors recorded against it. Each kind is kept in its own list in
 * insertion order. The getters return the live lists, so changes a caller makes through them
 * change the model. getChildren merges the lists into a new list in the order functions,
 * namespaces, variables, errors.
 */
package com.mitator.fdt.core.mxml.outermodel;

import com.mitator.fdt.core.outermodel.AbstractOuterModelElement;
import com.mitator.fdt.core.outermodel.ErrorModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.IScopeModel;
import com.mitator.fdt.core.outermodel.as3.ElementSeperators;
import com.mitator.fdt.core.outermodel.as3.IAS3LocalFunctionModel;
import com.mitator.fdt.core.outermodel.as3.IAS3LocalNamespaceModel;
import com.mitator.fdt.core.outermodel.as3.IAS3LocalVariableModel;

import java.util.ArrayList;
import java.util.List;

public class MXMLScopeModel extends AbstractOuterModelElement implements IScopeModel {

    private List<IAS3LocalFunctionModel> localFunctions = new ArrayList<IAS3LocalFunctionModel>();
    private List<IAS3LocalVariableModel> localVariables = new ArrayList<IAS3LocalVariableModel>();
    private List<IAS3LocalNamespaceModel> localNamespaces = new ArrayList<IAS3LocalNamespaceModel>();
    private List<ErrorModel> errorModels = new ArrayList<ErrorModel>();

    public MXMLScopeModel(String name, IOuterModelElement parent) {
        super(name, parent);
    }

    @Override
    protected String getElementIdentifierSeperator() {
        // Uses the shared SCOPE separator rather than a scope-specific literal.
        return ElementSeperators.SCOPE.id;
    }

    @Override
    protected String getElementTypeName() {
        return "Scope";
    }

    public void addErrorModel(ErrorModel model) {
        errorModels.add(model);
    }

    public List<ErrorModel> getErrorModelList() {
        // Returns the backing list itself, not a copy; the other list getters below do the same.
        return errorModels;
    }

    public void addLocalFunction(IAS3LocalFunctionModel model) {
        localFunctions.add(model);
    }

    public void addLocalVariable(IAS3LocalVariableModel model) {
        localVariables.add(model);
    }

    public void addLocalNamespace(IAS3LocalNamespaceModel model) {
        localNamespaces.add(model);
    }

    public List<IAS3LocalFunctionModel> getLocalFunctions() {
        return localFunctions;
    }

    public List<IAS3LocalVariableModel> getLocalVariables() {
        return localVariables;
    }

    public List<IAS3LocalNamespaceModel> getLocalNamespaces() {
        return localNamespaces;
    }

    public List<IOuterModelElement> getChildren() {
        // The initial capacity leaves out local namespaces; ArrayList grows as needed, so this
        // only affects preallocation.
        List<IOuterModelElement> list = new ArrayList<IOuterModelElement>(localFunctions.size() + localVariables.size()
                + errorModels.size());
        list.addAll(localFunctions);
        list.addAll(localNamespaces);
        list.addAll(localVariables);
        list.addAll(errorModels);
        return list;
    }

}
