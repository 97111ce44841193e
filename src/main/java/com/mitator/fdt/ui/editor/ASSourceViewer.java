/*
 * Extends the JFace projection viewer with its own styled text widget, the tab settings read from
 * its configuration, and routing for quick view operations. During configure, an
 * ASSourceViewerConfiguration yields one installed information presenter per registered quick
 * view, stored under that view's ID. doOperation looks up these IDs first, so configure must run
 * before quick views can open. Errors while handling an operation are logged, not thrown.
 */
package com.mitator.fdt.ui.editor;

import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.editor.quickviews.IQuickView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.AbstractInformationControlManager;
import org.eclipse.jface.text.information.IInformationPresenter;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.quickassist.IQuickAssistInvocationContext;
import org.eclipse.jface.text.source.IOverviewRuler;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;

public class ASSourceViewer extends ProjectionViewer {

	private IFDTEditor editor;
	/**
	 * Keyed by quick view ID and compared directly with operation codes; stays empty unless
	 * configure gets an ASSourceViewerConfiguration.
	 */
	private Map<Integer, IInformationPresenter> presenters;
	private int tabWidth;
	/**
	 * Stays false for any other configuration type.
	 */
	private boolean usingSpaces;

	public ASSourceViewer(Composite parent, IVerticalRuler verticalRuler,
			IOverviewRuler overviewRuler, boolean showAnnotationsOverview, int styles,
			IPreferenceStore store, IFDTEditor editor) {
		super(parent, verticalRuler, overviewRuler, showAnnotationsOverview, styles);

		this.editor = editor;
		presenters = new HashMap<Integer, IInformationPresenter>();
	}

	@Override
	protected StyledText createTextWidget(Composite parent, int styles) {
		return new ASStyledText(parent, styles);
	}

	public IFDTEditor getEditor() {
		return editor;
	}

	@Override
	public void doOperation(int operation) {
		try {

			// IDs are checked before built-in codes, so an ID equal to such a code takes over that
			// operation.
			for (int key : presenters.keySet()) {
				if (operation == key) {
					IInformationPresenter presenter = presenters.get(key);
					try {
					presenter.showInformation();
					} catch (Exception e) {
						FDTUIPlugin.log(e);
					}
					// Returns even after a failed show, so a matched ID never reaches the
					// superclass.
					return;
				}
			}

			switch (operation) {
			case QUICK_ASSIST: { // quick assist
				IQuickAssistInvocationContext ctx = getQuickAssistInvocationContext();
				// The editor is updated after the context is taken but before canAssist checks it.
				getEditor().updateInUI();
				if (fQuickAssistAssistant.canAssist(ctx)) {
					fQuickAssistAssistant.showPossibleQuickAssists();
				}
				return;
			}
			}
			super.doOperation(operation);

		} catch (Throwable e) {
			// Catching Throwable keeps any failure from reaching the caller.
			FDTUIPlugin.log(e);
		}
	}

	public void configure(SourceViewerConfiguration configuration) {

		super.configure(configuration);
		tabWidth = configuration.getTabWidth(this);
		AbstractInformationControlManager hovering = getTextHoveringController();
		// Hovers are sized 100 characters by 200 lines, with neither bound enforced as a minimum
		// or maximum.
		if (hovering != null)
			hovering.setSizeConstraints(100, 200, false, false);

		if (configuration instanceof ASSourceViewerConfiguration) {
			ASSourceViewerConfiguration asc = (ASSourceViewerConfiguration) configuration;
			usingSpaces = asc.isUsingSpaces(this);
			// store all needed presenters to show the quickviews
			List<IQuickView> quickViews = FDTUIPlugin.getDefault().getQuickViews();
			for (IQuickView quickView : quickViews) {
				IInformationPresenter presenter = asc.getPresenter(this, quickView);
				// A repeated ID replaces the stored presenter, but the earlier one stays
				// installed.
				presenters.put(quickView.getID(), presenter);
				presenter.install(this);
			}
		}
	}

	/**
	 * Zero until configure runs.
	 */
	public int getTabWidth() {
		return tabWidth;
	}

	public boolean isUsingSpaces() {
		return usingSpaces;
	}

	/**
	 * Exposes the presentation reconciler of this viewer.
	 */
	public IPresentationReconciler getPresentationReconciler() {
		return fPresentationReconciler;
	}
}
