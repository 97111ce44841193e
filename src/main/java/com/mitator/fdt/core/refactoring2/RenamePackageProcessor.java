/*
 * Renames a package folder as an LTK refactoring processor. checkNewElementName validates the
 * proposed name against a letter-first identifier pattern, the current name and sibling packages,
 * and may switch reference updating off. doCheckFinalConditions must run before createChange. It
 * builds the whole change once: it may run a MoveRefactoring over the folder's members to collect
 * source text edits into a shared map, then appends the folder rename. It stores the result in
 * fChange, which createChange only returns.
 */
package com.mitator.fdt.core.refactoring2;

import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.outermodel.AbstractSourceUnitContainerModel;
import com.mitator.fdt.core.outermodel.FDTModel2;
import com.mitator.fdt.core.outermodel.ISourceUnitContainerModel;
import com.mitator.fdt.core.outermodel.PackageModel;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.refactoring.CompilationUnitChange;
import com.mitator.fdt.core.refactoring.DynamicValidationRefactoringChange;
import com.mitator.fdt.core.refactoring.FDTProcessors;
import com.mitator.fdt.core.refactoring.FDTRefactoringDescriptor;
import com.mitator.fdt.core.refactoring.FDTRefactoringDescriptorComment;
import com.mitator.fdt.core.refactoring.Messages;
import com.mitator.fdt.core.refactoring.RenameModifications;
import com.mitator.fdt.core.refactoring.tagging.IReferenceUpdating;
import com.mitator.fdt.core.util.LockedResourceUtil;
import com.mitator.fdt.internal.core.refactoring.FDTElementLabels;
import com.mitator.fdt.internal.core.refactoring.FDTRenameProcessor;
import com.mitator.fdt.internal.core.refactoring.RefactoringAvailabilityTester;
import com.mitator.fdt.internal.core.refactoring.RenameResourceChange;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.CompositeChange;
import org.eclipse.ltk.core.refactoring.RefactoringDescriptor;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.participants.CheckConditionsContext;
import org.eclipse.ltk.core.refactoring.participants.MoveRefactoring;
import org.eclipse.ltk.core.refactoring.participants.RenameArguments;
import org.eclipse.text.edits.TextEdit;

@SuppressWarnings("restriction")
public class RenamePackageProcessor extends FDTRenameProcessor implements
		IReferenceUpdating {

	public final static String IDENTIFIER = "com.mitator.fdt.core.renameTypeProcessor"; //$NON-NLS-1$ 

	private static final String ID_RENAME_PACKAGE = "com.mitator.fdt.core.rename.package"; //$NON-NLS-1$

	/**
	 * When true, final-condition checking also rewrites source references to the new package;
	 * checkNewElementName can force it to false.
	 */
	private boolean fUpdateReferences;

	private Set<IFile> fChangedFiles = new HashSet<IFile>();

	private DynamicValidationRefactoringChange fChange;

	private final IFolder folder;

	private MoveTypeProcessorForPackageRename moveProcessor;

	private MoveRefactoring moveRefactoring;

	/**
	 * Handed to moveProcessor before its createChange runs, then read to build one
	 * CompilationUnitChange per file; replaced on each final-condition check.
	 */
	private Map<IFile, TextEdit> changes;

	public RenamePackageProcessor(IFolder folder) {
		super();
		this.folder = folder;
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

	@Override
	protected String[] getAffectedProjectNatures() throws CoreException {
		return FDTProcessors.computeAffectedNatures(folder);
	}

	@Override
	protected IFile[] getChangedFiles() throws CoreException {
		return fChangedFiles.toArray(new IFile[fChangedFiles.size()]);
	}

	public Object[] getElements() {
		return new Object[] { folder };
	}

	public String getIdentifier() {
		return IDENTIFIER;
	}

	public String getProcessorName() {
		return "rename package";
	}

	public boolean isApplicable() throws CoreException {
		return RefactoringAvailabilityTester.isRenameAvailable(folder);
	}

	public RefactoringStatus checkNewElementName(String newName)
			throws CoreException {
		Assert.isNotNull(newName, "new name"); //$NON-NLS-1$

		boolean valid = classNameIsValid(newName);

		RefactoringStatus result = new RefactoringStatus();
		if (!valid) {
			result
					.addFatalError("Package name is not valid! Choose an other name.");
		}

		// Compared ignoring case, so renaming "Util" to "util" is rejected as unchanged.
		if (getCurrentElementName().equalsIgnoreCase(newName)) {
			result
					.addFatalError("Package name hasn't changed! Choose an other name.");
		}

		if (folder != null) {
			ProjectModel projectModel = FDTModel2.getInstance()
					.getProjectModel(folder.getProject());
			ISourceUnitContainerModel pack = projectModel
					.getPackageForResource(folder);
			// Sibling packages can only be listed through a parent container; without one no
			// duplicate check is made and reference updating is turned off for this run.
			if (pack.getParent() instanceof AbstractSourceUnitContainerModel) {
				List<PackageModel> packages = ((AbstractSourceUnitContainerModel) pack
						.getParent()).getAllPackages(projectModel
						.getBuildContext(), false);

				// Each matching sibling adds its own fatal error, and the comparison ignores case.
				for (PackageModel p : packages) {
					if (p.getPackageName().equalsIgnoreCase(newName)) {
						result
								.addFatalError("A package with that name already exists!");
					}
				}
			} else {
				fUpdateReferences = false;
			}
		}
		return result;
	}

	/**
	 * Accepts a single segment: one ASCII letter followed by letters, digits or underscores.
	 * "util2" and "my_pkg" pass, while "2util" and "a.b" fail, so a dotted name cannot be entered
	 * here.
	 */
	private boolean classNameIsValid(String className) {
		boolean isValid = true;

		Pattern pattern;
		Matcher matcher;

		final String CLASS_NAME_PATTERN = "^([a-zA-Z]){1}([a-zA-Z0-9_])*$";

		pattern = Pattern.compile(CLASS_NAME_PATTERN);
		matcher = pattern.matcher(className);

		if (!matcher.matches()) {
			isValid = false;
		}
		return isValid;
	}

	public String getCurrentElementName() {
		return folder.getName();
	}

	public Object getNewName() throws CoreException {
		return null;
	}

	@Override
	protected RenameModifications computeRenameModifications()
			throws CoreException {
		RenameModifications result = new RenameModifications();
		// The folder is renamed with reference updating flagged, while each changed file keeps its
		// own name.
		result.rename(folder, new RenameArguments(getNewElementName(), true));
		for (IFile f : fChangedFiles) {
			result.rename(f, new RenameArguments(f.getName(), false));
		}
		return result;
	}

	@Override
	protected RefactoringStatus doCheckFinalConditions(IProgressMonitor pm,
			CheckConditionsContext context) throws CoreException,
			OperationCanceledException {

		Map<Object, Object> arguments = new HashMap<Object, Object>();
		String description = Messages.format(
				"RenamePackageProcessor_descriptor_description_short",
				folder.getName());
		String header = Messages.format(
				"RenamePackageProcessor_descriptor_description",
				new String[] { FDTElementLabels.getTextLabel(folder),
						getNewElementName() });
		String comment = new FDTRefactoringDescriptorComment(this, header)
				.asString();
		FDTRefactoringDescriptor descriptor = new FDTRefactoringDescriptor(
				ID_RENAME_PACKAGE, folder.getProject().getName(), description,
				comment, arguments, RefactoringDescriptor.NONE);
		DynamicValidationRefactoringChange result = new DynamicValidationRefactoringChange(
				descriptor, "RenamePackageProcessor_change_name");

		if (fUpdateReferences) {
			ISourceUnitContainerModel pack = FDTModel2.getInstance()
					.getProjectModel(folder.getProject()).getPackageForResource(
							folder);
			// The new package string keeps the parent part of the old qualified name. Renaming
			// "a.b.c" to "d" gives "a.b.d", and a top-level "c" becomes just "d".
			String n = pack.getPackageName();
			if (n.contains(".")) {
				n = n.substring(0, n.lastIndexOf(".")) + ".";
			} else {
				n = "";
			}
			changes = new HashMap<IFile, TextEdit>();
			CompositeChange tChanges = null;

			// The folder's members are moved into that same folder with resource changes
			// suppressed. The move processor therefore only computes text edits for the new
			// package string and records them in changes.
			moveProcessor = new MoveTypeProcessorForPackageRename(Arrays
					.asList(folder.members()), null);

			moveProcessor.setChanges(changes);
			moveProcessor.setNewPackageString(n + getNewElementName());
			moveProcessor.setSupressResourceChanges(true);
			moveProcessor.setDestination(folder);

			moveRefactoring = new MoveRefactoring(moveProcessor);

			// The move's own change is added only when both its initial and final checks are fully
			// OK. Its statuses are not merged into the status this method returns.
			RefactoringStatus status1 = moveRefactoring
					.checkInitialConditions(pm);
			if (status1.isOK()) {
				RefactoringStatus status2 = moveRefactoring
						.checkFinalConditions(pm);

				if (status2.isOK()) {
					Change change = moveRefactoring.createChange(pm);
					change.initializeValidationData(pm);
					result.add(change);
				}
			}
			// Built from whatever edits the map holds, even when the move checks were not OK.
			tChanges = new CompositeChange("Text Changes");
			for (Map.Entry<IFile, TextEdit> entry : changes.entrySet()) {
				CompilationUnitChange change = new CompilationUnitChange(
						ID_RENAME_PACKAGE, entry.getKey());
				change.setEdit(entry.getValue());
				tChanges.add(change);
			}
			// The text changes are added when the refactoring supplies no IScope adapter, or when
			// the adapter equals this composite.
			Object adapter = getRefactoring().getAdapter(IScope.class);
			if (adapter == null || adapter.equals(tChanges)) {
				result.add(tChanges);
			}
		}

		String renamedCUName = getNewElementName();
		// A CompositeChange performs its children in order, so the folder rename comes after the
		// text changes.
		result.add(new RenameResourceChange(null, folder, renamedCUName, null));
		fChange = result;
		RefactoringStatus res = new RefactoringStatus();
		// Only the locked-resource check on the folder reaches the returned status.
		LockedResourceUtil.checkForLockedResources(res,
				new IResource[] { folder });
		return res;
	}

	public RefactoringStatus checkInitialConditions(IProgressMonitor pm)
			throws CoreException, OperationCanceledException {
		return new RefactoringStatus();
	}

	/**
	 * Returns the change built by doCheckFinalConditions, and fChange is null until that has run.
	 * The monitor is closed in finally even if a step throws.
	 */
	public Change createChange(IProgressMonitor pm) throws CoreException,
			OperationCanceledException {
		try {
			pm.beginTask("", 2); //$NON-NLS-1$
			pm
					.setTaskName("RenamePackageProcessor_creating_changes"); //$NON-NLS-1$
			pm.worked(1);
			return fChange;
		} finally {
			pm.done();
		}
	}

}
