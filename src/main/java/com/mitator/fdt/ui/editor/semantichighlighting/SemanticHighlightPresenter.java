/*
 * Paints semantic highlights over an editor's syntax coloring. An update asks every generator
 * registered for the language for ranges and scanner-forbidden positions and sorts the ranges by
 * offset. It then reconciles them with managedRanges, whose Positions live in the document so they
 * follow edits. If the forbidden positions changed, the partitioner is told the tail of the
 * document changed. Finally the viewer is invalidated, and its presentation pass calls
 * applyTextPresentation to merge styles for managed ranges touching the repainted region.
 */
package com.mitator.fdt.ui.editor.semantichighlighting;

import com.mitator.fdt.core.Language;
import com.mitator.fdt.core.dom.CommonRoot;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.resources.IFlashProjectServiceFactory;
import com.mitator.fdt.ui.ColorCache;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.IForbiddenPositionsProvider;
import com.mitator.fdt.ui.editor.IParserUpdateListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextPresentationListener;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.TextPresentation;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.progress.UIJob;

public class SemanticHighlightPresenter implements ITextPresentationListener,
		IParserUpdateListener, IForbiddenPositionsProvider {

	private static ColorCache cache = new ColorCache();

	private List<SemanticHighlightRange> highlightRanges;
	/**
	 * Ranges registered as document Positions; these are the ones painted, and they are re-sorted
	 * by offset after each reconciliation.
	 */
	private List<SemanticHighlightRange> managedRanges;
	private ICompilationUnit compilationUnit;
	private CommonRoot root;
	private IFDTEditor editor;
	private IFlashProjectServiceFactory languageStrategy;

	/**
	 * Starts empty so the first comparison in updateSyntaxHighlighting has a previous list.
	 */
	private List<Position> forbiddenPositions = Collections.emptyList();

	/**
	 * update() returns at once for presenters made this way, since no editor is set, so only
	 * direct calls to updateViewer refresh them.
	 */
	public SemanticHighlightPresenter(ICompilationUnit cu,
			IFlashProjectServiceFactory languageStrategie) {
		compilationUnit = cu;
		languageStrategy = languageStrategie;
		if (compilationUnit != null)
			root = compilationUnit.getAST();

		managedRanges = new ArrayList<SemanticHighlightRange>(100);
	}

	/**
	 * The compilation unit and AST are fetched from the editor on each update, and the language
	 * comes from the unit's project.
	 */
	public SemanticHighlightPresenter(IFDTEditor editor) {

		this.editor = editor;
		managedRanges = new ArrayList<SemanticHighlightRange>(100);

	}

	/**
	 * Any failure while styling is logged and swallowed.
	 */
	public void applyTextPresentation(TextPresentation textPresentation) {

		try {
			IRegion region = textPresentation.getExtent();

			// The returned Region holds indexes into managedRanges, not document offsets; null
			// means nothing overlaps.
			IRegion rangesToUpdate = getRangesToUpdate(managedRanges, region);

			if (rangesToUpdate == null)
				return;
			int first = rangesToUpdate.getOffset();
			int last = rangesToUpdate.getOffset() + rangesToUpdate.getLength()
					- 1;

			for (int n = first; n <= last; n++) {

				SemanticHighlightRange range = managedRanges.get(n);

				ISemanticHighlight highlight = range.getHighlight();

				int offset = range.getOffset();
				int length = range.getLength();

				int lastOffset = offset + length;
				// The overlap test includes both endpoints, then the range is clipped. For region
				// 100 to 150 and a range at 90 of length 20, offset becomes 100 and length 10.
				if ((offset <= region.getOffset() + region.getLength())
						&& (lastOffset >= region.getOffset())) {
					if (offset < region.getOffset())
						offset = region.getOffset();
					if (lastOffset > region.getOffset() + region.getLength())
						lastOffset = region.getOffset() + region.getLength();
					length = lastOffset - offset;

					RGB colorRGB = highlight.getColor();
					Color color = (colorRGB == null) ? null : cache
							.getColor(colorRGB);

					RGB backColorRGB = highlight.getBackground();
					Color backColor = (backColorRGB == null) ? null : cache
							.getColor(backColorRGB);
					StyleRange styleRange = new StyleRange(range.getOffset(),
							range.getLength(), color, backColor);

					if (highlight.isItalic())
						styleRange.fontStyle += SWT.ITALIC;
					if (highlight.isBold())
						styleRange.fontStyle++;

					styleRange.underline = highlight.isUnderline();
					styleRange.strikeout = highlight.isStrikethrough();

					styleRange.start = offset;
					styleRange.length = length;

					// Disabled highlights are computed but not merged, so the syntax coloring
					// stays visible.
					if (highlight.isEnabled())
						textPresentation.mergeStyleRange(styleRange);

				}

			}

		} catch (Throwable t) {
			FDTUIPlugin.log(t);
		}
	}

	/**
	 * Needs ranges sorted by offset. Lists of one or two are checked directly. Longer lists are
	 * rejected when the region lies wholly before the first range or after the last, then bounded
	 * by scans from both ends.
	 */
	private IRegion getRangesToUpdate(List<SemanticHighlightRange> ranges,
			IRegion region) {

		int size = ranges.size();
		if (size == 0)
			return null;

		if (size == 1)
			return needUpdate(ranges.get(0), region) ? new Region(0, 1) : null;

		if (size == 2) {
			boolean b0 = needUpdate(ranges.get(0), region);
			boolean b1 = needUpdate(ranges.get(1), region);
			if (b0) {
				return b1 ? new Region(0, 2) : new Region(0, 1);
			}
			return b1 ? new Region(1, 1) : null;
		}

		int low = 0;
		int high = size - 1;

		int offset = region.getOffset();
		int length = region.getLength();
		int lastOffset = offset + length;
		SemanticHighlightRange r0 = ranges.get(low);
		int o0 = r0.getOffset();

		if (o0 > lastOffset)
			return null;

		SemanticHighlightRange r1 = ranges.get(high);
		int o1 = r1.getOffset();
		int l1 = r1.getLength();
		int lo1 = o1 + l1;

		if (lo1 < offset)
			return null;

		int min = findMin(ranges, low, high, offset);
		int max = findMax(ranges, low, high, lastOffset);

		if (max < min)
			return null;

		if (max == min)
			return new Region(min, 1);

		return new Region(min, max - min + 1);
	}

	/**
	 * Walks forward while the current range ends before offset and returns the first index that
	 * reaches it, never beyond high - 1. For ends 10, 20, 30, 40, 50 and offset 25 it returns 2.
	 */
	private int findMin(List<SemanticHighlightRange> ranges, int low, int high,
			int offset) {

		SemanticHighlightRange r = ranges.get(low);
		int o0 = r.getOffset();
		int l0 = r.getLength();
		int lo0 = o0 + l0;

		int min = low + 1;

		while (lo0 < offset) {

			r = ranges.get(min);

			o0 = r.getOffset();
			l0 = r.getLength();
			lo0 = o0 + l0;

			min++;

			if (min == high)
				return min - 1;

		}
		return min - 1;
	}

	/**
	 * Mirrors findMin: walks back while a range starts after offset, never below low + 1. For
	 * starts 0, 10, 20, 30, 40 and offset 25 it returns 2.
	 */
	private int findMax(List<SemanticHighlightRange> ranges, int low, int high,
			int offset) {

		SemanticHighlightRange r = ranges.get(high);
		int o0 = r.getOffset();

		int max = high - 1;

		while (o0 > offset) {

			r = ranges.get(max);

			o0 = r.getOffset();

			max--;

			if (max == low)
				return max + 1;

		}
		return max + 1;
	}

	/**
	 * Touching counts: a range ending exactly at the region start, or starting exactly at its end,
	 * still needs updating.
	 */
	private boolean needUpdate(SemanticHighlightRange range, IRegion region) {

		int o0 = range.getOffset();
		int l0 = range.getLength();
		int lo0 = o0 + l0;

		int o1 = region.getOffset();
		int l1 = region.getLength();
		int lo1 = o1 + l1;

		if (lo0 < o1)
			return false;
		if (o0 > lo1)
			return false;
		return true;
	}

	public void update() {

		if (editor == null)
			return;

		final ISourceViewer viewer = editor.getViewer();
		compilationUnit = editor.getCompilationUnit();

		if (compilationUnit == null)
			return;

		root = compilationUnit.getAST();

		if (root == null)
			return;

		// isCurrentThreadMainUIThread always returns false, so the refresh always goes through the
		// UIJob.
		if (isCurrentThreadMainUIThread()) {
			updateViewer(viewer);
		} else {
			Job fUpdateJob = new UIJob("Update semantic highlighting") {
				public IStatus runInUIThread(IProgressMonitor monitor) {
					try {
						return updateViewer(viewer);
					} catch (Throwable e) {
						FDTUIPlugin.log(e);
						return new Status(IStatus.ERROR,
								FDTUIPlugin.ID_PLUGIN, 0,
								"Error at semantic highlighting", e);
					}
				}
			};
			fUpdateJob.setSystem(true);
			// The editor file is the scheduling rule, so the job does not run alongside other jobs
			// holding a conflicting rule on it.
			fUpdateJob.setRule(editor.getEditorFile());
			fUpdateJob.setPriority(Job.INTERACTIVE);
			fUpdateJob.schedule();
		}
	}

	private boolean isCurrentThreadMainUIThread() {
		return false;
	}

	/**
	 * Errors from generating or reconciling are logged, and the partitioner reset still runs. A
	 * missing viewer or widget then yields CANCEL_STATUS.
	 */
	public IStatus updateViewer(ISourceViewer viewer) {
		try {
			
			highlightRanges = new ArrayList<SemanticHighlightRange>(100);

			List<Position> lastForbiddenPostions = forbiddenPositions;
			forbiddenPositions = new ArrayList<Position>(100);

			try {
				generateRanges();

				updateRanges();
			} catch (Throwable t) {

				FDTUIPlugin.log(t);
			}
			
			updateSyntaxHighlighting(lastForbiddenPostions);

			if (viewer == null || viewer.getTextWidget() == null)
				return Status.CANCEL_STATUS;

			viewer.invalidateTextPresentation();

		} catch (Throwable t) {
			FDTUIPlugin.log(t);
		}
		return Status.OK_STATUS;
	}

	/**
	 * Pairs old and new positions in order and takes the first offset where they differ: the
	 * smaller of a differing pair, or the first extra position of the longer list. Old 10, 40
	 * against new 10, 55 gives 40. The text from there to the end is reported as replaced by
	 * itself, so the partitioner repartitions that tail; -1 means no change.
	 */
	private void updateSyntaxHighlighting(List<Position> regExpPositionsLast)
			throws BadLocationException {
		int startOffset = -1;
		
		// TODO could be optimized
		Iterator<Position> i = regExpPositionsLast.iterator();
		for (Position p : forbiddenPositions) {
			if (!i.hasNext()) {
				startOffset = p.offset;
				break;
			}
						
			Position oldPosition = i.next();
			if (!oldPosition.equals(p)) {
				startOffset = Math.min(p.offset, oldPosition.offset);
				break;
			}
		}
		if (startOffset == -1 && i.hasNext())
			startOffset = i.next().offset;

		
		if (startOffset > -1) {
			IDocument document = compilationUnit.getDocument();
			startOffset = Math.min(startOffset, document.getLength());
			int length = document.getLength() - startOffset;
			document
					.getDocumentPartitioner()
					.documentChanged(
							new DocumentEvent(document, startOffset, length,
									document.get(startOffset, length)));
		}

	}

	/**
	 * A generator that throws is logged and skipped, so the others still contribute; contains
	 * needs the final sort.
	 */
	private void generateRanges() {

		List<ISemanticHighlightGenerator> generators = FDTUIPlugin.getDefault()
				.getSemanticHighlightGenerators(getLanguage());

		if (generators != null) {
			for (ISemanticHighlightGenerator g : generators) {
				try {
					ISemanticHighlightingRangesProvider rangesProvider = g
							.generateRanges(compilationUnit, getLanguage());

					highlightRanges.addAll(rangesProvider.getRanges());
					forbiddenPositions.addAll(rangesProvider
							.getForbiddenPositionsForScanner());
				} catch (Throwable t) {
					FDTUIPlugin.log(t);
				}
			}
		}

		sortForOffset(highlightRanges);

	}

	/**
	 * The factory's language wins when given; otherwise the compilation unit's project decides.
	 */
	private Language getLanguage() {
		if (languageStrategy != null) {
			return languageStrategy.getLanguage();
		}
		return compilationUnit.getFlashProject().getLanguage();
	}

	

	/**
	 * Insertion sort, stable, so ranges with equal offsets keep generator order. Offsets 30, 10,
	 * 20 become 10, 20, 30 after two passes.
	 */
	private void sortForOffset(List<SemanticHighlightRange> highlightRanges) {

		int size = highlightRanges.size();

		for (int n = 1; n < size; n++) {
			SemanticHighlightRange r0 = highlightRanges.get(n);
			int o0 = r0.getOffset();
			for (int m = n - 1; m >= 0; m--) {
				SemanticHighlightRange r1 = highlightRanges.get(m);
				int o1 = r1.getOffset();
				if (o0 < o1) {
					highlightRanges.set(m + 1, r1);
					highlightRanges.set(m, r0);
				} else
					break;
			}
		}
	}

	/**
	 * New ranges are added and their Positions registered in the document. Ranges no longer
	 * generated, or whose Position was deleted, are dropped along with their Position. Additions
	 * are appended, hence the final sort.
	 */
	private void updateRanges() {

		try {

			IDocument document = compilationUnit.getDocument();

			if (document == null)
				return;

			List<SemanticHighlightRange> toAdd = new ArrayList<SemanticHighlightRange>();
			for (SemanticHighlightRange r : highlightRanges) {
				if (!contains(managedRanges, r))
					toAdd.add(r);
			}

			for (SemanticHighlightRange r : toAdd) {

				if (r == null)
					continue;
				managedRanges.add(r);
				Position position = r.getPosition();

				// A Position reaching past the document end stays in the list but is not
				// registered.
				if (position.getOffset() + position.getLength() <= document
						.getLength())
					document.addPosition(position);
			}

			List<SemanticHighlightRange> toRemove = new ArrayList<SemanticHighlightRange>();

			for (SemanticHighlightRange r : managedRanges) {
				if (r.getPosition().isDeleted) {
					toRemove.add(r);
				} else if (!contains(highlightRanges, r)) {
					toRemove.add(r);
				}
			}

			for (SemanticHighlightRange r : toRemove) {
				managedRanges.remove(r);
				document.removePosition(r.getPosition());
			}

			sortForOffset(managedRanges);

		} catch (Throwable e) {
			FDTUIPlugin.log(e);
		}
	}

	/**
	 * Binary search by offset over a sorted list, then equals among the neighbours sharing that
	 * offset.
	 */
	private boolean contains(List<SemanticHighlightRange> ranges,
			SemanticHighlightRange r) {

		if (ranges.size() == 0)
			return false;
		return internalContains(ranges, r, 0, ranges.size());

	}

	/**
	 * high starts at size, one past the last index, hence the bounds checks once the search
	 * narrows to one slot.
	 */
	private boolean internalContains(List<SemanticHighlightRange> ranges,
			SemanticHighlightRange r, int low, int high) {

		if (low == high) {
			if (low >= 0 && low < ranges.size())
				return r.equals(ranges.get(low));
			return false;
		}

		if (low > high) {
			if (high >= 0 && high < ranges.size())
				return r.equals(ranges.get(high));
			return false;
		}

		int mid = ((high - low) / 2) + low;

		int offset = r.getOffset();

		SemanticHighlightRange partner = ranges.get(mid);

		int partnerOffset = partner.getOffset();

		if (offset == partnerOffset) {

			return internalContainsEquals(ranges, r, offset, mid);
		}

		if (offset < partnerOffset)
			return internalContains(ranges, r, low, mid - 1);
		if (offset > partnerOffset)
			return internalContains(ranges, r, mid + 1, high);

		return false;
	}

	/**
	 * Several ranges may share an offset, so it scans out from mid both ways until the offset
	 * changes. For offsets 5, 5, 5, 9 and mid 2 it checks 2, then 1 and 0, and stops upward at 3.
	 */
	private boolean internalContainsEquals(List<SemanticHighlightRange> ranges,
			SemanticHighlightRange r, int offset, int mid) {
		SemanticHighlightRange range = ranges.get(mid);
		if (range.getOffset() == offset && range.equals(r))
			return true;

		SemanticHighlightRange smaller;
		SemanticHighlightRange bigger;
		int max;
		int min;
		for (min = mid - 1; min >= 0; min--) {
			smaller = ranges.get(min);
			if (smaller.getOffset() != offset)
				break;
			if (smaller.equals(r))
				return true;
		}

		for (max = mid + 1; max < ranges.size(); max++) {
			bigger = ranges.get(max);
			if (bigger.getOffset() != offset)
				break;
			if (bigger.equals(r))
				return true;
		}

		return false;
	}

	/**
	 * Returns the latest update's forbidden positions in generator order; each update replaces the
	 * list, so an earlier reference keeps old contents.
	 */
	public List<Position> getSortedPositions() {

		return forbiddenPositions;
	}

	public void setAst(CommonRoot root) {
		this.root = root;

	}

	/**
	 * getAST is called on the argument at once, so a null unit throws here.
	 */
	public void setCompilationUnit(ICompilationUnit compilationUnit) {
		this.compilationUnit = compilationUnit;
		this.root = compilationUnit.getAST();
	}

}
