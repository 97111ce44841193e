/*
 * Shows AsDoc HTML for the current selection in an SWT Browser, with back, forward and
 * open-declaration buttons on the view toolbar. Input reaches the view through setInput, either as
 * a String or as an AsDocBrowserInformationControlInput. A String is first wrapped by
 * createForText, which is given the current input. setAsDocInput makes the input current and then
 * does one of two things: it loads the input's location as a URL, or it renders its element as
 * HTML text. Either way it then refreshes the actions. currentAsDocHtml caches the last rendered
 * text so the browser is only reloaded when the text changes. The Show In target turns a selected
 * resource's compilation unit into node info.
 */
package com.mitator.fdt.ui.asdoc.view;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.ui.asdoc.internal.AsDocBrowserInformationControlInput;
import com.mitator.fdt.ui.asdoc.internal.AsDocLocationListener;
import com.mitator.fdt.ui.asdoc.internal.HTMLPrinter;
import com.mitator.fdt.ui.asdoc.internal.HtmlBodyBuilder;
import com.mitator.fdt.ui.asdoc.internal.IAsDocControl;
import com.mitator.fdt.ui.asdoc.internal.NodeInfoProvider;
import com.mitator.fdt.ui.asdoc.internal.actions.BackAction;
import com.mitator.fdt.ui.asdoc.internal.actions.ForwardAction;
import com.mitator.fdt.ui.asdoc.internal.actions.OpenDeclarationAction;
import com.mitator.fdt.ui.views.AbstractInfoView;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.IShowInSource;
import org.eclipse.ui.part.IShowInTarget;
import org.eclipse.ui.part.ShowInContext;

public class AsDocView extends AbstractInfoView implements IAsDocControl {
	public static String ID = "com.mitator.fdt.ui.asdoc.view.AsDocView";

	private Browser browser;
	private HtmlBodyBuilder bodyBuilder;
	/**
	 * The input on screen; getAsDocInput returns it, and computeInput and setInput pass it to the
	 * factory methods that build the next input.
	 */
	private AsDocBrowserInformationControlInput currentAsDocInput;

	private ForwardAction forwardAction;

	private BackAction backAction;

	private OpenDeclarationAction openDeclarationAction;

	/**
	 * The last String given to setInput; passing an equal String again does nothing.
	 */
	private Object currentStringInput;

	/**
	 * The HTML last passed to browser.setText, used by setTextInput to skip redundant reloads; set
	 * to null after a URL load so the next text is always rendered.
	 */
	private String currentAsDocHtml;

	/**
	 * The actions must exist before the final setInput, because setAsDocInput ends in
	 * updateActions, which calls update on all three action fields.
	 */
	public void internalCreatePartControl(Composite parent) {
		bodyBuilder = new HtmlBodyBuilder();
		browser = new Browser(parent, SWT.NONE);
		browser.addLocationListener(new AsDocLocationListener(this));
		forwardAction = new ForwardAction(this);
		backAction = new BackAction(this);
		openDeclarationAction = new OpenDeclarationAction(this);
		setInput(AsDocBrowserInformationControlInput.createEmpty());
	}

	/**
	 * Uses the action fields set in internalCreatePartControl, so they must already have been
	 * created when this runs.
	 */
	protected void createActions() {
		IActionBars bars = getViewSite().getActionBars();
		IToolBarManager toolBarManager = bars.getToolBarManager();
		toolBarManager.add(backAction);
		toolBarManager.add(forwardAction);
		toolBarManager.add(openDeclarationAction);
	}

	private void updateActions() {
		forwardAction.update();
		backAction.update();
		openDeclarationAction.update();
	}

	public void setForeground(Color color) {
		getControl().setForeground(color);
	}

	public void setBackground(Color color) {
		getControl().setBackground(color);
	}

	protected void internalDispose() {
		browser = null;
	}

	public void setFocus() {
		getControl().setFocus();
	}

	/**
	 * Returns null when the browser is missing or the input is not a CommonNode; otherwise it
	 * builds an input for the node from the current one.
	 */
	public Object computeInput(Object input) {
		if (getControl() == null)
			return null;
		if (!(input instanceof CommonNode)) {
			return null;
		}
		String javadocHtml = null;
		if (input instanceof CommonNode) {
			return AsDocBrowserInformationControlInput
					.createFor((CommonNode) input, getAsDocInput());
		} else if (input instanceof String) {
			javadocHtml = (String) input;
		}
		if (javadocHtml == null) {
			return "";
		}
		return javadocHtml;
	}

	/**
	 * Null or empty input is replaced by a placeholder wrapped through bodyBuilder. Non-empty HTML
	 * gets a direction:rtl style when the shell is right-to-left.
	 */
	public void setTextInput(Object input) {
		String asDocHtml = (String) input;
		if (asDocHtml != null && asDocHtml.length() > 0) {
			// Tests the right-to-left bit of the shell's style flags.
			boolean RTL = (getSite().getShell().getStyle() & SWT.RIGHT_TO_LEFT) != 0;
			if (RTL) {
				StringBuffer buffer = new StringBuffer(asDocHtml);
				HTMLPrinter.insertStyles(buffer,
						new String[] { "direction:rtl" });
				asDocHtml = buffer.toString();
			}
		} else {
			asDocHtml = bodyBuilder.addToBody("No info available.");
		}
		// Identical HTML leaves the browser alone, which avoids a reload and flicker.
		if (!asDocHtml.equals(currentAsDocHtml)) {
			currentAsDocHtml = asDocHtml;
			browser.setText(asDocHtml);
		}
	}

	/**
	 * Any input that is neither a String nor an AsDocBrowserInformationControlInput is ignored
	 * without notice.
	 */
	public void setInput(Object input) {
		if (input instanceof String) {
			if (!input.equals(currentStringInput)) {
				currentStringInput = input;
				setAsDocInput(AsDocBrowserInformationControlInput
						.createForText(getAsDocInput(), (String) input));
			}
		} else if (input instanceof AsDocBrowserInformationControlInput) {
			setAsDocInput((AsDocBrowserInformationControlInput) input);
		}
	}

	/**
	 * Builds a new NodeInfoProvider on each call and falls back to a plain placeholder string. The
	 * result is later fed to setInput as a String.
	 */
	private Object getJavadocHtml(CommonNode node) {
		NodeInfoProvider infoProvider = new NodeInfoProvider();
		String result = infoProvider.getNodeInfo(node);
		if (result == null)
			result = "No info available.";
		return result;
	}

	protected boolean isIgnoringEqualInput() {
		return false;
	}

	public Control getControl() {
		return browser;
	}

	protected String getBackgroundColorKey() {
		return "com.mitator.fdt.ui.JavadocView.backgroundColor";
	}

	/**
	 * Only IShowInSource and IShowInTarget are served; every other adapter request returns null.
	 */
	public Object getAdapter(Class adapter) {
		if (adapter == IShowInSource.class) {
			return getShowInSource();
		}
		if (adapter == IShowInTarget.class) {
			return getShowInTarget();
		}
		return null;
	}

	/**
	 * Returns an {@link IShowInSource} for this view.
	 * 
	 * @return an {@link IShowInSource}
	 */
	protected IShowInSource getShowInSource() {
		return new IShowInSource() {
			public ShowInContext getShowInContext() {
				// A context with neither input nor selection, so this view offers nothing to other
				// views.
				return new ShowInContext(null, null);
			}
		};
	}

	/**
	 * Returns an {@link IShowInTarget} for this view.
	 * 
	 * @return an {@link IShowInTarget}
	 */
	protected IShowInTarget getShowInTarget() {
		return new IShowInTarget() {
			public boolean show(ShowInContext context) {

				// Collects resources from the selection in three ways: a resource is taken as it
				// is; a marker yields its resource unless that is the workspace root; any other
				// adaptable is asked for a resource first and then for a marker.
				ArrayList<Object> toSelect = new ArrayList<Object>();
				ISelection sel = context.getSelection();
				if (sel instanceof IStructuredSelection) {
					IStructuredSelection ssel = (IStructuredSelection) sel;
					Iterator<?> i = ssel.iterator();
					while (i.hasNext()) {
						Object o = i.next();
						if (o instanceof IResource) {
							toSelect.add(o);
						} else if (o instanceof IMarker) {
							IResource r = ((IMarker) o).getResource();
							if (r.getType() != IResource.ROOT) {
								toSelect.add(r);
							}
						} else if (o instanceof IAdaptable) {
							IAdaptable adaptable = (IAdaptable) o;
							o = adaptable.getAdapter(IResource.class);
							if (o instanceof IResource) {
								toSelect.add(o);
							} else {
								o = adaptable.getAdapter(IMarker.class);
								if (o instanceof IMarker) {
									IResource r = ((IMarker) o).getResource();
									if (r.getType() != IResource.ROOT) {
										toSelect.add(r);
									}
								}
							}
						}
					}
				}

				// Falls back to the context input, adapted to a resource, when the selection gave
				// nothing.
				if (toSelect.isEmpty()) {
					Object input = context.getInput();
					if (input instanceof IAdaptable) {
						IAdaptable adaptable = (IAdaptable) input;
						Object o = adaptable.getAdapter(IResource.class);
						if (o instanceof IResource) {
							toSelect.add(o);
						}
					}
				}

				if (!toSelect.isEmpty()) {
					// Only the first collected resource is used; the rest are ignored.
					IResource resource = (IResource) toSelect.get(0);
					ICompilationUnit cu = resource
							.getAdapter(ICompilationUnit.class);
					if (cu != null) {
						// The node info goes through setInput as a String, so it is chained onto
						// the current input by createForText.
						setInput(getJavadocHtml((CommonNode) cu.getAST()));
						return true;
					}
				}

				return false;
			}
		};
	}

	/**
	 * Marks the input as not yet shown before it is displayed.
	 */
	public void setAsDocInput(AsDocBrowserInformationControlInput input) {
		currentAsDocInput = input;
		input.setShown(false);
		if (input.getLocation() != null) {
			// Clears the old text before navigating; resetting currentAsDocHtml then makes a later
			// text input render even if it matches the earlier text.
			browser.setText("");
			browser.setUrl(input.getLocation());
			currentAsDocHtml = null;
		} else {
			setTextInput(input.getInputElement());
		}
		updateActions();
	}

	public AsDocBrowserInformationControlInput getAsDocInput() {
		return currentAsDocInput;
	}

	public IBuildContext getBuildContext() {
		// Reads the build context through the compilation unit of the superclass's current view
		// input.
		return fCurrentViewInput.getCompilationUnit().getBuildContext();
	}

	/**
	 * Lets the superclass turn the part and selection into inputs.
	 */
	public void setToSelection(IWorkbenchPart part, ISelection selection) {
		setInputs(generateInputs(part, selection));
	}
}
