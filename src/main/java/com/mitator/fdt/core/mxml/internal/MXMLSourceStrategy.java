/*
 * Runs source actions against one MXML DOM element and passes the element to the MXML-specific
 * entry point of each action. Actions that lack that entry point are ignored and yield null.
 */
package com.mitator.fdt.core.mxml.internal;

import com.mitator.fdt.core.FDTCoreExtensionPoints;
import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.mxml.IMXMLSourceAction;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.source.IActionId;
import com.mitator.fdt.core.outermodel.source.ISourceAction;
import com.mitator.fdt.core.outermodel.source.ISourceStrategy;

import java.util.Iterator;
import java.util.List;

public class MXMLSourceStrategy  implements ISourceStrategy {

  private final IDOMElement node;

  public MXMLSourceStrategy(IDOMElement node) {
    super();
    this.node = node;
  }
  
  public Object perform(IActionId actionID, IBuildContext buildContext) {
     // Of all actions registered under the id, only the first one that implements
     // IMXMLSourceAction runs. Its result is returned at once, and null comes back when none
     // matches. The build context is not used.
     List<ISourceAction> actions = FDTCoreExtensionPoints.INSTANCE.getSourceActionFactoryExtensionPoint()
        .getSourceActions(actionID);
    for (Iterator iterator = actions.iterator(); iterator.hasNext();) {
      ISourceAction sourceAction = (ISourceAction) iterator.next();
      if (sourceAction instanceof IMXMLSourceAction) {
         return ((IMXMLSourceAction) sourceAction).performOnMXML(node);
      }
    }
    return null;
}
  
  public Object perform(ISourceAction action, IBuildContext buildContext) {
    if(action instanceof IMXMLSourceAction) {
      return ((IMXMLSourceAction) action).performOnMXML(node);
    }
    return null;
  }

  /**
   * The source handed to actions is the DOM element itself, not text.
   */
  public Object getSource(IBuildContext buildContext) {
    return node;
  }

}
