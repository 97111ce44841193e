/*
 * Inserts a trace statement, built from the custom template named "quicktrace", for the selected
 * text or for the expression under the caret. run finds the AST node at the end of the selection
 * and goes on only for a selection or a literal, arguments, variable name or argument list inside
 * a function. computeOffset picks the insertion point and getToTraceString builds the traced text.
 * The template proposal is then applied there and that line is formatted. The fields carry state
 * between these helpers within one run, and all edits happen inside a sequential rewrite session
 * that is stopped in a finally block.
 */
package com.mitator.fdt.internal.ui.editor.actions;

import com.mitator.fdt.core.Language;
import com.mitator.fdt.core.dom.CommonRoot;
import com.mitator.fdt.core.dom.IAllocationExpression;
import com.mitator.fdt.core.dom.IArgumentList;
import com.mitator.fdt.core.dom.IArguments;
import com.mitator.fdt.core.dom.IBasicFunctionDeclaration;
import com.mitator.fdt.core.dom.IBlock;
import com.mitator.fdt.core.dom.IForEachInStatement;
import com.mitator.fdt.core.dom.IForInStatement;
import com.mitator.fdt.core.dom.IFunctionDeclaration;
import com.mitator.fdt.core.dom.IIfStatement;
import com.mitator.fdt.core.dom.IImportHandler;
import com.mitator.fdt.core.dom.ILiteral;
import com.mitator.fdt.core.dom.ILoop;
import com.mitator.fdt.core.dom.IMemberFunctionDeclaration;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IStatement;
import com.mitator.fdt.core.dom.IToken;
import com.mitator.fdt.core.dom.IVariableName;
import com.mitator.fdt.core.format.FormatterException;
import com.mitator.fdt.core.format.IFormatter;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IGetterModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.outermodel.desc.GetterDescription;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.resources.FileType;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.util.DocumentUtil;
import com.mitator.fdt.internal.core.parser.ASTStatementList;
import com.mitator.fdt.internal.core.parser.binding.LiteralType;
import com.mitator.fdt.ui.FDTUIConstants;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.editor.ASContext;
import com.mitator.fdt.ui.editor.ASContextType;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.actions.AbstractFDTActionDelegate;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentRewriteSession;
import org.eclipse.jface.text.DocumentRewriteSessionType;
import org.eclipse.jface.text.IDocumentExtension4;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.TemplateProposal;
import org.eclipse.jface.text.templates.persistence.TemplateStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MalformedTreeException;
import org.eclipse.text.edits.TextEdit;
import org.eclipse.text.edits.UndoEdit;

public class QuickTrace extends AbstractFDTActionDelegate {

	/**
	 * AST node found at the end of the selection; validateLiteral may replace it with the last
	 * child of its parent for function names.
	 */
	private INode node;
	private IDocumentExtension4 documentForRewriteSession;
	private DocumentRewriteSession session;
	private Template template;
	/**
	 * Insertion point set by computeOffset and then read by the template context, the proposal
	 * region and formatDocument.
	 */
	private int appendOffset;
	private boolean traceSelectedText;
	/**
	 * File type of the compilation unit, used later to pick the project formatter.
	 */
	private FileType type;
	
	
	@Override
	public void	run(IAction action){
		// Any non-empty selection means the raw selected text is traced instead of a token range
		// taken from the AST.
		traceSelectedText = getLength() > 0;
		IFDTEditor editor = getEditor();
		if (!editor.isEditable()) return;
		ICompilationUnit compilationUnit = editor.getCompilationUnit();
		type = compilationUnit.getType();
		CommonRoot ast = compilationUnit.getAST();
		if (ast == null) return;
		// Using offset plus length makes the node the one at the end of a selection, or at the
		// caret when nothing is selected.
		node = (INode)ast.getNodeAt(getOffset() + getLength());
		template = getQuickTraceTemplate();
		if (traceSelectedText || node instanceof ILiteral || node instanceof IArguments || node instanceof IVariableName || node instanceof IArgumentList) {
			if (node instanceof ILiteral) {
				// Without a selection a literal must pass validateLiteral, which can also retarget
				// node; with a selection literals are accepted as is.
				if(!traceSelectedText && !validateLiteral()) return;
			}
			// Nodes outside a function scope produce no edit at all.
			if (node.getScope() instanceof IBasicFunctionDeclaration) {
				starDocumentRewriteSession(); 
				try {
					// computeOffset may insert a line break into the document, so it must run
					// before the context is created at appendOffset.
					computeOffset();
					ASContext context = new ASContext(new ASContextType(), getDocument(), appendOffset, 0, getEditor().getViewer());
					context.setVariable("trace_it", getToTraceString());
					if (context.canEvaluate(template)) {
						TemplateProposal proposal = new TemplateProposal(template, context, new Region(appendOffset, 0), null);
						proposal.apply(getEditor().getViewer(), 'a', 0, 0);
						// Formats only the line holding appendOffset, so the rest of the file
						// keeps its layout.
						formatDocument();		
					}
				} catch (FormatterException e) {
					e.printStackTrace();
				} catch (MalformedTreeException e) {
					e.printStackTrace();
				} catch (BadLocationException e) {
					e.printStackTrace();
				} finally{
					// Ends the rewrite session even when formatting or an edit throws.
					stopDocumentRewriteSession();
				}
			}
		}
	}
	
	/**
	 * By default the trace goes after the enclosing statement, on a newly inserted line. Before an
	 * if statement it goes at the statement's start; for a loop with a block body it goes before
	 * the first statement, or at the statement-list child when the block is empty. Otherwise, in a
	 * function declaration scope, it goes at the start of the function's statement list. With no
	 * enclosing statement the scope is treated as a member function. Example: a statement at
	 * offset 100 with length 20 gives 120, and inserting a one-character line break moves
	 * appendOffset to 121.
	 */
	private void computeOffset() throws MalformedTreeException, BadLocationException {
		IImportHandler scope = node.getScope();
		IStatement s = node.getEnclosingStatement();
		if(s != null){
			appendOffset = s.getOffset() + s.getLength();
			boolean needLineBreak = true;
			if (s instanceof IIfStatement) {
				needLineBreak = false;
				appendOffset = s.getOffset();
			} else if (s instanceof ILoop){
				ILoop loop = (ILoop) s;
				if(loop.getStatement() != null && loop.getStatement() instanceof IBlock){
					needLineBreak = false;
					IBlock block = (IBlock) loop.getStatement();
					List<IStatement> statements = block.getStatements();
					if( block != null) {
						if(statements.size() <= 0){
							for(int i = 0; i < block.getChildCount(); i++){
								INode child = block.getChild(i);
								if(child instanceof ASTStatementList){
									appendOffset = child.getOffset();
									break;
								}
							}
						} else {
							appendOffset = statements.get(0).getOffset();
						}
					}
				}
			} else if(scope instanceof IFunctionDeclaration){
				IFunctionDeclaration function = (IFunctionDeclaration) scope;
				appendOffset = function.getBlock().getStatementList().getOffset();
				needLineBreak = false;
			} 
			
			if (needLineBreak) {
				String linebreak = DocumentUtil.getPreferedLineDelimiter(getDocument());
				TextEdit edit = new InsertEdit(appendOffset, linebreak);
				UndoEdit apply = edit.apply(getDocument());
				// The undo edit covers the inserted delimiter, so its exclusive end points just
				// past the new line break.
				appendOffset = apply.getExclusiveEnd();
			}
		} else {
			appendOffset = ((IMemberFunctionDeclaration) scope).getBlock().getStatementList().getOffset();
		}
	}

	/**
	 * Formats with the project's formatter for this file type, limited to the region of the line
	 * containing appendOffset, and applies the result to the same document.
	 */
	private void formatDocument() throws FormatterException, BadLocationException {
		IFlashProject flashProject = getProject().getAdapter(IFlashProject.class);
		IFormatter formatter = flashProject.getServiceFactory().getFormatter(type);
		IRegion region = (Region)getEditor().getDocument().getLineInformationOfOffset(appendOffset);
		TextEdit edit = formatter.format(getDocument(), Collections.singletonList(region));
		edit.apply(getDocument());
	}
	
	private void stopDocumentRewriteSession() {
		if (session != null)
			documentForRewriteSession.stopRewriteSession(session);
	}
	
	private void starDocumentRewriteSession() {
		// Fields are reset first so that stopDocumentRewriteSession only ends a session started in
		// the current run.
		documentForRewriteSession = null;
		session = null;

		// A session is started only when there is a file and the document supports
		// IDocumentExtension4; otherwise the edits run without one.
		if (getFile() != null && getDocument() instanceof IDocumentExtension4){
			documentForRewriteSession = (IDocumentExtension4) getDocument();
			session = documentForRewriteSession.startRewriteSession(DocumentRewriteSessionType.SEQUENTIAL);
		}
	}
	
	/**
	 * With a selection, returns the trimmed selected text; if reading it fails, it falls back to
	 * the token walk. The walk joins token images from the first token of getParent() up to the
	 * first token of node for an argument list, or its last token otherwise, with no spaces except
	 * after "new". Example: for arguments of an allocation, the tokens "new", "Point", "(", ")"
	 * give "new Point()".
	 */
	private String getToTraceString() {
		if (traceSelectedText) {
			try {
				return getDocument().get(getOffset(), getLength()).trim();
			} catch (BadLocationException e) {
				e.printStackTrace();
			}
		}
		INode parent = getParent();
		IToken token = parent.getFirst();

		StringBuffer toTrace = new StringBuffer (token.getImage());
		if (token.getImage().equals("new")) {
			toTrace.append(" ");
		}
		final IToken compareToken = (node instanceof IArgumentList) ? node.getFirst() : node.getLast();
		while(!token.equals(compareToken)) {
			token = token.getNext();
			toTrace.append(token.getImage());
			if (token.getImage().equals("new")) {
				toTrace.append(" ");
			}
		}
		return toTrace.toString();
	}

	/**
	 * In a for-in or for-each-in head only the node itself is traced. Arguments of an allocation
	 * and any argument list trace their grandparent; everything else traces its parent.
	 */
	private INode getParent(){
		INode parent = node.getNodeParent();
		boolean ignoreParent = parent instanceof IForEachInStatement || parent instanceof IForInStatement;
		if(ignoreParent) return node;
		if (node instanceof IArguments && parent.getNodeParent() instanceof IAllocationExpression) return parent.getNodeParent();
		if(node instanceof IArgumentList) return parent.getNodeParent(); 
		
		return parent;
	}
	
	/**
	 * Setters count only when a getter with the same name exists on the target's type, supertypes
	 * included. Getters and variable names are accepted, and every other literal type is rejected.
	 * A function name is accepted and node is moved to the last child of the literal's parent.
	 */
	private boolean validateLiteral() {
		if (!(node instanceof ILiteral)) return false;
		
		ILiteral literal = (ILiteral)node;
		IBuildContext buildContext = literal.getRoot().getBuildContext();
		
		if(literal.getLiteralType() == LiteralType.SETTER){
			IOuterModelElement target = literal.getDeclarationTarget(buildContext);
			if(target != null){
				IGetterModel getter = (IGetterModel) ((ITypeModel) target.getParent()).getChildIncludeSuper(new GetterDescription().name( literal.getName()), buildContext);
				if(getter != null){
					return true;
				}
			}
		} else if (literal.getLiteralType() == LiteralType.GETTER 
			|| literal.getLiteralType() == LiteralType.VARIABLE_NAME){
			return true;
		} else if (literal.getLiteralType() == LiteralType.FUNCTION_NAME){
			node = literal.getNodeParent().getChild((literal.getNodeParent().getChildCount() - 1));
			return true;
		}
		return false;
	}

	/**
	 * Looks through the custom ActionScript template store for the first template named
	 * "quicktrace", returning null when none matches.
	 */
	private Template getQuickTraceTemplate() {
		
		TemplateStore store = FDTUIPlugin.getDefault().getTemplateStore(FDTUIConstants.CUSTOM_TEMPLATES_AS_KEY);
		Language language = getProject().getAdapter(IFlashProject.class).getLanguage();
		for (Template t : store.getTemplates(language == Language.AS3 ? FDTUIConstants.AS3_TEMPLATE_CONTEXT_TYPE : FDTUIConstants.AS3_TEMPLATE_CONTEXT_TYPE )) {
			if (t.getName().equals("quicktrace")) return t;
		}
		return null;
	}
	
	public void selectionChanged(IAction action, ISelection selection) {
		
	}
}
