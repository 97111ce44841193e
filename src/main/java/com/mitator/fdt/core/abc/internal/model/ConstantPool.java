/*
 * Wraps a view's ABC constant pool and turns pool indices into strings, names and numbers. Index 0
 * for strings and namespace names, and a multiname name of 0, map to fixed placeholders instead of
 * pool lookups. The other getters read the pool arrays directly.
 */
package com.mitator.fdt.core.abc.internal.model;

import com.mitator.fdt.core.abc.internal.services.ABCViewImpl;
import com.mitator.fdt.core.abc.internal.structure.CPoolInfo;
import com.mitator.fdt.core.abc.internal.structure.NamespaceInfo;
import com.mitator.fdt.core.abc.internal.structure.NsSetInfo;
import com.mitator.fdt.core.abc.internal.structure.multinames.Multiname;
import com.mitator.fdt.core.abc.internal.structure.multinames.QName;

import java.util.ArrayList;
import java.util.List;

public class ConstantPool {
	private final CPoolInfo poolInfo;

	public ConstantPool(ABCViewImpl view) {
		this.poolInfo = view.getABC().cPoolInfo;
	}

	/**
	 * Namespace index 0 means any namespace and yields "*".
	 */
	public String getNamespaceName(int index) {
		if (index == 0) {
			return "*";
		}
		return getString(getNamespaceInfo(index).name);
	}

	/**
	 * Collects the short name and the name of every namespace in the multiname's namespace set, in
	 * set order. A name index of 0 becomes "*".
	 */
	public NamespacedName getNamespacedName(int index) {
		Multiname multiname = getMultiname(index);

		String shortName;
		if (multiname.name == 0) {
			shortName = "*";
		} else {
			shortName = getString(multiname.name);
		}
		NsSetInfo nsSetInfo = getNsSetInfo(multiname.nsSet);
		List<String> nsNames = new ArrayList<String>();
		for (int namespaceIndex : nsSetInfo.ns) {
			nsNames.add(getString(getNamespaceInfo(namespaceIndex).name));
		}
		return new NamespacedNameImpl(shortName, nsNames.toArray(new String[nsNames.size()]));
	}

	/**
	 * Index 0 yields the empty string and -1 yields "*"; any other index reads the string table.
	 */
	public String getString(int index) {
		if (index == 0) {
			return "";
		}
		if (index == -1) {
			return "*";
		}
		return poolInfo.stringInfo[index].utf8;
	}

	/**
	 * Casts the raw multiname entry, so an entry of another form throws ClassCastException.
	 */
	public QName getQName(int index) {
		return (QName) getName(index);
	}

	public Multiname getMultiname(int index) {
		return (Multiname) getName(index);
	}

	public Object getName(int index) {
		return poolInfo.multinameInfo[index].data;
	}

	public NamespaceInfo getNamespaceInfo(int index) {
		return poolInfo.namespaceInfo[index];
	}

	public NsSetInfo getNsSetInfo(int index) {
		return poolInfo.nsSetInfo[index];
	}

	public int getInteger(int index) {
		return poolInfo.integers[index];
	}

	public long getUInteger(int index) {
		return poolInfo.uintegers[index];
	}

	public double getDouble(int index) {
		return poolInfo.doubles[index];
	}
}
