/*
 * Base class for editor refactorings that take a literal, an initializer or an allocation
 * expression at the caret or selection and rewrite it, for example into a named member. run waits
 * for the project build and rejects units with critical parse errors. It then calls prepare, which
 * resolves the target node or, for a partial selection, a NodeSelection. After that refactor
 * builds the subclass's TextEdit, applies it as one undoable change, optionally formats it, and
 * enters linked editing mode. The shared fields editor, compilationUnit, nodeSelection,
 * refactorableNode, warningType and exitPosition are filled in that order, so prepare must run
 * before refactor. Subclasses supply createTextEdits, correctName and addGroups.
 */
package com.mitator.fdt.internal.ui.refactoring;

import com.mitator.fdt.core.IErrorMessageDialog;
import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.CommonRoot;
import com.mitator.fdt.core.dom.IAllocationExpression;
import com.mitator.fdt.core.dom.IArrayInitializer;
import com.mitator.fdt.core.dom.IBasicVariableDeclaration;
import com.mitator.fdt.core.dom.IBooleanLiteral;
import com.mitator.fdt.core.dom.IClassBody;
import com.mitator.fdt.core.dom.IClassDeclaration;
import com.mitator.fdt.core.dom.IComponentSetup;
import com.mitator.fdt.core.dom.IConstantLiteral;
import com.mitator.fdt.core.dom.IFieldDeclaration;
import com.mitator.fdt.core.dom.IGeneralLiteral;
import com.mitator.fdt.core.dom.ILiteral;
import com.mitator.fdt.core.dom.IMetadataParameter;
import com.mitator.fdt.core.dom.IMethodDeclaration;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IObjectInitialiser;
import com.mitator.fdt.core.dom.IParameter;
import com.mitator.fdt.core.dom.IPrimaryExpression;
import com.mitator.fdt.core.dom.IResolvable;
import com.mitator.fdt.core.dom.IRoot;
import com.mitator.fdt.core.dom.IStatementList;
import com.mitator.fdt.core.dom.rewrite.IEditLocalVariable;
import com.mitator.fdt.core.dom.rewrite.IRewriter;
import com.mitator.fdt.core.format.FormatterException;
import com.mitator.fdt.core.format.IFormatter;
import com.mitator.fdt.core.mxml.dom.IMxmlClassBase;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IFieldModel;
import com.mitator.fdt.core.outermodel.IMasterClassModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.refactoring.IRenameProcessorFactory.WarningMessageType;
import com.mitator.fdt.core.refactoring2.NodeSelection;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.resources.IFlashProjectServiceFactory;
import com.mitator.fdt.core.util.DocumentUtil;
import com.mitator.fdt.core.util.StringUtil;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.refactoring.IFdtRefactoringBase;
import com.mitator.fdt.ui.util.ColorNames;
import com.mitator.fdt.ui.util.LinkedUiUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRewriteTarget;
import org.eclipse.jface.text.ITextViewerExtension;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.text.link.LinkedModeModel;
import org.eclipse.jface.text.link.LinkedModeUI;
import org.eclipse.jface.text.link.LinkedPositionGroup;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.text.edits.MalformedTreeException;
import org.eclipse.text.edits.ReplaceEdit;
import org.eclipse.text.edits.TextEdit;

public abstract class AbstractFdtRefactoring {

	/**
	 * Passed as the job title when run schedules the work after the project build.
	 */
	private final String title;
	/**
	 * Reset to NONE at the start of each run, set to IMPOSSIBLE by prepare or refactor, and read
	 * back by run, testRun and getWarningType.
	 */
	private WarningMessageType warningType = WarningMessageType.NONE;
	/**
	 * Document offset just after the applied edit, tracked through formatting, or -1 when no edit
	 * was produced; it becomes the linked-mode exit point.
	 */
	private int exitPosition;

	protected final IFdtRefactoringBase delegate;
	protected IFDTEditor editor;
	protected ICompilationUnit compilationUnit;
	protected LinkedUiUtil linkedUi;
	/**
	 * When zero or more, refactor looks up the node at this offset in the compilation unit's AST
	 * before entering linked mode; -1 keeps the node passed in.
	 */
	protected int newOffset = -1;
	/**
	 * When false, any selection of two or more characters yields no refactorable node.
	 */
	protected boolean selectionAllowed = true;
	/**
	 * When true, the applied edit is passed through the project formatter before the exit position
	 * is read.
	 */
	protected boolean needsFormat;

	/**
	 * Set only by getNodeFromNodeSelection and cleared by checkPreConditions; a non-null value
	 * with a null node sends refactor down the selection-based path.
	 */
	protected NodeSelection nodeSelection;

	protected String preferedLineDelimiter;
	protected String name;
	private INode refactorableNode;
	/**
	 * Cleared by testRun so that failures produce no dialog.
	 */
	private boolean showPopup = true;

	public AbstractFdtRefactoring(IFdtRefactoringBase delegate, String title) {
		this.delegate = delegate;
		this.title = title;
	}

	public void run() {
		IProject project = delegate.getProject();
		if (project != null) {
			// Without a project nothing runs and no message is shown.
			FDTUIPlugin.runAfterProjectIsBuildInUIThread(title, project, true,
					new IRunnableWithProgress() {
						public void run(IProgressMonitor monitor)
								throws InvocationTargetException,
								InterruptedException {
							if (delegate.getEditor().getCompilationUnit()
									.containsCriticalParseErrors()) {
								showPopup("Refactoring is not possible because of critical parser errors.");
							} else {
								// The instance can be run again, so a state left over from an
								// earlier run must not block this one.
								warningType = WarningMessageType.NONE;
								prepare();
								if (warningType != WarningMessageType.IMPOSSIBLE) {
									refactor();
								}
								// Checked a second time because refactor itself can set
								// IMPOSSIBLE, for example when the subclass produces no edit.
								if (warningType == WarningMessageType.IMPOSSIBLE) {
									showPopup("Refactoring is not possible for the current selection.");
								}
							}
						}
					});
		}
	}

	/**
	 * Method doing a prepare refactor check.
	 */
	public void prepare() {
		// A null node is still acceptable when a partial selection was recorded, because refactor
		// can then work from nodeSelection alone.
		CommonNode node = checkPreConditions();
		boolean hasNodeSelection = nodeSelection != null;
		if (node == null && !hasNodeSelection) {
			warningType = WarningMessageType.IMPOSSIBLE;
		}
		refactorableNode = (INode) node;
	}

	/**
	 * Prefers the resolved node; with only a selection it passes null, and every later helper then
	 * falls back to nodeSelection.
	 */
	public void refactor() {
		if (refactorableNode != null) {
			refactor(refactorableNode);
		} else if (nodeSelection != null) {
			refactor(null);
		} else {
			warningType = WarningMessageType.IMPOSSIBLE;
		}
	}

	/**
	 * Unlike run, this skips the build wait and the parse-error check and does not reset
	 * warningType first.
	 */
	public void testRun() {
		showPopup = false;
		prepare();
		if (warningType != WarningMessageType.IMPOSSIBLE) {
			refactor();
		}
	}

	protected CommonNode checkPreConditions() {
		// Cleared first so that a selection recorded by an earlier call cannot leak into this one.
		nodeSelection = null;
		editor = delegate.getEditor();
		// Returns null, which prepare turns into IMPOSSIBLE unless a selection was recorded, when
		// there is no editor, it is read-only, there is no AST, or the caret sits in metadata.
		if (editor == null || !editor.isEditable()) {
			return null;
		}
		compilationUnit = editor.getCompilationUnit();
		CommonRoot ast = compilationUnit.getAST();
		if (ast == null) {
			return null;
		}
		CommonNode node = ast.getNodeAt(delegate.getOffset());
		if (isWithinMetadata(node)) {
			return null;
		}
		node = getRefactorableNode(node);
		return node;
	}

	protected boolean isWithinMetadata(CommonNode node) {
		// Walks up the ancestors but stops at the first statement list, so code inside a function
		// body never counts as metadata.
		while (node != null) {
			if (node instanceof IStatementList) {
				return false;
			}
			if (node instanceof IMetadataParameter
					|| node instanceof IComponentSetup) {
				return true;
			}
			node = node.getNodeParent();
		}
		return false;
	}

	protected boolean isWithinFieldDeclaration(INode node) {
		// Same upward walk as isWithinMetadata, bounded by the nearest statement list, but looking
		// for a field declaration.
		while (node != null) {
			if (node instanceof IStatementList) {
				return false;
			}
			if (node instanceof IFieldDeclaration) {
				return true;
			}
			node = node.getNodeParent();
		}
		return false;
	}

	protected CommonNode getRefactorableNode(CommonNode node) {
		CommonNode nodeAt = null;
		int length = delegate.getLength();
		TextSelection selection = (TextSelection) delegate.getSelection();
		// A caret or a one-character selection uses the node at the offset; a length of two or
		// more resolves the node from the selection range.
		if (length < 2) {
			nodeAt = node;
		} else {
			if (!selectionAllowed) {
				return null;
			}
			nodeAt = getNodeForSelection(selection, node);
		}
		// Every candidate, from a caret or a selection, is narrowed by checkNodeAndCorrect, so
		// only literals, initializers and allocation expressions survive.
		if (nodeAt != null && nodeAt instanceof INode) {
			nodeAt = checkNodeAndCorrect((INode) nodeAt);
		} else {
			return null;
		}
		return nodeAt;
	}

	protected INode getNodeForSelection(TextSelection selection,
			CommonNode nodeAt) {
		int offset = selection.getOffset();
		int selectionEndOffset = offset + selection.getLength();
		INode parentNode = null;
		if (nodeAt instanceof INode) {
			parentNode = (INode) nodeAt;
			int nodeEndOffset = parentNode.getOffset() + parentNode.getLength();
			// If the node at the selection start already ends exactly at the selection end, it is
			// taken as is; otherwise an enclosing node covering the whole selection is searched
			// for.
			if (nodeEndOffset != selectionEndOffset) {
				parentNode = getNodeFromNodeSelection(selection, offset,
						nodeEndOffset, selectionEndOffset, parentNode);
			}
		}
		return parentNode;
	}

	protected INode getNodeFromNodeSelection(TextSelection selection,
			int offset, int nodeEndOffset, int selectionEndOffset,
			INode parentNode) {
		// Climbs until an ancestor ends at or past the selection end. Example: selection offset
		// 10, length 8, end 18; the node at 10 ends at 14 and its parent ends at 20, so the climb
		// stops at the parent.
		while (nodeEndOffset < selectionEndOffset) {
			parentNode = parentNode.getNodeParent();
			nodeEndOffset = parentNode.getOffset() + parentNode.getLength();
			// Reaching a method declaration or class body means the selection spans more than one
			// expression, so no node is returned and nodeSelection stays null.
			if (parentNode instanceof IMethodDeclaration) {
				return null;
			}
			if (parentNode instanceof IClassBody) {
				return null;
			}
		}
		// The selection is recorded relative to the covering ancestor, and its literal, if any,
		// becomes the returned node.
		nodeSelection = NodeSelection.create(parentNode, offset, selection
				.getLength());
		IGeneralLiteral selectedNode = null;
		if (nodeSelection != null) {
			selectedNode = nodeSelection.getLiteral();
		}
		return selectedNode;
	}

	protected INode checkNodeAndCorrect(INode nodeAt) {
		// Literals and initializers are extractable as they stand.
		if (nodeAt instanceof IConstantLiteral
				|| nodeAt instanceof IBooleanLiteral
				|| nodeAt instanceof IArrayInitializer || nodeAt instanceof IObjectInitialiser) {
			return nodeAt;
		}
		// Otherwise the nearest enclosing allocation expression inside the same statement is used,
		// so a caret on an argument of a constructor call selects the whole call.
		while (nodeAt != null && !(nodeAt instanceof IStatementList)) {
			if (nodeAt instanceof IAllocationExpression) {
				return (IAllocationExpression) nodeAt;
			}
			nodeAt = nodeAt.getNodeParent();
		}
		return null;
	}

	protected boolean childrenCanBeExtracted(INode nodeAt) {
		return true;
	}

	protected void refactor(INode node) {
		// The name is computed before the edit is applied, while node and selection offsets still
		// match the document.
		name = getFieldName(node);
		preferedLineDelimiter = DocumentUtil
				.getPreferedLineDelimiter(delegate.getDocument());
		exitPosition = createAndApplyTextEdits(node);
		// A negative result means createTextEdits returned null, and run then reports the
		// refactoring as impossible.
		if (exitPosition < 0) {
			warningType = WarningMessageType.IMPOSSIBLE;
			return;
		}
		// The editor is updated before the AST lookup at newOffset.
		editor.updateInUI();
		node = newOffset < 0 ? node : (INode) compilationUnit.getAST()
				.getNodeAt(newOffset);
		addLinkedUi(node);
	}

	protected int createAndApplyTextEdits(INode node) {
		IRewriteTarget target = null;
		ISourceViewer viewer = editor.getViewer();
		// Only viewers with this extension give a rewrite target; without one the edit is applied
		// without compound-change grouping.
		if (viewer instanceof ITextViewerExtension) {
			ITextViewerExtension extension = (ITextViewerExtension) viewer;
			target = extension.getRewriteTarget();
		}
		if (target != null) {
			// Grouping lets a single undo revert the whole edit, including any formatting.
			target.beginCompoundChange();
		}
		TextEdit textEdit = createTextEdits(node);
		if (textEdit != null) {
			// Initial position so that the finally block has a value to remove even if apply
			// throws.
			Position position = new Position(textEdit.getOffset());
			IDocument document = delegate.getDocument();
			viewer.getTextWidget().setRedraw(false);
			try {
				textEdit.apply(document);
				int positionOffset = textEdit.getExclusiveEnd();
				position = new Position(positionOffset
						+ getPositionOffsetCorrection(positionOffset));
				// Registering the position with the document makes later formatting shift it.
				// Example: the edit ends at 120 and the formatter inserts 4 characters before it,
				// so 124 is returned.
				document.addPosition(position);
				if (needsFormat) {
					format(textEdit, document, editor);
				}
			} catch (MalformedTreeException e) {
				FDTUIPlugin.log(e);
			} catch (BadLocationException e) {
				FDTUIPlugin.log(e);
			} finally {
				document.removePosition(position);
				if (target != null) {
					target.endCompoundChange();
				}
			}
			viewer.getTextWidget().setRedraw(true);
			return position.getOffset();
		} else {
			if (target != null) {
				target.endCompoundChange();
			}
			return -1;
		}
	}

	/**
	 * Returning null signals that nothing can be done, and refactor then marks the run IMPOSSIBLE.
	 */
	protected abstract TextEdit createTextEdits(INode node);

	/**
	 * Creates an ReplaceEdit at offset/length replacing the old text string
	 * with the new target string.
	 * 
	 * @param offset
	 * @param length
	 * @param target
	 * @return Returns the created ReplaceEdit.
	 */
	protected TextEdit createReplaceEdit(final int offset, final int length,
			final String target) {
		return new ReplaceEdit(offset, length, target);
	}

	/**
	 * Hook that shifts the tracked exit point from the edit's exclusive end; this class adds
	 * nothing.
	 */
	protected int getPositionOffsetCorrection(int exclusiveEnd) {
		return 0;
	}

	/**
	 * Return the field name for the Extracted constant.
	 */
	protected String getFieldName(INode node) {
		// Default name kept for nodes that are not constants and for constants of other kinds.
		String correctedName = "extracted"; //$NON-NLS-1$
		if (node instanceof IConstantLiteral) {
			// String/Character
			IConstantLiteral constant = (IConstantLiteral) node;
			if (constant.isString() || constant.isCharacter()) {
				// String and character values are turned into a member name by StringUtil, with
				// the default and the two extra arguments passed unchanged.
				correctedName = StringUtil.correctStringValueForMemberName(
						constant.getStringValue(), correctedName, "0", "_");
			}
			// Number
			else if (constant.isInteger()) {
				correctedName = correctIntegerValue(constant);
			} else if (constant.isFloat()) {
				correctedName = correctFloatValue(constant.getFloatValue());
			}
		}

		INode n = node;
		// With no node, as in the selection-only path, the node at the selection start is handed
		// to correctName instead.
		if (n == null) {
			n = (INode) compilationUnit.getAST().getNodeAt(
					nodeSelection.getBeginOffset());
		}

		correctedName = correctName(correctedName, n);
		return correctedName;
	}

	protected String correctIntegerValue(IConstantLiteral constant) {
		String rawValue = constant.getContent();
		String correctedName;
		// A hex literal such as 0xFF0000 is named after the nearest entry from ColorNames, with
		// non-identifier characters replaced and the result lowercased; a decimal value such as 42
		// becomes "_42".
		if (rawValue.startsWith("0x")) {
			String nearestColor = ColorNames.findNearestColor(rawValue
					.substring(2).toUpperCase());
			nearestColor = StringUtil
					.replaceNonIdentifierCharacters(nearestColor);
			correctedName = nearestColor.toLowerCase();
		} else {
			correctedName = "_" + constant.getIntegerValue();
		}
		return correctedName;
	}

	protected String correctFloatValue(float floatValue) {
		String correctedName;
		// Example: 1.5f gives "1.5", which becomes "_1_5".
		correctedName = "_" + String.valueOf(floatValue).replace(".", "_");
		return correctedName;
	}

	/**
	 * Correct the extracted member name.
	 */
	protected abstract String correctName(String fieldName, INode nodeAt);

	/**
	 * Adds group for link UI.
	 */
	protected void addLinkedUi(INode nodeAt) {
		try {
			LinkedModeModel linkModel = new LinkedModeModel();
			addGroups(nodeAt, linkModel, delegate.getDocument());
			// Groups must be added before tryInstall, which fails with BadLocationException on bad
			// positions; that failure is only logged.
			linkModel.tryInstall();
			ISourceViewer sourceViewer = editor.getViewer();
			LinkedModeUI ui = new LinkedModeUI(linkModel, sourceViewer);
			// NO_STOP leaves the caret at exitPosition after the last group is left.
			ui.setExitPosition(sourceViewer, exitPosition, 0, LinkedPositionGroup.NO_STOP);
			ui.enter();
		} catch (BadLocationException e) {
			FDTUIPlugin.log(e);
		}
	}

	/**
	 * Adds all link UI groups.
	 * 
	 * @param parentNode
	 * @throws BadLocationException
	 */
	protected abstract void addGroups(INode parentNode,
			LinkedModeModel linkModel, IDocument document)
			throws BadLocationException;

	protected boolean isDirectChildOfStatementList(final INode nodeAt) {
		// True when the node stands as its own statement, either directly in a statement list or
		// wrapped in a primary expression that is.
		INode parent = nodeAt.getNodeParent();
		if (parent instanceof IStatementList) {
			return true;
		} else if (parent instanceof IPrimaryExpression
				&& parent.getNodeParent() instanceof IStatementList) {
			return true;
		}
		return false;
	}

	protected IStatementList getParentStatementList(INode nodeAt) {
		// Returns the innermost enclosing statement list, the node itself included, or null at the
		// root.
		while (nodeAt != null) {
			if (nodeAt instanceof IStatementList) {
				return (IStatementList) nodeAt;
			}
			nodeAt = nodeAt.getNodeParent();
		}
		return null;
	}

	protected String getValue(INode nodeAt) {
		if(nodeAt != null) {
			// Expression-like nodes are read from the document text of their range and then
			// trimmed; other nodes use their own content.
			if(nodeAt instanceof IAllocationExpression ||
					nodeAt instanceof IArrayInitializer ||
					nodeAt instanceof IObjectInitialiser ||
					nodeAt instanceof IPrimaryExpression) {
				try {
					String content = delegate.getDocument().get(nodeAt.getOffset(), nodeAt.getLength());
					return StringUtil.trimNodeContent(content);
				} catch (BadLocationException e) {
					e.printStackTrace() ;
				}
			}
			return nodeAt.getContent();
		} else {
			try {
				// Selection-only case: the raw document text of the recorded range, or null if it
				// cannot be read.
				return delegate.getDocument().get(nodeSelection.getBeginOffset(), nodeSelection.getLength());
			} catch (BadLocationException e) {
				FDTUIPlugin.log(e);
			}
		}
		return null;
	}

	protected String addSemicolon(INode nodeAt) {
		if(nodeAt instanceof IAllocationExpression ||
				nodeAt instanceof IArrayInitializer ||
				nodeAt instanceof IObjectInitialiser ||
				nodeAt instanceof IPrimaryExpression) {
			try {
				String content = delegate.getDocument().get(nodeAt.getOffset(), nodeAt.getLength());
				// Returns ";" when the node's source text ends with one, so a rewrite can keep the
				// statement terminator.
				return content.endsWith(";") ? ";" : "";
			} catch (BadLocationException e) {
				e.printStackTrace() ;
			}
		}
		return "";
	}

	protected void format(TextEdit baseEdit, IDocument document,
			IFDTEditor targetEditor) throws MalformedTreeException,
			BadLocationException {
		try {
			ICompilationUnit compilationUnit = this.delegate
					.getCompilationUnit();
			// Project, formatter and file type come from the delegate's compilation unit, while
			// formatting runs on the target editor's unit.
			IFlashProject flashProject = compilationUnit
					.getProject().getAdapter(IFlashProject.class);
			IFormatter formater = flashProject.getServiceFactory()
					.getFormatter(compilationUnit.getType());

			// Force editor to be built
			targetEditor.forceBuilded();
			TextEdit edit = formater.format(targetEditor.getCompilationUnit(),
					document, baseEdit);
			// A FormatterException leaves the edit unformatted without logging; every other
			// failure is logged and never reaches the caller.
			edit.apply(document);
		} // We can allow this exception safely
		catch (FormatterException e) {
		} catch (Throwable t) {
			FDTUIPlugin.log(t);
		}
	}

	protected IRewriter getRewriter() {
		// Obtains the rewriter from the service factory of the Flash project that owns the current
		// compilation unit.
		IFlashProject flashProject = compilationUnit
				.getProject().getAdapter(IFlashProject.class);
		IFlashProjectServiceFactory serviceFactory = flashProject
				.getServiceFactory();
		return serviceFactory.getRewriter();
	}

	public WarningMessageType getWarningType() {
		return warningType;
	}

	public int getExitPosition() {
		return exitPosition;
	}

	protected boolean hasFieldDeclaration(String name, Object source,
			IOuterModelElement moe) {
		// Matching is case-insensitive, so "Extracted" collides with "extracted".
		name = name.toLowerCase();
		boolean hasField = false;
		if (source instanceof IClassDeclaration) {
			IClassDeclaration classDeclaration = (IClassDeclaration) source;
			List<IClassDeclaration> cList = ((IRoot) compilationUnit.getAST())
					.getClassDeclarations();
			// Only the first class in this unit whose name equals the source's name is searched.
			for (IClassDeclaration c : cList) {
				if (!c.getName().equals(classDeclaration.getName())) {
					continue;
				}
				for (IBasicVariableDeclaration bv : c.getFieldDeclarations()) {
					if (!bv.getName().toLowerCase().equals(name)) {
						continue;
					}
					hasField = true;
					break;
				}
				break;
			}
		} else if (source instanceof IMxmlClassBase) {
			IMasterClassModel mo = (IMasterClassModel) moe;
			for (IFieldModel fm : mo.getFieldModels()) {
				if (!fm.getName().toLowerCase().equals(name)) {
					continue;
				}
				hasField = true;
				break;
			}
		}
		return hasField;
	}

	protected String correctNameForParentType(String name,
			INode nodeAt) {
		IBuildContext buildContext = compilationUnit.getBuildContext();
		IOuterModelElement moe = nodeAt.getParentTypeBinding()
				.getTarget(buildContext);
		Object source = moe.getSource(buildContext);
		int counter = 0;
		String correctedName = name;
		boolean hasFieldDeclaration;
		// Tries the bare name first, then name1, name2 and so on. Example: if "extracted" and
		// "extracted1" exist, "extracted2" is returned.
		do {
			if (counter > 0) {
				correctedName = name + counter;
			}
			counter++;
			hasFieldDeclaration = hasFieldDeclaration(correctedName, source, moe);
		} while(hasFieldDeclaration);
		return correctedName;
	}

	protected IOuterModelElement getDeclarationBindingTarget(
			ILiteral nodeAt) {
		// Resolves the literal's declaration binding against the current build context.
		return nodeAt.getDeclarationBinding()
				.getTarget(compilationUnit.getBuildContext());
	}

	protected void showPopup(String msg) {
		if (showPopup) {
			// Falls back to the delegate's editor when checkPreConditions has not run yet, as in
			// the critical-parse-error path.
			IFDTEditor popupEditor = this.editor != null ? this.editor
					: delegate.getEditor();
			IErrorMessageDialog emd = popupEditor
					.getAdapter(IErrorMessageDialog.class);
			emd.showError("Refactoring",
					msg + "\n\n", new String[] { "OK" }, null, "INFO");
		}
	}

	protected void setTypeTo(IEditLocalVariable variable, INode nodeAt,
			IRewriter rewriter) {

		Type type = getType(nodeAt);
		// A type whose binding cannot be resolved is written as the untyped star type.
		if (type.getBinding().canBeResolved()) {
			variable.setType(rewriter.createType(type));
		} else {
			variable.setType(rewriter.createType(Type.STAR));
		}
	}

	private Type getType(INode nodeAt) {
		Type type;
		if (nodeAt != null) {
			// A non-null node is assumed to implement IResolvable; a null node takes the type
			// recorded in nodeSelection.
			type = ((IResolvable) nodeAt).getType();
		} else {
			type = this.nodeSelection.getType();
		}
		return type;
	}

	protected boolean isWithinParameter(INode node) {
		// Same statement-list-bounded upward walk, looking for a parameter.
		while (node != null) {
			if (node instanceof IStatementList) {
				return false;
			}
			if (node instanceof IParameter) {
				return true;
			}
			node = node.getNodeParent();
		}
		return false;
	}
}
