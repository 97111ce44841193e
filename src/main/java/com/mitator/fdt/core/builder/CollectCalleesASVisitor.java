/*
 * Walks an AST and collects the bindings of the master models that the visited code depends on,
 * leaving out the binding it was built with. Class and interface declarations add all their
 * supertypes and implemented interfaces, inherited ones included. Any other declaration-bindable
 * node adds the target of its own binding, and a literal also adds the type it refers to. Each
 * resolved target is walked up its parents to the nearest IMasterModel before its binding is
 * added, and getCallees returns the set once the visit is done.
 */
package com.mitator.fdt.core.builder;

import com.mitator.fdt.core.dom.AbstractASTVisitor;
import com.mitator.fdt.core.dom.IClassDeclaration;
import com.mitator.fdt.core.dom.IDeclarationBindable;
import com.mitator.fdt.core.dom.IInterfaceDeclaration;
import com.mitator.fdt.core.dom.ILiteral;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IInterfaceModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.binding.Binding;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CollectCalleesASVisitor extends AbstractASTVisitor
{

    /**
     * Each master binding found is compared with this one; an equal binding is never added.
     */
    private final Binding selfBinding;
    /**
     * A hash set, so a dependency reached from many nodes is stored once, by Binding equality.
     */
    private Set<Binding> callees = new HashSet<Binding>();

    public CollectCalleesASVisitor(Binding selfBinding)
    {
        this.selfBinding = selfBinding;
    }

    @Override
    public boolean visitEnter(INode node)
    {
        if (node instanceof IClassDeclaration)
        {
            enterClassDeclaration((IClassDeclaration) node);
        }
        else if (node instanceof IInterfaceDeclaration)
        {
            enterInterfaceDeclaration((IInterfaceDeclaration) node);
        }
        else if (node instanceof IDeclarationBindable)
        {
            // The class and interface tests come first, so such declarations take those branches
            // even if they are also declaration-bindable.
            enterDeclarationBindable((IDeclarationBindable) node, node.getRoot().getBuildContext());
        }

        // Always descends, so nodes nested inside every declaration are visited too.
        return true;
    }

    private void enterClassDeclaration(IClassDeclaration node)
    {
        addClassDependencies(node);
    }

    private void addClassDependencies(IClassDeclaration node)
    {
        IBuildContext buildContext = node.getRoot().getBuildContext();

        IOuterModelElement declarationTarget = node.getDeclarationTarget(buildContext);
        // A declaration that resolves to nothing adds no dependencies.
        if (declarationTarget == null)
        {
            return;
        }
        // A class declaration is expected to resolve to a class model for this cast to hold.
        IClassModel classModel = (IClassModel) declarationTarget;

        List<IClassModel> superTargets = classModel.getSuperTargetsIncludingInherited(buildContext);
        for (IClassModel m : superTargets)
        {
            addMasterBindingOfBinding(m.getDeclarationBinding(), buildContext);
        }
        List<IInterfaceModel> implementsTargets = classModel.getImplementsTargetsIncludingInherited(buildContext);
        for (IInterfaceModel m : implementsTargets)
        {
            addMasterBindingOfBinding(m.getDeclarationBinding(), buildContext);
        }
    }

    private void enterInterfaceDeclaration(IInterfaceDeclaration node)
    {
        addInterfaceDependencies(node, node.getRoot().getBuildContext());
    }

    private void addInterfaceDependencies(IInterfaceDeclaration node, IBuildContext buildContext)
    {

        IOuterModelElement declarationTarget = node.getDeclarationTarget(buildContext);
        if (declarationTarget == null)
        {
            return;
        }
        List<IInterfaceModel> superTargets = ((IInterfaceModel) declarationTarget)
                .getSuperTargetsIncludingInherited(buildContext);
        for (IInterfaceModel i : superTargets)
        {
            addMasterBindingOfBinding(i.getDeclarationBinding(), buildContext);
        }

    }

    private void enterDeclarationBindable(IDeclarationBindable node, IBuildContext buildContext)
    {

        Binding b = node.getDeclarationBinding();
        // Bindings that cannot be resolved are skipped before any target is looked up.
        if (b.canBeResolved())
        {
            addMasterBindingOfBinding(b, buildContext);
        }
        if (node instanceof ILiteral)
        {
            Binding referingBinding = ((ILiteral) node).getReferingTypeBinding();
            if (referingBinding.canBeResolved())
            {
                addMasterBindingOfBinding(referingBinding, buildContext);
            }
        }
    }

    private void addMasterBindingOfBinding(Binding b, IBuildContext buildContext)
    {
        IOuterModelElement searchElement = b.getTarget(buildContext);
        if (searchElement == null)
        {
            return;
        }
        // Climbs parents until an IMasterModel; for example, an element whose parent is a master
        // model yields that parent's binding. The chain is expected to reach one.
        while (!(searchElement instanceof IMasterModel))
        {
            searchElement = searchElement.getParent();
        }
        Binding masterBinding = searchElement.getDeclarationBinding();
        // Leaves out references that lead back to the unit's own binding.
        if (!masterBinding.equals(selfBinding))
        {
            callees.add(masterBinding);
        }
    }

    public Set<Binding> getCallees()
    {
        // Returns the live set, so later visits through this visitor change what the caller holds.
        return callees;
    }

}
