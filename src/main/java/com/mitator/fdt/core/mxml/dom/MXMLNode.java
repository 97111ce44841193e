/*
 * XML node of the MXML tree that can be attached to another MXML class root. When that root is
 * set, class model and root lookups go to it instead of the inherited lookups. Import bindings
 * come from the node's parameterable tag if that tag generates imports; otherwise the set is
 * empty.
 */
package com.mitator.fdt.core.mxml.dom;

import com.mitator.fdt.core.dom.CommonRoot;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.binding.Binding;

import java.util.Collections;
import java.util.Set;

import org.antlr.runtime.Token;
import org.antlr.runtime.TokenStream;
import org.antlr.runtime.tree.CommonTree;

public class MXMLNode extends DOMXMLNode implements ImportGeneratingTag {

    /**
     * Null means the inherited class model and root are used.
     */
    private IMxmlClassBase otherRoot;

    public MXMLNode(TokenStream tokenStream) {
        super(tokenStream);
    }

    public MXMLNode(CommonTree node, TokenStream tokenStream) {
        super(node, tokenStream);
    }

    public MXMLNode(Token t, TokenStream tokenStream) {
        super(t, tokenStream);
    }

    public Set<Binding> getImportBindings(IBuildContext buildContext) {
        MXMLTag parameterableTag = getParameterableTag();
        if (parameterableTag instanceof ImportGeneratingTag)
        {
            return ((ImportGeneratingTag) parameterableTag).getImportBindings(buildContext);
        }
        // Collections.emptySet is immutable, so callers must not add to the returned set.
        return Collections.emptySet();
    }

    @Override
    public IClassModel getClassModel() {
        return otherRoot == null ? super.getClassModel() : otherRoot.getClassModel();
    }
    
    @Override
    public CommonRoot getRoot() {
        return otherRoot == null ? super.getRoot() : otherRoot;
    }

    public void setMxmlClassBase(IMxmlClassBase otherRoot) {
        this.otherRoot = otherRoot;
    }

}
