/*
 * Base text editor for the project's source files that keeps each open file's compilation unit and
 * outer model in step with the unsaved text in the editor. Reconcile callbacks either schedule a
 * whole-project build when the project is not built yet, or queue a UI job that runs updateInUI.
 * updateInUI parses the document, replaces the file's outer-model element, resolves bindings in
 * several passes, generates problems and annotations, then notifies parser and caret listeners. A
 * workspace listener registered in init and removed in dispose refreshes the title icon when
 * markers on the file or the project's core preference file change. Nested actions drive code
 * folding through the projection annotation model.
 */
package com.mitator.fdt.ui.editor;

import com.mitator.fdt.core.FDTCoreExtensionPoints;
import com.mitator.fdt.core.FDTCoreServices;
import com.mitator.fdt.core.ParseCache;
import com.mitator.fdt.core.builder.IDependencyTracker;
import com.mitator.fdt.core.builder.InterfaceHash;
import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.CommonRoot;
import com.mitator.fdt.core.outermodel.FDTModel2;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ISourceUnitContainerModel;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.builder.IOuterModelSourceUnitGenerator;
import com.mitator.fdt.core.outermodel.builder.OMCopyBindingsStep1Visitor;
import com.mitator.fdt.core.outermodel.builder.OMCopyBindingsStep2Visitor;
import com.mitator.fdt.core.outermodel.source.CoreActions;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.problems2.IProblem;
import com.mitator.fdt.core.problems2.IProblemGenerator;
import com.mitator.fdt.core.problems2.IProblemPreferences;
import com.mitator.fdt.core.problems2.IProblemStates;
import com.mitator.fdt.core.problems2.IProblemTypeExtensionPoint;
import com.mitator.fdt.core.resources.IClasspath;
import com.mitator.fdt.core.resources.IFlashFile;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.util.DocumentUtil;
import com.mitator.fdt.core.util.PreferencesUtil;
import com.mitator.fdt.core.util.TimeChecker;
import com.mitator.fdt.internal.ui.annotations.ProblemAnnotationHandler;
import com.mitator.fdt.internal.ui.library.LibraryEditorInput;
import com.mitator.fdt.internal.ui.util.IconManager;
import com.mitator.fdt.ui.ColorCache;
import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.FDTUIPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarkerDelta;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.projection.ProjectionAnnotation;
import org.eclipse.jface.text.source.projection.ProjectionAnnotationModel;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.ResourceUtil;
import org.eclipse.ui.progress.UIJob;
import org.eclipse.ui.texteditor.AbstractDecoratedTextEditor;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.IEditorStatusLine;

public abstract class AbstractFDTEditor extends
		AbstractDecoratedTextEditor implements IReconcileListener, IFDTEditor {

	/**
	 * Created lazily by addParserUpdateListener or removeParserUpdateListener and null until then,
	 * which fireParserUpdate treats as having no listeners.
	 */
	private List<IParserUpdateListener> fParserUpdateListeners;

	/**
	 * Not created in this class. While it is null, updateInUI and handleCursorPositionChanged skip
	 * caret work, but addCaretUpdateListener and removeCaretUpdateListener use it without a check,
	 * so it must be set before they are called.
	 */
	protected CaretUpdater caretUpdater;

	private ColorCache fColorCache;

	/**
	 * setBuildDirty sets both flags. updateInUI clears preBuildDirty at its start and copies it
	 * into buildDirty only after a full run, so buildDirty stays true if an edit marked it during
	 * the update, or if the update returned early or failed.
	 */
	private boolean buildDirty, preBuildDirty;

	public AbstractFDTEditor() {
		super();
		setEditorContextMenuId(FDTUIPlugin.ID_PLUGIN + ".editor.scope");
		// Owned by this editor and disposed in dispose; lightenBackground takes its colors from
		// it.
		fColorCache = new ColorCache();
	}

	protected ColorCache getColorCache() {
		return fColorCache;
	}

	/**
	 * Expands every projection (folding) annotation in the model and skips all other annotation
	 * types; the definition id binds it to the standard expand-all command.
	 */
	public class FoldingExpandAllAction extends Action {
		public FoldingExpandAllAction() {
			setActionDefinitionId("org.eclipse.ui.edit.text.folding.expand_all");
		}

		@Override
		public void run() {
			ProjectionAnnotationModel annotationModel = AbstractFDTEditor.this
					.getAdapter(ProjectionAnnotationModel.class);
			// getAdapter gives null when no projection model is available, and the action then
			// does nothing.
			if (annotationModel == null) {
				return;
			}

			for (Iterator<?> i = annotationModel.getAnnotationIterator(); i
					.hasNext();) {
				Annotation annotation = (Annotation) i.next();
				if (annotation instanceof ProjectionAnnotation) {
					annotationModel.expand(annotation);
				}
			}
		}
	}

	/**
	 * Collapse counterpart of FoldingExpandAllAction, applied to every projection annotation.
	 */
	public class FoldingCollapseAllAction extends Action {
		public FoldingCollapseAllAction() {
			setActionDefinitionId("org.eclipse.ui.edit.text.folding.collapse_all");
		}

		@Override
		public void run() {
			ProjectionAnnotationModel annotationModel = AbstractFDTEditor.this
					.getAdapter(ProjectionAnnotationModel.class);
			if (annotationModel == null) {
				return;
			}

			for (Iterator<?> i = annotationModel.getAnnotationIterator(); i
					.hasNext();) {
				Annotation annotation = (Annotation) i.next();
				if (annotation instanceof ProjectionAnnotation) {
					annotationModel.collapse(annotation);
				}
			}
		}
	}

	/**
	 * Finds the innermost fold that contains the caret offset and passes it to handleAnnotation,
	 * where each subclass toggles, expands or collapses it.
	 */
	public abstract class FoldingSelectionAction extends Action {
		@Override
		public void run() {
			ProjectionAnnotationModel annotationModel = AbstractFDTEditor.this
					.getAdapter(ProjectionAnnotationModel.class);
			if (annotationModel == null) {
				return;
			}

			ITextSelection selection = (ITextSelection) AbstractFDTEditor.this
					.getSelectionProvider().getSelection();
			int cursorPosition = selection.getOffset();
			ProjectionAnnotation selectedAnnotation = null;
			// The large start value lets the first covering fold win, and each later match must be
			// strictly shorter, so among folds of equal length the first one iterated is kept.
			// Example: caret at 50 with folds at 40 length 30 and at 45 length 10; both cover it
			// and 10 < 30, so the second is chosen.
			int currentRange = 0xFFFFFF;
			for (Iterator<?> i = annotationModel.getAnnotationIterator(); i
					.hasNext();) {
				Annotation annotation = (Annotation) i.next();
				if (annotation instanceof ProjectionAnnotation) {
					// Both ends are inclusive, so a caret placed just after a fold's last
					// character still selects that fold.
					Position position = annotationModel.getPosition(annotation);
					if (position.offset <= cursorPosition && // annotation
							// position
							// covers
							// selection
							position.offset + position.length >= cursorPosition // annotation
							// position
							// covers
							// selection
							&& currentRange > position.length) // is innermost
					{
						selectedAnnotation = (ProjectionAnnotation) annotation;
						currentRange = position.length;
					}
				}
			}
			// When no fold covers the caret, the action does nothing.
			if (selectedAnnotation != null) {
				handleAnnotation(annotationModel, selectedAnnotation);
			}
		}

		/**
		 * Called only with the innermost fold that covers the caret.
		 */
		public abstract void handleAnnotation(
				ProjectionAnnotationModel annotationModel,
				ProjectionAnnotation annotation);
	}

	public class FoldingToggleAction extends FoldingSelectionAction {
		public FoldingToggleAction() {
			setActionDefinitionId("org.eclipse.ui.edit.text.folding.toggle");
		}

		@Override
		public void handleAnnotation(
				ProjectionAnnotationModel annotationModel,
				ProjectionAnnotation annotation) {
			annotationModel.toggleExpansionState(annotation);
		}
	}

	public class FoldingExpandAction extends FoldingSelectionAction {
		public FoldingExpandAction() {
			setActionDefinitionId("org.eclipse.ui.edit.text.folding.expand");
		}

		@Override
		public void handleAnnotation(
				ProjectionAnnotationModel annotationModel,
				ProjectionAnnotation annotation) {
			annotationModel.expand(annotation);
		}
	}

	public class FoldingCollapseAction extends FoldingSelectionAction {
		public FoldingCollapseAction() {
			setActionDefinitionId("org.eclipse.ui.edit.text.folding.collapse");
		}

		@Override
		public void handleAnnotation(
				ProjectionAnnotationModel annotationModel,
				ProjectionAnnotation annotation) {
			annotationModel.collapse(annotation);
		}
	}

	@Override
	public void createPartControl(Composite parent) {
		// The title icon is computed before the part controls exist; lightenBackground inside it
		// returns early while there is no source viewer.
		updateTitleIcon();
		super.createPartControl(parent);
	}

	public void dispose() {
		// Removes the listener added in init so it no longer calls back into a disposed editor.
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(problemMarkerListener);
		fColorCache.dispose();
		// Closed without saving: updateInUI left the discarded text in the model, so the file is
		// touched and the builder reads the saved file back in. The saved interface hashes are
		// dropped, so that build counts the file as changed and rebinds the files that were bound
		// against the discarded text.
		if (isDirty() && getEditorFile() != null) {
			try {
				InterfaceHash.getInstance(getProject()).reset();
				getEditorFile().touch(null);
			} catch (CoreException e) {
				FDTUIPlugin.catched(e);
			}
		}
		super.dispose();
	}

	/**
	 * Notifies caret listeners in two rounds: update calls the immediate listeners at once and
	 * also reschedules a UI job 500 ms later that calls every listener, delayed or not. Both
	 * rounds run only while the updater is active, and updateInUI switches it on.
	 */
	public class CaretUpdater {
		/**
		 * Keeps registration order; addCaretUpdateListener rejects duplicates by equality.
		 */
		private LinkedList<ICaretUpdateListener> fCaretUpdateListeners = new LinkedList<ICaretUpdateListener>();
		private Job fUpdateJob;

		public CaretUpdater() {
			fUpdateJob = new UIJob("Caret Update") {
				public IStatus runInUIThread(IProgressMonitor monitor) {
					// Checked again when the job runs, because the updater may have been
					// deactivated after the job was scheduled.
					if(isActive()) {
						Iterator<ICaretUpdateListener> i = fCaretUpdateListeners.iterator();
						while (i.hasNext()) {
							ICaretUpdateListener listener = i.next();
							// A listener that fails is logged and the remaining listeners still
							// run.
							try {
								listener.onCaretUpdated();
							}
							catch (Exception e) {
								FDTUIPlugin.catched(e);
							}
						}
					}
					return Status.OK_STATUS;
				}
			};
			// As a system job it is hidden from the progress UI. The rule on the editor file keeps
			// it apart from other jobs that hold that file's rule; a null file means no rule.
			// DECORATE gives it low priority.
			fUpdateJob.setSystem(true);
			fUpdateJob.setRule(getEditorFile());
			fUpdateJob.setPriority(Job.DECORATE);
		}
		
		private boolean isActive = false;

		public void update() {

			// Cancelling before scheduling with a 500 ms delay debounces rapid caret moves, so
			// only the last move within the window triggers the delayed round. The job is
			// scheduled even while inactive and then does nothing when it runs.
			fUpdateJob.cancel();
			fUpdateJob.schedule(500);
			
			if (!isActive()) {
				return;
			}


			for (Iterator<ICaretUpdateListener> i = fCaretUpdateListeners.iterator(); i.hasNext();) {
				ICaretUpdateListener listener = i.next();
				try {
					// Delayed listeners are left to the scheduled job.
					if (listener.isDelayedCaretUpdated()) {
						continue;
					}
						
					listener.onCaretUpdated();
				} catch (Exception e) {
					FDTUIPlugin.catched(e);
				}
			}
		}

		public void addCaretUpdateListener(ICaretUpdateListener listener) {
			if (!fCaretUpdateListeners.contains(listener)) {
				fCaretUpdateListeners.add(listener);
			}
		}

		public void removeCaretUpdateListener(ICaretUpdateListener listener) {
			fCaretUpdateListeners.remove(listener);
		}
		
		public boolean isActive() {
			return isActive;
		}
		
		public void setActive(boolean value) {
			isActive = value;
			// Activating runs an immediate round and schedules the delayed one.
			if(value)
				update();
		}
	}

	/**
	 * Shows msg as an error on the status line, and does nothing when the editor offers no status
	 * line adapter.
	 */
	public void setStatusLineErrorMessage(String msg) {
		IEditorStatusLine statusLine = getAdapter(IEditorStatusLine.class);
		if (statusLine != null) {
			statusLine.setMessage(true, msg, null);
		}
	}

	/**
	 * Assumes the source viewer is a ProjectionViewer; any other viewer type causes a
	 * ClassCastException.
	 */
	public void doOperation(int operation) {
		((ProjectionViewer) getSourceViewer()).doOperation(operation);
	}

	public boolean canDoOperation(int operation) {
		return ((ProjectionViewer) getSourceViewer()).canDoOperation(operation);
	}

	/**
	 * Maps the selection's start offset to the AST node there. Requires getCompilationUnit to
	 * return a unit, and returns null when that unit has no AST yet.
	 */
	public CommonNode getSelectedElement(ITextSelection selection) {
		CommonRoot ast = getCompilationUnit().getAST();
		if (ast == null)
			return null;
		return ast.getNodeAt(selection.getOffset());
	}

	/**
	 * Chooses the unit by input type. A workspace file adapts to one only while the file exists,
	 * and a library input carries its own. Any other input, or a missing document provider, yields
	 * null.
	 */
	public com.mitator.fdt.core.parser.ICompilationUnit getCompilationUnit() {
		IEditorInput editorInput = getEditorInput();
		if (editorInput instanceof IFileEditorInput) {
			IDocumentProvider dp = getDocumentProvider();
			if (dp == null) {
				return null;
			}

			IFile file = getEditorFile();
			if (file.exists()) {
				return file
						.getAdapter(com.mitator.fdt.core.parser.ICompilationUnit.class);
			}
		} else if (editorInput instanceof LibraryEditorInput) {
			return ((LibraryEditorInput) editorInput).getCompilationUnit();
		}
		return null;
	}

	public ISourceViewer getViewer() {
		return getSourceViewer();
	}

	public boolean isDirty() {
		return super.isDirty();
	}

	/**
	 * Uses the project of the input's file. Without a file, a library input supplies the project
	 * through its compilation unit; otherwise the result is null.
	 */
	public IProject getProject() {
		IFile file = getEditorFile();
		IEditorInput editorInput = getEditorInput();
		if (file != null) {
			return file.getProject();
		} else
			if (editorInput instanceof LibraryEditorInput) {
				return ((LibraryEditorInput) editorInput).getCompilationUnit().getProject();
			}
		return null;
	}

	public IDocument getDocument() {
		if (getDocumentProvider() == null) {
			return null;
		}
		return getDocumentProvider().getDocument(getEditorInput());
	}

	/**
	 * Null when there is no input or the input does not adapt to a workspace file.
	 */
	public IFile getEditorFile() {
		IEditorInput editorInput = getEditorInput();
		if (editorInput != null) {
			return editorInput.getAdapter(IFile.class);
		}
		return null;
	}

	public StyledText getTextWidget() {
		return getSourceViewer().getTextWidget();
	}

	public IAnnotationModel getAnnotationModel() {
		// Null until the source viewer has been created.
		ISourceViewer sv = getSourceViewer();
		if (sv == null) {
			return null;
		}
		return sv.getAnnotationModel();
	}

	public String getPreferedLineDelimiter() {
		return DocumentUtil.getPreferedLineDelimiter(getDocument());
	}

	public void addParserUpdateListener(IParserUpdateListener listener) {
		if (fParserUpdateListeners == null) {
			// A synchronized list, so fireParserUpdate's lock on the same list holds back adds and
			// removes from other threads while it iterates.
			fParserUpdateListeners = Collections.synchronizedList(new ArrayList<IParserUpdateListener>());
		}
		if (!fParserUpdateListeners.contains(listener)) {
			fParserUpdateListeners.add(listener);
		}
	}

	public void removeParserUpdateListener(IParserUpdateListener listener) {
		if (fParserUpdateListeners == null) {
			// Also creates the list, so a removal before any add does no harm.
			fParserUpdateListeners = Collections.synchronizedList(new ArrayList<IParserUpdateListener>());
		}
		fParserUpdateListeners.remove(listener);
	}

	protected void fireParserUpdate() {
		if (fParserUpdateListeners != null) {
			// Iterating a synchronized list requires holding its lock by hand. A listener that
			// throws is logged and the others still run.
			synchronized (fParserUpdateListeners) {
				for (Iterator<IParserUpdateListener> i = fParserUpdateListeners.iterator(); i.hasNext();) {
					IParserUpdateListener listener = i.next();
					try {
						listener.update();
					} catch (Throwable t) {
						FDTUIPlugin.log(t);
					}
				}
			}
		}
	}

	/**
	 * Runs the full analysis of the current document on the UI thread. It returns early, leaving
	 * buildDirty unchanged, when there is no file, provider, document, package name or compilation
	 * unit, or when the project is building or not yet built. Any Throwable is logged and
	 * swallowed, so the calling job always ends with OK.
	 */
	public void updateInUI() {
		try {
			// Cleared first so that setBuildDirty calls made while this runs survive into
			// buildDirty at the end.
			preBuildDirty = false;
			TimeChecker timeChecker = new TimeChecker("Editor Update", false);
			if (getEditorFile() == null) {
				return;
			}

			IDocumentProvider dp = getDocumentProvider();
			if (dp == null) {
				return;
			}

			IDocument document = dp.getDocument(getEditorInput());
			if (document == null) {
				return;
			}

			IFlashProject flashProject = getProject().getAdapter(IFlashProject.class);
			// While a build runs or before the first build, nothing happens here; the reconcile
			// callbacks schedule the project build instead.
			if (flashProject.isBuilding() || !flashProject.isBuild()) {
				return;
			}

			IFlashFile flashFile = getEditorFile().getAdapter(IFlashFile.class);
			String packageName = flashFile.getPackageName();
			if (packageName == null) {
				return;
			}

			com.mitator.fdt.core.parser.ICompilationUnit compilationUnit = getCompilationUnit();

			if (compilationUnit == null) {
				return;
			}

			// Read before parsing; this old name is the one removed from the package below once
			// the new element exists.
			String oldMasterName = compilationUnit.getMasterNameFromFile();

			timeChecker.delta("preparse");

			ParseCache.INSTANCE.clear();
			// Points the unit at the live editor document and annotation model, and resets its
			// build state to 0, so the parse works on the unsaved text.
			compilationUnit.setDocument(document);
			compilationUnit.setAnnotationModel(getAnnotationModel());
			compilationUnit.setBuildState(0);
			compilationUnit.parse();

			timeChecker.delta("parse");

			IProject project;
			IFile file;

			file = compilationUnit.getFile();
			project = file.getProject();

			ProjectModel projectModel = FDTModel2.getInstance().getProjectModel(project);
			IOuterModelSourceUnitGenerator sourceUnitGenerator = FDTCoreExtensionPoints.INSTANCE.getOuterModelSourceUnitGeneratorExtensionPoint().getGenerator(file);

			IOuterModelElement newOuterModelElement = null;

			ISourceUnitContainerModel fileParent = null;

			// Without a project model or a package for the file, no new element is produced and
			// the old one stays registered. The binding passes still run, but the copy visitors
			// are skipped.
			if (projectModel != null) {
				fileParent = projectModel.getPackageForResource(file);
				if (fileParent != null)
					newOuterModelElement = sourceUnitGenerator.generateModel(projectModel, fileParent);
			}

			// Swaps the element registered under the old master name for the one generated from
			// the current text.
			if(newOuterModelElement != null && fileParent != null) {
				fileParent.removeMaster(oldMasterName);
				fileParent.add(newOuterModelElement);
			}

			compilationUnit.resolveBindingsFirstPass();

			timeChecker.delta("firstPass");

			if (newOuterModelElement != null) {
				newOuterModelElement.accept(new OMCopyBindingsStep1Visitor(compilationUnit.getBuildContext()));
			}

			compilationUnit.resolveBindingsModifiersPass();

			timeChecker.delta("modifiersPass");

			if (newOuterModelElement != null) {
				newOuterModelElement.accept(new OMCopyBindingsStep2Visitor(compilationUnit.getBuildContext()));
			}

			compilationUnit.resolveBindingsSecondPass();

			timeChecker.delta("secondPass");

			// Problems and annotations are produced only for editable inputs; read-only inputs
			// still get parsing and bindings.
			if (isEditable()) {
				IProblemStates states = getProblemPreferences().getAllProblemStates(getProject());

				List<IProblemGenerator> problemGenerators = getProblemTypeExtensionPoint().getAllProblemGenerators();

				compilationUnit.generateProblems(states, problemGenerators, projectModel);

				timeChecker.delta("generateProblems");

				ProblemAnnotationHandler annotationHandler = new ProblemAnnotationHandler();
				annotationHandler.generateAnnotations(compilationUnit);

				timeChecker.delta("generateAnnotations");
			}

			// Each update that reaches this point calls setActive(true), which also runs an
			// immediate caret round and reschedules the delayed one.
			if (caretUpdater != null) {
				caretUpdater.setActive(true);
			}

			fireParserUpdate();

			timeChecker.delta("fireParserUpdate");

			timeChecker.check("complete");

			// Clears buildDirty unless setBuildDirty ran after this update started.
			buildDirty = preBuildDirty;

			// update title image

			getSite().getShell().getDisplay().asyncExec(new Runnable() {
				public void run() {
					updateTitleIcon();
				}
			});

		} catch (Throwable t) {
			FDTUIPlugin.log(t);
		}
	}

	private IProblemTypeExtensionPoint getProblemTypeExtensionPoint() {
		return FDTCoreExtensionPoints.INSTANCE.getProblemTypeExtensionPoint();
	}

	private IProblemPreferences getProblemPreferences() {
		return FDTCoreServices.instance().getProblemPreferences();
	}

	public void addCaretUpdateListener(ICaretUpdateListener listener) {
		caretUpdater.addCaretUpdateListener(listener);
	}

	public void removeCaretUpdateListener(ICaretUpdateListener listener) {
		caretUpdater.removeCaretUpdateListener(listener);
	}

	/**
	 * Caret moves are ignored when there is no project or the project is building; otherwise both
	 * caret rounds are triggered.
	 */
	protected void handleCursorPositionChanged() {
		super.handleCursorPositionChanged();
		if (getProject() == null) {
			return;
		}

		IFlashProject flashProject = getProject().getAdapter(IFlashProject.class);

		if (flashProject.isBuilding()) {
			return;
		}

		if(caretUpdater != null)
			caretUpdater.update();
	}

	/**
	 * If this editor is registered as a caret listener, it is called only from the delayed job,
	 * never in the immediate round.
	 */
	public boolean isDelayedCaretUpdated() {
		return true;
	}

	protected void initializeEditor() {
		super.initializeEditor();
		fdt_v_check();
	}

	/**
	 * Runs when reconciling starts. An unbuilt project gets a long-running full build, and a built
	 * project gets updateInUI in a UI job. Nothing is scheduled while a build is running.
	 */
	public void onReconcileInit() {
		fdt_v_check();

		IProject project = getProject();
		if(project == null)
			return;
		IFlashProject flashProject = project.getAdapter(IFlashProject.class);

		if (!flashProject.isBuilding()) {
			if (!flashProject.isBuild()) {
				Job job = new Job("Build project: " + project.getName()) {
					public IStatus run(IProgressMonitor monitor) {
						FDTUIPlugin.ifProjectIsUnbuildBuildComplete(getProject(), monitor);
						return Status.OK_STATUS;
					}
				};
				job.setPriority(Job.LONG);
				// The workspace-root rule keeps this build from overlapping any other job that
				// holds a resource rule in the workspace.
				job.setRule(ResourcesPlugin.getWorkspace().getRoot());
				job.schedule();
			} else {
				Job job = new UIJob("Build compilation unit: " + getEditorFile()) {
					public IStatus runInUIThread(IProgressMonitor monitor) {
						updateInUI();
						return Status.OK_STATUS;
					}
				};
				job.setSystem(true);
				job.setPriority(Job.INTERACTIVE);
				job.setRule(getProject());
				job.schedule();
			}
		}
	}

	/**
	 * Makes the same choice as onReconcileInit, but in a different order. A built project always
	 * gets an updateInUI job, even during a build, where updateInUI then returns at once. An
	 * unbuilt project gets a build only if none is running. That build job is a system job with no
	 * scheduling rule.
	 */
	public void onReconcileUpdate() {
		fdt_v_check();

		IProject project = getProject();
		if(project == null)
			return;
		IFlashProject flashProject = project.getAdapter(IFlashProject.class);

		if (!flashProject.isBuild()) {
			if (!flashProject.isBuilding()) {
				Job job = new Job("Build project: " + project.getName()) {
					protected IStatus run(IProgressMonitor monitor) {
						FDTUIPlugin.ifProjectIsUnbuildBuildComplete(getProject(), monitor);
						return Status.OK_STATUS;
					}
				};
				job.setSystem(true);
				job.setPriority(Job.LONG);

				job.schedule();
			}
		} else {
			UIJob job = new UIJob("Build compilation unit: " + getEditorFile().getName()) {
				public IStatus runInUIThread(IProgressMonitor monitor) {
					updateInUI();
					return Status.OK_STATUS;
				}
			};
			job.setSystem(true);
			job.setPriority(Job.INTERACTIVE);

			// Same project rule as the update job in onReconcileInit, so the two updates never run
			// together.
			job.setRule(getEditorFile().getProject());

			job.schedule();
		}
	}

	private void fdt_v_check() {
	}

	/**
	 * Save failures are logged instead of being passed to the caller.
	 */
	public void doSave(IProgressMonitor progressMonitor) {
		try {
			super.doSave(progressMonitor);
		} catch (Exception e) {
			FDTUIPlugin.catched(e);
		}
	}

	/**
	 * Save As is offered only for inputs backed by a workspace file.
	 */
	public boolean isSaveAsAllowed() {
		if (getEditorFile() != null) {
			return true;
		}
		return false;
	}

	/**
	 * Resource listeners may run outside the UI thread, so title updates are posted to the
	 * display. It reacts to marker changes in the delta of this editor's resource. When the
	 * resource itself is absent from the delta, it reacts to a change of the project's core
	 * preference file under .settings.
	 */
	private IResourceChangeListener problemMarkerListener = new IResourceChangeListener() {
		public void resourceChanged(IResourceChangeEvent event) {
			IResource resource = ResourceUtil.getResource(getEditorInput());
			if (resource != null) {
				IResourceDelta mainResourceDelta = event.getDelta();
				if (mainResourceDelta != null) {
					IResourceDelta delta = mainResourceDelta.findMember(resource.getFullPath());
					if (delta != null) {
						IMarkerDelta[] mds = delta.getMarkerDeltas();
						if (mds != null && mds.length > 0) {
							getSite().getShell().getDisplay().asyncExec(new Runnable() {
								public void run() {
									updateTitleIcon();
								}
							});
						}
					} else {
						delta = mainResourceDelta.findMember(resource.getProject().getFullPath().append(".settings/com.mitator.fdt.core.prefs"));
						
						if(delta != null && delta.getKind() == IResourceDelta.CHANGED) {
							getSite().getShell().getDisplay().asyncExec(new Runnable() {
								public void run() {
									updateTitleIcon();
								}
							});
						}
					}
				}
			}
		}
	};

	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		super.init(site, input);
		// Registered after the base initialization; dispose removes it again.
		ResourcesPlugin.getWorkspace().addResourceChangeListener(problemMarkerListener);
	}

	/**
	 * Regenerates problem annotations for this file alone from the unit's current state, without
	 * reparsing or rebinding. It returns silently when no unit, provider or document is available.
	 */
	public void updateAnnotations() {
		ICompilationUnit cu = getCompilationUnit();
		IDocumentProvider dp = getDocumentProvider();
		if (cu == null || dp == null) {
			return;
		}

		IDocument document = dp.getDocument(getEditorInput());
		if (document == null) {
			return;
		}

		cu.setDocument(document);
		cu.setAnnotationModel(getAnnotationModel());
		updateAnnotations(cu, false);
	}

	/**
	 * With updateDependencies, it also refreshes annotations of each file that the dependency
	 * tracker links to this file's declaration binding, but only where that file's unit reports
	 * build state 4. The one call in this class passes false.
	 */
	private void updateAnnotations(com.mitator.fdt.core.parser.ICompilationUnit compilationUnit, boolean updateDependencies) {
		ProblemAnnotationHandler annotationHandler = new ProblemAnnotationHandler();

		annotationHandler.generateAnnotations(compilationUnit);

		if (updateDependencies) {
			IMasterModel masterModel = FDTModel2.getInstance().getModelForRecource(
					compilationUnit.getFile());
			IDependencyTracker dependencyTracker = compilationUnit.getFlashProject().getServiceFactory()
					.getDependencyTracker();
			for (Iterator iterator = dependencyTracker.getAllLinksTo(masterModel.getDeclarationBinding())
					.iterator(); iterator.hasNext();) {
				Binding binding = (Binding) iterator.next();
				IBuildContext buildContext = compilationUnit.getBuildContext();
				IFile file = (IFile) binding.getTarget(buildContext).performActionOnSource(CoreActions.GET_FILE,
						buildContext);
				com.mitator.fdt.core.parser.ICompilationUnit cu = file
						.getAdapter(com.mitator.fdt.core.parser.ICompilationUnit.class);
				if (cu.getBuildState() == 4) {
					annotationHandler.generateAnnotations(cu);
				}
			}

		}
	}

	public ISourceViewer internalGetSourceViewer() {
		return getSourceViewer();
	}

	/**
	 * Marks the editor as needing an update. Setting preBuildDirty as well keeps the mark when an
	 * updateInUI already in progress finishes.
	 */
	public void setBuildDirty() {
		preBuildDirty = true;
			buildDirty = true;
	}

	public boolean isBuildDirty() {
		return buildDirty;
	}

	/**
	 * Runs a synchronous updateInUI only when edits have not yet been analysed, for callers that
	 * need the model current right away.
	 */
	public void forceBuilded() {
		if (isBuildDirty()) {
			updateInUI();
		}
	}

	public void setCursor(int offset) {
		getSourceViewer().setSelectedRange(offset, 0);
	}

	/**
	 * The position object is the horizontal scroll offset in pixels, boxed as an Integer;
	 * setPositionObject expects that type back and throws ClassCastException for anything else.
	 */
	public Object getPositionObject() {
		return getSourceViewer().getTextWidget().getHorizontalPixel();
	}

	public void setPositionObject(Object position) {
		getSourceViewer().getTextWidget().setHorizontalPixel((Integer) position);
	}
	
	/**
	 * Read-only for library inputs, for linked source folders unless linked-library editing is
	 * enabled, and for locked projects; the base check must also pass. Without a project, only the
	 * input type and the base check apply.
	 */
	public boolean isEditable() {
		IProject project = getProject();
		return !(getEditorInput() instanceof LibraryEditorInput)
				&& (!isLinkedSource() || PreferencesUtil.isLinkedLibrayEditingEnabled())
				&& (project == null || !project.getAdapter(IFlashProject.class).isLocked())
			&& super.isEditable();
	}

	private boolean isLinkedSource() {
		IProject project = getProject();
		if(project == null)
			return false;
		IClasspath classpath = project.getAdapter(IFlashProject.class).getServiceFactory()
				.getClasspath();
		return classpath.isInLinkedSourceFolder(getEditorFile());
	}

	/**
	 * Hue, saturation and brightness of the text background, captured once before any change, so
	 * each later shading starts from the original and never compounds. While it is null,
	 * lightenBackground does nothing.
	 */
	private float[] backgroundHsb;

	protected void lightenBackgroundForLibraryEditor() {

		if (backgroundHsb == null) {
			backgroundHsb = getTextWidget().getBackground().getRGB().getHSB();
		}
			if (!isEditable()) {
			lightenBackground();
		}
	}

	private void lightenBackground() {
		ISourceViewer sourceViewer = getSourceViewer();
		if (sourceViewer != null && backgroundHsb != null) {

			StyledText textWidget = sourceViewer.getTextWidget();
			if (textWidget == null || textWidget.isDisposed()) {
				return;
			}

			// Example: an original brightness of 1.0 becomes 0.93 for a read-only input. An
			// editable input gets the original color back, which undoes earlier shading when
			// editability changes.
			textWidget.setBackground(getColorCache().getColor(new RGB(backgroundHsb[0], backgroundHsb[1],
					isEditable() ? backgroundHsb[2] : backgroundHsb[2] * 0.93f)));
		}
	}


	/**
	 * Builds the title image from the base document icon: a lock overlay for locked projects, then
	 * an error or warning overlay for the highest problem severity. The image is set only when a
	 * project is known. The background is re-evaluated every time, since its shade follows
	 * isEditable, which depends on project locking.
	 */
	protected void updateTitleIcon() {
		// Only a higher severity replaces the running maximum; with no problems it stays 0 and no
		// severity overlay is added.
		int severity = 0;
		ICompilationUnit compilationUnit = getCompilationUnit();
		if (compilationUnit != null) {
			for (Iterator j = compilationUnit.getProblems().iterator(); j.hasNext();) {
				IProblem problem = (IProblem) j.next();
				int cseverity = problem.getSeverity();
				if (cseverity > severity) {
					severity = cseverity;
				}
			}
		}

		Image image = FDTPluginImages.get("icons/full/elcl16/aDoc.gif");

		IProject project = getProject();
		if (project != null) {
			IFlashProject adapter = project.getAdapter(IFlashProject.class);
			if (adapter != null && adapter.isLocked()) {
				image = IconManager.decorate(image, FDTPluginImages.LOCKED_OVR);
			}
			// 2 = error, 1 = warning
			if (severity == 2) {
				image = IconManager.decorateBottomRight(image, FDTPluginImages.OVR_ERROR);
			} else {
				if (severity == 1) {
					image = IconManager.decorateBottomRight(image, FDTPluginImages.OVR_WARNING);
				}
			}
			setTitleImage(image);
		}

		lightenBackground();
		return;
	}

	@Override
	public boolean validateEditorInputState() {
		// Refuses editing for read-only inputs even when the base validation passes, so typing is
		// blocked in library, linked-source and locked-project editors.
		if (super.validateEditorInputState() && isEditable()) {
			return true;
		}
		return false;
	}

}
