/*
 * Wraps the Flash Explorer label provider with a decorator so the viewer draws decorated styled
 * cells, while also serving as a plain ILabelProvider.
 */
package com.mitator.fdt.internal.ui.views.flashExplorer;

import com.mitator.fdt.ui.views.flashExplorer.FlashExplorerLabelProvider;

import org.eclipse.jface.viewers.DecoratingStyledCellLabelProvider;
import org.eclipse.jface.viewers.IDecorationContext;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.ILabelProvider;

public class DecoFlashExplorerLabelProvider extends DecoratingStyledCellLabelProvider implements ILabelProvider {

	/**
	 * Kept separately from the superclass so getText can reach the undecorated provider.
	 */
	private final FlashExplorerLabelProvider labelProvider;

	public DecoFlashExplorerLabelProvider(FlashExplorerLabelProvider labelProvider, ILabelDecorator decorator,
			IDecorationContext decorationContext) {
		super(labelProvider, decorator, decorationContext);
		this.labelProvider = labelProvider;
	}

	/**
	 * Returns the wrapped provider's text directly, so callers using it as an ILabelProvider get
	 * no decoration.
	 */
	public String getText(Object element) {
		return labelProvider.getText(element);
	}
	
}
