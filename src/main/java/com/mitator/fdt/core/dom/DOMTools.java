/*
 * A static helper that finds the declaration binding for a DOM element.
 */
package com.mitator.fdt.core.dom;

import com.mitator.fdt.core.outermodel.binding.Binding;

public class DOMTools {
    
    /**
     * Referencable elements answer for themselves. Otherwise the parent and then the grandparent
     * are checked for IDeclarationBindable, and the result is Binding.ERROR if neither is. A
     * non-referencable element needs a parent.
     */
    public static Binding getBindingForDOMElement(IDOMElement node) {
        Binding binding = Binding.ERROR;

        IDOMElement parent = node.getNodeParent();

        if(node instanceof IReferencableNode)
        {
            return ((IReferencableNode)node).getDeclarationBinding();            
        }
        
        if (parent instanceof IDeclarationBindable) {
            binding = ((IDeclarationBindable) parent).getDeclarationBinding();
        } else {
            IDOMElement grandParent = parent.getNodeParent();
            if (grandParent instanceof IDeclarationBindable) {
                binding = ((IDeclarationBindable) grandParent).getDeclarationBinding();
            }
        }

        return binding;
    }

}
