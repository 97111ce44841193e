/*
 * Chooses a rename processor for the AST node at a text offset in one compilation unit.
 * getProcessorForOffset finds the node and passes it to getProcessorForNode, which resolves the
 * node's binding. It picks a type-rename processor for classes, interfaces, master models and
 * constructors, and a declaration-rename processor otherwise. When it refuses a binding or target
 * it returns null and sets the warning field to IMPOSSIBLE, which callers read through
 * getWarningType after the lookup.
 */
package com.mitator.fdt.core.refactoring;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IConstructorModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.MetaDataTagAttributeModel;
import com.mitator.fdt.core.outermodel.MetaDataTagModel;
import com.mitator.fdt.core.outermodel.as3.IAS3LocalClassModel;
import com.mitator.fdt.core.outermodel.as3.IAS3LocalInterfaceModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.source.CoreActions;
import com.mitator.fdt.core.parser.ASTTools;
import com.mitator.fdt.core.parser.ICompilationUnit;

import org.eclipse.core.resources.IFile;
import org.eclipse.ltk.core.refactoring.participants.RenameProcessor;

public class ASRenameProcessorFactory implements IRenameProcessorFactory {
	protected final ICompilationUnit cu;
	/**
	 * Set to IMPOSSIBLE by getProcessorForNode whenever it refuses an unresolvable, unmodifiable
	 * or metadata target.
	 */
	protected WarningMessageType warning = WarningMessageType.NONE;

	public ASRenameProcessorFactory(ICompilationUnit cu) {
		super();
		this.cu = cu;
	}

	@Override
	public WarningMessageType getWarningType() {
		return warning;
	}

	@Override
	public RenameProcessor getProcessorForOffset(int offset) {
		CommonNode nodeAt = cu.getAST().getNodeAt(offset);
		return getProcessorForNode(nodeAt);
	}

	@Override
	public RenameProcessor getProcessorForNode(CommonNode nodeAt) {
		// A node that is not an INode yields null without changing the warning.
		if (!(nodeAt instanceof INode))
			return null;
		IBuildContext buildContext = nodeAt.getRoot().getBuildContext();

		Binding binding = ASTTools.getBindingForINode((INode) nodeAt);
		// The short-circuit order matters: getTarget and the modifiability action are only reached
		// for a non-null, resolvable binding, and the action's result is cast straight to Boolean.
		if (binding == null || !binding.canBeResolved()
				|| !((Boolean) binding.getTarget(buildContext).performActionOnSource(
						CoreActions.IS_SOURCE_MODIFICABLE, buildContext))) {
			warning = WarningMessageType.IMPOSSIBLE;
			return null;
		}
		
		IOuterModelElement target = binding.getTarget(buildContext);
		// Metadata tags and their attributes are refused as rename targets.
		if (target instanceof MetaDataTagModel || target instanceof MetaDataTagAttributeModel) {
            warning = WarningMessageType.IMPOSSIBLE;
            return null;
        }
        
        // Local classes, local interfaces and master models are renamed as types using the node's
        // own binding.
        if (target instanceof IAS3LocalClassModel || target instanceof IAS3LocalInterfaceModel)
            return new RenameTypeProcessor(binding, cu.getFile());
        
        if (target instanceof IMasterModel)
            return new RenameTypeProcessor(binding, cu.getFile());
		
		IFile file = cu.getFile();

		// A constructor is renamed through its parent's declaration binding, so renaming a
		// constructor renames the enclosing type.
		if(binding.getTarget(buildContext) instanceof IConstructorModel)
			return new RenameTypeProcessor(binding.getTarget(buildContext).getParent().getDeclarationBinding(), file); 
		return new RenameDeclarationProcessor(binding, file);
	}

}
