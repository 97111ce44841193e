/*
 * Offers a class constant as a completion, inserting it as "ClassName.CONSTANT" and adding an
 * import for the class's qualified name. The constructor builds the display string and a cached
 * icon. On apply, createTextEdit puts the import, the replacement and a deletion of the selected
 * range into one project rewriter and applies them in a single rewrite. While the user keeps
 * typing, validate keeps the proposal open only as long as the typed text still matches the
 * constant.
 */
package com.mitator.fdt.internal.ui.editor.contentassist.proposals;

import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.dom.rewrite.IRewriter;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IFieldModel;
import com.mitator.fdt.core.outermodel.IMasterClassModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.resources.IImportHelper;
import com.mitator.fdt.internal.core.camelCase.CamelCaseMatcher;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.editor.ASSourceViewer;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.quickassist.proposals.AbstractFDTCompletionProposal;
import com.mitator.fdt.ui.util.SWTResourceUtil;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.text.edits.DeleteEdit;
import org.eclipse.text.edits.MalformedTreeException;
import org.eclipse.text.edits.ReplaceEdit;
import org.eclipse.text.edits.TextEdit;

public class ConstantCompletionProposal extends AbstractFDTCompletionProposal {
	/**
	 * The owning class is read from this field's parent, which the helpers cast to IClassModel for
	 * the simple name and to IMasterClassModel for the qualified name.
	 */
	private final IFieldModel constant;

	private final IScope scope;

	public ConstantCompletionProposal(ICompilationUnit cu, IFieldModel constant,
			int relevance, int replacementOffset, int replacementLength,
			IScope scope, IFDTEditor editorParam) {
		// For constant MAX in class Limits the list shows "Limits.MAX - Limits".
		super(cu, replacementOffset, replacementLength, createDisplayString(
				getConstantString(constant), getConstantClassName(constant)),
				createImage(), relevance, Binding.NO_REF, editorParam);
		this.constant = constant;
		this.scope = scope;
		needsBuild = true;
	}

	private static String getConstantClassName(IFieldModel constant) {
		return ((IClassModel) constant.getParent()).getName();
	}

	private static String getConstantFullClassName(IFieldModel constant) {
		return ((IMasterClassModel) constant.getParent()).getQualifiedName();
	}

	private static String getConstantString(IFieldModel constant) {
		return ((IClassModel) constant.getParent()).getName() + "."
				+ constant.getName();
	}

	/**
	 * The image is stored in the shared table keyed by its descriptor, so every proposal of this
	 * kind reuses one image rather than creating a new one each time.
	 */
	private static Image createImage() {
		ImageDescriptor desc = FDTUIPlugin
				.imageDescriptorFromPlugin(FDTUIPlugin.ID_PLUGIN, "icons/full/elcl16/PublicStaticVariableIcon.gif"); //$NON-NLS-1$
		Image img = SWTResourceUtil.getImageTable().get(desc);
		if (img == null) {
			img = desc.createImage();
			SWTResourceUtil.getImageTable().put(desc, img);
		}
		return img;
	}

	private static String createDisplayString(String constantString,
			String constantClassName) {
		String result = constantString + " - " + constantClassName; //$NON-NLS-1$
		return result;
	}

	@Override
	protected TextEdit createTextEdit(IDocument document, int cursorOffset) {
		IFlashProject flashProject = getCompilationUnit()
				.getProject().getAdapter(IFlashProject.class);
		IRewriter rewriter = flashProject.getServiceFactory().getRewriter();
		// The import helper writes into the same rewriter as the edits below, so the import and
		// the inserted text land in one rewrite.
		IImportHelper importHelper = getImportHelperWithCorrection(
				flashProject, rewriter, scope);
		importHelper.addImport(getConstantFullClassName(constant));
		// The typed region is replaced with the class-qualified name, for example "Limits.MAX".
		rewriter.addTextEdit(new ReplaceEdit(getReplacementOffset(),
				getReplacementLength(), getConstantString(constant)));
		// The selected range is removed, taking its x as the offset and its y as the length.
		rewriter.addTextEdit(new DeleteEdit(getSelectedRange().x,
				getSelectedRange().y));
		return rewriter.rewrite(document);
	}

	@Override
	protected String getCategory() {
		return "EventCompletionProposalCategory";
	}

	@Override
	protected void updateAfterApply(ITextViewer targetViewer) {
		// Only ASSourceViewer editors are refreshed after applying; other viewers are left
		// untouched.
		if (targetViewer instanceof ASSourceViewer)
			((ASSourceViewer) targetViewer).getEditor().updateInUI();
	}

	@Override
	protected void format(TextEdit baseEdit, IDocument document,
			IFDTEditor editor) throws MalformedTreeException,
			BadLocationException {
		// don't format
	}
	
	@Override
	public boolean validate(IDocument document, int offset, DocumentEvent dce) {
		try {
			int replaceOffset = getReplacementOffset();
			// typedChars is recorded before the bounds check, so it is negative whenever the caret
			// has moved in front of the replacement start.
			typedChars = offset - replaceOffset;
			if (offset < replaceOffset) {
				return false;
			}
			// The text typed since the replacement start is accepted if, ignoring case, it
			// prefixes the constant name or "Class.NAME", or if it camel-case matches either;
			// "lim" passes through "Limits.MAX", and anything else closes the proposal.
			String content = document.get(replaceOffset, offset - replaceOffset);
			// Filter for prefix case matching
			if (constant.getName().toLowerCase().startsWith(content.toLowerCase())) {
				// we have a hit
			} else if (getConstantString(constant).toLowerCase().startsWith(content.toLowerCase())) {
				// we have a hit
			}
			// Filter for CamelCase Matching
			else if (CamelCaseMatcher.INSTANCE.matches(content, constant.getName())) {
				// we have a hit
			}
			// Filter for CamelCase Matching
			else if (CamelCaseMatcher.INSTANCE.matches(content, getConstantString(constant))) {
				// we have a hit
			}
			// filter it!
			else {
				return false;
			}
		} catch (BadLocationException x) {
			// Close the proposal when the typed range can't be read.
			return false;
		}
		return true;
	}
}
