/*
 * Infers the type an unresolved AST node is expected to have from the code around it. The public
 * guessType first loads the project's binding query service and build context into fields and
 * clears the condition flag. It then asks a fixed list of strategies in order and returns the
 * first result that is not Type.ERROR. Most strategies climb parent links until they reach a node
 * kind they understand. They stop with ERROR when isGreedy reports that an ancestor already fixes
 * its own type. The shared isBoolean, isString and isNumber checks read the binding service and
 * the condition flag, so they only work inside a guessType call.
 */
package com.mitator.fdt.ui.editor.quickassist;

import com.mitator.fdt.core.dom.IAdditiveExpression;
import com.mitator.fdt.core.dom.IArgumentList;
import com.mitator.fdt.core.dom.IArguments;
import com.mitator.fdt.core.dom.IArrayElementAccess;
import com.mitator.fdt.core.dom.IAssignment;
import com.mitator.fdt.core.dom.IBasicFunctionDeclaration;
import com.mitator.fdt.core.dom.IBasicVariableDeclaration;
import com.mitator.fdt.core.dom.ICase;
import com.mitator.fdt.core.dom.IConditionalExpression;
import com.mitator.fdt.core.dom.IConditionalOperatorExpression;
import com.mitator.fdt.core.dom.IDoStatement;
import com.mitator.fdt.core.dom.IEqualityExpression;
import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.dom.IIfStatement;
import com.mitator.fdt.core.dom.IImportHandler;
import com.mitator.fdt.core.dom.IInstanceOfExpression;
import com.mitator.fdt.core.dom.ILiteral;
import com.mitator.fdt.core.dom.IMultiplicativeExpression;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IPostfixExpression;
import com.mitator.fdt.core.dom.IPrimaryExpression;
import com.mitator.fdt.core.dom.IRelationalExpression;
import com.mitator.fdt.core.dom.IResolvable;
import com.mitator.fdt.core.dom.IReturnStatement;
import com.mitator.fdt.core.dom.ISwitchStatement;
import com.mitator.fdt.core.dom.IThrowStatement;
import com.mitator.fdt.core.dom.IToken;
import com.mitator.fdt.core.dom.IUnaryExpression;
import com.mitator.fdt.core.dom.IWhileStatement;
import com.mitator.fdt.core.outermodel.ElementIdentifier;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IFunctionModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ParameterModel;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.IOuterModelBindingQueryService;

import java.util.ArrayList;
import java.util.List;

public class ASTTypeGuesser {

  /**
   * Strategies in priority order; because the first non-ERROR answer wins, the order of addGuesser
   * calls in the constructor decides which context takes precedence.
   */
  private List<ITypeGuesser> guessers;

  /**
   * Replaced at the start of every guessType call from the node's own project; strategies and the
   * is* helpers read it, so they cannot run before guessType has set it.
   */
  private IOuterModelBindingQueryService outerModelBindingQueryService;

  private IBuildContext buildContext;

  /**
   * Set while climbing when a node is exactly the condition child of a while, do or if statement,
   * so that isBoolean then accepts that statement as a boolean context. It stays set for the rest
   * of the call, including later strategies.
   */
  private boolean walkedThroughCondition;

  private class ExpressionGuesser implements ITypeGuesser {

    /**
     * Identity comparison against getCondition() means only the condition itself sets the flag; a
     * node in a statement's body passes through unchanged.
     */
    private INode getParentAndCheckForCondition(INode child) {
      INode parent = child.getNodeParent();
      if (parent instanceof IWhileStatement) {
        if (((IWhileStatement) parent).getCondition() == child) {
          walkedThroughCondition = true;
        }
      }
      if (parent instanceof IDoStatement) {
        if (((IDoStatement) parent).getCondition() == child) {
          walkedThroughCondition = true;
        }
      }
      if (parent instanceof IIfStatement) {
        if (((IIfStatement) parent).getCondition() == child) {
          walkedThroughCondition = true;
        }
      }
      return parent;
    }

    public Type guessType(INode toSolve) {
      try {
        // A literal followed by anything other than call arguments (for example a member access)
        // is not the value being used, so this strategy declines and leaves it to later ones.
        if (toSolve instanceof ILiteral) {
          ILiteral literal = (ILiteral) toSolve;
          INode expressionChild = literal.getRightExpressionSibling();
          if (expressionChild != null && !(expressionChild instanceof IArguments)) {
            return Type.ERROR;
          }
        }

        // When the parent is a primary expression, skip one more level so that the operator around
        // the whole primary is examined; this goes through the condition check so `if (x)` still
        // flags the if.
        INode possibleExpression = toSolve.getNodeParent();
        if (possibleExpression instanceof IPrimaryExpression) {
          possibleExpression = getParentAndCheckForCondition(possibleExpression);
        }

        // The first enclosing context that decides wins. Example: for `y * 2` the climb reaches a
        // multiplicative expression, isBoolean and isString fail, and isNumber returns true,
        // giving Number. isString runs before isNumber, so `"a" + y` yields String.
        while (possibleExpression != null) {
          if (isBoolean(possibleExpression)) {
            return Type.getUniversalType(outerModelBindingQueryService
                .computeBindingToTopLevelMaster("Boolean"), buildContext);
          }
          if (isString(possibleExpression)) {
            return Type.getUniversalType(outerModelBindingQueryService
                .computeBindingToTopLevelMaster("String"), buildContext);
          }
          if (isNumber(possibleExpression)) {
            return Type.getUniversalType(outerModelBindingQueryService
                .computeBindingToTopLevelMaster("Number"), buildContext);
          }
          if (possibleExpression instanceof IInstanceOfExpression) {
            // The type comes from the literal at the first child of child 1, the right-hand
            // operand of instanceof; any other shape throws a ClassCastException, which the catch
            // turns into ERROR.
            return ((ILiteral) possibleExpression.getChild(1).getChild(0)).getReferingType();
          }
          if (possibleExpression instanceof IEqualityExpression) {
            // For an equality test the left side's type wins if it resolves, then the right
            // side's. If neither resolves the search ends with ERROR rather than climbing further.
            IEqualityExpression expression = (IEqualityExpression) possibleExpression;
            IExpression leftExpression = expression.getLeftExpression();
            Type type = leftExpression.getType();
            if (type.getBinding().canBeResolved()) {
              return type;
            }
            IExpression rightExpression = expression.getRightExpression();
            type = rightExpression.getType();
            if (type.getBinding().canBeResolved()) {
              return type;
            }
            return Type.ERROR;
          }
          // A greedy node fixes its own type, so climbing past it would take the type from an
          // unrelated outer context.
          if (isGreedy(possibleExpression)) {
            return Type.ERROR;
          }

          possibleExpression = getParentAndCheckForCondition(possibleExpression);
        }
      } catch (Exception e) {
        // do nothing
      }
      return Type.ERROR;
    }

  }

  private class ReturnTypeGuesser implements ITypeGuesser {

    /**
     * Finds the enclosing return statement and answers with the declared type of the function
     * whose scope it is in.
     */
    public Type guessType(INode toSolve) {
      try {
        IReturnStatement returnStatement = null;
        INode possibleReturnStatement;

        if (toSolve instanceof IReturnStatement) {
          possibleReturnStatement = toSolve;
        } else {
          // For any other node the search skips the immediate parent and starts at the
          // grandparent; a null parent throws and ends in ERROR through the catch.
          INode parent = toSolve.getNodeParent().getNodeParent();
          possibleReturnStatement = parent;
        }

        while (possibleReturnStatement != null) {
          if (possibleReturnStatement instanceof IReturnStatement) {
            returnStatement = (IReturnStatement) possibleReturnStatement;
            break;
          }
          if (isGreedy(possibleReturnStatement)) {
            return Type.ERROR;
          }
          possibleReturnStatement = possibleReturnStatement.getNodeParent();
        }

        if (returnStatement == null) {
          return Type.ERROR;
        }
        IImportHandler scope = returnStatement.getScope();
        // A return whose scope is not a function declaration falls through to ERROR.
        if (scope instanceof IBasicFunctionDeclaration) {
          IBasicFunctionDeclaration fnd = (IBasicFunctionDeclaration) scope;
          return fnd.getType();
        }
      } catch (Exception e) {
        // do nothing
      }
      return Type.ERROR;
    }

  }

  private class ArrayGuesser implements ITypeGuesser {

    /**
     * A literal directly followed by an element access, as in `a[0]`, is guessed to be an Array; a
     * literal with no right sibling gives no evidence.
     */
    public Type guessType(INode toSolve) {
      if (toSolve instanceof ILiteral) {
        ILiteral literal = (ILiteral) toSolve;
        INode child = literal.getRightExpressionSibling();
        if (child == null) {
          return Type.ERROR;
        }
        if (child instanceof IArrayElementAccess) {
          return Type.getUniversalType(outerModelBindingQueryService
              .computeBindingToTopLevelMaster("Array"), buildContext);
        }
      }
      return Type.ERROR;
    }

  }

  private class AssignmentGuesser implements ITypeGuesser {

    /**
     * Uses the type of the other side of the nearest enclosing assignment.
     */
    public Type guessType(INode toSolve) {
      IAssignment assignment = null;
      IExpression unsolvedExpression;

      try {
        // A node that is not itself an expression is replaced by its parent; if that parent is not
        // an IExpression the cast throws and the catch returns ERROR.
        if (toSolve instanceof IExpression) {
          unsolvedExpression = (IExpression) toSolve;
        } else {
          unsolvedExpression = (IExpression) toSolve.getNodeParent();
        }

        // While climbing, unsolvedExpression tracks the ancestor directly below the current node,
        // so after the loop it is the assignment child that contains the unknown node. The cast on
        // the next lines cannot fail: isGreedy rejects every non-expression, and IAssignment is
        // tested first.
        INode possibleAssignment = unsolvedExpression.getNodeParent();
        while (possibleAssignment != null) {
          if (possibleAssignment instanceof IAssignment) {
            assignment = (IAssignment) possibleAssignment;
            break;
          }
          if (isGreedy(possibleAssignment)) {
            return Type.ERROR;
          }
          unsolvedExpression = (IExpression) possibleAssignment;
          possibleAssignment = possibleAssignment.getNodeParent();
        }

      } catch (Exception e) {
        return Type.ERROR;
      }

      if (assignment == null) {
        return Type.ERROR;
      }

      INode rightChild = assignment.getRightChild();
      INode leftChild = assignment.getLeftChild();

      // Identity comparison picks the opposite side. Example: in `x = foo` with foo unknown,
      // unsolvedExpression is the right child, so the type of `x` is used.
      INode oppositChild = unsolvedExpression == rightChild ? leftChild : rightChild;
      if (oppositChild instanceof IResolvable) {
        IResolvable oRes = (IResolvable) oppositChild;
        // A lone literal (optionally followed by call arguments) with a known declaration
        // takes the literal's own type
        if (oppositChild instanceof IPrimaryExpression) {
          INode firstChild = oppositChild.getChild(0);
          if (firstChild instanceof ILiteral) {
            if (oppositChild.getChildCount() == 1
                || (oppositChild.getChildCount() == 2 && oppositChild.getChild(1) instanceof IArguments)) {
              ILiteral literal = (ILiteral) firstChild;
              // The literal's own type is used only when its declaration resolves; otherwise the
              // generic type of the opposite expression is returned.
              IOuterModelElement target = literal.getDeclarationTarget(buildContext);
              if (target != null) {
                return literal.getType();
              }
            }
          }
        }
        return oRes.getType();
      }
      return Type.ERROR;
    }

  }

  private class VariableInitializerGuesser implements ITypeGuesser {

    /**
     * Returns the declared type of the nearest enclosing variable declaration. The declaration is
     * tested before isGreedy, which would otherwise stop the climb at it as a non-expression.
     */
    public Type guessType(INode toSolve) {
      IBasicVariableDeclaration variableDeclarator = null;

      try {
        INode possibleVariableDeclarator = toSolve.getNodeParent();
        while (possibleVariableDeclarator != null) {
          if (possibleVariableDeclarator instanceof IBasicVariableDeclaration) {
            variableDeclarator = (IBasicVariableDeclaration) possibleVariableDeclarator;
            break;
          }
          if (isGreedy(possibleVariableDeclarator)) {
            return Type.ERROR;
          }
          possibleVariableDeclarator = possibleVariableDeclarator.getNodeParent();
        }

      } catch (Exception e) {
        return Type.ERROR;
      }

      if (variableDeclarator != null) {
        return variableDeclarator.getType();
      }
      return Type.ERROR;
    }

  }

  private class ArgumentGuesser implements ITypeGuesser {

    public Type guessType(INode toSolve) {
      IArgumentList argumentList = null;
      INode argumentExpression;

      try {
        // argumentExpression ends up as the direct child of the argument list that contains the
        // unknown node, which is needed for the index lookup below.
        if (toSolve instanceof IExpression) {
          argumentExpression = toSolve;
        } else {
          argumentExpression = toSolve.getNodeParent();
        }

        INode possibleArgumentList = argumentExpression.getNodeParent();
        while (possibleArgumentList != null) {
          if (possibleArgumentList instanceof IArgumentList) {
            argumentList = (IArgumentList) possibleArgumentList;
            break;
          }
          if (isGreedy(possibleArgumentList)) {
            return Type.ERROR;
          }
          argumentExpression = possibleArgumentList;
          possibleArgumentList = possibleArgumentList.getNodeParent();
        }

        if (argumentList == null) {
          return Type.ERROR;
        }

        // The position of the unknown argument in the call. Example: in `f(a, b)` with b unknown
        // the index is 1, so the second declared parameter's type is returned.
        int index = argumentList.getChildNumber(argumentExpression);

        // These casts assume the call shape literal, then arguments, inside one primary
        // expression; any other shape throws and ends in ERROR.
        IArguments arguments = (IArguments) argumentList.getNodeParent();
        IPrimaryExpression pe = (IPrimaryExpression) arguments.getNodeParent();
        ILiteral literal = (ILiteral) pe.getLeftExpressionSiblingOf(arguments);
        IOuterModelElement target = literal.getDeclarationTarget(buildContext);

        if (target != null && target instanceof IFunctionModel) {
          IFunctionModel functionModel = (IFunctionModel) target;
          // If the call passes more arguments than the function declares, get throws, and the
          // catch returns ERROR.
          ParameterModel parameter = functionModel.getParameters().get(index);
          return parameter.getType();
        }
        return Type.ERROR;
      } catch (Exception e) {
        return Type.ERROR;
      }
    }

  }

  private class SwitchGuesser implements ITypeGuesser {

    /**
     * For a node inside a switch's own expression, returns the type of the first case label whose
     * binding resolves.
     */
    public Type guessType(INode toSolve) {
      try {
        INode possibleSwtichStatement = toSolve.getNodeParent();
        while (possibleSwtichStatement != null) {
          if (possibleSwtichStatement instanceof ISwitchStatement) {
            ISwitchStatement switchStatement = (ISwitchStatement) possibleSwtichStatement;
            List<ICase> cases = switchStatement.getCases();
            for (ICase case1 : cases) {
              IExpression expression = case1.getCaseExpression();
              if (expression != null) {
                Type type = expression.getType();
                if (type.getBinding().canBeResolved()) {
                  return type;
                }
              }
            }
            // Stops at the innermost switch even if no case type resolved, so outer switches are
            // never consulted.
            break;
          }
          if (isGreedy(possibleSwtichStatement)) {
            return Type.ERROR;
          }
          possibleSwtichStatement = possibleSwtichStatement.getNodeParent();
        }
      } catch (Exception e) {
        // do nothing
      }
      return Type.ERROR;
    }

  }

  private class CaseGuesser implements ITypeGuesser {

    /**
     * For a node inside a case label, returns the type of the owning switch's expression; a null
     * switch or expression throws and becomes ERROR.
     */
    public Type guessType(INode toSolve) {
      try {
        ISwitchStatement switchStatement;
        ICase caseStatement = null;

        INode possibleCaseStatement = toSolve.getNodeParent();
        while (possibleCaseStatement != null) {
          if (possibleCaseStatement instanceof ICase) {
            caseStatement = (ICase) possibleCaseStatement;
            break;
          }
          if (isGreedy(possibleCaseStatement)) {
            return Type.ERROR;
          }
          possibleCaseStatement = possibleCaseStatement.getNodeParent();
        }
        if (caseStatement == null) {
          return Type.ERROR;
        }

        switchStatement = caseStatement.getSwitchStatement();

        IExpression expression = switchStatement.getSwitchExpression();
        return expression.getType();
      } catch (Exception e) {
        // do nothing
      }
      return Type.ERROR;
    }

  }

  private class ThrowGuesser implements ITypeGuesser {

    public Type guessType(INode toSolve) {
      try {
        IThrowStatement throwStatement = null;
        INode possibleThrowStatement = toSolve.getNodeParent();
        while (possibleThrowStatement != null) {
          // The throw statement is tested before isGreedy, which would also match it, so a thrown
          // unknown value is guessed as the top-level Error type.
          if (possibleThrowStatement instanceof IThrowStatement) {
            throwStatement = (IThrowStatement) possibleThrowStatement;
            break;
          }
          if (isGreedy(possibleThrowStatement)) {
            return Type.ERROR;
          }
          possibleThrowStatement = possibleThrowStatement.getNodeParent();
        }
        if (throwStatement != null) {
          return Type.getUniversalType(outerModelBindingQueryService
              .computeBindingToTopLevelMaster("Error"), buildContext);
        }
      } catch (Exception e) {
        // do nothing
      }
      return Type.ERROR;
    }

  }

  private class DefaultObjectGuesser implements ITypeGuesser {

    /**
     * Last fallback: a literal followed by something other than call arguments, as in `obj.field`
     * or `obj().field`, is guessed to be an Object.
     */
    public Type guessType(INode toSolve) {
      if (toSolve instanceof ILiteral) {
        ILiteral literal = (ILiteral) toSolve;
        INode possibleLiteralParent = literal.getNodeParent();
        if (possibleLiteralParent instanceof IPrimaryExpression) {
          IPrimaryExpression pe = (IPrimaryExpression) possibleLiteralParent;
          INode child = pe.getRightExpressionSiblingOf(literal);
          // Skips any chain of call argument lists such as `f()()`, so only a different kind of
          // sibling counts.
          while (child instanceof IArguments) {
            child = pe.getRightExpressionSiblingOf(child);
          }
          if (child != null) {
            return Type.getUniversalType(outerModelBindingQueryService
                .computeBindingToObjectClass(), buildContext);
          }
        }
      }
      return Type.ERROR;
    }

  }

  /**
   * Each strategy answers Type.ERROR when it does not apply; guessType compares against that
   * constant by identity.
   */
  private interface ITypeGuesser {
    Type guessType(INode toSolve);
  }

  /**
   * ExpressionGuesser runs first so operator contexts take precedence, and DefaultObjectGuesser
   * runs last because it only needs a trailing sibling.
   */
  public ASTTypeGuesser() {
    guessers = new ArrayList<ITypeGuesser>();
    addGuesser(new ExpressionGuesser());

    addGuesser(new ArgumentGuesser());
    addGuesser(new ArrayGuesser());
    addGuesser(new AssignmentGuesser());
    addGuesser(new VariableInitializerGuesser());
    addGuesser(new ReturnTypeGuesser());
    addGuesser(new SwitchGuesser());
    addGuesser(new CaseGuesser());
    addGuesser(new ThrowGuesser());

    addGuesser(new DefaultObjectGuesser());
  }

  private void addGuesser(ITypeGuesser detector) {
    guessers.add(detector);
  }

  /**
   * True when the node already settles its own type, so a climb must not continue past it. Only an
   * IExpression that matches none of the listed kinds returns false, so statements and all other
   * non-expression nodes end every climb.
   */
  public boolean isGreedy(INode toSolve) {
    if (isBoolean(toSolve)) {
      return true;
    }
    if (isNumber(toSolve)) {
      return true;
    }
    if (isString(toSolve)) {
      return true;
    }
    if (toSolve instanceof IEqualityExpression) {
      return true;
    }
    if (toSolve instanceof IInstanceOfExpression) {
      return true;
    }
    if (toSolve instanceof IPostfixExpression) {
      return true;
    }
    if (toSolve instanceof IThrowStatement) {
      return true;
    }
    if (toSolve instanceof IAssignment) {
      return true;
    }
    if (toSolve instanceof IExpression) {
      return false;
    }
    return true;
  }

  private boolean isBoolean(INode toSolve) {
    // Control statements count as boolean only after the climb came through their condition, so
    // reaching an if from its body does not make the value Boolean.
    if (walkedThroughCondition) {
      if (toSolve instanceof IIfStatement) {
        return true;
      }
      if (toSolve instanceof IWhileStatement) {
        return true;
      }
      if (toSolve instanceof IDoStatement) {
        return true;
      }
    }
    if (toSolve instanceof IUnaryExpression) {
      IUnaryExpression ue = (IUnaryExpression) toSolve;
      if (ue.isBooleanOperator()) {
        return true;
      }
    }
    if (toSolve instanceof IConditionalOperatorExpression) {
      return true;
    }
    if (toSolve instanceof IConditionalExpression) {
      return true;
    }
    return false;
  }

  /**
   * True for a `+` expression where either operand's binding is the top-level String. The operator
   * token is read as the token right after the last token of the left operand; a resolution
   * failure yields false.
   */
  private boolean isString(INode toSolve) {
    if (toSolve instanceof IAdditiveExpression) {
      try {
        IAdditiveExpression additive = (IAdditiveExpression) toSolve;
        IToken operator = additive.getLeftExpression().getLast().getNext();
        if (operator.getImage().equals("+") == false) {
          return false;
        }
        ElementIdentifier type0 = additive.getLeftExpression().getTypeBinding().getId();
        ElementIdentifier type1 = additive.getRightExpression().getTypeBinding().getId();
        ElementIdentifier strId = outerModelBindingQueryService.computeBindingToTopLevelMaster(
            "String").getId();
        if (type0.equals(strId)) {
          return true;
        }
        if (type1.equals(strId)) {
          return true;
        }
      } catch (Exception e) {
        // do nothing
      }
      return false;
    }
    return false;
  }

  private boolean isNumber(INode toSolve) {
    if (toSolve instanceof IMultiplicativeExpression) {
      return true;
    }
    if (toSolve instanceof IAdditiveExpression) {
      try {
        IAdditiveExpression additive = (IAdditiveExpression) toSolve;
        IToken operator = additive.getLeftExpression().getLast().getNext();
        // A `-` is always numeric. A `+` is numeric unless an operand is String, and if the
        // operand types cannot be resolved the catch assumes numeric, the opposite default to
        // isString.
        if (operator.getImage().equals("-")) {
          return true;
        }
        ElementIdentifier type0 = additive.getLeftExpression().getTypeBinding().getId();
        ElementIdentifier type1 = additive.getRightExpression().getTypeBinding().getId();
        ElementIdentifier strId = outerModelBindingQueryService.computeBindingToTopLevelMaster(
            "String").getId();
        if (type0.equals(strId) || type1.equals(strId)) {
          return false;
        }
        return true;
      } catch (Exception e) {
        return true;
      }
    }
    if (toSolve instanceof IUnaryExpression) {
      IUnaryExpression unaryExpression = (IUnaryExpression) toSolve;
      // Unary operators other than the boolean ones are treated as numeric.
      if (!unaryExpression.isBooleanOperator()) {
        return true;
      }
    }
    if (toSolve instanceof IPostfixExpression) {
      return true;
    }
    if (toSolve instanceof IRelationalExpression) {
      return true;
    }
    return false;
  }

  public Type guessType(INode toSolve) {
    // Re-read on every call, so one instance can serve nodes from different projects; a node
    // without a compilation unit or project throws here, before any strategy runs.
    outerModelBindingQueryService = toSolve.getCompilationUnit().getFlashProject()
        .getServiceFactory().getOuterModelBindingQueryService();
    buildContext = outerModelBindingQueryService.getBuildContext();
    // Cleared so that a condition walk from a previous call cannot make isBoolean accept an if,
    // while or do in this one.
    walkedThroughCondition = false;
    for (ITypeGuesser detector : guessers) {
      Type type = detector.guessType(toSolve);
      if (type != Type.ERROR) {
        return type;
      }
    }
    return Type.ERROR;
  }
}
