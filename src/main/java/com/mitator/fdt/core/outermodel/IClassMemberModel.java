/*
 * Typed, modifiable class member with metadata that reports the elements its API depends on.
 */
package com.mitator.fdt.core.outermodel;

import java.util.Set;

public interface IClassMemberModel extends IOuterModelElement, IModificableModel, IMetaDataCarrier, ITypedModel {

	Set<IOuterModelElement> getApiDependency(IBuildContext buildContext);
	
}
