/*
 * Collects what a header scan reports: the package path and its source region, the imports in
 * offset order with a name set for fast lookup, and the offset where the header ends. The
 * scanner's callbacks fill it in, and the getters read it afterwards.
 */
package com.mitator.fdt.haxe.core.source;

import com.mitator.fdt.haxe.core.utils.RegionOffsetComparator;

import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Region;

public class HaxeHeaderModel implements IHaxeSourceCallback
{
	private IPath packageName;
	private IRegion packageDeclarationRegion;
	private int headerEndOffset;
	private Set<IPath> importedNames;
	/**
	 * Sorted by source region offset, so last() is the import that appears furthest down the
	 * document.
	 */
	private SortedSet<ImportDeclaration> imports;
	
	public HaxeHeaderModel()
	{
		// The default package is an empty path until a package declaration is reported.
		packageName = new Path(""); //$NON-NLS-1$
		packageDeclarationRegion = null;
		headerEndOffset = 0;
		importedNames = new HashSet<IPath>();
		imports = new TreeSet<ImportDeclaration>(new RegionOffsetComparator());
	}

	public void handlePackageDeclaration(String packageName, int offset,
			int length) {
		// Dotted names become slash paths, so "a.b.C" is stored as a/b/C; hasImport must be given
		// the same slash form.
		this.packageName = new Path(packageName.replace('.', '/'));
		packageDeclarationRegion = new Region(offset, length);
	}

	public void handleImportStatement(String importName, int offset, int length) {
		Path path = new Path(importName.replace('.', '/'));
		// A duplicate import adds nothing to this set but still adds a declaration to the sorted
		// set.
		importedNames.add(path);
		imports.add(new ImportDeclaration(path, offset, length));
	}

	public void headerTerminated(int offset) {
		headerEndOffset = offset;
	}

	public ImportDeclaration getFinalImport() {
		// Returns null when the header has no imports.
		return imports.isEmpty() ? null : imports.last();
	}

	public IPath getPackageName() {
		return packageName;
	}

	public IRegion getPackageDeclarationRegion() {
		return packageDeclarationRegion;
	}
	
	public boolean hasImport(IPath importPath) {
		return importedNames.contains(importPath);
	}

	public int getHeaderEndOffset() {
		return headerEndOffset;
	}
}
