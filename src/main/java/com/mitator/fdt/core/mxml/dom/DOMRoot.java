/*
 * Forms the root of an MXML DOM tree and links it to its compilation unit, its build context and,
 * through a binding, the class model it declares. Offset lookups run a GetNodeAtVisitor over the
 * tree and then correct the hit: a token that starts right where its left sibling ends gives way
 * to that sibling, and AST nodes go to NodeAtCorrection together with the visitor's history. The
 * build context comes from the compilation unit, so setCompilationUnit must be called first. Until
 * then, source actions, import helpers and model lookups get a null context. Local references are
 * collected by one full visit and cached.
 */
package com.mitator.fdt.core.mxml.dom;

import com.mitator.fdt.core.dom.AbstractDeepDOMVisitor;
import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.CommonRoot;
import com.mitator.fdt.core.dom.DOMNode;
import com.mitator.fdt.core.dom.DOMToken;
import com.mitator.fdt.core.dom.IASTVisitor;
import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.dom.IDOMVisitor;
import com.mitator.fdt.core.dom.IDeclarationBindable;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.mxml.MXMLCompilationUnit;
import com.mitator.fdt.core.mxml.internal.MXMLSourceStrategy;
import com.mitator.fdt.core.mxml.internal.binding.AllReferenceFinderMXMLVisitor;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.source.IActionId;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.parser.NodeAtCorrection;
import com.mitator.fdt.core.resources.IImportHelperFactory;

import java.util.ArrayList;
import java.util.List;

import org.antlr.runtime.Token;
import org.antlr.runtime.TokenStream;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.Tree;

public class DOMRoot extends DOMNode implements CommonRoot, IDeclarationBindable
{

    /**
     * Keeps the last visited element whose span, inclusive at both ends, contains the offset. When
     * parents are entered before children, the deepest such element is kept.
     */
    public static class GetNodeAtVisitor extends AbstractDeepDOMVisitor
    {

        private int offset;

        /**
         * Holds every INode whose span contains the offset, in visit order. NodeAtCorrection
         * receives this list in getNodeAt.
         */
        private List<INode> historyNodes = new ArrayList<>();

        private CommonNode node;

        public GetNodeAtVisitor(int offset)
        {
            this.offset = offset;
        }

        @Override
        public void enterNode(IDOMElement node)
        {
            enterDOMElement(node);

        }

        public void visitToken(IDOMElement token)
        {
            enterDOMElement(token);
        }

        @Override
        public boolean shouldVisitNodes(IDOMElement node)
        {
            // Prunes only elements that end before the offset. Elements that start after it also
            // return true, so the traversal continues. The end is inclusive: at offset 15, a node
            // at 10 with length 5 still matches.
            int nodeOffset = node.getOffset();
            int nodeLength = node.getLength();
            if (offset > nodeOffset + nodeLength)
            {
                return false;
            }
            if (offset >= nodeOffset && offset <= nodeOffset + nodeLength)
            {
                return true;
            }
            return true;
        }

        public boolean shouldVisitTokens(IDOMElement node)
        {
            int nodeOffset = node.getOffset();
            int nodeLength = node.getLength();
            if (offset > nodeOffset + nodeLength)
            {
                return false;
            }
            if (offset >= nodeOffset && offset <= nodeOffset + nodeLength)
            {
                return true;
            }
            return true;
        }

        private void enterDOMElement(IDOMElement node)
        {
            // Same containment test as visitEnter, but tokens and DOM elements are recorded
            // without being added to the history.
            int nodeOffset = node.getOffset();
            int nodeLength = node.getLength();
            if (offset > nodeOffset + nodeLength)
            {
                return;
            }
            if (offset >= nodeOffset && offset <= nodeOffset + nodeLength)
            {
                this.node = node;
            }
        }

        @Override
        public boolean visitEnter(INode node)
        {
            // A matching INode becomes the current hit and is appended to the history. Both
            // inclusive ends count, as in shouldVisitNodes.
            int nodeOffset = node.getOffset();
            int nodeLength = node.getLength();
            if (offset > nodeOffset + nodeLength)
            {
                return false;
            }
            if (offset >= nodeOffset && offset <= nodeOffset + nodeLength)
            {
                this.node = node;
                historyNodes.add(node);
                return true;
            }
            return true;
        }

        public CommonNode getNode()
        {
            return node;
        }

        public List<INode> getHistoryNodes()
        {
            return historyNodes;
        }
    }

    /**
     * Created with this root at construction. performSourceAction passes it the current build
     * context on each call.
     */
    private MXMLSourceStrategy sourceActionStrategy = new MXMLSourceStrategy(this);

    private Binding declarationBinding = Binding.ERROR;

    private MXMLCompilationUnit compilationUnit;

    /**
     * Filled on the first getLocalReferences call and reused after that. No code shown here clears
     * it.
     */
    private AllReferenceFinderMXMLVisitor allReferencesCache;

    public DOMRoot(TokenStream tokenStream)
    {
        super(tokenStream);
    }

    public DOMRoot(CommonTree node, TokenStream tokenStream)
    {
        super(node, tokenStream);
    }

    public DOMRoot(Token t, TokenStream tokenStream)
    {
        super(t, tokenStream);
    }

    public CommonRoot getRoot()
    {
        return this;
    }

    public ICompilationUnit getCompilationUnit()
    {
        return compilationUnit;
    }

    public CommonNode getNodeAt(int offset)
    {
        GetNodeAtVisitor visitor = new GetNodeAtVisitor(offset);
        // The cast selects the DOM-visitor overload of accept rather than the IASTVisitor overload
        // below.
        accept((IDOMVisitor) visitor);

        CommonNode node = visitor.getNode();
        if (node instanceof DOMToken)
        {
            IDOMElement leftDOMSibling = ((DOMToken) node).getLeftDOMSibling();
            // A caret right after a name should select the name. For example, if a left sibling at
            // offset 15 with length 5 ends at 20 and the lookup offset is 20, the sibling is
            // returned instead of the following token.
            if (leftDOMSibling != null && leftDOMSibling.getOffset() + leftDOMSibling.getLength() == offset)
            {
                return leftDOMSibling;
            }
        }
        else if (node instanceof INode)
        {
            return NodeAtCorrection.correctNodeAt(offset, (INode) node, visitor.getHistoryNodes());
        }
        return visitor.getNode();
    }

    public CommonNode getNodeAtWithLength(int offset, int length)
    {

        CommonNode nodeAt = getNodeAt(offset);
        // The node found at the offset is kept if it is at least as long as the requested length.
        // Otherwise the search climbs through parents until one is long enough, and returns null
        // if none is.
        if (nodeAt.getLength() >= length)
        {
            return nodeAt;
        }
        CommonNode searchNode = nodeAt.getNodeParent();
        while (searchNode != null && searchNode.getLength() < length)
        {
            searchNode = searchNode.getNodeParent();
        }
        return searchNode;
    }

    public Object performSourceAction(IActionId actionID)
    {
        return sourceActionStrategy.perform(actionID, getBuildContext());
    }

    public void setDeclarationBinding(Binding declarationBinding)
    {
        this.declarationBinding = declarationBinding;

    }

    public Binding getDeclarationBinding()
    {
        return declarationBinding;
    }

    public IOuterModelElement getDeclarationTarget(IBuildContext buildContext)
    {
        return declarationBinding.getTarget(buildContext);
    }

    public void unbind()
    {
        declarationBinding = Binding.ERROR;
    }

    protected void adjustTokenIndicesOfTree(IDOMElement oldChild, IDOMElement replacement)
    {
        // Only the change in token count matters. Equal counts leave all indices unchanged.
        int oldTokenCount = oldChild.getTokenCount();
        int newTokenCount = replacement.getTokenCount();
        if (oldTokenCount == newTokenCount)
        {
            return;
        }
        // For example, replacing a 3-token child with a 5-token one gives +2, which is applied
        // from the root downward.
        int tokenDiff = newTokenCount - oldTokenCount;
        int oldTokenStart = oldChild.getTokenStart();
        int oldTokenStop = oldChild.getTokenStop();
        adjustTokenIndicesOfNode(this, oldTokenStart, oldTokenStop, tokenDiff);

    }

    /**
     * Shifts every start or stop index greater than oldTokenStart by tokenDiff, recursing through
     * every child. For example, with oldTokenStart 10 and diff +2, a start of 12 becomes 14, a
     * start of 10 is unchanged, and a stop of 11 becomes 13.
     */
    private void adjustTokenIndicesOfNode(Tree child, int oldTokenStart, int oldTokenStop, int tokenDiff)
    {
        if (child == null)
        {
            return;
        }
        if (child.getTokenStartIndex() > oldTokenStart)
        {
            child.setTokenStartIndex(child.getTokenStartIndex() + tokenDiff);
        }
        if (child.getTokenStopIndex() > oldTokenStart)
        {
            child.setTokenStopIndex(child.getTokenStopIndex() + tokenDiff);
        }
        for (int n = 0; n < child.getChildCount(); n++)
        {
            adjustTokenIndicesOfNode(child.getChild(n), oldTokenStart, oldTokenStop, tokenDiff);
        }

    }

    public void setCompilationUnit(MXMLCompilationUnit cu)
    {
        this.compilationUnit = cu;
    }

    public IMasterModel getMasterModel()
    {
        // Resolves the root binding with this root's build context and casts the target.
        // getClassModel does the same lookup with a different cast.
        return (IMasterModel) getDeclarationBinding().getTarget(getBuildContext());
    }

    public IClassModel getClassModel()
    {
        return (IClassModel) getDeclarationBinding().getTarget(getBuildContext());
    }

    public int getMasterModelHashCode()
    {
        // Derived from the binding's hash, so it changes when a different binding is set.
        return getDeclarationBinding().hashCode();
    }

    @Override
    public String toString()
    {
        return super.toString() + " : " + getDeclarationBinding();
    }

    public int generateInterfaceHash()
    {
        // Always 0, whatever the tree contains.
        return 0;
    }

    @Override
    public boolean accept(final IASTVisitor visitor)
    {
        // Adapts an IASTVisitor to a deep DOM traversal by forwarding only visitEnter and
        // visitLeave. The method returns true whatever the visitor answers.
        super.accept(new AbstractDeepDOMVisitor()
        {
            @Override
            public boolean visitEnter(INode node)
            {
                return visitor.visitEnter(node);
            }

            @Override
            public boolean visitLeave(INode node)
            {
                return visitor.visitLeave(node);
            }
        });

        return true;
    }

    public IImportHelperFactory getImportHelperFactory()
    {
        // A new helper is built on every call, using the current build context.
        return new MXMLImportHelper(getBuildContext());
    }

    public List<CommonNode> getLocalReferences(Binding binding)
    {
        if (allReferencesCache == null)
        {
            allReferencesCache = new AllReferenceFinderMXMLVisitor();
            accept((IDOMVisitor) allReferencesCache);
        }
        // Later calls use the cached visitor and only look up the given binding, so different
        // bindings share one traversal.
        return allReferencesCache.getReferences(binding);

    }

    public IBuildContext getBuildContext()
    {
        // Null while no compilation unit has been set.
        return compilationUnit == null ? null : compilationUnit.getBuildContext();
    }

}
