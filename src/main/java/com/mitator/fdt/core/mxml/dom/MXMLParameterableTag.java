/*
 * Tag that has attributes. It collects the attribute nodes among its children and resolves
 * namespace prefixes to URIs through this tag and its enclosing open tags. It also answers whether
 * an attribute is set, with or without a state postfix. getImportBindings reports the tag name's
 * declaration binding when that binding resolves to a type model that is not an MXML inner class.
 * The namespace map is built on the first request and cached afterwards.
 */
package com.mitator.fdt.core.mxml.dom;

import com.mitator.fdt.core.dom.DOMNode;
import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.mxml.binding.MXMLBindingQueryService;
import com.mitator.fdt.core.mxml.outermodel.MxmlInnerClassModel;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.outermodel.binding.Binding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.antlr.runtime.Token;
import org.antlr.runtime.TokenStream;
import org.antlr.runtime.tree.CommonTree;

public class MXMLParameterableTag extends MXMLTag implements ImportGeneratingTag {

    public MXMLParameterableTag(TokenStream tokenStream) {
        super(tokenStream);
    }

    public MXMLParameterableTag(CommonTree node, TokenStream tokenStream) {
        super(node, tokenStream);
    }

    public MXMLParameterableTag(Token t, TokenStream tokenStream) {
        super(t, tokenStream);
    }

    /**
     * Computed once in getNamespaceMappings and never rebuilt here.
     */
    private Map<String, String> namespaceMappings;

    public Map<String, String> getNamespaceMappings() {
        if (namespaceMappings == null)
            namespaceMappings = generateNamespaceMappingsOfThisNode();
        return namespaceMappings;
    }

    /**
     * getXMLNSParameterNodes lists this tag's declarations before those of outer tags, and only
     * the first entry per prefix is kept. An inner declaration therefore shadows an outer one with
     * the same prefix. Only declarations with a string literal value are used.
     */
    private Map<String, String> generateNamespaceMappingsOfThisNode(){
        Map<String, String> namespaceMappings = new HashMap<String, String>();
        for (DOMXMLParameter p : getXMLNSParameterNodes()) {
            DOMNameNode nameNode = p.getNameNode();
            DOMNode init = p.getInitialisierNode();
            if (init instanceof DOMStringLiteral) {
                String uri = ((DOMStringLiteral)init).getStringContent();
                String name = nameNode.getName();
                if ( MXMLBindingQueryService.isFlexSDK3URI(uri) && ((IMxmlClassBase)p.getRoot()).isFlex3Legacy()) // Flex 3 library is remapped to "mx" 
                    uri = "library://ns.adobe.com/flex/mx";
                if (!namespaceMappings.containsKey(name))
                    namespaceMappings.put(name, uri);
            }
        }
        
        return namespaceMappings;
    }

    public List<DOMXMLParameter> getXMLNSParameterNodes() {
        List<DOMXMLParameter> result = new ArrayList<DOMXMLParameter>();
        for (DOMXMLParameter e : getParameterNodes()) {
            if (e.isXMLNSDeclaration())
                result.add(e);
        }
        // Recurses outward through enclosing open tags and stops at the root, where
        // getNodeParentOpenTag returns null.
        MXMLParameterableTag openTag = getNodeParentOpenTag();
        if (openTag != null)
            result.addAll(openTag.getXMLNSParameterNodes());
        return result;
    }
    
    /**
     * Climbs two levels: from this tag to its MXMLNode, then to that node's parent XML node. The
     * casts require both to be MXMLNode.
     */
    public MXMLOpenTag getNodeParentOpenTag() {
        MXMLNode parent = (MXMLNode) getNodeParent();
        MXMLNode superParent = (MXMLNode) parent.getParentXMLNode();
        if (superParent == null)
            return null; // root
        return (MXMLOpenTag) superParent.getParameterableTag();
    }

    public List<DOMXMLParameter> getParameterNodes() {
        List<DOMXMLParameter> parameters = new ArrayList<DOMXMLParameter>();
        for (IDOMElement e : this) {
            if (e instanceof DOMXMLParameter)
                parameters.add((DOMXMLParameter) e);
        }
        return parameters;
    }

    /**
     * Skips attributes that report a namespace. getParameter and every attribute check below rely
     * on this filtered list.
     */
    public List<DOMXMLParameter> getParameterNodesWithoutNamespaces() {
        List<DOMXMLParameter> parameters = new ArrayList<DOMXMLParameter>();
        for (IDOMElement e : this) {
            if ((e instanceof DOMXMLParameter)
                    && !((DOMXMLParameter) e).isAttributeWithNamespace())
                parameters.add((DOMXMLParameter) e);
        }
        return parameters;
    }

    /**
     * Returns the first attribute with this name, or null if there is none. It ignores the state
     * postfix, so it may return a state-specific attribute.
     */
    public DOMXMLParameter getParameter(String name) {
        List<DOMXMLParameter> parameterNodes = getParameterNodesWithoutNamespaces();
        for (DOMXMLParameter p : parameterNodes) {
            if (p.getName().equals(name))
                return p;
        }
        return null;
    }

    /**
     * Counts only an attribute with a string literal value and no state postfix, so a binding
     * value or a ".state" variant does not count.
     */
    public boolean isParameterAlreadyThere(String parameterName) {
        for (DOMXMLParameter p : getParameterNodesWithoutNamespaces()) {
            if (p.getName().equals(parameterName)
                    && p.getInitialisierNode() instanceof DOMStringLiteral && p.getPostfixNode() == null)
                return true;
        }
        return false;
    }

    /**
     * The class base tag itself can never take an id. Other tags can if the name is a top-level
     * AS3 name or a class, the compiler tag Model, or the name Component.
     */
    public boolean canHaveIDParameter(IBuildContext buildContext) {
        DOMNameNode nameNode = getNameNode();
        if (isClassBaseTag())
            return false;
        if (nameNode.isTopLevelAS3Name() || nameNode.isClass(buildContext)
                || (nameNode.isCompilerTagName() && nameNode.getName().equals("Model"))
                || nameNode.getName().equals("Component"))
            return true;
        return false;
    }

    /**
     * The set holds at most this tag's own name binding, and none if the name cannot be resolved.
     */
    public Set<Binding> getImportBindings(IBuildContext buildContext) {
        Set<Binding> result = new HashSet<Binding>();
        DOMNameNode nameNode = getNameNode();

        Binding declarationBinding = nameNode.getDeclarationBinding();
        if (declarationBinding.canBeResolved() && 
                declarationBinding.getTarget(buildContext) instanceof ITypeModel && 
                !(declarationBinding.getTarget(buildContext) instanceof MxmlInnerClassModel) )
            result.add(declarationBinding);

        return result;
    }

    /**
     * Same test as isParameterAlreadyThere, but the postfix must be present and equal to the given
     * postfix.
     */
    public boolean isParameterAlreadyThereWithState(String name,String postfix) 
    {
        for (DOMXMLParameter p : getParameterNodesWithoutNamespaces()) {
            DOMXMLPostfix postfixNode = p.getPostfixNode();
            if (p.getName().equals(name)
                    && p.getInitialisierNode() instanceof DOMStringLiteral && postfixNode != null && postfixNode.getName().equals(postfix))
                return true;
        }
        return false;
    }
    
    /**
     * True if some string-valued attribute with this name has any state postfix.
     */
    public boolean hasParameterWithState(String name) {
        for (DOMXMLParameter p : getParameterNodesWithoutNamespaces()) {
            if (p.getName().equals(name)
                    && p.getInitialisierNode() instanceof DOMStringLiteral && p.getPostfixNode() != null)
                return true;
        }
        return false;
    }
    
}
