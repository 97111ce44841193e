/*
 * Proposes a field name. Applying it replaces replaceLength characters at offset with the name and
 * leaves the caret right after it. The list shows name : type, and the additional info shows the
 * type passed through UIUtil.escapeHtml.
 */
package com.mitator.fdt.haxe.ui;

import com.mitator.fdt.haxe.ui.util.UIUtil;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.util.SWTResourceUtil;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class FieldCompletionProposal implements ICompletionProposal {
	private final String fieldName;
	private final String type;
	private final ImageDescriptor imageDesc = AbstractUIPlugin
			.imageDescriptorFromPlugin(FDTUIPlugin.ID_PLUGIN,
					"/icons/full/elcl16/PublicVariableIcon.gif");
	private final int offset;
	private final int replaceLength;

	public FieldCompletionProposal(int offset, int replaceLength, String fieldName, String type) {
		this.offset = offset;
		this.replaceLength = replaceLength;
		this.fieldName = fieldName;
		this.type = type;
	}

	public void apply(IDocument document) {
		try {
			document.replace(offset, replaceLength, fieldName);
		} catch (BadLocationException e) {
		}
	}

	public Point getSelection(IDocument document) {
		// For offset 10 and the name count, the caret goes to 15 with nothing selected.
		return new Point(offset + fieldName.length(), 0);
	}

	public String getAdditionalProposalInfo() {
		return UIUtil.escapeHtml(type);
	}

	public String getDisplayString() {
		return fieldName + " : " + type;
	}

	public Image getImage() {
		// Icon cached in the shared image table keyed by descriptor and created only on first use.
		Image image = SWTResourceUtil.getImageTable().get(imageDesc);
		if (image == null) {
			image = imageDesc.createImage();
			SWTResourceUtil.getImageTable().put(imageDesc, image);
		}
		return image;
	}

	/**
	 * No context information is offered for a field.
	 */
	public IContextInformation getContextInformation() {
		return null;
	}
}
