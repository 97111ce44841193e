/*
 * Walks an AST and builds an index from each resolvable declaration binding to the nodes that
 * refer to it, so getReferences can later answer for one binding. visitEnter hands every node to
 * visitNode, which picks one handler by node kind. Each handler skips nodes whose binding failed,
 * chooses a binding and a node to record, and calls addReference. addReference drops unresolvable
 * bindings and appends to a list kept per binding. Results build up in the references map over the
 * whole walk, so getReferences gives a full answer only after traversal.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.AbstractASTVisitor;
import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IImportDeclaration;
import com.mitator.fdt.core.dom.IImportName;
import com.mitator.fdt.core.dom.ILiteral;
import com.mitator.fdt.core.dom.IModifiers;
import com.mitator.fdt.core.dom.INamespaceQualifier;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IReferencableNode;
import com.mitator.fdt.core.dom.IStandaloneTypeReference;
import com.mitator.fdt.core.dom.ITypeReference;
import com.mitator.fdt.core.dom.IUseStatement;
import com.mitator.fdt.core.outermodel.IGetterModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.desc.MemberDescription;
import com.mitator.fdt.core.outermodel.desc.ModifierDescription;
import com.mitator.fdt.core.outermodel.desc.SetterDescription;
import com.mitator.fdt.internal.core.parser.binding.LiteralType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AllReferenceFinderVisitor extends AbstractASTVisitor {

  /**
   * Keyed by Binding, so grouping follows Binding's equals and hashCode. Each list keeps nodes in
   * visit order. A literal in a unary expression can appear in two lists, its getter's and its
   * setter's.
   */
  protected HashMap<Binding, List<CommonNode>> references = new HashMap<Binding, List<CommonNode>>();

  public boolean visitEnter(final INode node) {
    return visitNode(node);
  }

  /**
   * The else-if chain hands a node that matches several interfaces only to the first matching
   * branch, so order matters: a literal is never treated as a plain referencable node. Always
   * returns true, so children are visited too.
   */
  protected boolean visitNode(final INode node) {
    if (node instanceof ILiteral) {
      enterLiteral((ILiteral) node);
    } else if (node instanceof INamespaceQualifier) {
      enterNamespaceQualifier((INamespaceQualifier) node);
    } else if (node instanceof IUseStatement) {
      enterUseStatement((IUseStatement) node);
    } else if (node instanceof IImportDeclaration) {
      enterImportDecl((IImportDeclaration) node);
    } else if (node instanceof ITypeReference) {
      enterTypeReference((ITypeReference) node);
    } else if (node instanceof IStandaloneTypeReference) {
      enterStandaloneTypeReference((IStandaloneTypeReference) node);
    } else if (node instanceof IModifiers) {
      enterModifiers((IModifiers) node);
    } else if (node instanceof IReferencableNode) {
      enterReferencableNode((IReferencableNode) node);
    }
    return true;
  }

  protected void enterReferencableNode(final IReferencableNode reference) {
    if (!reference.isBoundSuccessful()) {
      return;
    }
    final Binding binding = reference.getDeclarationBinding();
    addReference(binding, reference);
  }

  protected void enterLiteral(final ILiteral l) {
    if (!l.isBoundSuccessful()) {
      return;
    }

    // ERROR is only a starting value; both branches below overwrite it.
    Binding binding = Binding.ERROR;
    // For a constructor literal, the declaration binding is used when it resolves, otherwise the
    // referring type binding. For any other literal, the referring type wins unless it is NO_REF,
    // in which case the declaration binding is used.
    if (l.getLiteralType() == LiteralType.CONSTRUCTOR) {
      binding = l.getDeclarationBinding().canBeResolved() ? l.getDeclarationBinding() : l
          .getReferingTypeBinding();
    } else {
      final Binding referingTypeBinding = l.getReferingTypeBinding();
      binding = referingTypeBinding == Binding.NO_REF ? l.getDeclarationBinding()
          : referingTypeBinding;
    }

    addReference(binding, l);

    // Runs after the main reference, so a setter is recorded in addition to the getter, not
    // instead of it.
    addReferenceToSetterInUnaryExpression(l, binding);
  }

  /**
   * Acts only for a literal inside a unary expression whose binding targets a getter. It builds a
   * SetterDescription from that getter, looks up the matching child in the getter's parent, and
   * records the literal against that setter's binding as well. If no setter is found, nothing is
   * added. The parent is cast to ITypeModel.
   */
  protected void addReferenceToSetterInUnaryExpression(final ILiteral l, final Binding binding) {
    final IOuterModelElement target = binding.getTarget(l.getRoot().getBuildContext());
    if (l.isInUnaryExpression() && target instanceof IGetterModel) {
      final MemberDescription description = new SetterDescription().modifier(new ModifierDescription(
          (IGetterModel) target, l.getRoot().getBuildContext()));
      final IOuterModelElement setterChild = ((ITypeModel) target.getParent()).getChild(description);
      if (setterChild != null) {
        addReference(setterChild.getDeclarationBinding(), l);
      }
    }
  }

  protected void enterNamespaceQualifier(final INamespaceQualifier qualifier) {
    if (!qualifier.isBoundSuccessful()) {
      return;
    }
    final Binding binding = qualifier.getDeclarationBinding();
    // Records the name node rather than the qualifier node itself.
    addReference(binding, qualifier.getNameNode());
  }

  protected void enterUseStatement(final IUseStatement stmt) {
    if (!stmt.isBoundSuccessful()) {
      return;
    }
    final Binding binding = stmt.getDeclarationBinding();
    addReference(binding, stmt.getNameNode());
  }

  protected void enterModifiers(final IModifiers modifiers) {
    if (!modifiers.isBoundSuccessful()) {
      return;
    }
    final Binding binding = modifiers.getDeclarationBinding();
    // Checked before get(0), so unresolved modifiers never touch the name list. A resolved binding
    // expects at least one namespace modifier name, and only the first one is recorded.
    if (!binding.canBeResolved()) {
      return;
    }
    addReference(binding, (CommonNode) modifiers.getNamespaceModifierNames().get(0));
  }

  protected void enterTypeReference(final ITypeReference typeReference) {
    if (!typeReference.isBoundSuccessful()) {
      return;
    }
    final Binding binding = typeReference.getDeclarationBinding();
    addReference(binding, typeReference);
  }

  protected void enterStandaloneTypeReference(final IStandaloneTypeReference typeReference) {
    if (!typeReference.isBoundSuccessful()) {
      return;
    }
    final Binding binding = typeReference.getDeclarationBinding();
    addReference(binding, typeReference);
  }

  protected void enterImportDecl(final IImportDeclaration imp) {
    // This local list shadows the field of the same name. An import that already reports
    // references is left alone; only an import with none gets its resolvable import bindings
    // recorded against its import name node.
    final List<CommonNode> references = imp.getReferences(imp);
    if (!references.isEmpty()) {
      return;
    }
    final IImportName importName = imp.getImportName();
    for (final Binding b : importName.getImportBindings()) {
      if (b.canBeResolved()) {
        addReference(b, importName);
      }
    }
  }

  /**
   * Every handler ends here, so an unresolvable binding is dropped even if the caller already
   * checked. The list for a binding is created on first use.
   */
  protected void addReference(final Binding b, final CommonNode node) {
    if (!b.canBeResolved()) {
      return;
    }
    List<CommonNode> list = this.references.get(b);
    if (list == null) {
      list = new ArrayList<CommonNode>();
      this.references.put(b, list);
    }
    list.add(node);
  }

  /**
   * Returns the internal list when one exists, so changes made by the caller change the index. An
   * unknown binding gets an immutable empty list.
   */
  public List<CommonNode> getReferences(final Binding binding) {
    final List<CommonNode> list = this.references.get(binding);
    if (list == null) {
      return Collections.emptyList();
    }
    return list;
  }

}
