/*
 * Generator of text edits that insert generated member code with needed imports, or imports alone,
 * also offering import help and a template collection.
 */
package com.mitator.fdt.core.outermodel.source;

import com.mitator.fdt.core.code.generator.CodeGenerator;
import com.mitator.fdt.core.resources.IImportHelper;

import org.eclipse.text.edits.TextEdit;

public interface IMemberTextEditGenerator extends IImportHelper, ITemplateCollectionProvider {

	public TextEdit generateTextEditForMemberAndImports(int offset,
			CodeGenerator gen);

	public TextEdit generateTextEditForImports();

	public void forceImport(String qualifiedName);

	public int getStartOffsetInFrame();

}
