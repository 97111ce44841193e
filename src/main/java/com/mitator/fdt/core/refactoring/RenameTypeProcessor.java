/*
 * Renames the type that a binding resolves to, within the Eclipse refactoring framework. The
 * caller sets the options first (update references, workspace scope). checkNewElementName then
 * validates the name. doCheckFinalConditions builds the whole change into fChange and records the
 * touched files in fChangedFiles, and createChange only returns that prepared change. Reference
 * matches from a search are deduplicated and grouped into one MultiTextEdit per file, and matching
 * single imports are rewritten once per file. A master-model type also has its source file renamed
 * to the new name.
 */
package com.mitator.fdt.core.refactoring;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.CommonRoot;
import com.mitator.fdt.core.dom.IImportDeclaration;
import com.mitator.fdt.core.dom.IImportName;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.imports.IImportManager;
import com.mitator.fdt.core.outermodel.FDTModel2;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ISourceUnitContainerModel;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.outermodel.as3.IAS3LocalClassModel;
import com.mitator.fdt.core.outermodel.as3.IAS3LocalInterfaceModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.desc.IOuterModelDescription;
import com.mitator.fdt.core.outermodel.desc.OuterModelDescription;
import com.mitator.fdt.core.outermodel.source.CoreActions;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.refactoring.tagging.IRefactorWorkspace;
import com.mitator.fdt.core.refactoring.tagging.IReferenceUpdating;
import com.mitator.fdt.core.refactoring.tagging.ISimilarDeclarationUpdating;
import com.mitator.fdt.core.search.FDTSearchEngine;
import com.mitator.fdt.core.search.FDTSearchScopeFactory;
import com.mitator.fdt.internal.core.refactoring.FDTElementLabels;
import com.mitator.fdt.internal.core.refactoring.FDTRenameProcessor;
import com.mitator.fdt.internal.core.refactoring.RefactoringAvailabilityTester;
import com.mitator.fdt.internal.core.refactoring.RenameResourceChange;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringDescriptor;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.TextChange;
import org.eclipse.ltk.core.refactoring.participants.CheckConditionsContext;
import org.eclipse.ltk.core.refactoring.participants.RenameArguments;
import org.eclipse.search.ui.text.Match;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.ReplaceEdit;

@SuppressWarnings({ "unchecked", "restriction" })
public class RenameTypeProcessor extends FDTRenameProcessor implements IReferenceUpdating, ISimilarDeclarationUpdating,
		IRefactorWorkspace {

	// Identifier returned by getIdentifier; ID_RENAME_TYPE below is the id given to the
	// refactoring descriptor.
	public static final String IDENTIFIER = "com.mitator.fdt.core.renameTypeProcessor";
	private static final String ID_RENAME_TYPE = "com.mitator.fdt.core.rename.type";

	private static final boolean DEBUG = false;

	// When false, doCheckFinalConditions skips the search and text edits, and only the file rename
	// is produced.
	private boolean fUpdateReferences;
	private boolean fUpdateSimilarDeclarations;
	private int fMatchStrategy;
	private Binding fBinding;
	// Files the change touches. It is cleared at the start of each final check, then filled with
	// the target's file and each file whose imports were corrected. It also marks that a file's
	// imports were already handled.
	private Set<IFile> fChangedFiles = new HashSet<IFile>();
	// Built by doCheckFinalConditions and returned unchanged by createChange; it is null until
	// that check has run.
	private DynamicValidationRefactoringChange fChange;
	// Edits collected per file, rebuilt on each final check that updates references, so every file
	// ends up with exactly one MultiTextEdit and one change.
	private HashMap<IFile, MultiTextEdit> cuMap;
	// When true, references are searched and same-declaration files are renamed in every project,
	// not only the binding's project.
	private boolean refactorWorkspace;
	// The compilation unit of this file supplies the build context used for every binding lookup.
	private IFile fileOfBinding;

	public RenameTypeProcessor(Binding binding, IFile file) {
		fBinding = binding;
		fileOfBinding = file;
	}

	public boolean canEnableUpdateReferences() {
		return true;
	}

	public boolean getUpdateReferences() {
		return fUpdateReferences;
	}

	public void setUpdateReferences(boolean update) {
		fUpdateReferences = update;
	}

	public boolean canEnableSimilarDeclarationUpdating() {
		return true;
	}

	public int getMatchStrategy() {
		return fMatchStrategy;
	}

	public boolean getUpdateSimilarDeclarations() {
		return fUpdateSimilarDeclarations;
	}

	public void setMatchStrategy(int selectedStrategy) {
		fMatchStrategy = selectedStrategy;
	}

	public void setUpdateSimilarDeclarations(boolean update) {
		fUpdateSimilarDeclarations = update;
	}

	protected String[] getAffectedProjectNatures() throws CoreException {
		return FDTProcessors.computeAffectedNatures(fileOfBinding);
	}

	protected IFile[] getChangedFiles() throws CoreException {
		// Reflects only the last final check, since the set is cleared there.
		return fChangedFiles.toArray(new IFile[fChangedFiles.size()]);
	}

	public Object[] getElements() {
		return new Object[] { fBinding };
	}

	public String getIdentifier() {
		return IDENTIFIER;
	}

	public String getProcessorName() {
		return "rename";
	}

	public boolean isApplicable() throws CoreException {
		return RefactoringAvailabilityTester.isRenameAvailable(fBinding, getBuildContext());
	}

	public RefactoringStatus checkNewElementName(String newName) throws CoreException {
		Assert.isNotNull(newName, "new name");
		// An invalid name adds a fatal error, but the collision checks below still run, so one
		// call can report several errors.
		boolean valid = classNameIsValid(newName);

		RefactoringStatus result = new RefactoringStatus();
		if (!valid) {
			result.addFatalError("Type name is not valid! Choose another name.");
		}
		if (fBinding != null) {
			IOuterModelElement target = fBinding.getTarget(getBuildContext());
			// A local type collides with a sibling local type of the same master model or with the
			// master's own name. For example, renaming a local class to its enclosing class's name
			// fails.
			if ((target instanceof IAS3LocalClassModel) || (target instanceof IAS3LocalInterfaceModel)) {
				IMasterModel parent = (IMasterModel) target.getParent();
				IOuterModelDescription description = new OuterModelDescription().name(newName);
				if (parent.getLocalChild(description) != null || parent.getName().equals(newName)) {
					result.addFatalError("A type with that name already exists!");
				}
			} else {
				// Other types are compared against every master model in the parent container; the
				// cast requires the parent to be a source unit container.
				ISourceUnitContainerModel pack = (ISourceUnitContainerModel) target.getParent();
				List<IMasterModel> masters = pack.getAllMasterModels(getBuildContext(), false);
				// A rename that only changes case, such as Foo to FOO, skips the loop so the type
				// cannot collide with itself. Otherwise matching ignores case, and each matching
				// master adds its own error.
				if (!newName.equalsIgnoreCase(getCurrentElementName())) {
					for (IMasterModel m : masters) {
						if (m.getName().equalsIgnoreCase(newName)) {
							result.addFatalError("A type with that name already exists!");
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * checks the className against class naming rules
	 * 
	 * @param className
	 *            the className to check
	 * @return <code>true</code>, when className conforms to class naming rules,
	 *         <code>false</code> otherwise
	 */
	private boolean classNameIsValid(String className) {

		// The first character must be an ASCII letter, an underscore or one of the listed extra
		// letters, and later characters may also be digits. So "_a1" passes, while "1a", "a-b" and
		// the empty string fail.
		String pattern = "^([a-zA-Z_\u00c4\u00e4\u00d6\u00f6\u00dc\u00fc\u00df]){1}([a-zA-Z0-9_\u00c4\u00e4\u00d6\u00f6\u00dc\u00fc\u00df])*$";
		if (!Pattern.matches(pattern, className)) {
			return false;
		}
		return true;
	}

	public String getCurrentElementName() {
		// Resolved again on each call through the current build context.
		return fBinding.getTarget(getBuildContext()).getName();
	}

	protected RenameModifications computeRenameModifications() throws CoreException {
		RenameModifications result = new RenameModifications();

		// Each changed file is announced to participants as a rename to its current name, with
		// reference updating off.
		for (IFile f : fChangedFiles) {
			result.rename(f, new RenameArguments(f.getName(), false));
		}
		return result;
	}

	protected RefactoringStatus doCheckFinalConditions(IProgressMonitor pm, CheckConditionsContext context)
			throws CoreException, OperationCanceledException {
		Map arguments = new HashMap();
		// Cleared so that a repeated final check does not keep files from an earlier run.
		fChangedFiles.clear();

		IOuterModelElement target = fBinding.getTarget(getBuildContext());

		String description = Messages.format("RenameTypeProcessor_descriptor_description_short", target.getName());
		String header = Messages.format("RenameTypeProcessor_descriptor_description", new String[] {
				FDTElementLabels.getTextLabel(fBinding), getNewElementName() });
		String comment = new FDTRefactoringDescriptorComment(this, header).asString();
		FDTRefactoringDescriptor descriptor = new FDTRefactoringDescriptor(ID_RENAME_TYPE, getBuildContext()
				.getProject().getName(), description, comment, arguments, RefactoringDescriptor.NONE);
		DynamicValidationRefactoringChange result = new DynamicValidationRefactoringChange(descriptor,
				"RenameTypeProcessor_change_name");

		if (fUpdateReferences) {
			cuMap = new HashMap<IFile, MultiTextEdit>();

			List<Match> referenceMatches;
			// Workspace mode searches all projects; otherwise the scope is only the project of the
			// binding's build context.
			if (refactorWorkspace) {
				referenceMatches = FDTSearchEngine.searchFor(fBinding, getBuildContext(), FDTSearchScopeFactory
						.getInstance().createWorkspaceScope(), 0);
			} else {
				referenceMatches = FDTSearchEngine.searchFor(fBinding, getBuildContext(), FDTSearchScopeFactory
						.getInstance().createFDTSearchScope(new IProject[] { getBuildContext().getProject() }),
						0, 1);
			}
			referenceMatches = cleanUp(referenceMatches);
			// Three progress units go to building the text edits, and one more is reported after
			// they are added.
			List<TextChange> documentChanges = createReferenceUpdateChanges(referenceMatches, new SubProgressMonitor(
					pm, 3));
			for (TextChange c : documentChanges) {
				result.add(c);
			}
			pm.worked(1);
		}

		// The target's own file always counts as changed, even when no reference edits are made.
		IFile file = (IFile) target.performActionOnSource(CoreActions.GET_FILE, getBuildContext());
		fChangedFiles.add(file);
		String renamedCUName = null;
		if (target instanceof IMasterModel) {
			// The new file name keeps the old extension; for example, new name Bar with extension
			// as gives Bar.as.
			renamedCUName = getNewElementName() + "." + file.getFileExtension();
			if (refactorWorkspace) {
				IOuterModelElement master = target;
				while (!(master instanceof IMasterModel)) {
					master = master.getParent();
				}
				// Keyed by file-system location, so a file reachable from several projects is
				// renamed only once.
				Set<File> changedPathes = new HashSet<File>();
				Binding declarationBinding = master.getDeclarationBinding();
				// The declaration binding is resolved in each project's build context, and
				// projects where it does not resolve or has no file are skipped.
				for (ProjectModel m : FDTModel2.getInstance().getProjects()) {
					IOuterModelElement e = declarationBinding.getTarget(m.getBuildContext());
					if (e != null) {
						IFile fileForPossibleElement = (IFile) e.performActionOnSource(CoreActions.GET_FILE,
								m.getBuildContext());
						if (fileForPossibleElement != null
								&& changedPathes.add(fileForPossibleElement.getLocation().toFile())) {
							result.add(new RenameResourceChange(null, fileForPossibleElement, renamedCUName, null));
						}
					}
				}
			} else {
				result.add(new RenameResourceChange(null, file, renamedCUName, null));
			}
		}

		fChange = result;
		// If the refactoring adapts to IScope and that adapter is not this result, fChange is
		// replaced by a fresh change. The fresh change holds at most the rename of the target's
		// own file and drops the reference edits and workspace-wide renames.
		Object adapter = getRefactoring().getAdapter(IScope.class);
		if (adapter != null && !adapter.equals(result)) {
			fChange = new DynamicValidationRefactoringChange(descriptor, "RenameTypeProcessor_change_name");
			if (renamedCUName != null) {
				fChange.add(new RenameResourceChange(null, file, renamedCUName, null));
			}
		}
		// Always an OK status; name errors come only from checkNewElementName.
		return new RefactoringStatus();
	}

	private IBuildContext getBuildContext() {
		// The adapter lookup runs on every call and requires the file to adapt to a compilation
		// unit.
		return ((ICompilationUnit) fileOfBinding.getAdapter(ICompilationUnit.class)).getBuildContext();
	}

	public RefactoringStatus checkInitialConditions(IProgressMonitor pm) throws CoreException,
			OperationCanceledException {
		return new RefactoringStatus();
	}

	public Change createChange(IProgressMonitor pm) throws CoreException, OperationCanceledException {
		try {
			pm.beginTask("", 2);
			pm.setTaskName("RenameTypeProcessor_creating_changes");
			pm.worked(1);
			// Nothing is computed here, so doCheckFinalConditions must run before this.
			return fChange;
		} finally {
			pm.done();
		}
	}

	private List<TextChange> createReferenceUpdateChanges(List<Match> referenceMatches, SubProgressMonitor monitor) {
		List<TextChange> result = new ArrayList<TextChange>();
		// List.contains relies on MatchCheckElement.equals, so a repeated match on the same node,
		// file, offset and length is dropped.
		List<MatchCheckElement> checkList = new ArrayList<MatchCheckElement>(referenceMatches.size());
		for (Match m : referenceMatches) {
			Object element = m.getElement();
			// Matches whose element is not an AST node cannot be mapped to a compilation unit and
			// are ignored.
			if (!(element instanceof CommonNode)) {
				continue;
			}
			CommonNode node = (CommonNode) element;
			MatchCheckElement mc = new MatchCheckElement(m);
			if (checkList.contains(mc)) {
				continue;
			} else {
				checkList.add(mc);
			}
			int offset = m.getOffset();
			int length = m.getLength();
			ICompilationUnit compilationUnit = node.getCompilationUnit();
			MultiTextEdit multiTextEdit = cuMap.get(compilationUnit.getFile());
			if (multiTextEdit == null) {
				multiTextEdit = new MultiTextEdit();
				cuMap.put(compilationUnit.getFile(), multiTextEdit);
			}
			IDocument document = compilationUnit.getDocument();
			try {
				CommonRoot ast = compilationUnit.getAST();
				// An import-name match gets no direct edit, because correctImports replaces the
				// whole import name and MultiTextEdit rejects overlapping edits.
				boolean importName = (ast != null && ast.getNodeAt(offset) instanceof IImportName) ? true : false;
				String matchContent = document.get(offset, length);
				IOuterModelElement target = fBinding.getTarget(compilationUnit.getBuildContext());
				// Plain-name match: for example, text Foo becomes the new name Bar.
				if (matchContent.equals(target.getName())) {
					if (!importName) {
						multiTextEdit.addChild(new ReplaceEdit(offset, length, getNewElementName()));
					}
					// Imports are corrected only on the first match in a file, and the file is
					// then marked so later matches skip this step.
					if (!fChangedFiles.contains(compilationUnit.getFile())) {
						correctImports(node, multiTextEdit);
						fChangedFiles.add(compilationUnit.getFile());
					}
				} else {
					// Qualified match: for target Foo in package a.b with new name Bar, the text
					// a.b.Foo becomes a.b.Bar. Text matching neither form is left unchanged.
					if (target instanceof IMasterModel
							&& matchContent.equals(((IMasterModel) target).getQualifiedName())) {
						String packageName = ((IMasterModel) target).getPackageName();
						String qualifiedName = packageName + "." + getNewElementName();
						if (!importName) {
							multiTextEdit.addChild(new ReplaceEdit(offset, length, qualifiedName));
						}
						if (!fChangedFiles.contains(compilationUnit.getFile())) {
							correctImports(node, multiTextEdit);
							fChangedFiles.add(compilationUnit.getFile());
						}
					}
				}
			} catch (BadLocationException e) {
				// A bad offset is logged and only that match is skipped; edits already collected
				// are kept.
				FDTCorePlugin.log(e);
			}
		}
		// Turns each file's collected edits into one CompilationUnitChange.
		for (IFile file : cuMap.keySet()) {
			CompilationUnitChange change = new CompilationUnitChange("Reference", file);
			change.setEdit(cuMap.get(file));
			result.add(change);
		}
		return result;
	}

	// Asks the import manager of the node's master model for the imports that apply to the node.
	// Each import that is not a multi-import and imports the target's name is rewritten;
	// multi-imports are left unchanged.
	private void correctImports(CommonNode node, MultiTextEdit multiTextEdit) {
		CommonRoot root = node.getRoot();
		IImportManager im = (IImportManager) root.getMasterModel().performActionOnSource(CoreActions.GET_IMPORT_MANAGER,
				root.getBuildContext());
		List<IImportDeclaration> imports = im.getImportDeclarationsFor(node);
		for (IImportDeclaration importDeclaration : imports) {
			if (!importDeclaration.isMultiImport()
					&& importDeclaration.isImportMaster(fBinding.getTarget(root.getBuildContext()).getName())) {
				correctImport(importDeclaration, multiTextEdit);
			}
		}

	}

	// The replacement is the enclosing master's package plus the new name; for example, a.b.Foo
	// becomes a.b.Bar. For a local type, the loop climbs the parents to find that master.
	private void correctImport(IImportDeclaration importDeclaration, MultiTextEdit multiTextEdit) {
		IImportName importName = importDeclaration.getImportName();
		IOuterModelElement target = fBinding.getTarget(importDeclaration.getRoot().getBuildContext());
		IOuterModelElement master = target;
		while (!(master instanceof IMasterModel)) {
			master = master.getParent();
		}
		multiTextEdit.addChild(new ReplaceEdit(importName.getOffset(), importName.getLength(), ((IMasterModel) master)
				.getPackageName()
				+ "." + getNewElementName()));
	}

	// Deduplication key for a search match. Equality compares the outer processor, node, file,
	// offset and length.
	private class MatchCheckElement {
		private CommonNode node;
		private int offset;
		private int length;
		private IFile file;

		public MatchCheckElement(Match m) {

			node = (CommonNode) m.getElement();
			file = node.getCompilationUnit().getFile();
			offset = m.getOffset();
			length = m.getLength();
		}

		@Override
		public int hashCode() {
			// Uses the usual 31-multiplier combination over the outer instance, length, node and
			// offset.
			final int prime = 31;
			int result = 1;
			result = prime * result + getOuterType().hashCode();
			result = prime * result + length;
			result = prime * result + ((node == null) ? 0 : node.hashCode());
			result = prime * result + offset;
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			MatchCheckElement other = (MatchCheckElement) obj;
			if (!getOuterType().equals(other.getOuterType()))
				return false;
			if (length != other.length)
				return false;
			if (node == null) {
				if (other.node != null)
					return false;
			} else if (!node.equals(other.node))
				return false;
			if (file == null) {
				if (other.file != null)
					return false;
			} else if (!file.equals(other.file))
				return false;
			if (offset != other.offset)
				return false;
			return true;
		}

		private RenameTypeProcessor getOuterType() {
			return RenameTypeProcessor.this;
		}

	}

	public boolean canRefactorWorkspace() {
		return true;
	}

	public boolean isRefactorWorkspace() {
		return refactorWorkspace;
	}

	// Must be set before the final check to affect the search scope and the file renames.
	public void setRefactorWorkspace(boolean value) {
		refactorWorkspace = value;
	}

	// Same value as getNewElementName.
	public Object getNewName() throws CoreException {
		return getNewElementName();
	}
}
