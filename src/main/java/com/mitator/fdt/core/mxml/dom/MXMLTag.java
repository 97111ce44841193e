/*
 * Base MXML tag that reads its names from the layout of its children. Child 0 is either a
 * namespace name node or the tag name node; when a namespace is present, child 1 is the name. A
 * state postfix sits right after the name, at child 1 or child 2. Full names join these parts as
 * "namespace:name.state".
 */
package com.mitator.fdt.core.mxml.dom;

import com.mitator.fdt.core.dom.DOMNode;
import com.mitator.fdt.core.outermodel.binding.Binding;

import org.antlr.runtime.Token;
import org.antlr.runtime.TokenStream;
import org.antlr.runtime.tree.CommonTree;

public class MXMLTag extends DOMNode {

    public MXMLTag(TokenStream tokenStream) {
        super(tokenStream);
    }

    public MXMLTag(CommonTree node, TokenStream tokenStream) {
        super(node, tokenStream);
    }

    public MXMLTag(Token t, TokenStream tokenStream) {
        super(t, tokenStream);
    }

    public Binding getNameDeclarationBinding() {
        DOMNameNode nameNode = getNameNode();
        if (nameNode == null)
            return Binding.ERROR;
        return nameNode.getDeclarationBinding();
    }

    /**
     * For a tag written as mx:Button, child 0 is the namespace "mx" and child 1 is "Button".
     * Returns null when the tag has no children.
     */
    public DOMNameNode getNameNode() {
        DOMNameNode child0 = (DOMNameNode) getNodeChild(0);
        if (child0 == null)
            return null;
        if (child0.isNamespaceName())
            return (DOMNameNode) getNodeChild(1);
        return child0;
    }

    public String getNamespace() {
        DOMNameNode child0 = (DOMNameNode) getNodeChild(0);
        if (child0 == null)
            return "";
        if (child0.isNamespaceName())
            return child0.getName();
        return "";
    }

    public DOMNameNode getNamespaceNode() {
        DOMNameNode child0 = (DOMNameNode) getNodeChild(0);
        if (child0.isNamespaceName())
            return child0;
        return null;
    }

    /**
     * Gives "mx:Button", "Button", or only the namespace when the name node is missing, and ""
     * when both are missing.
     */
    public String getFullName() {
        DOMNameNode nameNode = getNameNode();
        if (getNamespace().equals("")) {
            if (nameNode == null)
                return "";
            return nameNode.getName();
        }
        if (nameNode == null)
            return getNamespace();
        return getNamespace() + ":" + nameNode.getName();
    }
    
    /**
     * Adds the state postfix after a dot, for example "mx:Button.over".
     */
    public String getFullNameWithState() {
        DOMXMLPostfix postfixNode = getPostfixNode();
        if (postfixNode == null )
        {
            return getFullName();
        }
        return getFullName() + "." + postfixNode.getName(); 
    }

    /**
     * A tag is the root tag when its node has no parent XML node.
     */
    public boolean isRootTag() {
        if (((MXMLNode)getNodeParent()).getParentXMLNode() == null)
            return true;
        return false;
    }
    
    /**
     * Compares the class root's main XML node with this tag's parent by identity.
     */
    public boolean isClassBaseTag() {
        if (((IMxmlClassBase)getRoot()).getMainXMLNode() == getParent())
            return true;
        return false;
    }

    /**
     * The postfix is child 1 without a namespace and child 2 after the namespace and name.
     */
    public DOMXMLPostfix getPostfixNode() 
    {
        if (getChild(1) instanceof DOMXMLPostfix) 
        {
            return (DOMXMLPostfix)getChild(1);
        }
        if (getChild(2) instanceof DOMXMLPostfix) 
        {
            return (DOMXMLPostfix)getChild(2);
        }
        return null;
    }
    
    /**
     * Returns the first direct child that is an MXMLTag, or null if there is none.
     */
    public MXMLTag getFirstChildTag() {
        for (Object de : getChildren()) {
            if (de instanceof MXMLTag)
                return (MXMLTag) de;
        }
        return null;
    }

   
}
