/*
 * Merges the ABC declarations of an archive's SWFs into one view, taking only the SWFs whose entry
 * names the catalog lists as libraries. The constructor copies each kind of declaration into its
 * own list once. Each getter then wraps that list in a new typed list through ABCElements on every
 * call. With a catalog that lists no library, every list stays empty.
 */
package com.mitator.fdt.core.swc.internal.services;

import com.mitator.fdt.core.abc.model.ClassDeclaration;
import com.mitator.fdt.core.abc.model.InterfaceDeclaration;
import com.mitator.fdt.core.abc.model.MasterDeclaration;
import com.mitator.fdt.core.abc.model.MasterFunctionDeclaration;
import com.mitator.fdt.core.abc.model.MasterVariableDeclaration;
import com.mitator.fdt.core.abc.model.NamespaceDeclaration;
import com.mitator.fdt.core.abc.model.lists.ABCElements;
import com.mitator.fdt.core.abc.model.lists.MasterList;
import com.mitator.fdt.core.abc.services.ABCView;
import com.mitator.fdt.core.swc.internal.model.SWC;
import com.mitator.fdt.core.swc.internal.model.SWF;

import java.util.ArrayList;
import java.util.List;

public class SWCABCView implements ABCView {

	private final List<MasterDeclaration> masterLists = new ArrayList<MasterDeclaration>();

	private final List<ClassDeclaration> classLists = new ArrayList<ClassDeclaration>();

	private final List<InterfaceDeclaration> interfaceLists = new ArrayList<InterfaceDeclaration>();

	private final List<MasterFunctionDeclaration> functionLists = new ArrayList<MasterFunctionDeclaration>();

	private final List<MasterVariableDeclaration> variableLists = new ArrayList<MasterVariableDeclaration>();

	private final List<NamespaceDeclaration> namespaceLists = new ArrayList<NamespaceDeclaration>();

	public SWCABCView(SWC swc) {
		final List<String> relevantSWFs = swc.catalog.relevantSWFs;
		for (SWF swf : swc.swfList) {
			// Matching is by exact string: the catalog path must equal the zip entry name, so
			// library.swf matches only an entry named library.swf at the archive root.
			if(relevantSWFs.contains(swf.name)) {
				addDeclarationsToLists(swf);
			}
		}
	}

	/**
	 * Each list follows the SWF order in the archive, then each SWF's own order. Declarations from
	 * several SWFs are appended without removing duplicates.
	 */
	private void addDeclarationsToLists(SWF swf) {
		final ABCView abcView = swf.abcView;
		masterLists.addAll(abcView.getMasters().getAll());
		classLists.addAll(abcView.getClasses().getAll());
		interfaceLists.addAll(abcView.getInterfaces().getAll());
		functionLists.addAll(abcView.getFunctions().getAll());
		variableLists.addAll(abcView.getVariables().getAll());
		namespaceLists.addAll(abcView.getNamespaces().getAll());
	}


	public MasterList<MasterDeclaration> getMasters() {
		return ABCElements.createMasterList(masterLists);
	}

	public MasterList<ClassDeclaration> getClasses() {
		return ABCElements.createClassList(classLists);
	}

	public MasterList<InterfaceDeclaration> getInterfaces() {
		return ABCElements.createInterfaceList(interfaceLists);
	}

	public MasterList<MasterFunctionDeclaration> getFunctions() {
		return ABCElements.createFunctionList(functionLists);
	}

	public MasterList<NamespaceDeclaration> getNamespaces() {
		return ABCElements.createNamespaceList(namespaceLists);
	}

	public MasterList<MasterVariableDeclaration> getVariables() {
		return ABCElements.createVariableList(variableLists);
	}

}
