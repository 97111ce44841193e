/*
 * Adjusts the blanks inside a node whose class matches `node`. The model first receives an empty
 * `BlockSpacing`. Its children are then walked in order. The first child whose source is an
 * instance of `listClass` gets a standard or empty blank, depending on `beforePreference`. Every
 * token child whose kind equals `closeKind` gets a standard blank only when `afterPreference` is
 * true and a list child came before it. The three classes and the kind come from the constructor,
 * so each configured instance handles a different construct.
 */
package com.zenlevia.fdt.core.formatter.as3.modelPostProcessors;

import com.zenlevia.fdt.core.formatter.IModelPostProcessor;
import com.zenlevia.fdt.core.formatter.Model;
import com.zenlevia.fdt.core.formatter.attributes.BlockSpacing;
import com.zenlevia.fdt.core.formatter.attributes.PrefixBlank;
import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreference;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.mitator.fdt.core.dom.IToken;

public class ObjectInitProcessor implements IModelPostProcessor {

	private final IFormatterPreference beforePreference;
	private final IFormatterPreference afterPreference;

	private final Class<?> listClass;
	private final Class<?> node;

	/**
	 * Kind number compared against `IToken.getKind()` to recognise the closing token among the
	 * children.
	 */
	private final int closeKind;

	public ObjectInitProcessor(IFormatterPreference beforePreference,
			IFormatterPreference afterPreference, Class<?> node,
			Class<?> listClass, int closeKind) {
		this.beforePreference = beforePreference;
		this.afterPreference = afterPreference;
		this.listClass = listClass;
		this.node = node;
		this.closeKind = closeKind;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.zenlevia.fdt.core.formatter.IModelPostProcessor#isApplicable(com
	 * .zenlevia.fdt.core.formatter.Model, java.lang.Object,
	 * java.lang.Object)
	 */
	@Override
	public boolean isApplicable(Model model, Object source, Object parentNode) {
		// Only the source's class decides; the model and the parent node are ignored.
		return node.isInstance(source);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.zenlevia.fdt.core.formatter.IModelPostProcessor#process(com.zenlevia
	 * .fdt.core.formatter.Model, java.lang.Object, java.lang.Object, com.zenlevia
	 * .fdt.core.formatter.preferences.IValueDistributor)
	 */
	@Override
	public void process(Model model, Object source, Object parent,
			IValueDistributor preferences) {

		// This never exceeds 1, because it is incremented only inside the `childCount == 0`
		// branch. It works as a "list child already seen" flag.
		int childCount = 0;

		model.addAttribute(new BlockSpacing(PrefixBlank.EMPTY));

		for (Model child : model.getChildren()) {

			if (listClass.isInstance(child.getSource())) {
				// Only the first list child gets the before-blank; any later list children are
				// left untouched.
				if (childCount == 0) {
					if (beforePreference.getValue(Boolean.class, preferences)) {
						child.addAttribute(PrefixBlank.STANDARD);
					} else {
						child.addAttribute(PrefixBlank.EMPTY);
					}
					childCount++;
				}
			}

			if (child.getSource() instanceof IToken) {
				IToken token = (IToken) child.getSource();

				// Children are visited in order, so a close token that precedes every list child
				// (for example, no list child at all) sees `childCount` 0 and gets an empty blank
				// whatever `afterPreference` says.
				if (token.getKind() == closeKind) {
					if (afterPreference.getValue(Boolean.class, preferences)
							&& childCount > 0) {
						child.addAttribute(PrefixBlank.STANDARD);
					} else {
						child.addAttribute(PrefixBlank.EMPTY);
					}
				}
			}
		}
	}

}
