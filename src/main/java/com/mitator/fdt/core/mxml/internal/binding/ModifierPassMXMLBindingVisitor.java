/*
 * Runs the ActionScript modifiers binding pass over every ActionScript node embedded in an MXML
 * DOM. A new ModifiersPassBindingVisitor is created for each node, using the project given at
 * construction.
 */
package com.mitator.fdt.core.mxml.internal.binding;

import com.mitator.fdt.core.dom.AbstractDeepDOMVisitor;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.parser.ModifiersPassBindingVisitor;

import org.eclipse.core.resources.IProject;

public class ModifierPassMXMLBindingVisitor extends AbstractDeepDOMVisitor {

  private final IProject project;

  public ModifierPassMXMLBindingVisitor(IProject project) {
    this.project = project;
  }

  /* (non-Javadoc)
   * @see com.mitator.fdt.core.dom.AbstractDeepDOMVisitor#visitEnter(com.mitator.fdt.core.dom.INode)
   */
  @Override
  public boolean visitEnter(INode node) {
    node.accept(new ModifiersPassBindingVisitor(project));
    // Returning false leaves the node's subtree to the modifiers visitor.
    return false;
  }

}
