package com.mitator.fdt.internal.core.builder;

import com.mitator.fdt.core.FDTCoreExtensionPoints;
import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.FDTCoreServices;
import com.mitator.fdt.core.ParseCache;
import com.mitator.fdt.core.builder.IBuildListener;
import com.mitator.fdt.core.builder.IDependencyTracker;
import com.mitator.fdt.core.builder.InterfaceHash;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.outermodel.FDTModel2;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ISourceContainerModel;
import com.mitator.fdt.core.outermodel.ISourceUnitContainerModel;
import com.mitator.fdt.core.outermodel.PackageModel;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.outermodel.ReferencedProjectModel;
import com.mitator.fdt.core.outermodel.SWCModel;
import com.mitator.fdt.core.outermodel.SourceFolderModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.builder.BindModelStep1Visitor;
import com.mitator.fdt.core.outermodel.builder.BindModelStep2Visitor;
import com.mitator.fdt.core.outermodel.builder.IOuterModelSourceUnitGenerator;
import com.mitator.fdt.core.outermodel.builder.OuterModelBuilder;
import com.mitator.fdt.core.outermodel.source.CoreActions;
import com.mitator.fdt.core.outermodel.swc.SWCViewCache;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.parser.TODOCleaner;
import com.mitator.fdt.core.preferences.ClasspathEntry;
import com.mitator.fdt.core.preferences.ClasspathEntryType;
import com.mitator.fdt.core.problems2.IProblemGenerator;
import com.mitator.fdt.core.problems2.IProblemPreferences;
import com.mitator.fdt.core.problems2.IProblemStates;
import com.mitator.fdt.core.problems2.IProblemTypeExtensionPoint;
import com.mitator.fdt.core.problems2.ProblemResourceMarkerGenerator;
import com.mitator.fdt.core.projectExport.ProjectExportResourceUpdater;
import com.mitator.fdt.core.resourcemodel.FDTResourceModel;
import com.mitator.fdt.core.resourcemodel.FDTResourceModelBuilder;
import com.mitator.fdt.core.resourcemodel.GetRelevantResourcesVisitor;
import com.mitator.fdt.core.resourcemodel.ReferencedResourceProject;
import com.mitator.fdt.core.resourcemodel.ResourceProject;
import com.mitator.fdt.core.resourcemodel.ResourceSourceFile;
import com.mitator.fdt.core.resourcemodel.SourceUnitContainer;
import com.mitator.fdt.core.resources.IClasspath;
import com.mitator.fdt.core.resources.IFlashFile;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.util.TimeChecker;
import com.mitator.fdt.internal.core.builder.problem.ClasspathProblemGenerator;
import com.mitator.fdt.internal.core.builder.problem.MissingSdkProblemGenerator;
import com.mitator.fdt.internal.core.resources.FileAdapterFactory;
import com.mitator.fdt.internal.core.resources.ProjectAdapterFactory;
import com.mitator.fdt.internal.util.DebugCounter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Holds per-instance state carried between builds of one project (unaccessible references, export
 * snapshot, queued dependency deltas, timer) and static state shared by all instances.
 */
public class FlashBuilder extends IncrementalProjectBuilder {

    private static final boolean DEBUG = false;

    /**
     * Scheduling rule that conflicts with and contains only itself, so jobs holding it run one at
     * a time without blocking jobs under other rules.
     */
    public static ISchedulingRule BUILD_BLOCK = new ISchedulingRule() {
        public boolean isConflicting(ISchedulingRule rule) {
            if (BUILD_BLOCK == rule)
                return true;
            return false;
        }

        public boolean contains(ISchedulingRule rule) {
            if (BUILD_BLOCK == rule)
                return true;
            return false;
        }
    };

    /**
     * Shared list of build error messages; it stays null unless assigned from outside this class,
     * and while it is non-null each failed build appends its message in build's finally block.
     */
    public static List<Object> oldErrorStates = null;

    private static final String YOUR_PROJECTS_HAVE_CYCLIC_DEPENDENCIES = "Your projects have cyclic dependencies";

    /**
     * The %p placeholder is replaced with the project name in checkUnaccessibleProjects; for a
     * referenced project named core the marker reads Project core is unaccessible.
     */
    private static String PROJECT_P_IS_UNACCESSIBLE = "Project %p is unaccessible";

    /**
     * Keys are the builders that updateDependencies passes each build delta to; the value is the
     * builder itself and is not read.
     */
    private static WeakHashMap<FlashBuilder, Object> listenerMap = new WeakHashMap<FlashBuilder, Object>();

    public static final String BUILDER_ID = "com.mitator.fdt.core.FlashBuilder";

    public static final String BUILDER_LISTENER_ID = "com.mitator.fdt.core.FlashBuilderListener";

    /**
     * build compares its type string to these two constants by reference, which works because type
     * only ever holds one of them or the empty string.
     */
    private static final String REAL_INCREMENTAL = "Incremental";

    private static final String REAL_FULL = "Full";

    /**
     * Loaded on first use by getBuildListeners and kept for the life of this builder instance.
     */
    private List<IBuildListener> buildListeners;

    /**
     * Referenced projects found unaccessible at the previous build, null until the first build of
     * this instance. build compares it with the current list to force a full build when it
     * differs, and checkUnaccessibleProjects reads it, so it has to be set before either build
     * path runs.
     */
    private List<IProject> lastUnaccessibleProjects = null;

    /**
     * Export state snapshot taken at the end of a successful build; integrateExportDeltaInChanges
     * diffs the current state against it and then clears it, and fullBuild clears it at its start.
     */
    private Object oldExportState;

    /**
     * Recreated by createBuildTimer during full builds and supported incremental builds;
     * updateDependencies and every pass log into it, so those steps rely on it having been created
     * in this or an earlier build.
     */
    private TimeChecker timeChecker;

    /**
     * Registers every instance in listenerMap, which is how builders of other projects hand their
     * build deltas to this one.
     */
    public FlashBuilder() {
        listenerMap.put(this, this);
    }

    /**
     * Deltas from builds of projects this one depends on, queued by lastBuildDelta and read by
     * considerDeltas; build clears the list in its finally block, so a queued delta is read only
     * by the next build of this project.
     */
    private List<OuterModelDelta> outerModelDeltas = new ArrayList<OuterModelDelta>();

    /**
     * Counts build calls across all instances; it is static and never reset.
     */
    private static int fbcount = 0;

    private static int packCount;

    /**
     * Stores pc in the static packCount and returns pc + 1, so a call with 3 returns 4.
     */
    public static int setPackCount(int pc) {
        packCount = pc;
        return packCount + 1;
    }

    @Override
    protected IProject[] build(int kind, Map args, IProgressMonitor monitor) throws CoreException {
        fbcount++;

        // The two logging preferences are read once per build and only decide whether a successful
        // build's duration is written to the log.
        DebugCounter.reset();
        Preferences store = FDTCorePlugin.getDefault().getPluginPreferences();
        boolean logFull = store.getBoolean("com.mitator.fdt.core.preferences.FlashBasePreferences.LOG_FULL_BUILD");
        boolean logIncr = store.getBoolean("com.mitator.fdt.core.preferences.FlashBasePreferences.LOG_INCREMENTAL_BUILD");

        long t = System.currentTimeMillis();
        String type = "";
        // Starts at 1 so that an exception escaping a branch before buildType is assigned is
        // logged as an error build by the finally block.
        int buildType = 1;

        // Computed before any branch so the finally block can store it as lastUnaccessibleProjects
        // whichever path runs.
        List<IProject> unaccessibleProjects = getUnaccessibleProjectReferences();
        try {
            // A build is only attempted when no arguments are passed; with arguments none of the
            // branches below run.
            if (args == null || args.size() == 0) {
                IFlashProject fp = getProject().getAdapter(IFlashProject.class);

                // An auto build of a never-built project with references whose last state is 3
                // does not build this project at all: it schedules jobs for its referenced build
                // tree and is logged as a successful full build.
                if (kind == AUTO_BUILD && !fp.getReferencedProjects().isEmpty() && !fp.isBuild()
                        && fp.getLastBuildState() == 3) {
                    type = REAL_FULL;
                    buildType = 0;
                    autoBuildForUnbuildProjects(fp.getOrderedReferencedBuildTreeProjects(false), "First build");
                } else if (kind == FULL_BUILD) {
                    // The field is stored before fullBuild because checkUnaccessibleProjects
                    // inside it reads the field rather than the local list.
                    lastUnaccessibleProjects = unaccessibleProjects;
                    buildType = fullBuild(monitor);
                    type = REAL_FULL;
                } else {
                    IResourceDelta delta = getDelta(getProject());
                    // A change in which referenced projects are unaccessible discards the delta
                    // and turns the request into a full build; the same happens on the first build
                    // of this instance, when the field is still null. Example: if a library
                    // project was closed since the last build, the list grows from empty to one
                    // entry and a full build runs.
                    if (lastUnaccessibleProjects == null || !lastUnaccessibleProjects.equals(unaccessibleProjects)) {
                        lastUnaccessibleProjects = unaccessibleProjects;
                        delta = null;
                    }
                    if (delta == null) {
                        buildType = fullBuild(monitor);
                        type = REAL_FULL;
                    } else {
                        // The classpath visitor walks the delta first so entries removed from the
                        // classpath since the last build are known to incrementalBuild and to the
                        // resource model update.
                        UpdateClasspathModelVisitor visitor = new UpdateClasspathModelVisitor();
                        delta.accept(visitor);
                        IProject project = getProject();

                        IFlashProject pj = getProject().getAdapter(IFlashProject.class);
                        // Incremental work needs both a completed earlier build and a project
                        // model registered in FDTModel2; missing either, the project is cleaned
                        // and then fully rebuilt.
                        if (pj.isBuild() && FDTModel2.getInstance().getProjectModel(project) != null) {
                            buildType = incrementalBuild(delta, monitor, visitor.getRemovedClassPathEntries());
                            type = REAL_INCREMENTAL;
                        } else {
                            clean(monitor);
                            buildType = fullBuild(monitor);
                            type = REAL_FULL;
                        }
                    }
                }
            }
        } finally {
            // Runs on every path, even after an exception: records the unaccessible list, drops
            // the queued dependency deltas and clears the building flag.
            lastUnaccessibleProjects = unaccessibleProjects;
            outerModelDeltas.clear();
            // State 1 is always logged as an error, state 0 is logged only when the matching
            // preference is on, and state 2 writes no log message.
            if (buildType == 1) {
                String msg = "Error at " + type + " build (" + this.getProject().getName() + ") - See last log.";
                if (oldErrorStates != null) {
                    oldErrorStates.add(msg);
                }
                FDTCorePlugin.log(IStatus.INFO, msg);
            } else if (buildType == 0) {
                long dt = System.currentTimeMillis() - t;
                String msg = "FDT - " + type + " build (" + this.getProject().getName() + ") time: " + dt + "ms";
                if ((type == REAL_FULL && logFull) || (type == REAL_INCREMENTAL && logIncr)) {
                    FDTCorePlugin.log(IStatus.INFO, msg);
                }
            }

            IFlashProject pj = getProject().getAdapter(IFlashProject.class);
            pj.setBuilding(false);

            if (oldErrorStates != null && oldErrorStates.get(packCount).equals(oldErrorStates.remove(fbcount))) {
                oldErrorStates.clear();
            }
        }

        // The parse cache is emptied after each build so parsed trees do not stay cached between
        // builds.
        ParseCache.INSTANCE.clear();
        monitor.done();
        IFlashProject project = getProject().getAdapter(IFlashProject.class);
        // The returned projects are the ones whose resource deltas the platform supplies to this
        // builder's next run.
        return project.getProjectsOfIntrest();
    }

    @Override
    protected void clean(IProgressMonitor monitor) throws CoreException {
        monitor.beginTask("FlashClean: " + getProject().getName(), 100);
        ParseCache.INSTANCE.clear();
        monitor.worked(20);

        // clean FlashProject
        IFlashProject flashProject = getProject().getAdapter(IFlashProject.class);
        flashProject.setBuild(false);
        flashProject.getServiceFactory().getDependencyTracker().clean();
        monitor.worked(20);

        // clean Model
        FDTModel2.getInstance().removeProject(getProject());
        ProjectAdapterFactory.clear(getProject());
        monitor.worked(30);

        // clean markers
        deleteAllProblemMarkers(true);

        // clean Resourcemodel
        FDTResourceModelBuilder.INSTANCE.renewModel(getProject());

        // clean TODO-Markers
        ResourceProject resourceProject = getResourceProject();
        for (SourceUnitContainer c : resourceProject.getSourceContainers()) {
            if (!(c instanceof ReferencedResourceProject)) {
                c.getResource().accept(new TODOCleaner(monitor));
            }
        }

        monitor.worked(20);

        InterfaceHash.getInstance(getProject()).reset();
        monitor.worked(10);
        monitor.done();
    }

    private int fullBuild(IProgressMonitor monitor) {
        try {
            // Marked referencable up front; checkUnaccessibleProjects turns that off again when a
            // referenced project is unaccessible.
            getProject().getAdapter(IFlashProject.class).setBuilding(true);
            getProject().getAdapter(IFlashProject.class).setReferencable(true);
            // Cleared so an early return leaves no stale export snapshot; a new one is taken only
            // after a successful run.
            oldExportState = null;

            // clean refs
            SWCViewCache.INSTANCE.cleanProjectRefs(getProject());
            // The old project model is dropped here; buildOuterModelProject registers the rebuilt
            // one.
            FDTModel2.getInstance().removeProject(getProject());

            // Created before the first early exit because finishFullBuild reports through
            // updateDependencies, which logs into the timer.
            createBuildTimer();

            // Every early exit returns state 2 through finishFullBuild, which still marks the
            // project built and notifies listeners.
            if (!checkSupported())
                return finishFullBuild(2);

            // Renews the resource model, refreshes every source container from disk and removes
            // all problem markers, so the SDK and classpath checks below write into an empty
            // marker set.
            initFullBuild(monitor);

            ParseCache.INSTANCE.clear();

            MissingSdkProblemGenerator spg = new MissingSdkProblemGenerator(getProject());
            if (!spg.validateSdkStatus())
                return finishFullBuild(2);

            ClasspathProblemGenerator cpg = new ClasspathProblemGenerator(getProject());
            // A classpath that needs migration stops the build before it is validated.
            if (cpg.needsMigration())
                return finishFullBuild(2);
            cpg.validateClasspath();

            // Adds one project marker per unaccessible reference; the build still continues
            // afterwards.
            checkUnaccessibleProjects();

            ResourceProject resourceProject = getResourceProject();
            if (resourceProject == null) {
                return finishFullBuild(2);
            }

            // Only the files the resource project reports as local source files enter the passes
            // below.
            Set<ResourceSourceFile> allSourceFiles = resourceProject.getAllLocalSourceFiles();
            Set<IFile> allFiles = convertToFiles(allSourceFiles);

            timeChecker.delta("preparse");

            // Every file is parsed before the outer model is built and before any binding starts.
            parseSourceFiles(allFiles);

            OuterModelBuilder outerModelBuilder = createOuterModelBuilder();
            ProjectModel outerModelProject = buildOuterModelProject(outerModelBuilder);

            // Checked once the new model exists, since checkCyclic walks its referenced project
            // models.
            checkCyclicProject(outerModelProject);

            SWCViewCache.INSTANCE.cleanUp();

            // File and outer-model binding alternate: skeleton bind of files, step 1 of the model,
            // modifier bind of files, step 2 of the model, then deep bind of files.
            // incrementalBuild keeps the same order on its subset of files.
            bindFilesFirstPass(allFiles, monitor);
            bindOuterModelStep1(outerModelBuilder);
            bindFilesModifierPass(allFiles, monitor);
            bindOuterModelStep2(outerModelBuilder);
            bindFilesSecondPass(allFiles, monitor);

            // Dependencies are built once every file has been deep-bound.
            buildDependencyLists(monitor);

            generateProblemsForSourceFiles(allFiles, monitor, outerModelProject);

            generateTODOsForSourceFiles(allFiles, monitor);

            // The hash saved here is what hasInterfaceChanged compares changed files against in
            // the next incremental build.
            saveInterfaceHash(allFiles);

            timeChecker.check("complete");

            // The export snapshot is taken only on success; the next incremental build diffs
            // against it.
            oldExportState = ProjectExportResourceUpdater.INSTANCE.getCurrentSate(getProject());
            return finishFullBuild(0);
        } catch (Throwable e) {
            FDTCorePlugin.log(e);
            return finishFullBuild(1);
        }
    }

    /**
     * Precondition: lastUnaccessibleProjects is non-null; build assigns it before either build
     * path runs. Each unaccessible reference gets its own marker with special type 2, and the
     * project is made unreferencable, so builders of projects referencing this one count it as
     * unaccessible in turn.
     */
    private void checkUnaccessibleProjects() throws CoreException {
        if (!lastUnaccessibleProjects.isEmpty()) {
            for (IProject p : lastUnaccessibleProjects) {
                String message = PROJECT_P_IS_UNACCESSIBLE.replace("%p", p.getName());
                createProjectProblemMarker(message, 2);
            }
            getProject().getAdapter(IFlashProject.class).setReferencable(false);
        }
    }

    private int incrementalBuild(IResourceDelta delta, IProgressMonitor monitor,
            List<IResource> removedResourceFromClassPath) {
        // Same flags as fullBuild; each of the three exits below calls finishIncrementalBuild,
        // which clears the building flag.
        getProject().getAdapter(IFlashProject.class).setBuilding(true);
        getProject().getAdapter(IFlashProject.class).setReferencable(true);
        try {
            if (checkSupported()) {
                ProjectModel projectModel = FDTModel2.getInstance().getProjectModel(getProject());

                // The visitor sorts the delta's files and folders into added, changed and removed
                // groups and notes classpath and SWC changes, before the resource model is updated
                // from the same delta.
                GetRelevantResourcesVisitor visitor = new GetRelevantResourcesVisitor();
                delta.accept(visitor);
                updateResourceModel(delta, removedResourceFromClassPath);
                // Depth zero removes only markers on the project resource itself, such as the
                // unaccessible and cyclic markers that are recreated just below.
                deleteAllProblemMarkers(false);

                checkUnaccessibleProjects();

                checkCyclicProject(projectModel);

                Map<Integer, Set<IFile>> relevantFiles = visitor.getRelevantFiles();
                Set<IFile> addedFiles = relevantFiles.get(IResourceDelta.ADDED);
                Set<IFile> changedFiles = relevantFiles.get(IResourceDelta.CHANGED);
                Set<IFile> removedFiles = relevantFiles.get(IResourceDelta.REMOVED);
                List<IFile> ignoredSWCFiles = visitor.getIgnoredSWCFiles();
                Set<IFolder> changedFolders = new HashSet<IFolder>();
                List<IFile> changedSWCFiles = new ArrayList<IFile>();
                // Export state changes are merged in: changed files are widened to every file that
                // transitively depends on them and added to changedFiles, SWCs and folders go to
                // their own lists, and markerChanged later forces the dependency lookup.
                boolean markerChanged = integrateExportDeltaInChanges(addedFiles, changedFiles, removedFiles,
                        ignoredSWCFiles, changedFolders, changedSWCFiles,
                        projectModel.getBuildContext());

                Set<IFile> addedAndChangedFiles = new HashSet<IFile>();
                addedAndChangedFiles.addAll(addedFiles);
                addedAndChangedFiles.addAll(changedFiles);

                Map<Integer, Set<IFolder>> relevantFolders = visitor.getRelevantFolders();

                Set<IFolder> addedFolders = relevantFolders.get(IResourceDelta.ADDED);
                Set<IFolder> removedFolders = relevantFolders.get(IResourceDelta.REMOVED);

                projectModel.resetDependentSets();

                createBuildTimer();

                monitor.beginTask("FlashBuild: " + getProject().getName(), 100);

                // The classpath is compared with the model: entries without a container model are
                // new, container models without an entry are deprecated. A new entry, a removed
                // entry, or any classpath or SWC change seen in the delta counts as a classpath
                // change.
                List<ClasspathEntry> missingOuterModelsOnClasspath = getMissingOuterModelEntriesFromClasspath();
                List<ISourceContainerModel> deprecatedOuterModels = getDeprecatedOuterModels();

                boolean classpathOrSWCChanged = visitor.isClasspathChanged() || visitor.isSWCChanged()
                        || !changedSWCFiles.isEmpty() || !missingOuterModelsOnClasspath.isEmpty()
                        || !removedResourceFromClassPath.isEmpty();

                // All files of a source folder newly on the classpath are treated as added,
                // although the delta did not report them.
                List<IFile> filesFromNewSourcefolders = getFilesFromMissingOuterModels(missingOuterModelsOnClasspath);
                // Cleared after the classpath comparisons and before any file of this build is
                // parsed.
                ParseCache.INSTANCE.clear();

                addedFiles.addAll(filesFromNewSourcefolders);
                addedAndChangedFiles.addAll(filesFromNewSourcefolders);

                changedSWCFiles.addAll(visitor.getChangedSWCFiles());

                // The builder works on the existing project model, so containers are added to it
                // or replaced in it rather than a new model being built.
                OuterModelBuilder builder = createOuterModelBuilder(projectModel);
                // Only on a classpath change: models for new entries are built and added, and
                // models of changed SWCs are rebuilt in place.
                addMissingSourceContainerOuterModels(classpathOrSWCChanged, missingOuterModelsOnClasspath,
                        changedSWCFiles, builder);
                updatePackageModelsForChangedFolders(changedFolders, projectModel);
                createPackageModelsForFolders(addedFolders, projectModel);

                parseSourceFiles(addedAndChangedFiles);

                // Runs after parsing; each added or changed file gets a fresh model element that
                // replaces its old one in the package.
                createOuterModelElementsForFiles(addedAndChangedFiles, changedFiles);

                // Decided after the new model elements exist and before any old model is removed,
                // because the dependency lookup resolves files through the models of changed
                // files, deprecated containers and SWCs.
                Set<IFile> filesToRebind = determineFilesToRebind(addedFiles, changedFiles, removedFiles,
                        classpathOrSWCChanged || markerChanged, deprecatedOuterModels, changedSWCFiles,
                        projectModel.getBuildContext());

                // Bindings of removed files and deprecated containers are collected before the
                // removals below take their models out of the project model.
                Set<Binding> removed = getBindingsFromFiles(removedFiles);

                removed.addAll(getBindingsFromSourceContainers(projectModel, deprecatedOuterModels));

                removeDeprecatedSourceContainerOuterModels(classpathOrSWCChanged,
                        deprecatedOuterModels);

                removeCompilationUnitsOfFiles(removedFiles, projectModel);

                removePackageModelsForFolders(removedFolders, projectModel);

                // Old bindings of every file to rebind are dropped before the bind passes run on
                // the same set.
                unbindFiles(filesToRebind);

                bindFilesFirstPass(filesToRebind, monitor);
                // SWCs of new library entries join the SWC list only here, after the first file
                // pass, so they take part in both outer-model bind steps.
                changedSWCFiles.addAll(getAddedSWCFiles(missingOuterModelsOnClasspath));
                bindOuterModelsForFilesStep1(filesToRebind, changedSWCFiles, builder);
                bindFilesModifierPass(filesToRebind, monitor);
                bindOuterModelsForFilesStep2(filesToRebind, changedSWCFiles, builder);
                bindFilesSecondPass(filesToRebind, monitor);

                // Added and changed bindings are read after binding, from the fresh models; the
                // bindings of every rebound file are also reported as changed.
                Set<Binding> added = getBindingsFromFiles(addedFiles);

                added.addAll(getBindingsFromMissingOuterModels(projectModel, missingOuterModelsOnClasspath));

                Set<Binding> changed = getBindingsFromFiles(changedFiles);

                changed.addAll(getBindingsFromChangedSWCFiles(projectModel, changedSWCFiles));

                changed.addAll(getBindingsFromFiles(filesToRebind));

                // The hash is saved only for files whose text was added or changed, not for
                // dependents that were merely rebound.
                saveInterfaceHash(addedAndChangedFiles);

                generateProblemsForSourceFiles(filesToRebind, monitor, projectModel);

                generateTODOsForSourceFiles(addedAndChangedFiles, monitor);

                // The tracker and every registered builder receive this build's delta with state
                // 0; builders whose projects depend on this one queue it for their next build.
                updateDependencies(new OuterModelDelta(getProject(), added, changed, removed, 0));
                updateFilesWithProblems(filesToRebind);

                finishIncrementalBuild(filesToRebind, classpathOrSWCChanged, 0);

                oldExportState = ProjectExportResourceUpdater.INSTANCE.getCurrentSate(getProject());
                return 0;
            }
        } catch (Throwable e) {
            FDTCorePlugin.log(e);
            updateDependencies(new OuterModelDelta(getProject(), 1));
            finishIncrementalBuild(Collections.<IFile> emptySet(), true, 1);
            return 1;
        }
        // Reached only when checkSupported fails; handled like the failure path but with state 2.
        updateDependencies(new OuterModelDelta(getProject(), 2));
        finishIncrementalBuild(Collections.<IFile> emptySet(), true, 2);
        return 2;

    }

    /**
     * True when following referenced project models from the given model leads back to this
     * builder's project.
     */
    private boolean checkCyclic(ProjectModel projectModel) {
        return checkCyclic(projectModel, new HashSet<IProject>());
    }

    /**
     * Depth-first walk over ReferencedProjectModel containers; visited.add both marks a project
     * and skips one seen before, so a cycle among other projects, such as B to C to B, ends
     * without looping. Example: A references B and B references A; the walk from A adds B,
     * recurses, meets A, which equals getProject, and returns true.
     */
    private boolean checkCyclic(ProjectModel projectModel, Set<IProject> visited) {
        for (ISourceContainerModel scm : projectModel.getReferencedProjectSourceContainers()) {
            if (scm instanceof ReferencedProjectModel) {
                ProjectModel referencedProjectModel = ((ReferencedProjectModel) scm).getReferencedProjectModel();
                if (referencedProjectModel != null && visited.add(referencedProjectModel.getProject())) {
                    if (referencedProjectModel.getProject().equals(getProject()))
                        return true;
                    if (checkCyclic(referencedProjectModel, visited))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Resources already reported as added or removed by the delta, or listed as ignored SWC files,
     * are skipped, as are resources that no longer exist. oldExportState is cleared right after it
     * is read, so a snapshot is diffed only once. Returns true when any remaining file or folder
     * was recorded.
     */
    private boolean integrateExportDeltaInChanges(Set<IFile> addedFiles, Set<IFile> changedFiles,
            Set<IFile> removedFiles, List<IFile> ignoredSWCFiles, Set<IFolder> changedFolders,
            List<IFile> changedSWCFiles, IBuildContext buildContext) throws CoreException {
        boolean markerChanged = false;
        List<IResource> exportDelta = ProjectExportResourceUpdater.INSTANCE.getDelta(getProject(), oldExportState);
        oldExportState = null;
        Set<IFile> exportChangedFiles = new HashSet<IFile>();
        for (IResource r : exportDelta) {
            if (addedFiles.contains(r) || removedFiles.contains(r) || ignoredSWCFiles.contains(r)) {
                continue;
            }
            if (r instanceof IFile && r.exists()) {
                if ("swc".equals(r.getFileExtension())) {
                    changedSWCFiles.add((IFile) r);
                } else {
                    exportChangedFiles.add((IFile) r);
                }
                markerChanged = true;
                continue;
            }
            if (r instanceof IFolder && r.exists()) {
                changedFolders.add((IFolder) r);
                markerChanged = true;
            }
        }
        // Non-SWC files are widened to every file that transitively depends on them, the files
        // themselves included, since collectAllDependentBindings also adds each start binding.
        changedFiles.addAll(getAllDependentFiles(exportChangedFiles, buildContext));
        return markerChanged;
    }

    /**
     * A reference counts as unaccessible when the project is not accessible, when its flash
     * adapter reports it not referencable, or when it has no INode adapter. A project without a
     * flash adapter can only fail the INode test.
     */
    private List<IProject> getUnaccessibleProjectReferences() {
        List<IProject> projects = new ArrayList<IProject>();
        IFlashProject flashProject = ((IFlashProject) getProject().getAdapter(IFlashProject.class));
        for (IProject rp : flashProject.getReferencedProjects()) {
            if (!rp.isAccessible()) {
                projects.add(rp);
            } else {
                IFlashProject fp = ((IFlashProject) rp.getAdapter(IFlashProject.class));
                if (fp == null || fp.isReferencable()) {

                    INode findNode = (INode) rp.getAdapter(INode.class);
                    if (findNode == null) {
                        projects.add(rp);
                    }
                } else {
                    projects.add(rp);
                }
            }
        }
        return projects;
    }

    /**
     * Schedules one job per project under the workspace root rule, so it cannot run at the same
     * time as jobs whose rules cover workspace resources. A job requests a clean build of this
     * builder only when the project is not built or its last state is not 0; a CoreException
     * becomes an error status.
     */
    private static void callBuildFor(String message, final List<IProject> rps) {
        for (final IProject rp : rps) {
            Job job = new Job("Build " + rp.getName()) {

                @Override
                protected IStatus run(IProgressMonitor monitor) {
                    try {
                        IFlashProject adapter = rp.getAdapter(IFlashProject.class);
                        if (!adapter.isBuild() || adapter.getLastBuildState() != 0) {
                            rp.build(IncrementalProjectBuilder.CLEAN_BUILD, BUILDER_ID, null, monitor);
                        }
                    } catch (CoreException e) {
                        return new Status(IStatus.ERROR, FDTCorePlugin.getPluginID(), e.getMessage(), e);
                    }
                    return new Status(IStatus.OK, FDTCorePlugin.getPluginID(), "");
                }

            };
            job.setRule(rp.getWorkspace().getRoot());
            job.schedule();
        }
    }

    /**
     * Does nothing when auto building is off. The list passed in is modified: projects whose last
     * state is not 3 are removed and each remaining one is set to 4, so a second call with the
     * same projects schedules nothing. Example: states 3, 0, 3 keep the first and third project,
     * both now at 4.
     */
    public static void autoBuildForUnbuildProjects(List<IProject> projects, String message) {
        if (!ResourcesPlugin.getWorkspace().isAutoBuilding()) {
            return;
        }
        for (Iterator<IProject> iter = projects.iterator(); iter.hasNext();) {
            IProject rp = iter.next();
            IFlashProject adapter = rp.getAdapter(IFlashProject.class);
            if (adapter.getLastBuildState() == 3) {
                adapter.setLastBuildState(4);
            } else {
                iter.remove();
            }
        }
        if (!projects.isEmpty()) {
            callBuildFor(message, projects);
        }
    }

    /**
     * Project and SDK entries are skipped (an SDK SWC's container resource is the classpath
     * file, and its model is found by SDK path), and only entries whose container resource is a
     * file are returned; source folders resolve to folders and are dropped.
     */
    private Collection<? extends IFile> getAddedSWCFiles(List<ClasspathEntry> missingOuterModelsOnClasspath) {
        List<IFile> files = new ArrayList<IFile>();
        ResourceProject resourceProject = FDTResourceModel.INSTANCE.getProject(getProject());
        for (ClasspathEntry e : missingOuterModelsOnClasspath) {
            if (e.type == ClasspathEntryType.PROJECT || e.sdkBased)
                continue;
            SourceUnitContainer sourceContainer = resourceProject.getSourceContainer(e.type, e.sdkBased, e.name);
            if (sourceContainer != null) {
                IResource resource = sourceContainer.getResource();
                if (resource instanceof IFile) {
                    files.add((IFile) resource);
                }
            }
        }

        return files;
    }

    /**
     * Only entries the classpath reports as source folders contribute; each one's folder is walked
     * and all files the visitor finds are returned.
     */
    private List<IFile> getFilesFromMissingOuterModels(List<ClasspathEntry> missingOuterModels) throws CoreException {
        List<IFile> result = new ArrayList<IFile>();
        IClasspath classpath = getClassPath();

        for (ClasspathEntry e : missingOuterModels) {
            if (classpath.isSourceFolder(e.name)) {
                IFolder folder = getProject().getFolder(e.name);
                result.addAll(addAllFiles(folder));
            }
        }
        return result;
    }

    private Set<IFile> addAllFiles(IFolder folder) throws CoreException {
        GetRelevantResourcesVisitor visitor = new GetRelevantResourcesVisitor();
        // accept with member flags 0 visits the folder's whole subtree; the files are read from
        // the visitor's ADDED group.
        folder.accept(visitor, 0);
        return visitor.getRelevantFiles().get(IResourceDelta.ADDED);
    }

    /**
     * Project entries are skipped; SDK SWCs are found by path and other entries through the
     * project member at the entry name. Each master model in a found container yields its
     * declaration binding, which the build reports as added.
     */
    private Collection<Binding> getBindingsFromMissingOuterModels(ProjectModel projectModel,
            List<ClasspathEntry> missingOuterModels) {
        Set<Binding> bindings = new HashSet<Binding>();
        for (ClasspathEntry e : missingOuterModels) {
            if (e.type == ClasspathEntryType.PROJECT)
                continue;
            ISourceContainerModel sourceContainer;
            if (e.sdkBased) {
                sourceContainer = projectModel.getSdkSwcSourceContainer(new Path(e.name));
            } else {
                sourceContainer = projectModel.getSourceContainer(getProject().findMember(e.name));
            }
            if (sourceContainer != null) {
                List<IMasterModel> masters = sourceContainer.getAllMasterModelsFromAllPackages(projectModel.getBuildContext(), false);
                for (IMasterModel master : masters) {
                    bindings.add(master.getDeclarationBinding());
                }
            }
        }
        return bindings;
    }

    /**
     * Each changed SWC is expected to have a container model in the project model already; its
     * master models become changed bindings.
     */
    private Collection<Binding> getBindingsFromChangedSWCFiles(ProjectModel projectModel, List<IFile> changedSWCFiles) {
        Set<Binding> bindings = new HashSet<Binding>();
        for (IFile f : changedSWCFiles) {
            ISourceContainerModel sourceContainer = projectModel.getSourceContainer(f);
            List<IMasterModel> masters = sourceContainer.getAllMasterModelsFromAllPackages(projectModel.getBuildContext(), false);
            for (IMasterModel master : masters) {
                bindings.add(master.getDeclarationBinding());
            }
        }
        return bindings;
    }

    /**
     * Masters are read from the deprecated containers while those are still in the model; their
     * bindings are reported as removed.
     */
    private Collection<Binding> getBindingsFromSourceContainers(ProjectModel projectModel,
            List<ISourceContainerModel> deprecatedOuterModels) {
        List<IMasterModel> masters = new ArrayList<IMasterModel>();
        for (ISourceContainerModel m : deprecatedOuterModels) {
            masters.addAll(m.getAllMasterModelsFromAllPackages(projectModel.getBuildContext(), false));
        }
        Set<Binding> bindings = new HashSet<Binding>();
        for (IMasterModel m : masters) {
            bindings.add(m.getDeclarationBinding());
        }
        return bindings;
    }

    /**
     * Does nothing unless a classpath or SWC change was detected. New entries get a model built
     * and added; each changed SWC is looked up as a non-SDK library entry named by its
     * project-relative path and its model is rebuilt in place. Entries with no resource container
     * are skipped.
     */
    private void addMissingSourceContainerOuterModels(boolean classpathChanged,
            List<ClasspathEntry> missingOuterModels, List<IFile> changedSWFFiles, OuterModelBuilder builder) {
        if (classpathChanged) {
            ResourceProject resourceProject = FDTResourceModel.INSTANCE.getProject(getProject());
            for (ClasspathEntry e : missingOuterModels) {
                SourceUnitContainer sourceContainer = resourceProject.getSourceContainer(e.type, e.sdkBased, e.name);
                if (sourceContainer != null) {
                    builder.buildAndAddModel(sourceContainer);
                }
            }
            for (IFile f : changedSWFFiles) {
                SourceUnitContainer sourceContainer = resourceProject.getSourceContainer(ClasspathEntryType.LIB, false,
                        f.getProjectRelativePath().toString());
                if (sourceContainer != null) {
                    builder.buildAndReplaceModel(sourceContainer);
                }
            }
        }
    }

    /**
     * Deprecated containers are removed only when a classpath change was detected; otherwise they
     * stay in the model.
     */
    private void removeDeprecatedSourceContainerOuterModels(boolean classpathChanged,
            List<ISourceContainerModel> deprecatedOuterModels) {
        if (classpathChanged) {
            for (ISourceContainerModel e : deprecatedOuterModels) {
                FDTModel2.getInstance().getProjectModel(getProject()).removeSourceContainerModel(e);
            }
        }
    }

    /**
     * Matches a container model to a classpath entry by kind: a source entry matches a source
     * folder whose project-relative path equals the name, a project entry matches a referenced
     * project model of the same name, and a library entry matches an SWC model with the same SDK
     * flag, by path string for SDK entries and by project-relative path otherwise. Any other
     * pairing does not match. Example: entry SOURCE src matches the source folder model at src.
     */
    private boolean isAssociated(ISourceContainerModel sourceContainer, ClasspathEntry entry, ProjectModel projectModel) {
        IBuildContext buildContext = projectModel.getBuildContext();
        if (entry.type == ClasspathEntryType.SOURCE && sourceContainer instanceof SourceFolderModel) {
            IResource source = (IResource) sourceContainer.getSource(buildContext);
            if (source != null && source.getProjectRelativePath().toString().equals(entry.name)) {
                return true;
            }
            return false;
        }
        if (entry.type == ClasspathEntryType.PROJECT && sourceContainer instanceof ReferencedProjectModel) {
            return sourceContainer.getName().equals(entry.name);
        }
        if (entry.type == ClasspathEntryType.LIB && sourceContainer instanceof SWCModel) {
            if (entry.sdkBased != sourceContainer.isSdkBased()) {
                return false;
            }
            if (entry.sdkBased) {
                // new Path normalises the entry name into path form before it is compared with the
                // model name.
                return sourceContainer.getName().equals(new Path(entry.name).toString());
            }
            IResource source = (IResource) sourceContainer.getSource(buildContext);
            if (source != null && source.getProjectRelativePath().toString().equals(entry.name)) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Project entries are checked through isDependentOf instead of container models. Each entry
     * that nothing matches is returned; an empty list means every entry already has a model.
     */
    private List<ClasspathEntry> getMissingOuterModelEntriesFromClasspath() {
        IProject project = getProject();
        ProjectModel projectModel = FDTModel2.getInstance().getProjectModel(project);
        List<ISourceContainerModel> sourceContainers = projectModel.getSourceContainers();
        IFlashProject flashProject = getProject().getAdapter(IFlashProject.class);
        IClasspath classpath = flashProject.getServiceFactory().getClasspath();
        List<ClasspathEntry> models = new ArrayList<ClasspathEntry>();
        for (Iterator<ClasspathEntry> iterator = classpath.iterator(); iterator.hasNext();) {
            ClasspathEntry entry = iterator.next();
            boolean found = false;
            if (entry.type != ClasspathEntryType.PROJECT) {
                for (Iterator<ISourceContainerModel> sourceIterator = sourceContainers.iterator(); sourceIterator
                        .hasNext();) {
                    ISourceContainerModel c = sourceIterator.next();
                    if (isAssociated(c, entry, projectModel)) {
                        found = true;
                        break;
                    }
                }
            } else {
                found = projectModel.isDependentOf(entry.name);
            }
            if (!found) {
                models.add(entry);
            }
        }
        return models;
    }

    /**
     * The reverse check: container models, referenced projects included, for which no classpath
     * entry matches.
     */
    private List<ISourceContainerModel> getDeprecatedOuterModels() {
        List<ISourceContainerModel> models = new ArrayList<ISourceContainerModel>();
        ProjectModel projectModel = FDTModel2.getInstance().getProjectModel(getProject());
        IClasspath classpath = getProject().getAdapter(IFlashProject.class).getServiceFactory()
                .getClasspath();
        List<ISourceContainerModel> sourceContainers = projectModel.getSourceContainers();
        for (ISourceContainerModel c : sourceContainers) {
            boolean found = false;
            for (Iterator<ClasspathEntry> iterator = classpath.iterator(); iterator.hasNext();) {
                ClasspathEntry entry = iterator.next();
                if (isAssociated(c, entry, projectModel)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                models.add(c);
            }
        }
        return models;
    }

    /**
     * The detail-logging preference decides whether the timer writes its steps to the log.
     */
    private void createBuildTimer() {
        Preferences store = FDTCorePlugin.getDefault().getPluginPreferences();
        timeChecker = new TimeChecker("FDT - Build detail", //$NON-NLS-1$
                store.getBoolean("com.mitator.fdt.core.preferences.FlashBasePreferences.LOG_DETAIL_BUILD"));
    }

    /**
     * For an unsupported project all problem markers of the tree are replaced by a single error
     * marker holding the project's unsupported message; a failure while creating it is logged and
     * false is still returned.
     */
    private boolean checkSupported() {
        IFlashProject flashProject = getProject().getAdapter(IFlashProject.class);
        if (!flashProject.isSupported()) {
            try {
                deleteAllProblemMarkers(true);
                IMarker marker = getProject().createMarker("com.mitator.fdt.core.flashProblemMarker");
                Map<String, Comparable<?>> m = new HashMap<String, Comparable<?>>();
                String message = flashProject.getUnsupportedMessage();
                m.put(IMarker.MESSAGE, message);
                m.put(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
                marker.setAttributes(m);
            } catch (CoreException e) {
                FDTCorePlugin.log(e);
            }
            return false;
        }
        return true;
    }

    private void initFullBuild(IProgressMonitor monitor) throws CoreException {
        monitor.beginTask("FlashBuild: " + getProject().getName(), 100);
        initResourceModel();
        refreshAllResources(monitor);
        deleteAllProblemMarkers(true);
    }

    /**
     * The cast assumes each source file's resource is an IFile.
     */
    private Set<IFile> convertToFiles(Set<ResourceSourceFile> sourceFiles) {
        Set<IFile> result = new HashSet<IFile>();
        for (ResourceSourceFile f : sourceFiles) {
            result.add((IFile) f.getResource());
        }
        return result;
    }

    /**
     * runSourceFiles hands every file to an IterableRunner; the runnable only asks the file's
     * compilation unit to parse.
     */
    private void parseSourceFiles(Set<IFile> sourceFiles) {
        runSourceFiles(sourceFiles, new IterableRunnerRunnable<IFile>() {

            public void run(IFile r) {
                ICompilationUnit cu = r.getAdapter(ICompilationUnit.class);
                cu.parse();
            }

        });
        timeChecker.delta("parse");
    }

    private OuterModelBuilder createOuterModelBuilder(ProjectModel projectModel) {
        return new OuterModelBuilder(projectModel);
    }

    private OuterModelBuilder createOuterModelBuilder() {
        return new OuterModelBuilder();
    }

    /**
     * The model is registered in FDTModel2 between init and fill, so it can already be found while
     * its contents are filled.
     */
    private ProjectModel buildOuterModelProject(OuterModelBuilder outerModelBuilder) {
        ProjectModel outerModelProject = outerModelBuilder.initModel(getResourceProject());
        FDTModel2.getInstance().addProject(outerModelProject);
        outerModelBuilder.fillModel(getResourceProject());
        timeChecker.delta("outer model");
        return outerModelProject;
    }

    /**
     * The skeleton pass loops over the files directly, then runs once over the project's top level
     * when there is one; parse and deep bind go through runSourceFiles instead.
     */
    private void bindFilesFirstPass(Set<IFile> allSourceFiles, IProgressMonitor monitor) {
        monitor.setTaskName(getProject().getName() + ": Skeleton bind");
        IFlashProject flashProject = getProject().getAdapter(IFlashProject.class);
        for (IFile r : allSourceFiles) {
            ICompilationUnit cu = r.getAdapter(ICompilationUnit.class);
            cu.resolveBindingsFirstPass();
        }
        if (flashProject.getTopLevel() != null) {
            flashProject.getTopLevel().resolveBindingsFirstPass();
        }
        monitor.worked(30);
        timeChecker.delta("first pass");
    }

    private void bindFilesModifierPass(Set<IFile> sourceFiles, IProgressMonitor monitor) {
        IFlashProject flashProject = getProject().getAdapter(IFlashProject.class);
        monitor.setTaskName(getProject().getName() + ": Modifier bind");
        for (IFile r : sourceFiles) {
            ICompilationUnit cu = r.getAdapter(ICompilationUnit.class);
            cu.resolveBindingsModifiersPass();
        }

        if (flashProject.getTopLevel() != null) {
            flashProject.getTopLevel().resolveBindingsModifiersPass();
        }
        monitor.worked(10);
        timeChecker.delta("modifiers pass");
    }

    private void bindOuterModelStep1(OuterModelBuilder outerModelBuilder) {
        outerModelBuilder.bindModelStep1();
        timeChecker.delta("bind outer model");
    }

    private void bindOuterModelStep2(OuterModelBuilder outerModelBuilder) {
        outerModelBuilder.bindModelStep2();
        timeChecker.delta("bind outer model");
    }

    private void bindFilesSecondPass(Set<IFile> sourceFiles, IProgressMonitor monitor) {
        IFlashProject flashProject = getProject().getAdapter(IFlashProject.class);
        monitor.setTaskName(getProject().getName() + ": Deep bind");
        runSourceFiles(sourceFiles, new IterableRunnerRunnable<IFile>() {

            public void run(IFile r) {
                ICompilationUnit cu = r.getAdapter(ICompilationUnit.class);
                cu.resolveBindingsSecondPass();
            }

        });
        if (flashProject.getTopLevel() != null) {
            flashProject.getTopLevel().resolveBindingsSecondPass();
        }
        timeChecker.delta("second pass");
        monitor.worked(30);
    }

    /**
     * Only the full build asks the tracker for all dependencies; the incremental build updates it
     * through updateDependencies.
     */
    private void buildDependencyLists(IProgressMonitor monitor) {
        IFlashProject flashProject = getProject().getAdapter(IFlashProject.class);
        monitor.setTaskName(getProject().getName() + ": Build dependency list");
        IDependencyTracker tracker = flashProject.getServiceFactory().getDependencyTracker();
        tracker.buildAllDependencies();
        monitor.worked(10);
        timeChecker.delta("build dependencies");
    }

    /**
     * Problems are generated through runSourceFiles, then markers are written in a separate plain
     * loop over the same files, one marker generator per compilation unit. Both steps skip files
     * that fail isProblemsAndTODOsGenerationEnabledFor.
     */
    private void generateProblemsForSourceFiles(Set<IFile> sourceFiles, IProgressMonitor monitor,
            final ProjectModel projectModel) {
        IFlashProject flashProject = getProject().getAdapter(IFlashProject.class);
        final IClasspath classpath = flashProject.getServiceFactory().getClasspath();
        monitor.setTaskName(getProject().getName() + ": Generate problems");
        final IProblemStates problemStates = getProblemPreferences().getAllProblemStates(getProject());
        final List<IProblemGenerator> generators = getProblemTypeExtensionPoint().getAllProblemGenerators();
        runSourceFiles(sourceFiles, new IterableRunnerRunnable<IFile>() {

            public void run(IFile r) {
                if (isProblemsAndTODOsGenerationEnabledFor(r, classpath, projectModel)) {
                    ICompilationUnit cu = r.getAdapter(ICompilationUnit.class);
                    cu.generateProblems(problemStates, generators, projectModel);
                }
            }

        });

        for (IFile r : sourceFiles) {
            if (isProblemsAndTODOsGenerationEnabledFor(r, classpath, projectModel)) {
                ICompilationUnit cu = r.getAdapter(ICompilationUnit.class);
                ProblemResourceMarkerGenerator resourceMarkerGenerator = new ProblemResourceMarkerGenerator(cu,
                        "com.mitator.fdt.core.flashProblemMarker", null);

                resourceMarkerGenerator.generateResourceMarker(cu.getProblems());
            }
        }
        monitor.worked(10);
        timeChecker.delta("generate problems");
    }

    private boolean isProblemsAndTODOsGenerationEnabledFor(IFile r, IClasspath classpath, ProjectModel projectModel) {
        SourceFolderModel sourceFolder = projectModel.getSourceFolderOfResource(r);
        if (sourceFolder != null
                && classpath.isGeneratingProblems(sourceFolder.getFolder().getProjectRelativePath().toString(),
                        ClasspathEntryType.SOURCE)) {
            return true;
        }
        return false;
    }

    private IProblemTypeExtensionPoint getProblemTypeExtensionPoint() {
        return FDTCoreExtensionPoints.INSTANCE.getProblemTypeExtensionPoint();
    }

    private IProblemPreferences getProblemPreferences() {
        return FDTCoreServices.instance().getProblemPreferences();
    }

    /**
     * Reads the project model from FDTModel2 instead of taking it as an argument; in both build
     * paths that is the model already registered for this project.
     */
    private void generateTODOsForSourceFiles(Set<IFile> sourceFiles, IProgressMonitor monitor) {
        final ProjectModel projectModel = FDTModel2.getInstance().getProjectModel(getProject());
        IFlashProject flashProject = getProject().getAdapter(IFlashProject.class);
        final IClasspath classpath = flashProject.getServiceFactory().getClasspath();
        monitor.setTaskName(getProject().getName() + ": Generate TODOs");
        runSourceFiles(sourceFiles, new IterableRunnerRunnable<IFile>() {

            public void run(IFile r) {
                if (isProblemsAndTODOsGenerationEnabledFor(r, classpath, projectModel)) {
                    ICompilationUnit cu = r.getAdapter(ICompilationUnit.class);
                    cu.generateTODOs();
                }
            }

        });
        monitor.worked(10);
        timeChecker.delta("generate TODOs");
    }

    /**
     * Used by fullBuild for success, failure and early exits alike: the project is marked built
     * and not building, the state is stored, the tracker and other builders get a delta carrying
     * only the state, and listeners are told a full build completed.
     */
    private int finishFullBuild(int buildState) {
        IFlashProject flashProject = getProject().getAdapter(IFlashProject.class);
        flashProject.setBuild(true);
        flashProject.setBuilding(false);
        flashProject.setLastBuildState(buildState);
        updateDependencies(new OuterModelDelta(getProject(), buildState));

        fireFullBuildComplete(getProject(), buildState);
        return buildState;
    }

    /**
     * Collects the files directly linked from the changed files' models, from every master of the
     * deprecated containers and from every master of the changed SWCs, one level deep, plus the
     * files of all bindings the tracker flags with dependency problems. Files in linked source
     * folders are left out.
     */
    private Set<IFile> getFilesWithDependenciesTo(Set<IFile> files, List<ISourceContainerModel> sourceContainers,
            List<IFile> changedSWCFiles, IBuildContext buildContext) {
        Set<IFile> result = new HashSet<IFile>();
        IFlashProject flashProject = getProject().getAdapter(IFlashProject.class);
        IDependencyTracker tracker = flashProject.getServiceFactory().getDependencyTracker();
        List<IMasterModel> masters = new ArrayList<IMasterModel>();
        for (IFile f : files) {
            IMasterModel master = FDTModel2.getInstance().getModelForRecource(f);
            if (master != null) {
                masters.add(master);
            }
        }

        for (ISourceContainerModel container : sourceContainers) {
            masters.addAll(container.getAllMasterModelsFromAllPackages(buildContext, false));
        }

        for (IFile f : changedSWCFiles) {
            List<IMasterModel> allMasterModelsFromAllPackages = FDTModel2.getInstance()
                    .getProjectModel(f.getProject()).getSourceContainer(f)
                    .getAllMasterModelsFromAllPackages(buildContext, false);
            masters.addAll(allMasterModelsFromAllPackages);
        }

        for (IMasterModel master : masters) {
            Binding masterBinding = master.getDeclarationBinding();
            Set<Binding> linksTo = tracker.getLocalLinksFrom(masterBinding);
            for (Binding l : linksTo) {
                IOuterModelElement target = l.getTarget(buildContext);
                if (target != null) {
                    IFile file = (IFile) target.performActionOnSource(CoreActions.GET_FILE, buildContext);
                    if (file != null && !getClassPath().isInLinkedSourceFolder(file)) {
                        result.add(file);
                    }
                }
            }
        }
        Set<Binding> problemBindings = tracker.getBindingsWithDependencyProblems();
        for (Binding l : problemBindings) {
            IOuterModelElement target = l.getTarget(buildContext);
            if (target == null)
                continue;
            IFile file = (IFile) target.performActionOnSource(CoreActions.GET_FILE, buildContext);
            if (file != null && !getClassPath().isInLinkedSourceFolder(file)) {
                result.add(file);
            }
        }
        return result;
    }

    /**
     * Unlike getFilesWithDependenciesTo, links are followed transitively and the start files' own
     * bindings are included. Example: if the tracker lists B among A's local links and C among
     * B's, starting from A's file yields the files of A, B and C.
     */
    public Set<IFile> getAllDependentFiles(Set<IFile> start, IBuildContext buildContext) {
        IFlashProject flashProject = getProject().getAdapter(IFlashProject.class);
        IDependencyTracker tracker = flashProject.getServiceFactory().getDependencyTracker();
        Set<Binding> bindings = new HashSet<Binding>();
        for (IFile f : start) {
            IMasterModel master = FDTModel2.getInstance().getModelForRecource(f);
            if (master != null) {
                collectAllDependentBindings(master.getDeclarationBinding(), tracker, bindings);
            }
        }
        Set<IFile> result = new HashSet<IFile>();
        for (Binding b : bindings) {
            IOuterModelElement target = b.getTarget(buildContext);
            if (target != null) {
                IFile file = (IFile) target.performActionOnSource(CoreActions.GET_FILE, buildContext);
                if (file != null && !getClassPath().isInLinkedSourceFolder(file)) {
                    result.add(file);
                }
            }
        }
        return result;
    }

    /**
     * Each binding is added once, and one already in result is not expanded again, so cycles such
     * as A to B to A end. Recursion depth grows with the longest chain of new bindings.
     */
    public void collectAllDependentBindings(Binding b, IDependencyTracker tracker, Set<Binding> result) {
        if (result.add(b)) {
            Set<Binding> s = tracker.getLocalLinksFrom(b);
            for (Binding l : s) {
                collectAllDependentBindings(l, tracker, result);
            }
        }
    }

    private IClasspath getClassPath() {
        return getProject().getAdapter(IFlashProject.class).getServiceFactory().getClasspath();
    }

    private void updateResourceModel(IResourceDelta delta, List<IResource> removedResourceFromClassPath) {
        FDTResourceModelBuilder.INSTANCE.updateModel(delta, removedResourceFromClassPath);
    }

    /**
     * The master name is the file name without its last extension, so Main.as removes master Main;
     * the file's adapters are dropped even when no package is found.
     */
    private void removeCompilationUnitsOfFiles(Set<IFile> removedFiles, ProjectModel projectModel) {
        for (IFile f : removedFiles) {
            ISourceUnitContainerModel packageForFile = projectModel.getPackageForResource(f);
            if (packageForFile != null) {
                packageForFile.removeMaster(f.getName().substring(0, f.getName().lastIndexOf('.')));
            }
            FileAdapterFactory.removeFile(f);
        }
    }

    /**
     * Sorted parents first so a folder's package exists before its subfolders look it up. A new
     * package is exported only when its parent package is exported and the folder is not
     * explicitly excluded; folders with invalid package names or without a parent package are
     * skipped.
     */
    private void createPackageModelsForFolders(Set<IFolder> addedFolders, ProjectModel projectModel) {
        List<IFolder> orderedListOfFolders = new ArrayList<IFolder>(addedFolders);
        sortListOfFolders(orderedListOfFolders);
        for (IFolder f : orderedListOfFolders) {
            ISourceUnitContainerModel packageModel = projectModel.getPackageForResource(f.getParent());
            if (PackageModel.isValidPackageName(f.getName()) && packageModel != null) {
                PackageModel model = new PackageModel(f.getName(), f, packageModel);
                model.setExported(packageModel.isExported(projectModel.getBuildContext())
                        && !ProjectExportResourceUpdater.INSTANCE.isExplicitExcluded(f));
                packageModel.add(model);
            }
        }
    }

    /**
     * Only the export flag of an existing package is refreshed; folders without a package are
     * ignored.
     */
    private void updatePackageModelsForChangedFolders(Set<IFolder> changedFolders, ProjectModel projectModel) {
        for (IFolder f : changedFolders) {
            ISourceUnitContainerModel packageModel = projectModel.getPackageForResource(f);
            if (packageModel != null) {
                packageModel.setExported(ProjectExportResourceUpdater.INSTANCE.isExported(f));
            }
        }
    }

    /**
     * Orders folders by the length of their full path string, shortest first; a parent's path is a
     * strict prefix of its child's and therefore shorter. Example: /p/src/a (8 characters) sorts
     * before /p/src/a/b (10).
     */
    private void sortListOfFolders(List<IFolder> orderedListOfFolders) {
        Collections.sort(orderedListOfFolders, new Comparator<IFolder>() {
            public int compare(IFolder o1, IFolder o2) {
                return Integer.valueOf(o1.getFullPath().toPortableString().length()).compareTo(
                            o2.getFullPath().toPortableString().length());
            }
        });
    }

    private Set<Binding> getBindingsFromFiles(Set<IFile> addedFiles) {
        Set<Binding> added = new HashSet<Binding>();
        for (IFile f : addedFiles) {
            IMasterModel modelForRecource = FDTModel2.getInstance().getModelForRecource(f);
            if (modelForRecource != null) {
                added.add(modelForRecource.getDeclarationBinding());
            }
        }
        return added;
    }

    /**
     * Updates this project's tracker, then passes the delta to every builder in listenerMap, this
     * one included; each keeps it only if its own project depends on the delta's project.
     */
    private void updateDependencies(OuterModelDelta delta) {
        IFlashProject flashProject = getProject().getAdapter(IFlashProject.class);
        IDependencyTracker tracker = flashProject.getServiceFactory().getDependencyTracker();
        tracker.updateDependencies(delta.added, delta.changed, delta.removed);
        timeChecker.delta("build dependencies");
        for (FlashBuilder listener : listenerMap.keySet()) {
            listener.lastBuildDelta(delta);
        }
    }

    /**
     * Hands the tracker the bindings of every rebound file, after the dependency update has run.
     */
    private void updateFilesWithProblems(Set<IFile> filesToRebind) {
        IFlashProject flashProject = getProject().getAdapter(IFlashProject.class);
        IDependencyTracker tracker = flashProject.getServiceFactory().getDependencyTracker();
        tracker.updateBindingProblemSet(getBindingsFromFiles(filesToRebind));
    }

    private void saveInterfaceHash(Set<IFile> addedAndChangedFiles) {
        InterfaceHash hash = InterfaceHash.getInstance(getProject());
        hash.saveState(addedAndChangedFiles);
    }

    /**
     * Each rebound file is visited with step 1 of the model binding under its package model, then
     * the changed SWCs are bound in one call; step 2 below has the same shape.
     */
    private void bindOuterModelsForFilesStep1(Set<IFile> filesToRebind, List<IFile> changedSWCFiles,
            OuterModelBuilder builder) throws CoreException {
        for (IFile f : filesToRebind) {
            ProjectModel projectModel = FDTModel2.getInstance().getProjectModel(getProject());
            ISourceUnitContainerModel parent = projectModel.getPackageForResource(f);
            f.accept(new BindModelStep1Visitor(parent, f.getParent(), builder.getProjectModel()));
        }
        builder.bindResourcesStep1(new HashSet<IResource>(changedSWCFiles));
    }

    private void bindOuterModelsForFilesStep2(Set<IFile> filesToRebind, List<IFile> changedSWCFiles,
            OuterModelBuilder builder) throws CoreException {
        for (IFile f : filesToRebind) {
            ProjectModel projectModel = FDTModel2.getInstance().getProjectModel(getProject());
            ISourceUnitContainerModel parent = projectModel.getPackageForResource(f);
            f.accept(new BindModelStep2Visitor(parent, f.getParent(), builder.getProjectModel()));
        }
        builder.bindResourcesStep2(new HashSet<IResource>(changedSWCFiles));
    }

    private void unbindFiles(Set<IFile> filesToRebind) {
        for (IFile f : filesToRebind) {
            ICompilationUnit cu = f.getAdapter(ICompilationUnit.class);
            cu.unbind();
        }
    }

    /**
     * Starts from added and changed files; removed files join only the set used for the dependency
     * lookup. Dependents are added when an interface changed, when classpath, SWC or export
     * changes occurred, or when a queued delta named removed or changed bindings, and only
     * dependents that belong to the classpath are kept. Removed files are dropped at the end, so
     * they are never rebound.
     */
    private Set<IFile> determineFilesToRebind(Set<IFile> addedFiles, Set<IFile> changedFiles, Set<IFile> removedFiles,
            boolean otherChanges, List<ISourceContainerModel> deprecatedOuterModels, List<IFile> changedSWCFiles,
            IBuildContext buildContext) {
        Set<IFile> filesToRebind = new HashSet<IFile>();
        filesToRebind.addAll(addedFiles);
        filesToRebind.addAll(changedFiles);
        Set<IFile> allChangedFiles = new HashSet<IFile>(filesToRebind);
        allChangedFiles.addAll(removedFiles);
        // Runs first because it also adds files linked from the queued deltas to filesToRebind,
        // whatever the other conditions decide.
        boolean found = considerDeltas(filesToRebind, buildContext);
        if (hasInterfaceChanged(addedFiles, changedFiles, removedFiles) || otherChanges || found) {
            Set<IFile> filesWithDependenciesToChangedFiles = getFilesWithDependenciesTo(allChangedFiles,
                    deprecatedOuterModels, changedSWCFiles, buildContext);
            for (IFile f : filesWithDependenciesToChangedFiles) {
                if (f.getAdapter(IFlashFile.class).isBelongToClasspath()) {
                    filesToRebind.add(f);
                }
            }
        }
        filesToRebind.removeAll(removedFiles);
        return filesToRebind;
    }

    /**
     * found counts the removed and changed bindings seen across all queued deltas, so any
     * non-empty set makes the result true even when none of them has a dependent file.
     */
    private boolean considerDeltas(Set<IFile> filesToRebind, IBuildContext buildContext) {
        IFlashProject flashProject = getProject().getAdapter(IFlashProject.class);
        IDependencyTracker tracker = flashProject.getServiceFactory().getDependencyTracker();
        int found = 0;
        for (OuterModelDelta delta : outerModelDeltas) {
            found += addFilesDependentOnBindings(filesToRebind, delta.removed, tracker, buildContext);
            found += addFilesDependentOnBindings(filesToRebind, delta.changed, tracker, buildContext);
        }
        if (found > 0) {
            return true;
        }
        return false;
    }

    /**
     * A null set adds nothing and counts 0; otherwise the count returned is the size of the
     * binding set, not the number of files added.
     */
    private int addFilesDependentOnBindings(Set<IFile> filesToRebind, Set<Binding> bindings,
            IDependencyTracker tracker, IBuildContext buildContext) {
        if (bindings != null) {
            for (Binding binding : bindings) {
                Set<Binding> linksFrom = tracker.getLocalLinksFrom(binding);
                if (linksFrom != null) {
                    for (Binding l : linksFrom) {
                        IOuterModelElement target = l.getTarget(buildContext);
                        if (target != null) {
                            IFile file = (IFile) target.performActionOnSource(CoreActions.GET_FILE, buildContext);
                            if (file != null && !getClassPath().isInLinkedSourceFolder(file)) {
                                filesToRebind.add(file);
                            }
                        }
                    }
                }
            }
            return bindings.size();
        }
        return 0;
    }

    /**
     * Any added or removed file counts as an interface change; only with none of either are the
     * changed files compared against the hash saved by the previous build.
     */
    private boolean hasInterfaceChanged(Set<IFile> addedFiles, Set<IFile> changedFiles, Set<IFile> removedFiles) {
        boolean hasInterfaceChanged = true;
        if (addedFiles.size() == 0 && removedFiles.size() == 0) {
            InterfaceHash hash = InterfaceHash.getInstance(getProject());
            hash.compareState(changedFiles);
            hasInterfaceChanged = hash.hasChanged();
        }
        return hasInterfaceChanged;
    }

    /**
     * Each file gets a model from the generator registered for it; a null result leaves the
     * package untouched. Before adding, the old master is removed by the file's base name for
     * changed files and by the new model's name for added files, so the package does not end up
     * with a second master for the same file.
     */
    private void createOuterModelElementsForFiles(Set<IFile> files, Set<IFile> changedFiles) {
        for (IFile file : files) {
            ProjectModel projectModel = FDTModel2.getInstance().getProjectModel(file.getProject());
            IOuterModelSourceUnitGenerator generator = FDTCoreExtensionPoints.INSTANCE
                    .getOuterModelSourceUnitGeneratorExtensionPoint().getGenerator(file);
            ISourceUnitContainerModel packageModel = projectModel.getPackageForResource(file);
            IOuterModelElement newModel = generator.generateModel(projectModel, packageModel);
            if (newModel != null) {
                String oldMasterName = null;
                if (changedFiles.contains(file)) {
                    oldMasterName = file.getName().substring(0, file.getName().lastIndexOf("."));
                }
                if (oldMasterName != null) {
                    packageModel.removeMaster(oldMasterName);
                } else {
                    packageModel.removeMaster(newModel.getName());
                }
                packageModel.add(newModel);
            }
        }
    }

    /**
     * Same shortest-path-first order as creation; each folder's package is removed from its
     * parent's package when that parent package can be found.
     */
    private void removePackageModelsForFolders(Set<IFolder> removedFolders, ProjectModel projectModel) {
        List<IFolder> orderedListOfFolders = new ArrayList<IFolder>(removedFolders);
        sortListOfFolders(orderedListOfFolders);
        for (IFolder f : orderedListOfFolders) {
            ISourceUnitContainerModel packageForResource = projectModel.getPackageForResource(f.getParent());
            if (packageForResource != null) {
                packageForResource.removePackage(f.getName());
            }
        }
    }

    private ResourceProject getResourceProject() {
        return FDTResourceModel.INSTANCE.getProject(getProject());
    }

    /**
     * true removes the problem markers of the whole resource tree, false only those on the project
     * resource; marker subtypes are removed as well.
     */
    private void deleteAllProblemMarkers(boolean alsoOfChildren) throws CoreException {
        getProject().deleteMarkers(IMarker.PROBLEM, true, alsoOfChildren ? IResource.DEPTH_INFINITE : IResource.DEPTH_ZERO);
    }

    /**
     * Each source container is refreshed from the file system at full depth, so changes made
     * outside the workspace are seen before parsing.
     */
    private void refreshAllResources(IProgressMonitor monitor) throws CoreException {
        ResourceProject resourceProject = getResourceProject();
        for (SourceUnitContainer c : resourceProject.getSourceContainers()) {
            IResource s = c.getResource();
            s.refreshLocal(IResource.DEPTH_INFINITE, null);
        }
        monitor.worked(9);
    }

    private void initResourceModel() {
        FDTResourceModelBuilder resourceModelBuilder = FDTResourceModelBuilder.INSTANCE;
        // Renewed on every full build: a full build gets no delta, so a class path change since
        // the last build reaches the resource model only here.
        resourceModelBuilder.renewModel(getProject());
        // If renewing left no entry for the project, it is added to the resource model.
        if (FDTResourceModel.INSTANCE.getProject(getProject()) == null) {
            resourceModelBuilder.addProject(getProject());
        }
    }

    /**
     * Listeners get a full-build notification when the classpath or an SWC changed or the state
     * differs from the previous build, for example a good build following a failed one; otherwise
     * they get the list of rebound files.
     */
    private void finishIncrementalBuild(Set<IFile> filesToRebind, boolean classpathOrSWCChanged, int buildState) {
        IFlashProject flashProject = getProject().getAdapter(IFlashProject.class);
        flashProject.setBuilding(false);
        int lastBuildState = flashProject.getLastBuildState();
        flashProject.setLastBuildState(buildState);
        if (classpathOrSWCChanged || lastBuildState != buildState) {
            fireFullBuildComplete(getProject(), buildState);
        } else {
            fireIncrementalBuildComplete(new ArrayList<IFile>(filesToRebind));
        }
        timeChecker.check("complete");
    }

    /**
     * Each listener is called in its own try block, so a throwing listener is logged and the rest
     * are still notified.
     */
    private void fireFullBuildComplete(IProject project, int buildState) {
        for (IBuildListener buildListener : getBuildListeners()) {
            try {
                buildListener.fullBuildComplete(project, buildState);
            } catch (Throwable t) {
                FDTCorePlugin.log(t);
            }
        }
    }

    private void fireIncrementalBuildComplete(List<IFile> files) {
        for (IBuildListener buildListener : getBuildListeners()) {
            try {
                buildListener.incrementalBuildComplete(files);
            } catch (Throwable t) {
                FDTCorePlugin.log(t);
            }
        }
    }

    /**
     * Each extension of the buildListener point may declare several elements; each element's class
     * attribute is instantiated, objects that are not IBuildListener are dropped and creation
     * failures are logged.
     */
    private List<IBuildListener> getBuildListeners() {
        if (buildListeners == null) {
            buildListeners = new ArrayList<IBuildListener>();
            IExtensionPoint extensionPoint = Platform.getExtensionRegistry().getExtensionPoint(
                    "com.mitator.fdt.core.buildListener");
            for (IExtension e : extensionPoint.getExtensions()) {
                for (IConfigurationElement c : e.getConfigurationElements()) {
                    try {
                        Object listener = c.createExecutableExtension("class");
                        if (listener instanceof IBuildListener) {
                            buildListeners.add((IBuildListener) listener);
                        }
                    } catch (CoreException ce) {
                        FDTCorePlugin.log(ce);
                    }
                }
            }
        }
        return buildListeners;
    }

    /**
     * An interruption is logged and not rethrown, so the build carries on with its next step.
     */
    private void runSourceFiles(Set<IFile> sourceFiles, IterableRunnerRunnable<IFile> runnableWithFile) {
        IterableRunner<IFile> r = new IterableRunner<IFile>();
        try {
            r.run(sourceFiles, runnableWithFile);
        } catch (InterruptedException e) {
            FDTCorePlugin.log(e);
        }
    }

    /**
     * Called from updateDependencies of any builder; the delta is kept only when this project is
     * accessible and depends on the delta's project, and it feeds considerDeltas in the next
     * incremental build.
     */
    public void lastBuildDelta(OuterModelDelta delta) {
        if (getProject().isAccessible()
                && getProject().getAdapter(IFlashProject.class).isDependentOn(delta.project)) {
            outerModelDeltas.add(delta);
        }
    }

    /**
     * Cyclic when the project adapter reports a cycle or the model walk finds one; the model flag
     * is set either way, so a cycle that has gone away is cleared.
     */
    private void checkCyclicProject(ProjectModel projectModel) throws CoreException {
        boolean cyclic = checkForCyclicProjectReferences() || checkCyclic(projectModel);
        if (cyclic) {
            createProjectProblemMarker(YOUR_PROJECTS_HAVE_CYCLIC_DEPENDENCIES, 1);
        }
        projectModel.setCyclic(cyclic);
    }

    /**
     * Only projects with the flash nature are asked; any other project reports no cycle.
     */
    public boolean checkForCyclicProjectReferences() throws CoreException {
        if (getProject().hasNature("com.mitator.fdt.core.FlashNature")) {
            IFlashProject f = getProject().getAdapter(IFlashProject.class);
            if (f.isCyclic()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Project-level error marker whose special type tells the cases apart: 1 for cyclic
     * dependencies, 2 for an unaccessible reference.
     */
    private void createProjectProblemMarker(String message, int flashProjectProblem) throws CoreException {
        IFlashProject adapter = getProject().getAdapter(IFlashProject.class);
        IMarker marker = getProject().createMarker("com.mitator.fdt.core.flashProblemMarker");
        Map<String, Comparable<?>> m = new HashMap<String, Comparable<?>>();
        m.put(IMarker.MESSAGE, message);
        m.put(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
        m.put("com.mitator.fdt.core.flashProblemSpecialType", flashProjectProblem);
        marker.setAttributes(m);
    }

    public static boolean getDebugFlag() {
        return DEBUG;
    }

}
