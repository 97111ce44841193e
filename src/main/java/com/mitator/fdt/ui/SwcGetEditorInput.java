/*
 * Turns an SWC master-model element into a LibraryEditorInput that wraps the element's virtual
 * compilation unit, which the shared cache supplies for the caller's build context. The action
 * answers to the GET_EDITOR_INPUT_FOR_MASTER id.
 */
package com.mitator.fdt.ui;

import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.source.IActionId;
import com.mitator.fdt.core.outermodel.source.ISWCSourceAction;
import com.mitator.fdt.core.outermodel.swc.sourceAttach.SWCVirtualCompilationUnitCache;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.internal.ui.library.LibraryEditorInput;

public class SwcGetEditorInput implements ISWCSourceAction {

	public IActionId getId() {
		return UIActions.GET_EDITOR_INPUT_FOR_MASTER;
	}

	public Object performOnSWC(IOuterModelElement element,
			IBuildContext buildContext) {
		// Any element that is not an IMasterModel yields null, as a cache miss below does, rather
		// than an editor input.
		if (element instanceof IMasterModel) {
			ICompilationUnit cu = SWCVirtualCompilationUnitCache.getDefault()
					.getVirtualCompilationUnitFor(element, buildContext);
			if (cu == null) {
				return null;
			}

			return new LibraryEditorInput(cu);
		}
		return null;
	}

}
