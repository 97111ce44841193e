/*
 * Renames the declaration behind a binding by searching for its references, rewriting the matching
 * text ranges and packaging the edits as one refactoring change. The final-condition check does
 * the work. It gathers search matches for the target and, for accessors and member functions, for
 * the paired accessor and same-named members across related classes and interfaces. It then turns
 * those matches into one grouped edit per file. Touched files go into a shared set that later
 * feeds the changed-file list and the rename modifications, and the built change is kept in a
 * field that createChange returns, so createChange must follow the final-condition check.
 */
package com.mitator.fdt.core.refactoring;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IGetterModel;
import com.mitator.fdt.core.outermodel.IInterfaceModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IMemberFunctionModel;
import com.mitator.fdt.core.outermodel.IMethodModel;
import com.mitator.fdt.core.outermodel.IModificableModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ISetterModel;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.binding.FullBinding;
import com.mitator.fdt.core.outermodel.desc.GetterDescription;
import com.mitator.fdt.core.outermodel.desc.IOuterModelDescription;
import com.mitator.fdt.core.outermodel.desc.MemberDescription;
import com.mitator.fdt.core.outermodel.desc.MethodDescription;
import com.mitator.fdt.core.outermodel.desc.ModifierDescription;
import com.mitator.fdt.core.outermodel.desc.NamespaceDescriptor;
import com.mitator.fdt.core.outermodel.desc.SetterDescription;
import com.mitator.fdt.core.outermodel.source.CoreActions;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.refactoring.tagging.IRefactorWorkspace;
import com.mitator.fdt.core.refactoring.tagging.IReferenceUpdating;
import com.mitator.fdt.core.refactoring.tagging.ISimilarDeclarationUpdating;
import com.mitator.fdt.core.search.FDTSearchEngine;
import com.mitator.fdt.core.search.FDTSearchScopeFactory;
import com.mitator.fdt.internal.core.refactoring.FDTElementLabels;
import com.mitator.fdt.internal.core.refactoring.FDTRenameProcessor;
import com.mitator.fdt.internal.core.refactoring.RefactoringAvailabilityTester;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.TextChange;
import org.eclipse.ltk.core.refactoring.participants.CheckConditionsContext;
import org.eclipse.ltk.core.refactoring.participants.RenameArguments;
import org.eclipse.search.ui.text.Match;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.ReplaceEdit;

public class RenameDeclarationProcessor extends FDTRenameProcessor
    implements IReferenceUpdating, ISimilarDeclarationUpdating, IRefactorWorkspace {

  /**
   * Identifier reported by getIdentifier for this processor.
   */
  public static final String IDENTIFIER = "com.mitator.fdt.core.renameTypeProcessor"; //$NON-NLS-1$
  /**
   * Refactoring id written into the descriptor built during the final-condition check.
   */
  private static final String ID_RENAME_TYPE = "com.mitator.fdt.core.rename.type";//$NON-NLS-1$
  private static final boolean DEBUG = false;

  /**
   * Read in the final-condition check: when false, no reference search runs and only the declaring
   * file is recorded as changed.
   */
  private boolean fUpdateReferences;
  private boolean fUpdateSimilarDeclarations;
  private int fMatchStrategy;
  private final Binding fBinding;
  /**
   * Files that receive edits, plus the declaring file, accumulated across calls; being a set, a
   * file matched many times is listed once.
   */
  private Set<IFile> fChangedFiles = new HashSet<IFile>();
  /**
   * Change built by doCheckFinalConditions and handed out by createChange; it stays null until the
   * final-condition check has run.
   */
  private DynamicValidationRefactoringChange fChange;
  /**
   * One MultiTextEdit per file, so every reference in a file ends up in a single change; recreated
   * on each final check that updates references.
   */
  private HashMap<IFile, MultiTextEdit> cuMap;
  /**
   * Chooses the search scope in addMatches: the whole workspace when true, otherwise only the
   * project of the build context.
   */
  private boolean refactorWorkspace;
  /**
   * File of the bound declaration, used to derive the build context and the affected project
   * natures.
   */
  private final IFile fileOfBinding;

  public RenameDeclarationProcessor(Binding binding, IFile fileOfBinding) {
    fBinding = binding;
    this.fileOfBinding = fileOfBinding;
  }

  // IReferenceUpdating

  public boolean canEnableUpdateReferences() {
    return true;
  }

  public boolean getUpdateReferences() {
    return fUpdateReferences;
  }

  public void setUpdateReferences(boolean update) {
    fUpdateReferences = update;
  }

  // ISimilarDeclarationUpdating

  public boolean canEnableSimilarDeclarationUpdating() {
    return true;
  }

  public int getMatchStrategy() {
    return fMatchStrategy;
  }

  public boolean getUpdateSimilarDeclarations() {
    return fUpdateSimilarDeclarations;
  }

  public void setMatchStrategy(int selectedStrategy) {
    fMatchStrategy = selectedStrategy;
  }

  public void setUpdateSimilarDeclarations(boolean update) {
    fUpdateSimilarDeclarations = update;
  }

  // FDTRenameProcessor

  protected String[] getAffectedProjectNatures() throws CoreException {
    // Natures are derived from the project of the bound file only.
    return FDTProcessors.computeAffectedNatures(fileOfBinding);
  }

  private IBuildContext getBuildContext() {
    // Adapts the bound file to its compilation unit on every call, so each lookup resolves against
    // that unit's current build context.
    return ((ICompilationUnit) fileOfBinding.getAdapter(ICompilationUnit.class)).getBuildContext();
  }

  protected IFile[] getChangedFiles() throws CoreException {
    // Returns a snapshot array; later additions to the set are not reflected in it.
    return fChangedFiles.toArray(new IFile[fChangedFiles.size()]);
  }

  public Object[] getElements() {
    return new Object[] {fBinding};
  }

  public String getIdentifier() {
    return IDENTIFIER;
  }

  public String getProcessorName() {
    return "rename";
  }

  public boolean isApplicable() throws CoreException {
    // Availability is decided by the tester for this binding in the bound file's build context.
    return RefactoringAvailabilityTester.isRenameAvailable(fBinding, getBuildContext());
  }

  public RefactoringStatus checkNewElementName(String newName) throws CoreException {
    // A null name fails the assertion before any validation runs.
    Assert.isNotNull(newName, "new name"); //$NON-NLS-1$
    RefactoringStatus result = new RefactoringStatus();
    // An invalid name yields a fatal error, which stops the refactoring; a valid name yields an
    // empty status.
    if (!identifierIsValid(newName)) {
      result.addFatalError("Name is not valid! Choose another name.");
    }
    return result;
  }

  private boolean identifierIsValid(String className) {
    // The whole string must match: exactly one leading character from the first class (ASCII
    // letters, underscore, dollar and the other listed characters), then any number from the
    // second class, which also allows digits; so "a1" passes and "1a" fails.
    return Pattern.matches(
        "^([a-zA-Z_\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\\$]){1}([a-zA-Z0-9_\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\\$])*$",
        className);
  }

  public String getCurrentElementName() {
    // Resolves the binding afresh, so the name reflects the model in the current build context.
    return fBinding.getTarget(getBuildContext()).getName();
  }

  public Object getNewName() throws CoreException {
    return getNewElementName();
  }

  protected RenameModifications computeRenameModifications() throws CoreException {
    RenameModifications result = new RenameModifications();
    // Each changed file is announced under its own current name, so participants learn which files
    // are touched without any file being renamed; for example a file "Foo.as" gets arguments
    // ("Foo.as", false), the false meaning no reference updating is requested from participants.
    for (IFile f : fChangedFiles)
      result.rename(f, new RenameArguments(f.getName(), false));
    return result;
  }

  protected RefactoringStatus doCheckFinalConditions(IProgressMonitor pm,
      CheckConditionsContext context) throws CoreException, OperationCanceledException {
    // The argument map stays empty; the descriptor carries only the id, project name, description
    // and comment.
    Map arguments = new HashMap();
    IOuterModelElement target = fBinding.getTarget(getBuildContext());
    String description =
        Messages.format("RenameTypeProcessor_descriptor_description_short", target.getName());
    String header =
        Messages.format("RenameTypeProcessor_descriptor_description",
          new String[] {FDTElementLabels.getTextLabel(fBinding), getNewElementName()});
    String comment =
        new FDTRefactoringDescriptorComment(this, header).asString();
    FDTRefactoringDescriptor descriptor =
        new FDTRefactoringDescriptor(ID_RENAME_TYPE,
            getBuildContext().getProject().getName(), description, comment, arguments, 0);
    // Collects one text change per edited file when references are updated; otherwise it stays
    // without text changes.
    DynamicValidationRefactoringChange result =
        new DynamicValidationRefactoringChange(descriptor, "RenameTypeProcessor_change_name");

    if (fUpdateReferences) {
      // A fresh map per check keeps edits from an earlier run from being applied twice.
      cuMap = new HashMap<IFile, MultiTextEdit>();
      List<Match> referenceMatches = new ArrayList<Match>();
      // Direct references to the renamed declaration itself.
      addMatches(referenceMatches, fBinding, getBuildContext());
      // For a getter, the setter with the same name in the declaring type is found, so renaming
      // getter "size" also rewrites uses of setter "size".
      if (target instanceof IGetterModel) {
        // Find corresponding setter
        ISetterModel setterDeclaration =
            (ISetterModel) ((ITypeModel) ((IGetterModel) target).getDeclarationBinding()
                .getTarget(getBuildContext()).getParent()).getChild(new SetterDescription()
                .name(target.getName()));
        if (setterDeclaration != null) {
          addMatches(referenceMatches, setterDeclaration.getDeclarationBinding(), getBuildContext());
        }
      }
      // Mirror case: a setter also pulls in references of the same-named getter.
      if (target instanceof ISetterModel) {
        // Find corresponding getter
        IGetterModel getterDeclaration =
            (IGetterModel) ((ITypeModel) ((ISetterModel) target).getDeclarationBinding()
                .getTarget(getBuildContext()).getParent()).getChild(new GetterDescription()
                .name(target.getName()));
        if (getterDeclaration != null) {
          addMatches(referenceMatches, getterDeclaration.getDeclarationBinding(), getBuildContext());
        }
      }
      // For a member function declared in an interface, the search widens to every type in the
      // hierarchy that could declare or implement the same member.
      if (target instanceof IMemberFunctionModel && target.getParent() instanceof IInterfaceModel) {
        IInterfaceModel interfaceModel = (IInterfaceModel) target.getParent();
        // collect all concerned typemodels
        Set<FullBinding> collectedTypes = new HashSet<FullBinding>();
        Set<FullBinding> collectedClasses = new HashSet<FullBinding>();
        // X implements-interfaces

        // collect all super-, implementor and subinterfaces
        Set<FullBinding> collectedInterfaces = new HashSet<FullBinding>();
        collectedInterfaces.add(new FullBinding(interfaceModel, getBuildContext()));

        // sub and super interfaces
        Set<FullBinding> tempInterfaces = new HashSet<FullBinding>();

        // Candidates are sub-interfaces plus all super-interfaces including inherited ones, each
        // wrapped with the current build context.
        tempInterfaces.addAll(interfaceModel.getSubinterfaceTargets(getBuildContext()));
        addFullBindings(getBuildContext(), interfaceModel
            .getSuperTargetsIncludingInherited(getBuildContext()), tempInterfaces);
        // Only keep those that have the function
        for (FullBinding fb : tempInterfaces) {
          // A candidate interface is kept only if it has a child matching the target member's
          // description in that interface's own build context.
          IOuterModelDescription targetDescription =
              new MemberDescription((IMemberFunctionModel) target, fb.getBuildContext());
          IOuterModelElement child =
              fb.getTarget().getChild(
                  targetDescription);
          if (child != null) {
            collectedInterfaces.add(fb);
          }
        }

        // className -> interface, [weakly]implementors
        for (FullBinding fb : collectedInterfaces) {
          // Every class implementing any kept interface becomes a starting point for the class
          // walk.
          collectedClasses.addAll(((IInterfaceModel) fb.getTarget())
              .getImplementorTargets(fb.getBuildContext()));
        }

        // className -> superclass,subclasses
        for (FullBinding fb : collectedClasses) {
          // Each non-top class is added, then its superclass chain up to (but excluding) the top
          // class, then its direct subclass targets.
          IClassModel c = (IClassModel) fb.getTarget();
          if (!c.isTopClass() && !collectedTypes.contains(c)) {
            collectedTypes.add(fb);
            for (IClassModel parent = c.getSuperTarget(getBuildContext()); !parent.isTopClass()
                && !collectedTypes.contains(parent); parent = parent.getSuperTarget(getBuildContext())) {
              collectedTypes.add(new FullBinding(parent, fb.getBuildContext()));
            }
            for (FullBinding subclassBinding : c.getSubclassTargets(fb.getBuildContext())) {
              IClassModel subclass = (IClassModel) subclassBinding.getTarget();
              if (!subclass.isTopClass() && !collectedTypes.contains(subclass)) {
                collectedTypes.add(subclassBinding);
              }
            }
          }
        }
        collectedInterfaces.remove(interfaceModel);
        // Interfaces are merged into the type set so their same-named members are searched as
        // well.
        collectedTypes.addAll(collectedInterfaces);
        addMatchesFromCollectedTypes(referenceMatches, collectedTypes);

      }
      // For a non-private member function of a class, related classes and interfaces are
      // collected; private members keep only their direct references.
      if (target instanceof IMemberFunctionModel && target.getParent() instanceof IClassModel
          && !((IMemberFunctionModel) target).isPrivate()) {
        IClassModel classModel = (IClassModel) target.getParent();
        // collect all concerned typemodels
        Set<FullBinding> collectedTypes = new HashSet<FullBinding>(100);

        // X extends Y
        Set<FullBinding> collectedClasses = new HashSet<FullBinding>();
        // X implements-interfaces
        Set<FullBinding> collectedInterfaces = new HashSet<FullBinding>();

        // subclass : Y.subclasses
        collectedClasses.addAll(classModel.getSubclassTargets(getBuildContext()));

        // super : X super Y (...until topclass)
        for (IClassModel c = classModel.getSuperTarget(getBuildContext()); !c.isTopClass(); c = c
            .getSuperTarget(getBuildContext())) {
          // Walks superclasses until the top class, which is never added.
          collectedClasses.add(new FullBinding(c, getBuildContext()));
        }

        // get the implemented interfaces
        List<IInterfaceModel> implementedInterfaces =
            classModel.getImplementsTargetsIncludingInherited(getBuildContext());
        // interface -> subinterfaces + implementor + class superclasses
        {
          // get superclasses
          IClassModel superClassModel = classModel.getSuperTarget(getBuildContext());
          // Adds interfaces implemented by each superclass to the list, skipping ones already
          // present so each appears once.
          while (!superClassModel.isTopClass()) {
            List<IInterfaceModel> superImplementedInterfaces =
                superClassModel.getImplementsTargetsIncludingInherited(getBuildContext());
            // Add interfaces previously not collected
            for (IInterfaceModel superImplementedInterface : superImplementedInterfaces) {
              if (!implementedInterfaces.contains(superImplementedInterface)) {
                implementedInterfaces.add(superImplementedInterface);
              }
            }
            superClassModel = superClassModel.getSuperTarget(getBuildContext());
          }
        }

        // Only interfaces that declare the member, directly or through a super-interface,
        // contribute; for each such interface its sub-interfaces, super-interfaces and
        // implementors are added.
        for (IInterfaceModel i : implementedInterfaces) {
          // Do we have the function
          if (i.getChildIncludeSuper(
              new MemberDescription((IMemberFunctionModel) fBinding.getTarget(getBuildContext()),
                  getBuildContext()), getBuildContext()) != null) {
            collectedInterfaces.add(new FullBinding(i, getBuildContext()));
            // subinterfaces of same function
            collectedInterfaces.addAll(i.getSubinterfaceTargets(getBuildContext()));
            List<IInterfaceModel> superInterfaceDeclarations =
                i.getSuperTargetsIncludingInherited(getBuildContext());
            for (IInterfaceModel superInterface : superInterfaceDeclarations) {
              collectedInterfaces.add(new FullBinding(superInterface, getBuildContext()));
            }
            // implementors
            collectedClasses.addAll(i.getImplementorTargets(getBuildContext()));
          }
        }

        // The union of interfaces and classes is searched for same-named members with matching
        // modifiers and namespace.
        collectedTypes.addAll(collectedInterfaces); // callable bindings
        collectedTypes.addAll(collectedClasses); // call bindings
        addMatchesFromCollectedTypes(referenceMatches, collectedTypes);

      }

      // Matches are passed through cleanUp before edits are built; three ticks of the caller's
      // monitor go to this step.
      List<TextChange> documentChanges =
          createReferenceUpdateChanges(cleanUp(referenceMatches), new SubProgressMonitor(pm, 3),
            getBuildContext());
      for (TextChange c : documentChanges)
        result.add(c);
      pm.worked(1);
    }
    // Add types file
    IOuterModelElement typeModel = fBinding.getTarget(getBuildContext());
    // The declaring file is added on every run, even when references are not updated.
    IFile file =
        (IFile) typeModel.performActionOnSource(
            CoreActions.GET_FILE, getBuildContext());
    fChangedFiles.add(file);
    // Stores the change so createChange can return it without rebuilding.
    fChange = result;
    Object adapter = getRefactoring().getAdapter(IScope.class);
    if (adapter != null && !adapter.equals(result)) {
      fChange = new DynamicValidationRefactoringChange(descriptor, "RenameTypeProcessor_change_name");
    }
    // Returns an OK status in every case; failures during edit building are logged, not reported
    // here.
    return new RefactoringStatus();
  }

  private void addFullBindings(IBuildContext buildContext,
      Collection<? extends IOuterModelElement> elements, Collection<FullBinding> target) {
    for (IOuterModelElement element : elements) {
      // Each element is stored by its declaration binding paired with the given build context.
      target.add(new FullBinding(element.getDeclarationBinding(), buildContext));
    }
  }

  private void addMatchesFromCollectedTypes(List<Match> referenceMatches,
      Collection<? extends FullBinding> fbs) {
    for (FullBinding fb : fbs) {
      // Each collected type is searched in the build context carried by its own binding rather
      // than the processor's.
      addMatchesFromCollectedTypes(referenceMatches, fb, fb.getBuildContext());
    }
  }

  private void addMatchesFromCollectedTypes(List<Match> referenceMatches,
      FullBinding typeModelBinding, IBuildContext buildContext) {
    // The target's modifiers and namespace form the lookup key, so only members with the same
    // name, modifiers and namespace in the collected type are matched.
    IModificableModel target = (IModificableModel) fBinding.getTarget(buildContext);
    ModifierDescription modifierDescription =
        new ModifierDescription(target, typeModelBinding.getBuildContext());

    modifierDescription.namespace(
        new NamespaceDescriptor(target, buildContext));
    addMatch(referenceMatches, buildContext, target, modifierDescription,
        (ITypeModel) typeModelBinding.getTarget());
  }

  private void addMatch(List<Match> referenceMatches, IBuildContext buildContext,
      IModificableModel target, ModifierDescription modifierDescription, ITypeModel typeModel) {
    // For accessors both the getter and the setter of that name are looked up in the type, so
    // related types get references to the whole pair renamed.
    if (target instanceof IGetterModel || target instanceof ISetterModel) {
      IGetterModel getterModel =
          (IGetterModel) typeModel.getChild(new GetterDescription().name(target.getName()).modifier(
              modifierDescription));
      if (getterModel != null) {
        addMatches(referenceMatches, getterModel.getDeclarationBinding(), buildContext);
      }
      ISetterModel setterModel =
          (ISetterModel) typeModel.getChild(new SetterDescription().name(target.getName()).modifier(
              modifierDescription));
      if (setterModel != null) {
        addMatches(referenceMatches, setterModel.getDeclarationBinding(), buildContext);
      }
    } else {

      // Other targets are matched against a method of the same name and modifiers; a type without
      // one contributes nothing.
      IMethodModel methodModel =
          (IMethodModel) typeModel.getChild(new MethodDescription().name(target.getName()).modifier(
              modifierDescription));
      if (methodModel != null) {
        addMatches(referenceMatches, methodModel.getDeclarationBinding(), buildContext);
      }
    }
  }

  public RefactoringStatus checkInitialConditions(IProgressMonitor pm) throws CoreException,
      OperationCanceledException {
    // No initial checks; problems are only caught by the name check.
    return new RefactoringStatus();
  }

  public Change createChange(IProgressMonitor pm) throws CoreException,
      OperationCanceledException {
    try {
      // Two units of work are declared, one is reported, and done in the finally block closes the
      // monitor even if an exception escapes.
      pm.beginTask("", 2);
      pm.setTaskName("RenameTypeProcessor_creating_changes");
      pm.worked(1);
      // Returns the change built in the final-condition check; before that check this is null.
      return fChange;

    } finally {
      pm.done();
    }
  }

  private List<TextChange> createReferenceUpdateChanges(List<Match> referenceMatches,
      SubProgressMonitor monitor, IBuildContext buildContext) {

    List<TextChange> result = new ArrayList<TextChange>();
    for (Match m : referenceMatches) {
      // The compilation unit comes from the match element when it is a node, otherwise from the
      // element's source node; matches with neither are skipped.
      Object element = m.getElement();

      int offset = m.getOffset();
      int length = m.getLength();

      ICompilationUnit compilationUnit = null;
      if (element instanceof CommonNode) {
        compilationUnit = ((CommonNode) element).getCompilationUnit();
      } else if (((IOuterModelElement) element).getSource(buildContext) instanceof CommonNode) {
        compilationUnit =
            ((CommonNode) ((IOuterModelElement) element).getSource(buildContext))
                .getCompilationUnit();
      }
      if (compilationUnit == null)
        continue;

      // Edits are grouped by file; the map entry is created before the text check, so a file whose
      // matches all fail the check still gets an empty edit.
      MultiTextEdit multiTextEdit = cuMap.get(compilationUnit.getFile());
      if (multiTextEdit == null) {
        multiTextEdit = new MultiTextEdit();
        cuMap.put(compilationUnit.getFile(), multiTextEdit);
      }
      IDocument document = compilationUnit.getDocument();
      try {
        // A match is turned into an edit only while the document text at its range still equals
        // the current name, plain or package-qualified. Text that differs at that range produces
        // no edit, and its file is not
        // marked as changed. A range outside the document is logged and the match is skipped.
        IOuterModelElement target = fBinding.getTarget(buildContext);
        // Example: with current name "Foo" in package "a.b" and new name "Bar", a range reading
        // "Foo" becomes "Bar".
        if (document.get(offset, length).equals(target.getName())) {
          multiTextEdit.addChild(new ReplaceEdit(offset, length, getNewElementName()));
          if (!fChangedFiles.contains(compilationUnit.getFile()))
            fChangedFiles.add(compilationUnit.getFile());
        } else if (target instanceof IMasterModel
            && document.get(offset, length).equals(((IMasterModel) target).getQualifiedName())) {
          // A range reading "a.b.Foo" becomes "a.b.Bar": the package prefix is kept and only the
          // simple name changes.
          multiTextEdit.addChild(new ReplaceEdit(offset, length, new StringBuilder().append(
              ((IMasterModel) target).getPackageName()).append(".")
              .append(getNewElementName()).toString()));
          if (!fChangedFiles.contains(compilationUnit.getFile()))
            fChangedFiles.add(compilationUnit.getFile());
        }
      } catch (BadLocationException e) {
        // A bad range is logged and the loop goes on with the next match.
        FDTCorePlugin.log(e);
      }

    }

    // One change per file in the map, including files whose edit stayed empty.
    for (IFile file : cuMap.keySet()) {
      CompilationUnitChange change = new CompilationUnitChange("Reference", file);
      change.setEdit(cuMap.get(file));
      result.add(change);
    }

    return result;
  }

  public boolean canRefactorWorkspace() {
    return true;
  }

  public boolean isRefactorWorkspace() {
    return refactorWorkspace;
  }

  public void setRefactorWorkspace(boolean value) {
    refactorWorkspace = value;
  }

  private void addMatches(List<Match> referenceMatches, Binding binding, IBuildContext buildContext) {
    // The search uses limit argument 0 in both scopes; only the scope differs.
    if (refactorWorkspace) {
      referenceMatches.addAll(FDTSearchEngine.searchFor(binding,
          buildContext,
          FDTSearchScopeFactory.getInstance().createWorkspaceScope(),
          0));
    } else {
      referenceMatches.addAll(FDTSearchEngine.searchFor(binding,
          buildContext,
          FDTSearchScopeFactory.getInstance().createFDTSearchScope(
              new IProject[] {buildContext.getProject()}),
          0));
    }

  }
}
