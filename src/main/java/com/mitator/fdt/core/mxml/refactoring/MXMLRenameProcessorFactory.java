/*
 * Chooses an Eclipse rename processor for a node in an MXML compilation unit. ActionScript nodes
 * go to the parent factory, while DOM elements are resolved through their binding and get a
 * processor only for an editable, non-metadata target.
 */
package com.mitator.fdt.core.mxml.refactoring;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.DOMTools;
import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.mxml.outermodel.MxmlInnerClassModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.outermodel.MetaDataTagModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.source.CoreActions;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.refactoring.ASRenameProcessorFactory;
import com.mitator.fdt.core.refactoring.IRenameProcessorFactory;
import com.mitator.fdt.core.refactoring.RenameDeclarationProcessor;
import com.mitator.fdt.core.refactoring.RenameTypeProcessor;

import org.eclipse.ltk.core.refactoring.participants.RenameProcessor;

public class MXMLRenameProcessorFactory extends ASRenameProcessorFactory {

	public MXMLRenameProcessorFactory(ICompilationUnit cu) {
		super(cu);
	}

	@Override
	public RenameProcessor getProcessorForNode(CommonNode nodeAt) {
		// Nodes of the ActionScript tree keep the parent factory's handling unchanged.
		if (nodeAt instanceof INode) {
			return super.getProcessorForNode(nodeAt);
		}
		if (nodeAt instanceof IDOMElement) {
			Binding binding = DOMTools.getBindingForDOMElement((IDOMElement) nodeAt);
			IOuterModelElement target = binding.getTarget(nodeAt.getRoot().getBuildContext());
			// A null target, a metadata tag, or a source reporting it cannot be modified all fall
			// through to the IMPOSSIBLE warning.
			if (target != null && !(target instanceof MetaDataTagModel)
					&& (Boolean) target.performActionOnSource(
						CoreActions.IS_SOURCE_MODIFICABLE, cu.getBuildContext())) {
				nodeAt.getRoot().getBuildContext();
				// Type models get a type rename, except MXML inner classes, which are renamed as
				// declarations.
				if (target instanceof ITypeModel
						&&
						!(target instanceof MxmlInnerClassModel))
					return new RenameTypeProcessor(binding, cu.getFile());
				return new RenameDeclarationProcessor(binding, cu.getFile());
			}
			// The caller receives null, and the warning field records why.
			warning = IRenameProcessorFactory.WarningMessageType.IMPOSSIBLE;
			return null;
		}
		// Any other node kind yields null without setting a warning.
		return null;
	}

}
