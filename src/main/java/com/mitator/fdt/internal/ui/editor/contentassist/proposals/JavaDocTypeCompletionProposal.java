/*
 * Proposes a type reference inside a JavaDoc comment. The icon depends on the element the binding
 * resolves to in the given build context. Relevance defaults to 100 through the shorter
 * constructor. Both fields are set before init is called, so createImage and calculateRelevance
 * can read them.
 */
package com.mitator.fdt.internal.ui.editor.contentassist.proposals;

import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.OuterModelLabelProvider;

import org.eclipse.swt.graphics.Image;

public class JavaDocTypeCompletionProposal extends AbstractCompletionProposal {

	private final int relevance;
	private final Binding binding;

	public JavaDocTypeCompletionProposal(String replacementString_, int replacementOffset_, int replacementLength_,
			int cursorPosition_, Binding binding_, IBuildContext projectContext) {
		this(replacementString_, replacementOffset_, replacementLength_, cursorPosition_, binding_, 100, projectContext);
	}

	public JavaDocTypeCompletionProposal(String replacementString_, int replacementOffset_, int replacementLength_,
			int cursorPosition_, Binding binding_, int relevance_, IBuildContext projectContext) {
		super(replacementString_, replacementOffset_, replacementLength_, cursorPosition_);
		binding = binding_;
		relevance = relevance_;
		init(projectContext);
	}

	protected int calculateRelevance() {
		return relevance;
	}

	protected Image createImage(IBuildContext projectContext_) {
		// Resolves the binding against the build context passed in. When it resolves to nothing,
		// the generic JavaDoc-tag icon is used instead of the element's own image.
		IOuterModelElement element = binding.getTarget(projectContext_);
		if (element != null) {
			return new OuterModelLabelProvider().getImage(element);
		}
		return FDTPluginImages.get("icons/jdoc_tag_obj.gif");
	}

	protected String createDisplayString() {
		return null;
	}

}
