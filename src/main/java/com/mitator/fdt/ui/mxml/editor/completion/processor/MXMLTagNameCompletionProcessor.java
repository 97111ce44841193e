/*
 * Offers content-assist proposals for MXML tag names: namespace prefixes when the node under the
 * cursor is a namespace name, otherwise class names bound to the tag's namespace URI plus plain
 * and state-qualified attribute names. computeCompletionProposals must run isSetupNotValid first,
 * because that call fills the shared fields (compilation unit, query service, analyser, typed
 * prefix, node, tag length, class model) that every add method and addCompletion read. Each
 * candidate ends in addCompletion, which filters it against the typed prefix and builds a proposal
 * that replaces the prefix, removes the rest of the tag name and also rewrites the matching
 * opposite tag. cleanUp clears only some fields, so document, editor, class model and length keep
 * their values until the next request.
 */
package com.mitator.fdt.ui.mxml.editor.completion.processor;

import com.mitator.fdt.core.DocumentAnalyser;
import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.DOMNode;
import com.mitator.fdt.core.dom.DOMToken;
import com.mitator.fdt.core.dom.DOMTokenNotFoundException;
import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.mxml.binding.MXMLBindingQueryService;
import com.mitator.fdt.core.mxml.dom.DOMNameNode;
import com.mitator.fdt.core.mxml.dom.DOMXMLPostfix;
import com.mitator.fdt.core.mxml.dom.MXMLCloseTag;
import com.mitator.fdt.core.mxml.dom.MXMLOpenTag;
import com.mitator.fdt.core.mxml.dom.MXMLParameterableTag;
import com.mitator.fdt.core.mxml.dom.MXMLTag;
import com.mitator.fdt.core.outermodel.IClassMemberModel;
import com.mitator.fdt.core.outermodel.IMxmlClassModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.MetaDataTagModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.ui.editor.ASSourceViewer;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.mxml.editor.completion.proposal.MXMLTagNameProposal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;

@SuppressWarnings("restriction")
public class MXMLTagNameCompletionProcessor implements IContentAssistProcessor {

	private DOMNode node;
	private ICompilationUnit compilationUnit;
	private MXMLBindingQueryService queryService;
	private DocumentAnalyser analyser;
	private String wordBefore;
	private int initialOffset;
	private IDocument document;
	private IMxmlClassModel mxmlClassModel;
	private int nodeLength;
	private IFDTEditor editor;

	@Override
	public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer,
			int offset) {
		// The viewer is assumed to be an ASSourceViewer; the cast throws for any other viewer,
		// before the validity check runs.
		editor = ((ASSourceViewer) viewer).getEditor();
		this.initialOffset = offset;
		// An empty array, not null, is returned when no name or postfix node inside an MXMLTag
		// sits at the offset.
		if (isSetupNotValid(viewer, offset)) {
			return new ICompletionProposal[0];
		}
		List<ICompletionProposal> result = new ArrayList<ICompletionProposal>();
		// A namespace name gets only prefix proposals; any other name node or postfix gets
		// class-name and attribute proposals together.
		if (node instanceof DOMNameNode && ((DOMNameNode) node).isNamespaceName()) {
			addNamespaceProposals(result);
		} else {
			//add NameProposal
			addNameProposals(result);
			addAtributeNameProposals(result);
		}
		// Reached only on the success path; the early return above leaves the fields set until the
		// next call overwrites them.
		cleanUp();
		return result.toArray(new ICompletionProposal[result.size()]);
	}

	private void cleanUp() {
		compilationUnit = null;
		queryService = null;
		analyser = null;
		wordBefore = null;
		node = null;
	}

	/**
	 * Returns true to abort the request; as a side effect it fills the fields the rest of the
	 * request depends on, in this order.
	 */
	private boolean isSetupNotValid(ITextViewer viewer, int offset) {
		compilationUnit = ((ASSourceViewer) viewer).getEditor().getCompilationUnit();
		queryService = compilationUnit.getProject().getAdapter(MXMLBindingQueryService.class);
		document = viewer.getDocument();
		analyser = new DocumentAnalyser(document, compilationUnit);
		// A null word is turned into an empty string so later length arithmetic works and the
		// validator treats it as matching every candidate.
		wordBefore = analyser.getWordBeforeWithPoint(offset);
		if (wordBefore == null) {
			wordBefore = "";
		}
		CommonNode nodeAt;
		try {
			nodeAt = compilationUnit.getAST().getNodeAt(offset);
		} catch (DOMTokenNotFoundException e) {
			return true;
		}
		// A token at the offset is replaced by its parent so the name or postfix node itself is
		// examined.
		if (nodeAt instanceof DOMToken) {
			nodeAt = nodeAt.getNodeParent();
		}
		boolean hasPostFix = nodeAt instanceof DOMXMLPostfix;
		if (!(nodeAt instanceof DOMNameNode) && !hasPostFix) {
			return true;
		}
		node = (DOMNode) nodeAt;
		IDOMElement parentNode = node.getNodeParent();
		if (!(parentNode instanceof MXMLTag)) {
			return true;
		}
		MXMLTag tag = (MXMLTag) parentNode;
		// The full name length including any postfix, later used to compute how many characters
		// after the prefix are removed.
		nodeLength = getTagWithStateLength(tag);
		// The class model is assumed to be an IMxmlClassModel; attribute proposals need its state
		// models.
		mxmlClassModel = (IMxmlClassModel) node.getClassModel();
		return false;
	}

	/**
	 * Each binding found for the computed URI becomes one proposal named after its target, scored
	 * by the relevance computer.
	 */
	private void addNameProposals(List<ICompletionProposal> result) {
		String uri = computeUri();
		Set<Binding> nodes = queryService.computeAllClassNamesForNamespaceURI(uri);
		for (Binding binding : nodes) {
			addCompletion(binding.getTarget(compilationUnit.getBuildContext()).getName(), binding, result, false);
		}
		// backwards compatibility for Halo components when using Flex 4 SDK
		if (MXMLBindingQueryService.isFlexSDK4LegacyURI(uri)) {
			nodes = queryService.computeAllClassNamesForNamespaceURI(
				"http://www.adobe.com/2006/mxml");
			for (Binding binding : nodes) {
				addCompletion(binding.getTarget(compilationUnit.getBuildContext()).getName(), binding, result, false);
			}
		}
	}

	/**
	 * add attribute completion
	 */
	private void addAtributeNameProposals(List<ICompletionProposal> result) {
		// A close tag is redirected to its open tag so attributes are always looked up on the open
		// tag.
		Object nodeParent = node.getNodeParent();
		if (nodeParent instanceof MXMLCloseTag) {
			nodeParent = ((MXMLCloseTag) nodeParent).getOpenTag();
		}
		if (!(nodeParent instanceof MXMLParameterableTag)) {
			//no attribute proposals
			return;
		}
		MXMLOpenTag openTag = ((MXMLParameterableTag) nodeParent).getNodeParentOpenTag();
		for (Binding binding : queryService.computeAllAttributeBindingsForOpenTag(openTag)) {
			String attributeName = getAttributeName(binding.getTarget(compilationUnit.getBuildContext()));
			// State-qualified names are offered when the attribute is already set plainly or with
			// a state, or the prefix contains a dot; for example, with "width" already set and
			// states "a" and "b", "width.a" and "width.b" are proposed and no plain "width".
			if (openTag.isParameterAlreadyThere(attributeName) || openTag.hasParameterWithState(attributeName)
					|| this.wordBefore.contains(".")) {
				//autoactivate on dot should also propose the states for binding targets
				for (IOuterModelElement model : mxmlClassModel.getStateAndStateGroupModels()) {
					String stateName = model.getName();
					// A state variant that already exists on the tag is not proposed again.
					if (openTag.isParameterAlreadyThereWithState(attributeName, stateName)) {
						continue;
					}
					addCompletion(attributeName + "." + stateName, binding, result, true);
				}
			}
			//don't add non state related binding if already there
			if (openTag.isParameterAlreadyThere(attributeName)) {
				continue;
			}
			addCompletion(attributeName, binding, result, false);
		}
	}

	/**
	 * Returns null for any target that is neither a class member nor a metadata tag model.
	 */
	private String getAttributeName(IOuterModelElement binding) {
		if (binding instanceof IClassMemberModel) {
			return ((IClassMemberModel) binding).getName();
		}
		if (binding instanceof MetaDataTagModel) {
			return ((MetaDataTagModel) binding).getMetadataName();
		}
		return null;
	}

	/**
	 * Uses "xmlns" as the key, or the namespace name of the left sibling when there is one, and
	 * looks it up in the enclosing tag's namespace mappings; an unmapped key or a missing tag
	 * gives an empty URI.
	 */
	private String computeUri() {
		IDOMElement nodeLeftSibling = node.getLeftNodeSibling();
		String defaulNamespace = "xmlns";
		String namespace = defaulNamespace;
		if (nodeLeftSibling instanceof DOMNameNode && ((DOMNameNode) nodeLeftSibling).isNamespaceName()) {
			namespace = ((DOMNameNode) nodeLeftSibling).getName();
		}
		MXMLParameterableTag parametrableTag = getParametrableTag();
		// The instanceof test also rejects a null result from getParametrableTag.
		if (parametrableTag instanceof MXMLParameterableTag) {
			Map<String, String> nsMap = parametrableTag.getNamespaceMappings();
			String result = nsMap.get(namespace);
			return result == null ? "" : result;
		}
		return "";
	}

	/**
	 * Starts at the node's parent and walks left siblings until an MXMLParameterableTag is found;
	 * returns null when the chain ends without one.
	 */
	private MXMLParameterableTag getParametrableTag() {
		IDOMElement searchNode = node.getNodeParent();
		while (searchNode != null && !(searchNode instanceof MXMLParameterableTag)) {
			searchNode = searchNode.getLeftNodeSibling();
		}
		return (MXMLParameterableTag) searchNode;
	}

	/**
	 * Every key of the namespace map becomes a proposal with no binding; nothing is proposed when
	 * there is no enclosing parameterable tag.
	 */
	private void addNamespaceProposals(List<ICompletionProposal> result) {
		MXMLParameterableTag parametrableTag = getParametrableTag();
		if (parametrableTag == null) {
			return;
		}
		Map<String, String> nsMap = parametrableTag.getNamespaceMappings();
		for (String namespace : nsMap.keySet()) {
			Binding binding = Binding.NO_REF;
			addCompletion(namespace, binding, result, false);
		}
	}

	/**
	 * Relevance is computed before the prefix check, even for candidates that the check then
	 * drops.
	 */
	private void addCompletion(String proposalString, Binding binding,
			List<ICompletionProposal> result, boolean addStateOverlay) {
		int relevance = MXMLRelevanceComputer.computeTagRelevance(binding, compilationUnit.getBuildContext());
		
		if (MXMLWordBeforValidator.isWordBeforeCorrect(this.wordBefore, proposalString)) {
			// Example: cursor at 10 after the prefix "But" in a name of length 6 gives
			// replaceOffset 7, replaceLength 3 and removeLength 3, so the trailing "ton" is
			// removed along with the replacement.
			int replaceLength = this.wordBefore.length();

			int replaceOffset = initialOffset - replaceLength;

			int removeLength = nodeLength - replaceLength;
			IRegion secondReplacementRegion = getSecondReplacementRegion();
			result.add(new MXMLTagNameProposal(this.compilationUnit,
					document.getLength(), new Region(replaceOffset,
							replaceLength), removeLength,
					secondReplacementRegion, relevance, proposalString, binding, addStateOverlay, editor));
		}
	}

	/**
	 * For an open tag, the opposite tag is taken as the last child of the tag's parent; for a
	 * close tag, as the first child. A region is returned only when that child is of the opposite
	 * kind, otherwise null.
	 */
	private IRegion getSecondReplacementRegion() {
		IDOMElement currentTag = node.getNodeParent();
		//should be MXMLTag
		IDOMElement tagParent = currentTag.getNodeParent();
		//should be MXMLTag

		if (currentTag instanceof MXMLOpenTag) {
			IDOMElement oppositeTag = tagParent.getNodeChild(tagParent.getNodeChildCount()-1);
			//Is already MXMLCloseTag
			if (oppositeTag instanceof MXMLCloseTag) {
				return getRegionFromOppositeTagName(oppositeTag);
			}
		} else if (currentTag instanceof MXMLCloseTag) {
			IDOMElement oppositeTag = tagParent.getNodeChild(0);
			//Is already MXMLOpenTag
			if (oppositeTag instanceof MXMLOpenTag) {
				return getRegionFromOppositeTagName(oppositeTag);
			}
		}
		return null;
	}

	private IRegion getRegionFromOppositeTagName(IDOMElement oppositeTag) {
		DOMNameNode nameNode = ((MXMLTag)oppositeTag).getNameNode();
		int nodeLength = getTagWithStateLength((MXMLTag) oppositeTag);
		return new Region(nameNode.getOffset(), nodeLength);
	}

	/**
	 * Without a postfix this is just the name length; with one, it spans from the name start to
	 * the postfix end, e.g. name at 5 and postfix at 11 with length 4 gives (11-5)+4 = 10.
	 */
	private int getTagWithStateLength(MXMLTag tag) {
		DOMNameNode nameNode = tag.getNameNode();
		int nodeLength = nameNode.getLength();
		DOMXMLPostfix postfixNode = tag.getPostfixNode();
		if (postfixNode!=null) {
			int nodeOffset = nameNode.getOffset();
			int postfixOffset = postfixNode.getOffset();
			nodeLength = (postfixOffset - nodeOffset) + postfixNode.getLength(); 
		}
		return nodeLength;
	}

	/**
	 * Context information, auto-activation characters, a validator and error messages are not
	 * provided; each of these methods returns null.
	 */
	@Override
	public IContextInformation[] computeContextInformation(ITextViewer viewer,
			int offset) {
		return null;
	}

	@Override
	public char[] getCompletionProposalAutoActivationCharacters() {
		return null;
	}

	@Override
	public char[] getContextInformationAutoActivationCharacters() {
		return null;
	}

	@Override
	public IContextInformationValidator getContextInformationValidator() {
		return null;
	}

	@Override
	public String getErrorMessage() {
		return null;
	}

}
