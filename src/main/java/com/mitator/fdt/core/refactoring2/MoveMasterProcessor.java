/*
 * Moves ActionScript and MXML source files and classpath folders into a destination package and
 * rewrites the code that refers to the moved types. checkFinalConditions drives the work.
 * readPackageString fixes the target package. flattenTargets expands folders into files and
 * records each resource's destination and each unit's new package. Every moved unit is then walked
 * and searched for references, collecting text edits per file through addTextEditForNodeInFile.
 * Imports are regenerated per import scope, MXML namespace declarations are rebuilt, and the
 * per-file edits plus the resource moves end up in fChange, which createChange returns, so
 * createChange and loadParticipants depend on a prior final check.
 */
package com.mitator.fdt.core.refactoring2;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.Language;
import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.CommonRoot;
import com.mitator.fdt.core.dom.DOMNode;
import com.mitator.fdt.core.dom.DOMToken;
import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.dom.IDOMVisitor;
import com.mitator.fdt.core.dom.IDeclaration;
import com.mitator.fdt.core.dom.IDeepDOMVisitor;
import com.mitator.fdt.core.dom.IImportName;
import com.mitator.fdt.core.dom.ILiteral;
import com.mitator.fdt.core.dom.IModifierName;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IPackageDeclaration;
import com.mitator.fdt.core.dom.IPackageName;
import com.mitator.fdt.core.dom.IRoot;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.dom.IStandaloneTypeReference;
import com.mitator.fdt.core.dom.ITypeReference;
import com.mitator.fdt.core.mxml.MXMLCompilationUnit;
import com.mitator.fdt.core.mxml.dom.DOMNameNode;
import com.mitator.fdt.core.mxml.dom.DOMRoot;
import com.mitator.fdt.core.mxml.dom.DOMXMLNode;
import com.mitator.fdt.core.mxml.dom.DOMXMLParameter;
import com.mitator.fdt.core.mxml.dom.IMxmlClassBase;
import com.mitator.fdt.core.mxml.dom.MXMLParameterableTag;
import com.mitator.fdt.core.mxml.dom.MXMLTag;
import com.mitator.fdt.core.mxml.parser.MXMLScope;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IMXMLImportNamespaceModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IMxmlClassModel;
import com.mitator.fdt.core.outermodel.IMxmlInnerClassModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.IASTVisitable;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.refactoring.CompilationUnitChange;
import com.mitator.fdt.core.refactoring.DynamicValidationRefactoringChange;
import com.mitator.fdt.core.refactoring.FDTMoveProcessor;
import com.mitator.fdt.core.refactoring.FDTProcessors;
import com.mitator.fdt.core.refactoring.FDTRefactoringDescriptor;
import com.mitator.fdt.core.refactoring.FDTRefactoringDescriptorComment;
import com.mitator.fdt.core.refactoring.ICreateTargetQuery;
import com.mitator.fdt.core.refactoring.MoveModifications;
import com.mitator.fdt.core.refactoring.MoveResourceChange;
import com.mitator.fdt.core.refactoring.tagging.IReferenceUpdating;
import com.mitator.fdt.core.resources.IFlashFolder;
import com.mitator.fdt.core.resources.IImportHelper;
import com.mitator.fdt.core.search.FDTSearchEngine;
import com.mitator.fdt.core.search.FDTSearchScopeFactory;
import com.mitator.fdt.core.util.LockedResourceUtil;
import com.mitator.fdt.internal.core.parser.binding.LiteralType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.mapping.IResourceChangeDescriptionFactory;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.participants.CheckConditionsContext;
import org.eclipse.ltk.core.refactoring.participants.MoveArguments;
import org.eclipse.ltk.core.refactoring.participants.RefactoringParticipant;
import org.eclipse.ltk.core.refactoring.participants.ResourceChangeChecker;
import org.eclipse.ltk.core.refactoring.participants.SharableParticipants;
import org.eclipse.ltk.core.refactoring.participants.ValidateEditChecker;
import org.eclipse.search.ui.text.Match;
import org.eclipse.text.edits.DeleteEdit;
import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.ReplaceEdit;
import org.eclipse.text.edits.TextEdit;

/**
 * The state below is filled during checkFinalConditions and read afterwards by createChange,
 * loadParticipants and computeMoveModifications; the IReferenceUpdating queries always answer
 * true.
 */
@SuppressWarnings("restriction")
public class MoveMasterProcessor extends FDTMoveProcessor implements IReferenceUpdating
{
    /**
     * Refactoring id handed to the FDTRefactoringDescriptor built in doCheckFinalConditions.
     */
    private static final String ID_MOVE_TYPE = "com.mitator.fdt.core.move.type";

    /**
     * Built lazily by getMoveModifications during checkFinalConditions; it stays null until then,
     * and loadParticipants reads it directly.
     */
    private MoveModifications fMoveModifications;

    /**
     * Resources selected for the move, in their given order; the first one supplies the
     * descriptor's project name, the common parent and the affected natures.
     */
    private final List<IResource> targets;

    /**
     * Edits collected per file; each list is later wrapped in one MultiTextEdit, so the edits for
     * one file must not overlap.
     */
    private Map<IFile, List<TextEdit>> fileTextEditMap;

    /**
     * For each import scope (package declaration, MXML scope or root), the bindings that scope has
     * to import after the move; ScopeWrap is the key so that each scope gets one entry.
     */
    private Map<ScopeWrap, Set<Binding>> scopeBindingsMap;

    /**
     * Nodes already processed, so a node reached both by the walk over a moved unit and by a
     * search match yields its edits only once.
     */
    private Set<CommonNode> handledNodes;

    /**
     * Units in which a DOMToken was reached; their MXML namespace declarations are rebuilt after
     * the imports.
     */
    private Set<ICompilationUnit> namespacesCorrectionNeededCUs;

    /**
     * Top-level target files, reported to the locked-resource check and to the resource delta
     * factory.
     */
    private List<IFile> fChangedFiles;

    /**
     * Declaration bindings of every moved master type, including MXML inner classes; membership
     * decides whether a referenced type receives a new qualified name.
     */
    private Set<Binding> masterBindingsToMove;

    /**
     * Change tree assembled by the last final check and handed out unchanged by createChange.
     */
    private DynamicValidationRefactoringChange fChange;

    /**
     * When true, no MoveResourceChange is produced and the change only carries text edits.
     */
    private boolean supressResourceChanges;

    /**
     * Fully qualified name of each moved unit mapped to its destination package;
     * getNewPackageString falls back to the type's current package for names not in here.
     */
    private Map<String, String> fullQualifiedNameToNewPackageName;

    /**
     * Destination container for every resource seen by flattenTargets, including files and folders
     * nested in moved folders.
     */
    private Map<IResource, IContainer> targetContainerMap;

    /**
     * Package of the top-level destination; nested folders extend it with their own names.
     */
    private String newPackageString;

    /**
     * Set by setNewPackageString so that readPackageString keeps the given package instead of
     * deriving one.
     */
    private boolean packageStringGiven;

    private Set<IFile> filesToMove;

    /**
     * Insertion-ordered so a folder precedes its contents, because flattenTargets adds a folder
     * before recursing into it.
     */
    private Set<IFolder> foldersToMove;

    public MoveMasterProcessor(List<IResource> targets, ICreateTargetQuery query)
    {
        // Only the collections that are not reset per final check are created here; the rest are
        // created in doCheckFinalConditions.
        super(query);
        this.targets = targets;
        fChangedFiles = new ArrayList<IFile>();
        fullQualifiedNameToNewPackageName = new HashMap<String, String>();
        targetContainerMap = new HashMap<IResource, IContainer>();
    }

    public RefactoringStatus checkFinalConditions(IProgressMonitor pm,
            CheckConditionsContext context) throws CoreException,
            OperationCanceledException
    {
        // Must come first: doCheckFinalConditions passes newPackageString to flattenTargets as the
        // top-level target package.
        readPackageString();

        ResourceChangeChecker checker = context
                .getChecker(ResourceChangeChecker.class);
        IResourceChangeDescriptionFactory deltaFactory = checker
                .getDeltaFactory();

        // Does the whole analysis and also fills fChangedFiles, filesToMove and foldersToMove,
        // which the steps below read.
        final RefactoringStatus result = doCheckFinalConditions(pm, context);

        IFile[] changed = getChangedFiles();
        // Locked files are reported into the same status before the fatal check, so they too can
        // stop the refactoring.
        LockedResourceUtil.checkForLockedResources(result, changed);

        // On a fatal error no deltas or validate-edit requests are registered.
        if (result.hasFatalError())
            return result;

        for (int i = 0; i < changed.length; i++)
        {
            deltaFactory.change(changed[i]);
        }

        // computeMoveModifications iterates filesToMove and foldersToMove, so it only gives a
        // meaningful result after doCheckFinalConditions has filled them.
        MoveModifications moveModifications = getMoveModifications();
        moveModifications.buildDelta(deltaFactory);
        moveModifications
                .buildValidateEdits(context
                        .getChecker(ValidateEditChecker.class));

        return result;
    }

    protected IFile[] getChangedFiles() throws CoreException
    {
        // Returns a fresh array each call, so callers can keep it while fChangedFiles grows.
        return fChangedFiles.toArray(new IFile[fChangedFiles.size()]);
    }

    private MoveModifications getMoveModifications() throws CoreException
    {
        // Computed once; later calls reuse the cached modifications even if the sets were refilled
        // by another check.
        if (fMoveModifications == null)
            fMoveModifications = computeMoveModifications();
        return fMoveModifications;
    }

    protected MoveModifications computeMoveModifications() throws CoreException
    {
        // Folders come first in the order flattenTargets found them; files count only when they
        // adapt to a compilation unit with a parsed AST, so other files are left out of these
        // modifications.
        MoveModifications result = new MoveModifications();
        for (IFolder f : foldersToMove)
        {
            result.move(f, new MoveArguments(getDestination(f),
                    getUpdateReferences()));
        }
        for (IFile f : filesToMove)
        {
            ICompilationUnit cu = f
                    .getAdapter(ICompilationUnit.class);
            if (cu != null && cu.getAST() != null)
                result.move(cu, new MoveArguments(getDestination(f),
                        getUpdateReferences()));
        }
        return result;
    }

    private void addMastersToMove(ICompilationUnit cu)
    {
        // Units without a parsed AST contribute no bindings, so their types are treated as not
        // moved when references are rewritten.
        if (cu.getAST() == null)
            return;
        IMasterModel masterModel = cu.getAST().getRoot().getMasterModel();
        masterBindingsToMove.add(masterModel.getDeclarationBinding());
        // For MXML classes the inner master classes move with the file and are added too; they get
        // new names along with the outer class.
        if (masterModel instanceof IMxmlClassModel)
        {
            for (IMasterModel m : ((IMxmlClassModel) masterModel)
                    .getInnerMasterClassModels())
            {
                masterBindingsToMove.add(m.getDeclarationBinding());
            }
            return;
        }
    }

    /**
     * Collects every edit and resource move for the refactoring into fChange and returns only the
     * status. Steps run in a fixed order: reset state, flatten targets, rewrite package
     * declarations and references, regenerate imports per scope, rebuild MXML namespaces, wrap
     * edits per file, then add resource moves. Imports and namespaces must come after the
     * reference pass because they depend on the scopes and units that pass registers.
     */
    private RefactoringStatus doCheckFinalConditions(IProgressMonitor pm,
            CheckConditionsContext context)
    {
        RefactoringStatus status = new RefactoringStatus();

        Map<Object, Object> arguments = new HashMap<Object, Object>();
        String comment = new FDTRefactoringDescriptorComment(this, "HEADER")
                .asString();

        // All per-check collections are recreated here, so a repeated final check starts from
        // scratch for these.
        fileTextEditMap = new HashMap<IFile, List<TextEdit>>();
        scopeBindingsMap = new HashMap<ScopeWrap, Set<Binding>>();
        masterBindingsToMove = new HashSet<Binding>();
        namespacesCorrectionNeededCUs = new HashSet<ICompilationUnit>();
        handledNodes = new HashSet<CommonNode>();
        filesToMove = new HashSet<IFile>();
        foldersToMove = new LinkedHashSet<IFolder>();

        // With no targets nothing is built and fChange keeps whatever it held before (null on the
        // first call).
        if (targets.isEmpty())
            return status;

        // The descriptor takes the project of the first selected resource.
        FDTRefactoringDescriptor descriptor = new FDTRefactoringDescriptor(
                ID_MOVE_TYPE, getResources()[0].getProject().getName(),
                "DESCRIPTION",
                comment, arguments, 0);

        DynamicValidationRefactoringChange result = new DynamicValidationRefactoringChange(
                descriptor, "MoveTypeProcessor_move_type");

        // The top-level destination; every nested destination is derived from it in
        // flattenTargets.
        IContainer destination = (IContainer) getDestination();
        flattenTargets(targets, destination, newPackageString, filesToMove,
                foldersToMove, status);
        // Without reference updating no text edits are made, and the loops below only see empty
        // collections.
        if (getUpdateReferences())
            for (final IFile f : filesToMove)
            {
                ICompilationUnit cu = (ICompilationUnit) f
                        .getAdapter(ICompilationUnit.class);
                if (cu != null && cu.getAST() != null)
                {
                    // Only AS3 roots have a package declaration to rewrite; MXML files get their
                    // package from their location.
                    if (cu.getFlashProject().getLanguage() == Language.AS3
                            && cu.getAST() instanceof IRoot)
                    {
                        IRoot iRoot = (IRoot) cu.getAST();
                        IPackageDeclaration packageDeclaration = iRoot
                                .getPackageDeclaration();
                        IPackageName nameNode = packageDeclaration
                                .getNameNode();
                        String spacePrefix = "";
                        // an empty package name directly after "package" needs a separating space
                        if (nameNode.getLength() == 0
                                && packageDeclaration.getOffset() + 7 == nameNode
                                        .getOffset())
                            spacePrefix = " ";

                        // Replaces the package name node with the unit's new package, e.g. moving
                        // Foo.as into com.x turns "package a.b" into "package com.x".
                        ReplaceEdit replaceEdit = new ReplaceEdit(nameNode
                                .getOffset(), nameNode.getLength(),
                                new StringBuilder(spacePrefix).append(
                                        getNewPackageString(cu.getAST().getMasterModel()))
                                        .toString());
                        addTextEditForFile(f, replaceEdit);
                    }

                    // References to the moved type are searched within the unit's own project
                    // only.
                    IMasterModel masterModel = cu.getAST().getMasterModel();
                    Binding binding = masterModel.getDeclarationBinding();
                    List<Match> referenceMatches = FDTSearchEngine.searchFor(
                            binding, cu.getBuildContext(),
                            FDTSearchScopeFactory.getInstance()
                                    .createFDTSearchScope(
                                            new IProject[]
                                            { cu.getProject() }), 0);

                    // References to MXML inner classes are searched as well, since those classes
                    // change package with the file.
                    if (masterModel instanceof IMxmlClassModel)
                    {
                        for (IClassModel cm : ((IMxmlClassModel) masterModel)
                                .getInnerMasterClassModels())
                        {
                            if (cm instanceof IMxmlInnerClassModel)
                            {
                                referenceMatches
                                        .addAll(FDTSearchEngine.searchFor(cm
                                                .getDeclarationBinding(), cu
                                                .getBuildContext(),
                                                FDTSearchScopeFactory
                                                        .getInstance()
                                                        .createFDTSearchScope(
                                                                new IProject[]
                                                                { cu
                                                                        .getProject() }),
                                                0));
                            }
                        }
                    }
                    ((IASTVisitable) cu).accept(new IDeepDOMVisitor()
                    {

                        public boolean visitLeave(INode node)
                        {
                            return true;
                        }

                        // Every node of the moved unit itself is handled, so its own type
                        // references, imports and DOM tokens are updated in addition to the
                        // external matches.
                        public boolean visitEnter(INode node)
                        {
                            addTextEditForNodeInFile(f, node);
                            return true;
                        }

                        public void visitToken(IDOMElement token)
                        {
                        }

                        // Tokens are visited here so that DOMToken nodes can mark MXML units for
                        // namespace correction.
                        public boolean shouldVisitTokens(IDOMElement node)
                        {
                            return true;
                        }

                        public boolean shouldVisitNodes(IDOMElement node)
                        {
                            return true;
                        }

                        public void leaveNode(IDOMElement node)
                        {
                        }

                        public void enterNode(IDOMElement node)
                        {
                        }
                    });
                    // Handles the search matches, which usually lie in other files of the project.
                    createReferenceUpdateChanges(cu, referenceMatches,
                            new SubProgressMonitor(pm, 3));
                }
            }
        // handle imports
        for (Entry<ScopeWrap, Set<Binding>> entry : scopeBindingsMap
                .entrySet())
        {
            // The scope's root leads to the compilation unit and file whose import block is
            // regenerated.
            IScope scope = entry.getKey().getScope();
            CommonRoot root = scope.getRoot();
            ICompilationUnit cu = root.getCompilationUnit();
            IFile f = cu.getFile();

            // The helper is created per scope, so each package declaration or MXML scope gets its
            // own import block.
            IImportHelper importHelper = root.getImportHelperFactory().create(
                    cu, scope);

            Set<Binding> bindings = entry.getValue();
            // Imports already present are merged in so they are written again, now under their
            // translated names.
            bindings.addAll(importHelper.getCurrentBindings());
            List<String> qualifiedNames = new ArrayList<String>();
            // Package the scope will have after the move; null for a root scope, which disables
            // the same-package check below.
            String currentPackage = getTranslatedPackageNameOf(scope);
            // Only bindings that resolve to master models yield import names;
            // translateQualifiedMasterNameForImport returns null for top-level and same-package
            // types, which are then omitted.
            for (Binding b : bindings)
            {
                IOuterModelElement target = b.getTarget(root
                        .getBuildContext());
                if (target instanceof IMasterModel)
                {
                    String translateQualifiedMasterName = translateQualifiedMasterNameForImport(
                            (IMasterModel) target, currentPackage);
                    if (translateQualifiedMasterName != null)
                        qualifiedNames.add(translateQualifiedMasterName);
                }
            }
            // The helper builds the replacement for the whole import block from the translated
            // names; a null edit is ignored by addTextEditForFile.
            addTextEditForFile(f, importHelper
                    .createReplaceTextEdit(qualifiedNames));
        }

        // Runs after the import pass, when the reference walk has marked every unit that needs it.
        for (ICompilationUnit cu : namespacesCorrectionNeededCUs)
        {
            correctNamespaces(cu);
        }

        // Edits of one file are combined into a single MultiTextEdit and one
        // CompilationUnitChange; files with an empty list get no change.
        for (Entry<IFile, List<TextEdit>> entry : fileTextEditMap.entrySet())
        {
            IFile f = entry.getKey();
            List<TextEdit> value = entry.getValue();

            if (!value.isEmpty())
            {
                TextEdit edit = new MultiTextEdit();
                edit.addChildren(value.toArray(new TextEdit[value.size()]));
                addCompilationUnitChange(result, f, edit);
                pm.worked(1);
            }
        }

        // Resource moves are gathered separately so they are added to the change after all text
        // changes.
        List<MoveResourceChange> mrcs = new ArrayList<MoveResourceChange>();

        // Only top-level targets get a MoveResourceChange; nested files and folders move along
        // with their parent folder.
        for (IResource f : targets)
        {
            if (f instanceof IFile)
                fChangedFiles.add((IFile) f);

            if (!supressResourceChanges)
            {
                final IContainer d = getDestination(f);
                if (d.exists())
                {
                    try
                    {
                        d.accept(new IResourceVisitor()
                        {

                            public boolean visit(IResource resource)
                                    throws CoreException
                            {
                                if (resource instanceof IFile)
                                    if (resource.getName().equals(f.getName()))
                                    {
                                        status
                                                .addFatalError("The resource \""
                                                        + f.getName()
                                                        + "\" already exists.");
                                    }
                                return false;
                            }
                        });
                    }
                    catch (CoreException e)
                    {
                        // A failure while visiting the destination is logged and the move change
                        // is still created.
                        FDTCorePlugin.log(e);
                    }
                }
                // The destination is the container flattenTargets recorded for this target.
                MoveResourceChange change = new MoveResourceChange(f, d);
                mrcs.add(change);
            }
        }

        fChange = result;
        Object adapter = getRefactoring().getAdapter(IScope.class);
        if (adapter != null && !adapter.equals(result))
        {
            fChange = new DynamicValidationRefactoringChange(descriptor,
                    "MoveTypeProcessor_move_type");
        }
        // Appended last, so the text changes come before the moves in the change tree.
        for (MoveResourceChange mrc : mrcs)
        {
            fChange.add(mrc);
        }
        // The status carries the fatal errors found here; the built change is kept in fChange for
        // createChange.
        return status;
    }

    private IContainer getDestination(IResource f)
    {
        // Null for resources that flattenTargets never recorded.
        return targetContainerMap.get(f);
    }

    /**
     * Expands the targets recursively: each file is recorded with its destination container and
     * new package, and each classpath folder is recorded, then its members are flattened into the
     * corresponding subfolder with an extended package. Example: moving folder util into package
     * com.x gives destination folder util under the target container and package com.x.util for
     * its contents. Folders outside the classpath are skipped entirely, along with their contents.
     */
    private void flattenTargets(List<IResource> targets,
            IContainer targetContainer, String targetPackage,
            Set<IFile> movedFiles, Set<IFolder> movedFolders,
            RefactoringStatus status)
    {
        for (IResource r : targets)
        {
            // Every resource, nested ones included, is checked against the container it would land
            // in.
            checkExist(status, targetContainer, r);

            if (r instanceof IFile)
            {
                IFile f = (IFile) r;
                ICompilationUnit cu = f
                        .getAdapter(ICompilationUnit.class);
                if (cu != null)
                {
                    // Keyed by the unit's current fully qualified name, which getNewPackageString
                    // later looks up.
                    fullQualifiedNameToNewPackageName.put(cu
                            .getFullQualifiedName(), targetPackage);
                    addMastersToMove(cu);
                }

                movedFiles.add(f);
                targetContainerMap.put(f, targetContainer);
            }
            if (r instanceof IFolder)
            {
                IFolder f = (IFolder) r;
                IFlashFolder ff = f
                        .getAdapter(IFlashFolder.class);
                // The adapter result is used without a null check, so every folder reached here
                // must adapt to IFlashFolder.
                if (ff.isBelongToClasspath())
                {
                    try
                    {
                        // getFolder returns a handle even when the folder does not exist yet;
                        // nested members are checked and recorded against it.
                        IFolder folder = targetContainer.getFolder(new Path(f
                                .getName()));
                        String newTargetPackage;
                        // A blank target package means the default package, so the folder name
                        // alone becomes the package, e.g. util instead of .util.
                        if (targetPackage.trim().length() == 0)
                            newTargetPackage = f.getName();
                        else
                            newTargetPackage = new StringBuilder(targetPackage)
                                    .append(".").append(f.getName()).toString();
                        movedFolders.add(f);
                        // The folder itself maps to the container it is moved into, not to its own
                        // new handle.
                        targetContainerMap.put(f, targetContainer);
                        flattenTargets(Arrays.asList(f.members()), folder,
                                newTargetPackage, movedFiles, movedFolders,
                                status);
                    }
                    catch (CoreException e)
                    {
                        // An unreadable folder becomes a fatal error and its contents are not
                        // flattened.
                        status.addFatalError("Content of folder \"" + f
                                + "\" could not be read.");
                    }
                }
            }
        }
    }

    private void checkExist(RefactoringStatus status,
            IContainer targetContainer, IResource r)
    {
        // A destination that does not exist yet cannot clash, so nothing is checked for it.
        if (targetContainer.exists())
        {
            IResource m = targetContainer.findMember(r.getName());
            if (m != null)
            {
                // Any member with the same name, whether file or folder, blocks the move.
                status.addFatalError("Resource \"" + m.getFullPath()
                        + "\" already exists.");
            }
        }
    }

    private void correctNamespaces(ICompilationUnit ccu)
    {
        // Assumes the unit is an MXMLCompilationUnit whose AST root is an IMxmlClassBase.
        MXMLCompilationUnit cu = (MXMLCompilationUnit) ccu;

        final IFile f = cu.getFile();
        DOMRoot ast = (DOMRoot) cu.getAST();
        IMxmlClassBase base = (IMxmlClassBase) ast.getRoot();

        // The main base is handled first; the prefixes it uses are passed to each sub base so
        // newly created prefixes do not collide with them.
        List<String> namespaces = correctNamespacesForBase(f, base,
                Collections.<String> emptyList());
        for (IMxmlClassBase subBase : base.getSubBases())
        {
            correctNamespacesForBase(f, subBase, namespaces);
        }
    }

    /**
     * Rebuilds the namespace declarations of one MXML class base. A first walk groups the types
     * used by its tags per prefix, separating moved types and noting their new packages; existing
     * package namespaces that already point at a target package are reused; package namespaces no
     * longer used by any type are erased; new declarations are created for the remaining packages;
     * a second walk rewrites the prefixes of tags naming moved types. Returns the prefixes in use
     * afterwards.
     */
    private List<String> correctNamespacesForBase(final IFile f,
            IMxmlClassBase base, final List<String> alreadyUsedNamespaces)
    {
        IMxmlClassModel classModel = (IMxmlClassModel) base.getClassModel();
        final Set<IMXMLImportNamespaceModel> namespacesOfBase = classModel
                .getImportNamespaces();

        // Tells whether the base declares a default namespace, which decides whether unprefixed
        // tags are considered.
        boolean res = false;
        for (IMXMLImportNamespaceModel nm : namespacesOfBase)
        {
            if (nm.getName().equals("xmlns"))
            {
                res = true;
                break;
            }
        }

        final boolean hasXmlns = res;

        final DOMXMLNode mainXMLNode = base.getMainXMLNode();

        // The main tag holds the base's namespace declarations and receives new ones.
        final MXMLParameterableTag parameterableTag = mainXMLNode
                .getParameterableTag();
        Map<String, String> namespaceMappings = parameterableTag
                .getNamespaceMappings();

        // Moved types that the tags of this base refer to.
        final Set<IOuterModelElement> modelsToMove = new HashSet<IOuterModelElement>();

        // Prefix mapped to the types that do not move and are still used through it; a prefix
        // whose set stays empty has no remaining users.
        final Map<String, Set<IOuterModelElement>> map = new HashMap<String, Set<IOuterModelElement>>();
        // Target package mapped to its prefix; the marker value of @ characters means no prefix is
        // chosen yet, an empty string means the default namespace.
        final Map<String,String> packageNamespaceNameMap =new HashMap<String,String>();
        mainXMLNode.accept(new IDOMVisitor()
        {
            public void visitToken(IDOMElement token)
            {
            }

            public boolean shouldVisitTokens(IDOMElement node)
            {
                return false;
            }

            public boolean shouldVisitNodes(IDOMElement node)
            {
                return true;
            }

            public void leaveNode(IDOMElement node)
            {
            }

            public void enterNode(IDOMElement node)
            {
                if (node instanceof MXMLParameterableTag)
                {
                    MXMLParameterableTag tag = (MXMLParameterableTag) node;
                    DOMNameNode namespaceNode = tag.getNamespaceNode();
                    IBuildContext buildContext = node.getRoot()
                            .getBuildContext();
                    // Only tags whose prefix resolves to one of the base's own import namespaces,
                    // or unprefixed tags when a default namespace exists, are considered.
                    if ((namespaceNode != null && namespacesOfBase
                            .contains(namespaceNode
                                    .getDeclarationTarget(buildContext)))
                            || (namespaceNode == null && hasXmlns))
                    {
                        // Unprefixed tags are grouped under the key "xmlns", the same name the
                        // default namespace model carries.
                        String namespaceName = namespaceNode == null ? "xmlns"
                                : namespaceNode.getName();
                        addToMap(namespaceName, tag.getNameNode()
                                .getDeclarationTarget(buildContext), node);
                    }
                }
            }

            private void addToMap(String namespaceName,
                    IOuterModelElement masterModel, IDOMElement node)
            {
                // Tags whose name does not resolve are ignored.
                if (masterModel == null)
                    return;
                // The set is created even for a moved type, so the prefix appears in the map and
                // can later be erased when nothing else uses it.
                Set<IOuterModelElement> set = map.get(namespaceName);
                if (set == null)
                {
                    set = new HashSet<IOuterModelElement>();
                    map.put(namespaceName, set);
                }
                // A moved type records its new package with the marker, so a prefix is chosen for
                // it later.
                if (masterBindingsToMove.contains(masterModel
                        .getDeclarationBinding()))
                {
                    modelsToMove.add(masterModel);
                    packageNamespaceNameMap.put(getNewPackageString((IMasterModel) masterModel), "@@@@@@@@@@@@@@@@@@@@");
                }
                else
                    set.add(masterModel);
            }
        });
        // now not needed namespace declarations can be removed,
        // now we have to create namespaces

        List<String> usedNameSpaceNames = new ArrayList<String>(
                alreadyUsedNamespaces);

        // Import namespaces of this class model and of its parent class models are collected, so
        // prefixes declared further out also count as taken.
        List<IMXMLImportNamespaceModel> namespaceModels = new ArrayList<IMXMLImportNamespaceModel>();
        Object model = classModel;
        while (model instanceof IMxmlClassModel)
        {
            IMxmlClassModel mxmlClassModel = (IMxmlClassModel) model;
            namespaceModels.addAll(mxmlClassModel.getImportNamespaces());
            model = ((IOuterModelElement) mxmlClassModel).getParent();
        }

        // Each of these names is reserved; only URIs without "/" or ":" are package patterns and
        // can be reused.
        for (IMXMLImportNamespaceModel inm : namespaceModels)
        {
            String name = inm.getName();
            usedNameSpaceNames.add(name);
            String uri = inm.getUri().trim();
            if (uri.contains("/") || uri.contains(":"))
            {

            }
            else
            {
                // Only namespaces declared by this base can be reused for a target package.
                if (namespacesOfBase.contains(inm))
                {
                    // A pattern such as com.x.* stands for package com.x; if a moved type targets
                    // that package and has no prefix yet, the existing prefix is reused, with
                    // "xmlns" mapping to the empty string for the default namespace.
                    if (uri.endsWith(".*"))
                    {
                        String namespacePackageName = uri.substring(0, uri.length() - 2);
                        String namespaceName = packageNamespaceNameMap
                                .get(namespacePackageName);
                        String newNamespaceName=null;
                        if ("@@@@@@@@@@@@@@@@@@@@".equals(namespaceName))
                        {
                            if (name.equals("xmlns"))
                                newNamespaceName = "";
                            else
                                newNamespaceName = inm.getName();
                            packageNamespaceNameMap.put(namespacePackageName,
                                    newNamespaceName);
                            // Removing the prefix from the map keeps it out of the erase step,
                            // since moved types now use it.
                            map.remove(name);
                        }
                    }
                }
            }
        }
        // Only package-pattern declarations whose remaining users set is empty are erased; their
        // names are freed for new declarations.
        for (Entry<String, Set<IOuterModelElement>> entry : map.entrySet())
        {
            String uri = namespaceMappings.get(entry.getKey());
            if (uri != null && !(uri.contains("/") || uri.contains(":")))
            {
                Set<IOuterModelElement> set = entry.getValue();
                if (set.isEmpty())
                {
                    // erase namespace declaration
                    usedNameSpaceNames.remove(entry.getKey());
                    eraseNamespace(entry.getKey(), parameterableTag, f);
                }
            }
        }
        // New declarations are needed only if some tag of this base refers to a moved type.
        if (!modelsToMove.isEmpty())
        {
            for (Entry<String, String> entry : packageNamespaceNameMap.entrySet())
            {
                String targetPackage = entry.getKey();
                String newNamespaceName=entry.getValue();
                if ("@@@@@@@@@@@@@@@@@@@@".equals(entry.getValue()))
                {
                    // The prefix is the last package segment, or "local" for the default package;
                    // e.g. com.x.views gives views, and if views is taken, views1, views2 and so
                    // on are tried.
                    int i = targetPackage.lastIndexOf(".");
                    newNamespaceName = targetPackage.length() == 0 ? "local"
                            : targetPackage.substring(i + 1);
                    
                    String newNamespaceNameBase=newNamespaceName;
                    
                    i = 1;
                    while (usedNameSpaceNames.contains(newNamespaceName))
                    {
                        newNamespaceName = new StringBuilder(
                                newNamespaceNameBase).append(i).toString();
                        i++;
                    }
                    packageNamespaceNameMap.put(targetPackage, newNamespaceName);

                    // Each new prefix is declared on the main tag and reserved so a later package
                    // does not reuse it.
                    createNamespace(newNamespaceName, parameterableTag,
                            targetPackage, f);
                    usedNameSpaceNames.add(newNamespaceName);
                }
            }
        }
        // Second walk: by now every target package has a prefix, so tags of moved types can be
        // rewritten.
        mainXMLNode.accept(new IDOMVisitor()
        {

            public void visitToken(IDOMElement token)
            {
            }

            public boolean shouldVisitTokens(IDOMElement node)
            {
                return false;
            }

            public boolean shouldVisitNodes(IDOMElement node)
            {
                return true;
            }

            public void leaveNode(IDOMElement node)
            {
            }

            public void enterNode(IDOMElement node)
            {
                if (node instanceof MXMLTag)
                {
                    MXMLTag tag = (MXMLTag) node;
                    DOMNameNode namespaceNode = tag.getNamespaceNode();
                    IBuildContext buildContext = node.getRoot()
                            .getBuildContext();
                    IOuterModelElement target = tag
                            .getNameDeclarationBinding().getTarget(
                                    buildContext);
                    if (((namespaceNode != null && namespacesOfBase
                            .contains(namespaceNode
                                    .getDeclarationTarget(buildContext))) || (namespaceNode == null && hasXmlns))
                            && target != null && modelsToMove.contains(target))
                    {
                        if (namespaceNode != null)
                        {
                            String packageName = getNewPackageString((IMasterModel) target);
                            String namespaceName = packageNamespaceNameMap
                                    .get(packageName);
                            // An empty name is the default namespace: the prefix and the colon
                            // after it are deleted, hence length plus one.
                            if (namespaceName.length() == 0)
                                addTextEditForFile(f, new DeleteEdit(
                                        namespaceNode.getOffset(), namespaceNode
                                                .getLength()+1));
                            else
                                addTextEditForFile(f, new ReplaceEdit(
                                        namespaceNode.getOffset(), namespaceNode
                                                .getLength(), namespaceName));
                        }
                        else
                        {
                                // An unprefixed tag gets the new prefix inserted before its name
                                // unless the target is the default namespace.
                                String packageName = getNewPackageString((IMasterModel) target);
                                String namespaceName = packageNamespaceNameMap
                                        .get(packageName);
                                if (namespaceName.length() > 0)
                                    addTextEditForFile(f, new InsertEdit(tag
                                            .getNameNode().getOffset(),
                                            new StringBuilder(namespaceName)
                                                    .append(":").toString()));
                        }
                    }
                }
            }
        });
        // Returned so sub bases avoid these names when they create prefixes.
        return usedNameSpaceNames;
    }

    /**
     * Appends a declaration after the last parameter of the tag, e.g. name x and package com.x
     * give xmlns:x="com.x.*", while the default package gives "*". The tag needs at least one
     * parameter, or the index lookup fails.
     */
    private void createNamespace(String newNamespaceName,
            MXMLParameterableTag parameterableTag, String targetPackage, IFile f)
    {
        List<DOMXMLParameter> parameterNodes = parameterableTag.getParameterNodes();
        DOMXMLParameter param = parameterNodes.get(parameterNodes.size() - 1);

        String packagePattern = targetPackage;
        if (packagePattern.length() == 0)
            packagePattern = "*";
        else
            packagePattern = new StringBuilder(packagePattern).append(
                    ".*").toString();

        String text = new StringBuilder(" xmlns:").append(newNamespaceName)
                .append("=\"").append(packagePattern).append("\"")
                .toString();
        addTextEditForFile(f, new InsertEdit(param.getOffset()
                + param.getLength(), text));
    }

    /**
     * Deletes each matching xmlns declaration together with the whitespace before it: the deletion
     * starts at the end of the preceding node, which is the tag name for the first parameter and
     * the previous parameter afterwards.
     */
    private void eraseNamespace(String namespaceName,
            MXMLParameterableTag parameterableTag, IFile f)
    {
        Object nameNode = parameterableTag.getNameNode();
        for (DOMXMLParameter param : parameterableTag.getParameterNodes())
        {
            if (param.isXMLNSDeclaration()
                    && param.getName().equals(namespaceName))
            {
                int offset = param.getOffset();
                int length = param.getLength();
                if (nameNode != null)
                {
                    int newOffset = ((DOMNode) nameNode).getOffset()
                            + ((DOMNode) nameNode).getLength();
                    length += offset - newOffset;
                    offset = newOffset;
                }
                addTextEditForFile(f, new DeleteEdit(offset, length));
            }
            // Moved on for every parameter, matching or not, so the next deletion starts right
            // after its actual predecessor.
            nameNode = param;
        }
    }

    /**
     * Root scopes give null, meaning no package context. Otherwise the package is taken from the
     * translated name when the scope's type moves, e.g. com.x.Foo gives com.x and a bare Foo gives
     * the empty string, or from the current package when it stays.
     */
    private String getTranslatedPackageNameOf(IScope scope)
    {
        if (scope instanceof IRoot)
            return null;
        IMasterModel masterModel = scope.getMasterModel();
        String newMasterModelName = translateQualifiedMasterName(masterModel);
        if (newMasterModelName == null)
            return masterModel.getPackageName();
        int i = newMasterModelName.lastIndexOf(".");
        if (i < 0)
        {
            return "";
        }
        String currentPackage = newMasterModelName.substring(0, i);
        return currentPackage;
    }

    /**
     * Null means the type does not move; callers then leave the reference untouched.
     */
    private String translateQualifiedMasterName(IMasterModel target)
    {
        if (masterBindingsToMove.contains(target.getDeclarationBinding()))
        {
            return getNewName(target);
        }
        return null;
    }

    /**
     * Null means no import line: a top-level name has no dot, and a type landing in the scope's
     * own package needs none. Example: current package com.x with Foo moved to com.x gives
     * com.x.Foo, equal to the built name, so null.
     */
    private String translateQualifiedMasterNameForImport(
            IMasterModel toImport, String currentPackage)
    {
        String newName;
        if (masterBindingsToMove.contains(toImport.getDeclarationBinding()))
            newName = getNewName(toImport);
        else
            newName = toImport.getQualifiedName();

        if (!newName.contains("."))
            return null;

        if (currentPackage != null
                && currentPackage.length() != 0
                && newName.equals(new StringBuilder(currentPackage).append(".")
                        .append(toImport.getName()).toString()))
        {
            return null;
        }
        return newName;
    }

    private void addTextEditForFile(IFile f, TextEdit textEdit)
    {
        // Null edits are dropped, so callers may pass helper results unchecked.
        if (textEdit != null)
        {
            List<TextEdit> list = getTextEditsFor(f);
            list.add(textEdit);
        }
    }

    private List<TextEdit> getTextEditsFor(IFile f)
    {
        List<TextEdit> list = fileTextEditMap.get(f);
        if (list == null)
        {
            list = new ArrayList<TextEdit>();
            fileTextEditMap.put(f, list);
        }
        return list;
    }

    /**
     * Each file with edits gets one change titled "Reference" carrying its combined edit.
     */
    protected void addCompilationUnitChange(
            DynamicValidationRefactoringChange result, IFile f, TextEdit edit)
    {
        CompilationUnitChange change = new CompilationUnitChange("Reference", f);
        change.setEdit(edit);
        result.add(change);
    }

    /**
     * Each search match is mapped back to the node at its offset in the AST of the unit that holds
     * it, so the handling matches that node's kind; matches whose element is not a CommonNode are
     * skipped.
     */
    private List<TextEdit> createReferenceUpdateChanges(ICompilationUnit cu,
            List<Match> referenceMatches, SubProgressMonitor monitor)
    {
        List<TextEdit> result = new ArrayList<TextEdit>();
        for (Match m : referenceMatches)
        {
            Object element = m.getElement();
            int noffset = m.getOffset();
            if (!(element instanceof CommonNode))
                continue;

            CommonNode node;
            ICompilationUnit compilationUnit = ((CommonNode) element).getRoot()
                    .getCompilationUnit();

            IFile file = compilationUnit.getFile();
            node = compilationUnit.getAST().getNodeAt(noffset);

            addTextEditForNodeInFile(file, node);
        }

        return result;
    }

    /**
     * Dispatches on node kind: import names register their scope, qualified references to moved
     * types are rewritten in place, references are registered so their scope's imports are
     * regenerated, and DOM tokens mark MXML units. Each node is processed at most once.
     */
    private void addTextEditForNodeInFile(IFile file, CommonNode node)
    {
        boolean added = handledNodes.add(node);
        if (!added)
            return;

        IBuildContext buildContext = node.getRoot().getBuildContext();

        if (node instanceof IImportName)
        {
            IImportName importName = (IImportName) node;
            List<Binding> importBindings = importName.getImportBindings();

            if (!importBindings.isEmpty())
            {
                // No binding is added: registering the scope is enough, since the import pass
                // reads that scope's current imports through its helper.
                manageImportFor(node, null);
            }
        }
        else if (node instanceof ITypeReference)
        {
            // gesamter QualifiedName
            int offset = node.getOffset();
            int length = node.getLength();

            ITypeReference typeRef = (ITypeReference) node;
            if (typeRef.getDeclarationTarget(buildContext) instanceof IMasterModel)
            {

                // Only fully qualified references carry a package in the text, so only they are
                // rewritten; every reference to a master type is still registered for imports.
                if (typeRef.isFullyQualified())
                {
                    String newName = translateQualifiedMasterName((IMasterModel) typeRef
                            .getDeclarationTarget(buildContext));
                    if (newName != null)
                        addTextEditForFile(file, new ReplaceEdit(offset,
                                length, newName));
                }
                manageImportFor(node, typeRef.getDeclarationBinding());
            }
        }
        else if (node instanceof IModifierName)
        {
            IModifierName modifierName = (IModifierName) node;
            if (modifierName.getDeclarationTarget(buildContext) instanceof IMasterModel)
            {
                // Modifier names are never rewritten in place, only registered for imports.
                manageImportFor(node, modifierName.getDeclarationBinding());
            }
        }
        else if (node instanceof IStandaloneTypeReference)
        {
            // gesamter QualifiedName
            int offset = node.getOffset();
            int length = node.getLength();

            IStandaloneTypeReference typeRef = (IStandaloneTypeReference) node;
            // Standalone type references to moved types are rewritten in full but not registered
            // for imports.
            if (typeRef.getDeclarationTarget(buildContext) instanceof IMasterModel)
            {
                String newName = translateQualifiedMasterName((IMasterModel) typeRef
                        .getDeclarationTarget(buildContext));
                if (newName != null)
                    addTextEditForFile(file, new ReplaceEdit(offset, length,
                            newName));
            }

        }
        else if (node instanceof ILiteral)
        {
            ILiteral literal = (ILiteral) node;

            Object referingTypeTarget;
            // Type-name and constructor literals refer to a type through their referred target;
            // other literals use their declaration target.
            if (literal.getLiteralType() == LiteralType.TYPE_NAME)
            {
                referingTypeTarget = literal.getReferingTypeTarget();
            }
            else if (literal.getLiteralType() == LiteralType.CONSTRUCTOR)
            {
                referingTypeTarget = literal.getReferingTypeTarget();
            }
            else
            {
                referingTypeTarget = literal
                        .getDeclarationTarget(buildContext);
            }

            if (referingTypeTarget instanceof IMasterModel)
            {
                IMasterModel masterModel = (IMasterModel) referingTypeTarget;
                // With a package prefix the text from the first prefix segment to the literal's
                // end is replaced, e.g. a.b.Foo becomes com.x.Foo.
                if (literal.hasPackagePrefix())
                {
                    ILiteral begin = literal.getPackagePrefixList().get(0);
                    int offset = begin.getOffset();
                    int endOffset = literal.getOffset() + literal.getLength();

                    String newName = translateQualifiedMasterName(masterModel);
                    if (newName != null)
                        addTextEditForFile(file, new ReplaceEdit(offset,
                                endOffset - offset, newName));

                }
                {
                    // Any literal that resolves to a master type is registered for imports,
                    // whether or not it had a prefix.
                    manageImportFor(node, masterModel.getDeclarationBinding());
                }
            }
        }
        else if (node instanceof DOMToken)
        {
            // DOM tokens lead to namespace correction of their whole unit after the import pass.
            namespacesCorrectionNeededCUs.add(node.getCompilationUnit());
        }
    }

    private IScope getImportScope(INode node)
    {
        // Climbs parent scopes until a package declaration, MXML scope or root is found; that
        // scope owns the import block.
        IScope scope = node.getScope();
        while (!(scope instanceof IPackageDeclaration)
                && !(scope instanceof MXMLScope) && !(scope instanceof IRoot))
        {
            scope = scope.getParentScope();
        }
        return scope;
    }

    private void manageImportFor(CommonNode node, Binding binding)
    {
        // Only INode instances have a scope to attach imports to.
        if (!(node instanceof INode))
            return;

        IScope importScope = getImportScope((INode) node);
        ScopeWrap scopeWrap = new ScopeWrap(importScope);
        Set<Binding> set = scopeBindingsMap.get(scopeWrap);
        if (set == null)
        {
            set = new HashSet<Binding>();
            scopeBindingsMap.put(scopeWrap, set);
        }
        // The entry is created even for a null binding, so the scope's import block is regenerated
        // anyway.
        if (binding != null)
            set.add(binding);
    }

    private String getNewName(IMasterModel type)
    {
        // Example: package com.x and name Foo give com.x.Foo; a null or empty package gives just
        // Foo.
        String packageString = getNewPackageString(type);
        if (packageString == null || packageString.length() == 0)
            return type.getName();

        return new StringBuilder(packageString).append(".").append(
                type.getName()).toString();
    }

    private String getFullImportName(String packageName, String shortName)
    {
        return "".equals(packageName) ? shortName : new StringBuilder(
                packageName).append(".").append(shortName).toString();
    }

    public RefactoringStatus checkInitialConditions(IProgressMonitor pm)
            throws CoreException, OperationCanceledException
    {
        // No preconditions are checked before the final check; the status is always OK.
        return new RefactoringStatus();
    }

    /**
     * No work is done here; the change built by the last final check is returned, or null if none
     * was built.
     */
    public Change createChange(IProgressMonitor pm) throws CoreException,
            OperationCanceledException
    {
        try
        {
            pm.beginTask("", 2);
            pm.setTaskName("MoveTypeProcessor_creating_changes");
            pm.worked(1);
            return fChange;
        }
        finally
        {
            pm.done();
        }
    }

    public Object[] getElements()
    {
        return getResources();
    }

    public String getIdentifier()
    {
        return "MoveTypeProcessor";
    }

    public String getProcessorName()
    {
        return "MoveTypeProcessor";
    }

    public boolean isApplicable() throws CoreException
    {
        return true;
    }

    public boolean canEnableUpdateReferences()
    {
        return true;
    }

    public boolean canUpdateReferences()
    {
        return true;
    }

    public boolean isValidDestination(IContainer container)
    {
        // Only folders that adapt to an IFlashFolder marked as a package are valid destinations.
        IFlashFolder flashFolder = container
                .getAdapter(IFlashFolder.class);
        if (flashFolder.isPackage())
            return true;

        return false;
    }

    public IDeclaration[] getJavaElements()
    {
        // No declarations are reported; the elements are resources.
        return new IDeclaration[0];
    }

    public IResource[] getResources()
    {
        // A new array each call, in the order of the targets list.
        IResource[] result = new IResource[targets.size()];
        for (int n = 0; n < result.length; n++)
            result[n] = targets.get(n);
        return result;
    }

    public Object getCommonParentForInputElements()
    {
        // Uses the parent of the first target only.
        return targets.get(0).getParent();
    }

    public RefactoringParticipant[] loadParticipants(RefactoringStatus status,
            SharableParticipants shared) throws CoreException
    {
        // Reads the field directly, so checkFinalConditions must have built the modifications
        // first.
        return fMoveModifications.loadParticipants(status, this,
                getAffectedProjectNatures(), shared);
    }

    public String[] getAffectedProjectNatures() throws CoreException
    {
        if (targets.isEmpty())
            return new String[] {};
        // Natures come from the first target only; an empty list gives none.
        return FDTProcessors.computeAffectedNatures(targets.get(0));
    }

    public void setNewPackageString(String value)
    {
        newPackageString = value;
        packageStringGiven = true;
    }

    private String getNewPackageString(IMasterModel type)
    {
        // Looked up by the type's current qualified name; types not recorded by flattenTargets
        // keep their present package.
        String name = fullQualifiedNameToNewPackageName.get(type
                .getQualifiedName());
        if (name != null)
            return name;
        return type.getPackageName();
    }

    /**
     * Unless a package was given through setNewPackageString, the name of the current
     * destination's IFlashFolder becomes the target package.
     */
    private void readPackageString()
    {
        if (!packageStringGiven)
        {
            IResource d = getDestination();
            IFlashFolder flashFolder = d
                    .getAdapter(IFlashFolder.class);
            newPackageString = flashFolder.getName();
        }
    }

    public void setSupressResourceChanges(boolean value)
    {
        // When set, doCheckFinalConditions adds no resource moves, so only text edits are applied.
        supressResourceChanges = value;
    }
}
