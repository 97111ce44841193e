/*
 * Defines the common node of the outer model tree. Each element has a name, a parent, children and
 * local children that can be searched by description, an identifier and a declaration binding.
 * Source access, comments, documentation and the exported and accessible checks take a build
 * context, and source actions can be run either by action id or by action object. Visitors walk
 * the tree through accept.
 */
package com.mitator.fdt.core.outermodel;

import com.mitator.fdt.core.dom.INamed;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.desc.IOuterModelDescription;
import com.mitator.fdt.core.outermodel.source.IActionId;
import com.mitator.fdt.core.outermodel.source.ISourceAction;

import java.util.List;

public interface IOuterModelElement extends INamed {

    IOuterModelElement getParent();

    public AbstractSourceContainerModel getSourceContainer();

    public AbstractSourceUnitContainerModel getSourceUnitContainer();

    List<IOuterModelElement> getChildren();

    IOuterModelElement getChild(IOuterModelDescription d);

    List<IOuterModelElement> getChildren(IOuterModelDescription d);

    IOuterModelElement getLocalChild(IOuterModelDescription d);

    List<IOuterModelElement> getLocalChildren();

    /**
     * Covers both the children from getChildren and the local children from getLocalChildren.
     */
    public List<IOuterModelElement> getChildrenIncludingLocals();

    String getName();

    ElementIdentifier getElementIdentifier();

    
    Binding getDeclarationBinding();

    /**
     * Resolves an identifier of the kind returned by getElementIdentifier back to an element.
     */
    IOuterModelElement getElement(ElementIdentifier elementIdentifier);

    void setParent(IOuterModelElement parent);

    Object performActionOnSource(IActionId actionId, IBuildContext buildContext);

    Object performActionOnSource(ISourceAction sourceAction, IBuildContext buildContext);

    Object getSource(IBuildContext buildContext);

    String getComment(IBuildContext buildContext); 

    void setComment(String comment);

    void resetIdentifier();

    boolean accept(IOuterModelVisitor outerModelVisitor);

    boolean isAnonymous();

    public String getCompilationUnitName();

    public boolean isSdkBased();

    public boolean isExported(IBuildContext buildContext);

    public boolean isAccessible(IBuildContext buildContext);
    
    void setExported(boolean  exported);

    public IDocumentationHandler getDocumentationHandler(IBuildContext buildContext);
}
