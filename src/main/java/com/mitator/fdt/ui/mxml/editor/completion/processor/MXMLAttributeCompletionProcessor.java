/*
 * Proposes MXML attribute names for the tag at the cursor. It offers plain names from the tag's
 * attribute bindings and its special attributes, plus name.state variants when the class model has
 * states or state groups. computeCompletionProposals first calls isSetupNotValid, which fills the
 * shared fields: unit, query service, analyser, tag, parameter, class model and typed word. One of
 * the adding paths then reads those fields. Because each request works through these fields, calls
 * must not overlap. When setup fails just after an '=' that is not followed by a quote, a single
 * quotes proposal is returned instead.
 */
package com.mitator.fdt.ui.mxml.editor.completion.processor;

import com.mitator.fdt.core.DocumentAnalyser;
import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.DOMTokenNotFoundException;
import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.mxml.binding.MXMLBindingQueryService;
import com.mitator.fdt.core.mxml.dom.DOMNameNode;
import com.mitator.fdt.core.mxml.dom.DOMXMLParameter;
import com.mitator.fdt.core.mxml.dom.MXMLParameterableTag;
import com.mitator.fdt.core.outermodel.IClassMemberModel;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IMxmlClassModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.MetaDataTagModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.ui.editor.ASSourceViewer;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.mxml.editor.completion.proposal.MXMLAttributeProposal;
import com.mitator.fdt.ui.mxml.editor.completion.proposal.MXMLQuotesProposal;
import com.mitator.fdt.ui.mxml.editor.completion.proposal.MXMLStateProposal;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;

public class MXMLAttributeCompletionProcessor implements IContentAssistProcessor {
    
    private MXMLParameterableTag tag;
    private ICompilationUnit compilationUnit;
    private MXMLBindingQueryService queryService;
    private DocumentAnalyser analyser;
    private String wordBefore;
    private int inputOffset;
    /**
     * Whether proposals also insert a value part. It is reset to true on each request. computeTag
     * clears it when a name node lies between the cursor and the tag. It is also cleared when the
     * next non-whitespace character is already '='.
     */
    private boolean addValue;
    private DOMXMLParameter parameter;
    private IMxmlClassModel mxmlClassModel;
    private ITextViewer viewer;
    private IFDTEditor editor;
    
    public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer,
            int offset) {
    	// The cast requires an ASSourceViewer; any other viewer throws ClassCastException.
    	editor = ((ASSourceViewer)viewer).getEditor();
    	addValue = true;
        inputOffset = offset;
        // Besides checking, this call initialises every shared field that the paths below read.
        if (isSetupNotValid(viewer, offset)) {
            if (canAddQuotes(offset)) {
                return new ICompletionProposal[] { new MXMLQuotesProposal(
                        compilationUnit, offset, editor) };
            }
            return new ICompletionProposal[0];
        }
        addValue = addValue && analyser.getNextCharExcludingWhiteSpace(offset) != '=';
        List<ICompletionProposal> result = new ArrayList<ICompletionProposal>();
        // A parameter with a postfix node gets only state and state group suggestions. Otherwise
        // attribute names and special attributes are offered.
        if(parameter != null && parameter.getPostfixNode()!= null) {
            addCompletionsForTagAttributeStatesAndStateGroups(result); 
        }
        else {
            addCompletionsForTagAttributeBindings(result);
            addCompletionsForSpecialAttributes(result);
        }
        // Clears five fields. parameter, mxmlClassModel and editor stay until the next request
        // overwrites them.
        cleanUp();
        return result.toArray(new ICompletionProposal[result.size()]);
    }

    /**
     * True only when the last non-whitespace character before the cursor is '=' and the next
     * non-whitespace character is not a double quote. For example, width=| qualifies but
     * width=|"5" does not.
     */
    private boolean canAddQuotes(int offset) {
        if (analyser.getCharBeforeExcludingWhitespace(offset) == '=' && analyser.getNextCharExcludingWhiteSpace(offset) != '\"') {
            return true;
        }
        return false;
    }

    private void cleanUp() {
        tag = null;
        compilationUnit = null;
        queryService = null;
        analyser = null;
        wordBefore = null;
    }

    /**
     * Returns true to stop when any of these holds: no node exists at the offset, the node is not
     * a DOM element, the cursor is on '<', no enclosing parameterable tag exists, or there is no
     * word before the cursor and the preceding character is neither whitespace nor '.'.
     */
    private boolean isSetupNotValid(ITextViewer viewer, int offset) {
        compilationUnit = ((ASSourceViewer) viewer).getEditor().getCompilationUnit();
        queryService = compilationUnit.getProject().getAdapter(MXMLBindingQueryService.class);
        analyser = new DocumentAnalyser(viewer.getDocument(), compilationUnit);
        CommonNode nodeAt;
        try {
            nodeAt = compilationUnit.getAST().getNodeAt(offset);
        } catch (DOMTokenNotFoundException e) {
            return true;
        }
        // Read as: continue only when nodeAt is an IDOMElement and the character at the offset is
        // not '<'.
        if (!(!(nodeAt instanceof IDOMElement) || analyser.getCharAt(offset) == '<'))  {
            tag = computeTag(nodeAt);
            parameter =  computeParameter(nodeAt);
            if (tag == null) {
                return true;
            }
            IClassModel masterModel = tag.getClassModel();
            // Reset on each request, so a class model that is not an MXML model leaves this null
            // and turns off state proposals.
            mxmlClassModel = null;
            if (masterModel instanceof IMxmlClassModel) {
                mxmlClassModel = (IMxmlClassModel)masterModel;
            }
            wordBefore = analyser.getWordBefore(offset);
            if (wordBefore == null) {
                wordBefore = "";
            }
            char charBefore = analyser.getCharBefore(offset);
            // For example, an empty word right after a quote is rejected, but an empty word after
            // a space or a '.' goes on.
            if (wordBefore.equals("") && !Character.isWhitespace(charBefore)
                    && charBefore != '.') {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Skips special attributes. It also skips states the tag already sets for this parameter.
     */
    private void addCompletionsForTagAttributeStatesAndStateGroups(
            List<ICompletionProposal> result) {
        if (mxmlClassModel != null) {
            String parameterName = parameter.getName();
            Set<String> specialAttributes = queryService.getSpecialAttributesForTag(tag);
            if(specialAttributes.contains(parameterName)) {
                return;
            }
            for(IOuterModelElement stateModel : mxmlClassModel.getStateAndStateGroupModels()) {
                String name = stateModel.getName();
                if( MXMLWordBeforValidator.isWordBeforeCorrect(wordBefore, name) && !tag.isParameterAlreadyThereWithState(parameterName, name)) {
                    Binding propertyBinding = parameter.getDeclarationBinding();
                    // The replacement covers "name." plus the typed word. For example, with
                    // width.ho| at offset 20, the word "ho" (2) and the name "width" (5), the
                    // replacement starts at 20-2-5-1=12 with length 8.
                    result.add(new MXMLStateProposal(compilationUnit, inputOffset - wordBefore.length() - parameterName.length() - 1, wordBefore.length() + parameterName.length() + 1, parameterName + "." + name, stateModel.getDeclarationBinding(), propertyBinding, addValue, editor));
                }
            }
        }
    }

    /**
     * The HashSet keeps only the first binding per resolved name, so each name is proposed once.
     */
    private void addCompletionsForTagAttributeBindings(
            List<ICompletionProposal> result) {
        Set<Binding> allAttributesForOpenTag = queryService.computeAllAttributeBindingsForOpenTag(tag);
        Set<String> names = new HashSet<String>();
        for (Binding b : allAttributesForOpenTag) {
            String name = getAttributeName(b.getTarget(queryService.getBuildContext()));
            if (!names.contains(name)) {
                names.add(name);
                addCompletion(name, b, result, true);
            }
        }
    }

    /**
     * Special attributes have no binding, so NO_REF is passed and statesAllowed is false.
     */
    private void addCompletionsForSpecialAttributes(
            List<ICompletionProposal> result) {
        Set<String> specialAttributes = queryService.getSpecialAttributesForTag(tag);
        for (String attributeName : specialAttributes) {
            addCompletion(attributeName, Binding.NO_REF, result, false);
        }
    }

    /**
     * For an attribute the tag already sets, plainly or with a state, it first adds name.state for
     * each state not yet used with it. This needs states and a matching typed word. It then adds
     * the plain name, unless the tag already sets it or it is "id" on the class base tag. Both
     * kinds replace only the typed word, starting at inputOffset minus its length. Returns true
     * only when the plain proposal was added.
     */
    private boolean addCompletion(String name, Binding attributeBinding,
            List<ICompletionProposal> result, boolean statesAllowed) {
        if(statesAllowed && mxmlClassModel != null && ((tag.isParameterAlreadyThere(name) || tag.hasParameterWithState(name)) && MXMLWordBeforValidator.isWordBeforeCorrect(wordBefore, name))) {
            for(IOuterModelElement state : mxmlClassModel.getStateAndStateGroupModels()) {
                String stateName = state.getName();
                if( !tag.isParameterAlreadyThereWithState(name, stateName)) {
                    MXMLAttributeProposal proposal = new MXMLAttributeProposal(
                            compilationUnit, inputOffset - wordBefore.length(), wordBefore.length(), name + "." + stateName,
                            attributeBinding, addValue, true, editor);
                    result.add(proposal);
                }
            }
        }
        if (tag.isParameterAlreadyThere(name)) {
            return false;
        }
        if (tag.isClassBaseTag() && name.equals("id")) {
            return false;
        }
        if(MXMLWordBeforValidator.isWordBeforeCorrect(wordBefore, name)) {
            MXMLAttributeProposal proposal = new MXMLAttributeProposal(
                    compilationUnit, inputOffset - wordBefore.length(), wordBefore.length(), name, attributeBinding,
                    addValue, false, editor);
            result.add(proposal);
            return true;
        }
        return false;
    }

    /**
     * Walks up the parents to the nearest MXMLParameterableTag. A DOMNameNode whose direct parent
     * is that tag yields null, so no attributes are proposed. A name node deeper down only turns
     * addValue off.
     */
    private MXMLParameterableTag computeTag(CommonNode nodeAt) {
        IDOMElement searchNode = (IDOMElement)nodeAt;
        while (searchNode != null && !(searchNode instanceof MXMLParameterableTag)) {
            if(searchNode instanceof DOMNameNode) {
                IDOMElement node = searchNode.getNodeParent();
                if (node instanceof MXMLParameterableTag) {
                    return null;
                }
                addValue = false;
            }
            searchNode = searchNode.getNodeParent();
        }
        return (MXMLParameterableTag) searchNode;
    }
    
    /**
     * Nearest enclosing DOMXMLParameter, or null when no ancestor is one.
     */
    private DOMXMLParameter computeParameter(CommonNode nodeAt) {
        IDOMElement searchNode = (IDOMElement)nodeAt;
        while (searchNode != null && !(searchNode instanceof DOMXMLParameter)) {
            searchNode = searchNode.getNodeParent();
        }
        return (DOMXMLParameter) searchNode;
    }

    /**
     * Member targets give their name and metadata tag targets their metadata name. Any other
     * target gives null.
     */
    private String getAttributeName(IOuterModelElement target) {
        if (target instanceof IClassMemberModel) {
            return target.getName();
        } else if (target instanceof MetaDataTagModel) {
            return ((MetaDataTagModel) target).getMetadataName();
        }
        return null;
    }

    /**
     * This processor offers no context information and no auto activation, so these methods return
     * null.
     */
    public IContextInformation[] computeContextInformation(ITextViewer viewer,
            int offset) {
        return null;
    }

    public char[] getCompletionProposalAutoActivationCharacters() {
        return null;
    }

    public char[] getContextInformationAutoActivationCharacters() {
        return null;
    }

    public IContextInformationValidator getContextInformationValidator() {
        return null;
    }

    public String getErrorMessage() {
        return null;
    }
}
