/*
 * Computes an int hash of an AST's declared shape: package, imports, type headers, member
 * signatures, modifiers, and variable names, types and initializer text. performOnAS creates a
 * fresh visitor, seeds it, has the node accept it and returns the running value. Each item folds
 * in as hash = 31 * hash + hashCode of a tagged string, so both the content and the order of
 * declarations affect the result. Method, getter, setter and function bodies are not entered, so
 * edits inside them leave the hash unchanged.
 */
package com.mitator.fdt.core.builder;

import com.mitator.fdt.core.dom.AbstractASTVisitor;
import com.mitator.fdt.core.dom.IBasicFunctionDeclaration;
import com.mitator.fdt.core.dom.IBasicVariableDeclaration;
import com.mitator.fdt.core.dom.IClassDeclaration;
import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.dom.IFieldDeclaration;
import com.mitator.fdt.core.dom.IFunctionDeclaration;
import com.mitator.fdt.core.dom.IGetterDeclaration;
import com.mitator.fdt.core.dom.IImportDeclaration;
import com.mitator.fdt.core.dom.IInterfaceDeclaration;
import com.mitator.fdt.core.dom.IMethodDeclaration;
import com.mitator.fdt.core.dom.IModifierName;
import com.mitator.fdt.core.dom.INamespaceDeclaration;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IPackageDeclaration;
import com.mitator.fdt.core.dom.IParameter;
import com.mitator.fdt.core.dom.IReturnType;
import com.mitator.fdt.core.dom.ISetterDeclaration;
import com.mitator.fdt.core.dom.ITypeReference;
import com.mitator.fdt.core.dom.IVariableDeclaration;
import com.mitator.fdt.core.dom.IVariableDeclarations;
import com.mitator.fdt.core.outermodel.source.CoreActions;
import com.mitator.fdt.core.outermodel.source.IASSourceAction;
import com.mitator.fdt.core.outermodel.source.IActionId;

import java.util.List;

public class GenerateInterfaceHashASAction implements IASSourceAction
{

    /**
     * Holds a running value, so each hash run needs a new instance or a reset first.
     */
    private static class GenerateInterfaceHashVisitor extends AbstractASTVisitor
    {

        /**
         * Multiplier of the running fold, as in the common Java hashCode recipe.
         */
        private static final int PRIME = 31;
        /**
         * Running hash; int arithmetic wraps on overflow, which only scrambles the value further.
         */
        private int i;

        @Override
        public boolean visitEnter(INode node)
        {
            // The tests run in order and the first match wins, so a node that implements several
            // of these types is hashed only by the earliest one.
            if (node instanceof IPackageDeclaration)
            {
                addHash((IPackageDeclaration) node);
                return true;
            }
            if (node instanceof IClassDeclaration)
            {
                addHash((IClassDeclaration) node);
                return true;
            }
            if (node instanceof IInterfaceDeclaration)
            {
                addHash((IInterfaceDeclaration) node);
                return true;
            }
            if (node instanceof IImportDeclaration)
            {
                addHash((IImportDeclaration) node);
                // Returning false skips the import's children, since its name is already in the
                // hash.
                return false;
            }
            if (node instanceof IMethodDeclaration)
            {
                addHash((IMethodDeclaration) node);
                // Not descending keeps body edits out of the hash; addFunctionHash has already
                // covered the signature.
                return false;
            }
            if (node instanceof IGetterDeclaration)
            {
                addHash((IGetterDeclaration) node);
                return false;
            }
            if (node instanceof ISetterDeclaration)
            {
                addHash((ISetterDeclaration) node);
                return false;
            }
            if (node instanceof IFieldDeclaration)
            {
                addHash((IFieldDeclaration) node);
                // Only the field's modifiers are added here; returning true lets its child nodes
                // add their own contribution.
                return true;
            }
            if (node instanceof IVariableDeclaration)
            {
                addHash((IVariableDeclaration) node);
                return true;
            }
            if (node instanceof IVariableDeclarations)
            {
                addHash((IVariableDeclarations) node);
                // Each entry is hashed in the loop called above, so the children are not visited
                // as well.
                return false;
            }
            if (node instanceof INamespaceDeclaration)
            {
                addHash((INamespaceDeclaration) node);
                return false;
            }
            if (node instanceof IFunctionDeclaration)
            {
                addHash((IFunctionDeclaration) node);
                return false;
            }
            // Any other node adds nothing itself, but its children are still visited.
            return true;
        }

        private void addHash(IFunctionDeclaration node)
        {
            // Each kind of item has its own tag prefix, so a function, a method and a getter with
            // the same name add different values.
            i = PRIME * i + ("fc#" + node.getName()).hashCode();
            addFunctionHash(node);
        }

        private void addHash(INamespaceDeclaration node)
        {
            i = PRIME * i + ("n#" + node.getName()).hashCode();
            addModifierHash(node.getModifierNames());
        }

        private void addHash(IVariableDeclarations node)
        {
            List<IBasicVariableDeclaration> variableDeclarations = node.getVariableDeclarations();
            for (IBasicVariableDeclaration d : variableDeclarations)
            {
                // Each variable adds its name, then its type and initializer if present. For
                // example, starting from 31, a lone var x with neither gives 31 * 31 +
                // "v#x".hashCode().
                i = PRIME * i + ("v#" + d.getName()).hashCode();
                ITypeReference typeReference = d.getTypeReference();
                if (typeReference != null)
                {
                    i = PRIME * i + ("t#" + typeReference.getName()).hashCode();
                }
                IExpression initializerExpression = d.getInitializerExpression();
                if (initializerExpression != null)
                {
                    // Uses the initializer's source text, so changing a default value changes the
                    // hash.
                    i = PRIME * i + ("i#" + initializerExpression.getContent()).hashCode();
                }
            }
        }

        private void addHash(IVariableDeclaration node)
        {
            // Only modifiers are added here; the node's children are visited next because
            // visitEnter returns true.
            addModifierHash(node.getModifierNames());
        }

        private void addHash(IFieldDeclaration node)
        {
            addModifierHash(node.getModifiers().getModifierNames());
        }

        private void addHash(ISetterDeclaration node)
        {
            i = PRIME * i + ("s#" + node.getName()).hashCode();
            addFunctionHash(node);
        }

        private void addHash(IGetterDeclaration node)
        {
            i = PRIME * i + ("g#" + node.getName()).hashCode();
            addFunctionHash(node);
        }

        private void addHash(IMethodDeclaration node)
        {
            i = PRIME * i + ("m#" + node.getName()).hashCode();
            addFunctionHash(node);
        }

        private void addHash(IImportDeclaration node)
        {
            i = PRIME * i + ("im#" + node.getName()).hashCode();
        }

        private void addHash(IInterfaceDeclaration node)
        {
            i = PRIME * i + ("i#" + node.getName()).hashCode();
            addModifierHash(node.getModifierNames());
            for (ITypeReference r : node.getSuperInterfaceReferences())
            {
                i = PRIME * i + ("ii#" + r.getName()).hashCode();
            }
        }

        private void addHash(IClassDeclaration node)
        {
            i = PRIME * i + ("c#" + node.getName()).hashCode();
            addModifierHash(node.getModifierNames());
            // The extends tag is added only when the class has that clause.
            if (node.hasExtendsClause())
            {
                i = PRIME * i + ("e#" + node.getExtendsTypeReference().getName()).hashCode();
            }
            // Implemented interfaces are hashed in the order they are declared, so reordering them
            // changes the value.
            for (ITypeReference r : node.getImplementsTypeReferences())
            {
                i = PRIME * i + ("i#" + r.getName()).hashCode();
            }
        }

        private void addHash(IPackageDeclaration packageDeclaration)
        {
            String n = packageDeclaration.getName();
            i = PRIME * i + ("p#" + n).hashCode();
        }

        private void addFunctionHash(IBasicFunctionDeclaration function)
        {
            // The order is return type, then modifiers, then parameters; changing this order
            // changes every hash produced.
            addReturnTypeHash(function.getReturnType());
            addModifierHash(function.getModifierNames());
            addParameterHash(function.getParameterDeclarations());
        }

        private void addParameterHash(List<IParameter> parameterDeclarations)
        {
            for (IParameter p : parameterDeclarations)
            {
                // Each parameter adds its name, type and default value, in declaration order.
                i = PRIME * i + ("pa#" + p.getName()).hashCode();
                ITypeReference typeReference = p.getTypeReference();
                if (typeReference != null)
                {
                    i = PRIME * i + ("t#" + typeReference.getName()).hashCode();
                }
                IExpression initializerExpression = p.getInitializerExpression();
                if (initializerExpression != null)
                {
                    i = PRIME * i + ("i#" + initializerExpression.getContent()).hashCode();
                }
            }
        }

        private void addReturnTypeHash(IReturnType returnType)
        {
            // A missing return type adds nothing, rather than a placeholder.
            if (returnType != null)
            {
                i = PRIME * i + ("r#" + returnType.getName()).hashCode();
            }
        }

        private void addModifierHash(List<IModifierName> modifierNames)
        {
            // A null modifier list adds nothing.
            if (modifierNames == null)
            {
                return;
            }
            for (IModifierName n : modifierNames)
            {
                i = PRIME * i + ("mod#" + n.getName()).hashCode();
            }
        }

        public void reset()
        {
            // Seeds the fold with 31 rather than 0, so an AST with nothing to hash yields 31.
            i = PRIME;
        }

        public int getHashCode()
        {
            return i;
        }

    }

    public Object performOnAS(INode node)
    {
        GenerateInterfaceHashVisitor hashCodeVisitor = new GenerateInterfaceHashVisitor();
        // Must run before accept, because an unseeded visitor would start from the field's default
        // of 0.
        hashCodeVisitor.reset();
        node.accept(hashCodeVisitor);
        // The int is boxed to an Integer to fit the Object return type.
        return hashCodeVisitor.getHashCode();

    }

    public IActionId getId()
    {
        // Identifies this action as the interface-hash action among the core actions.
        return CoreActions.GENERATE_INTERFACE_HASH;
    }

}
