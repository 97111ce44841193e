/*
 * Builds a view over a parsed ABC structure: the constructor wraps it with a ConstantPool, then
 * walks every script's traits once, resolving each as a MASTER trait and keeping those that
 * resolve to a MasterDeclaration. The resulting list, in script order and then trait order, is
 * kept for the life of the view. Each typed getter filters that list by instanceof into a new list
 * and wraps the result through ABCElements. getMetadata reads straight from the structure's
 * metadata array.
 */
package com.mitator.fdt.core.abc.internal.services;

import com.mitator.fdt.core.abc.internal.model.ConstantPool;
import com.mitator.fdt.core.abc.internal.model.DeclarationImpl;
import com.mitator.fdt.core.abc.internal.model.traits.Trait;
import com.mitator.fdt.core.abc.internal.model.traits.TraitType;
import com.mitator.fdt.core.abc.internal.structure.ABC;
import com.mitator.fdt.core.abc.internal.structure.MetadataInfo;
import com.mitator.fdt.core.abc.internal.structure.ScriptInfo;
import com.mitator.fdt.core.abc.internal.structure.TraitInfo;
import com.mitator.fdt.core.abc.model.ClassDeclaration;
import com.mitator.fdt.core.abc.model.InterfaceDeclaration;
import com.mitator.fdt.core.abc.model.MasterDeclaration;
import com.mitator.fdt.core.abc.model.MasterFunctionDeclaration;
import com.mitator.fdt.core.abc.model.MasterVariableDeclaration;
import com.mitator.fdt.core.abc.model.NamespaceDeclaration;
import com.mitator.fdt.core.abc.model.lists.ABCElements;
import com.mitator.fdt.core.abc.model.lists.MasterList;
import com.mitator.fdt.core.abc.services.ABCView;

import java.util.ArrayList;
import java.util.List;

public class ABCViewImpl implements ABCView {
	
	/**
	 * The parsed structure that every lookup reads from; it is set first in the constructor.
	 */
	private final ABC abc;
	
	private final ConstantPool constantPool;
	
	/**
	 * Top-level declarations from all scripts, built once in the constructor; nothing in this
	 * class changes it afterwards.
	 */
	private final List<MasterDeclaration> masterList;

	public ABCViewImpl(ABC abc) {
		this.abc = abc;
		// Assigned before createMasterList runs: that pass hands this view to Trait.create, and
		// swapping the two lines would leave getConstantPool returning null during it.
		constantPool = new ConstantPool(this);
		masterList = createMasterList();
	}
	
	private List<MasterDeclaration> createMasterList() {
		List<MasterDeclaration> masterList = new ArrayList<MasterDeclaration>();
		// Scripts are visited in array order and each one's masters are appended, so the list
		// keeps script order, then trait order within a script.
		for (ScriptInfo script : abc.scriptInfo) {
			List<MasterDeclaration> newMasters = createMasterListFromScript(script);
			masterList.addAll(newMasters);
		}
		return masterList;
	}
	
	private List<MasterDeclaration> createMasterListFromScript(ScriptInfo script) {
		List<MasterDeclaration> masterList = new ArrayList<MasterDeclaration>();
		
		for (TraitInfo trait : script.traits) {
			addMasterFromTrait(trait, masterList);
		}
		
		return masterList;
	}
	
	/**
	 * Traits that resolve to anything other than a MasterDeclaration are dropped; for example, a
	 * script with three traits, one of which resolves to a non-master element, adds two entries.
	 */
	private void addMasterFromTrait(TraitInfo trait, List<MasterDeclaration> masterList) {
		Trait masterTrait = Trait.create(this, trait, TraitType.MASTER);
		DeclarationImpl element = masterTrait.resolveElement();
		if (element instanceof MasterDeclaration) {
			masterList.add((MasterDeclaration)element);
		}
	}

	public ABC getABC() {
		return abc;
	}
	
	public ConstantPool getConstantPool() {
		return constantPool;
	}

	public MasterList<MasterDeclaration> getMasters() {
		return ABCElements.createMasterList(masterList);
	}

	public MasterList<ClassDeclaration> getClasses() {
		return ABCElements.createClassList(filterClasses(masterList));
	}
	
	/**
	 * A fresh list is filtered on every call, so each typed getter costs one pass over all
	 * masters; a declaration implementing more than one of these interfaces appears in each
	 * matching list.
	 */
	private List<ClassDeclaration> filterClasses(List<MasterDeclaration> masterList) {
		List<ClassDeclaration> result = new ArrayList<ClassDeclaration>();
		for (MasterDeclaration m : masterList) {
			if (m instanceof ClassDeclaration) {
				result.add((ClassDeclaration) m);
			}
		}
		return result;
	}

	public MasterList<InterfaceDeclaration> getInterfaces() {
		return ABCElements.createInterfaceList(filterInterfaces(masterList));
	}

	private List<InterfaceDeclaration> filterInterfaces(List<MasterDeclaration> masterList) {
		List<InterfaceDeclaration> result = new ArrayList<InterfaceDeclaration>();
		for (MasterDeclaration m : masterList) {
			if (m instanceof InterfaceDeclaration) {
				result.add((InterfaceDeclaration) m);
			}
		}
		return result;
	}

	public MasterList<MasterFunctionDeclaration> getFunctions() {
		return ABCElements.createFunctionList(filterFunctions(masterList));
	}

	private List<MasterFunctionDeclaration> filterFunctions(List<MasterDeclaration> masterList) {
		List<MasterFunctionDeclaration> result = new ArrayList<MasterFunctionDeclaration>();
		for (MasterDeclaration m : masterList) {
			if (m instanceof MasterFunctionDeclaration) {
				result.add((MasterFunctionDeclaration) m);
			}
		}
		return result;
	}

	public MasterList<NamespaceDeclaration> getNamespaces() {
		return ABCElements.createNamespaceList(filterNamespaces(masterList));
	}

	private List<NamespaceDeclaration> filterNamespaces(List<MasterDeclaration> masterList) {
		List<NamespaceDeclaration> result = new ArrayList<NamespaceDeclaration>();
		for (MasterDeclaration m : masterList) {
			if (m instanceof NamespaceDeclaration) {
				result.add((NamespaceDeclaration) m);
			}
		}
		return result;
	}

	public MasterList<MasterVariableDeclaration> getVariables() {
		return ABCElements.createVariableList(filterVariables(masterList));
	}

	private List<MasterVariableDeclaration> filterVariables(List<MasterDeclaration> masterList) {
		List<MasterVariableDeclaration> result = new ArrayList<MasterVariableDeclaration>();
		for (MasterDeclaration m : masterList) {
			if (m instanceof MasterVariableDeclaration) {
				result.add((MasterVariableDeclaration) m);
			}
		}
		return result;
	}
	
	/**
	 * No bounds check: an index outside the array throws ArrayIndexOutOfBoundsException.
	 */
	public MetadataInfo getMetadata(int index) {
		return abc.metadataInfo[index];
	}

}
