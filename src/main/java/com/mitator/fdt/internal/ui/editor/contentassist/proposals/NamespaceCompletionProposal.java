/*
 * Builds a content-assist proposal that inserts the name of the element a binding resolves to, and
 * adds imports for it when that element is a master model. The display text, image and relevance
 * are computed by static helpers from the binding's target in the compilation unit's build
 * context, and the second constructor lets the caller supply the relevance instead. When the
 * proposal is applied, createTextEdit resolves the target again. It then gets a rewriter and an
 * import helper from the project's service factory, queues both the imports and the name
 * replacement on that one rewriter, and returns the rewriter's combined edit for the document.
 */
package com.mitator.fdt.internal.ui.editor.contentassist.proposals;

import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.dom.rewrite.IRewriter;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.resources.IFlashProjectServiceFactory;
import com.mitator.fdt.core.resources.IImportHelper;
import com.mitator.fdt.ui.FDTLabelProvider;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.quickassist.proposals.AbstractFDTCompletionProposal;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.text.edits.ReplaceEdit;
import org.eclipse.text.edits.TextEdit;

public class NamespaceCompletionProposal extends AbstractFDTCompletionProposal {

	/**
	 * Shared by every instance; the static helpers use it because they run inside the super(...)
	 * argument list, before any instance field exists.
	 */
	private static final ILabelProvider labelProvider = new FDTLabelProvider();

	private final Binding binding;
	/**
	 * Handed to the import helper when the proposal is applied.
	 */
	private final IScope scope;

	public NamespaceCompletionProposal(ICompilationUnit cu, Binding binding,
			int replacementOffset, int replacementLength, IScope scope,
			IFDTEditor editor) {
		// Display string, image and relevance all resolve the binding separately against the same
		// build context.
		super(cu, replacementOffset, replacementLength,
				createDisplayString(binding, cu.getBuildContext()),
				createImage(binding, cu.getBuildContext()),
				createRelevance(binding, cu.getBuildContext()), binding, editor);
		this.scope = scope;
		this.binding = binding;
	}

	public NamespaceCompletionProposal(ICompilationUnit cu, Binding binding,
			int replacementOffset, int replacementLength, int relevance,
			IScope scope, IFDTEditor editor) {
		super(cu, replacementOffset, replacementLength, createDisplayString(
				binding, cu.getBuildContext()), createImage(binding, cu
				.getBuildContext()), relevance, binding, editor);
		this.scope = scope;
		this.binding = binding;
	}

	/**
	 * A master-model target gets relevance 1100 and any other target gets 2500.
	 */
	private static int createRelevance(Binding binding,
			IBuildContext buildContext) {
		IOuterModelElement target = binding.getTarget(buildContext);
		if (target instanceof IMasterModel) {
			return 1100;
		}
		return 2500;
	}

	private static Image createImage(Binding binding,
			IBuildContext buildContext) {
		return labelProvider.getImage(binding.getTarget(buildContext));
	}

	/**
	 * A master model shows only its label; any other target appends " - " and its parent's name,
	 * e.g. label "foo" with a parent named "Bar" gives "foo - Bar", so such targets need a
	 * non-null parent.
	 */
	private static String createDisplayString(Binding binding,
			IBuildContext buildContext) {
		IOuterModelElement target = binding.getTarget(buildContext);
		if (target instanceof IMasterModel) {
			return labelProvider.getText(target);
		}
		return labelProvider.getText(target) + " - "
				+ target.getParent().getName();

	}

	@Override
	protected TextEdit createTextEdit(IDocument document, int cursorOffset) {
		IBuildContext buildContext = getCompilationUnit().getBuildContext();
		IOuterModelElement target = binding.getTarget(buildContext);
		// The import helper is created with this same rewriter, so the import edits and the name
		// replacement come out of a single rewrite.
		IFlashProjectServiceFactory serviceFactory = buildContext
				.getProject().getAdapter(IFlashProject.class)
				.getServiceFactory();
		IRewriter rewriter = serviceFactory.getRewriter();
		IImportHelper importHelper = serviceFactory.getImportHelper(rewriter,
				scope);
		if (target instanceof IMasterModel) {
			importHelper.addImports((IMasterModel) target);
		}
		// The replaced range runs from the replacement offset up to the current cursor, so
		// characters typed after the proposal was created are also replaced: offset 10 and cursor
		// 14 replace 4 characters with the target's name.
		rewriter.addTextEdit(new ReplaceEdit(getReplacementOffset(),
				cursorOffset - getReplacementOffset(), target.getName()));
		return rewriter.rewrite(document);
	}

	@Override
	protected String getCategory() {
		return "NamespaceCompletionProposalCategory";
	}

}
