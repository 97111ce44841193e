/*
 * Builds a metadata tag from the metadata entry at a given index, resolving its name and its
 * key/value parameters to strings through the constant pool. Both are computed once in the
 * constructor and kept in final fields.
 */
package com.mitator.fdt.core.abc.internal.model;

import com.mitator.fdt.core.abc.internal.services.ABCViewImpl;
import com.mitator.fdt.core.abc.internal.structure.ItemInfo;
import com.mitator.fdt.core.abc.internal.structure.MetadataInfo;
import com.mitator.fdt.core.abc.model.MetadataDeclaration;
import com.mitator.fdt.core.abc.model.MetadataParameter;
import com.mitator.fdt.core.abc.model.lists.ABCElements;
import com.mitator.fdt.core.abc.model.lists.ElementList;

import java.util.ArrayList;
import java.util.List;

public class MetadataDeclarationImpl implements MetadataDeclaration {

	private final ElementList<MetadataParameter> parameters;
	private final String name;

	public MetadataDeclarationImpl(ABCViewImpl view, int metadataIndex) {
		MetadataInfo metadata = view.getMetadata(metadataIndex);
		this.name = createName(view, metadata);
		this.parameters = createParameters(view, metadata);
	}

	private String createName(ABCViewImpl view, MetadataInfo metadata) {
		return view.getConstantPool().getString(metadata.name);
	}

	/**
	 * The item fields are read as one flat sequence of indices in the order key, value, key,
	 * value. The first itemCount indices become keys and the next itemCount become values, and
	 * then the keys and values are paired by position.
	 */
	private ElementList<MetadataParameter> createParameters(ABCViewImpl view,
			MetadataInfo metadata) {
		int parameterCount = metadata.itemCount;
		// A tag with no items gets the shared empty list, and the items array is never touched.
		if (parameterCount == 0) {
			return ABCElements.emptyMetadataParameterList();
		}
		List<Integer> keys = new ArrayList<Integer>();
		List<Integer> values = new ArrayList<Integer>();
		ItemInfo[] items = metadata.items;
		ItemInfo info = items[0];
		int itemIndex = 0;
		// The loop stops once values holds itemCount entries. For example, itemCount 3 and items
		// (a,b),(c,d),(e,f) give keys a,b,c and values d,e,f.
		while (values.size() < parameterCount) {
			info = items[itemIndex++];
			if (keys.size() < parameterCount)
				keys.add(info.key);
			else
				values.add(info.key);
			if (keys.size() < parameterCount)
				keys.add(info.value);
			else
				values.add(info.value);
		}
		List<MetadataParameter> list = new ArrayList<MetadataParameter>();
		// The n-th key index pairs with the n-th value index, so the example yields the pairs
		// (a,d), (b,e) and (c,f).
		for (int n = 0; n < parameterCount; n++) {
			list.add(new MetadataParameterImpl(view, keys.get(n), values.get(n)));
		}
		return ABCElements.createMetadataParameterList(list);
	}

	public String getName() {
		return name;
	}

	public ElementList<MetadataParameter> getParameters() {
		return parameters;
	}


}
