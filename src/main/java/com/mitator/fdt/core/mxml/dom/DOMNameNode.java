/*
 * Holds one MXML name in the DOM tree. Its text is either set directly or built lazily from the
 * node's default-channel tokens. A declaration binding ties the name to a model element, and the
 * property, class, event, style, effect, array and UI-component checks resolve that binding
 * through a build context and then test the target's type or metadata name. The tag-name checks
 * look only at text: the left sibling must be a name followed by a ":" token, and this node's name
 * must be in a fixed list. The reference id travels with the binding into reference searches over
 * an AST.
 */
package com.mitator.fdt.core.mxml.dom;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.DOMNode;
import com.mitator.fdt.core.dom.DOMToken;
import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.dom.IDeclarationBindable;
import com.mitator.fdt.core.dom.INamedNode;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IReferencableNode;
import com.mitator.fdt.core.mxml.binding.MXMLBindingQueryService;
import com.mitator.fdt.core.outermodel.FDTModel2;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ISetterModel;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.outermodel.MetaDataTagModel;
import com.mitator.fdt.core.outermodel.as3.SWCMasterClassModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.IASTVisitable;
import com.mitator.fdt.internal.core.parser.ReferenceFinderVisitor;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.antlr.runtime.Token;
import org.antlr.runtime.TokenStream;
import org.antlr.runtime.tree.CommonTree;

public class DOMNameNode extends DOMNode implements INamedNode, IDeclarationBindable, IReferencableNode
{

    /**
     * Cached text. Null means getName builds it from the DOM on the next call, and setName
     * replaces it at any time.
     */
    private String name;

    /**
     * Starts as Binding.ERROR, so the binding queries can call into it without a null check.
     * unbind puts this value back.
     */
    private Binding declarationBinding = Binding.ERROR;

    /**
     * Stays -1 until setReferenceId is called. It is passed to ReferenceFinderVisitor alongside
     * the binding and printed by toString.
     */
    private int refId = -1;

    public DOMNameNode(TokenStream tokenStream)
    {
        super(tokenStream);
    }

    public DOMNameNode(CommonTree node, TokenStream tokenStream)
    {
        super(node, tokenStream);
    }

    public DOMNameNode(Token t, TokenStream tokenStream)
    {
        super(t, tokenStream);
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        // The name is computed once and then cached. Later changes to the children do not alter
        // the result unless setName is called.
        if (name == null)
        {
            name = createNameFromDOM();

        }
        return name;
    }

    public boolean isNamespaceName()
    {
        // True only when the next DOM sibling is a token whose content is exactly ":". For
        // example, "mx" in "mx:Button" qualifies, while "Button" does not.
        IDOMElement rightSibling = getRightDOMSibling();
        if (!(rightSibling instanceof DOMToken))
        {
            return false;
        }
        if (!rightSibling.getContent().equals(":"))
        {
            return false;
        }
        return true;
    }

    /**
     * Tokens on channels other than the default are skipped. For example, default-channel children
     * "a", ".", "b" give "a.b". With no children at all, the node's own token text is used.
     */
    private String createNameFromDOM()
    {
        String name = "";
        int n = getDOMChildCount();
        if (n != 0)
        {
            Iterator<IDOMElement> it = iterator();
            while (it.hasNext())
            {
                IDOMElement element = it.next();
                if (element.isToken() && ((DOMToken) element).getChannel() == Token.DEFAULT_CHANNEL)
                {
                    name += ((DOMToken) element).getText();
                }
            }
        }
        else
        {
            name = getToken().getText();
        }
        return name;
    }

    public Binding getDeclarationBinding()
    {
        return declarationBinding;
    }

    public void setDeclarationBinding(Binding declarationBinding)
    {
        this.declarationBinding = declarationBinding;
    }

    /**
     * Resolves the current binding against the given context on every call. Nothing is cached, so
     * the is* checks each resolve again.
     */
    public IOuterModelElement getDeclarationTarget(IBuildContext buildContext)
    {
        return getDeclarationBinding().getTarget(buildContext);
    }

    public void unbind()
    {
        declarationBinding = Binding.ERROR;
    }

    public boolean isIDParameter()
    {
        // Matches "id" exactly, with case; "ID" returns false.
        return "id".equals(getName());
    }

    public boolean isProperty(IBuildContext buildContext)
    {
        IOuterModelElement target = getDeclarationTarget(buildContext);
        return target instanceof ISetterModel;
    }

    public boolean isClass(IBuildContext buildContext)
    {
        IOuterModelElement target = getDeclarationTarget(buildContext);
        return target instanceof ITypeModel;
    }

    public boolean isEvent(IBuildContext buildContext)
    {
        IOuterModelElement target = getDeclarationTarget(buildContext);
        if (!(target instanceof MetaDataTagModel))
        {
            return false;
        }
        // Events, styles and effects are told apart only by the metadata tag's name, compared with
        // case. Any other target type returns false.
        return (((MetaDataTagModel) target).getName().equals("Event"));
    }

    public boolean isStyle(IBuildContext buildContext)
    {
        IOuterModelElement target = getDeclarationTarget(buildContext);
        if (!(target instanceof MetaDataTagModel))
        {
            return false;
        }
        return (((MetaDataTagModel) target).getName().equals("Style"));
    }

    public boolean isEffect(IBuildContext buildContext)
    {
        IOuterModelElement target = getDeclarationTarget(buildContext);
        if (!(target instanceof MetaDataTagModel))
        {
            return false;
        }
        return (((MetaDataTagModel) target).getName().equals("Effect"));
    }

    public boolean isArray(IBuildContext buildContext)
    {
        IOuterModelElement target = getDeclarationTarget(buildContext);
        // Only an SWCMasterClassModel named "Array" counts. An element named "Array" of any other
        // model type returns false.
        if (!(target instanceof SWCMasterClassModel))
        {
            return false;
        }
        return (target.getName().equals("Array"));
    }

    public boolean isScriptTagName()
    {
        // Requires a namespace-prefixed name: "fx:Script" returns true, while a bare "Script" has
        // no name node to its left and returns false.
        IDOMElement sibling = getLeftNodeSibling();
        if (!(sibling instanceof DOMNameNode))
        {
            return false;
        }
        if (!((DOMNameNode) sibling).isNamespaceName())
        {
            return false;
        }
        String name = getName();
        if ("Script".equals(name))
        {
            return true;
        }
        return false;
    }

    public boolean isCompilerTagName()
    {
        IDOMElement sibling = getLeftNodeSibling();
        if (!(sibling instanceof DOMNameNode))
        {
            return false;
        }
        if (!((DOMNameNode) sibling).isNamespaceName())
        {
            return false;
        }
        String name = getName();
        // Same prefix rule as isScriptTagName, with a longer fixed list. The match is
        // case-sensitive, and this list includes "span".
        if ("Script".equals(name) || "Metadata".equals(name) || "Component".equals(name) || "Binding".equals(name)
                || "Model".equals(name) || "Style".equals(name) || "span".equals(name))
        {
            return true;
        }
        return false;
    }

    public boolean isSparkCompilerTagName()
    {
        IDOMElement sibling = getLeftNodeSibling();
        if (!(sibling instanceof DOMNameNode))
        {
            return false;
        }
        if (!((DOMNameNode) sibling).isNamespaceName())
        {
            return false;
        }
        String name = getName();
        // This list differs from isCompilerTagName: it adds the Spark-level tags, accepts both
        // "Private" and "private", and does not include "span".
        if ("Declarations".equals(name) || "Library".equals(name) || "Definition".equals(name)
                || "DesignLayer".equals(name) || "Private".equals(name) || "private".equals(name)
                || "Reparent".equals(name) || "Script".equals(name) || "Metadata".equals(name)
                || "Component".equals(name) || "Binding".equals(name) || "Model".equals(name) || "Style".equals(name))
        {
            return true;
        }
        return false;
    }

    public boolean isTopLevelAS3Name()
    {
        IDOMElement sibling = getLeftNodeSibling();
        if (!(sibling instanceof DOMNameNode))
        {
            return false;
        }
        if (!((DOMNameNode) sibling).isNamespaceName())
        {
            return false;
        }
        // Once the prefix check passes, the decision is left to
        // MXMLBindingQueryService.isTopLevelClass for this name.
        return MXMLBindingQueryService.isTopLevelClass(getName());
    }

    public boolean isTopLevelAS3PrimitiveName()
    {
        IDOMElement sibling = getLeftNodeSibling();
        if (!(sibling instanceof DOMNameNode))
        {
            return false;
        }
        if (!((DOMNameNode) sibling).isNamespaceName())
        {
            return false;
        }
        String name = getName();
        // Only "int" and "uint" count as primitives here.
        if ("int".equals(name) || "uint".equals(name))
        {
            return true;
        }
        return false;
    }

    public boolean isUIComponentName(IBuildContext buildContext)
    {
        IOuterModelElement target = getDeclarationTarget(buildContext);
        if (!(target instanceof IClassModel))
        {
            return false;
        }
        // Looks up mx.core.UIComponent in the project model of this node's compilation unit. If it
        // is not found, the method returns false.
        IClassModel uiComponent = (IClassModel) FDTModel2.getInstance()
                .getProjectModel(getCompilationUnit().getProject()).getMaster("mx.core.UIComponent");

        // True only when the bound class is a subclass of UIComponent according to isSuperClassOf
        // under the given build context.
        if (uiComponent != null && uiComponent.isSuperClassOf((IClassModel) target, buildContext))
        {
            return true;
        }
        return false;
    }

    @Override
    public String toString()
    {
        // Debug text showing the node, its binding and its reference id in brackets.
        return super.toString() + " : " + getDeclarationBinding() + "[" + refId + "]";
    }

    @Override
    public boolean isDeclaration()
    {
        // A name node never reports itself as a declaration, whatever its binding points to.
        return false;
    }

    public List<CommonNode> getReferences(INode node)
    {
        // The INode overload always returns an empty list. Only the AST overload searches.
        return Collections.emptyList();
    }

    public List<CommonNode> getReferences(IASTVisitable ast)
    {
        // Both the binding and refId go to the finder, so which nodes match depends on both
        // values.
        ReferenceFinderVisitor visitor = new ReferenceFinderVisitor(getDeclarationBinding(), refId);

        ast.accept(visitor);
        return visitor.getReferences();
    }

    public boolean isBoundSuccessful()
    {
        // Reports whether the current binding can be resolved. Right after construction or unbind,
        // this is the ERROR binding's answer.
        return declarationBinding.canBeResolved();
    }

    public int getNodeReferenceId()
    {
        return refId;
    }

    public void setReferenceId(int id)
    {
        this.refId = id;
    }

}
