/*
 * Runs a wizard through an action delegate and, only when the wizard reports result code 0,
 * records the delegate's fully qualified string and continues with the superclass apply. The
 * delegate is given the active workbench part, a selection holding the compilation unit's file,
 * and the name from the constructor before it runs. Subclasses supply the delegate and the
 * action's title.
 */
package com.mitator.fdt.ui.editor.quickassist.proposals;

import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.wizards.actions.IOpenWizardActionDelegate;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.text.edits.TextEdit;
import org.eclipse.ui.PlatformUI;

public abstract class AbstractOpenWizardCompletionProposal extends
		AbstractFDTCompletionProposal
{

	private final String name;
	/**
	 * Built once from the compilation unit's file and handed to the delegate through
	 * selectionChanged on every apply.
	 */
	private final ISelection selection;
	/**
	 * Stays null until a wizard run returns result code 0.
	 */
	private String fullQualifiedString;

	public AbstractOpenWizardCompletionProposal(String name,
			ICompilationUnit cu, int replacementOffset, int replacementLength,
			String displayString, Image image, int relevance,
			IFDTEditor editorParam)
	{
		super(cu, replacementOffset, replacementLength, displayString, image,
				relevance, null, editorParam);
		selection = new StructuredSelection(cu.getFile());
		this.name = name;
	}

	@Override
	public void apply(ITextViewer viewer, char trigger, int stateMask, int offset)
	{
		if (!applyAllowed())
			return;

		final IOpenWizardActionDelegate delegate = createActionDelegate();
		// The action's run sets the name and then runs the delegate with the action itself, so the
		// delegate is set up before it runs.
		IAction action = new Action(getActionName()) {

			@Override
			public void run()
			{
				delegate.setName(name);
				delegate.run(this);
			}

		};
		delegate.setActivePart(action, PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage().getActivePart());
		delegate.selectionChanged(action, selection);
		action.run();

		// Any result code other than 0 ends apply without calling super.apply.
		if (delegate.getResultCode() == 0)
		{
			fullQualifiedString = delegate.getFullQualifiedString();
			super.apply(viewer, trigger, stateMask, offset);
		}
	}

	protected String getName()
	{
		return name;
	}

	protected abstract IOpenWizardActionDelegate createActionDelegate();

	protected abstract String getActionName();

	public String getFullQualifiedString()
	{
		return fullQualifiedString;
	}

	@Override
	protected TextEdit createTextEdit(IDocument document, int cursorOffset)
	{
		return null;
	}

	@Override
	protected String getCategory()
	{
		return null;
	}

}
