/*
 * Represents the ActionScript scope of a code region embedded in an MXML document, tied to the DOM
 * element that holds the region. Questions about imports, opened namespaces and the first class
 * body go to the document root, cast to IMxmlClassBase. Type models come from resolving the root's
 * declaration binding in the root's build context. The scope has no parent scope and no node
 * parent, so it acts as a top-level scope. Equality and hashing depend on the DOM parent's offset
 * and length, and the event type is read once from a DOM property during construction.
 */
package com.mitator.fdt.core.mxml.parser;

import com.mitator.fdt.core.dom.CommonRoot;
import com.mitator.fdt.core.dom.DOMRegion;
import com.mitator.fdt.core.dom.IBasicFunctionDeclaration;
import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.dom.IImportDeclaration;
import com.mitator.fdt.core.dom.IImportHandler;
import com.mitator.fdt.core.dom.ILocalVariableContainer;
import com.mitator.fdt.core.dom.INamespaceDeclaration;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.dom.IScopeTypeProvider;
import com.mitator.fdt.core.mxml.dom.DOMRoot;
import com.mitator.fdt.core.mxml.dom.IMxmlClassBase;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.INamespaceModel;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.parser.IWriteableScope;
import com.mitator.fdt.core.problems2.RegionType;
import com.mitator.fdt.internal.core.parser.AbstractScope;
import com.mitator.fdt.internal.core.parser.Token;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Region;

public class MXMLScope extends AbstractScope implements IWriteableScope,
        INode, IScopeTypeProvider, ILocalVariableContainer {

    /**
     * The element that holds this code region; every root, compilation-unit and master-model query
     * goes through it.
     */
    private final IDOMElement domParent;
    /**
     * Fixed at construction; both isClassBody and isStatic report it, and it turns off the local
     * function lookup.
     */
    private final boolean classBody;
    /**
     * Remains null unless the DOM parent carried the event-code property during construction.
     */
    private String eventType;

    public MXMLScope(IDOMElement domParent) {
        this(domParent, false);
    }

    public MXMLScope(IDOMElement domParent, boolean classBody) {
        super(null, 0);
        this.classBody = classBody;
        this.domParent = domParent;
        // That property must be a String, or this cast throws.
        String eventCodeProperty = (String) domParent
                .getProperty("ExpandAS3CodeVisitor.EVENT_CODE");
        if (eventCodeProperty != null) {
            this.eventType = eventCodeProperty;
        }
    }

    /**
     * Collects namespace declarations from the entire document root, not only from this region,
     * and then appends those held by the superclass.
     */
    public List<INamespaceDeclaration> getNamespaceDeclarations() {
        CollectNamespaceDeclarationsVisitor v = new CollectNamespaceDeclarationsVisitor();
        domParent.getRoot().accept(v);
        List<INamespaceDeclaration> result = v.getNamespaceDeclarations();
        result.addAll(super.getNamespaceDeclarations());
        return result;
    }

    public ITypeModel getParentTypeModel() {
        return (ITypeModel) getParentTypeBinding().getTarget(
                domParent.getRoot().getBuildContext());
    }

    /**
     * Walks up from lookingScope, with lookingScope counted as the first step. For example,
     * passing this scope itself returns true at once. A scope whose chain never reaches this one
     * returns false once getParentScope yields null.
     */
    public boolean isParentScopeOf(IScope lookingScope) {
        IScope search = lookingScope;
        while (search != null) {
            if (search == this) {
                return true;
            }
            search = search.getParentScope();
        }
        return false;
    }

    public boolean isImportCarrier() {
        return true;
    }

    public ICompilationUnit getCompilationUnit() {
        return domParent.getCompilationUnit();
    }

    public INode getNodeParent() {
        return null;
    }

    public boolean canContainStatements() {
        return false;
    }

    public IDOMElement getDOMParent() {
        return domParent;
    }

    public List<INamespaceModel> getOpenedNamespaces(int offset,
            IImportHandler lookingScope) {
        return ((IMxmlClassBase) getRoot()).getOpenedNamespaces(offset,
                lookingScope);
    }

    public IMasterModel getMasterModel() {
        return domParent.getMasterModel();
    }

    public int getMasterModelHashCode() {
        return domParent.getMasterModelHashCode();
    }

    public List<IImportDeclaration> getImportDeclarations() {
        return ((IMxmlClassBase) getRoot()).getImportDeclarations();
    }

    public List<Binding> getImportBindings() {
        return ((IMxmlClassBase) getRoot()).getImportBindings();
    }

    public List<Binding> getImportBindings(boolean fullQualified) {
        return ((IMxmlClassBase) getRoot()).getImportBindings(fullQualified);
    }

    public boolean isImporting(String name) {
        return ((IMxmlClassBase) getRoot()).isImporting(name);
    }

    public boolean isImporting(String pkg, String name) {
        return ((IMxmlClassBase) getRoot()).isImporting(pkg, name);
    }

    public boolean isImportNeeded(String pkg, String name) {
        return ((IMxmlClassBase) getRoot()).isImportNeeded(pkg, name);
    }

    public List<Binding> getImportBindingsByImportDeclarations() {
        return ((IMxmlClassBase) getRoot())
                .getImportBindingsByImportDeclarations();
    }

    /**
     * Resolves the same root declaration binding as getParentTypeModel, but reaches it through
     * IMxmlClassBase rather than DOMRoot.
     */
    public ITypeModel getScopeTypeModel() {
        return (ITypeModel) ((IMxmlClassBase) domParent.getRoot())
                .getDeclarationBinding().getTarget(
                        domParent.getRoot().getBuildContext());
    }

    /**
     * One instance is shared by every MXML scope, because each of them is an AS3 region.
     */
    private static final RegionType regionType = new RegionType(
            "com.mitator.fdt.core.AS3RegionType", "AS3");

    public RegionType getRegionType() {
        return regionType;
    }

    public Binding getParentTypeBinding() {
        return ((DOMRoot) domParent.getRoot()).getDeclarationBinding();
    }

    public CommonRoot getRoot() {
        return domParent.getRoot();
    }

    /**
     * Hashes only the DOM parent's position. For example, offset 10 and length 5 give
     * 31*(31*1+10)+5 = 1276.
     */
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + domParent.getOffset();
        result = prime * result + domParent.getLength();
        return result;
    }

    public boolean equals(Object obj) {
        if (this == obj) return true;
        // The superclass comparison must succeed as well, so matching offset and length alone are
        // not enough.
        if (!super.equals(obj)) return false;
        if (getClass() != obj.getClass()) return false;
        MXMLScope other = (MXMLScope) obj;
        if (domParent.getOffset() != other.domParent.getOffset()) return false;
        if (domParent.getLength() != other.domParent.getLength()) return false;
        return true;
    }

    public boolean isInPackageDeclaration() {
        return true;
    }

    /**
     * Having no parent scope ends isParentScopeOf's walk at this scope.
     */
    public IScope getParentScope() {
        return null;
    }

    @Override
    public IScope getScope() {
        return this;
    }

    public INode getImportTargetNode() {
        return ((IMxmlClassBase) getRoot()).getFirstClassBody();
    }

    /**
     * Covers the start of the first class body up to its first child, including that child's
     * leading comment. For example, a body at offset 100 whose first child's comment starts at 120
     * gives Region(100, 20). A body with no children gives its full region.
     */
    public IRegion getImportTargetRegion() {
        INode node = ((IMxmlClassBase) getRoot()).getFirstClassBody();
        int offset = node.getOffset();
        int length = node.getLength();
        if (node.getChildCount() > 0) {
            length = node.getChild(0).getOffsetIncludingComment() - offset;
        }
        return new Region(offset, length);
    }

    public boolean isStatic() {
        return classBody;
    }

    public boolean isClassBody() {
        return classBody;
    }

    /**
     * Reads the SubAST regions stored on the DOM parent; the property must be a DOMRegion array.
     * Regions that have no tree are skipped.
     */
    public List<INode> getSubASTNodes() {
        List<INode> result = new ArrayList<INode>();
        DOMRegion regions[] = ((DOMRegion[]) domParent
                .getProperty("com.mitator.fdt.core.dom.SubAST"));
        for (DOMRegion region : regions) {
            INode node = region.getAsTree();
            if (node != null) {
                result.add(node);
            }
        }
        return result;
    }

    public Token getJavaDocToken() {
        return null;
    }

    /**
     * Only non-class-body scopes search their function declarations, and the first declaration
     * whose name matches wins. A class-body scope, or a search with no match, returns
     * Binding.ERROR.
     */
    public Binding getLocalFunctionBinding(String name) {
        if (!isClassBody()) {
            List<IBasicFunctionDeclaration> functionDeclarations = getFunctionDeclarations();
            for (IBasicFunctionDeclaration functionDeclaration : functionDeclarations) {
                if (functionDeclaration.getName().equals(name)) {
                    return functionDeclaration.getDeclarationBinding();
                }
            }
        }
        return Binding.ERROR;
    }

    public String getEventType() {
        return this.eventType;
    }

}
