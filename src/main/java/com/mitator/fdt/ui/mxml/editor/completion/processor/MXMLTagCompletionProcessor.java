/*
 * Builds content-assist proposals for MXML tag names at the caret. Each request first resolves the
 * enclosing open tag and fills the instance fields, then either offers only State tags inside a
 * UIComponent states property or gathers attribute-child tags, class tags reachable through
 * declared namespaces, class tags that need a new xmlns declaration, and special tags. Every
 * candidate is filtered against the word already typed and ranked through MXMLRelevanceComputer.
 * The fields hold per-request state and are cleared after each request.
 */
package com.mitator.fdt.ui.mxml.editor.completion.processor;

import com.mitator.fdt.core.DocumentAnalyser;
import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.DOMToken;
import com.mitator.fdt.core.dom.DOMTokenNotFoundException;
import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.mxml.binding.MXMLBindingQueryService;
import com.mitator.fdt.core.mxml.dom.DOMXMLContent;
import com.mitator.fdt.core.mxml.dom.DOMXMLParameter;
import com.mitator.fdt.core.mxml.dom.IMxmlClassBase;
import com.mitator.fdt.core.mxml.dom.MXMLCompleteTag;
import com.mitator.fdt.core.mxml.dom.MXMLOpenTag;
import com.mitator.fdt.core.mxml.dom.MXMLParameterableTag;
import com.mitator.fdt.core.outermodel.FDTModel2;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IClassMemberModel;
import com.mitator.fdt.core.outermodel.IMasterClassModel;
import com.mitator.fdt.core.outermodel.IMxmlClassModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.MetaDataTagModel;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.desc.MemberDescription;
import com.mitator.fdt.core.outermodel.desc.SetterDescription;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.swc.model.ComponentNameMapping;
import com.mitator.fdt.ui.editor.ASSourceViewer;
import com.mitator.fdt.ui.mxml.editor.completion.proposal.MXMLTagProposal;
import com.mitator.fdt.ui.mxml.editor.completion.proposal.MXMLTagProposalWithNewNamespace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;

/**
 * CompletionProcessor for MXML tag names.
 * 
 */
public class MXMLTagCompletionProcessor implements IContentAssistProcessor {

	/**
	 * Nearest MXMLOpenTag at or before the caret; every completion is computed relative to it.
	 */
	private MXMLOpenTag parentTag;
	private ICompilationUnit compilationUnit;
	private MXMLBindingQueryService queryService;
	private DocumentAnalyser analyser;
	/**
	 * Partial XML name typed before the caret, never null once setup has run; its length sets
	 * where each proposal starts replacing text.
	 */
	private String wordBefore;
	private int inputOffset; // offset at which completion was invoked
	private IMxmlClassModel mxmlClassModel;

	private ITextViewer viewer;

	/**
	 * 
	 * @see org.eclipse.jface.text.contentassist.IContentAssistProcessor#computeCompletionProposals(org.eclipse.jface.text.ITextViewer,
	 *      int)
	 */
	public ICompletionProposal[] computeCompletionProposals(
			final ITextViewer viewer, final int offset) {
		// Setup must come first because every add method reads the fields it fills; with no
		// enclosing open tag an empty array is returned.
		this.viewer = viewer;
		inputOffset = offset;
		if (isSetupNotValid(viewer, offset)) {
			return new ICompletionProposal[0];
		}

		List<ICompletionProposal> result = new ArrayList<ICompletionProposal>();

		if (isWithinStatesTag()) {
			addStatesCompletion(result);
		} else {
			addCompletionsForTagAttributeBindings(result);
			addCompletionForTagClassBindings(result);
			addSpecialTags(result);
		}
		// Drops the per-request references once the proposals are built.
		cleanUp();

		return result.toArray(new ICompletionProposal[result.size()]);
	}

	/**
	 * Offers "State" under each prefix whose URI is a spark, Flex 4 legacy or Flex 3 URI, so with
	 * prefixes s and mx both s:State and mx:State are proposed, all bound to the mx.states.State
	 * master class.
	 */
	@SuppressWarnings("unchecked")
	private void addStatesCompletion(List<ICompletionProposal> result) {
		ProjectModel projectModel = FDTModel2.getInstance().getProjectModel(
				compilationUnit.getProject());
		IMasterClassModel mxState = (IMasterClassModel) projectModel
				.getMaster("mx.states.State");
		Map<String, String> namespaceMappings = parentTag
				.getNamespaceMappings();
		for (Iterator<String> iterator = namespaceMappings.keySet().iterator(); iterator
				.hasNext();) {
			String ns = iterator.next();
			String uri = namespaceMappings.get(ns);
			if (MXMLBindingQueryService.isSparkURI(uri)
					|| MXMLBindingQueryService.isFlexSDK4LegacyURI(uri)
					|| MXMLBindingQueryService.isFlexSDK3URI(uri)) {
				addCompletion("State", ns, mxState.getDeclarationBinding(),
						result, false);
			}
		}
	}

	/**
	 * True only when the parent tag is named "states" and its resolved binding equals the binding
	 * of UIComponent's states setter, or of a plain member of that name when no setter is found.
	 */
	private boolean isWithinStatesTag() {
		Binding declarationBinding = parentTag.getNameDeclarationBinding();
		if (declarationBinding.canBeResolved()) {
			if (parentTag.getNameNode().getName().equals("states")) {
				IMasterClassModel uiComponent = (IMasterClassModel) FDTModel2
						.getInstance().getProjectModel(
								compilationUnit.getProject()).getMaster(
								"mx.core.UIComponent");
				if (uiComponent != null) {
					IOuterModelElement statesModel = uiComponent
							.getChild(new SetterDescription().name("states"));
					if (statesModel == null) {
						statesModel = uiComponent
								.getChild(new MemberDescription()
										.name("states"));
					}
					return declarationBinding.equals(statesModel
							.getDeclarationBinding());
				}
			}
		}
		return false;
	}

	private void cleanUp() {
		parentTag = null;
		compilationUnit = null;
		queryService = null;
		analyser = null;
		wordBefore = null;
	}

	private boolean isSetupNotValid(ITextViewer viewer, int offset) {
		inputOffset = offset;
		compilationUnit = ((ASSourceViewer) viewer).getEditor()
				.getCompilationUnit();
		queryService = compilationUnit.getProject()
				.getAdapter(MXMLBindingQueryService.class);
		analyser = new DocumentAnalyser(viewer.getDocument(), compilationUnit);
		wordBefore = analyser.getWordBeforeForXmlName(offset);
		// Defaulting to "" keeps the later offset and length arithmetic and the contains(".") test
		// working when nothing has been typed.
		if (wordBefore == null) {
			wordBefore = "";
		}
		parentTag = computeParentOpenTag(offset);
		if (parentTag == null) {
			return true;
		}
		// Cached for the state-qualified attribute proposals.
		mxmlClassModel = (IMxmlClassModel) parentTag.getClassModel();
		return false;
	}

	private MXMLOpenTag computeParentOpenTag(int offset) {
		CommonNode nodeAt = null;
		try {
			// When the typed word is directly preceded by '<', the node is looked up at that '<'
			// rather than at the caret, so "<Bu|" resolves from the start of the tag being typed.
			if (wordBefore != null
					&& analyser
							.getCharBeforeExcludingWhitespace(offset
									- wordBefore.length()) == '<') {
				nodeAt = compilationUnit.getAST().getNodeAt(
						analyser.getOffsetOfCharBeforeExcludingWhitespace(offset
								- wordBefore.length()));
			} else {
				nodeAt = compilationUnit.getAST().getNodeAt(offset);
			}
		} catch (DOMTokenNotFoundException dt) {
			return null;
		}
		// A token is replaced by its parent node.
		if (nodeAt instanceof DOMToken) {
			nodeAt = nodeAt.getNodeParent();
		}
		if (!(nodeAt instanceof DOMXMLContent)) {
			// Outside XML content, a -1 from scanForUntil at the caret yields no tag, and a
			// complete tag is replaced by its parent.
			if (analyser.scanForUntil(offset, '<', '>') == -1) {
				return null;
			}
			if (nodeAt instanceof MXMLCompleteTag) {
				nodeAt = nodeAt.getNodeParent();
			}
		}
		if (!(nodeAt instanceof IDOMElement)) {
			return null;
		}
		IDOMElement searchNode = ((IDOMElement) nodeAt);
		// Walks left through siblings until an open tag appears; running out of siblings yields
		// null and an exception while walking also yields null.
		while (searchNode != null && !(searchNode instanceof MXMLOpenTag)) {
			try {
				searchNode = searchNode.getLeftNodeSibling();
			} catch (RuntimeException e) {
				return null;
			}
		}
		return (MXMLOpenTag) searchNode;
	}

	private void addCompletionsForTagAttributeBindings(
			List<ICompletionProposal> result) {
		Set<Binding> allAttributesForOpenTag = queryService
				.computeAllAttributeBindingsForOpenTag(parentTag);
		String namespace = parentTag.getNamespace();
		for (Iterator<Binding> iterator = allAttributesForOpenTag.iterator(); iterator
				.hasNext();) {
			Binding b = iterator.next();
			String name = getAttributeName(b.getTarget(compilationUnit
					.getBuildContext()));
			// Attribute-child tags get state-qualified forms when the attribute is already set,
			// already has a state-qualified form, or the typed word contains a dot. With states A
			// and B and width.A present, only width.B is added.
			if (parentTag.isParameterAlreadyThere(name)
					|| parentTag.hasParameterWithState(name)
					|| wordBefore.contains(".")) { // add attributes for
													// present states
				for (IOuterModelElement state : mxmlClassModel
						.getStateAndStateGroupModels()) {
					String stateName = state.getName();
					if (!parentTag.isParameterAlreadyThereWithState(name,
							stateName)) {
						addCompletion(name + "." + stateName, namespace, b,
								result, true);
					}
				}
			}
			// Attributes already present on the parent are not offered again in plain form.
			if (parentTag.isParameterAlreadyThere(name)) {
				continue;
			}
			addCompletion(name, namespace, b, result, false);
		}
	}

	private void addCompletionForTagClassBindings(List<ICompletionProposal> result) {
		Map<String, String> namespaceMappings = parentTag
				.getNamespaceMappings();
		Set<Binding> classBindings = queryService
				.computeAllClassBindingsForOpenTag(parentTag);
		IBuildContext buildContext = compilationUnit.getBuildContext();
		ProjectModel projectModel = buildContext.getProjectModel();

		for (String namespaceName : namespaceMappings.keySet()) {
			String uri = namespaceMappings.get(namespaceName);
			Set<Binding> bindings = queryService
					.computeAllClassBindingsForNamespaceURIAndOpenTag(uri,
							parentTag);
			// Bindings reachable through an already declared prefix are proposed under that prefix
			// and removed from classBindings, so the second loop sees only classes that need a new
			// namespace declaration.
			for (Binding classBinding : bindings) {
				classBindings.remove(classBinding);
				addCompletion(classBinding.getTarget(buildContext).getName(), namespaceName,
						classBinding, result, false);
			}
		}
		for (Binding binding : classBindings) {
			IOuterModelElement target = binding.getTarget(buildContext);
			String packageName = ((IMasterClassModel) target).getPackageName();
			IMxmlClassBase base = (IMxmlClassBase) parentTag.getRoot();
			MXMLParameterableTag parameterableTag = base.getMainXMLNode()
					.getParameterableTag();
			// The xmlns insertion point starts one character before the end of the root tag's
			// parameter region and moves to just after the last xmlns declaration in the parameter
			// list.
			int namespaceOffset = parameterableTag.getOffset()
					+ parameterableTag.getLength() - 1;
			for (DOMXMLParameter param : parameterableTag.getParameterNodes()) {
				if (param.isXMLNSDeclaration()) {
					namespaceOffset = param.getOffset() + param.getLength();
				}
			}
			String name = target.getName();
			ComponentNameMapping componentNameMappingForClass = projectModel
					.getComponentNameMappingForClass(packageName + ":" + name);
			String uri;
			String namespaceName;
			// Without a component name mapping the package becomes the URI: package a.b gives
			// "a.b.*" and the top-level package gives "*".
			if (componentNameMappingForClass == null) {
				uri = "*";
				if (!packageName.isEmpty()) {
					uri = packageName + ".*";
				}
				namespaceName = guessNamespaceNameForPackage(packageName, namespaceMappings.keySet());
			} else {
				uri = componentNameMappingForClass.getUri();
				namespaceName = guessNamespaceNameForUri(uri, namespaceMappings.keySet());
			}
			addCompletionWithNewNamespace(name, namespaceName, uri, binding,
					result, namespaceOffset);
		}
	}

	/**
	 * Flex 3 and Flex 4 legacy URIs get "mx", spark "s", the Flex 4 language URI "fx", and any
	 * other URI its text after the last slash, so "a/b/comps" gives "comps".
	 */
	private String guessNamespaceNameForUri(String uri, Set<String> forbiddenNames) {
		String base;
		if (MXMLBindingQueryService.isFlexSDK3URI(uri)
				|| MXMLBindingQueryService.isFlexSDK4LegacyURI(uri)) {
			base = "mx";
		} else {
			if (MXMLBindingQueryService.isSparkURI(uri)) {
				base = "s";
			} else {
				if (MXMLBindingQueryService.isFlexSDK4URI(uri)) {
					base = "fx";
				} else {
					base = uri.substring(uri.lastIndexOf("/") + 1);
				}
			}
		}
		return getAllowedName(forbiddenNames, base);
	}

	private String guessNamespaceNameForPackage(String packageName,
			Set<String> forbiddenNames) {
		// Uses the last package segment, so a.b.views gives "views", and "local" for the top-level
		// package.
		String base = packageName.isEmpty() ? "local" : packageName.substring(packageName.lastIndexOf(".")+1);
		return getAllowedName(forbiddenNames, base);
	}

	/**
	 * Appends the lowest free counter, so base "mx" with mx and mx1 already declared gives "mx2".
	 */
	private String getAllowedName(Set<String> forbiddenNames, String base) {
		String namespaceName = base;
		int i = 0;
		while (forbiddenNames.contains(namespaceName)) {
			i++;
			namespaceName = base + i;
		}
		return namespaceName;
	}

	private void addSpecialTags(List<ICompletionProposal> result) {
		for (String tagName : queryService.computeSpecialTagNames(parentTag)) {
			// "fx:Script" splits into prefix fx and name Script; a name without a colon keeps an
			// empty prefix.
			String[] nameparts = tagName.split(":");
			String name = "";
			String namespace = "";
			if (nameparts.length == 1) {
				name = nameparts[0];
			} else {
				namespace = nameparts[0];
				name = nameparts[1];
			}
			addCompletion(name, namespace, Binding.NO_REF, result, false);
		}
	}

	/**
	 * Class members supply their own name and metadata their metadata name; any other target
	 * yields null.
	 */
	private String getAttributeName(IOuterModelElement target) {
		if (target instanceof IClassMemberModel) {
			return target.getName();
		} else {
			if (target instanceof MetaDataTagModel) {
				return ((MetaDataTagModel) target).getMetadataName();
			}
		}
		return null;
	}

	private void addCompletion(String name, String namespace, Binding binding,
			List<ICompletionProposal> result, boolean addStateOverlay) {
		int relevance = MXMLRelevanceComputer.computeTagRelevance(binding,
				compilationUnit.getBuildContext());
		// Prefix "s" with name Button gives "s:Button"; a null, empty or "xmlns" prefix leaves the
		// bare name.
		String fullTagName = (namespace != null && !"".equals(namespace) && !"xmlns"
				.equals(namespace)) ? (namespace + ":" + name) : name;
		// Only names the typed word matches are added, and each proposal replaces the typed word,
		// starting at inputOffset minus its length.
		if (MXMLWordBeforValidator.isWordBeforeCorrect(wordBefore, name,
				fullTagName)) {
			result.add(new MXMLTagProposal(compilationUnit, inputOffset
					- wordBefore.length(), wordBefore.length(), relevance,
					name, fullTagName, binding, addStateOverlay, ((ASSourceViewer) viewer).getEditor(), ""));
		}
	}

	/**
	 * Same as addCompletion but never state-qualified; it also carries the URI, the prefix and the
	 * offset needed to insert the new xmlns declaration.
	 */
	private void addCompletionWithNewNamespace(String name, String namespace,
			String uri, Binding binding, List<ICompletionProposal> result, int namespaceOffset) {
		int relevance = MXMLRelevanceComputer.computeTagRelevance(binding,
				compilationUnit.getBuildContext());
		String fullTagName = (namespace != null && !"".equals(namespace) && !"xmlns"
				.equals(namespace)) ? (namespace + ":" + name) : name;
		if (MXMLWordBeforValidator.isWordBeforeCorrect(wordBefore, name,
				fullTagName)) {
			result.add(new MXMLTagProposalWithNewNamespace(compilationUnit,
					inputOffset - wordBefore.length(), wordBefore.length(),
					relevance, name, fullTagName, binding, false, ((ASSourceViewer) viewer).getEditor(),
					uri, namespaceOffset, namespace));
		}
	}

	/**
	 * 
	 * @see org.eclipse.jface.text.contentassist.IContentAssistProcessor#computeContextInformation(org.eclipse.jface.text.ITextViewer,
	 *      int)
	 */
	public IContextInformation[] computeContextInformation(
			final ITextViewer viewer, final int offset) {
		// Context information is not supported by this processor.
		return null;
	}

	/**
	 * 
	 * @see org.eclipse.jface.text.contentassist.IContentAssistProcessor#getCompletionProposalAutoActivationCharacters()
	 */
	public char[] getCompletionProposalAutoActivationCharacters() {
		// No auto-activation characters are supplied, so this processor adds none of its own.
		return null;
	}

	/**
	 * 
	 * @see org.eclipse.jface.text.contentassist.IContentAssistProcessor#getContextInformationAutoActivationCharacters()
	 */
	public char[] getContextInformationAutoActivationCharacters() {
		return null;
	}

	/**
	 * 
	 * @see org.eclipse.jface.text.contentassist.IContentAssistProcessor#getContextInformationValidator()
	 */
	public IContextInformationValidator getContextInformationValidator() {
		return null;
	}

	/**
	 * 
	 * @see org.eclipse.jface.text.contentassist.IContentAssistProcessor#getErrorMessage()
	 */
	public String getErrorMessage() {
		return null;
	}

}
