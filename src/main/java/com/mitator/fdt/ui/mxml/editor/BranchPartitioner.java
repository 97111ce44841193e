/*
 * Document partitioner that wraps two FastPartitioners so both track the same document, while only
 * the primary answers partition and content-type queries. Lifecycle calls and change notifications
 * reach both in a fixed order: connect and change events go to the secondary first, while
 * disconnect and rewrite-session calls go to the primary first. Change results are combined:
 * documentChanged is true if either partitioner reports true, and documentChanged2 returns the
 * smallest region covering both damaged regions, so a repaint covers the changes of either
 * partitioning.
 */
package com.mitator.fdt.ui.mxml.editor;

import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.DocumentRewriteSession;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.IDocumentPartitionerExtension;
import org.eclipse.jface.text.IDocumentPartitionerExtension2;
import org.eclipse.jface.text.IDocumentPartitionerExtension3;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.rules.FastPartitioner;

/**
 * Joins two text partitioners into one; queries are answered by the primary partitioner.
 */
public class BranchPartitioner implements IDocumentPartitioner,
		IDocumentPartitionerExtension, IDocumentPartitionerExtension2,
		IDocumentPartitionerExtension3 {

	/**
	 * Answers every query: partitions, content types, legal types, position categories and the
	 * active rewrite session.
	 */
	private final FastPartitioner partitioner;

	/**
	 * Kept in sync with the document but never asked for partitions here; it affects only the
	 * change results, hashCode and toString.
	 */
	private final FastPartitioner secondaryPartitioner;

	/**
	 * Creates a new joined partitioner from the given partitioners.
	 * 
	 * @param partitioner
	 *            the primary partitioner
	 * @param helperPartitioner
	 *            the secondary partitioner
	 */
	public BranchPartitioner(FastPartitioner partitioner, FastPartitioner helperPartitioner) {
		super();
		this.partitioner = partitioner;
		this.secondaryPartitioner = helperPartitioner;
	}

	/*
	 * @see org.eclipse.jface.text.IDocumentPartitioner#computePartitioning(int,
	 *      int, boolean)
	 */
	public ITypedRegion[] computePartitioning(int offset, int length,
			boolean includeZeroLengthPartitions) {
		return partitioner.computePartitioning(offset, length,
				includeZeroLengthPartitions);
	}

	/*
	 * @see org.eclipse.jface.text.IDocumentPartitioner#computePartitioning(int,
	 *      int)
	 */
	final public ITypedRegion[] computePartitioning(int offset, int length) {
		return partitioner.computePartitioning(offset, length);
	}

	/*
	 * @see org.eclipse.jface.text.IDocumentPartitioner#connect(org.eclipse.jface.text.IDocument,
	 *      boolean)
	 */
	public void connect(IDocument document, boolean delayInitialization) {
		// The secondary connects before the primary, the same order used for change notifications.
		secondaryPartitioner.connect(document, delayInitialization);
		partitioner.connect(document, delayInitialization);
	}

	/*
	 * @see org.eclipse.jface.text.IDocumentPartitioner#connect(org.eclipse.jface.text.IDocument)
	 */
	final public void connect(IDocument document) {
		secondaryPartitioner.connect(document);
		partitioner.connect(document);
	}

	/*
	 * @see org.eclipse.jface.text.IDocumentPartitioner#disconnect()
	 */
	public void disconnect() {
		// Disconnecting reverses the connect order, releasing the primary before the secondary.
		partitioner.disconnect();
		secondaryPartitioner.disconnect();
	}

	/*
	 * @see org.eclipse.jface.text.IDocumentPartitioner#documentAboutToBeChanged(org.eclipse.jface.text.DocumentEvent)
	 */
	public void documentAboutToBeChanged(DocumentEvent event) {
		secondaryPartitioner.documentAboutToBeChanged(event);
		partitioner.documentAboutToBeChanged(event);
	}

	/*
	 * @see org.eclipse.jface.text.IDocumentPartitioner#documentChanged(org.eclipse.jface.text.DocumentEvent)
	 */
	final public boolean documentChanged(DocumentEvent event) {
		// Both calls run before the test so each partitioner updates its state; writing the two
		// calls inside one || would skip the primary whenever the secondary returns true.
		boolean s = secondaryPartitioner.documentChanged(event);
		boolean p = partitioner.documentChanged(event);
		// simulate a || that does not short circuit
		if (s || p)
			return true;
		return false;
	}

	/*
	 * @see org.eclipse.jface.text.IDocumentPartitionerExtension2#documentChanged2(org.eclipse.jface.text.DocumentEvent)
	 */
	public IRegion documentChanged2(DocumentEvent event) {
		// Each partitioner reports its own damaged region or null; for example, secondary (10,5)
		// and primary (12,8) join into (10,10).
		IRegion sr = secondaryPartitioner.documentChanged2(event);
		IRegion pr = partitioner.documentChanged2(event);
		return joinRegion(sr, pr);
	}

	/*
	 * @see org.eclipse.jface.text.IDocumentPartitionerExtension3#getActiveRewriteSession()
	 */
	public DocumentRewriteSession getActiveRewriteSession() {
		// Only the primary's session is reported, although startRewriteSession passes the same
		// session to both partitioners.
		return partitioner.getActiveRewriteSession();
	}

	/*
	 * @see org.eclipse.jface.text.IDocumentPartitioner#getContentType(int,
	 *      boolean)
	 */
	public String getContentType(int offset, boolean preferOpenPartitions) {
		return partitioner.getContentType(offset, preferOpenPartitions);
	}

	/*
	 * @see org.eclipse.jface.text.IDocumentPartitioner#getContentType(int)
	 */
	public String getContentType(int offset) {
		return partitioner.getContentType(offset);
	}

	/*
	 * @see org.eclipse.jface.text.IDocumentPartitioner#getLegalContentTypes()
	 */
	public String[] getLegalContentTypes() {
		// Legal types come from the primary alone, so any extra types of the secondary never reach
		// callers.
		return partitioner.getLegalContentTypes();
	}

	/*
	 * @see org.eclipse.jface.text.IDocumentPartitionerExtension#getManagingPositionCategories()
	 */
	public String[] getManagingPositionCategories() {
		return partitioner.getManagingPositionCategories();
	}

	/*
	 * @see org.eclipse.jface.text.IDocumentPartitioner#getPartition(int,
	 *      boolean)
	 */
	public ITypedRegion getPartition(int offset, boolean preferOpenPartitions) {
		return partitioner.getPartition(offset, preferOpenPartitions);
	}

	/*
	 * @see org.eclipse.jface.text.IDocumentPartitioner#getPartition(int)
	 */
	public ITypedRegion getPartition(int offset) {
		return partitioner.getPartition(offset);
	}

	/*
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		return partitioner.hashCode() + secondaryPartitioner.hashCode();
	}

	/*
	 * @see org.eclipse.jface.text.IDocumentPartitionerExtension3#startRewriteSession(org.eclipse.jface.text.DocumentRewriteSession)
	 */
	public void startRewriteSession(DocumentRewriteSession session)
			throws IllegalStateException {
		// The primary enters the session first; if it throws IllegalStateException, the secondary
		// is never told about the session.
		partitioner.startRewriteSession(session);
		secondaryPartitioner.startRewriteSession(session);
	}

	/*
	 * @see org.eclipse.jface.text.IDocumentPartitionerExtension3#stopRewriteSession(org.eclipse.jface.text.DocumentRewriteSession)
	 */
	public void stopRewriteSession(DocumentRewriteSession session) {
		// Leaves in the same order as startRewriteSession, primary first.
		partitioner.stopRewriteSession(session);
		secondaryPartitioner.stopRewriteSession(session);
	}

	/*
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Produces JoinPartitioner[primary|secondary] from each partitioner's own toString.
		StringBuilder buffer = new StringBuilder();
		buffer.append("JoinPartitioner["); //$NON-NLS-1$
		buffer.append(partitioner.toString());
		buffer.append("|"); //$NON-NLS-1$
		buffer.append(secondaryPartitioner.toString());
		buffer.append("]"); //$NON-NLS-1$
		return buffer.toString();
	}

	/**
	 * Merges the given regions into the smallest region covering both.
	 * 
	 * @param first the first region
	 * @param last the last region
	 * @return the resulting region
	 */
	private IRegion joinRegion(IRegion first, IRegion last) {
		// A null region means no damage from that side, so the other region is returned as it is;
		// two nulls give null.
		if (first == null)
			return last;
		if (last == null)
			return first;

		int fo = first.getOffset();
		int lo = last.getOffset();
		int fe = fo + first.getLength();
		int le = lo + last.getLength();

		// Spans from the lower start to the higher end, so the gap between disjoint regions is
		// included, for example (0,2) and (10,3) give (0,13).
		int o = Math.min(fo, lo);
		int e = Math.max(fe, le);
		return new Region(o, e - o);
	}
}
