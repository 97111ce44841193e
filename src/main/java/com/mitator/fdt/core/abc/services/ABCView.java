/*
 * Exposes top-level declarations grouped by kind: one combined MasterDeclaration list plus lists
 * narrowed to classes, interfaces, functions, variables and namespaces. Each list is a MasterList,
 * searchable by name alone or by name plus namespace, and ABCElements builds such lists from plain
 * java.util lists.
 */
package com.mitator.fdt.core.abc.services;

import com.mitator.fdt.core.abc.model.ClassDeclaration;
import com.mitator.fdt.core.abc.model.InterfaceDeclaration;
import com.mitator.fdt.core.abc.model.MasterDeclaration;
import com.mitator.fdt.core.abc.model.MasterFunctionDeclaration;
import com.mitator.fdt.core.abc.model.MasterVariableDeclaration;
import com.mitator.fdt.core.abc.model.NamespaceDeclaration;
import com.mitator.fdt.core.abc.model.lists.MasterList;

public interface ABCView {

	public MasterList<MasterDeclaration> getMasters();

	public MasterList<ClassDeclaration> getClasses();

	public MasterList<InterfaceDeclaration> getInterfaces();

	public MasterList<MasterFunctionDeclaration> getFunctions();
	
	public MasterList<MasterVariableDeclaration> getVariables();
	
	public MasterList<NamespaceDeclaration> getNamespaces();
}
