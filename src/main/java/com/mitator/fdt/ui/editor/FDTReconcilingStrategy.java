/*
 * Reconciling strategy that fans reconcile passes out to listeners, with the editor registered
 * first. Each document change marks the editor's build dirty. The constructor fires the init event
 * right away, before any document is set. reconcile(IRegion) fires the update event, while the
 * dirty-region variant and initialReconcile do nothing.
 */
package com.mitator.fdt.ui.editor;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.reconciler.DirtyRegion;
import org.eclipse.jface.text.reconciler.IReconcilingStrategy;
import org.eclipse.jface.text.reconciler.IReconcilingStrategyExtension;

public class FDTReconcilingStrategy implements IReconcilingStrategy, IReconcilingStrategyExtension, IDocumentListener {

	private ArrayList<IReconcileListener> reconcileListeners;

	private IFDTEditor editor;

	private IDocument document;

	public FDTReconcilingStrategy(IFDTEditor editor) {
		this.editor = editor;

		reconcileListeners = new ArrayList<IReconcileListener>();

		// Add Editor
		addReconcileListener(editor);

		// Initial Reconcile
		fireReconcileInit();
	}

	/**
	 * Moves the listener from the previous document to the given one.
	 */
	public void setDocument(IDocument document) {
		if (this.document != null) {
			this.document.removeDocumentListener(this);
		}
		// The new document must not be null; this listener is what triggers documentChanged, which
		// marks the build dirty.
		document.addDocumentListener(this);
		this.document = document;
	}

	public void reconcile(DirtyRegion dirtyRegion, IRegion subRegion) {
	}

	/**
	 * Called per partition, so a single reconcile pass can notify the listeners more than once.
	 */
	public void reconcile(IRegion partition) {
		fireReconcileUpdate();
	}

	public void setProgressMonitor(IProgressMonitor monitor) {
	}

	public void initialReconcile() {
		if (editor == null) {
			return;
		}
	}

	public void addReconcileListener(IReconcileListener listener) {
		if (listener == null) {
			return;
		}
		// Removing first keeps any listener from being registered twice; a re-added listener moves
		// to the end of the notification order.
		removeReconcileListener(listener);
		reconcileListeners.add(listener);
	}

	public void removeReconcileListener(IReconcileListener listener) {
		if (listener == null) {
			return;
		}
		reconcileListeners.remove(listener);
	}

	private void fireReconcileInit() {
		// Listeners are called in registration order, with null entries skipped.
		Iterator<IReconcileListener> i = reconcileListeners.iterator();
		while (i.hasNext()) {
			IReconcileListener listener = i.next();
			if (listener != null) {
				listener.onReconcileInit();
			}
		}
	}

	private void fireReconcileUpdate() {
		Iterator<IReconcileListener> i = reconcileListeners.iterator();
		while (i.hasNext()) {
			IReconcileListener listener = i.next();
			if (listener != null) {
				listener.onReconcileUpdate();
			}
		}
	}

	public void documentAboutToBeChanged(DocumentEvent event) {
	}

	public void documentChanged(DocumentEvent event) {
		// Trigger Basic Build
		editor.setBuildDirty();
	}

}
