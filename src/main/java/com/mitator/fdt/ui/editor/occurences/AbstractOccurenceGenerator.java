/*
 * Collects the text regions, each with its line number, that should be highlighted as occurrences
 * of a node within one compilation unit. generateOccurences stores the unit, clears the shared
 * list and lets a subclass's createOccurences fill it through the helpers here. Those helpers add
 * declarations, references, matching imports, and nodes found by a binding visitor. The unit field
 * and the list are instance state, so an instance runs one generation at a time. The returned list
 * is the same object that is cleared by the next call.
 */
package com.mitator.fdt.ui.editor.occurences;

import com.mitator.fdt.core.dom.AbstractASTVisitor;
import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.dom.IDeclaration;
import com.mitator.fdt.core.dom.IDeclarationBindable;
import com.mitator.fdt.core.dom.IDeepDOMVisitor;
import com.mitator.fdt.core.dom.IImportDeclaration;
import com.mitator.fdt.core.dom.ILiteral;
import com.mitator.fdt.core.dom.IName;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IOccurenceRegion;
import com.mitator.fdt.core.dom.IReferencable;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.dom.ITypeReference;
import com.mitator.fdt.core.mxml.dom.DOMXMLNode;
import com.mitator.fdt.core.mxml.dom.IMxmlClassBase;
import com.mitator.fdt.core.mxml.dom.MXMLParameterableTag;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.IASTVisitable;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.internal.ui.editor.occurences.Occurence;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Region;

public abstract class AbstractOccurenceGenerator implements
		IOccurenceGenerator {

	protected ICompilationUnit compilationUnit;

	public List<IOccurence> generateOccurences(CommonNode nodeAt,
			ICompilationUnit compilationUnit) {
		// compilationUnit is reset to null after createOccurences, so helpers that read it work
		// only while createOccurences is running.
		this.compilationUnit = compilationUnit;
		occurences.clear();
		createOccurences(nodeAt);
		this.compilationUnit = null;
		return occurences;
	}

	protected abstract void createOccurences(CommonNode nodeAt);

	private List<IOccurence> occurences = new ArrayList<IOccurence>();

	/**
	 * The region comes from createOccurenceRegion; a node whose region is null is skipped.
	 */
	protected void createOccurence(CommonNode node) {
		IRegion region = createOccurenceRegion(node);
		if (region != null) {
			occurences.add(new Occurence(region, node.getLine()));
		}
	}

	/**
	 * Creates occurences for all references of the given referencable in the
	 * current compilation unit.
	 */
	protected void createReferenceOccurences(IReferencable referencable) {
		// A null reference list means there are no references, so nothing is added.
		List<CommonNode> references = referencable
				.getReferences((IASTVisitable) compilationUnit);
		if (references != null) {
			for (CommonNode reference : references) {
				createOccurence(reference);
			}
		}
	}

	protected void createReferenceOccurencesForImport(
			IImportDeclaration importDeclaration) {
		// Climbs until the next parent would be a scope, so the search starts at the node directly
		// under the nearest enclosing scope. If the import's own parent is a scope, the search
		// starts at that scope.
		INode parent = importDeclaration.getNodeParent();
		while (!(parent instanceof IScope)) {
			INode superParent = parent.getNodeParent();
			if (superParent instanceof IScope) {
				break;
			}
			parent = superParent;
		}
		List<CommonNode> references = importDeclaration.getReferences(parent);
		if (references != null) {
			for (CommonNode reference : references) {
				// A reference is kept if its text ends with the imported short name and it shares
				// the import's root. For an import of a.b.Foo, both "Foo" and "a.b.Foo" pass.
				if (reference.getContent().endsWith(importDeclaration
						.getImportName().getShortName())
						&& reference.getRoot() == importDeclaration.getRoot()) {
					createOccurence(reference);
				}
			}
		}
	}

	/**
	 * Marks every AST or DOM node whose declaration binding equals the given binding, along with
	 * the imports that bring it in. It returns true everywhere, so the whole tree, including
	 * tokens, is walked.
	 */
	public class CreateReferenceOccurencesForBindingVisitor extends
			AbstractASTVisitor implements IDeepDOMVisitor {

		private final Binding declBinding;

		public CreateReferenceOccurencesForBindingVisitor(Binding binding) {
			this.declBinding = binding;
		}

		@Override
		public boolean visitEnter(INode node) {
			visitCommonNode(node);
			return true;
		}

		private void visitCommonNode(CommonNode node) {
			if (node instanceof IDeclarationBindable) {
				Binding declarationBinding = ((IDeclarationBindable) node)
						.getDeclarationBinding();
				if (declarationBinding.equals(declBinding)) {
					createOccurence(node);
					if (node instanceof INode) {
						addImportOccurences((INode) node);
					}
				}
			}
		}

		/**
		 * Gathers the imports from the node's scope outward through each parent scope. It marks
		 * those whose master matches the type reference's type name or the literal's name; other
		 * node kinds add no imports.
		 */
		private void addImportOccurences(final INode node) {
			IScope lookingScope = node.getScope();
			List<IImportDeclaration> imports = new ArrayList<IImportDeclaration>();
			while (lookingScope != null) {
				imports.addAll(lookingScope.getImportDeclarations());
				lookingScope = lookingScope.getParentScope();
			}

			for (IImportDeclaration importDeclaration : imports) {

				if (node instanceof ITypeReference) {
					if (importDeclaration
							.isImportMaster(((ITypeReference) node)
									.getTypeName())) {
						createOccurence(importDeclaration);
					} else {
						continue;
					}
				} else if (node instanceof ILiteral
						&& importDeclaration.isImportMaster(((ILiteral) node)
								.getName())) {
					createOccurence(importDeclaration);

				}

			}

		}

		public void enterNode(IDOMElement node) {
			visitCommonNode(node);
		}

		public void leaveNode(IDOMElement node) {

		}

		public boolean shouldVisitNodes(IDOMElement node) {
			return true;
		}

		public boolean shouldVisitTokens(IDOMElement node) {
			return true;
		}

		public void visitToken(IDOMElement token) {

		}

	}

	/**
	 * Checks in this order: an explicit region, then only a declaration's name, then an MXML
	 * class's main tag, and otherwise the node's full span.
	 */
	private IRegion createOccurenceRegion(CommonNode node) {
		IRegion region;
		if (node instanceof IOccurenceRegion) {
			region = ((IOccurenceRegion) node).getRegion();
		} else if (node instanceof IDeclaration) {
			IDeclaration declaration = (IDeclaration) node;
			IName name = declaration.getDeclarationName();
			region = new Region(name.getOffset(), name.getLength());
		} else if (node instanceof IMxmlClassBase) {
			DOMXMLNode mainXMLNode = ((IMxmlClassBase) node).getMainXMLNode();
			MXMLParameterableTag domNode = mainXMLNode.getParameterableTag();
			region = new Region(domNode.getOffset(), domNode.getLength());
		} else {
			region = new Region(node.getOffset(), node.getLength());
		}
		return region;
	}

}
