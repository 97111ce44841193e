/*
 * Scope used by the builder, adding write access: registering declarations and setting the
 * compilation condition for what follows.
 */
package com.mitator.fdt.core.parser;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IDeclaration;
import com.mitator.fdt.core.dom.IScope;

/**
 * 
 * Interface to specialize builder access to scope.
 */
public interface IWriteableScope extends IScope {
	
	public void setCompilationConditionOfNext(CommonNode[] compilationCondition);

	public void addDeclaration(IDeclaration declaration);

}
