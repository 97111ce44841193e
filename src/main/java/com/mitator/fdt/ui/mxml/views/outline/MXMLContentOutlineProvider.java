/*
 * Supplies the outline tree's content for an MXML editor and keeps it current. inputChanged
 * registers the provider as a parser-update listener on the editor and calls update. On the UI
 * thread, update expands the master model node, records whether an AST exists, and refreshes the
 * viewer. getElements returns the roots: a PackageItem, then the file's master model and, if
 * enabled, its superclasses. Without a master model, only a PackageItem carrying the error message
 * is shown. Children of type models are their class members, filtered and optionally sorted by the
 * shared outline configuration.
 */
package com.mitator.fdt.ui.mxml.views.outline;

import com.mitator.fdt.core.dom.INamed;
import com.mitator.fdt.core.outermodel.FDTModel2;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IClassMemberModel;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IFieldModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.IParserUpdateListener;
import com.mitator.fdt.ui.views.outline.ASContentOutlineConfiguration;
import com.mitator.fdt.ui.views.outline.ImportContainer;
import com.mitator.fdt.ui.views.outline.PackageItem;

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

public class MXMLContentOutlineProvider implements ITreeContentProvider,
		IParserUpdateListener {
	
	protected IFDTEditor editor;
	/**
	 * Input given at construction; getChildren treats this exact object as the root, and getParent
	 * returns it for top-level elements.
	 */
	protected Object fInput;

	protected ImportContainer fImportContainer;
	private ASContentOutlineConfiguration fOutlineConfig;
	private Viewer viewer;
	
	
	/**
	 * Set by the update job and shown on the lone PackageItem when the file has no master model;
	 * null once an AST exists.
	 */
	private String errorMessage;
	private boolean hasMaster;
	
	/**
	 * Orders members by name with String.compareTo, which is case-sensitive: "Zeta" sorts before
	 * "alpha" because uppercase letters come first.
	 */
	private class ASMemberNameComparator implements Comparator<INamed> {
		public int compare(INamed n1, INamed n2) {
			return n1.getName().compareTo(n2.getName());
		}
	}

	public MXMLContentOutlineProvider(Object input, ASContentOutlineConfiguration outlineConfig) {
		fInput = input;
		fOutlineConfig = outlineConfig;
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		this.viewer = viewer;
		// Moving the registration from the old editor to the new one avoids hearing parse updates
		// from both; any non-editor input drops the editor entirely.
		if (newInput instanceof IFDTEditor) {
			if (editor != null) {
				editor.removeParserUpdateListener(this);
			}
			editor = (IFDTEditor) newInput;
			editor.addParserUpdateListener(this);
			update();
		}else {
			if (editor != null)
				editor.removeParserUpdateListener(this);
			editor = null;
		}
	}
	public void dispose() {
		if (editor != null) {
			editor.removeParserUpdateListener(this);
		}
		editor = null;
	}


	public Object[] getElements(Object element) {
		if (element instanceof IFDTEditor) {
			IFDTEditor editor = (IFDTEditor) element;
			IMasterModel masterModel = FDTModel2.getInstance().getModelForRecource(editor.getEditorFile());
			ICompilationUnit compilationUnit = editor.getCompilationUnit();
			if (compilationUnit == null) {
				return new Object[0];
			}
			if ( masterModel != null) {
				hasMaster = true;
				List<IClassModel> parents = getParents(masterModel, compilationUnit.getBuildContext());
				// The layout is package item, master model, then ancestors nearest first; with two
				// superclasses the length is 2 + 2 = 4.
				Object[] obs = new Object[2+parents.size()];
				obs[0] = new PackageItem(compilationUnit);
				obs[1] = masterModel;
				int x=2;
				for(IClassModel parent: parents){
					obs[x++] = parent;
				}
				return obs;
			}
			Object[] arr = new Object[1];
			PackageItem pi = new PackageItem(compilationUnit);
			pi.setExtraMessage(errorMessage);
			arr[0] = pi;
			return arr;
		}
		return new Object[0];
	}

	private List<IClassModel> getParents(IMasterModel masterModel, IBuildContext buildContext) {
		IClassModel classModel = (IClassModel)masterModel;
		List<IClassModel> result = new ArrayList<IClassModel>();
		if (!showParents()) {
			return result;
		}
		// An incorrect superclass hierarchy yields no parents at all rather than a partial chain.
		if ( !classModel.isSuperhirarchyCorrect(buildContext) ) {
			return result;
		}
		// walk up the superclass chain until the top class is reached
		while (classModel != null && !classModel.isTopClass()) {
			classModel = classModel.getSuperTarget(buildContext);
			// A null super target ends the loop without being added.
			if ( classModel != null) {
				result.add(classModel);
			}
		}
		return result;
	}

	/**
	 * Defaults to false, so getParents returns an empty list until setShowParentsFlag(true) is
	 * called.
	 */
	private boolean showParentsFlag;

	private boolean showParents() {
		return showParentsFlag;
	}

	public void setShowParentsFlag(boolean show) {
		showParentsFlag = show;
	}
	public boolean hasChildren(Object element) {
		// Answers by building the filtered child list, so a type whose members are all hidden
		// shows no expand arrow.
		if ( getChildren(element).length != 0 ){
			return true;
		}
		return false;
	}

	public Object getParent(Object element) {
		if ( editor == null || editor.getCompilationUnit() == null || editor.getCompilationUnit().getAST() == null){
			return null;
		}
		
		// Package items, import containers and the master model are roots, so their parent is the
		// input.
		if (element instanceof ImportContainer || element instanceof PackageItem) {
			return fInput;
		}

		if (element instanceof IOuterModelElement) {
			IOuterModelElement decl = (IOuterModelElement) element;
			if ( element instanceof IMasterModel ){
				return fInput;
			} else {
				return decl.getParent();				
			}
		}
		return null;
	}

	public Object[] getChildren(Object element) {
		if ( editor == null || editor.getCompilationUnit() == null || editor.getCompilationUnit().getAST() == null){
			return new Object[0];
		}

		ICompilationUnit compilationUnit = editor.getCompilationUnit();

		// The input itself yields the root elements.
		if (element == fInput && compilationUnit != null) {
			return getElements(element);
		}
		
		if (element instanceof ITypeModel) {
			ITypeModel decl = (ITypeModel) element;
			List<IOuterModelElement> added = new ArrayList<IOuterModelElement>();
			// Only class members are kept; other children of the type are dropped.
			for (IOuterModelElement e : decl.getChildren()) {
				if (e instanceof IClassMemberModel) {
					addFiltered(added, (IClassMemberModel) e);
				}
			}
			// sort type 1 means alphabetical
			if (fOutlineConfig.getSortType() == 1) {
				Collections.sort(added, new ASMemberNameComparator());
			}

			return added.toArray();
		}
		return new Object[0];
	}


	private void addFiltered(List<IOuterModelElement> list,
			IClassMemberModel member) {
		// A member is dropped if any enabled filter matches it; the private-members setting tests
		// isPrivate only.
		if (fOutlineConfig.getFieldsHidden() && member instanceof IFieldModel) {
			return;
		}
		if (fOutlineConfig.getStaticsHidden() && member.isStatic()) {
			return;
		}
		if (fOutlineConfig.getNonPublicMembersHidden() && member.isPrivate()) {
			return;
		}

		list.add(member);
	}

	public void update() {
		UIJob job = new UIJob("Update Outline") {
			public IStatus runInUIThread(IProgressMonitor monitor) {
				// Expanding the master model node shows its members without a click; this same AST
				// check sets the error text that getElements shows.
				if ( editor != null && editor.getCompilationUnit() != null && editor.getCompilationUnit().getAST() != null){
					IMasterModel decl = FDTModel2.getInstance().getModelForRecource(editor.getEditorFile());
					if ( decl != null ) {
						((TreeViewer)viewer).setExpandedState(decl, true);
					}
					errorMessage = null;
				} else {
					errorMessage = "AST not built!";
				}
				// The job may run after the outline is closed, so the refresh is skipped once the
				// control is disposed.
				if ( (!viewer.getControl().isDisposed()) ){
					viewer.refresh();	
				}
				return Status.OK_STATUS;
			}
		};
		job.setSystem(true);
		job.setPriority(Job.DECORATE);
		// With no editor, the job is scheduled without a rule.
		if (editor != null) {
			job.setRule(editor.getEditorFile());
		}
		job.schedule();
	}
}
