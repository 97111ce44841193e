/*
 * Shared base for FDT completion and quick-assist proposals. Subclasses supply the text edit
 * through createTextEdit and a position category through getCategory. This class handles filtering
 * while the user types, applying the edit to either the invoking viewer or another file's editor,
 * optional deletion of the replaced text, formatting, and caret placement. validate stores how far
 * the user has typed in typedChars; the replacement length, the extra typed characters and
 * import-offset correction all read it later. apply records finalOffset, which getSelection then
 * reports as the caret.
 */
package com.mitator.fdt.ui.editor.quickassist.proposals;

import com.mitator.fdt.core.Language;
import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.dom.rewrite.IRewriter;
import com.mitator.fdt.core.format.FormatterException;
import com.mitator.fdt.core.format.IFormatter;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.outermodel.Modifier;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.resources.IImportHelper;
import com.mitator.fdt.internal.core.camelCase.CamelCaseMatcher;
import com.mitator.fdt.internal.ui.util.IconManager;
import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.FDTUIServices;
import com.mitator.fdt.ui.editor.ASSourceViewer;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.IFDTEditorRepository;
import com.mitator.fdt.ui.util.LockedDialog;
import com.mitator.fdt.ui.util.ProposalStyler;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.BadPositionCategoryException;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.DocumentRewriteSession;
import org.eclipse.jface.text.DocumentRewriteSessionType;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentExtension4;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.link.InclusivePositionUpdater;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.text.edits.DeleteEdit;
import org.eclipse.text.edits.MalformedTreeException;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public abstract class AbstractFDTCompletionProposal implements
		IFDTCompletionProposal {

	private final ICompilationUnit cu;

	private InclusivePositionUpdater updater;

	private final int replacementOffset;

	private final int replacementLength;

	/**
	 * Caret offset after apply, or -1 until apply has run. getSelection returns it as an empty
	 * selection.
	 */
	private int finalOffset = -1;

	/**
	 * Characters between the replacement offset and the caret at the last validate call.
	 * Integer.MIN_VALUE marks that validate has not run, and then replacementLength is used
	 * instead.
	 */
	protected int typedChars = Integer.MIN_VALUE;

	private TextEdit edit;

	/**
	 * When set, apply opens this file in an editor and writes into its document instead of the
	 * invoking viewer's, and getCompilationUnit adapts this file instead of cu.
	 */
	protected IFile targetFile;

	/**
	 * When true, apply combines a deletion of the replaced range (see deleteReplacment) with the
	 * generated insertion.
	 */
	protected boolean deleteReplacement;
	private final String displayString;

	private final Image image;

	private final int relevance;

	/**
	 * Changed only through setDeleteWhitespaceAndReplacement; lets the deletion also take
	 * whitespace to the left of the replacement offset.
	 */
	private boolean deleteWhitespace;

	/**
	 * Hover text, built on first request and then cached.
	 */
	private String additionalInfo;

	/**
	 * Selection of the invoking viewer, captured in apply before any edit, exposed to subclasses
	 * through getSelectedRange.
	 */
	private Point selectedRange = null;
	
	public final Binding binding;
	
	protected final IFDTEditor editor;	
	private Position savedPosition;
	/**
	 * Offset a subclass wants carried across formatting; -1 disables this. savePositionInDocument
	 * turns it into a document Position so formatter edits shift it, and
	 * removePositionFromDocument copies the shifted value back.
	 */
	protected int savedOffset = -1;

	/**
	 * When true, applyAllowed refuses with a dialog and getImage adds a lock overlay.
	 */
	private boolean locked = false;

	/**
	 * Written by setEnabled; when true, applyAllowed and the icon and styled label also check what
	 * the project adapts to.
	 */
	protected boolean needsBuild = false;

	public AbstractFDTCompletionProposal(ICompilationUnit cu,
			int replacementOffset, int replacementLength, String displayString,
			Image image, int relevance, Binding binding, IFDTEditor editor) {
		this.cu = cu;
		this.replacementOffset = replacementOffset;
		this.replacementLength = replacementLength;
		this.displayString = displayString;
		this.image = image;
		this.relevance = relevance;
		this.binding = binding;
		this.editor = editor;
	}

	public int getReplacementLength() {
		return computeReplacementLength();
	}
	
	public ICompilationUnit getCu() {
		return cu;
	}
	
	/**
	 * Example: replacementLength 3, validate at offset 15 with replacement offset 10 gives
	 * typedChars 5, so 5 is returned instead of 3.
	 */
	private int computeReplacementLength() {
		return typedChars == Integer.MIN_VALUE ? replacementLength : typedChars;
	}

	public int getReplacementOffset() {
		return replacementOffset;
	}

	@Override
	public IContextInformation getContextInformation() {
		return null;
	}

	@Override
	public char[] getTriggerCharacters() {
		return new char[] { '.' };
	}

	@Override
	public Point getSelection(IDocument document) {
		return new Point(getFinalOffset(), 0);
	}

	public int getContextInformationPosition() {
		return -1;
	}

	private int getFinalOffset() {
		return finalOffset;
	}

	public boolean isAutoInsertable() {
		return true;
	}

	public void selected(ITextViewer viewer, boolean smartToggle) {
	}

	public void unselected(ITextViewer viewer) {
	}

	/**
	 * Keeps the proposal in the list while the typed prefix matches. It tries, in order: a
	 * case-insensitive prefix of the comparator string, then a prefix or camel-case match on the
	 * optional second comparator, then a camel-case match on the first.
	 */
	public boolean validate(IDocument document, int offset, DocumentEvent event) {
		try {

			final int replaceOffset = getReplacementOffset();
			// Stored before the range check, so a caret left of the replacement offset leaves a
			// negative count.
			typedChars = offset - replaceOffset;
			if (offset < replaceOffset)
				return false;
			String content = document.get(replaceOffset, offset
					- replaceOffset);

			// Example: comparator "addChild" and typed "addc" match here because both sides are
			// lower-cased.
			if (getComperatorString().toLowerCase()
					.startsWith(content.toLowerCase()))
				return true;

			String secondComperatorString = getSecondComperatorString();
			if (secondComperatorString != null) {
				if (secondComperatorString.toLowerCase().startsWith(
						content.toLowerCase()))
					return true;

				if (CamelCaseMatcher.INSTANCE.matches(content,
						secondComperatorString))
					return true;
			}

			if (!isCamelCaseMatching(content))
				return false;
			
			return true;
		} catch (BadLocationException e) {
			return false;
		}
	}

	private boolean isCamelCaseMatching(String content) {
		return CamelCaseMatcher.INSTANCE.matches(content,
				getComperatorString());
	}

	protected String getComperatorString() {
		return getDisplayString();
	}
	
	protected String getSecondComperatorString() {
		return null;
	}

	public IInformationControlCreator getInformationControlCreator() {
		return null;
	}

	public int getPrefixCompletionStart(IDocument document, int completionOffset) {
		return replacementOffset;
	}

	public CharSequence getPrefixCompletionText(IDocument document,
			int completionOffset) {
		return null;
	}

	public void apply(IDocument document) {
		throw new UnsupportedOperationException("Method is deprecated");
	}
	
	/**
	 * Checked first by apply. A locked file shows a dialog and blocks the edit; a proposal with
	 * needsBuild set is blocked unless the project's IScope adapter equals the compilation unit.
	 */
	public boolean applyAllowed(){
		if (locked){
			LockedDialog.openLockedDialog(null, "Locked Project", "File " + getCompilationUnit().getFile() + " is locked.");
			return false;
		}
		if (needsBuild && !getCu().getProject().getAdapter(IScope.class).equals(getCu())){
			return false;
		}
		return true;
	}
	
	public void apply(ITextViewer viewer, char trigger, int stateMask, int offset) {
		if (!applyAllowed()) {
			return;
		}
		// The '.' trigger does not insert the proposal: it only types the dot, moves the selection
		// one character right and puts the caret after the dot.
		if ('.' == trigger) {
			try {
				viewer.getDocument().replace(offset, 0, ".");
				Point currentRange = viewer.getSelectedRange();
				viewer.setSelectedRange(currentRange.x + 1, currentRange.y);
				Position p = new Position(offset);
				finalOffset = p.getOffset() + 1;
			} catch (BadLocationException e) {
				FDTUIPlugin.log(e);
			}
			return;
		}
		IFDTEditor targetEditor;
		ITextViewer targetViewer;
		// Chooses where the edit goes: the editor opened for targetFile, or the invoking viewer
		// and editor.
		if (targetFile != null) {
			IFDTEditorRepository repository = FDTUIServices.instance()
					.getEditorRepository();
			targetEditor = repository.openEditor(targetFile);
			targetViewer = targetEditor.getViewer();
		} else {
			targetViewer = viewer;
			targetEditor = editor;
		}
		IDocument document = targetViewer.getDocument();
		if (document == null)
			return;

		// Taken from the invoking viewer even when the edit goes to another file.
		selectedRange = viewer.getSelectedRange();

		if (targetViewer instanceof ASSourceViewer) {
			((ASSourceViewer) targetViewer).getEditor().updateInUI();
		}
		IDocumentExtension4 documentExtension4 = null;
		DocumentRewriteSession session = null;
		// A sequential rewrite session is opened only for another file's document, and closed in
		// the finally block.
		if (targetFile != null && document instanceof IDocumentExtension4) {
			documentExtension4 = (IDocumentExtension4) document;
			session = documentExtension4
					.startRewriteSession(DocumentRewriteSessionType.SEQUENTIAL);
		}
		try {

			ensurePositionCategoryInstalled(document);
			Position p = new Position(offset);
			// Registered in the document's default category so later edits shift it; its offset
			// after all edits becomes the caret.
			document.addPosition(p);

			// Redraw is switched off during the edits and always switched back on in the finally
			// block.
			targetViewer.getTextWidget().setRedraw(false);

			if (deleteReplacement) {
				final MultiTextEdit multi = new MultiTextEdit();
				// Taken from the inserted edit, so the whitespace walk stops before it.
				final TextEdit insertion = createTextEdit(document, offset);
				final int insertionOffset = insertion.getOffset();
				// The deletion is added before the insertion. Children of a MultiTextEdit must not
				// overlap, which is why the whitespace walk must stop before the insertion offset.
				multi.addChild(deleteReplacment(document, offset,
						insertionOffset));
				multi.addChild(insertion);
				this.edit = multi;
			} else {
				this.edit = createTextEdit(document, offset);
			}

			if (edit != null) {
				edit.apply(document);
				// Formatting runs on the document after the base edit, with savedOffset tracked as
				// a Position so it follows the formatter's changes.
				if (shouldDoFormat()) {
					savePositionInDocument(document);
					format(edit, document, targetEditor);
					removePositionFromDocument(document);
				}
			}
			finalOffset = p.getOffset();

			document.removePosition(p);

		} catch (Throwable t) {
			FDTUIPlugin.log(t);
		} finally {
			updateAfterApply(targetViewer);
			ensurePositionCategoryRemoved(document);
			targetViewer.getTextWidget().setRedraw(true);
			if (session != null) {
				documentExtension4.stopRewriteSession(session);
			}
		}
	}

	protected void savePositionInDocument(IDocument document) {
		if (savedOffset > -1) {
			try {
				savedPosition = new Position(savedOffset);
				document.addPosition(savedPosition);
			} catch (BadLocationException e) {
				FDTUIPlugin.log(e);
			}
		}
	}
	
	protected void removePositionFromDocument(IDocument document) {
		if (savedOffset > -1) {
			savedOffset = savedPosition.getOffset();
			document.removePosition(savedPosition);
		}
	}

	
	public boolean shouldDoFormat() {
		return true;
	}
	protected void updateAfterApply(ITextViewer targetViewer) {
	}

	/**
	 * Deletes from the replacement offset to the larger of the typed end and the caret. Example:
	 * offset 10, typed length 5, caret 15 deletes 10..15. With deleteWhitespace, start moves left
	 * over whitespace until a non-whitespace character, or until the insertion offset would fall
	 * inside [start, end].
	 */
	protected TextEdit deleteReplacment(final IDocument document,
			final int offset, final int insertionOffset)
			throws BadLocationException {
		int start = getReplacementOffset();
		int end = Math.max(getReplacementOffset() + getReplacementLength(),
				offset);
		if (deleteWhitespace && isNotBetween(start, end, insertionOffset)) {
			char c = document.get(start - 1, 1).charAt(0);
			while (Character.isWhitespace(c)
					&& isNotBetween(start, end, insertionOffset)) {
				start--;
				c = document.get(start - 1, 1).charAt(0);
			}
		}
		return new DeleteEdit(start, end - start);
	}

	private boolean isNotBetween(final int start, final int end,
			final int validationOffset) {
		if (validationOffset < start || validationOffset > end)
			return true;
		return false;
	}

	public void setDeleteReplacement(boolean deleteReplacement) {
		this.deleteReplacement = deleteReplacement;
	}

	/**
	 * One flag sets both the deletion and the whitespace extension.
	 */
	public void setDeleteWhitespaceAndReplacement(boolean deleteReplacement) {
		setDeleteReplacement(deleteReplacement);
		deleteWhitespace = deleteReplacement;
	}

	protected abstract TextEdit createTextEdit(IDocument document, int offset);

	/**
	 * Installs the category only once per document, with an InclusivePositionUpdater so positions
	 * in it also grow when text is inserted at their edges.
	 */
	protected void ensurePositionCategoryInstalled(IDocument document) {
		if (!document.containsPositionCategory(getCategory())) {
			document.addPositionCategory(getCategory());
			updater = new InclusivePositionUpdater(getCategory());
			document.addPositionUpdater(updater);
		}
	}

	/**
	 * Undoes ensurePositionCategoryInstalled; apply calls it in its finally block.
	 */
	protected void ensurePositionCategoryRemoved(IDocument document) {
		if (document.containsPositionCategory(getCategory())) {
			try {
				document.removePositionCategory(getCategory());
			} catch (BadPositionCategoryException e) {
			}
			document.removePositionUpdater(updater);
		}
	}

	protected void format(TextEdit baseEdit, IDocument document,
			IFDTEditor targetEditor) throws MalformedTreeException,
			BadLocationException {
		// Takes the formatter for the compilation unit's type from the project's service factory.
		// It forces a build of the target editor so the formatter sees the edited source, then
		// applies the formatter's edit for the region of baseEdit. A FormatterException leaves the
		// document as the base edit left it.
		try {

			ICompilationUnit compilationUnit = getCompilationUnit();
			IFlashProject flashProject = compilationUnit
					.getProject().getAdapter(IFlashProject.class);
			IFormatter formater = flashProject.getServiceFactory().getFormatter(
					compilationUnit.getType());

			targetEditor.forceBuilded();

			TextEdit edit = formater.format(targetEditor.getCompilationUnit(),
					document, baseEdit);

			edit.apply(document);
		} catch (FormatterException e) {
		} catch (Throwable t) {
			FDTUIPlugin.log(t);
		}
	}

	/**
	 * Returns zero-length positions at the start and end of the AST node at the offset, in this
	 * proposal's category, so they follow later edits. The category must already be installed or
	 * the document throws BadPositionCategoryException.
	 */
	protected Position[] createTokenAsPositions(int offset, IDocument document)
			throws BadLocationException, BadPositionCategoryException {
		Position[] result = new Position[2];
		CommonNode nodeAtOffset = getCompilationUnit().getAST()
				.getNodeAt(offset);
		Position startTokenPosition = new Position(nodeAtOffset.getOffset(), 0);
		document.addPosition(getCategory(), startTokenPosition);
		result[0] = startTokenPosition;
		Position finalPosition = new Position(nodeAtOffset.getOffset()
				+ nodeAtOffset.getLength(), 0);
		document.addPosition(getCategory(), finalPosition);
		result[1] = finalPosition;
		return result;
	}

	protected abstract String getCategory();

	/**
	 * Resolves to the target file's compilation unit when one is set, else the source unit.
	 */
	protected ICompilationUnit getCompilationUnit() {
		if (targetFile != null) {
			return targetFile
					.getAdapter(ICompilationUnit.class);
		}
		return cu;
	}

	protected ICompilationUnit getSourceCompilationUnit() {
		return cu;
	}

	protected boolean generateInSameFile() {
		if (targetFile == null)
			return true;
		return false;
	}

	public void setTargetFile(IFile file) {
		this.targetFile = file;
	}

	/**
	 * The lock overlay takes precedence over the not-built overlay.
	 */
	public Image getImage() {
		if (locked){
			return IconManager.decorateTopLeft(image, FDTPluginImages
					.getImageDescriptor("icons/full/obj16/over_lock.gif"));
		}
		if (needsBuild && getCu().getProject().getAdapter(INode.class) == null){
			return IconManager.decorateTopLeft(image, FDTPluginImages
					.getImageDescriptor("icons/full/obj16/over_not_export.gif"));
		}
		return image;
	}

	public String getDisplayString() {
		return displayString;
	}

	public int getRelevance() {
		return relevance;
	}

	@Override
	public String getAdditionalProposalInfo() {
		// Built only when the binding can be resolved; until then null is returned and the build
		// is retried on the next call.
		if (additionalInfo == null && binding != null
				&& binding.canBeResolved()) {
			additionalInfo = createAdditionalInfo(binding);
		}
		return additionalInfo;
	}

	/**
	 * Falls back to the display string when the binding has no target; otherwise it appends the
	 * target's comment after two HTML line breaks.
	 */
	private String createAdditionalInfo(Binding binding) {
		IBuildContext buildContext = cu.getBuildContext();
		IOuterModelElement target = binding.getTarget(buildContext);

		if (target == null) {
			return displayString;
		}
		String comment = target.getComment(buildContext);
		String text = displayString
				+ (comment == null ? "" : "<br><br>" + comment);
		return text;
	}

	protected boolean isAS3() {
		if (getCompilationUnit().getProject().getAdapter(
				IFlashProject.class).getLanguage() == Language.AS3)
			return true;
		return false;
	}

	protected Point getSelectedRange() {
		return selectedRange;
	}



	/**
	 * Default value for a generated return statement, chosen by type name: numeric types give "0",
	 * Boolean gives "false", String gives an empty literal, anything else gives "null".
	 */
	protected String getStandardReturnExpression(IOuterModelElement target) {
		String name = target.getName();
		if (name.equals("int"))
			return "0";
		if (name.equals("uint"))
			return "0";
		if (name.equals("Number"))
			return "0";
		if (name.equals("Boolean"))
			return "false";
		if (name.equals("String"))
			return "\"\"";
		return "null";
	}

	protected Collection<Modifier> getModifiers(ITypeModel typeModel,
			EnumSet<Modifier> modifiers) {
		// Modifiers apply only to class models, or to any model in a non-AS3 project. Example: an
		// interface in an AS3 project yields an empty set.
		if (modifiers == null
				|| (typeModel instanceof IClassModel || !isAS3()) == false)
			return Collections.emptySet();
		return modifiers;
	}

	/**
	 * Example: replacementLength 3 and typedChars 5 give 2; before validate runs, 0.
	 */
	protected int getExtraTypedChars() {
		if (typedChars > Integer.MIN_VALUE) {
			return typedChars - replacementLength;
		}
		return 0;
	}

	protected IImportHelper getImportHelperWithCorrection(
			final IFlashProject flashProject, IRewriter rewriter, IScope scope) {
		final IImportHelper importHelper = flashProject.getServiceFactory()
				.getImportHelper(rewriter, scope);
		correctOffsets(importHelper);
		return importHelper;
	}

	/**
	 * Shifts the import helper's offsets from the replacement offset by the extra typed
	 * characters, because those characters are already in the document.
	 */
	protected void correctOffsets(final IImportHelper importHelper) {
		if (typedChars > Integer.MIN_VALUE) {
			importHelper.correctOffsetBy(getReplacementOffset(),
					getExtraTypedChars());
		}
	}
	
	@Override
	public StyledString getStyledDisplayString() {
		// Styled as disabled under the same condition that adds the not-built overlay in getImage.
		return ProposalStyler.getStyledDisplayString(getDisplayString(), needsBuild && getCu().getProject().getAdapter(INode.class) == null);
	}
	
	public void setLocked(boolean locked){
		this.locked = locked;
	}
	
	public void setEnabled(boolean enabled){
		this.needsBuild = enabled;
	}

	@Override
	public void apply(IDocument document, char trigger, int offset) {
		System.out.println();
		
	}

	@Override
	public boolean isValidFor(IDocument document, int offset) {
		return true;
	}
}
