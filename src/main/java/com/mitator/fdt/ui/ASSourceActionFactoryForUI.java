/*
 * Fills the UI's source action factory by passing five action instances to the inherited putAction
 * in its constructor, so the set is fixed once the object is built.
 */
package com.mitator.fdt.ui;

import com.mitator.fdt.core.outermodel.source.ASGetFileSourceAction;
import com.mitator.fdt.core.outermodel.source.AbstractSourceActionFactory;
import com.mitator.fdt.ui.editor.AsGetEditorInput;
import com.mitator.fdt.ui.editor.OpenASEditorAction;

public class ASSourceActionFactoryForUI extends AbstractSourceActionFactory
{

  public ASSourceActionFactoryForUI() {
    putAction(new OpenASEditorAction());
    putAction(new CalculateMemberInsertionChildNumberForAS());
    putAction(new CreateProposalFactory());
    putAction(new ASGetFileSourceAction());
    putAction(new AsGetEditorInput());
  }
}
