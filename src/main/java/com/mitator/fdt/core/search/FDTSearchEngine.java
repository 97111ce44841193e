/*
 * Searches for a binding across the projects of a scope and returns Eclipse matches. For each
 * accessible project the binding is resolved both in that project's build context and in the
 * caller's. Each resolved element then gets declaration matches, reference matches or both,
 * depending on the search mode. Declaration matches come from the CREATE_MATCH source action, and
 * reference matches come from every registered CREATE_REFERENCE_MATCHES action run over the master
 * models of the project and its dependent projects. A class element also triggers a recursive
 * search on its constructor.
 */
package com.mitator.fdt.core.search;

import com.mitator.fdt.core.FDTCoreExtensionPoints;
import com.mitator.fdt.core.outermodel.FDTModel2;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IClassMemberModel;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IConstructorModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.desc.MemberDescription;
import com.mitator.fdt.core.outermodel.source.CoreActions;
import com.mitator.fdt.core.outermodel.source.IBindingParameterSourceAction;
import com.mitator.fdt.core.outermodel.source.ISourceAction;
import com.mitator.fdt.core.resources.IFlashProject;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.search.ui.text.Match;

public class FDTSearchEngine {

    /**
     * Same as the five-argument search, with an extended search mode of 0.
     */
    public static List<Match> searchFor(Binding binding, IBuildContext buildContext, IFDTSearchScope searchScope,
            int searchMode) {
        return searchFor(binding, buildContext, searchScope, searchMode, 0);
    }

    public static List<Match> searchFor(Binding binding, IBuildContext buildContext, IFDTSearchScope fSearchScope,
            int searchMode, int extendedSearchMode) {
        // The target in the caller's build context is added to the element list of the first
        // project whose own target differs from it. It is then cleared, so later projects don't
        // search it again.
        IOuterModelElement elementToSearch = binding.getTarget(buildContext);
        List<Match> result = new ArrayList<Match>();
        // Shared across all projects, so the constructor recursion happens at most once per call.
        boolean constructorsSearched = false;
        for (IResource r : fSearchScope.getResources()) {
            if (r instanceof IProject) {
                IProject project = (IProject) r;
                // Closed or missing projects are skipped and produce no matches.
                if (project.isAccessible()) {
                    ProjectModel projectModel = FDTModel2.getInstance().getProjectModel(project);
                    List<IOuterModelElement> elements = new ArrayList<IOuterModelElement>();
                    IOuterModelElement target = binding.getTarget(projectModel.getBuildContext());
                    if (target != null) {
                        elements.add(target);
                    }
                    if (elementToSearch != null && !elements.contains(elementToSearch)) {
                        elements.add(elementToSearch);
                        elementToSearch = null;
                    }
                    for (IOuterModelElement e : elements) {
                        // Modes are compared by equality, so only ALL_OCCURRENCES, DECLARATIONS
                        // and REFERENCES add matches; any other mode value yields an empty list,
                        // and the constructor recursion adds nothing either.
                        if (searchMode == IFDTSearchMessages.DECLARATIONS || searchMode == IFDTSearchMessages.ALL_OCCURRENCES) {
                            collectDeclarations(buildContext, e, result);
                        }
                        if (searchMode == IFDTSearchMessages.REFERENCES || searchMode == IFDTSearchMessages.ALL_OCCURRENCES) {
                            List<Match> references = findReferences(e, (IProject) r);
                            result.addAll(references);
                        }
                        if (e instanceof IClassModel && !constructorsSearched) {
                            List<IConstructorModel> constructors = ((IClassModel) e).getConstructorModels();
                            // only the first constructor is searched
                            for (IConstructorModel c : constructors) {
                                // The constructor's declaration binding is searched with the same
                                // scope and modes, and its matches are appended after the class's
                                // own.
                                result.addAll(searchFor(c.getDeclarationBinding(), buildContext, fSearchScope,
                                        searchMode, extendedSearchMode));
                                constructorsSearched = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * For a class member, this matches every child of the member's parent that the
     * MemberDescription selects, not only the member itself.
     */
    private static void collectDeclarations(IBuildContext buildContext, IOuterModelElement target, List<Match> result) {
        if (target instanceof IClassMemberModel) {
            MemberDescription md = MemberDescription.forMember((IClassMemberModel) target, buildContext);
            addMatches(buildContext, target.getParent().getChildren(md), result);
        } else {
            addDeclarationMatch(buildContext, result, target);
        }
    }

    private static void addMatches(IBuildContext buildContext, List<? extends IOuterModelElement> children,
            List<Match> result) {
        for (IOuterModelElement e : children) {
            addDeclarationMatch(buildContext, result, e);
        }
    }

    private static void addDeclarationMatch(IBuildContext buildContext, List<Match> result, IOuterModelElement e) {
        // Null results, such as those for state-group declarations, are skipped.
        Match declMatch = (Match) e.performActionOnSource(CoreActions.CREATE_MATCH, buildContext);
        if (declMatch != null) {
            result.add(declMatch);
        }
    }

    /**
     * Returns null only for a null element; the search loop never passes one, because it adds only
     * non-null elements.
     */
    private static List<Match> findReferences(IOuterModelElement element, IProject project) {
        if (element == null) {
            return null;
        }
        List<Match> result = new ArrayList<Match>();
        // All factory-registered actions for CREATE_REFERENCE_MATCHES are fetched, but
        // collectMatches runs only those that accept a binding parameter.
        List<ISourceAction> sourceActions = FDTCoreExtensionPoints.INSTANCE.getSourceActionFactoryExtensionPoint()
                .getSourceActions(CoreActions.CREATE_REFERENCE_MATCHES);
        {
            ProjectModel projectModel = FDTModel2.getInstance().getProjectModel(project);
            // The project itself searches all of its master models, while each dependent project
            // contributes only its local master models, searched in its own build context.
            collectMatches(element, result, sourceActions, projectModel.getAllMasterModels(),
                    projectModel.getBuildContext());
            IFlashProject fp = project.getAdapter(IFlashProject.class);
            for (IProject dp : fp.getDependentProjects()) {
                ProjectModel dependentModel = FDTModel2.getInstance().getProjectModel(dp);
                if (dependentModel != null) {
                    collectMatches(element, result, sourceActions, dependentModel.getAllLocalMasterModels(),
                            dependentModel.getBuildContext());
                }
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static void collectMatches(IOuterModelElement element, List<Match> result,
            List<ISourceAction> sourceActions, List<IMasterModel> allMasterModels, IBuildContext buildContext) {
        for (IMasterModel m : allMasterModels) {
            for (ISourceAction action : sourceActions) {
                if (action instanceof IBindingParameterSourceAction) {
                    ((IBindingParameterSourceAction) action).setBindingParameter(element.getDeclarationBinding());
                    List<Match> l = (List<Match>) m.performActionOnSource(action, buildContext);
                    // Null and empty results are ignored.
                    if (l != null && l.size() > 0) {
                        result.addAll(l);
                    }
                }
            }
        }
    }

}
