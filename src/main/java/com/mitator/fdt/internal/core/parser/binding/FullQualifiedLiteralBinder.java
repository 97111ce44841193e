/*
 * Recognises a dotted chain of literals spelling a fully qualified name such as a.b.C and binds
 * it. Each package segment becomes PACKAGE_PART with NO_REF, and the segment naming the master
 * gets a literal type and binding from the resolved master model. canPossibleBind filters cheaply
 * on siblings first, then runs the same longest-name search that tryToBindLiteral repeats.
 */
package com.mitator.fdt.internal.core.parser.binding;

import com.mitator.fdt.core.dom.ILiteral;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IFunctionModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.INamespaceModel;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.outermodel.IVariableModel;
import com.mitator.fdt.core.outermodel.PackageSplitCache;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.internal.core.parser.ASTLiteral;

public class FullQualifiedLiteralBinder extends AbstractLiteralSubBinder {

	public FullQualifiedLiteralBinder(ProjectModel projectModel,
			IASBindingQueryService queryService) {
		super(queryService);
	}

	@Override
	public boolean canPossibleBind(ASTLiteral literal) {
		// we need at least a dot as a next token
		if (!literal.hasRightExpressionSibling())
			return false;
		// if its a function call we can skip
		if (literal.isRightExpressionSiblingArguments())
			return false;

		// if its a array access we can skip
		if (literal.isRightExpressionSiblingArrayElementAccess())
			return false;

		// fast check if we can be a package part
		if (!literal.canBePackagePart())
			return false;

		// check against package manager if we really are part of a package
		if (findLongestFullQualifiedTypeName(literal) == null)
			return false;

		// Reaching here means a qualified master name was found, which tryToBindLiteral relies on.
		return true;
	}

	@Override
	public void tryToBindLiteral(ASTLiteral literal) {
		// masterName is taken as non-null, as established by canPossibleBind returning true.
		String masterName = findLongestFullQualifiedTypeName(literal);
		// The code treats the last element as the master's simple name and the earlier ones as
		// package segments.
		String[] packagePart = PackageSplitCache.INSTANCE
				.getPackageParts(masterName);
		// bind package parts
		bindPackagePartLiterals(literal, packagePart);
		// bind name part
		bindTypePartLiteral(literal, masterName, packagePart);
	}

	/**
	 * Walks right while the prefix built so far is a known package, appending the next literal's
	 * name and remembering the longest prefix that names a master. For a.b.C.x: a is a package and
	 * a.b is not a master; a.b is a package and a.b.C is a master, so it is kept; a.b.C is not a
	 * package, so the walk stops and returns a.b.C. Returns null when no prefix names a master.
	 */
	private String findLongestFullQualifiedTypeName(ASTLiteral literal) {
		ASTLiteral currentLiteral = literal;
		String currentFullQualifiedName = null;
		String lastKnownMaster = currentLiteral.getName();
		while (literal.hasRightExpressionSibling()) {
			// we need to check if this full qualified name exists as a package
			if (getProjectModel().packageExist(lastKnownMaster)) {
				// the last token could never be typename
				if (isLastLiteral(currentLiteral))
					break;
				// build up the typename progressive
				currentLiteral = (ASTLiteral) currentLiteral
						.getRightExpressionSibling();
				// One segment is appended per step, and a later match overwrites an earlier one,
				// so the longest master name wins.
				lastKnownMaster = lastKnownMaster + "." + currentLiteral.getName(); //$NON-NLS-1$
				if (masterExists(lastKnownMaster))
					currentFullQualifiedName = lastKnownMaster;
			}
			else
				break;
		}
		return currentFullQualifiedName;
	}

	/**
	 * Marks the first literal, then steps right over length-2 more siblings, so length-1 literals
	 * become package parts. For example, parts [a,b,C] mark a and b. With a single part, the first
	 * literal is marked here and later retyped as the type literal.
	 */
	private ASTLiteral bindPackagePartLiterals(ASTLiteral literal,
			String[] packagePart) {
		ASTLiteral currentLiteral = literal;
		bindPackagePartLiteral(currentLiteral);
		for (int n = 1; n < packagePart.length - 1; n++) {
			currentLiteral = (ASTLiteral) currentLiteral
					.getRightExpressionSibling();
			bindPackagePartLiteral(currentLiteral);
		}
		return currentLiteral;
	}

	private void bindTypePartLiteral(ASTLiteral literal, String string,
			String[] packagePart) {
		// The type literal is the one at position length-1 in the chain, e.g. C for [a,b,C].
		ASTLiteral typeNameLiteral = getTypeLiteral(literal, packagePart.length);
		String packagePrefix = "";
		String dot = "";
		for (int i = 0; i < packagePart.length - 1; i++) {
			packagePrefix = packagePrefix + dot + packagePart[i];
			dot = ".";
		}
		// Resolves across all master kinds, using the simple name and the rebuilt prefix, e.g.
		// name C with prefix a.b. If the binding cannot be resolved, the type literal gets no type
		// or binding here.
		Binding masterBinding = getQueryService()
				.computeBindingForExternalElement(
						packagePart[packagePart.length - 1],
						packagePrefix,
						literal.getScope(), IMasterModel.TYPE.values());
		if (masterBinding.canBeResolved()) {
			IMasterModel masterModel = (IMasterModel) masterBinding
					.getTarget((literal.getRoot().getBuildContext()));
			setLiteralType(typeNameLiteral, masterModel);
			// A class used as a plain value, not a cast, not a constructor and not followed by a
			// dot, refers to its type but binds to the basic type binding.
			if (masterModel instanceof IClassModel
					&& mustBindToBasicType(typeNameLiteral)) {
				typeNameLiteral.setReferingTypeBinding(masterModel
						.getDeclarationBinding());
				bindLiteralToBinding(typeNameLiteral, getQueryService()
						.computeBindingToBasicType());
			} else if (masterModel instanceof IFunctionModel) {
				// Functions refer to the Function class but bind to their own declaration.
				typeNameLiteral.setReferingTypeBinding(getQueryService()
						.computeBindingToFunctionClass());
				bindLiteralToBinding(typeNameLiteral, masterModel
						.getDeclarationBinding());
			} else {
				typeNameLiteral.setReferingTypeBinding(masterModel
						.getDeclarationBinding());
				Binding b = masterModel.getDeclarationBinding();
				// For constructor use, the binding moves to the first constructor model of the
				// class when it has any; otherwise it stays on the class.
				if (typeNameLiteral.getLiteralType() == LiteralType.CONSTRUCTOR) {
					if (masterModel instanceof IClassModel) {
						IClassModel cm = (IClassModel) b
								.getTarget(literal.getRoot().getBuildContext());
						if (!cm.getConstructorModels().isEmpty()) {
							b = cm.getConstructorModels().get(0)
									.getDeclarationBinding();
						}
					}
				}
				bindLiteralToBinding(typeNameLiteral, b);
			}
		}
	}

	private boolean mustBindToBasicType(ASTLiteral literal) {
		// A following dot means member access such as a.b.C.x, so the class binding itself is
		// kept.
		if (isDotAfterLiteral(literal))
			return false;
		if (literal.getLiteralType() == LiteralType.CAST
				|| literal.getLiteralType() == LiteralType.CONSTRUCTOR) {
			return false;
		}
		return true;
	}

	private boolean isDotAfterLiteral(ASTLiteral literal) {
		// Compares the image of the token right after the literal's last token.
		return literal.last.next.image.equals(".");
	}

	/**
	 * Master kinds other than type, function, variable and namespace leave the literal type
	 * unchanged.
	 */
	private void setLiteralType(ASTLiteral typeNameLiteral,
			IMasterModel masterModel) {
		if (masterModel instanceof ITypeModel) {
			setLiteralTypeForCastConstructorOrDefault(
					typeNameLiteral, LiteralType.TYPE_NAME);
		} else if (masterModel instanceof IFunctionModel) {
			typeNameLiteral.setLiteralType(LiteralType.FUNCTION_NAME);
		} else if (masterModel instanceof IVariableModel) {
			typeNameLiteral.setLiteralType(LiteralType.VARIABLE_NAME);
		} else if (masterModel instanceof INamespaceModel) {
			typeNameLiteral.setLiteralType(LiteralType.NAMESPACE);
		}
	}

	/**
	 * The chain ends when the right sibling is missing or is not a literal.
	 */
	private boolean isLastLiteral(ASTLiteral literal) {
		// if its the last literal
		if (!(literal.getRightExpressionSibling() instanceof ILiteral))
			return true;
		return false;
	}

	private boolean masterExists(String lastKnownMaster) {
		Object master = getProjectModel().getMaster(lastKnownMaster);
		if (master != null)
			return true;
		return false;
	}

	/**
	 * Steps size-1 siblings to the right; callers pass the part count, which reaches the last
	 * segment.
	 */
	private ASTLiteral getTypeLiteral(ASTLiteral literal, int size) {
		ASTLiteral currentLiteral = literal;
		for (int n = 0; n < size - 1; n++) {
			currentLiteral = (ASTLiteral) currentLiteral
					.getRightExpressionSibling();
		}
		return currentLiteral;
	}

	/**
	 * Package segments never refer to a declaration, hence NO_REF.
	 */
	private void bindPackagePartLiteral(ASTLiteral literal) {
		literal.setLiteralType(LiteralType.PACKAGE_PART);
		literal.setDeclarationBinding(Binding.NO_REF);
	}
}
