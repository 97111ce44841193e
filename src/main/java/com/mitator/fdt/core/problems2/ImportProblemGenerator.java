/*
 * Reports import problems in one compilation unit by walking its syntax tree with a visitor. The
 * problems are duplicate, unused, internal and ambiguous imports, plus type names used without an
 * import. generateProblems builds an ImportVisitor from the caller's problem states and factory,
 * passes it to the unit's accept, and returns the problems the visitor collected. Each check first
 * calls isProblemEnabled with a problem id and the node's region type, so a disabled problem is
 * not evaluated at all.
 */
package com.mitator.fdt.core.problems2;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IComponentSetup;
import com.mitator.fdt.core.dom.IImportDeclaration;
import com.mitator.fdt.core.dom.IImportHandler;
import com.mitator.fdt.core.dom.ILiteral;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.dom.ITypeReference;
import com.mitator.fdt.core.outermodel.FDTModel2;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.IASTVisitable;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.internal.core.parser.binding.LiteralType;

import java.util.List;
import java.util.Set;

public class ImportProblemGenerator implements IProblemGenerator {

	private static class ImportVisitor extends AbstractProblemGeneratorVisitor {

		private final ProjectModel projectModel;

		public ImportVisitor(IProblemStates problemStates, IProblemFactory problemFactory,
				ProjectModel projectModel) {
			super(problemStates, problemFactory);
			this.projectModel = projectModel;
		}

		@Override
		public boolean visitEnter(INode node) {
			// Returning false for component setup nodes skips their whole subtree, so nothing
			// inside them is checked.
			if (node instanceof IComponentSetup)
				return false;
			if(node instanceof ITypeReference)
				enterTypeReference((ITypeReference) node);
			if(node instanceof ILiteral)
				enterLiteral((ILiteral) node);
			if(node instanceof IImportDeclaration)
				enterImportDeclaration((IImportDeclaration) node);
			// A node can match more than one instanceof test, and every matching check runs before
			// the visitor descends.
			return true;
		}

		private void enterImportDeclaration(IImportDeclaration node) {
			RegionType regionType = node.getRegionType();
			if(isProblemEnabled("com.mitator.fdt.imports.duplicateImport", regionType))
				createDuplicateImportError(node);
			if(isProblemEnabled("com.mitator.fdt.imports.unusedImport", regionType))
				createUnusedImportError(node);
			if(isProblemEnabled("com.mitator.fdt.imports.ambiguousImport", regionType))
				createAmbiguousImportError(node);
		}

		private void enterTypeReference(ITypeReference reference) {
			RegionType regionType = reference.getRegionType();
			if(isProblemEnabled("com.mitator.fdt.imports.unimportedType", regionType)) {
				IBuildContext buildContext = reference.getRoot().getBuildContext();
				IOuterModelElement referenceTarget = reference.getDeclarationTarget(buildContext);
				// References that resolve to the enclosing type itself are skipped, so a type that
				// names itself is not flagged. References whose target is null are skipped as
				// well.
				if(referenceTarget != null && !referenceTarget.equals(reference.getParentType().getDeclarationTarget(buildContext))) { // must not create error on type declaration
					createUnimportedTypeError(reference, reference.getTypeName(), reference.isFullyQualified());
				}
			}
		}

		private void enterLiteral(ILiteral literal) {
			RegionType regionType = literal.getRegionType();
			if(isProblemEnabled("com.mitator.fdt.imports.unimportedType", regionType)) {
				// Only cast, type name and constructor literals name a type, and a literal equal
				// to the enclosing type's simple name is skipped. The literal counts as fully
				// qualified when its left sibling is a package part literal, as Foo is in a.b.Foo.
				if(literal.getLiteralType() == LiteralType.CAST || literal.getLiteralType() == LiteralType.TYPE_NAME ||
						literal.getLiteralType() == LiteralType.CONSTRUCTOR) {
					if(!literal.getName().equals(literal.getParentType().getTypeName().getName())) {
						createUnimportedTypeError(literal, literal.getName(),
								literal.getLeftExpressionSibling() instanceof ILiteral &&
								((ILiteral)literal.getLeftExpressionSibling()).getLiteralType() == LiteralType.PACKAGE_PART);
					}
				}
			}
		}

		private void createDuplicateImportError(IImportDeclaration node) {
			IScope scope = node.getScope();
			List<IImportDeclaration> imports = scope.getImportDeclarations();
			// Imports under compilation conditions are neither reported nor counted, so
			// conditional alternatives of one import are not treated as duplicates.
			if(node.hasCompilcationConditions())
				return;
			int count = 0;
			// The node itself is in the list and counts once, so a count above 1 means another
			// matching import exists in the same root. Two plain import a.B lines give a count of
			// 2, and each of the two is reported.
			for(IImportDeclaration f : imports) {
				if(f.getName().equals(node.getName()) && node.getRoot() == f.getRoot()&& ! f.hasCompilcationConditions()) {
					count++;
				}
			}
			if(count > 1) {
				createProblem("com.mitator.fdt.imports.duplicateImport", IProblemMessages.DUPLICATE_IMPORT_MSG,
						node.getDeclarationName(), node.getModificableTypeName());
			}
		}

		private void createUnusedImportError(IImportDeclaration node) {
			List<CommonNode> references = node.getReferences(node);
			// Only imports that bound successfully and have no references are considered. If there
			// is exactly one binding and its target is internal, the internal import problem is
			// raised instead of the unused one, and the return keeps both from being raised.
			if(node.getImportName().isBoundSuccessful() && references.size() == 0) {
				List<Binding> importBindings = node.getImportName().getImportBindings();
				if(importBindings.size() == 1) {
					IMasterModel target = (IMasterModel)importBindings.get(0).getTarget(node.getRoot().getBuildContext());
					if(target != null && target.isInternal()) {
						createProblem("com.mitator.fdt.imports.internalImport", IProblemMessages.INTERNAL_IMPORT_MSG,
								node.getDeclarationName(), node.getModificableTypeName());
						return;
					}
				}
				createProblem("com.mitator.fdt.imports.unusedImport", IProblemMessages.UNUSED_IMPORT_MSG,
						node.getDeclarationName(), node.getModificableTypeName());
			}
		}

		private void createUnimportedTypeError(INode node, String typeName, boolean isFullyQualified) {
			// Wildcard names and fully qualified uses need no import. Names the project model
			// finds as a top-level class, interface, function, variable or namespace are also
			// exempt.
			if(typeName.equals("*"))
				return;
			if(isFullyQualified)
				return;
			if(FDTModel2.getInstance().getProjectModel(node.getCompilationUnit().getProject())
					.getTopLevelMasterByName(typeName, IMasterModel.TYPE.CLASS, IMasterModel.TYPE.INTERFACE,
					IMasterModel.TYPE.FUNCTION, IMasterModel.TYPE.VARIABLE, IMasterModel.TYPE.NAMESPACE) != null)
				return;
			IImportHandler scope = node.getScope();
			if(! scope.isImporting(typeName)) {
				createProblem("com.mitator.fdt.imports.unimportedType", IProblemMessages.UNIMPORTED_TYPE_MSG, node);
			}
		}

		private void createAmbiguousImportError(IImportDeclaration node) {
			Set<String> importedTypes = node.getImportedMasters();
			IScope scope = node.getScope();
			List<IImportDeclaration> importDeclarations = scope.getImportDeclarations();
			// The labeled loop skips declarations with the same name, including the node itself.
			// The first imported name shared with any other import raises one problem and returns,
			// so an import gets at most one ambiguity report.
			importing:
			for(IImportDeclaration i : importDeclarations) {
				if(i.getName().equals(node.getName()))
					continue importing;
				Set<String> iTypes = i.getImportedMasters();
				for(String t : iTypes) {
					if(importedTypes.contains(t)) {
						createProblem("com.mitator.fdt.imports.ambiguousImport", IProblemMessages.AMBIGUOUS_IMPORT_MSG,
								node.getDeclarationName());
						return;
					}
				}
			}
			return;
		}
	}
	
	@Override
	public List<IProblem> generateProblems(ICompilationUnit compilationUnit,
			IProblemStates problemStates, IProblemFactory problemFactory, ProjectModel projectModel) {
		ImportVisitor visitor = new ImportVisitor(problemStates, problemFactory, projectModel);
		((IASTVisitable)compilationUnit).accept(visitor);
		return visitor.getProblems();
	}

}
