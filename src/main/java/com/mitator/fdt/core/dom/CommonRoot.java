package com.mitator.fdt.core.dom;

import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.IASTVisitable;
import com.mitator.fdt.core.resources.IImportHelperFactory;

import java.util.List;

/**
 * The root of one parsed document, which can also be visited as a whole.
 */
public interface CommonRoot extends CommonNode, IASTVisitable {
	
	/**
	 * Returns the node at the given offset in this document.
	 */
	CommonNode getNodeAt(int offset);

	/**
	 * Same as getNodeAt, but for a range of the given length starting at the offset.
	 */
	CommonNode getNodeAtWithLength(int offset, int len);
	
	/**
	 * Only for a model root. Returns the master model of this root.
	 * The master model might be a documenttype dependant master model.
	 * So any resolving to other masters or traversing superhirarchies
	 * is done here. The master model is always a ClassModel, InterfaceModel etc.
	 */
	IMasterModel getMasterModel();

	/**
	 * Returns a factory to resolve types.
	 * @return An IImportHelperFactory
	 */
	IImportHelperFactory getImportHelperFactory();

	/**
	 * Returns all nodes that are bound to the passed binding.
	 * Only in this document (root).
	 * @param binding
	 * @return list of INode(s)
	 */
	List<CommonNode> getLocalReferences(Binding binding);

	/**
	 * The build context used to resolve declarations and types in this document.
	 */
	IBuildContext getBuildContext();

	/**
	 * Generates a hash code for the interfaces of this root.
	 * This hash code tells the dependencytracker if something is changed.
	 * For example the own hashcode goes into the resolve, so that a resolve is redone
	 * if the dependant types interface has changed. The dependent types hashcode tell
	 * this root that a resolving must be redone.
	 * @return changing hashcode for the interfaces of this model
	 */
	int generateInterfaceHash();
}
