/*
 * Builds quick-fix proposals for unresolvable type, variable and function references, and for
 * calls with the wrong number of arguments, from the AST node found at the invocation offset.
 * computeQuickAssistProposals branches on whether that node is a type reference, a standalone type
 * reference or a literal; for literals it branches again on the left expression sibling and on
 * whether arguments follow. The helpers work out the target type binding, visibility modifiers and
 * the member insertion child number, and whether the target lives in another file, then wrap the
 * results in proposal objects. The editor and compatibilityStrategy fields are set at the start of
 * each computeQuickAssistProposals call and read by the helpers, so those helpers depend on that
 * call having run first. Subclasses can change the method type, relevance, parameters and
 * arguments of method proposals through protected hooks.
 */
package com.mitator.fdt.internal.ui.editor.quickassist;

import com.mitator.fdt.core.Language;
import com.mitator.fdt.core.code.generator.TemplateCollection;
import com.mitator.fdt.core.dom.IAllocationExpression;
import com.mitator.fdt.core.dom.IArguments;
import com.mitator.fdt.core.dom.IBasicFunctionDeclaration;
import com.mitator.fdt.core.dom.IClassDeclaration;
import com.mitator.fdt.core.dom.IExtendsTypes;
import com.mitator.fdt.core.dom.IImplementsTypes;
import com.mitator.fdt.core.dom.IImportHandler;
import com.mitator.fdt.core.dom.ILiteral;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IPrimaryExpression;
import com.mitator.fdt.core.dom.IResolvable;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.dom.IStandaloneTypeReference;
import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.dom.ITypeReference;
import com.mitator.fdt.core.dom.IVariableDeclaration;
import com.mitator.fdt.core.dom.action.ICalculateInsertionChildNumber;
import com.mitator.fdt.core.mxml.dom.IMxmlClassBase;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IInterfaceModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.Modifier;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.binding.IOuterModelBindingQueryService;
import com.mitator.fdt.core.outermodel.source.CoreActions;
import com.mitator.fdt.core.parser.ICompatibilityStrategy;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.problems2.IProblem;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.internal.core.parser.ASTStandaloneImplementsTypes;
import com.mitator.fdt.internal.core.parser.binding.LiteralType;
import com.mitator.fdt.internal.ui.editor.quickassist.proposals.CreateImportCompletionProposal;
import com.mitator.fdt.internal.ui.editor.quickassist.proposals.CreateNewClassCompletionProposal;
import com.mitator.fdt.internal.ui.editor.quickassist.proposals.CreateNewFieldCompletionProposal;
import com.mitator.fdt.internal.ui.editor.quickassist.proposals.CreateNewInterfaceCompletionProposal;
import com.mitator.fdt.internal.ui.editor.quickassist.proposals.CreateNewLocalVariableCompletionProposal;
import com.mitator.fdt.internal.ui.editor.quickassist.proposals.CreateNewMethodCompletionProposal;
import com.mitator.fdt.internal.ui.editor.quickassist.proposals.CreateNewMxmlClassCompletionProposal;
import com.mitator.fdt.internal.ui.editor.quickassist.proposals.CreateNewParameterCompletionProposal;
import com.mitator.fdt.internal.ui.editor.quickassist.proposals.CreateNewTopLevelVariableCompletionProposal;
import com.mitator.fdt.internal.ui.editor.quickassist.proposals.ICreateNewFieldCompletitionProposal;
import com.mitator.fdt.internal.ui.editor.quickassist.proposals.ParameterDefinition;
import com.mitator.fdt.ui.UIActions;
import com.mitator.fdt.ui.annotations.IProblemAnnotation;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.quickassist.ASTTypeGuesser;
import com.mitator.fdt.ui.editor.quickassist.AbstractFDTQuickAssistProcessor;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.quickassist.IQuickAssistInvocationContext;

/**
 * Quickassist processor that proposes fixes for elements which are unresolvable.
 */
public class UnresolvableQuickAssistProcessor extends AbstractFDTQuickAssistProcessor {

  /**
   * Taken from the project's service factory on each computeQuickAssistProposals call;
   * proposeVisibility reads it to choose between protected and public, so it must be set before
   * that helper runs.
   */
  protected ICompatibilityStrategy compatibilityStrategy;

  /**
   * Reassigned at the start of each proposal computation and handed to every proposal built
   * afterwards.
   */
  protected IFDTEditor editor;

  /**
   * Accepts exactly four problem IDs, compared by string equality: the three unresolvable type,
   * variable and function references, plus the wrong-number-of-arguments type problem. Every other
   * ID returns false.
   */
  @Override
  protected boolean canFixProblemAnnotation(IProblemAnnotation annotation) {
    IProblem problem = annotation.getProblem();
    if (problem.getID().equals("com.mitator.fdt.unresolvable.unresolvableTypeReference")) {
      return true;
    }
    if (problem.getID().equals("com.mitator.fdt.unresolvable.unresolvableVariableReference")) {
      return true;
    }
    if (problem.getID().equals("com.mitator.fdt.unresolvable.unresolvableFunctionReference")) {
      return true;
    }
    if (problem.getID().equals("com.mitator.fdt.typeProblems.wrongNumberOfArguments")) {
      return true;
    }
    return false;
  }

  @Override
  public List<ICompletionProposal> computeQuickAssistProposals(
      IQuickAssistInvocationContext invocationContext) {
    ICompilationUnit cu = getCompilationUnit(invocationContext);
    editor = getEditor(invocationContext);
    compatibilityStrategy = cu.getFlashProject().getServiceFactory()
        .getCompatibilityStrategy();
    // The node under the caret selects one of three branches. Any other node type falls through
    // all of them and yields an empty list.
    INode nodeAt = (INode) cu.getAST().getNodeAt(invocationContext.getOffset());
    List<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>();
    if (nodeAt instanceof ITypeReference) {
      ITypeReference typeReference = (ITypeReference) nodeAt;
      INode parent = nodeAt.getNodeParent();
      // Class and MXML class proposals are only offered when the reference is not inside an
      // extends or implements list.
      if (!(parent instanceof IExtendsTypes)
          && !(parent instanceof IImplementsTypes)) {
        proposals.add(createNewClassProposal(typeReference, cu));
        proposals.add(createNewMxmlClassProposal(typeReference, cu));
      }
      // The interface proposal is left out only when the reference's direct parent is a class
      // declaration.
      if (!(parent instanceof IClassDeclaration)) {
        proposals.add(createNewInterfaceProposal(typeReference, cu));
      }
      // Import proposals come from every master type whose simple name matches exactly. Each one
      // gets the fixed relevance 1000 and replaces the reference's offset and length.
      List<Binding> bindings = proposeImportTypes(cu, typeReference.getName());
      Binding targetTypeBinding = getDeclarationBinding(nodeAt);
      for (Binding b : bindings) {
        proposals.add(new CreateImportCompletionProposal(targetTypeBinding, cu
            .getFile(), typeReference.getOffset(), typeReference.getLength(), b,
            1000, editor));
      }
    } else if (nodeAt instanceof IStandaloneTypeReference) {
      IStandaloneTypeReference typeReference = (IStandaloneTypeReference) nodeAt;
      INode parent = nodeAt.getNodeParent();
      // Outside a standalone implements list, class and MXML class proposals are made; inside one,
      // only the interface proposal can be made. This branch makes no import proposals.
      if (!(parent instanceof ASTStandaloneImplementsTypes)) {
        proposals.add(createNewClassProposal(typeReference, cu));
        proposals.add(createNewMxmlClassProposal(typeReference, cu));
      } else {
        if (!(parent instanceof IClassDeclaration)) {
          proposals.add(createNewInterfaceProposal(typeReference, cu));
        }
      }
    } else if (nodeAt instanceof ILiteral) {
      ILiteral literal = (ILiteral) nodeAt;

      // The left sibling is the expression before the literal, which decides whether the reference
      // is qualified. The right sibling is what follows it, and arguments there mean a call.
      INode expressionParent = literal.getLeftExpressionSibling();
      INode expressionChild = literal.getRightExpressionSibling();

      // This defaults to the enclosing type declaration, or the MXML root's binding. The
      // constructor case below replaces it with the allocated type's binding, which the import
      // proposals then also use.
      Binding targetTypeBinding = getDeclarationBinding(nodeAt);

      if (expressionParent instanceof IPrimaryExpression) {
        // For a constructor literal, the class named by the left sibling receives a generated
        // constructor. This only happens when that binding resolves to a class model with no
        // constructor models yet.
        if (literal.getLiteralType() == LiteralType.CONSTRUCTOR) {
          // cu is rebound to the literal's own compilation unit. The import proposals and the
          // build context obtained further down use this rebound value.
          cu = literal.getCompilationUnit();
          IFile cuFile = cu.getFile();

          IBuildContext buildContext = cu.getBuildContext();
          targetTypeBinding = ((IResolvable) expressionParent).getTypeBinding();

          IOuterModelElement target = targetTypeBinding.getTarget(buildContext);
          if (target instanceof IClassModel) {
            IFile targetFile = (IFile) target.performActionOnSource(
                CoreActions.GET_FILE, buildContext);
            boolean sameFile = cuFile.equals(targetFile);

            if (((IClassModel) target).getConstructorModels().isEmpty()) {
              IArguments arguments = getArgumentsFor(literal);

              EnumSet<Modifier> modifiers = EnumSet.of(Modifier.PUBLIC);
              // The initial 0 is always overwritten by the target's constructor insertion point
              // just below.
              Integer childNumber = 0;

              childNumber = ((ICalculateInsertionChildNumber) targetTypeBinding.getTarget(
                  buildContext).performActionOnSource(
                  UIActions.CALCULATE_MEMBER_INSERTION_CHILD_NUMBER,
                  buildContext)).getChildnumberForConstructor();

              // The constructor is public, returns VOID and carries relevance 4000. Its arguments
              // are taken from the argument list after the literal, if any.
              CreateNewMethodCompletionProposal proposal = new CreateNewMethodCompletionProposal(
                  targetTypeBinding,
                  literal.getName(),
                  literal.getOffset(),
                  literal.getLength(),
                  Type.VOID,
                  cu,
                  modifiers,
                  childNumber,
                  arguments,
                  4000,
                  false,
                  CreateNewMethodCompletionProposal.MethodType.CONSTRUCTOR,
                  getTemplateCollectionFor(literal),
                  editor);
              // When the class is in another file, the edit is redirected there. It is locked when
              // that file's project reports itself locked.
              if (!sameFile) {
                proposal.setTargetFile(targetFile);
                proposal.setLocked(targetFile.getProject()
                    .getAdapter(IFlashProject.class).isLocked());
              }
              proposals.add(proposal);
            }
          }
        } else {
          // The first character is compared with the first character of the upper-cased name. For
          // "Foo", 'F' equals 'F', which gives true; "foo" gives false. A non-letter start such as
          // "_x" also compares equal, so the check at 189 resets it to false.
          boolean isUppercaseLetter = (literal.getName().charAt(0) == literal.getName()
              .toUpperCase().charAt(0));
          if (!Character.isLetter(literal.getName().charAt(0))) {
            isUppercaseLetter = false;
          }
          // The same relevance goes to the class, MXML class and interface proposals. An uppercase
          // name whose first token is followed by "." gets 200, for example "Foo" in "Foo.bar";
          // any other uppercase name gets 100; a name not starting with an uppercase letter gets
          // -50.
          proposals.add(new CreateNewClassCompletionProposal(
              literal.getName(), cu, literal.getParentType(), literal
                  .getOffset(), literal.getLength(),
              isUppercaseLetter ? ".".equals(literal.getFirst().getNext()
                  .getImage()) ? 200 : 100 : -50, editor));
          proposals.add(new CreateNewMxmlClassCompletionProposal(
              literal.getName(), cu, literal.getParentType(), literal
                  .getOffset(), literal.getLength(),
              isUppercaseLetter ? ".".equals(literal.getFirst().getNext()
                  .getImage()) ? 200 : 100 : -50, editor));
          proposals.add(new CreateNewInterfaceCompletionProposal(literal
              .getName(), cu, literal.getParentType(),
              literal.getOffset(), literal.getLength(),
              isUppercaseLetter ? ".".equals(literal.getFirst().getNext()
                  .getImage()) ? 200 : 100 : -50, editor));
        }
        // Import proposals are added in both the constructor and the non-constructor case. They
        // pass along the current targetTypeBinding, which may be the allocated type.
        List<Binding> bindings = proposeImportTypes(cu, literal.getName());
        for (Binding b : bindings) {
          proposals.add(new CreateImportCompletionProposal(targetTypeBinding,
              cu.getFile(), literal.getOffset(), literal.getLength(), b, 1000,
              editor));
        }
      }
      // The guessed type becomes the declared type of every field, constant, local, parameter and
      // method proposal below.
      ASTTypeGuesser td = new ASTTypeGuesser();
      Type guessedType = td.guessType(literal);
      IBuildContext buildContext = cu.getBuildContext();
      // A literal that can be a variable name and is not followed by arguments is treated as a
      // variable or property. Every other literal goes to the function branch.
      if (literal.canBeVariableName()
          && !(expressionChild instanceof IArguments)) {
        // An unqualified reference offers members on the enclosing type. It also offers a local
        // variable, a parameter and, in AS3, a top-level variable.
        if (expressionParent instanceof IPrimaryExpression) {
          Binding declarationBinding = getDeclarationBinding(literal);
          if (declarationBinding != null) {
            EnumSet<Modifier> modifiers = null;
            IImportHandler scope = literal.getScope();
            // STATIC is added when the reference occurs in a static context as decided by
            // isStatic; otherwise modifiers stays null.
            if (isStatic(scope, literal)) {
              modifiers = EnumSet.of(Modifier.STATIC);
            }
            // A constant is proposed alongside the field only when the name contains no lowercase
            // letters, such as "MAX_SIZE".
            if (canVariableBeConstant(literal.getName())) {
              proposals.add(createNewConstantProposal(declarationBinding,
                  literal, modifiers, guessedType));
            }
            proposals.add(createNewFieldProposal(declarationBinding, literal,
                modifiers, guessedType));
            // A private method with relevance 150 and no arguments is also proposed when the
            // guessed type resolves and is named Function. An example is a name used as a
            // callback.
            if (guessedType.getBinding().canBeResolved()
                && guessedType.getName().equals("Function")) {
              int childNumber = calculateMethodInsertionChildNumber(literal);
              // With no static context this becomes {PRIVATE}; otherwise the existing {STATIC} set
              // grows to {STATIC, PRIVATE}.
              if (modifiers == null) {
                modifiers = EnumSet.of(Modifier.PRIVATE);
              } else {
                modifiers.add(Modifier.PRIVATE);
              }
              proposals.add(new CreateNewMethodCompletionProposal(
                  declarationBinding,
                  literal.getName(),
                  literal.getOffset(),
                  literal.getLength(),
                  Type.VOID,
                  cu,
                  modifiers,
                  childNumber,
                  (IArguments) null,
                  150,
                  false,
                  getMethodType(),
                  getTemplateCollectionFor(nodeAt),
                  editor));
            }
          }
          // Local variable and parameter proposals need the literal's scope to be a function
          // declaration, which is the function that receives them.
          IImportHandler scope = literal.getScope();
          if (scope != null && scope instanceof IBasicFunctionDeclaration) {
            proposals.add(createNewLocalVariableProposal(
                (IBasicFunctionDeclaration) scope, literal, guessedType, cu));
            proposals.add(createNewParameterProposal(
                (IBasicFunctionDeclaration) scope, literal, guessedType, cu));
          }
          // The top-level variable proposal is only made when the project's language is AS3.
          if (cu.getProject().getAdapter(
              IFlashProject.class).getServiceFactory().getLanguage() == Language.AS3) {
            proposals.add(createNewGlobalVariableProposal(literal, cu));
          }
        } else if (expressionParent instanceof IResolvable) {
          EnumSet<Modifier> modifiers = null;
          if (expressionParent instanceof ILiteral
              && ((ILiteral) expressionParent).getLiteralType() == LiteralType.TYPE_NAME) {
            modifiers = EnumSet.of(Modifier.STATIC);
          }
          targetTypeBinding = ((IResolvable) expressionParent).getTypeBinding();
          // Nothing is proposed when the qualifier's type does not resolve.
          if (targetTypeBinding.canBeResolved()) {
            boolean isClass = targetTypeBinding.getTarget(buildContext) instanceof IClassModel;
            // A constant needs three things: a name with no lowercase letters, a class target
            // rather than an interface, and target source that reports itself modifiable.
            if (canVariableBeConstant(literal.getName()) && isClass
                && (Boolean) targetTypeBinding.getTarget(buildContext)
                    .performActionOnSource(CoreActions.IS_SOURCE_MODIFICABLE,
                        buildContext)) {
              proposals.add(createNewConstantProposal(targetTypeBinding,
                  literal, modifiers, guessedType));
            }
            // A field is only proposed for a class target. The Function-typed method proposal is
            // allowed for any modifiable target, interfaces included.
            if ((Boolean) targetTypeBinding.getTarget(buildContext)
                .performActionOnSource(CoreActions.IS_SOURCE_MODIFICABLE,
                    buildContext)) {
              if (isClass) {
                proposals.add(createNewFieldProposal(targetTypeBinding, literal,
                    modifiers, guessedType));
              }
              if (guessedType.getBinding().canBeResolved()
                  && guessedType.getName().equals("Function")) {
                proposals.add(createNewMethodCompletionProposal(
                    targetTypeBinding, literal, modifiers, Type.VOID));
              }
            }
          }
        }
      } else {
        // In the function branch, a literal that is the left sibling's child under an allocation
        // expression gets no method proposal; the constructor handling above covers that case.
        if (literal.canBeFunctionName()
            && !(expressionParent.getNodeParent() instanceof IAllocationExpression)) {
          if (expressionParent instanceof IPrimaryExpression) {
            EnumSet<Modifier> modifiers = null;
            IImportHandler scope = literal.getScope();
            if (isStatic(scope, literal)) {
              modifiers = EnumSet.of(Modifier.STATIC);
            }
            // An unqualified call targets the literal's parent type. It is static under the same
            // rule as the variable case.
            ICompletionProposal proposal = createNewMethodCompletionProposal(
                literal.getParentTypeBinding(), literal, modifiers, guessedType);
            proposals.add(proposal);
          } else if (expressionParent instanceof IResolvable) {
            Binding targetBinding = ((IResolvable) expressionParent)
                .getTypeBinding();
            EnumSet<Modifier> modifiers = null;
            if (expressionParent instanceof ILiteral
                && ((ILiteral) expressionParent).getLiteralType() == LiteralType.TYPE_NAME) {
              modifiers = EnumSet.of(Modifier.STATIC);
            }
            // A qualified call is only offered when the qualifier's type resolves and its source
            // is modifiable.
            if (targetBinding.canBeResolved()
                && (Boolean) targetBinding.getTarget(buildContext)
                .performActionOnSource(CoreActions.IS_SOURCE_MODIFICABLE,
                    buildContext)) {
              proposals.add(createNewMethodCompletionProposal(targetBinding,
                  literal, modifiers, guessedType));
            }
          }
        }
      }
    }
    return proposals;
  }

  /**
   * For MXML roots this returns the root's declaration binding. Otherwise it walks up the parents
   * to the first type declaration, returning null when the walk reaches the top without finding
   * one.
   */
  private Binding getDeclarationBinding(INode nodeAt) {
    if (nodeAt.getRoot() instanceof IMxmlClassBase) {
      return ((IMxmlClassBase) nodeAt.getRoot()).getDeclarationBinding();
    }
    while (nodeAt != null) {
      if (!(nodeAt instanceof ITypeDeclaration))
        nodeAt = nodeAt.getNodeParent();
      else
        break;
    }
    if (nodeAt == null)
      return null;
    return ((ITypeDeclaration) nodeAt).getDeclarationBinding();
  }

  /**
   * Checks for an MXML root through the literal's parent. Otherwise it takes the declaration
   * binding of the literal's parent type without walking further.
   */
  private Binding getDeclarationBinding(ILiteral literal) {
    Binding declarationBinding = null;
    if (literal.getNodeParent().getRoot() instanceof IMxmlClassBase) {
      IMxmlClassBase base = (IMxmlClassBase) literal.getNodeParent().getRoot();
      declarationBinding = base.getDeclarationBinding();
    } else {
      declarationBinding = literal.getParentType().getDeclarationBinding();
    }
    return declarationBinding;
  }

  /**
   * A static function scope is static. In a class scope, a literal directly inside a primary
   * expression whose parent is a variable declaration follows that declaration's static flag; any
   * other class-scope literal counts as static. Every other scope, including a non-static
   * function, is not static.
   */
  private boolean isStatic(IImportHandler scope, ILiteral literal) {
    if (scope instanceof IBasicFunctionDeclaration) {
      if (((IBasicFunctionDeclaration) scope).isStatic()) {
        return true;
      }
    }
    if (scope instanceof IClassDeclaration) {
      if (literal.getNodeParent() instanceof IPrimaryExpression
          && literal.getNodeParent().getNodeParent() instanceof IVariableDeclaration) {
        IVariableDeclaration varDecl = (IVariableDeclaration) literal.getNodeParent().getNodeParent();
        return varDecl.isStatic();
      } else {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns false as soon as any lowercase character appears. "MAX_SIZE" and "A1" pass, "maxSize"
   * fails, and digits and underscores never disqualify a name.
   */
  private static boolean canVariableBeConstant(String name) {
    for (int i = 0; i < name.length(); i++) {
      if (Character.isLowerCase(name.charAt(i)))
        return false;
    }
    return true;
  }

  /**
   * The new class is placed relative to the scope from getScope, which depends on whether the file
   * is MXML.
   */
  protected ICompletionProposal createNewClassProposal(ITypeReference nodeAt,
      ICompilationUnit cu) {
    return new CreateNewClassCompletionProposal(nodeAt.getName(),
        getScope(nodeAt), nodeAt.getOffset(), nodeAt.getLength(), cu, editor);
  }

  protected ICompletionProposal createNewMxmlClassProposal(
      ITypeReference nodeAt, ICompilationUnit cu) {
    return new CreateNewMxmlClassCompletionProposal(nodeAt.getName(),
        getScope(nodeAt), nodeAt.getOffset(), nodeAt.getLength(), cu, editor);
  }

  /**
   * Standalone references carry no enclosing scope, so the class, MXML class and interface
   * proposals for them pass null.
   */
  protected ICompletionProposal createNewClassProposal(
      IStandaloneTypeReference nodeAt, ICompilationUnit cu) {
    return new CreateNewClassCompletionProposal(nodeAt.getName(), null, nodeAt
        .getOffset(), nodeAt.getLength(), cu, editor);
  }

  protected ICompletionProposal createNewMxmlClassProposal(
      IStandaloneTypeReference nodeAt, ICompilationUnit cu) {
    return new CreateNewMxmlClassCompletionProposal(nodeAt.getName(), null,
        nodeAt.getOffset(), nodeAt.getLength(), cu, editor);
  }

  private ICompletionProposal createNewInterfaceProposal(
      ITypeReference nodeAt, ICompilationUnit cu) {
    return new CreateNewInterfaceCompletionProposal(nodeAt.getName(),
        getScope(nodeAt), nodeAt.getOffset(), nodeAt.getLength(), cu, editor);
  }

  private ICompletionProposal createNewInterfaceProposal(
      IStandaloneTypeReference nodeAt, ICompilationUnit cu) {
    return new CreateNewInterfaceCompletionProposal(nodeAt.getName(), null,
        nodeAt.getOffset(), nodeAt.getLength(), cu, editor);
  }

  /**
   * In MXML files the reference's own scope is used; elsewhere its parent type is used.
   */
  private IScope getScope(ITypeReference nodeAt) {
    IScope parentType = null;
    if (nodeAt.getRoot() instanceof IMxmlClassBase) {
      parentType = nodeAt.getScope();
    } else {
      parentType = nodeAt.getParentType();
    }
    return parentType;
  }

  /**
   * Builds a method proposal on the target type. It merges the proposed visibility with the
   * caller's modifiers, picks an insertion point, and redirects and locks the edit when the target
   * is in another file.
   */
  protected ICompletionProposal createNewMethodCompletionProposal(
      Binding targetTypeBinding, ILiteral literal,
      EnumSet<Modifier> additionalModifiers, Type guessedType) {
    ICompilationUnit cu = literal.getCompilationUnit();

    IFile cuFile = cu.getFile();
    IBuildContext buildContext = cu.getBuildContext();
    IFile targetFile = (IFile) targetTypeBinding.getTarget(buildContext)
        .performActionOnSource(CoreActions.GET_FILE, buildContext);
    boolean sameFile = cuFile.equals(targetFile);

    // proposeVisibility returns null for an AS3 interface target. In that case the caller's set is
    // used directly, without a copy; otherwise the caller's modifiers are added into the fresh
    // visibility set.
    EnumSet<Modifier> modifiers = proposeVisibility(targetTypeBinding, literal
        .getParentTypeBinding(), cu.getBuildContext());
    if (additionalModifiers != null) {
      if (modifiers == null) {
        modifiers = additionalModifiers;
      } else {
        modifiers.addAll(additionalModifiers);
      }
    }
    IArguments arguments = getArgumentsFor(literal);

    Integer childNumber;

    // In the same file the method is inserted after the member containing the literal. In another
    // file it goes to the target type's usual method insertion point.
    if (sameFile) {
      childNumber = ((ICalculateInsertionChildNumber) literal.getParentTypeBinding()
          .getTarget(buildContext).performActionOnSource(
              UIActions.CALCULATE_MEMBER_INSERTION_CHILD_NUMBER, buildContext))
          .getChildnumberAfterCurrentChild(literal.getOffset());
    } else {
      childNumber = ((ICalculateInsertionChildNumber) targetTypeBinding.getTarget(
          buildContext).performActionOnSource(
          UIActions.CALCULATE_MEMBER_INSERTION_CHILD_NUMBER, buildContext))
          .getChildnumberForMethod();
    }
    CreateNewMethodCompletionProposal proposal = null;
    String name = literal.getName();
    int offset = literal.getOffset();
    int length = literal.getLength();

    // A target in another file needs a manual exit position. The same flag triggers setting the
    // target file and the lock below.
    boolean manualExitPosition = !sameFile;

    List<ParameterDefinition> parameters = getParametersFor(literal);
    TemplateCollection templateCollection = getTemplateCollectionFor(literal);
    // By default getParametersFor returns null, so the argument-based constructor is used. The
    // getRelevance value only applies when a subclass supplies explicit parameters.
    if (parameters == null) {
      proposal = new CreateNewMethodCompletionProposal(targetTypeBinding, name,
          offset, length, guessedType, cu, modifiers, childNumber, arguments,
          manualExitPosition, getMethodType(), templateCollection,
          editor);
    } else {
      proposal = new CreateNewMethodCompletionProposal(targetTypeBinding, name,
          offset, length, guessedType, cu, modifiers, childNumber, parameters,
          getRelevance(), manualExitPosition, getMethodType(),
          templateCollection, editor);
    }
    if (manualExitPosition) {
      proposal.setTargetFile(targetFile);
      proposal.setLocked(targetFile.getProject().getAdapter(IFlashProject.class).isLocked());
    }
    return proposal;
  }

  /**
   * Hook for subclasses; the value 210 is only used with explicit parameter definitions.
   */
  protected int getRelevance() {
    return 210;
  }

  /**
   * Hook for subclasses; it is also passed when the variable branch creates a Function-typed
   * method.
   */
  protected CreateNewMethodCompletionProposal.MethodType getMethodType() {
    return CreateNewMethodCompletionProposal.MethodType.FUNCTION;
  }

  protected List<ParameterDefinition> getParametersFor(ILiteral literal) {
    return null;
  }

  /**
   * Requires the literal's parent to be a primary expression. It returns whatever follows the
   * literal there, cast to IArguments; a null sibling yields null.
   */
  protected IArguments getArgumentsFor(ILiteral literal) {
    return (IArguments) ((IPrimaryExpression) literal.getNodeParent())
        .getRightExpressionSiblingOf(literal);
  }

  /**
   * Builds a constant proposal: visibility comes from the target compared with the literal's
   * declaring type, and STATIC is always ensured. The factory for the target binding creates the
   * proposal with isConstant set to true.
   */
  private ICompletionProposal createNewConstantProposal(
      Binding targetTypeBinding, ILiteral literal,
      EnumSet<Modifier> additionalModifiers, Type fieldType) {
    ICompilationUnit compilationUnit = literal.getCompilationUnit();
    ICompilationUnit cu = compilationUnit;

    IFile cuFile = cu.getFile();
    IBuildContext buildContext = cu.getBuildContext();
    IFile targetFile = (IFile) targetTypeBinding.getTarget(buildContext)
        .performActionOnSource(CoreActions.GET_FILE, buildContext);
    boolean sameFile = cuFile.equals(targetFile);

    EnumSet<Modifier> modifiers = proposeVisibility(targetTypeBinding,
        getDeclarationBinding(literal), cu.getBuildContext());
    if (additionalModifiers != null) {
      modifiers.addAll(additionalModifiers);
    }
    if (!modifiers.contains(Modifier.STATIC)) {
      modifiers.add(Modifier.STATIC);
    }

    String name = literal.getName();
    int offset = literal.getOffset();
    int length = literal.getLength();
    boolean isConstant = true;
    ICreateNewFieldCompletitionProposal proposal = getProposalFactory(
        targetTypeBinding, buildContext).getCreateNewFieldProposal(
        targetTypeBinding, name, offset, length, fieldType, modifiers,
        isConstant, compilationUnit, getTemplateCollectionFor(literal),
        false, editor);
    // Only the concrete field proposal class exposes setLocked, hence the cast before applying the
    // target project's lock state.
    if (!sameFile) {
      proposal.setTargetFile(targetFile);
      ((CreateNewFieldCompletionProposal) proposal).setLocked(targetFile.getProject().getAdapter(IFlashProject.class).isLocked());
    }
    return proposal;
  }

  /**
   * Same flow as createNewConstantProposal, but with isConstant false and STATIC only when the
   * caller supplies it.
   */
  private ICompletionProposal createNewFieldProposal(
      Binding targetTypeBinding, ILiteral literal,
      EnumSet<Modifier> additionalModifiers, Type guessedType) {
    ICompilationUnit compilationUnit = literal.getCompilationUnit();
    ICompilationUnit cu = compilationUnit;

    IFile cuFile = cu.getFile();
    IFile targetFile = (IFile) targetTypeBinding.getTarget(cu.getBuildContext())
        .performActionOnSource(CoreActions.GET_FILE, cu.getBuildContext());
    boolean sameFile = cuFile.equals(targetFile);

    EnumSet<Modifier> modifiers = proposeVisibility(targetTypeBinding,
        getDeclarationBinding(literal), cu.getBuildContext());
    if (additionalModifiers != null) {
      modifiers.addAll(additionalModifiers);
    }
    String name = literal.getName();
    int offset = literal.getOffset();
    int length = literal.getLength();
    boolean isConstant = false;
    ICreateNewFieldCompletitionProposal proposal = getProposalFactory(
        targetTypeBinding, compilationUnit.getBuildContext()).getCreateNewFieldProposal(
        targetTypeBinding, name, offset, length, guessedType, modifiers,
        isConstant, compilationUnit, getTemplateCollectionFor(literal),
        false, editor);
    if (!sameFile) {
      proposal.setTargetFile(targetFile);
      ((CreateNewFieldCompletionProposal) proposal).setLocked(targetFile.getProject().getAdapter(IFlashProject.class).isLocked());
    }
    return proposal;
  }

  /**
   * Asks the literal's parent type for the insertion point just after the member containing the
   * literal's offset. This is the same rule as the same-file case of
   * createNewMethodCompletionProposal.
   */
  private int calculateMethodInsertionChildNumber(ILiteral literal) {
    IBuildContext buildContext = literal.getRoot().getBuildContext();
    return ((ICalculateInsertionChildNumber) literal.getParentTypeBinding().getTarget(
        buildContext).performActionOnSource(
        UIActions.CALCULATE_MEMBER_INSERTION_CHILD_NUMBER, buildContext))
        .getChildnumberAfterCurrentChild(literal.getOffset());
  }

  /**
   * fromTypeBinding is the type receiving the member and toTypeBinding is the type referencing it.
   * An AS3 interface target gets null, meaning no visibility modifier; the same type gets PRIVATE;
   * a type the compatibility strategy accepts gets PROTECTED; all others get PUBLIC. Both language
   * branches return the same set.
   */
  private EnumSet<Modifier> proposeVisibility(Binding fromTypeBinding,
      Binding toTypeBinding, IBuildContext buildContext) {
    IFlashProject flashProject = buildContext.getProject()
        .getAdapter(IFlashProject.class);
    Language language = flashProject.getServiceFactory().getLanguage();
    if (language == Language.AS3
        && fromTypeBinding.getTarget(buildContext) instanceof IInterfaceModel) {
      return null;
    }
    if (fromTypeBinding.equals(toTypeBinding)) {
      return EnumSet.of(Modifier.PRIVATE);
    } else if (compatibilityStrategy.isCompatible(fromTypeBinding
        .getTarget(buildContext), toTypeBinding.getTarget(buildContext))) {
      if (language == Language.AS3) {
        return EnumSet.of(Modifier.PROTECTED);
      } else {
        return EnumSet.of(Modifier.PROTECTED);
      }
    }
    if (language == Language.AS3) {
      return EnumSet.of(Modifier.PUBLIC);
    } else {
      return EnumSet.of(Modifier.PUBLIC);
    }
  }

  private ICompletionProposal createNewLocalVariableProposal(
      IBasicFunctionDeclaration function, ILiteral literal, Type guessedType,
      ICompilationUnit cu) {
    return new CreateNewLocalVariableCompletionProposal(function, literal
        .getName(), literal.getOffset(), literal.getLength(), guessedType, cu,
        editor);
  }

  private ICompletionProposal createNewParameterProposal(
      IBasicFunctionDeclaration function, ILiteral literal, Type guessedType,
      ICompilationUnit cu) {
    return new CreateNewParameterCompletionProposal(function, literal.getName(),
        literal.getOffset(), literal.getLength(), guessedType, cu, editor);
  }

  private ICompletionProposal createNewGlobalVariableProposal(ILiteral literal,
      ICompilationUnit cu) {
    return new CreateNewTopLevelVariableCompletionProposal(literal, cu, editor);
  }

  /**
   * Scans every master binding in the project and keeps those whose target's simple name equals
   * typename exactly, case included. Unresolvable targets, null names and null or empty package
   * names are skipped. The result is a new list and may be empty.
   */
  private static List<Binding> proposeImportTypes(ICompilationUnit cu,
      String typename) {

    IOuterModelBindingQueryService bindingQueryService = cu
        .getProject().getAdapter(IFlashProject.class).getServiceFactory()
        .getOuterModelBindingQueryService();
    List<Binding> allMasters = bindingQueryService.computeAllMasterBindings();
    List<Binding> result = new ArrayList<Binding>();
    for (Binding b : allMasters) {
      IOuterModelElement target = b.getTarget(cu.getBuildContext());
      if (target == null) {
        continue;
      }
      String name = target.getName();
      String packageName = ((IMasterModel) target).getPackageName();
      if (name == null || packageName == null || packageName.equals("")) {
        continue;
      }
      if (name.equals(typename))
        result.add(b);
    }
    return result;
  }

}
