/*
 * Shared import analysis: derives missing imports from the subclass's unresolved references and
 * supplies the checks that flag superfluous imports. References are matched to imports through the
 * masters each import brings in, which the context resolves. getImportDeltas runs both analyses on
 * two contexts and keeps only what changed, then pairs removals with additions into replacements.
 */
package com.mitator.fdt.internal.core.imports;

import com.mitator.fdt.core.imports.IImportAnalyser;
import com.mitator.fdt.core.imports.IImportContext;
import com.mitator.fdt.core.imports.IImportDescription;
import com.mitator.fdt.core.imports.IImportResolver;
import com.mitator.fdt.core.imports.ImportDelta;
import com.mitator.fdt.core.imports.ReferenceDescription;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class AbstractASAnalyser implements IImportAnalyser
{

	/**
	 * For each unresolved reference the context lists candidate masters and the resolver picks
	 * one; references it cannot place are dropped.
	 */
	public Set<IImportDescription> getMissingImports(IImportContext context, IImportResolver importResolver) {
		Set<IImportDescription> result = new HashSet<IImportDescription>();
		for (ReferenceDescription unresolvedRef : getUnresolvedReferences(context, importResolver)) {
			IImportDescription missingImport = createMissingImportIfPossible(context, importResolver, unresolvedRef);
			if(missingImport != null) {
				result.add(missingImport);
			}
		}
		return result;
	}

	protected abstract Set<ReferenceDescription> getUnresolvedReferences(IImportContext context, IImportResolver importResolver);

	private IImportDescription createMissingImportIfPossible(IImportContext context, IImportResolver importResolver, ReferenceDescription reference) {
		List<String> choises = context.getMasters(reference.typeString);
		String qualifiedImportName = importResolver.resolveImportForType(reference.typeString, choises);
		// Only dotted names become imports; a null or bare name means the type needs no import or
		// none was chosen.
		if(qualifiedImportName != null && qualifiedImportName.contains(".")) {
			return new ASFullImportDescription(-1 /* new import */, -1 /* new import */, qualifiedImportName);
		} else {
			return null;
		}
	}

	/**
	 * E.g. a.b.Foo gives a.b; a name without a dot gives "".
	 */
	protected String getPackagePart(String fullQualifiedName) {
		return fullQualifiedName.contains(".") ? fullQualifiedName.substring(0, fullQualifiedName.lastIndexOf('.')) : "";
	}

	/**
	 * E.g. a.b.Foo gives Foo; a name without a dot is returned as is.
	 */
	protected String getTypePart(String qualifiedName) {
		return qualifiedName.contains(".") ? qualifiedName.substring(qualifiedName.lastIndexOf('.')+1) : qualifiedName;
	}

	/**
	 * A star import is superfluous when every reference it covers is either already covered by a
	 * full import or written fully qualified. E.g. import a.* and a.X with only X used leaves
	 * nothing, so a.* is flagged. The loop stops after the first star import that qualifies.
	 */
	protected Set<IImportDescription> getStarImportsWhereQualifiedImportsImportAllMasters(IImportContext context) {
		Set<IImportDescription> result = new HashSet<IImportDescription>();
		List<IImportDescription> starImports = getStarImports(context);
		Set<ReferenceDescription> fullMasterRefs = getReferencesFromFullImports(context);
		for (IImportDescription starImport : starImports) {
			Set<ReferenceDescription> starMasterRefs = getReferencesForImport(context, starImport);
			// Needs the fresh set from getReferencesForImport, since removeAll changes it.
			starMasterRefs.removeAll(fullMasterRefs);
			if(containsOnlyFullQualifiedRefs(starMasterRefs)) {
				result.add(starImport);
				break;
			}
		}
		return result;
	}

	private List<IImportDescription> getStarImports(IImportContext context) {
		List<IImportDescription> result = new ArrayList<IImportDescription>();
		for (IImportDescription i : context.getImportDeclarations()) {
			if(i instanceof ASStarImportDescription)
				result.add(i);
		}
		return result;
	}

	private Set<ReferenceDescription> getReferencesFromFullImports(IImportContext context) {
		List<IImportDescription> fullImports = getFullImports(context);
		return getReferencesForImports(context, fullImports);
	}

	private List<IImportDescription> getFullImports(IImportContext context) {
		List<IImportDescription> result = new ArrayList<IImportDescription>();
		for (IImportDescription i : context.getImportDeclarations()) {
			if(i instanceof ASFullImportDescription)
				result.add(i);
		}
		return result;
	}

	protected Set<ReferenceDescription> getReferencesForImports(IImportContext context, List<IImportDescription> imports) {
		Set<ReferenceDescription> result = new HashSet<ReferenceDescription>();
		for (IImportDescription importDesc : imports) {
			result.addAll(getReferencesForImport(context, importDesc));
		}
		return result;
	}

	/**
	 * Gathers references to every master the import brings in, so a star import matches references
	 * to any master of its package.
	 */
	private Set<ReferenceDescription> getReferencesForImport(IImportContext importContext, IImportDescription importDesc) {
		Set<ReferenceDescription> result = new HashSet<ReferenceDescription>();
		for (String starMaster : importDesc.getImportedMasters(importContext)) {
			result.addAll(getReferencesForType(importContext, starMaster));
		}
		return result;
	}

	/**
	 * Qualified references must equal the whole name; unqualified ones match on the simple name
	 * only, so Sprite matches both a.Sprite and b.Sprite.
	 */
	private List<ReferenceDescription> getReferencesForType(IImportContext importContext, String fullQualifiedName) {
		List<ReferenceDescription> result = new ArrayList<ReferenceDescription>();
		for (ReferenceDescription r : importContext.getReferences()) {
			if(r.isFullQualified) {
				if(r.fullQualifiedName.equals(fullQualifiedName))
					result.add(r);
			} else {
				if(r.typeString.equals(getTypePart(fullQualifiedName))) {
					result.add(r);
				}
			}
		}
		return result;
	}

	private boolean containsOnlyFullQualifiedRefs(Set<ReferenceDescription> refs) {
		// An empty set counts as true, which flags star imports whose references are all covered
		// elsewhere.
		if(refs.size() == 0) return true;
		for (ReferenceDescription ref : refs) {
			if(!ref.isFullQualified) return false;
		}
		return true;
	}

	/**
	 * Every occurrence after the first is reported and the first stays; for imports x, y, x, x the
	 * last two are returned.
	 */
	protected Set<IImportDescription> getDoublets(IImportContext importContext) {
		Set<IImportDescription> result = new HashSet<IImportDescription>();
		List<String> importsFound = new ArrayList<String>();
		for (IImportDescription i : importContext.getImportDeclarations()) {
			String text = i.getImportText();
			for (String f : importsFound) {
				if(f.equals(text)) {
					result.add(i);
				}
			}
			importsFound.add(text);
		}
		return result;
	}

	/**
	 * An import none of whose masters is referenced is superfluous; imports bringing no masters at
	 * all are flagged too.
	 */
	protected Set<IImportDescription> getImportsWithoutReference(IImportContext context) {
		Set<IImportDescription> result = new HashSet<IImportDescription>();
		for (IImportDescription i : context.getImportDeclarations()) {
			Set<ReferenceDescription> references = getReferencesForImport(context, i);
			if(references.size() == 0) {
				result.add(i);
			}
		}
		return result;
	}

	protected Set<IImportDescription> getAllTopLevelImports(IImportContext importContext) {
		Set<IImportDescription> result = new HashSet<IImportDescription>();
		for (IImportDescription i : importContext.getImportDeclarations()) {
			if(i.isTopLevelImport()) {
				result.add(i);
			}
		}
		return result;
	}

	/**
	 * Only missing or superfluous imports that appear in the new context and not in the original
	 * become deltas, relying on equals of the descriptions. Removals are listed before additions,
	 * which the merge step relies on.
	 */
	public List<ImportDelta> getImportDeltas(
			IImportContext originalContext, IImportContext newContext, IImportResolver importResolver) {
		List<ImportDelta> result = new ArrayList<ImportDelta>();
		Set<IImportDescription> missingImportsBefore = getMissingImports(originalContext, importResolver);
		Set<IImportDescription> unnecessaryImportsBefore = getUnnecessaryImports(originalContext);
		Set<IImportDescription> missingImportsAfter = getMissingImports(newContext, importResolver);
		Set<IImportDescription> unnecessaryImportsAfter = getUnnecessaryImports(newContext);
		Set<IImportDescription> missingImportsAfterDelta = new HashSet<IImportDescription>();
		missingImportsAfterDelta.addAll(missingImportsAfter);
		missingImportsAfterDelta.removeAll(missingImportsBefore);
		Set<IImportDescription> unnecessaryImportsAfterDelta = new HashSet<IImportDescription>();
		unnecessaryImportsAfterDelta.addAll(unnecessaryImportsAfter);
		unnecessaryImportsAfterDelta.removeAll(unnecessaryImportsBefore);
		for (IImportDescription i : unnecessaryImportsAfterDelta) {
			result.add(ImportDelta.newRemoveDelta(i));
		}
		for (IImportDescription i : missingImportsAfterDelta) {
			result.add(ImportDelta.newAddDelta(i));
		}
		result = mergeAddRemoveToReplaceDeltas(result);
		return result;
	}

	/**
	 * Each add delta takes the first remove delta not yet used, pairing by position rather than by
	 * name. E.g. removes R1, R2 then add A1 yield R2 and a replace built from R1's original and
	 * A1's replacement. Adds left without a remove stay add deltas.
	 */
	private List<ImportDelta> mergeAddRemoveToReplaceDeltas(List<ImportDelta> input) {
		Set<ImportDelta> ignore = new HashSet<ImportDelta>();
		List<ImportDelta> result = new ArrayList<ImportDelta>();
		for (ImportDelta i  : input) {
			boolean addIt = true;
			if(i.isAddDelta()) {
				for (ImportDelta i2 : input) {
					if(i2.isRemoveDelta() && !ignore.contains(i2)) {
						addIt = false;
						ignore.add(i2);
						// The remove was already appended in its own iteration, so it is taken out
						// before the replace goes in.
						result.remove(i2);
						result.add(ImportDelta.newReplaceDelta(i2.getOriginal(), i.getReplacement()));
						break;
					}
				}
			}
			if(addIt) {
				result.add(i);
			}
		}
		return result;
	}


}
