/*
 * Builds an ASImportContext for a master model by walking its parsed syntax tree twice, once for
 * import declarations and once for references. createImportContextForMaster starts from the
 * package declaration node and records the master's package name. createImportContextForLocalTypes
 * starts from the root, asks the visitors to leave out any ASTPackageDeclaration node, and passes
 * a null package name. Both entry points hand the same start node and skip flag to
 * getImportDeclarations, which turns each import into a star or full description. They also hand
 * them to getReferences, which runs CollectMasterReferencablesVisitor to gather type references
 * and plain or dotted name literals that resolve to a master model.
 */
package com.mitator.fdt.internal.core.imports;

import com.mitator.fdt.core.Language;
import com.mitator.fdt.core.dom.AbstractASTVisitor;
import com.mitator.fdt.core.dom.IDeclaration;
import com.mitator.fdt.core.dom.IImportDeclaration;
import com.mitator.fdt.core.dom.ILiteral;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IRoot;
import com.mitator.fdt.core.dom.ITypeReference;
import com.mitator.fdt.core.imports.IImportDescription;
import com.mitator.fdt.core.imports.ReferenceDescription;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.internal.core.parser.ASTPackageDeclaration;
import com.mitator.fdt.internal.core.parser.CollectNodesVisitor;
import com.mitator.fdt.internal.core.parser.binding.LiteralType;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.eclipse.core.resources.IProject;

@SuppressWarnings("deprecation")
public class ImportContextFactory
{

	public static ASImportContext createImportContextForMaster(
			IBuildContext buildContext, IMasterModel masterModel)
	{

		IProject projectHandle = buildContext.getProject();
		String packageName = masterModel.getPackageName();
		INode packageDeclaration = null;
		IFlashProject fp = projectHandle
				.getAdapter(IFlashProject.class);
		// The package declaration is read only for AS3 projects. For any other language it stays
		// null, so neither helper traverses anything and the reference list comes back empty.
		if (fp.getLanguage() == Language.AS3)
		{
			// The master's source is cast to IDeclaration, so this path requires a master whose
			// source is a declaration node inside a parsed root.
			IDeclaration decl = (IDeclaration) masterModel
					.getSource(buildContext);
			IRoot root = (IRoot) decl.getRoot();
			packageDeclaration = root.getPackageDeclaration();
		}
		List<IImportDescription> importDeclarations = getImportDeclarations(
				packageDeclaration, false);
		List<ReferenceDescription> references = getReferences(packageDeclaration, false);
		return new ASImportContext(projectHandle, packageName, importDeclarations,
				references);
	}

	private static List<IImportDescription> getImportDeclarations(
			INode packageDeclaration, boolean ignorePackageDeclaration)
	{
		List<IImportDescription> result = new ArrayList<IImportDescription>();
		CollectNodesVisitor<IImportDeclaration> visitor = new CollectNodesVisitor<IImportDeclaration>(
				IImportDeclaration.class);
		// Setting this flag lets the local-types path start at the root while asking the collector
		// to leave out the package block.
		if (ignorePackageDeclaration)
		{
			visitor.ignore(ASTPackageDeclaration.class);
		}
		// A null start node means nothing is visited.
		if (packageDeclaration != null)
		{
			packageDeclaration.accept(visitor);
		}
		List<IImportDeclaration> importDeclarations = visitor.getResult();
		for (IImportDeclaration i : importDeclarations)
		{
			// Multi-imports become star descriptions and all others become full descriptions. Both
			// keep the declaration's offset, its length and the text of its import name.
			if (i.isMultiImport())
			{
				result.add(new ASStarImportDescription(i.getOffset(),
						i.getLength(), i.getImportName()
								.getContent()));
			}
			else
			{
				result.add(new ASFullImportDescription(i.getOffset(),
						i.getLength(), i.getImportName()
								.getContent()));
			}
		}
		return result;
	}

	private static List<ReferenceDescription> getReferences(
			INode packageDeclaration, boolean ignorePackageDeclaration)
	{
		CollectMasterReferencablesVisitor visitor = new CollectMasterReferencablesVisitor();
		if (ignorePackageDeclaration)
		{
			visitor.ignore(ASTPackageDeclaration.class);
		}
		if (packageDeclaration != null)
		{
			packageDeclaration.accept(visitor);
		}
		return visitor.getResult();
	}
	
	public static ASImportContext createImportContextForLocalTypes(
			IBuildContext buildContext, IMasterModel masterModel)
	{
		IProject projectHandle = buildContext.getProject();
		IDeclaration decl = (IDeclaration) masterModel
				.getSource(buildContext);
		IRoot root = (IRoot) decl.getRoot();
		// Starting at the root rather than the package declaration reaches nodes outside the
		// package block, and the skip flag passed below asks the visitors to leave the package
		// declaration out.
		INode packageDeclaration = root;
		List<IImportDescription> importDeclarations = getImportDeclarations(
				packageDeclaration, true);
		List<ReferenceDescription> references = getReferences(packageDeclaration, true);
		return new ASImportContext(projectHandle, null, importDeclarations,
				references);
	}

	/**
	 *
	 * This visitor asks all the DOM-nodes if they can be referenced by the
	 * master model and collects type references and name literals
	 *
	 */
	private static class CollectMasterReferencablesVisitor extends
			AbstractASTVisitor
	{
		/**
		 * Holds references in the order they are visited; getResult hands out this same list.
		 */
		private List<ReferenceDescription> result = new ArrayList<ReferenceDescription>();
		/**
		 * Only one class can be ignored, so a later call to ignore replaces the earlier one.
		 */
		private Class<? extends INode> ignore;
		/**
		 * These are the literal kinds that can name a master model. PACKAGE_PART is absent because
		 * package parts are only gathered as the prefix of a following name.
		 */
		private static final EnumSet<LiteralType> literalTypes =
			EnumSet.of(LiteralType.CAST, LiteralType.CONSTRUCTOR,
					LiteralType.TYPE_NAME,
					LiteralType.NAMESPACE,
					LiteralType.FUNCTION_NAME,
					LiteralType.VARIABLE_NAME);

		public void ignore(Class<? extends INode> type)
		{
			ignore = type;
		}

		@Override
		public boolean visitEnter(INode node)
		{
			if (node instanceof ITypeReference)
			{
				enterTypeReference((ITypeReference) node);
			}
			else if (node instanceof ILiteral)
			{
				enterLiteral((ILiteral) node);
			}

			// The check runs after the node has been recorded, so an ignored node's own reference
			// is still collected. The method returns false only when the node's runtime class is
			// exactly the ignored class, not a subclass of it.
			if (ignore == null)
			{
				return true;
			}
			return ignore != node.getClass();
		}

		private void enterTypeReference(ITypeReference node)
		{
			result.add(new ReferenceDescription(node.getOffset(), node
					.getLength(), node.getPackageName(), node.getTypeName(), node.isFullyQualified()));
		}

		private void enterLiteral(ILiteral node)
		{
			LiteralType literalType = node.getLiteralType();
			if (literalTypes.contains(literalType))
			{
				INode leftSibling = node.getLeftExpressionSibling();
				// A literal of a listed kind is kept only when its declaration target, resolved in
				// the root's build context, is a master model.
				if (!(node.getDeclarationTarget(node.getRoot().getBuildContext()) instanceof IMasterModel))
				{
					return;
				}
				// A package-part literal directly to the left marks a qualified name such as
				// a.b.C. Otherwise the name is recorded unqualified, with an empty package.
				if (isPackageLiteral(leftSibling))
				{
					INode left = leftSibling;
					// The loop walks left while the sibling is still a package part, so
					// leftSibling ends on the leftmost part of the chain.
					while (isPackageLiteral(left))
					{
						leftSibling = left;
						left = ((ILiteral)left).getLeftExpressionSibling();
					}
					// The right end of the package is read again from the node because leftSibling
					// has been moved to the leftmost part.
					String packagePart = getPackagePart((ILiteral)leftSibling, (ILiteral) node.getLeftExpressionSibling());
					// The span runs from the leftmost package part to the end of the name. If a
					// starts at offset 10 and C starts at 14 with length 1, the length is 14 - 10
					// + 1 = 5 and the package is a.b.
					result.add(new ReferenceDescription(
							leftSibling.getOffset(), node.getOffset()
									- leftSibling.getOffset() + node.getLength(), packagePart,
							node.getName(), true));
				}
				else
				{
					result
							.add(new ReferenceDescription(node.getOffset(),
									node.getLength(), "", node.getName(), false));
				}
			}
		}

		/**
		 * Joins names from leftMostLiteral rightwards with dots, up to and including
		 * rightMostLiteral, comparing by identity. When both are the same literal, the result is
		 * just its name.
		 */
		private String getPackagePart(ILiteral leftMostLiteral, ILiteral rightMostLiteral)
		{
			String result = "";
			ILiteral literal = leftMostLiteral;
			while (literal != rightMostLiteral)
			{
				result += literal.getName() + ".";
				literal = (ILiteral) literal.getRightExpressionSibling();
			}
			result += rightMostLiteral.getName();
			return result;
		}

		private boolean isPackageLiteral(INode node)
		{
			// Null and non-literal nodes are not package parts, which ends the leftward walk.
			if (!(node instanceof ILiteral))
			{
				return false;
			}
			if (((ILiteral) node).getLiteralType() == LiteralType.PACKAGE_PART)
			{
				return true;
			}
			return false;
		}

		public List<ReferenceDescription> getResult()
		{
			return result;
		}
	}
}
