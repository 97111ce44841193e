/*
 * Builds content-assist proposals inside a doc comment. It scans back from the caret to the
 * nearest '@', '<' or '*' and takes the text from there to the caret as the typed prefix. That
 * prefix is matched, ignoring case, against block tags, HTML tag pairs, an author tag, parameter
 * tags for the function whose comment holds the caret, and see-tags naming project types.
 * Separately, the word before the caret is matched against short type names unless an '@' sits
 * just before it. Each proposal replaces the matched text, starting at the caret minus that text's
 * length.
 */
package com.mitator.fdt.internal.ui.editor.contentassist;

import com.mitator.fdt.core.DocumentAnalyser;
import com.mitator.fdt.core.dom.AbstractASTVisitor;
import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IASTVisitor;
import com.mitator.fdt.core.dom.IBasicFunctionDeclaration;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IParameter;
import com.mitator.fdt.core.outermodel.FDTModel2;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.internal.core.camelCase.CamelCaseMatcher;
import com.mitator.fdt.internal.ui.editor.contentassist.proposals.HTMLTokenCompletionProposal;
import com.mitator.fdt.internal.ui.editor.contentassist.proposals.JavaDocTokenCompletionProposal;
import com.mitator.fdt.internal.ui.editor.contentassist.proposals.JavaDocTypeCompletionProposal;
import com.mitator.fdt.ui.editor.contentassist.AbstractCompletionProcessor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.contentassist.ICompletionProposal;

public class JavaDocCompletionProcessor extends AbstractCompletionProcessor {

	/**
	 * Finds the function declaration whose doc comment spans the given offset. Before a match it
	 * descends into every node; once one is stored, visitEnter returns false for every later node,
	 * so the first match in visit order is kept.
	 */
	public static class GetFunctionNodeAtCommentVisitor extends AbstractASTVisitor implements IASTVisitor {

		private int offset;
		private IBasicFunctionDeclaration node;

		public GetFunctionNodeAtCommentVisitor(int offset) {
			super();
			this.offset = offset;
		}

		public boolean visitEnter(INode node_) {
			int commentOffset = node_.getCommentOffset();
			int commentLength = node_.getCommentLength();

			// Both ends are inclusive: a comment at 10 with length 20 matches offsets 10 through
			// 30, so a caret just after the comment's last character still counts.
			if (node_ instanceof IBasicFunctionDeclaration && commentOffset <= offset && commentOffset
					+ commentLength >= offset) {
				node = (IBasicFunctionDeclaration) node_;
				return false;
			} else if (node == null) {
				return true;
			}
			return false;
		}

		public IBasicFunctionDeclaration getFunctionNode() {
			return node;
		}

	}

	protected static List<String> keywords = new ArrayList<String>();

	protected static List<String> htmlKeywords = new ArrayList<String>();

	static {
		keywords.add("@author");
		keywords.add("@param");
		keywords.add("@return");

		keywords.add("@category");
		keywords.add("@deprecated");
		keywords.add("@see");
		keywords.add("@since");
		keywords.add("@serial");
		keywords.add("@version");
		keywords.add("@throws");

		// the following are not included in the standard jdocs

		keywords.add("@copy");
		keywords.add("@default");
		keywords.add("@eventType");
		keywords.add("@example");
		keywords.add("@exampleText");
		keywords.add("@excludeInherit");
		keywords.add("@includeExample");
		keywords.add("@inheritDoc");
		keywords.add("@internal");
		keywords.add("@private");

		// HTML

		addHTMLPair(htmlKeywords, "b");
		addHTMLPair(htmlKeywords, "blockquote");
		addHTMLPair(htmlKeywords, "br");
		addHTMLPair(htmlKeywords, "code");
		addHTMLPair(htmlKeywords, "dd");
		addHTMLPair(htmlKeywords, "dl");
		addHTMLPair(htmlKeywords, "dt");
		addHTMLPair(htmlKeywords, "em");
		addHTMLPair(htmlKeywords, "h1");
		addHTMLPair(htmlKeywords, "h2");
		addHTMLPair(htmlKeywords, "h3");
		addHTMLPair(htmlKeywords, "h4");
		addHTMLPair(htmlKeywords, "h5");
		addHTMLPair(htmlKeywords, "h6");
		addHTMLPair(htmlKeywords, "hr");
		addHTMLPair(htmlKeywords, "i");
		addHTMLPair(htmlKeywords, "li");
		addHTMLPair(htmlKeywords, "nl");
		addHTMLPair(htmlKeywords, "ol");
		addHTMLPair(htmlKeywords, "p");
		addHTMLPair(htmlKeywords, "pre");
		addHTMLPair(htmlKeywords, "q");
		addHTMLPair(htmlKeywords, "strong");
		addHTMLPair(htmlKeywords, "td");
		addHTMLPair(htmlKeywords, "th");
		addHTMLPair(htmlKeywords, "tr");
		addHTMLPair(htmlKeywords, "tt");
		addHTMLPair(htmlKeywords, "ul");

	}

	/**
	 * Adds the opening tag, then the closing tag: "b" gives "<b>" and "</b>". Typing "</"
	 * therefore lists only closing tags.
	 */
	protected static void addHTMLPair(List<String> list, String string) {
		list.add("<" + string + ">");
		list.add("</" + string + ">");
	}

	protected ICompletionProposal[] createCompletionProposals(int offset) {
		List<ICompletionProposal> result = new ArrayList<ICompletionProposal>();

		String text = getDocument().get();

		// With the caret at the end of the text, charAt(offset) would be out of range, so the scan
		// starts at the last character; otherwise it starts at the character under the caret.
		int prev = Math.min(offset, text.length() - 1);
		boolean javaDocOrHTML = false;
		// Stops at the nearest marker; if there is none, prev ends at -1 and only type proposals
		// can follow.
		while (!javaDocOrHTML && prev >= 0) {
			if (text.charAt(prev) == '@' || text.charAt(prev) == '<' || text.charAt(prev) == '*') {
				javaDocOrHTML = true;
			}
			if (!javaDocOrHTML) {
				prev--;
			}
		}

		IBuildContext buildContext = getCompilationUnit().getBuildContext();
		if (javaDocOrHTML) {

			// Example: for " * @pa" with the caret after "a", prev stops on '@' and part is "@pa".
			// For " * " it stops on '*', and stripping gives "", which matches every tag.
			String part = text.substring(prev, offset);

			// Only one leading star and one following space are removed, so "*  x" keeps a leading
			// space.
			if (part.startsWith("*")) {
				part = part.substring(1);
			}
			if (part.startsWith(" ")) {
				part = part.substring(1);
			}

			// add keywords

			addGeneralKeywords(offset, result, part, buildContext);

			addAuthorProposal(offset, result, part, buildContext);

			addParamProposals(offset, result, part, buildContext);

			addSeeProposals(offset, result, part, buildContext);
		}

		// add types

		try {
			// Type proposals are tried whether or not a marker was found.
			String wordBefore = getDocumentAnalyser().getWordBefore(offset);

			// Skips words that follow '@' so that "@par" is not offered type names. With the caret
			// at 20 and word "par", position 16 is checked. If the word starts the document, that
			// position is -1, the get call throws, and no types are added.
			if (wordBefore != null && !getDocument().get(offset - wordBefore.length() - 1, 1).equals("@")) {

				addTypesProposals(offset, result, wordBefore, buildContext);
			}
		} catch (BadLocationException e) {
			// ignore
		}

		return convertToArray(result);
	}

	private void addParamProposals(int offset, List<ICompletionProposal> result, String part,
			IBuildContext buildContext) {
		GetFunctionNodeAtCommentVisitor visitor = new GetFunctionNodeAtCommentVisitor(offset);
		DocumentAnalyser analyser = getDocumentAnalyser();
		CommonNode node = analyser.getNodeAt(offset);
		if (!(node instanceof INode)) {
			return;
		}
		CommonNode nodeParent = node.getNodeParent();
		if (nodeParent == null) {
			nodeParent = node;
		}
		INode nodeAt = (INode) nodeParent;

		nodeAt.accept(visitor);

		List<IParameter> params = null;
		IBasicFunctionDeclaration function = visitor.getFunctionNode();
		if (function != null) {
			params = function.getParameterNode().getParameterList().getParameter();
		}

		if (params != null) {
			for (IParameter param : params) {
				String paramReplacement = "@param " + param.getName();
				// For example, part "@param v" matches "@param value", and an empty part matches
				// every parameter.
				if (paramReplacement.toLowerCase().startsWith(part.toLowerCase())) {
					result.add(new JavaDocTokenCompletionProposal(paramReplacement, offset - part.length(), part
							.length(), paramReplacement.length(), 120, buildContext));
				}
			}
		}
	}

	private void addSeeProposals(int offset, List<ICompletionProposal> result, String part, IBuildContext buildContext) {
		if (!part.toLowerCase().startsWith(("@see").toLowerCase())) {
			return;
		}
		ProjectModel projectModel = FDTModel2.getInstance().getProjectModel(getCompilationUnit().getProject());
		List<IMasterModel> types = projectModel.getAllMasterModels();
		for (IMasterModel type : types) {
			String name = type.getName();
			if (type.getName().indexOf(".") > -1) {
				name = type.getName().substring(type.getName().lastIndexOf(".") + 1);
			}
			String paramReplacement = "@see " + name;
			if (paramReplacement.toLowerCase().startsWith(part.toLowerCase())) {
				result.add(new JavaDocTokenCompletionProposal(paramReplacement, offset - part.length(), part.length(),
						paramReplacement.length(), 100, buildContext));
			}
		}
	}

	/**
	 * The word before the caret must be non-empty. It matches a short type name either as a
	 * case-insensitive prefix or through the camel-case matcher. Each proposal carries the type's
	 * declaration binding at relevance 100.
	 */
	private void addTypesProposals(int offset, List<ICompletionProposal> result, String part, IBuildContext buildContext) {

		if (part.length() == 0) {
			return;
		}

		ProjectModel projectModel = FDTModel2.getInstance().getProjectModel(getCompilationUnit().getProject());
		List<IMasterModel> types = projectModel.getAllMasterModels();
		for (IMasterModel type : types) {
			String name = type.getName();
			if (type.getName().indexOf(".") > -1) {
				name = type.getName().substring(type.getName().lastIndexOf(".") + 1);
			}
			String paramReplacement = name;
			if (paramReplacement.toLowerCase().startsWith(part.toLowerCase()) || CamelCaseMatcher.INSTANCE.matches(part, paramReplacement)) {
				result.add(new JavaDocTypeCompletionProposal(paramReplacement, offset - part.length(), part.length(),
						paramReplacement.length(), type.getDeclarationBinding(), 100, buildContext));
			}
		}
	}

	private void addAuthorProposal(int offset, List<ICompletionProposal> result, String part, IBuildContext buildContext) {
		// Uses the JVM's user.name property. Its relevance of 110 places it between parameter tags
		// (120) and see/type proposals (100).
		String author = "@author " + System.getProperty("user.name");
		if (author.toLowerCase().startsWith(part.toLowerCase())) {
			result.add(new JavaDocTokenCompletionProposal(author, offset - part.length(), part.length(),
					author.length(), 110, buildContext));
		}
	}

	/**
	 * Block tags and HTML tags are offered in list order and use the proposal constructors that
	 * take no relevance argument.
	 */
	private void addGeneralKeywords(int offset, List<ICompletionProposal> result, String part,
			IBuildContext buildContext) {
		for (String key : keywords) {
			if (key.toLowerCase().startsWith(part.toLowerCase())) {
				result.add(new JavaDocTokenCompletionProposal(key, offset - part.length(), part.length(), key.length(),
						buildContext));
			}

		}

		for (String key : htmlKeywords) {
			if (key.toLowerCase().startsWith(part.toLowerCase())) {
				result.add(new HTMLTokenCompletionProposal(key, offset - part.length(), part.length(), key.length(),
						buildContext));
			}

		}
	}

}
