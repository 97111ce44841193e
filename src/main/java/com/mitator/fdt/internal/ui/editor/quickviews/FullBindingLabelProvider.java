/*
 * Label provider that replaces each FullBinding with its target before asking a wrapped label
 * provider for image and text, so bindings are shown like the model elements they point at.
 */
package com.mitator.fdt.internal.ui.editor.quickviews;

import com.mitator.fdt.core.outermodel.binding.FullBinding;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class FullBindingLabelProvider extends LabelProvider {
	
	private final ILabelProvider labelProvider;
	
	public FullBindingLabelProvider(ILabelProvider labelProvider) {
		this.labelProvider = labelProvider;
	}
    public Image getImage(Object element) {
        return labelProvider.getImage(resolve(element));
    }

    public String getText(Object o) {
        return labelProvider.getText(resolve(o));
    }

    /**
     * Any other element, including null, is passed on unchanged.
     */
    private Object resolve(Object element) {
        if (element instanceof FullBinding) {
            return ((FullBinding) element).getTarget();
        }
        return element;
    }

  
}
