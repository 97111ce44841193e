/*
 * Walks an MXML DOM as a visitor and hands each node and token to a BlockFactory, which builds the
 * formatter's model tree; DOMNameRef nodes get no block. CDATA, character literal, string literal
 * and XML text tokens with sub-AST nodes are split. The text between sub-nodes becomes
 * whitespace-split leaves, and each sub-node is formatted by a nested AS3 visitor into a child
 * model. Leftover text inside a sub-node's span goes to the comment generator. Call goInto before
 * getResult.
 */
package com.zenlevia.fdt.core.formatter.mxml;

import com.zenlevia.fdt.core.formatter.IModelCreator;
import com.zenlevia.fdt.core.formatter.IModelPostProcessor;
import com.zenlevia.fdt.core.formatter.Model;
import com.zenlevia.fdt.core.formatter.as.BlockFactory;
import com.zenlevia.fdt.core.formatter.as.CommentModelGenerator;
import com.zenlevia.fdt.core.formatter.as3.AS3BlockCreatingVisitor;
import com.zenlevia.fdt.core.formatter.attributes.CombineAttributes;
import com.zenlevia.fdt.core.formatter.attributes.IAttribute;
import com.zenlevia.fdt.core.formatter.attributes.NoIndent;
import com.zenlevia.fdt.core.formatter.attributes.NullAttribute;
import com.zenlevia.fdt.core.formatter.attributes.PrefixEraseBlank;
import com.zenlevia.fdt.core.formatter.attributes.PrefixEraseNewline;
import com.zenlevia.fdt.core.formatter.attributes.PrefixNewline;
import com.zenlevia.fdt.core.formatter.attributes.PushDownButFirst;
import com.zenlevia.fdt.core.formatter.mxml.modelCreator.DOMXMLContentCreator;
import com.zenlevia.fdt.core.formatter.mxml.modelCreator.DefaultModelCreator;
import com.zenlevia.fdt.core.formatter.mxml.modelCreator.DomRootCreator;
import com.zenlevia.fdt.core.formatter.mxml.modelCreator.EqualCreator;
import com.zenlevia.fdt.core.formatter.mxml.modelCreator.MxmlNodeCreator;
import com.zenlevia.fdt.core.formatter.mxml.modelCreator.ParameterCreator;
import com.zenlevia.fdt.core.formatter.mxml.modelCreator.ParameterableTagCreator;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.zenlevia.fdt.core.formatter.preferences.mxml.MxmlFormatterPreference;
import com.zenlevia.fdt.core.formatter.preferences.mxml.MxmlTranslationValueDstributor;
import com.mitator.fdt.core.dom.DOMToken;
import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.dom.IDOMVisitor;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.mxml.dom.DOMNameRef;
import com.mitator.fdt.core.mxml.dom.DOMRoot;
import com.mitator.fdt.core.mxml.parser.MXMLParser;
import com.mitator.fdt.core.util.DocumentUtil;

import java.util.List;

import org.antlr.runtime.TokenStream;
import org.eclipse.jface.text.IDocument;

public class MxmlBlockCreatingVisitor implements IDOMVisitor {
	
	/**
	 * One shared instance, used as the default attribute on embedded AS3 models of non-CDATA
	 * tokens.
	 */
	private final PrefixEraseNewline PEN=new PrefixEraseNewline();
	BlockFactory blockFactory;
	private AS3BlockCreatingVisitor as3BlockCreatingVisitor;
	private CommentModelGenerator commentModelGenerator;

	public MxmlBlockCreatingVisitor(IDocument document, IValueDistributor preferences) {
		// The model creators decide how each DOM node becomes a model; no post-processors are
		// supplied.
		blockFactory=new BlockFactory(preferences,createModifierRules(),createModelCreatorRules());
		commentModelGenerator=new CommentModelGenerator(DocumentUtil.getPreferedLineDelimiter(document),preferences);
		// The nested AS3 visitor reads the MXML preferences through MxmlTranslationValueDstributor
		// and is reused for every embedded sub-node.
		as3BlockCreatingVisitor=new AS3BlockCreatingVisitor(document, new MxmlTranslationValueDstributor(preferences));
	}

	public void enterNode(IDOMElement node) {
		if (!(node instanceof DOMNameRef)) {
			blockFactory.enterNode(node.getOffset(), node, node.getNodeParent());
		}
	}

	public void leaveNode(IDOMElement node) {
		if (!(node instanceof DOMNameRef)) {
			blockFactory.leaveNode(node, node.getNodeParent());
		}
	}

	public boolean shouldVisitNodes(IDOMElement node) {
		return true;
	}

	public boolean shouldVisitTokens(IDOMElement node) {
		return true;
	}

	/**
	 * String literal, XML text and CDATA tokens that carry sub-AST nodes are split so the embedded
	 * code is formatted by the AS3 visitor. Any other token, or one without sub-nodes, becomes a single
	 * leaf.
	 */
	public void visitToken(IDOMElement token) {
		int offset = token.getOffset();
		DOMToken dt=(DOMToken)token;
		List<INode> subASTNodes;
		// Defaults for literal and XML text tokens: embedded models get PrefixEraseNewline, the
		// postfix and comment models get NullAttribute, and whether to interpret them as AS
		// follows ASAttributeFormat.
		IAttribute attribute=PEN;
		IAttribute lastAttribute=NullAttribute.STANDARD;
		IAttribute emptyAttribute=NullAttribute.STANDARD;
		MxmlFormatterPreference interpretation=MxmlFormatterPreference.ASAttributeFormat;
		switch (dt.getType()) {
		case MXMLParser.CDATA:
			// CDATA indents by the CDataIndent preference, also applies that indent to comment
			// parts, and reads CDataASFormat. It then falls through to the shared splitting code.
			attribute=MxmlIndent.createIndent(blockFactory.preferences,MxmlFormatterPreference.CDataIndent);
			PrefixNewline prefixNewline=new PrefixNewline(1,1);
			// MAX_VALUE priority makes this exactly-one-newline prefix win merges against other
			// PrefixNewline entries with lower priority.
			prefixNewline.setPriority(Integer.MAX_VALUE);
			lastAttribute=prefixNewline;
			interpretation=MxmlFormatterPreference.CDataASFormat;
			emptyAttribute=attribute;
		case MXMLParser.CHARACTER_LITERAL:
		case MXMLParser.STRING_LITERAL:
		case MXMLParser.XML_TEXT:
			subASTNodes = dt.getSubASTNodes();
			// Only tokens with at least one sub-node are split; the return skips the single-leaf
			// path.
			if (subASTNodes!=null&&subASTNodes.size()>0) {
				splitUp(offset, token, token.getContent(), subASTNodes,
						attribute,
						lastAttribute,
						interpretation.getValue(Boolean.class, blockFactory.preferences),
						emptyAttribute);
				return;
			}
			// fall through
		default:			
			// Also reached by CDATA and literal tokens with no sub-nodes, each becoming one leaf.
			blockFactory.addLeaf(offset, token, token.getNodeParent());
		}
	}

	/**
	 * Offsets are relative to the token start. For a token at 100 with content "a {x} b" and a
	 * sub-node at 103 of length 1: the prefix "a {" is added at 100, and contentOffset becomes 4.
	 * The AS3 model for x ends at 104, so the part between lastOffset and contentOffset is empty.
	 * The postfix "} b" is added at 104.
	 */
	private void splitUp(int offset, IDOMElement token, String content, List<INode> subASTNodes, IAttribute attribute,IAttribute lastAttribute, boolean actionScriptIntepretation, IAttribute emptyAttribute) {
		int lastOffset;
		int contentOffset=0;
		if (actionScriptIntepretation) {
			for (INode node : subASTNodes) {
				int startOffset=node.getOffset()-offset;
				lastOffset = startOffset;
				// Text from the previous node's end up to this node's start, split into tokens
				// with whitespace removed.
				String prefix=content.substring(contentOffset, startOffset);
				blockFactory.addChild(WhitespaceHandler.splitToTokensWithoutWhitespace(offset+contentOffset,token,prefix));
				contentOffset=startOffset;
				contentOffset+=node.getLength();
				as3BlockCreatingVisitor.goInto(node);
				Model result = as3BlockCreatingVisitor.getResult();
				// Reset after taking the result, so the next sub-node starts from an empty AS3
				// result.
				as3BlockCreatingVisitor.reset();
				if (result.hasContent()) {
					if (attribute!=null){
						result.addAttribute(attribute);
					}
					blockFactory.addChild(result);
					// lastOffset moves to where the formatted AS3 ends; if the model has no
					// content it stays at the node start, so the whole node text goes to the
					// comment generator.
					lastOffset=result.getLastLeaf().getEndOffset()-offset;
				}
				// Text inside the node's span after its last leaf is passed to the comment
				// generator; a model with content gets emptyAttribute, which is the CDATA indent
				// or NullAttribute.
				String partContent=content.substring(lastOffset, contentOffset);
				if (partContent.length()>0) {
					Model commentModel = commentModelGenerator.generate(partContent, lastOffset+offset,node, null);
					if (commentModel!=null&&commentModel.hasContent()) {
						commentModel.addAttribute(emptyAttribute);
						blockFactory.addChild(commentModel);
					}
				}
			}
		}
		// Everything after the last sub-node; when AS interpretation is off, contentOffset is
		// still 0, so this is the whole content.
		String postfix=content.substring(contentOffset);
		Model postfixModel = WhitespaceHandler.splitToTokensWithoutWhitespace(offset+contentOffset, token, postfix);
		if (postfixModel!=null) {
			postfixModel.addAttribute(lastAttribute);
			if (!actionScriptIntepretation) {
				// Without AS interpretation, every child after the first gets NoIndent,
				// PrefixEraseNewline and PrefixEraseBlank.
				postfixModel.addAttribute(new PushDownButFirst(new CombineAttributes(NoIndent.STANDARD,PrefixEraseNewline.STANDARD,PrefixEraseBlank.STANDARD)));
			}
		}
		blockFactory.addChild(postfixModel);
	}

	public void goInto(IDOMElement root) {
		if (root instanceof DOMRoot) {
			TokenStream tokenStream=((DOMRoot) root).getTokenStream();
			// For a DOMRoot, tokens before the root's first token are fed through visitToken
			// before the DOM walk, so they also reach the model.
			for (int i = 0; i < root.getTokenStart(); i++) {
				visitToken((DOMToken) (Object) tokenStream.get(i));
			}
		}
		root.accept(this);
	}
	
	private IModelPostProcessor[] createModifierRules() {
		// Empty: no post-processors are given to the BlockFactory.
		return new IModelPostProcessor[] {
		};
	}

	private IModelCreator[] createModelCreatorRules() {
		return new IModelCreator[] {
				new DOMXMLContentCreator(),
				new MxmlNodeCreator(),
				new ParameterCreator(),
				new ParameterableTagCreator(),
				new EqualCreator(),
				new DomRootCreator(),
				new DefaultModelCreator()
		};
	}

	public Model getResult() {
		return blockFactory.getResult();
	}

}
