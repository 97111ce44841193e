/*
 * Drives a quick-view popup that shows the type hierarchy rooted at the declaration under the
 * editor caret. calculateSelectedDeclaration maps the AST or DOM node at the selection offset to
 * an outer-model element, usually a type or a member function. setInput and createTreeViewer wrap
 * that element in a FullBinding inside a ModelWrapper and hand it to the tree; for a member
 * function they use its parent instead. When a member function is chosen, the label provider is
 * also told to filter for it, and gotoSelectedElement opens that function in the picked type if
 * the type has it, else the type itself. setInput refreshes the shared buildContext field from the
 * compilation unit before the FullBindings are built.
 */
package com.mitator.fdt.internal.ui.editor.quickviews;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.DOMToken;
import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.dom.IDeclarationBindable;
import com.mitator.fdt.core.dom.IFunctionName;
import com.mitator.fdt.core.dom.IImportName;
import com.mitator.fdt.core.dom.ILiteral;
import com.mitator.fdt.core.dom.IMemberFunctionDeclaration;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.dom.ITypeReference;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IMemberFunctionModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.binding.FullBinding;
import com.mitator.fdt.core.outermodel.desc.MemberDescription;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.internal.core.parser.binding.LiteralType;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.UIActions;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.quickviews.AbstractInformationControl;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;

/**
 * Class to create the TypeHierarchy in the quickview
 * 
 */
public class TypeHierarchyInformationControl extends
		AbstractInformationControl {

	/**
	 * Wraps the binding that is used as input of the tree
	 * 
	 */
	protected class ModelWrapper {

		/**
		 * Root of the hierarchy, fixed at construction.
		 */
		private final FullBinding model;

		/**
		 * Constructor
		 * 
		 * @param model
		 */
		public ModelWrapper(final FullBinding model) {
			super();
			this.model = model;
		}

		/**
		 * Returns the model
		 * 
		 * @return the model
		 */
		public FullBinding getModel() {
			return model;
		}

	}

	/**
	 * Filter which filters by name
	 * 
	 */
	private NamePatternFilter fNameFilter;

	/**
	 * Labelprovider
	 */
	private TypeHirarchyLabelProvider labelProvider;

	/**
	 * Constructor
	 * 
	 * @param parent
	 *            the parent shell
	 * @param shellStyle
	 *            the style of the shell
	 * @param style
	 *            the style of the tree
	 * @param commandId
	 *            the command id
	 * @param editor
	 *            the editor
	 */
	public TypeHierarchyInformationControl(final Shell parent,
			final int shellStyle, final int style, final String commandId,
			final IFDTEditor editor) {
		super(parent, shellStyle, style, commandId, false, editor);
	}

	@Override
	public void widgetDisposed(final DisposeEvent event) {
		// Ends any progress shown on the editor's status line before the base class tears the
		// popup down.
		final IStatusLineManager lineMgr = fEditor.getEditorSite()
				.getActionBars().getStatusLineManager();
		final IProgressMonitor monitor = lineMgr.getProgressMonitor();
		monitor.done();
		super.widgetDisposed(event);
	}

	@Override
	protected String getId() {
		return FDTUIPlugin.ID_PLUGIN + ".text.QuickTypeHierarchy"; //$NON-NLS-1$
	}

	@Override
	protected boolean hasHeader() {
		return true;
	}

	@Override
	protected TreeViewer createTreeViewer(final Composite parent,
			final int style) {
		// Forces single selection: MULTI is cleared from the caller's style and SINGLE is added,
		// so a style of MULTI|BORDER becomes SINGLE|BORDER.
		final Tree tree = new Tree(parent, SWT.SINGLE
				| style & ~SWT.MULTI);
		// Lets the tree take all spare room in both directions of the popup's grid layout.
		final GridData gd = new GridData(GridData.GRAB_HORIZONTAL
				| GridData.FILL_HORIZONTAL | GridData.GRAB_VERTICAL
				| GridData.FILL_VERTICAL | GridData.VERTICAL_ALIGN_FILL
				| GridData.HORIZONTAL_ALIGN_FILL);
		tree.setLayoutData(gd);
		final TreeViewer treeViewer = new TreeViewer(tree);
		fNameFilter = new NamePatternFilter(this);
		treeViewer.addFilter(fNameFilter);
		labelProvider = new TypeHirarchyLabelProvider();
		treeViewer.setLabelProvider(new DecoratingLabelProvider(labelProvider,
				FDTUIPlugin.getDefault().getWorkbench()
						.getDecoratorManager().getLabelDecorator()));
		// Every level starts expanded, so the whole tree shows without clicks.
		treeViewer.setAutoExpandLevel(TreeViewer.ALL_LEVELS);
		// A member function is replaced by its parent; unlike setInput, no function filter is set
		// on the label provider here.
		IOuterModelElement model = calculateSelectedDeclaration();
		if (model instanceof IMemberFunctionModel) {
			model = model.getParent();
		}
		// The content provider has to be in place before setInput; when nothing resolves, no input
		// is set and the tree stays empty.
		treeViewer.setContentProvider(new SubTypeHirarchyContentProvider());
		if (model != null) {
			treeViewer.setInput(new ModelWrapper(new FullBinding(model,
					buildContext)));
		}
		return treeViewer;
	}

	/**
	 * Ignores the passed information and re-resolves the target from the editor caret. Redraw is
	 * off while input, title and selection change, so the tree repaints once. A target that is
	 * neither a type nor a member function changes nothing, and with no compilation unit the tree
	 * is only collapsed.
	 */
	@Override
	public void setInput(final Object information) {
		final ICompilationUnit cu = fEditor.getCompilationUnit();
		if (cu != null) {
			getTreeViewer().getTree().setRedraw(false);
			// Refresh the shared build context first, because the FullBindings below are built
			// from it.
			buildContext = cu.getBuildContext();
			IOuterModelElement model = calculateSelectedDeclaration();
			if (model != null) {
				if (model instanceof ITypeModel) {
					// Clear any function filter left from an earlier input, so types get their
					// plain icons.
					labelProvider.setFilterFunction(null);
					getTreeViewer().setInput(
							new ModelWrapper(new FullBinding(model,
									buildContext)));
					String name;
					// Master models give a qualified name for the title; other models fall back to
					// their simple name.
					if (model instanceof IMasterModel) {
						name = ((IMasterModel) model).getQualifiedName();
					} else {
						name = model.getName();
					}
					setTitleText("Type Hierarchy of '" + name + "'");
					getTreeViewer().setSelection(
							new StructuredSelection(new FullBinding(model,
									buildContext)));
				} else if (model instanceof IMemberFunctionModel) {
					// For a function, the tree is rooted at its parent and the label provider
					// marks which types contain the function; e.g. a function draw in a type
					// pkg.Shape gives the title Type Hierarchy of 'pkg.Shape', filtering for
					// function 'draw'.
					labelProvider
							.setFilterFunction((IMemberFunctionModel) model);
					final IOuterModelElement parent = model.getParent();
					getTreeViewer().setInput(
							new ModelWrapper(new FullBinding(parent,
									buildContext)));
					String name;
					if (parent instanceof IMasterModel) {
						name = ((IMasterModel) parent).getQualifiedName();
					} else {
						name = parent.getName();
					}
					setTitleText("Type Hierarchy of '" + name
							+ "', filtering for function '" + model.getName()
							+ "'");
					getTreeViewer().setSelection(
							new StructuredSelection(new FullBinding(parent,
									buildContext)));
				}
			}
			getTreeViewer().getTree().setRedraw(true);
		} else {
			// Without a compilation unit nothing can be resolved, so the current tree is just
			// collapsed.
			getTreeViewer().collapseAll();
		}
	}

	/**
	 * Tries to resolve the declaration that is selected. This is done with the
	 * AST
	 * 
	 * @return the selected model element or null if it cannot be resolved
	 */
	private IOuterModelElement calculateSelectedDeclaration() {
		// Both a compilation unit and a parsed AST are needed; otherwise nothing is selected.
		final ICompilationUnit fEditorCU = fEditor.getCompilationUnit();
		if (fEditorCU == null || fEditorCU.getAST() == null) {
			return null;
		}
		// Only the caret offset matters; the selection provider must return a TextSelection or
		// this cast throws ClassCastException.
		final TextSelection selection = (TextSelection) fEditor
				.getSelectionProvider().getSelection();
		final CommonNode nodeAt = fEditorCU.getAST().getNodeAt(selection
				.getOffset());
		// target stays null when no branch resolves, and the method then returns null.
		Object target = null;
		// Uses the unit's own build context rather than the shared field.
		final IBuildContext buildContext = fEditorCU.getBuildContext();
		if (nodeAt instanceof INode) {
			// Type declarations and type references resolve to their declaration target; import
			// names resolve to their main import target when it is non-null.
			if (nodeAt instanceof ITypeDeclaration) {
				final ITypeDeclaration typeDeclaration = (ITypeDeclaration) nodeAt;
				target = typeDeclaration.getDeclarationTarget(buildContext);
			} else if (nodeAt instanceof ITypeReference) {
				final ITypeReference typeReference = (ITypeReference) nodeAt;
				target = typeReference.getDeclarationTarget(buildContext);
			} else if (nodeAt instanceof IImportName) {
				final IImportName importName = (IImportName) nodeAt;
				if (importName.getMainImportTarget() != null) {
					target = importName.getMainImportTarget();
				}
			} else if (nodeAt instanceof IFunctionName) {
				// A function name inside a member function resolves to that function's model;
				// elsewhere it falls back to the scope's parent type model.
				final IScope scope = ((INode) nodeAt).getScope();
				if (scope instanceof IMemberFunctionDeclaration) {
					target = ((IMemberFunctionDeclaration) scope)
							.getDeclarationTarget(buildContext);
				} else {
					target = ((INode) nodeAt).getScope().getParentTypeModel();
				}
			} else if (nodeAt instanceof ILiteral) {
				final ILiteral literal = (ILiteral) nodeAt;
				// A bound function-name literal that resolves to a member function selects that
				// function, which later turns on the function filter. Cast, constructor and
				// type-name literals prefer the referred type and fall back to the declaration
				// target. Any other literal gives the scope's parent type model.
				if (literal.getLiteralType() == LiteralType.FUNCTION_NAME
						&& literal.isBoundSuccessful()
						&& literal.getDeclarationTarget(buildContext) instanceof IMemberFunctionModel) {
					target = literal.getDeclarationTarget(buildContext);
				} else if (literal.getLiteralType() == LiteralType.CAST
						|| literal.getLiteralType() == LiteralType.CONSTRUCTOR
						|| literal.getLiteralType() == LiteralType.TYPE_NAME) {
					target = literal.getReferingTypeTarget();
					if (target == null) {
						target = literal.getDeclarationTarget(buildContext);
					}
				} else {
					target = ((INode) nodeAt).getScope().getParentTypeModel();
				}
			} else {
				// Any other AST node maps to the parent type model of its scope.
				target = ((INode) nodeAt).getScope().getParentTypeModel();
			}
		} else if (nodeAt instanceof IDOMElement) {
			// A DOM token is lifted to its parent element, and only a declaration binding whose
			// target is a type model is kept.
			IDOMElement element = (IDOMElement) nodeAt;
			if (element instanceof DOMToken) {
				element = element.getNodeParent();
			}
			if (element instanceof IDeclarationBindable) {
				final Binding binding = ((IDeclarationBindable) element)
						.getDeclarationBinding();
				target = binding.getTarget(buildContext);
				if (!(target instanceof ITypeModel)) {
					target = null;
				}
			}
		}
		return (IOuterModelElement) target;
	}

	/**
	 * Opens the source for the chosen tree item and disposes the popup on every path. If the caret
	 * is on a member function, the chosen type is searched for a child matching a
	 * MemberDescription built in that item's build context, and that child opens instead; when
	 * there is no match, the type itself opens.
	 */
	@Override
	protected void gotoSelectedElement(final IBuildContext buildContext) {
		final Object obj = getSelectedElement();
		if (obj instanceof FullBinding) {
			final FullBinding b = (FullBinding) obj;
			final ITypeModel declaration = (ITypeModel) b.getTarget();
			if (declaration != null) {
				// Re-resolves from the caret rather than reading stored state, so the current
				// caret position decides whether a method is looked up.
				final IOuterModelElement funcElement = calculateSelectedDeclaration();
				if (funcElement instanceof IMemberFunctionModel) {
					final IOuterModelElement method = declaration
							.getChild(new MemberDescription(
									(IMemberFunctionModel) funcElement, b
											.getBuildContext()));
					if (method != null) {
						method.performActionOnSource(UIActions.OPEN_EDITOR,
								buildContext);
						// Dispose and return early so the type is not opened as well.
						dispose();
						return;
					}
				}
				declaration.performActionOnSource(UIActions.OPEN_EDITOR,
						buildContext);
			}
		}
		dispose();
	}

}
