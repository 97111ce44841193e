/*
 * Opens an editor on the source of an element from a SWC library and selects the element's
 * declaration there. It takes a compilation unit from the shared virtual cache, generated or
 * parsed depending on whether the project adapts to INode. It opens that unit through the global
 * editor repository, then finds the declaration in the unit and sets a text selection on its name.
 */
package com.mitator.fdt.ui;

import com.mitator.fdt.core.dom.IComponentSetup;
import com.mitator.fdt.core.dom.IDeclaration;
import com.mitator.fdt.core.dom.IMetadataParameter;
import com.mitator.fdt.core.dom.IMetadataParameterInitialiser;
import com.mitator.fdt.core.dom.IName;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.source.IActionId;
import com.mitator.fdt.core.outermodel.source.ISWCSourceAction;
import com.mitator.fdt.core.outermodel.swc.sourceAttach.SWCSourceAttachCompilationUnitGenerator;
import com.mitator.fdt.core.outermodel.swc.sourceAttach.SWCVirtualCompilationUnitCache;
import com.mitator.fdt.core.parser.ICompilationUnit;

import org.eclipse.jface.text.TextSelection;
import org.eclipse.ui.texteditor.ITextEditor;

public class OpenSWCEditorAction implements ISWCSourceAction
{
	public Object performOnSWC(IOuterModelElement sdkElement, IBuildContext buildContext)
	{

		ICompilationUnit cu = null;
		
		if (buildContext.getProject().getAdapter(INode.class) == null){
			// no DOM adapter on the project: use the generated compilation unit
			cu = SWCVirtualCompilationUnitCache.getDefault()
			.getGeneratedCompilationUnitFor(sdkElement, buildContext);
		}
		else {
			// otherwise use the parsed virtual compilation unit
			cu = SWCVirtualCompilationUnitCache.getDefault()
					.getVirtualCompilationUnitFor(sdkElement, buildContext);
		}
		
		ITextEditor editor = FDTUIServices
				.instance()
				.getEditorRepository()
				.openEditor(cu);

		// If no editor opens, nothing is selected and null is returned to the caller.
		if (editor != null)
		{
			IDeclaration target = SWCSourceAttachCompilationUnitGenerator.getDeclarationForOuterModelElementFromCU(
					sdkElement, cu);
			makeSelection(target, editor);
		}
		return editor;
	}

	public IActionId getId()
	{
		// Identifies this action as the open-editor action.
		return UIActions.OPEN_EDITOR;
	}

	private void makeSelection(IDeclaration target, ITextEditor editor)
	{
		// A declaration that was not found leaves the opened editor without a selection.
		if (target == null)
			return;

		IName declarationName = target.getDeclarationName();

		int offset = declarationName.getOffset();
		int length = declarationName.getLength();

		// Component setups select the value of their name metadata parameter instead; a value node
		// at offset 40 with length 8 gives a selection at offset 41 with length 6.
		if (target instanceof IComponentSetup)
		{
			IComponentSetup metadata = (IComponentSetup) target;
			IMetadataParameter name = metadata.getMetadataParameter("name");
			if (name != null)
			{
				IMetadataParameterInitialiser valueNode = name.getValueNode();
				if (valueNode != null)
				{
					// select the value without its surrounding quotes
					offset = valueNode.getOffset() + 1;
					length = valueNode.getLength() - 2;
				}
			}
		}
		editor.getSelectionProvider().setSelection(new TextSelection(offset, length));

	}
}
