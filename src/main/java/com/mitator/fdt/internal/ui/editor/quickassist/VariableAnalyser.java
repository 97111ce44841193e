/*
 * Infers which field-name prefixes the code uses, based on the fields of every class model in the
 * parameter's package. The constructor does all the work, and getCodeStyleConfiguration returns
 * the result.
 */
package com.mitator.fdt.internal.ui.editor.quickassist;

import com.mitator.fdt.core.dom.IParameter;
import com.mitator.fdt.core.outermodel.FDTModel2;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IFieldModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.internal.ui.editor.quickassist.proposals.CodeStyleConfiguration;
import com.mitator.fdt.internal.ui.editor.quickassist.proposals.NameFormatter;

import java.util.ArrayList;
import java.util.List;

public class VariableAnalyser {

    private CodeStyleConfiguration codeStyleConfiguration;
    public VariableAnalyser(IParameter parameter) {
        codeStyleConfiguration = new CodeStyleConfiguration();
        
        // Collect the fields of all classes in the parameter's package
        ICompilationUnit cu = parameter.getCompilationUnit();
        String packageName = parameter.getCompilationUnit().getPackageName();
        ProjectModel projectModel = FDTModel2.getInstance().getProjectModel(cu.getProject());
        List<IMasterModel> types = projectModel.getAllMasterModelsForPackage(packageName);
        List<IFieldModel> vars = new ArrayList<IFieldModel>();
        for (IMasterModel t : types) {
            if (!(t instanceof IClassModel)) continue;
            IClassModel type = (IClassModel)t;
            List<IFieldModel> cVars = type.getFieldModels();
            vars.addAll(cVars);
        }
        
        // A prefix is added only when more than 30% of the fields have it. With 10 fields, 4
        // prefixed gives 0.4 and adds it, while 3 gives exactly 0.3 and does not. Both "_" and "f"
        // can be added.
        if (getPrefixPercent(vars, "_") > 0.3)
            codeStyleConfiguration.addVariablePrefix("_");
        if (getPrefixPercent(vars, "f") > 0.3)
            codeStyleConfiguration.addVariablePrefix("f");
        
    }
    
    /**
     * Returns the share of fields, from 0 to 1, whose names NameFormatter.hasPrefix accepts for
     * prefix. An empty list returns 0, which avoids division by zero and means no prefix is added.
     */
    private double getPrefixPercent(List<IFieldModel> vars, String prefix) {
        if (vars.size() == 0) return 0;
        int matchCount = 0;
        for (IFieldModel declaration : vars) {
            if (NameFormatter.hasPrefix(declaration.getName(), prefix))
                matchCount++;
        }
        return (double)matchCount / vars.size();
    }

    public CodeStyleConfiguration getCodeStyleConfiguration() {
        return codeStyleConfiguration;
    }
    
}
