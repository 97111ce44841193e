/*
 * Declares how generated code gets its imports: by qualified name or gathered from a member
 * function, parameter list, variable, master model or type. Current import bindings can be read
 * back and a whole import list swapped by one TextEdit; correctOffsetBy takes an offset and a
 * length delta.
 */
package com.mitator.fdt.core.resources;

import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IMemberFunctionModel;
import com.mitator.fdt.core.outermodel.IVariableModel;
import com.mitator.fdt.core.outermodel.ParameterModel;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;

import java.util.List;

import org.eclipse.text.edits.TextEdit;

public interface IImportHelper {
    public void addImport(String qualifiedName);

    public void addImports(IMemberFunctionModel md);

    public void addImports(List<ParameterModel> parameters);

    public void addImports(IVariableModel variable);

    public void addImports(IMasterModel instance);

    public void addImports(Type t);

    public List<Binding> getCurrentBindings();

    public TextEdit createReplaceTextEdit(List<String> qualifiedMasterNames);

    void correctOffsetBy(int dx, int lengthDelta);

}
