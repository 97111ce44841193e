/*
 * Produces semantic highlight ranges for a compilation unit. generateRanges runs a fresh visitor
 * over the tree, and visitEnter dispatches each node to a handler. Each handler records the node's
 * position plus the highlight looked up for a style key, the language and this generator's ID.
 * Regular expressions and root XML nodes whose text contains a quote character are also recorded
 * as forbidden positions for the scanner. The visitor itself is returned as the ranges provider,
 * so its two lists are the result.
 */
package com.mitator.fdt.internal.ui.editor.semantichighlighting;

import com.mitator.fdt.core.Language;
import com.mitator.fdt.core.dom.AbstractASTVisitor;
import com.mitator.fdt.core.dom.IDeclarationBindable;
import com.mitator.fdt.core.dom.ILiteral;
import com.mitator.fdt.core.dom.IModifierName;
import com.mitator.fdt.core.dom.INamespaceName;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IRegularExpressionLiteral;
import com.mitator.fdt.core.dom.IXMLAttributeName;
import com.mitator.fdt.core.dom.IXMLAttributeValue;
import com.mitator.fdt.core.dom.IXMLCDATATag;
import com.mitator.fdt.core.dom.IXMLCDATAText;
import com.mitator.fdt.core.dom.IXMLComment;
import com.mitator.fdt.core.dom.IXMLNamespaceName;
import com.mitator.fdt.core.dom.IXMLNode;
import com.mitator.fdt.core.dom.IXMLTagName;
import com.mitator.fdt.core.dom.IXMLText;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.IASTVisitable;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.internal.core.parser.binding.LiteralType;
import com.mitator.fdt.ui.FDTUIConstants;
import com.mitator.fdt.ui.editor.semantichighlighting.AbstractSemanticHighlightGenerator;
import com.mitator.fdt.ui.editor.semantichighlighting.ISemanticHighlightingRangesProvider;
import com.mitator.fdt.ui.editor.semantichighlighting.SemanicHightlightTools;
import com.mitator.fdt.ui.editor.semantichighlighting.SemanticHighlightRange;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.Position;

public class AS3SemanticHighlightGenerator extends
		AbstractSemanticHighlightGenerator {

	private class AS3SemanticHighlightGeneratorVisitor extends
			AbstractASTVisitor implements ISemanticHighlightingRangesProvider {
		private final Language language;
		private final String generatorID;

		private List<SemanticHighlightRange> highlightRanges = new ArrayList<SemanticHighlightRange>();
		private List<Position> forbiddenPositions = new ArrayList<Position>();

		public AS3SemanticHighlightGeneratorVisitor(Language language,
				String generatorID) {
			this.language = language;
			this.generatorID = generatorID;
		}

		/**
		 * Returning false skips the children of a node whose declaration binding is ERROR, and
		 * that node gets no range itself. Branches are tried in order and only the first match
		 * runs, so a root XML node goes only to enterXMLRootNode even if it also matches a later
		 * XML type. Every other node returns true so its children are visited.
		 */
		public boolean visitEnter(INode node) {
			if (node instanceof IDeclarationBindable)
				if (((IDeclarationBindable) node).getDeclarationBinding() == Binding.ERROR)
					return false; // we do not visit children of
									// erroneous nodes
			if (node instanceof INamespaceName) {
				enterNamespaceName((INamespaceName) node);
			} else if (node instanceof IModifierName) {
				enterModifierName((IModifierName) node);
			} else if (node instanceof ILiteral) {
				enterLiteral((ILiteral) node);
			} else if (node instanceof IRegularExpressionLiteral) {
				enterRegularExpression((IRegularExpressionLiteral) node);
			} else if (node instanceof IXMLNode && !(node.getNodeParent() instanceof IXMLNode)) {
				enterXMLRootNode((IXMLNode) node);
			} else if (node instanceof IXMLNamespaceName) {
				enterXMLNamespaceName((IXMLNamespaceName) node);
			} else if (node instanceof IXMLTagName) {
				enterXMLTagName((IXMLTagName) node);
			} else if (node instanceof IXMLText) {
				enterXMLText((IXMLText) node);
			} else if (node instanceof IXMLAttributeName) {
				enterXMLAttributeName((IXMLAttributeName) node);
			} else if (node instanceof IXMLAttributeValue) {
				enterXMLAttributeValue((IXMLAttributeValue) node);
			} else if (node instanceof IXMLComment) {
				enterXMLComment((IXMLComment) node);
			} else if (node instanceof IXMLCDATATag) {
				enterXMLCDATATag((IXMLCDATATag) node);
			} else if (node instanceof IXMLCDATAText) {
				enterXMLCDATAText((IXMLCDATAText) node);
			}
			return true;
		}

		private void enterXMLRootNode(IXMLNode node) {
			// keep the scanner from treating ' or " inside XML literals as string delimiters
			addPotentialForbiddenPosition(node);
		}

		private void enterNamespaceName(INamespaceName nameNode) {
			addRange(nameNode, "Namespace");
		}

		private void enterModifierName(IModifierName name) {
			// Only modifiers that are custom namespaces get a range; other modifiers are left
			// unhighlighted.
			if (name.isCustomNamespace()) {
				addRange(name, "NamespaceModifier");
			}
		}

		private void enterLiteral(ILiteral literal) {
			// Only namespace literals are highlighted. A target that is the master model gets the
			// top-level style; any other target, including null, gets the plain namespace style.
			if (literal.getLiteralType() == LiteralType.NAMESPACE) {
				IOuterModelElement target = literal
						.getDeclarationTarget(literal.getRoot()
								.getBuildContext());
				if (target instanceof IMasterModel) {
					addRange(literal, "TopLevelNamespace");
				} else {
					addRange(literal, "Namespace");
				}
			}
		}

		private void enterRegularExpression(
				IRegularExpressionLiteral literal) {
			addRange(literal, "RegEx");
			// Regular expressions get the same quote test as root XML nodes, in addition to their
			// highlight range.
			addPotentialForbiddenPosition(literal);
		}

		private void enterXMLTagName(IXMLTagName node) {
			addRange(node, "XMLTagName");
		}
		
		private void enterXMLNamespaceName(IXMLNamespaceName node) {
			addRange(node, "XMLNamespaceName");
		}

		private void enterXMLText(IXMLText node) {
			addRange(node, "XMLText");
		}

		private void enterXMLAttributeName(IXMLAttributeName node) {
			addRange(node, "XMLAttributeName");
		}

		private void enterXMLAttributeValue(IXMLAttributeValue node) {
			addRange(node, "XMLAttributeValue");
		}

		private void enterXMLComment(IXMLComment node) {
			addRange(node, "XMLComment");
		}

		private void enterXMLCDATATag(IXMLCDATATag node) {
			addRange(node, "XMLCDATATag");
		}

		private void enterXMLCDATAText(IXMLCDATAText node) {
			addRange(node, "XMLCDATAText");
		}

		/**
		 * The range covers exactly the node's offset and length, and the highlight comes from the
		 * style key combined with the visitor's language and generator ID.
		 */
		private void addRange(INode node, String name) {
			highlightRanges
					.add(new SemanticHighlightRange(new Position(node
							.getOffset(), node.getLength()),
							SemanicHightlightTools.getHighlight(language, name, generatorID)));
		}

		/**
		 * Only nodes whose text contains a single or double quote are recorded; for example an XML
		 * literal containing attr="x" is recorded, while <a/> is not.
		 */
		private void addPotentialForbiddenPosition(INode node) {
			String content = node.getContent();
			if (content.indexOf('\'') > -1 || content.indexOf('"') > -1) {
				forbiddenPositions.add(new Position(node.getOffset(), node
						.getLength()));
			}
		}

		/**
		 * Returns the visitor's own list rather than a copy.
		 */
		public List<Position> getForbiddenPositionsForScanner() {
			return forbiddenPositions;
		}

		public List<SemanticHighlightRange> getRanges() {
			return highlightRanges;
		}
	}

	/**
	 * The cast requires the unit to also implement IASTVisitable, otherwise it throws
	 * ClassCastException. A new visitor per call keeps the results of different units apart.
	 */
	public ISemanticHighlightingRangesProvider generateRanges(
			ICompilationUnit cu, Language language) {
		AS3SemanticHighlightGeneratorVisitor visitor = new AS3SemanticHighlightGeneratorVisitor(
				language, getID());
		((IASTVisitable) cu).accept(visitor);
		return visitor;
	}

	/**
	 * Passed into each visitor as generatorID, so every highlight is looked up under this
	 * constant.
	 */
	public String getID() {
		return FDTUIConstants.AS3_HIGHLIGHT_GENERATOR_ID;
	}

}
