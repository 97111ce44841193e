/*
 * Decides, for one file's import context, which imports can go and which references have no
 * import. Several categories of superfluous imports are collected separately and merged into one
 * set. Unresolved references are found by subtracting from all references those covered by
 * imports, those naming masters in the current package, and those a resolver maps to top-level
 * types. getMissingImports and getImportDeltas in the base class then build on these two results.
 */
package com.mitator.fdt.internal.core.imports;

import com.mitator.fdt.core.imports.IImportContext;
import com.mitator.fdt.core.imports.IImportDescription;
import com.mitator.fdt.core.imports.IImportResolver;
import com.mitator.fdt.core.imports.ReferenceDescription;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AS3ImportAnalyser extends AbstractASAnalyser
{

	/**
	 * Union of five independent checks; since the result is a set, an import caught by more than
	 * one check appears once.
	 */
	public Set<IImportDescription> getUnnecessaryImports(IImportContext importContext) {
		Set<IImportDescription> result = new HashSet<IImportDescription>();
		result.addAll(getImportsInSamePackage(importContext));
		result.addAll(getImportsWithoutReference(importContext));
		result.addAll(getDoublets(importContext));
		result.addAll(getStarImportsWhereQualifiedImportsImportAllMasters(importContext));
		result.addAll(getAllTopLevelImports(importContext));
		return result;
	}

	/**
	 * Order matters: the top-level filter runs last and only inspects references still left in
	 * result after the import and same-package subtractions.
	 */
	protected Set<ReferenceDescription> getUnresolvedReferences(IImportContext context, IImportResolver importResolver) {
		Set<ReferenceDescription> result = new HashSet<ReferenceDescription>();
		Set<ReferenceDescription> resolvedReferences = getReferencesForImports(context, context.getImportDeclarations());
		result.addAll(context.getReferences());
		result.removeAll(resolvedReferences);
		result.removeAll(getReferencesToMastersInSamePackage(context));
		result.removeAll(getTopLevelReferences(context, importResolver, result));
		return result;
	}

	/**
	 * Only unqualified-package references are tested; e.g. a reference to Foo with empty package
	 * counts as top-level when the resolver picks the bare choice Foo rather than a.Foo.
	 */
	private List<ReferenceDescription> getTopLevelReferences(IImportContext context, IImportResolver importResolver, Set<ReferenceDescription> input) {
		List<ReferenceDescription> result = new ArrayList<ReferenceDescription>();
		for (ReferenceDescription r : input) {
			if("".equals(r.packageString)) {
				String type = importResolver.resolveImportForType(r.typeString, context.getMasters(r.typeString));
				// A null answer or any dotted name keeps the reference unresolved, so
				// getMissingImports can still propose an import for it.
				if(type != null && !type.contains(".")) {
					result.add(r);
				}
			}
		}
		return result;
	}

	private Set<ReferenceDescription> getFullQualifiedReferences(Set<ReferenceDescription> input) {
		Set<ReferenceDescription> result = new HashSet<ReferenceDescription>();
		for (ReferenceDescription r : input) {
			if(r.isFullQualified)
				result.add(r);
		}
		return result;
	}

	/**
	 * An import is flagged as soon as one of its masters lives in the current package, e.g. import
	 * a.b.C while in package a.b.
	 */
	private Set<IImportDescription> getImportsInSamePackage(IImportContext importContext) {
		Set<IImportDescription> result = new HashSet<IImportDescription>();
		for (IImportDescription i : importContext.getImportDeclarations()) {
			List<String> importedMasters = i.getImportedMasters(importContext);
			for (String t : importedMasters) {
				String actualPackageOfImport = getPackagePart(t);
				if(actualPackageOfImport.equals(importContext.getActualPackage())) {
					result.add(i);
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Qualified references match on their package string; unqualified ones match when any master
	 * of that simple name sits in the current package.
	 */
	private Set<ReferenceDescription> getReferencesToMastersInSamePackage(IImportContext context) {
		Set<ReferenceDescription> result = new HashSet<ReferenceDescription>();
		String actualPackage = context.getActualPackage();
		for (ReferenceDescription ref : context.getReferences()) {
			if(ref.isFullQualified) {
				if(ref.packageString.equals(actualPackage)) {
					result.add(ref);
				}
			} else {
				List<String> matchingMasters = context.getMasters(ref.typeString);
				for (String master : matchingMasters) {
					String packagePart = getPackagePart(master);
					if(packagePart.equals(actualPackage)) {
						result.add(ref);
						break;
					}
				}
			}
		}
		return result;
	}
}
