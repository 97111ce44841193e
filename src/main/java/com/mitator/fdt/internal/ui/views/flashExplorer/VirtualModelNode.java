/*
 * Adds nothing to VirtualNode; it only fixes the element type to itself.
 */
package com.mitator.fdt.internal.ui.views.flashExplorer;

public class VirtualModelNode extends VirtualNode<VirtualModelNode> {


}
