package com.mitator.fdt.ui.editor.contentassist;

import com.mitator.fdt.core.DocumentAnalyser;
import com.mitator.fdt.core.code.generator.TemplateCollection;
import com.mitator.fdt.core.dom.ILiteral;
import com.mitator.fdt.core.dom.INamespaceQualifier;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IPrimaryExpression;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IConstructorModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.outermodel.ITypedModel;
import com.mitator.fdt.core.outermodel.PackageModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.source.CoreActions;
import com.mitator.fdt.core.outermodel.source.ITemplateCollectionProviderForNode;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.internal.core.parser.binding.IASBindingQueryService;
import com.mitator.fdt.ui.editor.ASSourceViewer;
import com.mitator.fdt.ui.editor.IFDTEditor;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;

/**
 * Base of the contributed completion processors. The plug-in keeps one instance per contribution
 * for all editors, so each request first takes editor, viewer and offset from the viewer asking,
 * then lets the subclass create its proposals, and finally drops the per-request state in
 * cleanUp.
 */
public abstract class AbstractCompletionProcessor implements IFDTContentAssistProcessor {

	private static final ICompletionProposal[] NO_PROPOSALS = new ICompletionProposal[0];

	/** the editor of the current request */
	protected IFDTEditor editor;

	private ITextViewer viewer;
	private int offset;
	private String contentType;
	private DocumentAnalyser documentAnalyser;

	public synchronized ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int offset) {
		if (!(viewer instanceof ASSourceViewer)) {
			return NO_PROPOSALS;
		}
		IFDTEditor viewerEditor = ((ASSourceViewer) viewer).getEditor();
		if (viewerEditor == null || viewerEditor.getCompilationUnit() == null
				|| viewerEditor.getCompilationUnit().getAST() == null) {
			return NO_PROPOSALS;
		}
		this.editor = viewerEditor;
		this.viewer = viewer;
		this.offset = offset;
		try {
			ICompletionProposal[] proposals = createCompletionProposals(offset);
			return proposals == null ? NO_PROPOSALS : proposals;
		} finally {
			cleanUp();
		}
	}

	/**
	 * Creates the proposals for the caret offset of the current request.
	 */
	protected abstract ICompletionProposal[] createCompletionProposals(int offset);

	/**
	 * Drops the state of the last request. Subclasses keeping their own state extend it.
	 */
	protected void cleanUp() {
		documentAnalyser = null;
		viewer = null;
		editor = null;
		offset = -1;
	}

	protected ICompletionProposal[] convertToArray(List<ICompletionProposal> proposals) {
		if (proposals == null) {
			return NO_PROPOSALS;
		}
		return proposals.toArray(new ICompletionProposal[proposals.size()]);
	}

	protected IFDTEditor getEditor() {
		return editor;
	}

	protected ITextViewer getViewer() {
		return viewer;
	}

	protected int getOffset() {
		return offset;
	}

	protected IDocument getDocument() {
		if (viewer != null && viewer.getDocument() != null) {
			return viewer.getDocument();
		}
		return editor.getDocument();
	}

	protected ICompilationUnit getCompilationUnit() {
		return editor.getCompilationUnit();
	}

	/**
	 * The analyser of the current document and compilation unit, made once per request.
	 */
	protected DocumentAnalyser getDocumentAnalyser() {
		if (documentAnalyser == null) {
			documentAnalyser = new DocumentAnalyser(getDocument(), getCompilationUnit());
		}
		return documentAnalyser;
	}

	protected IASBindingQueryService getQueryService() {
		return getCompilationUnit().getFlashProject().getServiceFactory().getASBindingQueryService();
	}

	/**
	 * The code templates that fit the language and type of the source the node is in.
	 */
	protected TemplateCollection getTemplateCollectionFor(INode node) {
		return ((ITemplateCollectionProviderForNode) node.getMasterModel().performActionOnSource(
				CoreActions.GET_TEMPLATE_COLLECTION, node.getRoot().getBuildContext())).getTemplateCollectionFor(node);
	}

	/**
	 * The expression whose members are asked for at the node: for a name inside a dotted
	 * expression the part left of it (the expression itself for its first part, meaning no
	 * qualifier), for a namespace qualifier the qualifier. Null when the node stands alone.
	 */
	protected INode getExpressionParent(INode node) {
		if (node instanceof ILiteral && node.getNodeParent() instanceof IPrimaryExpression) {
			return ((ILiteral) node).getLeftExpressionSibling();
		}
		if (node instanceof INamespaceQualifier) {
			return node;
		}
		return null;
	}

	/**
	 * Whether the element may follow "new": constructors, and values whose type can be constructed
	 * at run time (Class, Function, Object or an untyped or unresolved type).
	 */
	protected boolean canBeInNewContext(ITypedModel target, IBuildContext buildContext) {
		if (target == null) {
			return false;
		}
		if (target instanceof IConstructorModel) {
			return true;
		}
		ITypeModel type = target.getTypeTarget(buildContext);
		if (type == null) {
			return true;
		}
		String name = type.getName();
		return "Class".equals(name) || "Function".equals(name) || "Object".equals(name);
	}

	/**
	 * Keeps one binding per element name: the same package, type or member reached through
	 * several source folders or libraries is proposed once. Bindings that do not resolve are
	 * dropped. The order of the first occurrences is kept.
	 */
	protected Collection<Binding> filterBindingsForName(Set<Binding> bindings, IBuildContext buildContext) {
		Map<String, Binding> result = new LinkedHashMap<String, Binding>();
		if (bindings == null) {
			return result.values();
		}
		for (Binding binding : bindings) {
			IOuterModelElement target = binding.getTarget(buildContext);
			if (target == null) {
				continue;
			}
			String key = getNameKey(target);
			if (!result.containsKey(key)) {
				result.put(key, binding);
			}
		}
		return result.values();
	}

	private String getNameKey(IOuterModelElement target) {
		if (target instanceof PackageModel) {
			return "package:" + ((PackageModel) target).getPackageName();
		}
		if (target instanceof IMasterModel) {
			return "master:" + ((IMasterModel) target).getQualifiedName();
		}
		IOuterModelElement parent = target.getParent();
		return "member:" + (parent == null ? "" : getNameKey(parent)) + "/" + target.getName();
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public IContextInformation[] computeContextInformation(ITextViewer viewer, int offset) {
		return null;
	}

	public char[] getCompletionProposalAutoActivationCharacters() {
		return null;
	}

	public char[] getContextInformationAutoActivationCharacters() {
		return null;
	}

	public String getErrorMessage() {
		return null;
	}

	public IContextInformationValidator getContextInformationValidator() {
		return null;
	}
}
