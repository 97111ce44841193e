/*
 * Reorganizes the import declarations of one compilation unit and applies the result to its
 * document. For each scope pass it takes the existing imports and decides which to drop:
 * unreferenced, duplicate, same-package, package-less and wildcard-covered ones. It then adds
 * imports for unresolved type names and sorts the survivors together with the new names. All old
 * import text is deleted, and the sorted names are re-emitted either through the project's
 * IRewriter (for IRoot ASTs) or through a member text-edit generator per root (for other
 * IImportHandler ASTs). The per-pass fields are overwritten on each pass, while textEdits keeps
 * growing for the life of the instance.
 */
package com.mitator.fdt.core.format;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.CommonRoot;
import com.mitator.fdt.core.dom.IASTVisitor;
import com.mitator.fdt.core.dom.IImportDeclaration;
import com.mitator.fdt.core.dom.IImportHandler;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IPackageDeclaration;
import com.mitator.fdt.core.dom.IRoot;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.dom.rewrite.IRewriter;
import com.mitator.fdt.core.outermodel.FDTModel2;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.outermodel.source.CoreActions;
import com.mitator.fdt.core.outermodel.source.IMemberTextEditGenerator;
import com.mitator.fdt.core.parser.FindUnresolvedMastersVisitor;
import com.mitator.fdt.core.parser.IASTVisitable;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.util.DocumentUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentRewriteSession;
import org.eclipse.jface.text.DocumentRewriteSessionType;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentExtension4;
import org.eclipse.text.edits.DeleteEdit;
import org.eclipse.text.edits.MalformedTreeException;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

/**
 * This class contains the algorithm to organize the imports of a source file.
 */
public class OrganizeImports {
	/**
	 * Unit whose AST, project, build context and document every pass reads from and edits.
	 */
	private ICompilationUnit cu;

	/**
	 * Consulted only when a simple type name does not map to exactly one project master.
	 */
	private IImportResolver resolver;

	/**
	 * Imports of the scope being processed, minus those declared by the excluded handler;
	 * organizeImportsOfScopeExcluding sets it first because the remove helpers and
	 * getImportsToCreate all read it.
	 */
	private List<IImportDeclaration> oldImports;

	private List<IImportDeclaration> importsToRemove;

	private List<String> importsToCreate;
	/**
	 * Sorted names of the current pass; callers clear it between passes so names from one scope
	 * are not emitted into the next.
	 */
	private List<String> newImportsBlock = new ArrayList<String>();

	/**
	 * Collects delete edits from every pass plus the generated import edits; nothing clears it.
	 */
	private List<TextEdit> textEdits = new ArrayList<TextEdit>();

	/**
	 * Creates a new importer which organizes imports in the compilation unit
	 * 
	 * @param cu instance of ICompilationUnit to organize imports for
	 * @param resolver a proxy to resolve unresolved type names to imports
	 */
	public OrganizeImports(ICompilationUnit cu, IImportResolver resolver) {
		this.cu = cu;
		this.resolver = resolver;
	}

	/**
	 * Removes all unused and duplicate imports and adds imports for all neccessary unresolved types.
	 * Generates textedits for these import modifications and applies them to the document.
	 * @return the text edits or null
	 */
	public TextEdit organizeImports() {
		// Without an AST there is nothing to inspect, so null is returned and the document is
		// untouched.
		if(cu == null || cu.getAST() == null)
			return null;
		CommonRoot ast = cu.getAST();
		IPackageDeclaration packageDeclaration = null;
		final IFlashProject flashProject = cu.getProject().getAdapter(IFlashProject.class);
		TextEdit edit;
		// Non-IRoot ASTs are handled only if they manage imports themselves; anything else yields
		// null.
		if (!(ast instanceof IRoot)) {
			if(!(ast instanceof IImportHandler))
				return null;
			//no scope nodes, but import nodes, e.g. for XML
			
			final Set<CommonRoot> handledRoots = new HashSet<CommonRoot>();
			((IASTVisitable) cu).accept(new IASTVisitor(){
				public boolean visitLeave(INode node) {
					INode importTargetNode = node.getScope().getImportTargetNode();
					// Nodes whose scope hands its imports to a different target node are skipped
					// here.
					if(importTargetNode != node && importTargetNode != null) {
						return false;
					}
					CommonRoot root= node.getRoot();
					// handledRoots guarantees each root is organized and given one generated edit,
					// even when several visited nodes share it.
					if(handledRoots.add(root)) {
						// Cleared per root so one root's import names do not leak into another
						// root's generator.
						newImportsBlock.clear();
						organizeImportsOfScope(node.getScope(), flashProject, root, root);
						// The parent type model's generator turns the collected names into a
						// single import edit appended to textEdits.
						createImportsTextEdit(node.getScope().getParentTypeModel(), cu.getBuildContext());
					}
					return false;
				}

				public boolean visitEnter(INode node) {
					return false;
				}
			});
			
			// Deletes and generated edits are combined into one MultiTextEdit so they apply
			// together against the original offsets.
			edit = new MultiTextEdit();
			for (TextEdit subedit : textEdits) {
				edit.addChild(subedit);
			}
		} else {
			IRoot root = (IRoot) ast;
			IScope scope = root;
			packageDeclaration = root.getPackageDeclaration();
			// The rewriter gathers both the new declarations and the delete edits, and produces
			// one combined edit from them.
			IRewriter rewriter = flashProject.getServiceFactory().getRewriter();
			if (packageDeclaration != null) {

				// First pass covers imports inside the package declaration; new names go to the
				// master declaration itself if it is a scope, otherwise to its enclosing scope.
				organizeImportsOfScope(packageDeclaration, flashProject, packageDeclaration, root);
				for (String importName : newImportsBlock) {
					INode masterDeclaration = root.getMasterDeclaration();
					IScope masterScope = null;
					if(masterDeclaration instanceof IScope)
						masterScope = (IScope) masterDeclaration;
					else
						masterScope = masterDeclaration.getScope();
					rewriter.createImportDeclaration(importName).addTo(masterScope);
				}
				// Cleared so the package-level names are not added a second time to the file-level
				// scope.
				newImportsBlock.clear();

				// build new imports after package
				organizeImportsOfScopeExcluding(scope, packageDeclaration, flashProject, scope, root);
				for (String importName : newImportsBlock) {
					rewriter.createImportDeclaration(importName).addTo(scope);
				}
			} else {
				// Without a package declaration a single pass over the root scope is enough.
				organizeImportsOfScope(scope, flashProject, scope, root);
				for (String importName : newImportsBlock) {
					rewriter.createImportDeclaration(importName).addTo(scope);
				}
			}
			// The delete edits from removeOldImports are merged into the rewriter's output rather
			// than applied separately.
			for (TextEdit te : textEdits) {
				rewriter.addTextEdit(te);
			}
			edit = rewriter.rewrite(cu.getDocument());
		}
		
		DocumentRewriteSession session = null;
		IDocumentExtension4 documentExtension4 = null;
		try {
			IDocument document = cu.getDocument();
			if (document instanceof IDocumentExtension4) {
				documentExtension4= (IDocumentExtension4) document;
	            // A sequential rewrite session is opened only for documents that support it; the
	            // finally block stops it only if it was started.
	            session = documentExtension4.startRewriteSession(DocumentRewriteSessionType.SEQUENTIAL);
	        }
			// The rewriter may yield no edit; returning here still runs the finally block.
			if(edit == null)
				return null;
			// Any failure while applying is logged and reported as null instead of being thrown.
			edit.apply(document);
			return edit;
			
		} catch (MalformedTreeException e) {
			FDTCorePlugin.log(e);
			return null;
		} catch (BadLocationException e) {
			FDTCorePlugin.log(e);
			return null;
		} catch (Exception e) {
			FDTCorePlugin.log(e);
			return null;
		} finally {
			if (session != null)
				documentExtension4.stopRewriteSession(session);
		}
	}

	private void createImportsTextEdit(ITypeModel typeModel, IBuildContext buildContext) {
		// The generator is obtained through a source action; every name is forced as an import,
		// and then one edit covering the imports is generated.
		IMemberTextEditGenerator memberGenerator = (IMemberTextEditGenerator) typeModel.performActionOnSource(CoreActions.GET_MEMBER_TEXT_EDIT_GENERATOR, buildContext);
		for (String importName : newImportsBlock) {
			memberGenerator.forceImport(importName);
		}
		textEdits.add(memberGenerator.generateTextEditForImports());
	}

	

	private void organizeImportsOfScope(IScope scope, IFlashProject flashProject, IASTVisitable searchBase, CommonRoot sRoot) {
		// Same as the excluding variant with no handler excluded, so every import of the scope is
		// considered.
		organizeImportsOfScopeExcluding(scope, null, flashProject, searchBase, sRoot);
	}

	private void organizeImportsOfScopeExcluding(IScope scope, IImportHandler excludingScope, IFlashProject flashProject, IASTVisitable searchBase, CommonRoot sRoot) {

		oldImports = getOldImports(scope, excludingScope);

		// Removals are computed before creations. Both read oldImports, and getImportsToCreate
		// counts even imports scheduled for removal as already present.
		importsToRemove = getImportsToRemove(scope, excludingScope);

		importsToCreate = getImportsToCreate(flashProject, scope, excludingScope, searchBase, sRoot);

		// The list mixes kept IImportDeclaration objects and new String names, which is why it is
		// raw.
		List sortedImports = getSortetImports(oldImports, importsToRemove, importsToCreate);

		// remove the old imports by adding removal text edits
		IDocument document = cu.getDocument();
		// Every old import is deleted from the text, including kept ones, because kept ones are
		// re-emitted by name through newImportsBlock.
		removeOldImports(document, oldImports);

		// build all new imports
		for (Object o : sortedImports) {
			String name;
			if(o instanceof IImportDeclaration) {
				name = ((IImportDeclaration)o).getName();
			}
			else {
				name = o.toString();
			}
			newImportsBlock.add(name);
		}
	}

	private void removeOldImports(IDocument document, List<IImportDeclaration> oldImports) {
		List<DeleteEdit> dedits = new ArrayList<DeleteEdit>();
		String lineDelimiter = DocumentUtil.getPreferedLineDelimiter(document);
		for (IImportDeclaration i : oldImports) {
			int offset = i.getOffset();
			int length = i.getLength();
			int oldOffset = offset;
			// The start is widened and the length recomputed so the end stays fixed. For example,
			// offset 40 and length 20 widened to 36 gives length (20+40)-36 = 24, still ending at
			// 60; the length may then widen further.
			offset = DocumentUtil.wideStartOfRegion(document, offset, length, lineDelimiter);
			length = (length + oldOffset) - offset;
			length = DocumentUtil.wideLengthOfRegion(document, offset, length, lineDelimiter);
			dedits.add(new DeleteEdit(offset, length));
		}
		// Sorting by offset lets each neighbouring pair be checked for the gap between them.
		Collections.sort(dedits, new Comparator<DeleteEdit>() {
			public int compare(DeleteEdit o1, DeleteEdit o2) {
				return o1.getOffset() - o2.getOffset();
			}
		});
		try {
			// also delete whitespace-only gaps between removed imports
			int size = dedits.size() - 1;
			for (int i = 0; i < size; i++) {
				int offset = dedits.get(i).getExclusiveEnd();
				int length = dedits.get(i + 1).getOffset() - offset;
				// Only whitespace gaps, such as blank lines between imports, are deleted; a gap
				// with a comment or code stays.
				if (document.get(offset, length).matches("\\s*"))
					dedits.add(new DeleteEdit(offset, length));
			}
		} catch (BadLocationException e) {
			FDTCorePlugin.log(e);
		}
		textEdits.addAll(dedits);
	}

	protected void format(ICompilationUnit cu, TextEdit baseEdit) throws MalformedTreeException, BadLocationException {
		try {
			IDocument document = cu.getDocument();
			IFlashProject flashProject = cu.getProject().getAdapter(IFlashProject.class);
			// The formatter comes from the project's service factory for the unit's type; a
			// FormatterException is logged, while other exceptions propagate.
			IFormatter formater = flashProject.getServiceFactory().getFormatter(cu.getType());
			TextEdit edit = formater.format(cu, document, baseEdit);
			edit.apply(document);
		} catch (FormatterException e) {
			FDTCorePlugin.log(e);
		}
	}

	protected void format(IDocument document, TextEdit baseEdit) throws MalformedTreeException, BadLocationException {
		try {
			// The project and formatter come from the field cu, but the edit is computed and
			// applied on the given document.
			IFlashProject flashProject = cu.getProject().getAdapter(IFlashProject.class);
			IFormatter formater = flashProject.getServiceFactory().getFormatter(cu.getType());
			TextEdit edit = formater.format(document, baseEdit);
			edit.apply(document);
		} catch (FormatterException e) {
			FDTCorePlugin.log(e);
		}
	}

	private List getSortetImports(List<IImportDeclaration> oldImports, List<IImportDeclaration> importsToRemove, List<String> importsToCreate) {
		// Result is old imports minus removed ones, plus created names; removeAll tolerates an
		// import listed several times in importsToRemove.
		List result = new ArrayList();
		result.addAll(oldImports);
		result.removeAll(importsToRemove);
		result.addAll(importsToCreate);
		Collections.sort(result, new ImportDeclarationComparater());
		return result;
	}

	// orders imports by their top-level package, then by name
	private static class ImportDeclarationComparater implements Comparator {
		/**
		 * Higher scores sort later. For example, "flash.display.Sprite" scores 5 and "com.foo.Bar"
		 * scores 2, so 1 is returned and the flash import comes after the com one. Equal scores
		 * fall back to String.compareTo.
		 */
		public int compare(Object o1, Object o2) {
			String name1;
			if(o1 instanceof IImportDeclaration) {
				name1 = ((IImportDeclaration)o1).getName();
			}
			else {
				name1 = o1.toString();
			}
			String name2;
			if(o2 instanceof IImportDeclaration) {
				name2 = ((IImportDeclaration)o2).getName();
			}
			else {
				name2 = o2.toString();
			}
			int score1 = scoreTopLevel(name1);
			int score2 = scoreTopLevel(name2);
			if (score1 > score2)
				return 1;
			else if (score1 < score2)
				return -1;
			else
				return name1.compareTo(name2);
		}

		/**
		 * The first matching prefix wins; names with no listed prefix score 0 and sort first.
		 */
		private int scoreTopLevel(String name) {
			if (name.startsWith("flash."))
				return 5;
			if (name.startsWith("mx."))
				return 4;
			if (name.startsWith("org."))
				return 3;
			if (name.startsWith("com."))
				return 2;
			if (name.startsWith("de."))
				return 1;
			return 0;
		}
	}

	private List<String> getImportsToCreate(IFlashProject flashProject, IScope scope, IImportHandler excludingScope, IASTVisitable searchBase, CommonRoot root) {

		// Index 0 holds unqualified names and index 1 holds qualified ones.
		List<String>[] unresolvedTypeNames = getUnresolvedTypeNames(searchBase, root, excludingScope);

		ProjectModel projectModel = FDTModel2.getInstance().getProjectModel(flashProject.getProject());
		List<IMasterModel> allMasterModels = projectModel.getAllMasterModels();
		List<String> allClassesAndInterfaces = getAllShortMasterNames();
		List<String> importsToCreate = new ArrayList<String>();
		
		Set<String> importsFound = new HashSet<String>();
		for (IImportDeclaration importDecl : oldImports) {
			// Both the qualified name and its last segment are recorded. For example, "a.b.Foo"
			// adds "a.b.Foo" and "Foo", so a simple Foo reference is not imported again.
			for (String importName : importDecl.getImportedMastersQualified()) {
				importsFound.add(importName);
				importsFound.add(getLastImportPart(importName));
			}
		}
		
		// A qualified name is added, as written, only if the project knows the master and its
		// qualified name is not yet covered.
		for (String master : unresolvedTypeNames[1]) {
			IMasterModel masterModel = projectModel.getMaster(master);
			if(masterModel != null) {
				if(!importsFound.contains(masterModel.getQualifiedName())) {
					importsToCreate.add(master);
					importsFound.add(masterModel.getName());
					importsFound.add(masterModel.getQualifiedName());
				}
			}
		}
		
		for (String type : unresolvedTypeNames[0]) {
			// check if the type is the short name of a known master
			if (!allClassesAndInterfaces.contains(type)) {
				// if it is a qualified reference add it, no matter if it is resolved or not
				if(type.contains(".")) {
					if(!importsFound.contains(type)) {
						importsToCreate.add(type);
						importsFound.add(type);
					}
				}
				continue;
			}
			// search the masters of the project for the simple name
			List<IMasterModel> mastersForType = new ArrayList<IMasterModel>();
			List<String> foundCUs = new ArrayList<String>();
			// Masters are de-duplicated by qualified name, so one class seen through several
			// models counts as one candidate.
			for (IMasterModel m : allMasterModels) {
				String fullName = m.getQualifiedName();
				if (foundCUs.contains(fullName))
					continue;
				foundCUs.add(fullName);
				String name = m.getName();
				if (name.equals(type)) {
					mastersForType.add(m);
				}
			}
			// Exactly one candidate is imported directly; recording the simple name skips later
			// occurrences of the same type.
			if (mastersForType.size() == 1) {
				if(!importsFound.contains(type)) {
					// only one candidate, add immedeately
					String name = mastersForType.get(0).getQualifiedName();
					importsToCreate.add(name);
					importsFound.add(type);
				}
			} else {
				// Zero or several candidates go to the resolver; a null answer leaves the type
				// unresolved.
				if(!importsFound.contains(type)) {
					// more than one candidate, use the resolver to pick one, or leave the type unresolved
					String importName = resolver.resolveImportForType(type, mastersForType);
					if (importName != null) {
						importsToCreate.add(importName);
						importsFound.add(type);
					}
				}
			}
		}
		return importsToCreate;
	}

	private String getLastImportPart(String importName) {
		// Returns the segment after the last dot, or the whole string if there is none. For
		// example, "a.b.Foo" gives "Foo".
		String[] importParts = importName.split("\\.");
		return importParts[importParts.length-1];
	}

	public List<String> getAllShortMasterNames() {
		// Returns distinct short names of all project masters, or an empty list when the project
		// has no model; uniqueness comes from a linear contains check.
		ProjectModel projectModel = FDTModel2.getInstance().getProjectModel(cu.getProject());
		if (projectModel != null) {
			List<IMasterModel> allMasterModels = projectModel.getAllMasterModels();
			List<String> result = new ArrayList<String>(allMasterModels.size());
			for (IMasterModel m : allMasterModels) {
				if (!result.contains(m.getName()))
					result.add(m.getName());
			}
			return result;
		}
		return new ArrayList<String>(0);
	}

	/**
	 * @return String List 1st element unqualified 2nd qualified
	 */
	private List<String>[] getUnresolvedTypeNames(IASTVisitable searchBase, CommonRoot root, IImportHandler excludingScope) {
		FindUnresolvedMastersVisitor visitor = new FindUnresolvedMastersVisitor(root);
		visitor.setExcludingScope(excludingScope);
		// The visitor walks only searchBase but resolves against root, and skips what belongs to
		// the excluded handler.
		searchBase.accept(visitor);
		List<String> unresolvedTypeNames = visitor.getUnresolvedTypeNames();
		List<String> unresolvedQualifiedTypeNames = visitor.getUnresolvedQualifiedTypeNames();
		return new List[] {unresolvedTypeNames, unresolvedQualifiedTypeNames};
	}

	private List<IImportDeclaration> getImportsToRemove(IScope scope, IImportHandler excludingScope) {
		// The helpers run in sequence and only append, so one import can be listed more than once.
		List<IImportDeclaration> importsToRemove = new ArrayList<IImportDeclaration>();
		removeNotReferencedImports(excludingScope, importsToRemove);
		removeDuplicateImports(excludingScope, importsToRemove);
		removeImportsForSamePackage(scope, importsToRemove);
		removeImportsForTopLevel(scope, importsToRemove);
		removeWildCardCoveredImports(importsToRemove);
		return importsToRemove;
	}

	private void removeImportsForTopLevel(IImportHandler scope, List<IImportDeclaration> importsToRemove) {
		for (IImportDeclaration importDeclaration : oldImports) {
			String packageName = importDeclaration.getPackageName();
			// An import with no package or an empty package is always dropped.
			if(packageName == null || packageName.equals(""))
				importsToRemove.add(importDeclaration);
		}
	}

	private void removeDuplicateImports(IImportHandler excludingScope, List<IImportDeclaration> importsToRemove) {
		List<String> importNames = new ArrayList<String>();
		for (IImportDeclaration importDeclaration : oldImports) {
			// The first import of each name is kept; later ones with the same name are dropped
			// unless their scope is the excluded handler.
			if (!importNames.contains(importDeclaration.getName()))
				importNames.add(importDeclaration.getName());
			else {
				// keep imports from other import handlers (only remove duplicates from the same handler)
				if(importDeclaration.getScope() != excludingScope)
					importsToRemove.add(importDeclaration);
			}
		}
	}

	private void removeImportsForSamePackage(IScope scope, List<IImportDeclaration> importsToRemove) {
		// Same-package imports are dropped only when the scope lies in a package declaration.
		if (scope.isInPackageDeclaration()) {
			for (IImportDeclaration importDeclaration : oldImports) {
				if (importDeclaration.isImportForSelfPackage())
					importsToRemove.add(importDeclaration);
			}
		}

	}

	private void removeNotReferencedImports(IImportHandler excludingScope, List<IImportDeclaration> importsToRemove) {
		for (IImportDeclaration importDeclaration : oldImports) {
			List<CommonNode> references = importDeclaration.getReferences(importDeclaration);
			// An import with no references is dropped unless it belongs to the excluded handler.
			if (references.size() == 0) {
				// do not remove the import if it is from another scope, that handles the references to it (e.g. xml import)
				if(importDeclaration.getScope() != excludingScope)
					importsToRemove.add(importDeclaration);
			}
		}
	}

	private void removeWildCardCoveredImports(List<IImportDeclaration> importsToRemove) {
		Set<String> packageNamesWithWildCards = new HashSet<String>();
		// First pass collects the packages imported with a wildcard; the second drops single
		// imports from those packages. For example, with a.b.* present, a.b.C is removed.
		for (IImportDeclaration importDeclaration : oldImports) {
			if (importDeclaration.isMultiImport()) {
				packageNamesWithWildCards.add(importDeclaration.getImportName().getPackageName());
			}
		}

		for (IImportDeclaration importDeclaration : oldImports) {
			if (!importDeclaration.isMultiImport()) {
				if (packageNamesWithWildCards.contains(importDeclaration.getImportName().getPackageName())) {
					importsToRemove.add(importDeclaration);
				}
			}
		}
	}

	private List<IImportDeclaration> getOldImports(IScope scope, IImportHandler excludingScope) {
		List<IImportDeclaration> result = new ArrayList<IImportDeclaration>(100);
		for (IImportDeclaration i : scope.getImportDeclarations()) {
			// Exclusion compares scopes by identity.
			if (i.getScope() != excludingScope)
				result.add(i);
		}
		return result;
	}

	/**
	 * Formats the document based on the given edit.
	 * @param baseEdit the base edit
	 * @param document the current document
	 * @throws MalformedTreeException
	 * @throws BadLocationException
	 */
	public void format(TextEdit baseEdit, IDocument document) throws MalformedTreeException, BadLocationException {
		try {
			IFlashProject flashProject = cu.getProject().getAdapter(IFlashProject.class);
			IFormatter formater = flashProject.getServiceFactory().getFormatter(cu.getType());
			// Same steps as the document-based format, with the parameters in the other order.
			TextEdit edit = formater.format(document, baseEdit);
			edit.apply(document);
		} catch (FormatterException e) {
			FDTCorePlugin.log(e);
		}
	}
	
	/**
	 * Formats the compilation unit based on the given edit.
	 * @param edit the base edit
	 * @param cu the ICompilationUnit that is being formatted
	 */
	public void finishWithFormat(TextEdit edit, ICompilationUnit cu) {
		try {
			// Delegates to the unit-based format and logs any exception instead of propagating it.
			format(cu, edit);
		} catch (Exception e) {
			FDTCorePlugin.log(e);
		}
	}
}
