/*
 * Offers named constants as content-assist proposals when the caret follows an assignment, a
 * comparison, a variable initializer or a method or constructor argument. It works out which type
 * the expected value has and which class is expected to hold constants of that type.
 * createCompletionProposals inspects the parsed node and the preceding non-whitespace character,
 * then hands the target to the generate methods: an assignment's left side, a comparison's left
 * operand, or a parameter picked by argument index. Those resolve the target's declared type and
 * locate a holder class by naming convention, keeping its static constant fields whose type
 * binding equals that type, filtered against the already-typed word.
 */
package com.mitator.fdt.internal.ui.editor.contentassist;

import com.mitator.fdt.core.DocumentAnalyser;
import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IArgumentList;
import com.mitator.fdt.core.dom.IArguments;
import com.mitator.fdt.core.dom.IAssignment;
import com.mitator.fdt.core.dom.IEqualityExpression;
import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.dom.ILiteral;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IPrimaryExpression;
import com.mitator.fdt.core.dom.IRelationalExpression;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.dom.IVariableDeclaration;
import com.mitator.fdt.core.outermodel.AbstractSourceUnitContainerModel;
import com.mitator.fdt.core.outermodel.FDTModel2;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IClassMemberModel;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IConstructorModel;
import com.mitator.fdt.core.outermodel.IFieldModel;
import com.mitator.fdt.core.outermodel.IGetterModel;
import com.mitator.fdt.core.outermodel.IMasterClassModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IMemberFunctionModel;
import com.mitator.fdt.core.outermodel.IMethodModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ISetterModel;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.outermodel.IVariableModel;
import com.mitator.fdt.core.outermodel.ParameterModel;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.outermodel.as3.IAS3LocalVariableModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.internal.core.camelCase.CamelCaseMatcher;
import com.mitator.fdt.internal.ui.editor.contentassist.proposals.ConstantCompletionProposal;
import com.mitator.fdt.ui.editor.contentassist.AbstractCompletionProcessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.text.contentassist.ICompletionProposal;

public class ConventionConstantCompletionProcessor extends
		AbstractCompletionProcessor {

	@Override
	protected ICompletionProposal[] createCompletionProposals(int offset) {
		List<ICompletionProposal> result = new ArrayList<ICompletionProposal>();
		DocumentAnalyser documentAnalyser = getDocumentAnalyser();
		CommonNode node = documentAnalyser.getNodeAt(offset);
		if (node instanceof INode) {
			INode nodeAt = (INode) node;
			IScope scope = nodeAt ==null ? null : nodeAt.getScope();
			if (nodeAt instanceof ILiteral) {
				ILiteral literal = (ILiteral) nodeAt;
				// Only a literal with a primary-expression sibling on its left is considered. Its
				// grandparent node tells whether it stands in an assignment, in a comparison, or
				// in an argument list.
				if (literal.getLeftExpressionSibling() instanceof IPrimaryExpression) {
					INode superParent = literal.getNodeParent()
							.getNodeParent();
					if (superParent instanceof IAssignment) {
						// Subtracting the length assumes the caret sits at the end of the literal,
						// so the replacement starts at the literal's first character; e.g. a
						// 3-character word with the caret at 120 is replaced over 117 to 120.
						result.addAll(generateLeftValueConstantProposals(
								(IAssignment) superParent, offset
										- literal.getLength(), literal
										.getLength(), literal.getName(), scope));
						return convertToArray(result);
					} else if (superParent instanceof IEqualityExpression) {
						result.addAll(generateRightValueConstantProposals(
								(IEqualityExpression) superParent, offset
										- literal.getLength(), literal
										.getLength(), literal.getName(), scope));
						return convertToArray(result);
					} else if (superParent instanceof IRelationalExpression) {
						result.addAll(generateRightValueConstantProposals(
								(IRelationalExpression) superParent, offset
										- literal.getLength(), literal
										.getLength(), literal.getName(), scope));
						return convertToArray(result);
					} else if (superParent instanceof IArgumentList) {
						// The casts require the argument list to sit inside an IArguments node
						// whose parent is an IPrimaryExpression. The literal to the left of the
						// arguments is the called method's name.
						IArguments arguments = (IArguments) superParent
								.getNodeParent();
						INode leftSibling = ((IPrimaryExpression) arguments
								.getNodeParent())
								.getLeftExpressionSiblingOf(arguments);
						if (leftSibling instanceof ILiteral) {
							ILiteral siblingLiteral = (ILiteral) leftSibling;
							IOuterModelElement declarationTarget = siblingLiteral
									.getDeclarationTarget(siblingLiteral
											.getRoot().getBuildContext());
							if (declarationTarget instanceof IMethodModel
									|| declarationTarget instanceof IConstructorModel) {
								char charBefore = documentAnalyser
										.getCharBeforeExcludingWhitespace(offset);
								IMemberFunctionModel method = (IMemberFunctionModel) declarationTarget;
								// Right after '(' or ',' the literal is not a prefix of this
								// argument, so nothing is replaced and no word filters the list.
								// Otherwise the literal is the partial argument, and it is both
								// replaced and used as the filter.
								if (charBefore == '(' || charBefore == ',') {
									return createConstantProposals(method, literal
											.getOffset(), 0, "", scope);
								} else {
									return createConstantProposals(method, literal
											.getOffset(), literal.getLength(),
											literal.getName(), scope);
								}

							}
						}
					}
				}
			} else {
				char charBefore = documentAnalyser
						.getCharBeforeExcludingWhitespace(offset);
				// Any of '>', '<' or '=' before the caret means a comparison or an assignment, and
				// the node at that operator's offset decides which target to use. indexOf gives -1
				// for any other character, which skips this branch.
				if ("><=".indexOf(charBefore) >= 0) {
					int charOffset = documentAnalyser
							.getOffsetOfCharBeforeExcludingWhitespace(offset);
					CommonNode equalNode = documentAnalyser
							.getNodeAt(charOffset);
					// A variable declaration or assignment supplies the type of the value being
					// assigned, while equality and relational expressions use their left operand's
					// type.
					if (equalNode instanceof IVariableDeclaration) {
						result.addAll(generateLeftValueConstantProposals(
								(IVariableDeclaration) equalNode, offset, 0, "", scope));
						return convertToArray(result);
					} else if (equalNode instanceof IAssignment) {
						result.addAll(generateLeftValueConstantProposals(
								(IAssignment) equalNode, offset, 0, "", scope));
						return convertToArray(result);
					} else if (equalNode instanceof IEqualityExpression) {
						result.addAll(generateRightValueConstantProposals(
								(IEqualityExpression) equalNode, offset, 0, "", scope));
						return convertToArray(result);
					} else if (equalNode instanceof IRelationalExpression) {
						result.addAll(generateRightValueConstantProposals(
								(IRelationalExpression) equalNode, offset, 0, "", scope));
						return convertToArray(result);
					}

				} else if (charBefore == ',' || charBefore == '(') {
					// After '(' or ',' the node at the caret may be the argument list itself or
					// its enclosing IArguments. Both are normalised to IArguments before the
					// called method is looked up.
					if (nodeAt instanceof IArgumentList) {
						nodeAt = (IArguments) nodeAt.getNodeParent();
					}
					if (nodeAt instanceof IArguments) {
						IArguments arguments = (IArguments) nodeAt;
						INode leftSibling = ((IPrimaryExpression) arguments
								.getNodeParent())
								.getLeftExpressionSiblingOf(arguments);
						if (leftSibling instanceof ILiteral) {
							ILiteral literal = (ILiteral) leftSibling;
							IOuterModelElement declarationTarget = literal
									.getDeclarationTarget(nodeAt.getRoot()
											.getBuildContext());
							if (declarationTarget instanceof IMethodModel
									|| declarationTarget instanceof IConstructorModel) {
								IMemberFunctionModel method = (IMemberFunctionModel) declarationTarget;
								// Proposals are inserted at the caret with nothing replaced, and
								// createConstantProposals works out which parameter the caret is
								// in.
								return createConstantProposals(method, offset, 0, "", scope);
							}
						}
					}
				}
			}
		}

		// Reached when no context matched, giving an empty array.
		return convertToArray(result);
	}

	/**
	 * Finds the index of the argument being typed by scanning backwards from offset to the call's
	 * opening parenthesis. It then proposes constants for the parameter at that index.
	 */
	private ICompletionProposal[] createConstantProposals(
			IMemberFunctionModel method, int offset, int length,
			String previousWord, IScope scope) {
		DocumentAnalyser documentAnalyser = getDocumentAnalyser();
		List<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>();
		int argumentNumber = 0;
		int localOffset = offset;

		// walk back to the opening parenthesis, counting commas to find the argument index;
		// commas inside nested parentheses or string literals are not counted
		int depth = 0;
		// quote holds the opening quote character while the scan is inside a string literal, or 0
		// outside one. depth counts closing parentheses seen but not yet matched.
		char quote = 0;
		char c = documentAnalyser.getCharAt(localOffset);
		// The loop stops at an unquoted '(' only when depth is 0, which is the call's own
		// parenthesis, or else at the start of the document. Trace for "foo(a, bar(b, c), |": the
		// comma before the caret counts 1 and ')' raises depth to 1. The comma between b and c is
		// skipped, and bar's '(' lowers depth back to 0. The comma after a counts 2, and foo's '('
		// ends the scan, giving index 2.
		while (localOffset > 0 && (c != '(' || depth > 0 || quote != 0)) {
			// A '(' reached while depth is positive closes a nested call, so depth drops before
			// the scan moves on.
			if (quote == 0 && c == '(') {
				depth--;
			}
			localOffset--;
			c = documentAnalyser.getCharAt(localOffset);
			// Characters inside quotes are ignored until the same quote character appears again,
			// so commas and parentheses within strings are not counted.
			if (quote != 0) {
				if (c == quote) {
					quote = 0;
				}
			} else if (c == '"' || c == '\'') {
				quote = c;
			} else if (c == ')') {
				depth++;
			} else if (c == ',' && depth == 0) {
				argumentNumber++;
			}
		}
		List<ParameterModel> parameters = method.getParameters();
		// The index is zero-based, so a method with two parameters only accepts indexes 0 and 1. A
		// method without parameters always gives no proposals.
		if (parameters.size() <= argumentNumber || parameters.size() == 0) {
			return convertToArray(proposals);
		}
		ParameterModel parameterModel = parameters.get(argumentNumber);
		proposals.addAll(generateVariableConstantProposals(parameterModel,
				offset, length, previousWord, scope));
		return convertToArray(proposals);
	}

	/**
	 * For an assignment the expected type comes from its left side.
	 */
	private List<ICompletionProposal> generateLeftValueConstantProposals(
			IAssignment assignment, int offset, int length,
			String previousWord, IScope scope) {
		IExpression leftChild = assignment.getLeftChild();
		return generateLeftValueConstantProposals(leftChild, offset, length,
				previousWord, scope);
	}
	private List<ICompletionProposal> generateLeftValueConstantProposals(
			IVariableDeclaration variableDeclaration, int offset, int length,
			String previousWord, IScope scope) {
		// The declaration binding's target is cast to IVariableModel, so the declared variable's
		// own type drives the proposals.
		IVariableModel variableModel = (IVariableModel) variableDeclaration
				.getDeclarationBinding().getTarget(
						variableDeclaration.getRoot().getBuildContext());

		return generateVariableConstantProposals(variableModel, offset, length,
				previousWord, scope);
	}

	/**
	 * Only the last segment of a primary expression matters; e.g. for obj.align it is align. It
	 * may resolve to a setter, field, parameter or local variable, and each is routed to the
	 * method that reads its type. Anything else yields no proposals.
	 */
	private List<ICompletionProposal> generateLeftValueConstantProposals(
			IExpression expression, int offset, int length,
			String previousWord, IScope scope) {
		if (expression instanceof IPrimaryExpression) {
			INode lastChild = expression.getChild(expression.getChildCount() - 1);
			if (lastChild instanceof ILiteral) {
				IOuterModelElement lastChildTarget = ((ILiteral) lastChild)
						.getDeclarationTarget(expression.getRoot()
								.getBuildContext());
				if (lastChildTarget instanceof ISetterModel) {
					ISetterModel setterModel = (ISetterModel) lastChildTarget;
					return generateSetterConstantProposals(offset, length,
							previousWord, setterModel, scope);
				} else if (lastChildTarget instanceof IFieldModel) {
					IFieldModel fieldModel = (IFieldModel) lastChildTarget;
					return generateMemberConstantProposals(offset, length,
							previousWord, fieldModel, scope);
				} else if (lastChildTarget instanceof ParameterModel
						|| lastChildTarget instanceof IAS3LocalVariableModel) {
					IVariableModel varModel = (IVariableModel) lastChildTarget;
					return generateVariableConstantProposals(varModel, offset,
							length, previousWord, scope);
				}
			}
		}
		return Collections.emptyList();
	}

	/**
	 * A setter is used only when it declares exactly one parameter, and that parameter's type is
	 * the expected type. An unresolved type or a missing holder class gives an empty list.
	 */
	private List<ICompletionProposal> generateSetterConstantProposals(
			int offset, int length, String previousWord,
			ISetterModel setterModel, IScope scope) {
		List<ParameterModel> setterParameters = setterModel.getParameters();
		if (setterParameters.size() != 1) {
			return Collections.emptyList();
		}
		ITypeModel setterType = setterParameters.get(0).getTypeTarget(
				scope.getRoot().getBuildContext());
		if (setterType == null) {
			return Collections.emptyList();
		}
		Binding setterTypeBinding = setterType.getDeclarationBinding();
		IMasterClassModel masterClass = computeMasterClassByMemberName(setterModel);
		if (masterClass == null) {
			return Collections.emptyList();
		}
		return generateProposals(setterTypeBinding, masterClass, offset,
				length, previousWord, scope);
	}

	/**
	 * Used for fields and getters alike. The member's type target is the expected type, the holder
	 * class is found from the member's name, and inherited constants are included.
	 */
	private List<ICompletionProposal> generateMemberConstantProposals(
			int offset, int length, String previousWord,
			IClassMemberModel memberModel, IScope scope) {
		ITypeModel memberType = memberModel.getTypeTarget(scope.getRoot().getBuildContext());
		if (memberType == null) {
			return Collections.emptyList();
		}
		Binding setterTypeBinding = memberType.getDeclarationBinding();
		IMasterClassModel masterClass = computeMasterClassByMemberName(memberModel);
		if (masterClass == null) {
			return Collections.emptyList();
		}
		return generateProposals(setterTypeBinding, masterClass, offset,
				length, previousWord, scope);
	}

	/**
	 * For a comparison only the left operand is inspected, so constants are offered for the value
	 * it is compared with.
	 */
	private List<ICompletionProposal> generateRightValueConstantProposals(
			IEqualityExpression equalExpr, int offset, int length,
			String previousWord, IScope scope) {
		IExpression leftChild = equalExpr.getLeftExpression();
		return generateRightValueConstantProposals(leftChild, offset, length,
				previousWord, scope);
	}
	private List<ICompletionProposal> generateRightValueConstantProposals(
			IRelationalExpression equalExpr, int offset, int length,
			String previousWord, IScope scope) {
		IExpression leftChild = equalExpr.getLeftExpression();
		return generateRightValueConstantProposals(leftChild, offset, length,
				previousWord, scope);
	}

	/**
	 * Mirrors the left-value version but accepts getters instead of setters, since the operand is
	 * read rather than written.
	 */
	private List<ICompletionProposal> generateRightValueConstantProposals(
			IExpression expression, int offset, int length,
			String previousWord, IScope scope) {
		if (expression instanceof IPrimaryExpression) {
			INode lastChild = expression.getChild(expression.getChildCount() - 1);
			if (lastChild instanceof ILiteral) {
				IOuterModelElement lastChildTarget = ((ILiteral) lastChild)
						.getDeclarationTarget(scope.getRoot()
								.getBuildContext());
				if (lastChildTarget instanceof IGetterModel) {
					IGetterModel getterModel = (IGetterModel) lastChildTarget;
					return generateMemberConstantProposals(offset, length,
							previousWord, getterModel, scope);
				} else if (lastChildTarget instanceof IFieldModel) {
					IFieldModel fieldModel = (IFieldModel) lastChildTarget;
					return generateMemberConstantProposals(offset, length,
							previousWord, fieldModel, scope);
				} else if (lastChildTarget instanceof ParameterModel
						|| lastChildTarget instanceof IAS3LocalVariableModel) {
					IVariableModel variableModel = (IVariableModel) lastChildTarget;
					return generateVariableConstantProposals(variableModel,
							offset, length, previousWord, scope);
				}
			}
		}
		return Collections.emptyList();
	}

	/**
	 * Resolves the variable's type and its holder class by name. For a String parameter named type
	 * in a constructor of a class whose name contains Event, only constants declared directly in
	 * the holder are offered; otherwise inherited ones are offered too.
	 */
	private List<ICompletionProposal> generateVariableConstantProposals(
			IVariableModel variableModel, int offset, int length,
			String previousWord, IScope scope) {
		ITypeModel variableType = variableModel.getTypeTarget(scope.getRoot().getBuildContext());
		if (variableType == null) {
			return Collections.emptyList();
		}
		Binding variableTypeBinding = variableType.getDeclarationBinding();
		IMasterClassModel masterClass = computeMasterClassByVariableName(
				variableModel, scope.getRoot().getBuildContext());
		if (masterClass == null) {
			return Collections.emptyList();
		}
		if (isEventConstructorTypeParameter(variableModel, scope.getRoot().getBuildContext())) {
			return generateConstructorProposals(variableTypeBinding, masterClass,
					offset, length, previousWord, scope);
		}
		return generateProposals(variableTypeBinding, masterClass, offset,
				length, previousWord, scope);
	}

	private List<ICompletionProposal> generateProposals(
			Binding typeBinding, IMasterClassModel masterClass, int offset,
			int length, String previousWord, IScope scope) {
		List<IFieldModel> constantModels = getConstantsWithTypeFromClassAndSuperclasses(
				typeBinding, masterClass, scope.getRoot().getBuildContext());
		return generateProposals(constantModels, masterClass, offset, length,
				previousWord, scope);
	}

	private List<ICompletionProposal> generateConstructorProposals(
			Binding typeBinding, IMasterClassModel masterClass, int offset,
			int length, String previousWord, IScope scope) {
		List<IFieldModel> constantModels = getConstantsWithTypeFromClass(
				typeBinding, masterClass);
		return generateProposals(constantModels, masterClass, offset, length,
				previousWord, scope);
	}

	/**
	 * A constant is kept when the typed word is a case-insensitive prefix of the constant's name
	 * or of the holder class's name, or when it camel-case matches either. An empty word is a
	 * prefix of every name, so all constants pass. Each proposal gets relevance 40000.
	 */
	private List<ICompletionProposal> generateProposals(
			List<IFieldModel> constantModels, IMasterClassModel masterClass,
			int offset, int length, String previousWord, IScope scope) {
		if (constantModels.isEmpty()) {
			return Collections.emptyList();
		}
		List<ICompletionProposal> result = new ArrayList<ICompletionProposal>();
		for (Iterator iter = constantModels.iterator(); iter.hasNext();) {
			IFieldModel constant = (IFieldModel) iter.next();
			if (constant.getName().toLowerCase().startsWith(
					previousWord.toLowerCase())
					|| masterClass.getName().toLowerCase().startsWith(
							previousWord.toLowerCase())
					|| CamelCaseMatcher.INSTANCE.matches(previousWord,
							constant.getName())
					|| CamelCaseMatcher.INSTANCE.matches(previousWord,
							masterClass.getName())) {
				result.add(new ConstantCompletionProposal(getCompilationUnit(),
						constant, 40000, offset, length, scope, editor));
			}
		}
		return result;
	}

	/**
	 * Looks only at fields declared in the holder class itself, not inherited ones.
	 */
	private List<IFieldModel> getConstantsWithTypeFromClass(
			Binding typeBinding, IMasterClassModel masterClass) {
		List<IFieldModel> fieldModels = masterClass.getFieldModels();
		List<IFieldModel> constantModels = new ArrayList<IFieldModel>();
		for (Iterator iter = fieldModels.iterator(); iter.hasNext();) {
			IFieldModel field = (IFieldModel) iter.next();
			if (isRightField(typeBinding, field)) {
				constantModels.add(field);
			}
		}
		return constantModels;

	}

	/**
	 * A field qualifies only if it is constant and static, and its type binding equals the
	 * expected type's binding.
	 */
	private boolean isRightField(Binding typeBinding, IFieldModel field) {
		if (field.isConstant() && field.isStatic()
				&& field.getTypeBinding().equals(typeBinding)) {
			return true;
		}
		return false;
	}

	/**
	 * Includes inherited fields but skips any whose declaring class reports isTopClass.
	 */
	private List<IFieldModel> getConstantsWithTypeFromClassAndSuperclasses(
			Binding typeBinding, IMasterClassModel masterClass,
			IBuildContext buildContext) {
		List<IFieldModel> fieldModels = masterClass
				.getLocalAndInheritedFieldModels(buildContext);
		List<IFieldModel> constantModels = new ArrayList<IFieldModel>();
		for (Iterator iter = fieldModels.iterator(); iter.hasNext();) {
			IFieldModel field = (IFieldModel) iter.next();
			IOuterModelElement parent = field.getParent();
			if (parent instanceof IClassModel
					&& ((IClassModel) parent).isTopClass()) {
				continue;
			}
			if (isRightField(typeBinding, field)) {
				constantModels.add(field);
			}
		}
		return constantModels;
	}

	/**
	 * Runs two lookups by convention, and the first hit wins. For member state declared in class
	 * Button of package ui, the first tries the qualified name ui.ButtonState across the project.
	 * The second tries State among the direct children of the nearest enclosing source-unit
	 * container. Returns null when neither lookup finds a class model.
	 */
	private IMasterClassModel computeMasterClassByMemberName(
			IClassMemberModel memberModel) {
		ProjectModel projectModel = FDTModel2.getInstance().getProjectModel(
				getCompilationUnit().getProject());
		String searchTypeName = computeSearchTypeNameFromConcatenation(memberModel);
		IMasterModel master = projectModel
				.getMaster(searchTypeName);
		if (master instanceof IMasterClassModel) {
			return (IMasterClassModel) master;
		}
		searchTypeName = computeSearchTypeNameFromMemberName(memberModel);
		master = getMaster(projectModel, memberModel, searchTypeName);
		if (master instanceof IMasterClassModel) {
			return (IMasterClassModel) master;
		}
		return null;
	}

	/**
	 * Runs the same two lookups as for members, but the declaring type is the variable's
	 * grandparent (parameter, then method, then class). As a last resort, an event constructor's
	 * type parameter uses the constructor's own class as holder. So a constructor of ClickEvent
	 * taking type:String gets ClickEvent's String constants.
	 */
	private IMasterClassModel computeMasterClassByVariableName(
			IVariableModel variableModel, IBuildContext buildContext) {
		ProjectModel projectModel = FDTModel2.getInstance().getProjectModel(
				getCompilationUnit().getProject());
		String searchTypeName = computeSearchTypeNameFromConcatenation(variableModel);
		IMasterModel master = projectModel
				.getMaster(searchTypeName);
		if (master instanceof IMasterClassModel) {
			return (IMasterClassModel) master;
		}
		searchTypeName = computeSearchTypeNameFromVariableName(variableModel);
		master = getMaster(projectModel, variableModel, searchTypeName);
		if (master instanceof IMasterClassModel) {
			return (IMasterClassModel) master;
		}
		if (isEventConstructorTypeParameter(variableModel, buildContext)) {
			return (IMasterClassModel) variableModel.getParent().getParent();
		}
		return null;
	}

	/**
	 * Climbs the parent chain to the first AbstractSourceUnitContainerModel and searches only its
	 * direct children for a master model with exactly this name. A miss there returns null without
	 * searching higher containers.
	 */
	private IMasterModel getMaster(ProjectModel projectModel,
			IOuterModelElement outerModelElement, String searchTypeName) {
		IOuterModelElement parent = outerModelElement.getParent();
		do {
			if (parent instanceof AbstractSourceUnitContainerModel) {
				for (Iterator iter = parent.getChildren().iterator(); iter
						.hasNext();) {
					IOuterModelElement ome = (IOuterModelElement) iter.next();
					if (ome instanceof IMasterModel
							&& ome.getName().equals(searchTypeName)) {
						return (IMasterModel) ome;
					}
				}
				return null;
			} else {
				parent = parent.getParent();
			}
		} while (parent != null);
		return null;
	}

	/**
	 * True only for a parameter named type whose declared type resolves to a class with qualified
	 * name String. It must also be declared by a constructor whose class name contains Event.
	 */
	private boolean isEventConstructorTypeParameter(
			IVariableModel variableModel, IBuildContext buildContext) {
		Binding variableTypeBinding = variableModel.getTypeBinding();
		if ("type".equals(variableModel.getName())
				&& variableTypeBinding.canBeResolved()
				&& variableTypeBinding.getTarget(buildContext) instanceof IMasterClassModel
				&& "String".equals(((IMasterClassModel) variableTypeBinding
						.getTarget(buildContext)).getQualifiedName())
				&& "type".equals(variableModel.getName())
				&& variableModel.getParent() instanceof IConstructorModel
				&& variableModel.getParent().getParent() instanceof IMasterClassModel
				&& ((IMasterClassModel) variableModel.getParent().getParent())
						.getName().contains("Event")) {
			return true;
		}
		return false;
	}

	private String computeSearchTypeNameFromConcatenation(
			IClassMemberModel memberModel) {
		// The member's parent must be a type model. Its simple name is joined to the capitalised
		// member name, then prefixed with the package.
		ITypeModel memberClass = (ITypeModel) memberModel.getParent();
		return prefixWithPackageName(memberClass.getName()
				+ uppercaseFirstLetter(memberModel.getName()), memberClass);
	}

	private String computeSearchTypeNameFromMemberName(
			IClassMemberModel memberModel) {
		return uppercaseFirstLetter(memberModel.getName());
	}

	private String computeSearchTypeNameFromConcatenation(
			IVariableModel parameterModel) {
		// The cast requires the variable's grandparent to be a type model, as for a parameter of a
		// method or constructor declared in a class.
		ITypeModel memberClass = (ITypeModel) (parameterModel.getParent()
				.getParent());
		return prefixWithPackageName(memberClass.getName()
				+ uppercaseFirstLetter(parameterModel.getName()), memberClass);
	}

	private String computeSearchTypeNameFromVariableName(
			IVariableModel variableModel) {
		return uppercaseFirstLetter(variableModel.getName());
	}

	private String prefixWithPackageName(String searchTypeName,
			ITypeModel memberClass) {
		// Only master models carry a package. A null or empty package leaves the name unqualified,
		// e.g. ButtonState instead of ui.ButtonState.
		if (memberClass instanceof IMasterModel) {
			String packageName = ((IMasterModel) memberClass).getPackageName();
			if (packageName != null && !"".equals(packageName)) {
				searchTypeName = packageName + "." + searchTypeName;
			}
		}
		return searchTypeName;
	}

	private String uppercaseFirstLetter(String original) {
		// Single-character names are uppercased whole, so x becomes X. Longer names change only
		// the first letter, so state becomes State.
		if (original.length() > 1) {
			original = original.substring(0, 1).toUpperCase()
					+ original.substring(1);
		} else {
			original = original.toUpperCase();
		}
		return original;
	}

}
