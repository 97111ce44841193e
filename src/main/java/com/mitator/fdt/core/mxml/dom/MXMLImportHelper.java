/*
 * Adds import statements to an MXML document in one of two modes, chosen by setScope. When the
 * scope has no import target node, imports are wrapped for CDATA and placed by
 * MXMLImportRegionUtil; otherwise the base ImportHelper placement is used. createImports turns
 * each qualified name into code, joins the results, renders them with the document's line
 * delimiter, and queues one combined edit. setScope and setDocument feed the region util its class
 * base and document, and offset corrections are forwarded to it as well.
 */
package com.mitator.fdt.core.mxml.dom;

import com.mitator.fdt.core.code.generator.CodeGenerator;
import com.mitator.fdt.core.code.generator.InsertionContext;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.mxml.code.generator.MXMLTemplateCollection;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.resources.IImportHelper;
import com.mitator.fdt.core.resources.ImportHelper;
import com.mitator.fdt.core.util.DocumentUtil;

import java.util.List;

import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;

public class MXMLImportHelper extends ImportHelper implements IImportHelper {

	private MXMLTemplateCollection mxmlTemplateCollection = MXMLTemplateCollection.INSTANCE;
	/**
	 * True when the current scope has no import target node. It is set by setScope and read by
	 * each method that picks between the two modes.
	 */
	protected boolean cdataImport;
	private MXMLImportRegionUtil mxmlImportRegionUtil = new MXMLImportRegionUtil();

	public MXMLImportHelper(IBuildContext buildContext) {
		super(MXMLTemplateCollection.INSTANCE, buildContext);
	}

	protected void createImports(List<String> qualifiedMasterNames) {
		CodeGenerator[] imports = new CodeGenerator[qualifiedMasterNames.size()];
		int i = 0;
		for (String qualifiedName : qualifiedMasterNames) {
			// Calls the base factory directly rather than the override, so names are not wrapped
			// one by one; a single wrap is applied to the joined result below.
			imports[i] = super.importCodeFactory(qualifiedName);
			i++;
		}
		CodeGenerator importCodeFactory = mxmlTemplateCollection.concat(imports);
		MultiTextEdit multiEdit = new MultiTextEdit();
		// In CDATA mode the joined imports get one wrapper and one root correction. Any edits the
		// correction adds go into the same MultiTextEdit as the insert.
		if (cdataImport) {
			importCodeFactory = mxmlImportRegionUtil.cdataImportWrapper(importCodeFactory, mxmlTemplateCollection);
			importCodeFactory = mxmlImportRegionUtil.rootCorrection(importCodeFactory, multiEdit, mxmlTemplateCollection);
		}
		InsertionContext importContext = getInsertionContext();
		String indent = importContext.getIndent();
		int offset = importContext.getOffset();
		String linePostfix = DocumentUtil.getPreferedLineDelimiter(document);
		String output = importCodeFactory.generate(indent, linePostfix);
		// The insert is added after any correction edits, and all of them are queued together as
		// one edit.
		multiEdit.addChild(new InsertEdit(offset, output));
		addImportTextEdit(multiEdit);
	}

	@Override
	protected InsertionContext getInsertionContext() {
		// In CDATA mode, offset and indent come from the region util instead of the base helper.
		if (cdataImport) {
			return mxmlImportRegionUtil.cdataInsertionContext();
		} else {
			return super.getInsertionContext();
		}
	}

	@Override
	protected CodeGenerator importCodeFactory(String qualifiedName) {
		CodeGenerator importCodeFactory = super.importCodeFactory(qualifiedName);
		// When called for a single name in CDATA mode, that import is wrapped on its own. Its
		// correction edit is queued right away, but only if the correction produced children.
		if (cdataImport) {
			CodeGenerator wrapper = mxmlImportRegionUtil.cdataImportWrapper(importCodeFactory, mxmlTemplateCollection);
			MultiTextEdit multiEdit = new MultiTextEdit();
			wrapper = mxmlImportRegionUtil.rootCorrection(wrapper, multiEdit, mxmlTemplateCollection);
			if (multiEdit.hasChildren()) {
				addImportTextEdit(multiEdit);
			}
			return wrapper;
		} else {
			return importCodeFactory;
		}
	}

	@Override
	public void setScope(IScope scope) {
		// The flag is set before delegating to the base helper, and the class base is passed on
		// after. The scope's root is cast to IMxmlClassBase, so it must be one.
		cdataImport = scope.getImportTargetNode() == null;
		super.setScope(scope);
		mxmlImportRegionUtil.setMxmlClassBase((IMxmlClassBase) scope.getRoot());
	}

	@Override
	public void setDocument(IDocument document) {
		super.setDocument(document);
		// The region util receives the same document, so its CDATA placement works on the same
		// text as the base helper.
		mxmlImportRegionUtil.setDocument(document);
	}

	@Override
	public void correctOffsetBy(int offset, int correctionOffset) {
		super.correctOffsetBy(offset, correctionOffset);
		// Forwarded so that the base helper and the region util both apply the same shift.
		mxmlImportRegionUtil.correctOffsetBy(offset, correctionOffset);
	}

}
