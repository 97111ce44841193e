/*
 * Form editor showing a single page for a font library file. It wraps the incoming input in an
 * FLCEditorInput, which parses the file into a model, and hides the tab strip when there is only
 * one page. It registers as a workspace resource listener in init and unregisters in dispose.
 * Saving commits the pages and then delegates to the page.
 */
package com.mitator.fdt.flc.editor;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.editor.FormEditor;

public class FLCEditor extends FormEditor implements IResourceChangeListener
{

	private FLCPage page;

	private FLCEditorInput flcFormEditorInput;
	

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException
	{
		// The part name comes from the raw input, before it is wrapped.
		setPartName(input.getName());

		flcFormEditorInput = new FLCEditorInput(input);
		
		// The wrapper, not the original input, becomes the editor input, so getEditorInput()
		// returns the FLCEditorInput.
		super.init(site, flcFormEditorInput);

		ResourcesPlugin.getWorkspace().addResourceChangeListener(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void dispose()
	{
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
		super.dispose();
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void addPages()
	{
		try {
			page = new FLCPage(this);
			addPage(page);
		} catch (PartInitException e) {
			e.printStackTrace();
		}
		// A tab height of zero hides the tab strip for the lone page.
		if (getPageCount() == 1 && getContainer() instanceof CTabFolder) {
			((CTabFolder)getContainer()).setTabHeight(0);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void doSave(IProgressMonitor monitor)
	{
		// Commits first so the page saves the latest form values.
		commitPages(true);
		page.doSave(monitor);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void doSaveAs()
	{
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isSaveAsAllowed()
	{
		return false;
	}

	public void fireSaveNeeded(IEditorInput input, boolean mustCommitPart)
	{
		// Notifies listeners of a dirty-state change only when asked; validateEdit runs only while
		// the editor is dirty.
		if (mustCommitPart) {
			editorDirtyStateChanged();			
		}

		if (isDirty()) {
			validateEdit(input);
		}
	}
	
	private void validateEdit(IEditorInput input) {
	}

	public IProject getCommonProject()
	{
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	public void resourceChanged(IResourceChangeEvent event)
	{
	}

}
