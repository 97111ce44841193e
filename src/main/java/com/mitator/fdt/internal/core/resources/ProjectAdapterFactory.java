/*
 * Keeps one FlashProjectAdapter per workspace project and a shared graph of references between
 * projects. getAdapter creates and registers an adapter under the projectMap lock, then runs its
 * init() outside the lock; later callers get the existing adapter through blockThread().
 * updateEdges records a project's references, and the query methods read the graph while holding
 * its monitor. When a project is about to be deleted or closed, its outgoing edges are dropped,
 * and the per-project caches of the other adapter factories are cleared along with the global
 * parse cache.
 */
package com.mitator.fdt.internal.core.resources;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.ParseCache;
import com.mitator.fdt.core.outermodel.swc.SWCViewCache;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.util.Graph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.runtime.IAdapterFactory;

public class ProjectAdapterFactory implements IAdapterFactory,
        IResourceChangeListener {

    /**
     * Static, so it is shared by every instance. getAdapter also synchronizes on it so that the
     * lookup and the insert happen as one step, while clear removes entries without taking that
     * lock.
     */
    private static final Map<IProject, FlashProjectAdapter> projectMap = new ConcurrentHashMap<IProject, FlashProjectAdapter>();

    /**
     * Every access in this class, including the sort comparator, holds this graph's monitor.
     */
    private static final Graph<IProject> projectGraph = new Graph<IProject>();

    /**
     * Each constructed instance registers itself as a workspace listener.
     */
    public ProjectAdapterFactory() {
        FDTCorePlugin.getWorkspace().addResourceChangeListener(this);
    }

    public Object getAdapter(Object adaptableObject, Class adapterType) {
        // The cast happens before the type check, so a non-IProject argument throws
        // ClassCastException even for other adapter types.
        IProject project = (IProject) adaptableObject;
        if (adapterType == IFlashProject.class) {
            FlashProjectAdapter existing;
            FlashProjectAdapter flashProject = null;
            synchronized (projectMap) {
                existing = projectMap.get(project);
                if (existing == null) {
                    // registered before init() so lookups made during init() find it
                    flashProject = new FlashProjectAdapter(project);
                    projectMap.put(project, flashProject);
                }
            }
            if (existing != null) {
                // init() runs outside the lock, so this caller may find an adapter whose init()
                // has not finished; it gets the result of blockThread() instead of the bare
                // adapter.
                return existing.blockThread();
            }
            flashProject.init();
            return flashProject;
        }
        return null;
    }

    public Class[] getAdapterList() {
        return new Class[] { IFlashProject.class };
    }

    public void resourceChanged(IResourceChangeEvent event) {
        IResource resource = event.getResource();
        // Only pre-delete and pre-close events on projects matter. Edges from other projects that
        // point into this one are kept.
        if (resource instanceof IProject
                && (event.getType() == IResourceChangeEvent.PRE_DELETE || event
                        .getType() == IResourceChangeEvent.PRE_CLOSE)) {
            IProject project = (IProject) resource;
            synchronized (projectGraph) {
                projectGraph.removeOutgoingEdges(project);
            }
            SWCViewCache.INSTANCE.clear(project);
            clear(project);
        }
    }

    /**
     * Drops the project's entries from the container, file and resource factories and from
     * projectMap. ParseCache is emptied entirely, not just for this project.
     */
    public static void clear(IProject project) {
        ContainerAdapterFactory.clear(project);
        FileAdapterFactory.clear(project);
        ResourceAdapterFactory.clear(project);
        IFlashProject flashProject = projectMap.remove(project);
        if (flashProject != null) {
            flashProject.clear();
        }

        ParseCache.INSTANCE.clear();
    }

    /**
     * Replaces the project's outgoing edges with the given list; incoming edges are untouched.
     */
    public static void updateEdges(IProject project,
            List<IProject> referencedProjects) {
        synchronized (projectGraph) {
            projectGraph.removeOutgoingEdges(project);
            for (IProject p : referencedProjects) {
                projectGraph.addEdge(project, p);
            }
        }
    }

    public static boolean isCycleMember(IProject project) {
        synchronized (projectGraph) {
            return projectGraph.isCycleMember(project);
        }
    }

    /**
     * Returns the transitive successors, meaning every project reachable through references.
     */
    public static IProject[] getDynamicReferences(IProject project) {
        synchronized (projectGraph) {
            List<IProject> allSuccessors = projectGraph
                    .getAllSuccessors(project);
            return allSuccessors.toArray(new IProject[allSuccessors.size()]);
        }
    }

    /**
     * Returns the transitive predecessors, meaning every project that reaches this one.
     */
    public static List<IProject> getDependentProjects(IProject project) {
        synchronized (projectGraph) {
            return projectGraph.getAllPredecessors(project);
        }
    }

    /**
     * Sorts the list in place after removing any project that lies on a cycle. With A→B→C, A has 2
     * successors, B has 1 and C has 0, so the result is A, B, C.
     */
    public static void orderByReferenceGraph(List<IProject> projects) {
        synchronized (projectGraph) {
            projects.removeAll(projectGraph.getNodesOnCycles());
            Collections.sort(projects, new Comparator<IProject>() {
                public int compare(IProject o1, IProject o2) {
                    List<IProject> allSuccessorsO1 = projectGraph
                            .getAllSuccessors(o1);
                    List<IProject> allSuccessorsO2 = projectGraph
                            .getAllSuccessors(o2);
                    // If A reaches B through references, A has strictly more successors and sorts
                    // first. Projects with equal successor counts fall back to name order.
                    if (allSuccessorsO1.size() != allSuccessorsO2.size()) {
                        return allSuccessorsO2.size() - allSuccessorsO1.size();
                    } else {
                        return o1.getName().compareTo(o2.getName());
                    }
                }
            });
        }
    }

    /**
     * Depth-first walk that puts referenced projects before the project itself. The LinkedHashSet
     * keeps each project at its first position. For A→B, A→C, B→C: B's branch yields [C, B], C
     * adds nothing new, and then A is appended, giving [C, B, A]. An inaccessible root yields just
     * [project]. Skipping cycle members also keeps the recursion from looping.
     */
    public static List<IProject> getOrderedReferencedBuildTreeProjects(
            IProject project, boolean alsoInAccessible) {
        Set<IProject> result = new LinkedHashSet<IProject>();
        if (project.isAccessible()) {
            List<IProject> directSuccessors;
            synchronized (projectGraph) {
                directSuccessors = projectGraph.getDirectSuccessors(project);
            }
            for (IProject p : directSuccessors) {
                if (p.isAccessible() || alsoInAccessible) {
                    if (!isCycleMember(p)) {
                        result.addAll(getOrderedReferencedBuildTreeProjects(p,
                                alsoInAccessible));
                    }
                }
            }
        }
        result.add(project);
        return new ArrayList<IProject>(result);
    }
}
