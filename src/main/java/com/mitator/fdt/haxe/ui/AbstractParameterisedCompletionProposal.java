/*
 * Completion proposal that inserts a replacement string and then lets the user tab through its
 * parameters in linked mode. A subclass constructor must call initialise, which asks doInitialise
 * for the text and for parameter regions relative to that text, then converts them to document
 * offsets. apply writes the text and lets preApply insert extra text such as imports. It then
 * builds one linked group per region and records the region the linked UI selects for
 * getSelection.
 */
package com.mitator.fdt.haxe.ui;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentRewriteSession;
import org.eclipse.jface.text.DocumentRewriteSessionType;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentExtension4;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.link.LinkedModeModel;
import org.eclipse.jface.text.link.LinkedModeUI;
import org.eclipse.jface.text.link.LinkedPosition;
import org.eclipse.jface.text.link.LinkedPositionGroup;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.texteditor.link.EditorLinkedModeUI;

public abstract class AbstractParameterisedCompletionProposal implements
		ICompletionProposal {
	private final ITextViewer viewer;
	// completion insertion offset
	private final int offset;
	private String replacementString;
	private List<IRegion> documentRegions;
	private List<String> infoStrings;
	/**
	 * Set only by apply, and only when there are parameter regions; otherwise it is still null
	 * when passed to the context information.
	 */
	private LinkedModeModel linkedModeModel;
	private IRegion selectedRegion;
	private int replaceLength;

	public AbstractParameterisedCompletionProposal(ITextViewer viewer,
			int offset, int replaceLength) {
		this.viewer = viewer;
		this.offset = offset;
		this.replaceLength = replaceLength;
	}

	protected void initialise() {
		List<CompletionParameter> params = new LinkedList<CompletionParameter>();
		replacementString = doInitialise(params);

		documentRegions = new ArrayList<IRegion>(params.size());
		infoStrings = new ArrayList<String>(params.size());
		for (CompletionParameter param : params) {
			IRegion region = param.getRegion();
			// Regions from doInitialise are relative to the replacement string; for offset 100, a
			// region at 4 becomes 104.
			documentRegions.add(new Region(region.getOffset() + offset, region
					.getLength()));
			infoStrings.add(param.getInfoString());
		}
	}

	public final void apply(IDocument document) {
		try {
			DocumentRewriteSession rewriteSession = null;
			if (document instanceof IDocumentExtension4) {
				rewriteSession = ((IDocumentExtension4) document)
						.startRewriteSession(DocumentRewriteSessionType.UNRESTRICTED_SMALL);
			}

			document.replace(offset, replaceLength, replacementString);
			// preApply runs after the replacement and inside the same rewrite session; its return
			// value is the number of characters it inserted ahead of the stored regions.
			int shift = preApply(document);

			if (rewriteSession != null) {
				((IDocumentExtension4) document)
						.stopRewriteSession(rewriteSession);
			}

			if (!documentRegions.isEmpty()) {
				linkedModeModel = new LinkedModeModel();
				for (int i = 0; i < documentRegions.size(); i++) {
					LinkedPositionGroup group = new LinkedPositionGroup();

					{
						IRegion region = documentRegions.get(i);
						LinkedPosition position = new LinkedPosition(document,
								shift + region.getOffset(), region.getLength(),
								i);
						group.addPosition(position);
					}

					linkedModeModel.addGroup(group);
				}
				linkedModeModel.forceInstall();

				LinkedModeUI ui = new EditorLinkedModeUI(linkedModeModel,
						viewer);
				// Exit position is the end of the inserted replacement, moved by the preApply
				// shift.
				ui
						.setExitPosition(viewer, shift + offset
								+ replacementString.length(), 0,
								Integer.MAX_VALUE);
				ui.setCyclingMode(LinkedModeUI.CYCLE_WHEN_NO_PARENT);
				ui.setDoContextInfo(true);
				ui.enableColoredLabels(true);
				ui.enter();
				selectedRegion = ui.getSelectedRegion();
			} else {
				selectedRegion = new Region(shift + offset
						+ replacementString.length(), 0);
			}
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}

	public int preApply(IDocument document) {
		return 0;
	}

	public Point getSelection(IDocument document) {
		// Before apply has run, the caret stays at the completion offset.
		if (selectedRegion == null) {
			return new Point(offset, 0);
		}
		return new Point(selectedRegion.getOffset(), selectedRegion.getLength());
	}

	public final IContextInformation getContextInformation() {
		return new RangedContextInformation(getContextInformationString(),
				null, linkedModeModel, infoStrings);
	}

	protected abstract String getContextInformationString();

	/**
	 * will insert into params the regions and info strings; should return the
	 * replacement string
	 */
	protected abstract String doInitialise(List<CompletionParameter> params);
}
