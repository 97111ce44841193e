/*
 * Holds the parsed documentation for one class: the class and constructor docs given at
 * construction, plus value and operation docs appended later and looked up by name.
 */
package com.mitator.fdt.core.asdoc.model;

import com.mitator.fdt.core.asdoc.internal.model.ClassDoc;
import com.mitator.fdt.core.asdoc.internal.model.ConstructorDoc;
import com.mitator.fdt.core.asdoc.internal.model.OperationDoc;
import com.mitator.fdt.core.asdoc.internal.model.ValueDoc;

import java.util.ArrayList;
import java.util.List;

public class AsDoc implements IAsDoc {

	private final ConstructorDoc ctorDoc;

	private final ClassDoc classDoc;

	private final List<ValueDoc> values;

	private final List<OperationDoc> operations;

	public AsDoc(ClassDoc classDoc, ConstructorDoc ctorDoc) {
		this.classDoc = classDoc;
		this.ctorDoc = ctorDoc;
		values = new ArrayList<ValueDoc>();
		operations = new ArrayList<OperationDoc>();
	}

	@Override
	public String toString() {
		// Delegates to the class doc, so printing an AsDoc shows its class.
		return classDoc.toString();
	}

	public IFunctionDoc docForConstructor() {
		return ctorDoc;
	}

	public IDoc docForClass() {
		return classDoc;
	}

	public void addEvents(List<Object> event) {

	}

	public void addValues(List<ValueDoc> values) {
		this.values.addAll(values);
	}

	public void addOperations(List<OperationDoc> operations) {
		this.operations.addAll(operations);
	}

	/**
	 * Scans in insertion order and returns the first operation whose name equals the argument, so
	 * with duplicate names the later entries are never returned; null when nothing matches.
	 */
	public IFunctionDoc docForOperation(String name) {
		for (OperationDoc op : operations) {
			if (op.getName().equals(name)) {
				return op;
			}
		}
		return null;
	}

	/**
	 * Same first-match scan as docForOperation, over the values; null when no value has that name.
	 */
	public IDoc docForValue(String name) {
		for (ValueDoc v : values) {
			if (v.getName().equals(name)) {
				return v;
			}
		}
		return null;
	}
}
