package com.mitator.fdt.ui.views;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.ui.editor.IFDTEditor;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.ViewPart;

/**
 * Base of views that show information about the element selected in an editor. The view follows
 * the post selection of its page: a text selection in an FDT editor becomes a ViewInput holding the
 * compilation unit and the node at the caret, computeInput turns the node into what the view
 * shows, and setInput shows it.
 */
public abstract class AbstractInfoView extends ViewPart implements ISelectionListener {

	/**
	 * What the view was last computed for: the compilation unit and the node at the caret.
	 */
	public static class ViewInput {

		private final ICompilationUnit compilationUnit;

		private final CommonNode element;

		public ViewInput(ICompilationUnit compilationUnit, CommonNode element) {
			this.compilationUnit = compilationUnit;
			this.element = element;
		}

		public ICompilationUnit getCompilationUnit() {
			return compilationUnit;
		}

		public CommonNode getElement() {
			return element;
		}

		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof ViewInput)) {
				return false;
			}
			ViewInput other = (ViewInput) obj;
			return other.compilationUnit == compilationUnit && other.element == element;
		}

		@Override
		public int hashCode() {
			return System.identityHashCode(compilationUnit) * 31 + System.identityHashCode(element);
		}
	}

	/**
	 * The input last shown, or null before the first one.
	 */
	protected ViewInput fCurrentViewInput;

	public final void createPartControl(Composite parent) {
		internalCreatePartControl(parent);
		setInfoColors();
		createActions();
		getSite().getPage().addPostSelectionListener(this);
	}

	/**
	 * Creates the control that getControl returns.
	 */
	protected abstract void internalCreatePartControl(Composite parent);

	/**
	 * Adds the view's actions to its action bars. Nothing by default.
	 */
	protected void createActions() {
	}

	public abstract void setForeground(Color color);

	public abstract void setBackground(Color color);

	public abstract Control getControl();

	/**
	 * Computes what the view shows for an element; null means nothing to show.
	 */
	public abstract Object computeInput(Object input);

	/**
	 * Shows a computed input.
	 */
	public abstract void setInput(Object input);

	/**
	 * Releases the view's own resources; called from dispose.
	 */
	protected abstract void internalDispose();

	/**
	 * The key of the background color in the JFace color registry. Without a registered color the
	 * system's information background is used.
	 */
	protected abstract String getBackgroundColorKey();

	/**
	 * Whether an input equal to the current one is skipped.
	 */
	protected boolean isIgnoringEqualInput() {
		return true;
	}

	private void setInfoColors() {
		Control control = getControl();
		if (control == null || control.isDisposed()) {
			return;
		}
		Display display = control.getDisplay();
		// Registry colors are owned by the registry, system colors by the display.
		Color background = JFaceResources.getColorRegistry().get(getBackgroundColorKey());
		if (background == null) {
			background = display.getSystemColor(SWT.COLOR_INFO_BACKGROUND);
		}
		setForeground(display.getSystemColor(SWT.COLOR_INFO_FOREGROUND));
		setBackground(background);
	}

	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		if (part == this) {
			return;
		}
		ViewInput input = generateInputs(part, selection);
		if (input != null) {
			setInputs(input);
		}
	}

	/**
	 * The compilation unit and node at the selection of an FDT editor; null for other parts and
	 * selections.
	 */
	protected ViewInput generateInputs(IWorkbenchPart part, ISelection selection) {
		if (!(part instanceof IFDTEditor) || !(selection instanceof ITextSelection)) {
			return null;
		}
		IFDTEditor editor = (IFDTEditor) part;
		ICompilationUnit cu = editor.getCompilationUnit();
		if (cu == null) {
			return null;
		}
		CommonNode node = editor.getSelectedElement((ITextSelection) selection);
		if (node == null) {
			return null;
		}
		return new ViewInput(cu, node);
	}

	/**
	 * Computes and shows the input; an input equal to the current one is skipped when the view
	 * ignores equal inputs.
	 */
	protected void setInputs(ViewInput input) {
		Control control = getControl();
		if (input == null || control == null || control.isDisposed()) {
			return;
		}
		if (isIgnoringEqualInput() && input.equals(fCurrentViewInput)) {
			return;
		}
		fCurrentViewInput = input;
		Object computed = computeInput(input.getElement());
		if (computed != null) {
			setInput(computed);
		}
	}

	public void dispose() {
		getSite().getPage().removePostSelectionListener(this);
		internalDispose();
		super.dispose();
	}
}
