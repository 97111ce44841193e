/*
 * Binds import declarations to master models. A multi-import adds every master of its package both
 * as an import binding and as a fully qualified binding. A single import adds its own master, if
 * found, as an import binding, and every master of its package as fully qualified bindings.
 */
package com.mitator.fdt.internal.core.parser.binding;

import com.mitator.fdt.core.dom.IImportName;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.internal.core.parser.ASTImportName;

import java.util.List;

public class ImportBinder extends AbstractBinder {

	public ImportBinder(IASBindingQueryService queryService) {
		super(queryService);
	}
	
	@Override
	public boolean isResponsibleFor(Object nodeToBind) {
		return nodeToBind instanceof ASTImportName;
	}
	
	@Override
	public void bind(Object nodeToBind) {
		ASTImportName importName = (ASTImportName) nodeToBind;
		if (importName.isMultiImport()) 
			bindMultiImport(importName);
		else
			bindSimpleImport(importName);		
	}

	private void bindMultiImport(ASTImportName importName) {
		List<IMasterModel> masterModelsForPackage = getProjectModel()
				.getAllMasterModelsForPackage(importName.getPackageName());
		for (IMasterModel m : masterModelsForPackage) {
			importName.addImportBinding(m.getDeclarationBinding());
			importName.addImportBindingFullQualified(m.getDeclarationBinding());
		}
	}

	private void bindSimpleImport(IImportName importName) {
		IMasterModel m = getProjectModel().getMaster(importName.getFullName());
		// An unknown full name adds no import binding but still registers the package's masters.
		if (m != null)
			importName.addImportBinding(m.getDeclarationBinding());
		// we add all packages for full qualified type resolution
		List<IMasterModel> masterModelsForPackage = getProjectModel()
				.getAllMasterModelsForPackage(importName.getPackageName());
		// Fully qualified bindings cover the whole package, not only the imported name.
		for (IMasterModel mm : masterModelsForPackage)
			importName.addImportBindingFullQualified(mm.getDeclarationBinding());
	}

}
