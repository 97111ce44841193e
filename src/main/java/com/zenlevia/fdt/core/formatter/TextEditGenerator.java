/*
 * Walks a model twice: first to push block attributes down, then with a collector that appends
 * edits to a list, given the document text, its preferred line delimiter and the tab width as
 * indent size. The collected edits become children of one MultiTextEdit, and a null model yields
 * an empty one. The region overload swaps in the filtering collector, so only edits inside the
 * regions are kept.
 */
package com.zenlevia.fdt.core.formatter;

import com.mitator.fdt.core.util.DocumentUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

/**
 * Turns a formatting {@link Model} of the input document into text edits.
 * 
 */
public class TextEditGenerator {

	private final int tabWidth;

	public TextEditGenerator(int tabWidth) {
		this.tabWidth = tabWidth;
	}

	public TextEdit generateTextEdits(IDocument document, Model inputModel) {
		MultiTextEdit multiTextEdit = new MultiTextEdit();

		if (inputModel != null) {

			List<TextEdit> resultList = new ArrayList<TextEdit>();
			// Push-down runs first, so the collecting pass walks a model whose attributes have
			// already been pushed into every block.
			inputModel.accept(new AttributePushDownVisitor());

			String newline = DocumentUtil.getPreferedLineDelimiter(document);
			// use collector to return textEdits
			inputModel.accept(new TextEditsCollector(resultList,
					document.get(), newline,tabWidth // indention size
					));

			multiTextEdit.addChildren(resultList.toArray(new TextEdit[resultList
					.size()]));
		}
		return multiTextEdit;
	}

	public TextEdit generateTextEdits(IDocument document, Model inputModel,
			List<IRegion> regions) {
		MultiTextEdit multiTextEdit = new MultiTextEdit();

		if (inputModel != null) {

			List<TextEdit> resultList = new ArrayList<TextEdit>();
			String newline = DocumentUtil.getPreferedLineDelimiter(document);
			inputModel.accept(new AttributePushDownVisitor());
			inputModel
					.accept(new FilteredTextEditsCollector(
							resultList,
							document.get(),
							regions,
							newline,
							tabWidth // indention size
							));

			multiTextEdit.addChildren(resultList.toArray(new TextEdit[resultList
					.size()]));
		}
		return multiTextEdit;
	}
}
