/*
 * Feeds a JFace tree viewer with the outline of the compilation unit behind an FDT editor.
 * getElements builds the top level: a package item, an import container, then either the master
 * declaration followed by its superclass models, or every top-level declaration. getChildren
 * expands imports, type declarations and class models, filtering members through the outline
 * configuration and ordering declaration members by name or offset. The provider registers as
 * parser listener on the current editor, and update, also called from inputChanged, schedules a UI
 * job that either resets the viewer input or refreshes it in place.
 */
package com.mitator.fdt.ui.views.outline;

import com.mitator.fdt.core.dom.IBasicVariableDeclaration;
import com.mitator.fdt.core.dom.IClassDeclaration;
import com.mitator.fdt.core.dom.IDeclaration;
import com.mitator.fdt.core.dom.IGetterDeclaration;
import com.mitator.fdt.core.dom.IImportDeclaration;
import com.mitator.fdt.core.dom.IMethodDeclaration;
import com.mitator.fdt.core.dom.INamed;
import com.mitator.fdt.core.dom.INamespaceDeclaration;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IRoot;
import com.mitator.fdt.core.dom.ISetterDeclaration;
import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IClassMemberModel;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IFieldModel;
import com.mitator.fdt.core.outermodel.IGetterModel;
import com.mitator.fdt.core.outermodel.IMemberNamespaceModel;
import com.mitator.fdt.core.outermodel.IMethodModel;
import com.mitator.fdt.core.outermodel.ISetterModel;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.IParserUpdateListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.progress.UIJob;

public class ASContentOutlineProvider implements ITreeContentProvider,
		IParserUpdateListener {

	/**
	 * Editor whose unit is shown; null when the input is not an editor, which makes getChildren
	 * and getParent return nothing.
	 */
	protected IFDTEditor editor;

	/**
	 * Import container made by the latest getElements call, replaced on each call.
	 */
	protected ImportContainer fImportContainer;

	/**
	 * Tree input; getParent returns it for top-level items, and getChildren maps it back to
	 * getElements.
	 */
	protected Object fInput;

	private ASContentOutlineConfiguration fOutlineConfig = null;

	private Viewer viewer;

	private String errorMessage;

	/**
	 * Written by getElements and read by getParent, so it describes the unit as of the last
	 * getElements call.
	 */
	private boolean hasMaster;

	/**
	 * Defaults to false, in which case getParents returns an empty list and no superclass models
	 * appear.
	 */
	private boolean showParentsFlag;
	
	/**
	 * Uses String.compareTo, so ordering is case-sensitive, with "Zeta" before "alpha".
	 */
	private class ASMemberNameComparator implements Comparator<INamed> {
		public int compare(INamed n1, INamed n2) {
			return n1.getName().compareTo(n2.getName());
		}
	}

	/**
	 * Ascending source offset: a member at 40 sorts before one at 120.
	 */
	private class ASMemberOffsetComparator implements Comparator<INode> {
		public int compare(INode n1, INode n2) {
			return n1.getOffset() - n2.getOffset();
		}
	}

	/**
	 * Identity hash of the build context at the last full setInput; 0 means no reset has happened
	 * yet.
	 */
	public int lastBuildContextHash = 0;

	public ASContentOutlineProvider(Object input,
			ASContentOutlineConfiguration outlineConfig) {
		fInput = input;
		fOutlineConfig = outlineConfig;
	}

	/**
	 * Moves the parser listener from the previous editor to the new one so only the shown editor
	 * notifies this provider; any other input drops the listener and clears the editor, and
	 * getChildren then returns nothing.
	 */
	public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		this.viewer = v;
		if (newInput instanceof IFDTEditor) {
			if (editor != null)
				editor.removeParserUpdateListener(this);
			editor = (IFDTEditor) newInput;
			fInput = editor;
			editor.addParserUpdateListener(this);
			update();
		} else {
			if (editor != null)
				editor.removeParserUpdateListener(this);
			editor = null;
		}
	}

	public void dispose() {
		if (editor != null)
			editor.removeParserUpdateListener(this);
		editor = null;
	}

	public Object[] getElements(Object element) {
		if (element instanceof IFDTEditor) {
			IFDTEditor editor = (IFDTEditor) element;
			ICompilationUnit cu = editor.getCompilationUnit();
			if (cu == null) {
				return (new Object[0]);
			} else if (cu.getAST() != null && !(cu.getAST() instanceof IRoot)) {
				return (new Object[0]);
			} else if (cu.getAST() == null) {
				Object[] array = new Object[1];
				PackageItem item = new PackageItem(cu);
				item.setExtraMessage(errorMessage);
				array[0] = item;
				return array;
			} else {
				if (((IRoot) cu.getAST()).hasMasterDeclaration()) {
					hasMaster = true;
					IDeclaration masterDeclaration = ((IRoot) cu.getAST())
							.getMasterDeclaration();
					List<IClassModel> parents = getParents(masterDeclaration,
							cu.getBuildContext());
					// Package, imports, master, then ancestors nearest first; a class with two
					// superclasses gives five entries.
					Object[] array = new Object[3 + parents.size()];
					array[0] = new PackageItem(cu);
					array[1] = fImportContainer = new ImportContainer(cu);
					array[2] = masterDeclaration;
					int i = 3;
					for (IClassModel parent : parents) {
						array[i++] = parent;
					}
					return array;
				} else {
					hasMaster = false;
					List<IDeclaration> declarations = ((IRoot) cu.getAST())
							.getDeclarations();
					int size = declarations.size();
					// Two fixed slots plus one per declaration; with no declarations only the
					// package and imports show.
					Object[] array = new Object[2 + size];
					array[0] = new PackageItem(cu);
					array[1] = fImportContainer = new ImportContainer(cu);
					if (declarations.size() > 0) {
						for (int n = 0; n < size; n++) {
							array[n + 2] = declarations.get(n);
						}
						return array;
					} else {
						return array;
					}
				}
			}
		}
		return (new Object[0]);
	}

	/**
	 * Walks getSuperTarget upward from the master class, adding each found model until a top class
	 * is added or a lookup returns null; for A extends B extends top class T the result is [B, T].
	 * Returns empty when parents are hidden, the master is not a class, or its hierarchy is
	 * reported incorrect.
	 */
	private List<IClassModel> getParents(IDeclaration masterDeclaration,
			IBuildContext buildContext) {
		List<IClassModel> result = new ArrayList<IClassModel>();
		if (!showParents())
			return result;
		if (masterDeclaration instanceof IClassDeclaration) {
			IClassModel classModel = (IClassModel) ((IClassDeclaration) masterDeclaration)
					.getDeclarationTarget(buildContext);
			if (classModel != null
					&& !classModel.isSuperhirarchyCorrect(buildContext))
				return result;
			while (classModel != null && !classModel.isTopClass()) {
				classModel = classModel.getSuperTarget(buildContext);
				if (classModel != null) {
					result.add(classModel);
				}
			}
			return result;
		}
		return result;
	}

	private boolean showParents() {
		return showParentsFlag;
	}

	public void setShowParentsFlag(boolean b) {
		this.showParentsFlag = b;
	}

	/**
	 * Builds the whole child array, including filtering and sorting, just to test whether it is
	 * empty.
	 */
	public boolean hasChildren(Object element) {
		if (this.getChildren(element).length != 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Mirrors getChildren: package and imports sit under the input, as does the master; other
	 * top-level declarations sit under the master when one exists, since getChildren appends them
	 * there; nested declarations report their scope.
	 */
	public Object getParent(Object element) {
		if (editor == null || editor.getCompilationUnit() == null
				|| editor.getCompilationUnit().getAST() == null) {
			return null;
		}
		if (element instanceof ImportContainer
				|| element instanceof PackageItem) {
			return fInput;
		} else if (element instanceof IDeclaration) {
			IDeclaration decl = (IDeclaration) element;
			ICompilationUnit cu = decl.getCompilationUnit();
			if (cu == null) {
				return fInput;
			}
			if (cu.getAST() == null) {
				return fInput;
			}
			IDeclaration masterDeclaration = ((IRoot) cu.getAST())
					.getMasterDeclaration();
			if (masterDeclaration != null && masterDeclaration.equals(decl)) {
				return fInput;
			}
			List<IDeclaration> declarations = ((IRoot) cu.getAST())
					.getDeclarations();
			if (declarations.contains(decl)) {
				if (hasMaster) {
					return masterDeclaration;
				} else {
					return fInput;
				}
			} else {
				return decl.getScope();
			}
		} else {
			return null;
		}
	}

	public Object[] getChildren(Object element) {
		if (editor == null || editor.getCompilationUnit() == null
				|| editor.getCompilationUnit().getAST() == null) {
			return (new Object[0]);
		}
		ICompilationUnit compilationUnit = editor.getCompilationUnit();
		// Imports come from the package declaration when the root can hold one, otherwise from the
		// root, whose list may be null.
		if (element instanceof ImportContainer) {
			if (((IRoot) compilationUnit.getAST()).canContainPackageDeclaration()) {
				return ((IRoot) compilationUnit.getAST()).getPackageDeclaration()
						.getImportDeclarations().toArray();
			} else {
				List<IImportDeclaration> importDeclarations = ((IRoot) compilationUnit
						.getAST()).getImportDeclarations();
				if (importDeclarations == null) {
					return (new Object[0]);
				} else {
					return importDeclarations.toArray();
				}
			}
		} else if (element == fInput && compilationUnit != null) {
			return getElements(element);
		} else if (element instanceof ITypeDeclaration) {
			ITypeDeclaration decl = (ITypeDeclaration) element;
			List<IDeclaration> added = new ArrayList<IDeclaration>();
			if (decl instanceof IClassDeclaration) {
				IClassDeclaration classDeclaration = (IClassDeclaration) decl;
				// Fields are listed only for class declarations, and only when fields are not
				// hidden.
				if (!fOutlineConfig.getFieldsHidden()) {
					for (IBasicVariableDeclaration f : classDeclaration
							.getFieldDeclarations()) {
						addFiltered(added, f);
					}
				}
			}
			for (INamespaceDeclaration m : decl.getNamespaceDeclarations()) {
				addFiltered(added, m);
			}
			for (IMethodDeclaration m : decl.getMethodDeclarations()) {
				addFiltered(added, m);
			}
			for (IGetterDeclaration g : decl.getGetterDeclarations()) {
				addFiltered(added, g);
			}
			for (ISetterDeclaration s : decl.getSetterDeclarations()) {
				addFiltered(added, s);
			}
			// Sorting happens before the master's sibling declarations are appended, so those stay
			// unsorted at the end.
			if (fOutlineConfig.getSortType() == 1)
				Collections.sort(added, new ASMemberNameComparator());
			else
				Collections.sort(added, new ASMemberOffsetComparator());

			// For the master declaration, every other non-import top-level declaration is appended
			// unfiltered after its own members.
			IRoot ast = (IRoot) decl.getRoot();
			if (ast != null) {
				if (decl.equals(ast.getMasterDeclaration())) {
					List<IDeclaration> declarations = ast.getDeclarations();
					for (IDeclaration d : declarations) {
						if (!(d instanceof IImportDeclaration)
								&& !d.equals(decl)) {
							added.add(d);
						}
					}
				}
			}

			return added.toArray();
		} else if (element instanceof IClassModel) {
			IClassModel classModel = (IClassModel) element;
			List<IClassMemberModel> result = new ArrayList<IClassMemberModel>();
			if (!fOutlineConfig.getFieldsHidden()) {
				for (IFieldModel f : classModel.getFieldModels()) {
					addFiltered(result, f);
				}
			}
			for (IMethodModel m : classModel.getMethodModels()) {
				addFiltered(result, m);
			}
			for (IMemberNamespaceModel m : classModel.getNamespaceModels()) {
				addFiltered(result, m);
			}
			for (IGetterModel g : classModel.getGetterModels()) {
				addFiltered(result, g);
			}
			for (ISetterModel s : classModel.getSetterModels()) {
				addFiltered(result, s);
			}
			return result.toArray();
		}

		return (new Object[0]);
	}

	/**
	 * Drops statics when statics are hidden, and members whose isPrivate is true when non-public
	 * members are hidden; anything else is added.
	 */
	private void addFiltered(List<IDeclaration> list, IDeclaration member) {
		if (fOutlineConfig.getStaticsHidden() && member.isStatic()) {
			return;
		}
		if (fOutlineConfig.getNonPublicMembersHidden() && member.isPrivate()) {
			return;
		}
		list.add(member);
	}
	
	/**
	 * Same filter as for declarations, applied to members of superclass models.
	 */
	private void addFiltered(List<IClassMemberModel> list, IClassMemberModel member) {
		if (fOutlineConfig.getStaticsHidden() && member.isStatic()) {
			return;
		}
		if (fOutlineConfig.getNonPublicMembersHidden() && member.isPrivate()) {
			return;
		}
		list.add(member);
	}
	
	/**
	 * Runs as a system job on the UI thread at decorate priority; with an editor, the editor file
	 * is its scheduling rule, so it does not run at the same time as other jobs holding that file.
	 */
	public void update() {
		UIJob job = new UIJob("Update Outline") {
			public IStatus runInUIThread(IProgressMonitor monitor) {
				int buildContextHash = 0;
				if (editor != null && editor.getCompilationUnit() != null
						&& editor.getCompilationUnit().getAST() instanceof IRoot) {
					ICompilationUnit compilationUnit = editor
							.getCompilationUnit();
					IBuildContext buildContext = compilationUnit
							.getBuildContext();
					// Identity hash tells a new build context object from the one seen at the last
					// reset.
					buildContextHash = System.identityHashCode(buildContext);
					IDeclaration decl = ((IRoot) compilationUnit.getAST())
							.getMasterDeclaration();
					if (decl != null) {
						((TreeViewer) viewer).setExpandedState(decl, true);
					}
					// Cleared on a good AST; getElements puts this text on the package item only
					// when the AST is missing.
					errorMessage = null;
				} else {
					errorMessage = "AST not built!";
				}
				// The viewer may be disposed by the time the job runs.
				if (!viewer.getControl().isDisposed()) {
					// With no valid AST the hash stays 0, so only a refresh runs; a new build
					// context forces setInput, which rebuilds the tree through inputChanged.
					if (buildContextHash != 0 && buildContextHash != lastBuildContextHash)
					// no incremental refresh
					{
						viewer.setInput(editor);
						lastBuildContextHash = buildContextHash;
					} else
					// incremental refresh
					{
						viewer.refresh();
					}
				}
				return Status.OK_STATUS;
			}
		};
		job.setSystem(true);
		job.setPriority(Job.DECORATE);
		if (editor != null)
			job.setRule(editor.getEditorFile());
		job.schedule();
	}
}
