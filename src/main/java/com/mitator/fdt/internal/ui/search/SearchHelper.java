/*
 * Turns an editor selection into the starting data for a search, and supplies a helper for the
 * search results. determineInitValuesFrom resolves the selected node to a Binding. When the node
 * has no binding of its own, it falls back to the surrounding declaration nodes. It then wraps
 * that binding and its build context in a SearchPatternData, together with a scope and optional
 * working sets. SearchPatternData derives the pattern text from the binding's target and can store
 * its scope and working sets in dialog settings. addUnbuildDependentProjects appends the dependent
 * projects that still need a build to a result list.
 */
package com.mitator.fdt.internal.ui.search;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.DOMTools;
import com.mitator.fdt.core.dom.IComponentSetup;
import com.mitator.fdt.core.dom.IConstantLiteral;
import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.dom.IDeclarationBindable;
import com.mitator.fdt.core.dom.IFieldDeclaration;
import com.mitator.fdt.core.dom.IImplementsTypes;
import com.mitator.fdt.core.dom.IMetadataParameter;
import com.mitator.fdt.core.dom.IMetadataParameterInitialiser;
import com.mitator.fdt.core.dom.IModifierName;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IVariableDeclarations;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IFieldModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IMemberFunctionModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.MetaDataTagModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.ASTTools;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.internal.core.parser.ASTStandaloneImplementsTypes;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.search.ui.ISearchPageContainer;
import org.eclipse.search.ui.ISearchQuery;
import org.eclipse.ui.IWorkingSet;

/**
 * This class does the first preparation of the initial identifier and the
 * search scope.
 */
public class SearchHelper {

	/**
	 * Holds what a search starts from: the binding to look for, the build context that resolves
	 * it, the search scope constant and any working sets. The binding and context are read only
	 * when getPattern or the getters are called.
	 */
	public static class SearchPatternData {

		private IBuildContext buildContext;
		private Binding binding;
		private int scope;
		private IWorkingSet[] workingSets;

		public SearchPatternData(Binding binding, IBuildContext buildContext) {
			// Defaults to workspace scope with no working sets.
			this(binding, buildContext, ISearchPageContainer.WORKSPACE_SCOPE,
					null);
		}

		public SearchPatternData(Binding binding, IBuildContext buildContext,
				int scope, IWorkingSet[] workingSets) {
			this.scope = scope;
			this.workingSets = workingSets;
			setIdentifier(binding, buildContext);
		}

		public void setIdentifier(Binding binding, IBuildContext buildContext) {
			this.binding = binding;
			this.buildContext = buildContext;
		}

		public int getScope() {
			return scope;
		}

		public IWorkingSet[] getWorkingSets() {
			return workingSets;
		}

		/**
		 * @return the identifier. This may return an empty string.
		 */
		public String getPattern() {
			// The target is resolved on every call, so the text follows the current build context.
			// A type gives its qualified name, such as a.b.C. A method foo in that type gives
			// a.b.C.foo() and a field bar gives a.b.C.bar. A member whose parent is not a type
			// gives only its name.
			IOuterModelElement om = binding.getTarget(buildContext);
			if (om instanceof IMasterModel) {
				return ((IMasterModel) om).getQualifiedName();
			} else if (om instanceof IMemberFunctionModel
					|| om instanceof IFieldModel) {
				if (om.getParent() instanceof IMasterModel) {
					return ((IMasterModel) om.getParent()).getQualifiedName()
							+ "."
							+ om.getName()
							+ (om instanceof IMemberFunctionModel ? "()" : "");
				} else {
					return om.getName();
				}
			} else if ((om instanceof MetaDataTagModel)) {
				// Metadata tags render as name[metadataName].
				return om.getName()
						+ "["
						+ ((MetaDataTagModel) om).getMetadataName() + "]";
			} else {
				if (null != om) {
					return om.getName();
				} else {
					// An unresolved target yields an empty pattern rather than null.
					return "";
				}
			}
		}

		public void store(IDialogSettings settings) {
			// Working sets are stored by name. A null array is written as an empty array, so the
			// workingSets key is always written.
			settings.put("scope", scope);
			if (workingSets != null) {
				String[] wsIds = new String[workingSets.length];
				for (int i = 0; i < workingSets.length; i++) {
					wsIds[i] = workingSets[i].getName();
				}
				settings.put("workingSets", wsIds);
			} else {
				settings.put("workingSets", new String[0]);
			}
		}

		public Binding getBinding() {
			return binding;
		}

		public IBuildContext getBuildContext() {
			return buildContext;
		}

	}

	/**
	 * Returns null when the binding cannot be resolved, so callers must check for null before
	 * starting a search. A selection that is neither INode nor IDOMElement keeps Binding.ERROR and
	 * goes through the same check.
	 */
	public static SearchPatternData determineInitValuesFrom(CommonNode selection) {
		Binding b = Binding.ERROR;
		if (selection instanceof INode) {
			//If a Binding is stored within the Node get it from that node
			b = getBindingForINode((INode) selection);
		} else if (selection instanceof IDOMElement) {
			b = DOMTools.getBindingForDOMElement((IDOMElement) selection);
		}
		if (!b.canBeResolved()) {
			return null;
		}
		// The build context comes from the selection's own compilation unit.
		return new SearchPatternData(b, selection.getCompilationUnit()
				.getBuildContext());
	}

	/**
	 * Tries the node's own binding first and looks at nearby declarations only when that binding
	 * cannot be resolved. Each fallback casts to IDeclarationBindable, so it relies on the tree
	 * shape below and throws ClassCastException if the node sits elsewhere.
	 */
	private static Binding getBindingForINode(INode n) {
		Binding b = ASTTools.getBindingForINode(n);
		if (!b.canBeResolved()) {
			// in the following cases we try to work with surrounding nodes
			if (n instanceof IImplementsTypes) {
				// An implements list takes the binding of the declaration that owns it.
				b = ((IDeclarationBindable) n.getNodeParent())
						.getDeclarationBinding();
			} else if (n instanceof ASTStandaloneImplementsTypes) {
				b = ((IDeclarationBindable) n.getNodeParent())
						.getDeclarationBinding();
			} else if (n instanceof IVariableDeclarations) {
				// For a variable declaration list, the first declared variable stands for the
				// whole list.
				b = ((IDeclarationBindable) ((IVariableDeclarations) n)
						.getChild(0)).getDeclarationBinding();
			} else if (n instanceof IModifierName) {
				// A modifier name sits two levels below its declaration. For a field declaration,
				// the binding lives on the first variable inside the second child; otherwise the
				// grandparent itself is the bindable declaration.
				INode cmp = n.getNodeParent().getNodeParent();
				if (cmp instanceof IFieldDeclaration) {
					b = ((IDeclarationBindable) cmp.getChild(1).getChild(0))
							.getDeclarationBinding();
				} else {
					b = ((IDeclarationBindable) cmp).getDeclarationBinding();
				}
			}
		}
		return b;
	}

	/**
	 * Provides an implementation for the semantic of <code>Event("eventName")</code>
	 */
	@SuppressWarnings("unused")
	private static Binding handleConstantLiteralInMetadataParamInitialiser(
			IConstantLiteral n) {
		IMetadataParameterInitialiser pi = (IMetadataParameterInitialiser) n
				.getNodeParent().getNodeParent();
		IMetadataParameter pa = (IMetadataParameter) pi.getNodeParent();
		//we also aggressively assume that there is only one Parameter named name
		if ("name".equals(pa.getName())) {
			IComponentSetup cs = (IComponentSetup) pa.getNodeParent();
			if ("Event".equals(cs.getName())) {
				return cs.getDeclarationBinding();
			}
		}
		return Binding.ERROR;
	}

	/**
	 * Only acts for FDTSearchQuery queries. It adds each dependent project of the start project
	 * that is inaccessible or whose last build state is not 0. When more than one project was
	 * added, it also adds the start Flash project, which SearchLabelProvider shows as the
	 * build-all entry.
	 */
	public static void addUnbuildDependentProjects(List<Object> results,
			FDTSearchResult searchResult) {
		ISearchQuery query = searchResult.getQuery();
		if (query instanceof FDTSearchQuery) {
			IProject searchStartProject = ((FDTSearchQuery) query)
					.getSearchStartProject();
			IFlashProject fp = searchStartProject
					.getAdapter(IFlashProject.class);
			int unbuildProjects = 0;
			// Inaccessible projects skip the build-state check and count as unbuilt.
			for (IProject p : fp.getDependentProjects()) {
				if (p.isAccessible()) {
					IFlashProject dfp = p
							.getAdapter(IFlashProject.class);
					if (dfp.getLastBuildState() == 0) {
						continue;
					}
				}
				unbuildProjects++;
				results.add(p);
			}
			// With two unbuilt dependents the list gets both projects plus fp; with only one, it
			// gets just that project.
			if (unbuildProjects > 1) {
				results.add(fp);
			}
		}
	}

}
