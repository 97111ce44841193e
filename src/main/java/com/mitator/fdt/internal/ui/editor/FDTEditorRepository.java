/*
 * Finds and opens the FDT editors of the workbench. Editor IDs come from the configuration
 * elements of an extension point, and getAllFDTEditors matches them against the editor references
 * on each window's active page. Every lookup, refresh, save and close method works on that list,
 * which is rebuilt on each call. The openEditor variants open workspace files with their default
 * editor, or library compilation units in ASEditor; saveAllEditors saves dirty editors before
 * running a workspace build.
 */
package com.mitator.fdt.internal.ui.editor;

import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.resources.IFlashFile;
import com.mitator.fdt.internal.ui.library.LibraryEditorInput;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.editor.ASEditor;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.IFDTEditorRepository;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.core.runtime.jobs.IJobManager;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.MultiRule;
import org.eclipse.debug.internal.ui.DebugUIPlugin;
import org.eclipse.debug.internal.ui.DelegatingModelPresentation;
import org.eclipse.debug.ui.IDebugModelPresentation;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.progress.UIJob;

/**
 * Manages access to editors. Collects all editors that implements
 * extensionpoint FDTEditor
 * 
 */
public class FDTEditorRepository implements IFDTEditorRepository
{
	/**
	 * The editorID attributes of this extension point's configuration elements list the editors
	 * that are counted as FDT editors.
	 */
	private static final String FDTEDITOR_EXTENSION_POINT_ID = "com.mitator.fdt.ui.FDTEditor";

	/**
	 * Returns null for a null or missing file, an unreadable content description, a file with no
	 * default editor, or an opened part that is not an IFDTEditor. In the last case the editor
	 * still stays open.
	 */
	public IFDTEditor openEditor(IFile file)
	{
		if (file == null)
		{
			return null;
		}
		if (!file.exists())
		{
			return null;
		}
		IEditorInput input = new FileEditorInput(file);
		IContentType contentType;
		try
		{
			contentType = file.getContentDescription().getContentType();
		} catch (CoreException e2)
		{
			FDTUIPlugin.log(e2);
			return null;
		}
		// The default editor is chosen from both the file name and the content type.
		IEditorDescriptor defaultEditor = PlatformUI.getWorkbench()
				.getEditorRegistry().getDefaultEditor(file.getName(),
						contentType);
		if (defaultEditor == null)
		{
			return null;
		}

		IWorkbenchPage page = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage();
		try
		{
			IEditorPart part = page.openEditor(input, defaultEditor.getId(),
					true);
			if (part instanceof IFDTEditor)
			{
				return (IFDTEditor) part;
			}
		} catch (PartInitException e)
		{
			FDTUIPlugin.log(e);
		}
		return null;
	}

	/**
	 * Workspace files that are not .swc and lie on the classpath go through openEditor(IFile).
	 * Everything else, including a unit with no file, opens as a LibraryEditorInput in ASEditor. A
	 * unit named TopLevel in the empty package opens nothing and yields null.
	 */
	public IFDTEditor openEditor(ICompilationUnit cu)
	{
		IFile file = cu.getFile();
		IFDTEditor editor = null;
		if (file != null && !file.getFileExtension().equalsIgnoreCase("swc")
				&& file.getAdapter(IFlashFile.class)
						.isBelongToClasspath())
		{
			editor = openEditor(file);
		} else
		{
			try
			{
				if (!"TopLevel".equals(cu.getMasterName())
						|| !"".equals(cu.getPackageName()))
				{
					editor = (IFDTEditor) IDE.openEditor(
							FDTUIPlugin.getActivePage(),
							new LibraryEditorInput(cu), ASEditor.EDITOR_ID);
					if (editor != null && editor instanceof IFDTEditor)
					{
						// Editors that adapt to IDOMElement are made read-only.
						if (editor.getAdapter(IDOMElement.class) != null)
						{
							editor.getViewer().setEditable(false);
						}
					}
				}
			} catch (PartInitException e)
			{
				FDTUIPlugin.log(e);
			}
		}
		return editor;
	}

	/**
	 * Saves every dirty FDT editor, then runs an incremental workspace build and blocks until that
	 * build and any manual or automatic builds finish. Dirty editors without an existing file are
	 * still saved, but their files are not added to the lock.
	 */
	public void saveAllEditors()
	{
		final List<IFDTEditor> instances = new ArrayList<IFDTEditor>();
		final List<IFile> files = new ArrayList<IFile>();

		for (IFDTEditor e : getAllFDTEditors())
		{
			if (e == null || !e.isDirty())
			{
				continue;
			}
			instances.add(e);
			IFile editorFile = e.getEditorFile();
			if (editorFile != null && editorFile.exists())
			{
				files.add(editorFile);
			}
		}

		// save all files as a single Job
		UIJob saveJob = new UIJob("Save Files")
		{

			public IStatus runInUIThread(IProgressMonitor monitor)
			{
				for (IFDTEditor editor : instances)
				{
					editor.doSave(new NullProgressMonitor());
				}
				return Status.OK_STATUS;
			}

			// Because the job matches only itself, it serves as its own family, so the join below
			// waits for this one job.
			public boolean belongsTo(Object family)
			{
				if (family == this)
				{
					return true;
				}
				return false;
			}
		};

		// lock all files so the builder cannot build them
		saveJob
				.setRule(new MultiRule(files
						.toArray(new ISchedulingRule[files.size()])));
		// With the MultiRule set, the job cannot run while another job, such as a build, holds a
		// conflicting rule on any of these files. Likewise, no such job can start on them while
		// the save runs.
		saveJob.schedule();

		// wait for the save job before building
		IJobManager jobManager = Job.getJobManager();
		try
		{
			jobManager.join(saveJob, new NullProgressMonitor());

			try
			{
				// Building only after the join means the builder sees the saved contents.
				ResourcesPlugin.getWorkspace().build(
						IncrementalProjectBuilder.INCREMENTAL_BUILD,
						new NullProgressMonitor());
			} catch (CoreException e)
			{
				FDTUIPlugin.log(e);
			}

			// wait for the pending builds to finish
			jobManager.join(ResourcesPlugin.FAMILY_MANUAL_BUILD,
					new NullProgressMonitor());
			// Also waits for any automatic build, such as one started by the saved changes.
			jobManager.join(ResourcesPlugin.FAMILY_AUTO_BUILD,
					new NullProgressMonitor());

		} catch (OperationCanceledException e)
		{
			// A cancel or interrupt is logged, and the remaining steps are skipped.
			FDTUIPlugin.log(e);
		} catch (InterruptedException e)
		{
			FDTUIPlugin.log(e);
		}
	}

	/**
	 * Returns false at the first dirty editor. With no FDT editors open, it returns true.
	 */
	public boolean areAllEditorsSaved()
	{
		List<IFDTEditor> instances = getAllFDTEditors();
		for (IFDTEditor e : instances)
		{
			if (e == null || !e.isDirty())
			{
				continue;
			} else
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the first editor whose file equals the given one, searching the windows in order, or
	 * null if none matches.
	 */
	public IFDTEditor getEditor(IFile file)
	{
		if (file == null)
		{
			return null;
		}
		List<IFDTEditor> instances = getAllFDTEditors();
		for (IFDTEditor e : instances)
		{
			if (e.getEditorFile() != null && e.getEditorFile().equals(file))
			{
				return e;
			}
		}
		return null;
	}

	public IDocument getEditorDocument(IFile file)
	{
		IDocument result = null;
		IFDTEditor inst = getEditor(file);
		if (inst != null)
		{
			result = inst.getDocument();
		}
		return result;
	}

	/**
	 * Refreshes directly when the caller is the UI thread. Otherwise it posts the refresh to the
	 * default display and returns before the refresh happens.
	 */
	public void refreshAllEditors()
	{
		Display current = Display.getCurrent();
		if (current != null && current.getThread() == Thread.currentThread())
		{
			refreshAllEditorsInUIThread();
		} else
		{
			Display.getDefault().asyncExec(new Runnable()
			{
				public void run()
				{
					refreshAllEditorsInUIThread();
				}
			});
		}
	}

	private void refreshAllEditorsInUIThread()
	{
		for (IFDTEditor e : getAllFDTEditors())
		{
			e.updateInUI();
		}
	}

	/**
	 * Matches by identity of the document object, not by content, and skips editors that are not
	 * editable.
	 */
	public void refreshEditorWithDocument(IDocument document)
	{
		if (document == null)
		{
			return;
		}
		for (IFDTEditor element : getAllFDTEditors())
		{
			if (!element.isEditable())
			{
				continue;
			}
			IDocument eDocument = element.getDocument();
			if (eDocument == document)
			{
				element.updateInUI();
			}
		}
	}

	/**
	 * getEditor(false) returns only editors that have already been created, so unrestored editors
	 * are left out. The break ends the ID scan at the first match, so each reference is added at
	 * most once.
	 */
	private List<IFDTEditor> getAllFDTEditors()
	{
		List<String> ids = getAllFDTEditorIDs();
		IWorkbenchWindow windows[] = PlatformUI.getWorkbench()
				.getWorkbenchWindows();
		List<IFDTEditor> result = new ArrayList<IFDTEditor>();
		for (int i = 0; i < windows.length; i++)
		{
			IWorkbenchWindow window = windows[i];
			if (window.getActivePage() == null)
			{
				// skip windows without an active page
				continue;
			}
			IEditorReference editorReferences[] = window.getActivePage()
					.getEditorReferences();
			for (int j = 0; j < editorReferences.length; j++)
			{
				IEditorReference reference = editorReferences[j];
				for (String id : ids)
				{
					if (id.equals(reference.getId()))
					{
						IEditorPart part = reference.getEditor(false);
						if (part instanceof IFDTEditor)
						{
							IFDTEditor editor = (IFDTEditor) part;
							if (editor != null)
							{
								result.add(editor);
							}
						}
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Elements without an editorID are skipped, and duplicate IDs are kept.
	 */
	private List<String> getAllFDTEditorIDs()
	{
		IConfigurationElement[] extensions = Platform.getExtensionRegistry()
				.getExtensionPoint(FDTEDITOR_EXTENSION_POINT_ID)
				.getConfigurationElements();
		List<String> ids = new ArrayList<String>();
		for (IConfigurationElement ce : extensions)
		{
			String editorID = ce.getAttribute("editorID");
			if (editorID != null)
			{
				ids.add(editorID);
			}
		}
		return ids;
	}

	/**
	 * Uses the same identity and editable filter as refreshEditorWithDocument, but only updates
	 * annotations.
	 */
	public void updateAnnotations(IDocument document)
	{
		if (document == null)
		{
			return;
		}
		for (IFDTEditor element : getAllFDTEditors())
		{
			if (!element.isEditable())
			{
				continue;
			}
			IDocument eDocument = element.getDocument();
			if (eDocument == document)
			{
				element.updateAnnotations();
			}
		}
	}

	public void forceCloseAllWithoutSave()
	{
		for (IFDTEditor element : getAllFDTEditors())
		{
			// Passing false closes the editor without saving, so unsaved changes are discarded.
			element.getSite().getPage().closeEditor(element, false);
		}
	}

	/**
	 * Lists the file of each dirty editor, in editor order.
	 */
	public List<IFile> getAllUnsavedFiles()
	{
		List<IFile> result = new ArrayList<IFile>();
		List<IFDTEditor> instances = getAllFDTEditors();
		for (IFDTEditor e : instances)
		{
			if (e == null || !e.isDirty())
			{
				continue;
			} else
			{
				result.add(e.getEditorFile());
			}
		}
		return result;
	}

	/**
	 * Uses the debug model presentation to find the editor input and editor ID for a debug
	 * element. A delegating presentation is narrowed to the one registered under the fdb ID.
	 * Returns null when there is no active window, page or input, or when opening fails; an opened
	 * part gets focus.
	 */
	public IFDTEditor openEditorForElement(Object element)
	{

		IWorkbenchWindow dwindow = DebugUIPlugin.getActiveWorkbenchWindow();
		if (dwindow == null)
		{
			return null;
		}
		IWorkbenchPage page = dwindow.getActivePage();
		if (page == null)
		{
			return null;
		}
		IDebugModelPresentation fgPresentation = DebugUIPlugin.getDefault()
				.getModelPresentation();

		if (fgPresentation instanceof DelegatingModelPresentation)
		{
			fgPresentation = ((DelegatingModelPresentation) fgPresentation)
					.getPresentation("com.mitator.fdt.core.launch.debug.model.fdb");
		}

		IEditorInput input = fgPresentation.getEditorInput(element);
		if (input == null)
		{
			return null;
		}
		String editorId = fgPresentation.getEditorId(input, element);
		IEditorPart part = null;
		if (editorId != null)
		{
			try
			{
				part = page.openEditor(input, editorId);
			} catch (PartInitException e)
			{
				FDTUIPlugin.log(e);
			}
		}
		if (part != null)
		{
			part.setFocus();
		}
		return (IFDTEditor) part;
	}
}
