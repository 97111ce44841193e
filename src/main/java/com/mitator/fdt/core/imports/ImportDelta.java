/*
 * Immutable record of one import change. An add carries only a replacement, a remove only the
 * original, and a replace both. Exactly one of the three flags is set, by whichever factory built
 * the record.
 */
package com.mitator.fdt.core.imports;

public class ImportDelta {

	private final IImportDescription original;
	private final IImportDescription replacement;
	private final boolean isAdd;
	private final boolean isReplace;
	private final boolean isRemove;

	public static ImportDelta newAddDelta(IImportDescription replacement){
		return new ImportDelta(null, replacement, true, false, false);
	}
	
	public static ImportDelta newReplaceDelta(IImportDescription original, IImportDescription replacement){
		return new ImportDelta(original, replacement, false, true, false);
	}
	
	public static ImportDelta newRemoveDelta(IImportDescription original){
		return new ImportDelta(original, null, false, false, true);
	}
	
	/**
	 * Private, so the three factories are the only way to build one. This keeps the flags mutually
	 * exclusive and makes the null side match the kind.
	 */
	private ImportDelta(IImportDescription original,
			IImportDescription replacement, boolean isAdd, boolean isReplace, boolean isRemove) {
		this.original = original;
		this.replacement = replacement;
		this.isAdd = isAdd;
		this.isReplace = isReplace;
		this.isRemove = isRemove;
	}

	public boolean isAddDelta() {
		return isAdd;
	}

	public boolean isReplaceDelta() {
		return isReplace;
	}
	
	public boolean isRemoveDelta() {
		return isRemove;
	}

	/**
	 * Null for an add delta.
	 */
	public IImportDescription getOriginal() {
		return original;
	}

	/**
	 * Null for a remove delta.
	 */
	public IImportDescription getReplacement() {
		return replacement;
	}
}
