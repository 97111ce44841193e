/*
 * Registers two SWC source actions, OpenSWCEditorAction and SwcGetEditorInput, through the
 * inherited putAction.
 */
package com.mitator.fdt.ui;

import com.mitator.fdt.core.outermodel.source.AbstractSourceActionFactory;

public class SWCSourceActionFactoryForUI extends AbstractSourceActionFactory {

	public SWCSourceActionFactoryForUI() {
		super();
		putAction(new OpenSWCEditorAction());
		putAction(new SwcGetEditorInput());
	}

}
