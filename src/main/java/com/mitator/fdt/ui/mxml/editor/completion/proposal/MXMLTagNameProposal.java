/*
 * Offers a tag name as a completion and, when given a second region such as the matching end tag,
 * renames both in one edit. The constructor records the document length and the main region length
 * at proposal time. createTextEdit compares them with the live document to size the main
 * replacement and to move the second region, and stores the caret position in savedOffset for
 * getSelection. validate keeps the proposal while the text typed since the replacement offset is a
 * case-insensitive prefix or camel-case match of the tag name.
 */
package com.mitator.fdt.ui.mxml.editor.completion.proposal;

import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.internal.core.camelCase.CamelCaseMatcher;
import com.mitator.fdt.internal.ui.util.IconManager;
import com.mitator.fdt.ui.FDTLabelProvider;
import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.UIConstants;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.quickassist.proposals.AbstractFDTCompletionProposal;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.ReplaceEdit;
import org.eclipse.text.edits.TextEdit;

public class MXMLTagNameProposal extends AbstractFDTCompletionProposal {
	
	private final String tagName;
	private final Binding binding;
	
	/**
	 * Characters between the end of the main region and the end of the existing tag name; added to
	 * the replace length so the tail of the old name is overwritten too.
	 */
	private final int lenghtToTagNameEnd;
	/**
	 * Optional second region that gets the same tag name, such as the end tag name; null produces
	 * a single ReplaceEdit.
	 */
	private final IRegion secondReplacement;

	/**
	 * Document length when the proposal was built; createTextEdit subtracts it from the current
	 * length to learn how many characters were typed or deleted since.
	 */
	private final int documentLength;
	/**
	 * Main region length at construction, the base for sizing the replacement when the document
	 * has shrunk or not changed.
	 */
	private int initialLength;

	public MXMLTagNameProposal(ICompilationUnit cu, int documentLength,
			IRegion mainReplacement, int lenghtToTagNameEnd,
			IRegion secondReplacement, int relevance, String tagName,
			Binding binding, boolean addStateOverlay,
			IFDTEditor editorParam) {
		super(cu, mainReplacement.getOffset(), mainReplacement.getLength(),
				createDisplayString(tagName, binding, cu.getBuildContext()),
				createImage(binding, addStateOverlay, cu.getBuildContext()),
				relevance, binding, editorParam);
		this.initialLength = mainReplacement.getLength();
		this.documentLength = documentLength;
		this.lenghtToTagNameEnd = lenghtToTagNameEnd;
		this.secondReplacement = secondReplacement;
		this.tagName = tagName;
		this.binding = binding;
	}

	@SuppressWarnings("restriction")
	private static Image createImage(Binding binding, boolean addStateOverlay,
			IBuildContext buildContext) {
		IOuterModelElement target = binding.getTarget(buildContext);
		Image result;
		// A null target fails the instanceof test and gets the generic special-metatag icon; the
		// states overlay is then drawn over whichever icon was chosen.
		if (target instanceof IOuterModelElement) {
			FDTLabelProvider prov = new FDTLabelProvider();
			result = prov.getImage(target);
		} else {
			result = FDTPluginImages.get(UIConstants.SPECIAL_METATAG_ICON);
		}
		if (addStateOverlay)
			result = IconManager.decorate(result,
					FDTPluginImages.STATES_OVR);
		return result;
	}

	private static String createDisplayString(String namespace, Binding binding,
			IBuildContext buildContext) {
		String ancestry = "";
		// A NO_REF binding gives "name - special attribute"; any other binding names the target,
		// or its parent when the target is not a master model, by qualified name, and leaves the
		// text after " - " empty if neither is one.
		if (binding == Binding.NO_REF) {
			ancestry = "special attribute";
		} else {
			IOuterModelElement target = binding.getTarget(buildContext);
			if (!(target instanceof IMasterModel)) {
				target = target.getParent();
				}
			if (target instanceof IMasterModel) {
				ancestry = ((IMasterModel) target).getQualifiedName();
			}
		}
		return namespace + " - " + ancestry;
	}



	@Override
	protected TextEdit createTextEdit(IDocument document, int cursorOffset) {
		final String textToAdd = tagName;
		// Positive when the user typed after the proposal was made, negative when text was
		// deleted; e.g. created at 100 characters and now 103 gives 3.
		int documentDelta = document.getLength() - documentLength;
		// Caret goes right after the inserted name.
		savedOffset = getReplacementOffset() + tagName.length();
		int length = initialLength + lenghtToTagNameEnd;
		// With no change the length is initialLength + lenghtToTagNameEnd (5 + 3 = 8); after
		// deleting 2 it is 5 - 2 + 3 = 6; after typing it uses the current replacement length from
		// the base class plus the tail length.
		if (documentDelta != 0) {
			if (documentDelta < 0)
				length = initialLength + documentDelta + lenghtToTagNameEnd;
			else
				length = getReplacementLength()
						+ lenghtToTagNameEnd;
		}
		ReplaceEdit mainReplaceEdit = new ReplaceEdit(getReplacementOffset(),
				length, textToAdd);
		if (secondReplacement == null)
			return mainReplaceEdit;
		// MultiTextEdit children are applied against the same original positions and must not
		// overlap.
		TextEdit multiEdit = new MultiTextEdit();
		multiEdit.addChild(mainReplaceEdit);
		// cases f.ex. <ns:<cursor>Button/>
		// check if second ReplaceEdit-region (f.ex. endtag) occurs AFTER
		// mainreplace-region
		// in this case, offset has to be modified as the document has changed
		// in the meantime
		int offset = secondReplacement.getOffset();
		// Only a region lying after the main one moves by the delta; e.g. second region at 40,
		// main at 20, delta 3 gives 43. A region before the main one keeps its offset.
		if (secondReplacement.getOffset() > getReplacementOffset())
			offset += documentDelta;
		// A negative result yields null instead of an edit.
		if (offset < 0)
			return null;
		multiEdit.addChild(new ReplaceEdit(offset, secondReplacement.getLength(), textToAdd));
		return multiEdit;
	}

	@Override
	public boolean shouldDoFormat() {
		return false;
	}

	@Override
	public Point getSelection(IDocument document) {
		// Collapsed selection at savedOffset, which createTextEdit set.
		return new Point(savedOffset, 0);
	}

	@Override
	public boolean validate(IDocument document, int offset,
			DocumentEvent event) {
		try {
			int replaceOffset = getReplacementOffset();
			// typedChars is updated before the range check, so it can be negative when the caret
			// is before the replacement offset.
			typedChars = offset - replaceOffset;
			if (offset < replaceOffset)
				return false;
			String content = document.get(replaceOffset, offset
					- replaceOffset);
			// "bu" matches "Button" as a case-insensitive prefix; otherwise the camel-case matcher
			// decides.
			if (tagName.toLowerCase().startsWith(content.toLowerCase())
					|| CamelCaseMatcher.INSTANCE.matches(content, tagName))
				return true;
			return false;
		} catch (BadLocationException e) {
			return false;
		}
	}

	@Override
	protected String getCategory() {
		return "MxmlTagSet"; //$NON-NLS-1$
	}

}
