/*
 * Supplies the tree contents for the Flash explorer view by reorganizing AS3 project members,
 * expanding SWC libraries and model elements, and flattening package folders. When a project's
 * children are requested, internalGetChildren first calls clearFolders and then refills the
 * per-project virtual folders (SDK, referenced projects, migration and linked libraries), which
 * are held in four maps keyed by project name. SWC files and IFEElement nodes expand into
 * outer-model elements wrapped as FEElement. When the hierarchical layout preference is off,
 * classpath roots list their package folders flatly, and getParent mirrors that layout.
 * hasChildren reuses internalGetChildren with a halt flag so that the search ends at the first
 * child found, and any element not handled otherwise falls back to its IWorkbenchAdapter.
 */
package com.mitator.fdt.internal.ui.views.flashExplorer;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.Language;
import com.mitator.fdt.core.outermodel.FDTModel2;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ISourceContainerModel;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.outermodel.SWCModel;
import com.mitator.fdt.core.preferences.ClasspathEntry;
import com.mitator.fdt.core.preferences.sdk.ISdk;
import com.mitator.fdt.core.preferences.sdk.SdkPreference;
import com.mitator.fdt.core.resources.IClasspath;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.resources.IFlashResource;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.UIPreferenceConstants;
import com.mitator.fdt.ui.views.flashExplorer.FlashExplorerLabelProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * Content provider for FlashExplorerView
 * 
 */
public class FlashExplorerContentProvider implements ITreeContentProvider {

    /**
     * Linked SWC library folder per project name; the same instance is reused across expansions,
     * emptied by clearFolders and refilled in internalGetChildren.
     */
    private Map<String, VirtualLinkedLibraryFolder> virtualLinkedLibraryFolders;
    /**
     * Referenced-projects folder per project name; a null value is stored for projects without
     * references, which is why getNodesToRefreshOn skips null values.
     */
    private Map<String, VirtualReferencedProjectsFolder> virtualReferencedProjectsFolders;
    /**
     * SDK folder per project name; it is replaced by a new instance only when its list of SDK SWCs
     * changes (see initVirtualSdkFolder).
     */
    private Map<String, VirtualSdkFolder> virtualSdkFolders;
    /**
     * Migration folder per project name, created only when the project has a .as3_classpath file
     * and its SDK can be resolved.
     */
    private Map<String, VirtualMigrationFolder> virtualMigrationFolders;

    /**
     * Replaced by inputChanged whenever the viewer receives new input.
     */
    private TreeViewer viewer;

    /**
     * All maps start empty; folders are created as project nodes are expanded.
     */
    public FlashExplorerContentProvider(TreeViewer viewer) {
        this.viewer = viewer;
        virtualLinkedLibraryFolders = new HashMap<String, VirtualLinkedLibraryFolder>();
        virtualReferencedProjectsFolders = new HashMap<String, VirtualReferencedProjectsFolder>();
        virtualSdkFolders = new HashMap<String, VirtualSdkFolder>();
        virtualMigrationFolders = new HashMap<String, VirtualMigrationFolder>();
    }

    /**
     * get all Nodes that need to be refreshed if the given resource changes
     * 
     * @param resource
     */
    public List<Object> getNodesToRefreshOn(IResource resource) {
        // For the workspace root getProject returns null, and only project-bound resources can
        // affect the referenced-project folders.
        IProject project = resource.getProject();
        if (project != null) {
            List<Object> nodes = new ArrayList<Object>();
            // Each referenced-projects folder appends its own affected nodes into the shared list,
            // so one change can refresh nodes under several projects.
            for (VirtualReferencedProjectsFolder vrpf : virtualReferencedProjectsFolders.values()) {
                if (vrpf != null) {
                    vrpf.getNodesToRefreshOn(project, nodes);
                }
            }
            return nodes;
        } else {
            return Collections.emptyList();
        }
    }

    public void dispose() {
    }

    /**
     * Returns the workbench adapter for the given object by asking the element
     * for its adapter.
     * 
     * @param element
     *            the element to find the adapter for
     * @return the corresponding workbench adapter, or <code>null</code> if
     *         there is no adapter available
     */
    protected IWorkbenchAdapter getAdapter(Object element) {
        // Non-adaptable elements yield null, which makes getChildren return an empty array and
        // getParent return null.
        if (!(element instanceof IAdaptable)) {
            return null;
        }
        return ((IAdaptable) element).getAdapter(IWorkbenchAdapter.class);
    }

    public Object[] getChildren(Object element) {
        // The full list is requested; only hasChildren passes true to stop early.
        return internalGetChildren(element, false);
    }

    public VirtualSdkFolder getVirtualSdkFolderFor(IProject project) {
        // Returns null if this project's children have not been computed yet or it has no such
        // folder.
        return virtualSdkFolders.get(project.getName());
    }

    public VirtualLinkedLibraryFolder getVirtualLibraryFolderFor(IProject project) {
        return virtualLinkedLibraryFolders.get(project.getName());
    }

    public VirtualReferencedProjectsFolder getVirtualReferencedProjectFor(IProject project) {
        return virtualReferencedProjectsFolders.get(project.getName());
    }

    /**
     * @param element
     * @param haltOnAnyChild
     *            returns new Object[1] if the given child found any child
     */
    private Object[] internalGetChildren(Object element, boolean haltOnAnyChild) {
        // Checks run in a fixed order: virtual nodes, projects, SWC files, model elements, the
        // flat package layout, and finally the workbench adapter.
        if (element instanceof VirtualNode) {
            return ((VirtualNode) element).getChildren();
        }
        if (element instanceof IProject) {
            IProject project = (IProject) element;
            // only AS3 flash projects
            if (project.isOpen()
                    && project.getAdapter(IFlashProject.class).getLanguage() == Language.AS3) {
                try {
                    // Resets the reused folders before repopulating them, so SWCs or referenced
                    // projects from an earlier expansion are not listed twice.
                    clearFolders(project.getName());

                    IFlashProject flashProject = project.getAdapter(IFlashProject.class);
                    
                    // Mutable copy, because initVirtualMigrationFolder removes the files it moves
                    // into the migration folder.
                    List<IResource> resources = new ArrayList<IResource>(Arrays.asList(project.members()));
                    // The output lists the virtual folders first, then the remaining members in
                    // the order members() returned them.
                    List<Object> correctedResources = new ArrayList<Object>(resources.size());

                    // Only projects with this nature get SDK, referenced-project and migration
                    // folders, added in that order; other projects drop those map entries.
                    if (project.hasNature("com.mitator.fdt.core.FlashNature")) {
                        initVirtualSdkFolder(flashProject, correctedResources);
                        initVirtualReferencedProjectsFolder(flashProject, correctedResources);

                        IFile file = project.getFile(".as3_classpath");
                        if (file.exists()) {
                            initVirtualMigrationFolder(flashProject, correctedResources, resources, file);
                        }
                    } else {
                        // The linked library entry is not removed here; it is still filled by the
                        // loop below.
                        virtualSdkFolders.remove(project.getName());
                        virtualMigrationFolders.remove(project.getName());
                        virtualReferencedProjectsFolders.remove(project.getName());
                    }
                    // Unlinked members pass through unchanged; linked .swc files that the
                    // classpath registers as linked libraries move into the virtual linked library
                    // folder, and every other linked member passes through.
                    for (IResource r : resources) {
                        if (!r.isLinked()) {
                            correctedResources.add(r);
                        } else {
                            if (r instanceof IFile) {
                                IFile f = (IFile) r;
                                if (f.getFileExtension() != null && f.getFileExtension().equals("swc")) {

                                    IClasspath classpath = flashProject.getServiceFactory().getClasspath();
                                    String libraryName = f.getProjectRelativePath().toString();
                                    String projectName = project.getName();

                                    if (classpath.isLinkedLibrary(libraryName)) {
                                        VirtualLinkedLibraryFolder folder = virtualLinkedLibraryFolders.get(projectName);
                                        if (folder == null) {
                                            folder = new VirtualLinkedLibraryFolder(project);
                                            virtualLinkedLibraryFolders.put(projectName, folder);
                                        }
                                        // Several SWCs can share one folder, so it is added to the
                                        // output only once.
                                        if (!correctedResources.contains(folder)) {
                                            correctedResources.add(folder);
                                        }
                                        // The flags accumulate over all SWCs in the folder after
                                        // clearFolders reset them; a maximum severity of 1 sets
                                        // only hasWarning, while 2 sets both hasWarning and
                                        // hasError.
                                        int severity = FlashExplorerLabelProvider.getMaxSeverity(f.findMarkers(
                                                IMarker.PROBLEM, true, IResource.DEPTH_ONE));
                                        folder.addChild(f);
                                        if (severity > 0) {
                                            folder.hasWarning = true;
                                            if (severity > 1) {
                                                folder.hasError = true;
                                            }
                                        }
                                    } else {
                                        correctedResources.add(r);
                                    }

                                } else {
                                    correctedResources.add(r);
                                }
                            } else {
                                correctedResources.add(r);
                            }
                        }
                    }
                    return correctedResources.toArray();
                } catch (CoreException e) {
                    // After logging, execution does not return here but continues with the checks
                    // below.
                    FDTCorePlugin.log(e);
                }
            }
        }

        if (element instanceof IFile) {
            IFile f = (IFile) element;
            if (f.getFileExtension() != null && f.getFileExtension().equals("swc")) {

                // Called before the project model is read for the SWC's contents.
                FDTUIPlugin.ifProjectIsUnbuildBuildComplete(f.getProject(), null);

                List<Object> result = new ArrayList<Object>();
                IProject project = f.getProject();
                ProjectModel projectModel = FDTModel2.getInstance().getProjectModel(project);

                // A missing project model or an unknown source container gives an empty array, so
                // the SWC shows no children.
                ISourceContainerModel library = projectModel == null ? null : projectModel.getSourceContainer(f);
                if (library != null) {
                    result.addAll(wrap(library.getChildrenIncludingLocals(), project));

                }
                return result.toArray();
            }

        } else if (element instanceof IFEElement) {
            IFEElement element2 = (IFEElement) element;
            IOuterModelElement p = element2.getElement();
            // Master models are shown as leaves.
            if (p instanceof IMasterModel) {
                return new Object[0];
            }
            List<Object> result = new ArrayList<Object>();

            // Children keep the parent's project so that getParent and later expansions can
            // resolve their model.
            result.addAll(wrap(p.getChildrenIncludingLocals(), element2.getProject()));
            return result.toArray();

        }

        // The flat package layout applies only while the hierarchical layout preference is off.
        if (!FDTUIPlugin.getDefault().getPreferenceStore().getBoolean(
                UIPreferenceConstants.FLASHEXPLORER_SHOW_HIERARCHICAL_LAYOUT)) {
            // True for dot-named containers and for containers below a dot-named ancestor; these
            // are never flattened.
            boolean noPackageAtAll = isContainerInClasspathThatIsNoPackage(element);

            if (noPackageAtAll == false) {
                if (element instanceof IContainer && !(element instanceof IWorkspaceRoot)) {
                    IContainer currentContainer = (IContainer) element;

                    // Direct files of this container, used both for classpath roots and for
                    // package folders.
                    ArrayList<IResource> foundFiles = new ArrayList<IResource>();

                    try {
                        IResource[] directMembers = currentContainer.members();
                        for (int i = 0; i < directMembers.length; i++) {
                            IResource resource = directMembers[i];

                            if (resource.getType() == IResource.FILE) {
                                // hasChildren only needs to know that something exists, so a
                                // one-element array is returned at the first file.
                                if (haltOnAnyChild) {
                                    return new Object[1];
                                }
                                foundFiles.add(resource);
                            }
                        }

                    } catch (CoreException e) {
                    }

                    IFlashResource flashContainer = currentContainer.getAdapter(IFlashResource.class);
                    // A classpath root lists every package folder beneath it flatly instead of
                    // nesting them.
                    if (flashContainer.isClasspathRoot()) {

                        ArrayList<IResource> nonSourceFolderChildren = new ArrayList<IResource>();
                        ArrayList<IResource> allSubdirs = new ArrayList<IResource>();
                        ArrayList<IResource> allSubSourceFolders = new ArrayList<IResource>();

                        // Collects all subfolders recursively except dot-named and "aso" folders;
                        // nested classpath roots go into allSubSourceFolders and are not descended
                        // into.
                        addDirs(allSubdirs, allSubSourceFolders, currentContainer);

                        try {
                            IResource[] members = currentContainer.members();

                            for (int i = 0; i < members.length; i++) {
                                IResource resource = members[i];
                                // Dot-named folders directly under the root are kept as plain
                                // children because addDirs skips them.
                                if ((resource.getType() == IResource.FOLDER) && (resource.getName().startsWith("."))) {
                                    nonSourceFolderChildren.add(resource);
                                }
                            }

                        } catch (CoreException e) {
                        }

                        // Removals are collected separately so that allSubdirs is not modified
                        // while it is being iterated.
                        ArrayList<IContainer> removals = new ArrayList<IContainer>();
                        Iterator<?> i = allSubdirs.iterator();

                        while (i.hasNext()) {
                            IContainer subContainer = (IContainer) i.next();
                            try {
                                IResource[] members = subContainer.members();
                                boolean foundFile = false;
                                for (int j = 0; j < members.length; j++) {
                                    IResource resource = members[j];
                                    if (resource.getType() == IResource.FILE) {
                                        foundFile = true;
                                        break;
                                    }
                                }
                                // A folder that has members but no files is only an intermediate
                                // path segment and is hidden; for src/com/foo/A.as, com is dropped
                                // and com/foo is shown. Folders with files, and empty folders,
                                // stay.
                                if (foundFile == false && members.length > 0) {
                                    removals.add(subContainer);
                                } else {
                                    if (haltOnAnyChild) {
                                        return new Object[1];
                                    }
                                    // this container is an AS package or empty
                                }
                            } catch (CoreException e) {
                            }
                        }

                        // The resulting order is package folders, files directly in the root,
                        // nested source folders, then dot-named folders.
                        allSubdirs.removeAll(removals);

                        allSubdirs.addAll(foundFiles);

                        // Both branches build the same list in the same order.
                        if (currentContainer.getType() == IResource.PROJECT) {
                            allSubdirs.addAll(allSubSourceFolders);
                            allSubdirs.addAll(nonSourceFolderChildren);
                            Object[] result = new Object[allSubdirs.size()];
                            allSubdirs.toArray(result);

                            return result;
                        } else {
                            allSubdirs.addAll(allSubSourceFolders);
                            allSubdirs.addAll(nonSourceFolderChildren);
                            Object[] result = new Object[allSubdirs.size()];
                            allSubdirs.toArray(result);

                            return result;
                        }

                    } else // check if folder is an AS package or in the classpath
                    if (isObjectPackageOrClasspath(element)) {
                        Object[] result = new Object[foundFiles.size()];
                        foundFiles.toArray(result);
                        return result;
                    }
                }
            }
        }

        // Covers ordinary folders, the workspace root, non-AS3 projects and the hierarchical
        // layout.
        IWorkbenchAdapter adapter = getAdapter(element);
        if (adapter != null) {
            return adapter.getChildren(element);
        } else {
            return new Object[0];
        }
    }

    /**
     * Pairs each model element with the given project, keeping the input order.
     */
    public static List<IFEElement> wrap(List<IOuterModelElement> childrenIncludingLocals, IProject project) {
        List<IFEElement> list = new ArrayList<IFEElement>();
        for (IOuterModelElement ome : childrenIncludingLocals) {
            list.add(new FEElement(project, ome));
        }
        return list;
    }

    private void initVirtualReferencedProjectsFolder(IFlashProject flashProject, List<Object> correctedResources) {
        List<IProject> directReferencedProjects = flashProject.getReferencedProjects();
        // Without direct references, no folder is shown and a null entry is stored instead.
        if (!directReferencedProjects.isEmpty()) {
            // get all virtual referenced project
            List<IProject> allReferencedProjects = flashProject.getOrderedReferencedBuildTreeProjects(true);
            IProject baseProject = flashProject.getProject();
            allReferencedProjects.remove(baseProject);

            VirtualReferencedProjectsFolder folder = new VirtualReferencedProjectsFolder(flashProject.getProject());
            for (IProject project : allReferencedProjects) {
                // The last argument is true for projects that are reached only through another
                // project, not referenced directly.
                folder.addChild(new VirtualReferencedProjectFolder(folder, baseProject, project, !directReferencedProjects.contains(project)));
            }
            // Direct references missing from the build tree are still shown, flagged as direct.
            for (IProject project : directReferencedProjects) {
                if (!allReferencedProjects.contains(project)) {
                    folder.addChild(new VirtualReferencedProjectFolder(folder, baseProject, project, false));
                }
            }

            virtualReferencedProjectsFolders.put(flashProject.getProject().getName(), folder);
            correctedResources.add(folder);
        } else {
            // Storing null instead of removing the entry makes getVirtualReferencedProjectFor
            // return null and is skipped by getNodesToRefreshOn.
            virtualReferencedProjectsFolders.put(flashProject.getProject().getName(), null);
        }
    }

    /**
     * Empties the children and resets the warning and error flags but keeps the same folder
     * objects in the maps for refilling.
     */
    private void clearFolders(String name) {

        VirtualLinkedLibraryFolder virtualLinkedLibraryFolder = virtualLinkedLibraryFolders.get(name);

        if (virtualLinkedLibraryFolder != null) {
            virtualLinkedLibraryFolder.children.clear();
            virtualLinkedLibraryFolder.hasError = false;
            virtualLinkedLibraryFolder.hasWarning = false;
        }

        VirtualReferencedProjectsFolder virtualReferencedProjectsFolder = virtualReferencedProjectsFolders.get(name);

        if (virtualReferencedProjectsFolder != null) {
            virtualReferencedProjectsFolder.children.clear();
            virtualReferencedProjectsFolder.hasError = false;
            virtualReferencedProjectsFolder.hasWarning = false;
        }

        VirtualSdkFolder virtualSdkFolder = virtualSdkFolders.get(name);
        VirtualMigrationFolder virtualMigrationFolder = virtualMigrationFolders.get(name);
        if (virtualMigrationFolder != null) {
            virtualMigrationFolder.children.clear();
        }

    }

    /**
     * Gathers the .as3_classpath file and the linked SWC files found in the project's SDK into the
     * migration folder, removing them from resources so that the main loop does not list them
     * again.
     */
    private void initVirtualMigrationFolder(IFlashProject flashProject, List<Object> correctedResources, List<IResource> resources,
            IFile fdt3Classpath) {
        IProject project = flashProject.getProject();
        // Without a runtime, an SDK name or a resolvable SDK, nothing is added and .as3_classpath
        // stays an ordinary member.
        if (flashProject.getRuntime() == null || flashProject.getSdkName() == null) {
            return;
        }
        ISdk sdk = FDTCorePlugin.getDefault().getSdkPreference().getSdk(flashProject.getSdkName());
        if (sdk == null) {
            return;
        }
        String projectName = project.getName();
        VirtualMigrationFolder folder = virtualMigrationFolders.get(projectName);
        if (folder == null) {
            folder = new VirtualMigrationFolder();
            virtualMigrationFolders.put(projectName, folder);
        }
        folder.setProject(project);
        folder.addChild(fdt3Classpath);
        resources.remove(fdt3Classpath);

        // A ListIterator is used so that entries can be removed during the iteration.
        for (ListIterator<IResource> it = resources.listIterator(); it.hasNext();) {
            IResource resource = it.next();
            // Only linked files with a raw location are checked against the SDK's SWCs.
            if (resource.isLinked() && resource.getRawLocation() != null && resource instanceof IFile) {
                IPath relativePath = resource.getRawLocation();
                if (SdkPreference.sdkContainsSwc(sdk, relativePath)) {
                    folder.addChild(resource);
                    it.remove();
                }
            }
        }
        correctedResources.add(folder);
    }

    /**
     * Builds the SDK folder from the classpath's sdkBased library entries, in the order the lib
     * iterator returns them.
     */
    private void initVirtualSdkFolder(IFlashProject flashProject, List<Object> correctedResources) {
        IProject project = flashProject.getProject();
        String projectName = project.getName();

        VirtualSdkFolder folder = virtualSdkFolders.get(projectName);
        if (folder == null) {
            folder = new VirtualSdkFolder();
            virtualSdkFolders.put(projectName, folder);
        }
        ArrayList<VirtualSdkSwc> arrayList = new ArrayList<VirtualSdkSwc>();

        IClasspath classpath = flashProject.getServiceFactory().getClasspath();
        Iterator<ClasspathEntry> libIterator = classpath.libIterator();

        while (libIterator.hasNext()) {
            ClasspathEntry entry = libIterator.next();
            if (entry.sdkBased) {
                IPath path = new Path(entry.name);
                VirtualSdkSwc element = new VirtualSdkSwc(folder, project, path, classpath
                        .getConfigFile(), entry.rawName);
                arrayList.add(element);
            }
        }
        // Dirty when the count differs or any position fails equalTo; the same two SWCs in swapped
        // order also count as dirty.
        boolean dirty = arrayList.size() != folder.children.size();
        if (!dirty) {
            int i = 0;
            for (VirtualSdkSwc swc : arrayList) {
                dirty = dirty || !(folder.children.get(i)).equalTo(swc);
                i++;
            }
        }
        // An unchanged list keeps the existing folder object in the map; a changed one installs a
        // new folder holding the new list.
        if (dirty) {
            folder = new VirtualSdkFolder();
            folder.children = arrayList;
            virtualSdkFolders.put(projectName, folder);
        }
        // Runs on both paths, so the folder always refers to the current flash project.
        folder.setFlashProject(flashProject);
        correctedResources.add(folder);
        
    }

    /**
     * Returns true for a dot-named container, or, when the container is not a classpath root, for
     * any dot-named ancestor up to the project; for example, project/.settings/sub gives true.
     */
    private boolean isContainerInClasspathThatIsNoPackage(Object element) {

        boolean noPackageAtAll = false;

        if ((element instanceof IContainer) && !(element instanceof IWorkspaceRoot)) {

            IContainer currentContainer = (IContainer) element;

            if (currentContainer.getName().startsWith(".")) {
                noPackageAtAll = true;
            } else {

                IContainer e = (IContainer) element;

                IFlashResource flashContainer = e.getAdapter(IFlashResource.class);
                if (flashContainer.isClasspathRoot() == false) {
                    // The walk ends at a null parent, at a dot-named ancestor, or at the project;
                    // the name check runs before the project check, so a dot-named project also
                    // counts.
                    do {
                        if (e == null) {
                            break;
                        }

                        e = e.getParent();
                        if (e == null) {
                            break;
                        }

                        if (e.getName().startsWith(".")) {
                            noPackageAtAll = true;
                            break;
                        }

                        if (e.getType() == IResource.PROJECT) {
                            break;
                        }
                    } while (true);
                }
            }
        }

        return noPackageAtAll;
    }

    /**
     * Walks from the container up through its ancestors and returns true at the first classpath
     * root; for example, src/com/foo under classpath root src gives true, and a null parent past
     * the workspace root ends the walk with false.
     */
    private boolean isObjectPackageOrClasspath(Object element) {
        if (element instanceof IContainer) {

            IContainer e = (IContainer) element;

            while (true) {
                if (e == null) {
                    break;
                }

                IFlashResource flashContainer = e.getAdapter(IFlashResource.class);
                if (flashContainer.isClasspathRoot() == true) {
                    return true;
                }

                e = e.getParent();
            }
        }

        return false;
    }

    /**
     * Depth-first pre-order traversal: each folder is added before its own subfolders, nested
     * classpath roots are collected without descending into them, and "aso" is matched ignoring
     * case.
     */
    private void addDirs(ArrayList<IResource> dirs, ArrayList<IResource> subSourceFolders, IContainer conti) {
        try {
            IResource[] members = conti.members();
            for (int i = 0; i < members.length; i++) {
                IResource resource = members[i];

                if (resource.getName().startsWith(".") == false) {

                    if (resource.getType() == IResource.FOLDER && resource.getName().equalsIgnoreCase("aso") == false) {

                        IFlashResource flashContainer = ((IContainer) resource)
                                .getAdapter(IFlashResource.class);
                        if (flashContainer.isClasspathRoot()) {
                            subSourceFolders.add(resource);
                        } else {
                            dirs.add(resource);
                            addDirs(dirs, subSourceFolders, (IContainer) resource);
                        }
                    }
                }
            }
        } catch (CoreException e) {
            e.printStackTrace();
        }
    }

    public Object[] getElements(Object element) {
        // The viewer's top-level elements are simply the children of its input.
        return getChildren(element);
    }

    /**
     * Mirrors getChildren: virtual nodes know their parent, linked SWC files map to the SDK or
     * linked library folder, and SWC model elements map back to their SWC file.
     */
    public Object getParent(Object element) {
        if (element instanceof VirtualNode) {
            return ((VirtualNode) element).getParent();
        }
        if (element instanceof IFile) {
            IFile f = (IFile) element;
            if (f.isLinked()) {
                IFlashProject flashProject = f.getProject().getAdapter(IFlashProject.class);

                if (f.getFileExtension() != null && f.getFileExtension().equals("swc")) {

                    // The SDK check runs first, so a file that is both an SDK library and a linked
                    // library is placed under the SDK folder.
                    if (flashProject.getServiceFactory().getClasspath().isSdkLibrary(
                            f.getProjectRelativePath().toString())) {
                        return virtualSdkFolders.get(f.getProject().getName());
                    }
                    if (flashProject.getServiceFactory().getClasspath().isLinkedLibrary(
                            f.getProjectRelativePath().toString())) {
                        return virtualLinkedLibraryFolders.get(f.getProject().getName());
                    }
                }

            }

        }
        if (element instanceof IFEElement) {
            IFEElement element3 = (IFEElement) element;

            IOuterModelElement element2 = element3.getElement();
            if (element2 instanceof SWCModel) {
                IProject project = element3.getProject();
                ProjectModel projectModel = FDTModel2.getInstance().getProjectModel(project);
                if (projectModel == null) {
                    return null;
                }
                IBuildContext buildContext = projectModel.getBuildContext();

                // Resolves the SWC model to its source through the project's build context,
                // matching the IFile branch of getChildren.
                return element2.getSource(buildContext);
            }
            return ((IFEElement) element).getParent();
        }

        // In the flat layout, a package folder's parent is its nearest classpath-root ancestor, so
        // src/com/foo returns src; the walk stops at a dot-named folder or the project and then
        // falls back to the adapter.
        if (!FDTUIPlugin.getDefault().getPreferenceStore().getBoolean(
                UIPreferenceConstants.FLASHEXPLORER_SHOW_HIERARCHICAL_LAYOUT)) {

            boolean noPackageAtAll = isContainerInClasspathThatIsNoPackage(element);

            if (noPackageAtAll == false) {
                if (element instanceof IContainer) {

                    IContainer e = (IContainer) element;
                    IFlashResource flashContainer = e.getAdapter(IFlashResource.class);
                    if (flashContainer.isClasspathRoot() == false) {
                        do {
                            if (e == null) {
                                break;
                            }

                            e = e.getParent();
                            if (e == null) {
                                break;
                            }

                            if (e.getName().startsWith(".")) {
                                break;
                            }

                            flashContainer = e.getAdapter(IFlashResource.class);
                            if (flashContainer.isClasspathRoot() == true) {
                                return e;
                            }

                            if (e.getType() == IResource.PROJECT) {
                                break;
                            }
                        } while (true);
                    }
                }
            }
        }

        IWorkbenchAdapter adapter = getAdapter(element);
        if (adapter != null) {
            return adapter.getParent(element);
        } else {
            return null;
        }
    }

    public boolean hasChildren(Object element) {
        // SWC files are expandable exactly when the classpath registers them as libraries, without
        // loading their model.
        if (element instanceof IFile) {
            IFile f = (IFile) element;
            if (f.getFileExtension() != null && f.getFileExtension().equals("swc")) {
                IFlashProject flashProject = f.getProject().getAdapter(IFlashProject.class);
                if (flashProject.getServiceFactory().getClasspath().isLibrary(
                        f.getProjectRelativePath().toString())) {
                    return true;
                }

                return false;
            }
        }
        // With the halt flag, a one-element array holding null still counts as having children.
        int result = internalGetChildren(element, true).length;
        if (result > 0) {
            return true;
        }
        return false;
    }

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        // Keeps the stored viewer in sync with the viewer that owns this provider.
        this.viewer = (TreeViewer) viewer;
    }

}
