/*
 * Opening tag of an MXML element whose parameter checks also count child elements written as
 * nested tags, not only attributes. Each of the three checks walks the right siblings of this tag
 * inside the same node. It looks at every MXMLNode sibling whose first child is an open tag and
 * matches that tag's name and state postfix. If no nested element matches, the check falls back to
 * the attribute check of the superclass.
 */
package com.mitator.fdt.core.mxml.dom;

import com.mitator.fdt.core.dom.IDOMElement;

import org.antlr.runtime.Token;
import org.antlr.runtime.TokenStream;
import org.antlr.runtime.tree.CommonTree;

public class MXMLOpenTag extends MXMLParameterableTag implements ImportGeneratingTag {

    public MXMLOpenTag(TokenStream tokenStream) {
        super(tokenStream);
    }

    public MXMLOpenTag(CommonTree node, TokenStream tokenStream) {
        super(node, tokenStream);
    }

    public MXMLOpenTag(Token t, TokenStream tokenStream) {
        super(t, tokenStream);
    }

    /**
     * A nested element counts only when its name matches and it has no state postfix. For example,
     * a nested label element without a ".state" suffix matches "label".
     */
    public boolean isParameterAlreadyThere(String parameterName) {
        for (IDOMElement searchNode = getRightNodeSibling(); searchNode != null; searchNode = searchNode.getRightNodeSibling()) {
            if (searchNode instanceof MXMLNode)
            {
                IDOMElement nodeChild = searchNode.getNodeChild(0);
                if (nodeChild instanceof MXMLOpenTag) 
                {
                    MXMLTag tag = (MXMLTag)nodeChild;
                    DOMNameNode nameNode = tag.getNameNode();
                    
                    if (nameNode.getName().equals(parameterName) && tag.getPostfixNode() == null )
                    {
                        return true;
                    }
                }
            }
        }
        return super.isParameterAlreadyThere(parameterName);
    }

    /**
     * The nested element must carry a postfix whose name equals the given postfix exactly.
     */
    public boolean isParameterAlreadyThereWithState(String name,String postfix) {
        for (IDOMElement searchNode = getRightNodeSibling(); searchNode != null; searchNode = searchNode.getRightNodeSibling()) {
            if (searchNode instanceof MXMLNode)
            {
                IDOMElement nodeChild = searchNode.getNodeChild(0);
                if (nodeChild instanceof MXMLOpenTag) 
                {
                    MXMLTag tag = (MXMLTag)nodeChild;
                    DOMXMLPostfix postfixNode = tag.getPostfixNode();
                    DOMNameNode nameNode = tag.getNameNode();
                    
                    if (nameNode.getName().equals(name) && postfixNode != null && postfixNode.getName().equals(postfix))
                    {
                        return true;
                    }
                }
            }
        }
        return super.isParameterAlreadyThereWithState(name,postfix);
    }
   
    /**
     * Any state postfix on a nested element with this name is enough.
     */
    public boolean hasParameterWithState(String name) {
        for (IDOMElement searchNode = getRightNodeSibling(); searchNode != null; searchNode = searchNode.getRightNodeSibling()) {
            if (searchNode instanceof MXMLNode)
            {
                IDOMElement nodeChild = searchNode.getNodeChild(0);
                if (nodeChild instanceof MXMLOpenTag) 
                {
                    MXMLTag tag = (MXMLTag)nodeChild;
                    DOMNameNode nameNode = tag.getNameNode();
                    if (nameNode.getName().equals(name) && tag.getPostfixNode() != null )
                    {
                        return true;
                    }
                }
            }
        }
        return super.hasParameterWithState(name);
    }

    /**
     * Appends namespace and name, for example " <mx:Button>". Without a namespace prefix the text
     * is " <:Button>".
     */
    public String toString() {
        DOMNameNode nameNode = getNameNode();
        String name = nameNode != null ? nameNode.getName() : "";
        return super.toString() + " <" + getNamespace() + ":" + name + ">";
    }

    /**
     * Takes the last child of the parent node as the close tag, so the parent must end with an
     * MXMLCloseTag or the cast fails.
     */
    public MXMLCloseTag getCloseTag() {
        return (MXMLCloseTag) getNodeParent().getNodeChild(getNodeParent().getNodeChildCount() - 1);
    }
}
