/*
 * Adds Haxe import statements for a completion before linked editing starts. preApply is called by
 * the base apply after the replacement is written. It reads the document header, drops imports
 * already present or from the file's own package, and inserts the rest after the last import or
 * the package declaration. It returns the number of characters inserted so the base class can
 * shift its linked positions.
 */
package com.mitator.fdt.haxe.ui;

import com.mitator.fdt.haxe.core.source.HaxeHeaderModel;
import com.mitator.fdt.haxe.core.source.HaxeSourceScanner;
import com.mitator.fdt.haxe.core.utils.CharMatcher;
import com.mitator.fdt.haxe.core.utils.DocumentUtils;
import com.mitator.fdt.haxe.core.utils.Matcher;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;

public abstract class AbstractImportingCompletionProposal extends
		AbstractParameterisedCompletionProposal {

	public AbstractImportingCompletionProposal(ITextViewer viewer, int offset,
			int replaceLength) {
		super(viewer, offset, replaceLength);
	}

	@Override
	public int preApply(IDocument document) {
		List<IPath> imports = getRequiredImports();
		if (imports == null || imports.isEmpty()) {
			return 0;
		}

		HaxeSourceScanner scanner = new HaxeSourceScanner(document);
		HaxeHeaderModel headerModel = new HaxeHeaderModel();
		scanner.readHeader(headerModel);

		List<IPath> filteredImports = new ArrayList<IPath>(imports.size());
		for (IPath importPath : imports) {
			// Same-package types need no import: with package a.b, a.b.C (3 segments = 2 + 1) is
			// omitted but a.b.c.D is kept.
			boolean omit = (importPath.segmentCount() == headerModel
					.getPackageName().segmentCount() + 1)
					&& headerModel.getPackageName().isPrefixOf(importPath);
			omit = omit || headerModel.hasImport(importPath);
			if (!omit) {
				filteredImports.add(importPath);
			}
		}
		if (filteredImports.isEmpty()) {
			return 0;
		}

		try {
			IRegion finalImport = headerModel.getFinalImport();
			if (finalImport == null) {
				finalImport = headerModel.getPackageDeclarationRegion();
			}

			int insertionOffset;
			int precedingNewlines;
			int trailingNewlines;

			// With no import or package found, imports go at the very start, followed by a blank
			// line.
			if (finalImport == null) {
				insertionOffset = 0;
				precedingNewlines = 0;
				trailingNewlines = 2;
			} else {
				Matcher<String> nonMultiline = Matcher.is(
						"__as_muliline_comment").invert();
				insertionOffset = DocumentUtils.skipForwardsWhile(document,
						nonMultiline, finalImport.getOffset(),
						CharMatcher.is('\n').invert());
				precedingNewlines = 1;
				trailingNewlines = 0;
			}

			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < precedingNewlines; i++) {
				builder.append('\n');
			}
			// Path separators become dots, so a/b/C is written as import a.b.C;
			for (IPath importPath : filteredImports) {
				builder.append("import ").append(
						importPath.toString().replace('/', '.')).append(';');
			}
			for (int i = 0; i < trailingNewlines; i++) {
				builder.append('\n');
			}

			document.replace(insertionOffset, 0, builder.toString());
			// This length is the shift applied to linked positions, which assumes the insertion
			// lands before the completion offset.
			return builder.length();
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public abstract List<IPath> getRequiredImports();
}
