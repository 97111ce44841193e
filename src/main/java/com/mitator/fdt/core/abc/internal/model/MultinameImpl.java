/*
 * Expands a constant-pool multiname into the qualified names it could denote, one for each
 * namespace in its namespace set. The list is built once in the constructor and returned as is.
 */
package com.mitator.fdt.core.abc.internal.model;

import com.mitator.fdt.core.abc.internal.services.ABCViewImpl;
import com.mitator.fdt.core.abc.internal.structure.NamespaceInfo;
import com.mitator.fdt.core.abc.internal.structure.NsSetInfo;
import com.mitator.fdt.core.abc.internal.structure.multinames.Multiname;
import com.mitator.fdt.core.abc.model.QualifiedName;

import java.util.ArrayList;
import java.util.List;

public class MultinameImpl {

	private List<QualifiedName> qualifiedNames;

	public MultinameImpl(ABCViewImpl view, int multinameIndex) {
		this.qualifiedNames = createQualifiedNames(view, multinameIndex);
	}

	private List<QualifiedName> createQualifiedNames(ABCViewImpl view,
			int multinameIndex) {
		List<QualifiedName> result = new ArrayList<QualifiedName>();
		ConstantPool constantPool = view.getConstantPool();
		Multiname multiname = constantPool.getMultiname(multinameIndex);
		// A name index of 0 is the any-name. The list then holds only QualifiedName.ANY, and the
		// namespace set is never read.
		if (multiname.name == 0) {
			result.add(QualifiedName.ANY);
			return result;
		}
		String name = constantPool.getString(multiname.name);
		NsSetInfo nsSetInfo = constantPool.getNsSetInfo(multiname.nsSet);
		// Each namespace in the set is paired with the same local name, so a set of three
		// namespaces yields three entries in set order. An empty set yields an empty list.
		for (int namespaceIndex : nsSetInfo.ns) {
			NamespaceInfo info = constantPool.getNamespaceInfo(namespaceIndex);
			String namespaceName = constantPool.getString(info.name);
			result.add(new SynteticQualifiedName(namespaceName, name));
		}
		return result;
	}

	public List<QualifiedName> getQualifiedNames() {
		return qualifiedNames;
	}

}
