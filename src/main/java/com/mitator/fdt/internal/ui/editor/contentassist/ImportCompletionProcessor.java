/*
 * Proposes packages and types while an import or a qualified name is typed. The dotted string
 * before the caret is the filter and the replaced region. Package proposals appear inside imports,
 * in statement-capable nodes and in type references. Type proposals appear only inside imports.
 * Type lookup first treats the whole string as a package, then splits it at the last dot and uses
 * the tail as a type-name prefix.
 */
package com.mitator.fdt.internal.ui.editor.contentassist;

import com.mitator.fdt.core.DocumentAnalyser;
import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.ITypeReference;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.PackageModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.internal.core.camelCase.CamelCaseMatcher;
import com.mitator.fdt.internal.ui.editor.contentassist.proposals.ImportMasterCompletionProposal;
import com.mitator.fdt.internal.ui.editor.contentassist.proposals.ImportPackageCompletionProposal;
import com.mitator.fdt.ui.editor.contentassist.AbstractCompletionProcessor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.text.contentassist.ICompletionProposal;

public class ImportCompletionProcessor
		extends
			AbstractCompletionProcessor {
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mitator.fdt.ui.editor.contentassist.AbstractCompletionProcessor#createCompletionProposals(int)
	 */
	protected ICompletionProposal[] createCompletionProposals(int offset) {
		List<ICompletionProposal> result = new ArrayList<ICompletionProposal>();

		DocumentAnalyser analyser = getDocumentAnalyser();
		String importString = analyser.getImportString(offset);
		// The start of the typed import string. For example, offset 40 with "flash.ut" gives 32.
		// The string is used as non-null here.
		int beginOffset = offset - importString.length();
		boolean inImport = analyser.isInImport(offset);

		CommonNode node = analyser.getNodeAt(offset);

		if (inImport
				|| (node instanceof INode && ((INode) node)
						.canContainStatements())
				|| node instanceof ITypeReference) {
			result
					.addAll(createImportPackageProposals(beginOffset,
							importString.length(), importString, inImport));
		}

		if (inImport) {
			// create import type proposals
			result.addAll(createImportTypeProposals(beginOffset, importString
					.length(), importString));
		}

		return convertToArray(result);
	}

	private List<ICompletionProposal> createImportPackageProposals(int offset,
			int length, String previousWord, boolean inImport) {
		List<ICompletionProposal> result = new ArrayList<ICompletionProposal>();
		Collection<Binding> allPackageBindings = filterBindingsForName(
				getQueryService().getAllPackageBindings(),
				getCompilationUnit().getBuildContext());

		// A missing word, or just the keyword "import", lists every package.
		if (previousWord == null || previousWord.equals("import"))
			previousWord = "";

		for (Binding b : allPackageBindings) {
			String s = ((PackageModel) b.getTarget(getQueryService()
					.getBuildContext())).getPackageName();

			// A case-sensitive prefix match or a camel-case match keeps a package.
			if (previousWord.equals("") || s.startsWith(previousWord)
					|| CamelCaseMatcher.INSTANCE.matches(previousWord, s)) {
				result.add(new ImportPackageCompletionProposal(
						getCompilationUnit(), s, offset, length, editor,
						inImport));
			}
		}
		return result;
	}

	private List<ICompletionProposal> createImportTypeProposals(int offset,
			int length, String previousWord) {
		List<ICompletionProposal> result = new ArrayList<ICompletionProposal>();
		// With nothing typed, no types are proposed.
		if (previousWord.equals("")) {
			return result;
		}

		String packageName = previousWord;
		// A trailing dot is dropped, so "flash.display." lists all types of "flash.display",
		// because the empty startPart matches every name.
		if (packageName.endsWith(".")) {
			// remove the dot
			packageName = packageName.substring(0, packageName.length() - 1);
		}
		addCompletitionProposals(offset, length, result, packageName, "");

		// The second lookup splits at the last dot. For example, "flash.display.Spr" searches
		// package "flash.display" for names starting with "Spr". Without a dot, only the first
		// lookup runs.
		int lastDotIndex = packageName.lastIndexOf(".");
		if (lastDotIndex == -1) {
			return result;
		}
		String startPart = packageName.substring(packageName.lastIndexOf(".")
				+ 1);
		packageName = packageName
				.substring(0, packageName.lastIndexOf("."));
		addCompletitionProposals(offset, length, result, packageName, startPart);

		return result;
	}

	private void addCompletitionProposals(int offset, int length,
			List<ICompletionProposal> result, String packageName,
			String startPart) {
		Collection<Binding> masterBindings = filterBindingsForName(
				getQueryService().getAllMasterBindingsForPackage(packageName),
				getCompilationUnit().getBuildContext());
		for (Binding b : masterBindings) {
			IMasterModel target = (IMasterModel) b
					.getTarget(getQueryService().getBuildContext());
			// An empty startPart matches every type, because every name starts with "".
			if (target.getName().startsWith(startPart) || CamelCaseMatcher.INSTANCE.matches(startPart, target.getName())) {
				// The proposal inserts the type's qualified name over the typed import string.
				result.add(new ImportMasterCompletionProposal(
						getCompilationUnit(), target.getQualifiedName(),
						offset, length, b, editor));
			}
		}
	}
}
