/*
 * A proposal that inserts an empty pair of quotes, with fixed relevance 100 and no binding, and
 * then puts the caret between them.
 */
package com.mitator.fdt.ui.mxml.editor.completion.proposal;

import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.ui.FDTLabelProvider;
import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.UIConstants;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.quickassist.proposals.AbstractFDTCompletionProposal;

import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.text.edits.ReplaceEdit;
import org.eclipse.text.edits.TextEdit;

public class MXMLQuotesProposal extends AbstractFDTCompletionProposal {

	public MXMLQuotesProposal(ICompilationUnit cu, int replacementOffset, IFDTEditor editorParam) {
		super(cu, replacementOffset, 0, "\"\"", createImage(Binding.NO_REF, cu), 100, Binding.NO_REF, editorParam);
		// The caret spot is known up front, one past the opening quote, so getSelection does not
		// depend on createTextEdit running first.
		savedOffset=replacementOffset+1;
	}

	/**
	 * With NO_REF the label provider image is used only if a target resolves; otherwise the
	 * special metatag icon is used.
	 */
	private static Image createImage(Binding binding, ICompilationUnit cu) {
		IOuterModelElement target = binding.getTarget(cu.getBuildContext());
		if (target instanceof IOuterModelElement) {
				return new FDTLabelProvider().getImage(target);
		}else{
			return FDTPluginImages.get(UIConstants.SPECIAL_METATAG_ICON);
		}
	}
	
	protected TextEdit createTextEdit(IDocument document, int cursorOffset) {
		// Anything typed since the replacement offset is overwritten by the quotes.
		return new ReplaceEdit(getReplacementOffset(), cursorOffset - getReplacementOffset(), "\"\"");
	}

	public boolean shouldDoFormat() {
		return false;
	}

	public Point getSelection(IDocument document) {
		return new Point(savedOffset, 0);
	}

	protected String getCategory() {
		return "MxmlQuSet";
	}

}
