/*
 * Builds and drives the build-path property page for a Flash project, with tabs for source
 * folders, referenced projects, linked SWC libraries and auto-lib folders, SDK libraries,
 * classpath order and an optional default output folder. Callers set the shell and the project or
 * a ClasspathWrap, optionally switch off tabs, then call createSourcePage to build the widgets and
 * wire the buttons, and then update to bind each viewer. Every viewer takes the same ClasspathWrap
 * as input, and each content provider picks its own slice of it. Every add, remove or reorder
 * handler changes the classpath through that wrapper and then calls refreshAllLists, and write
 * persists the result. A shared daemon Timer repeats the up/down order buttons while they are
 * held, and stop cancels it.
 */
package com.mitator.fdt.internal.ui.properties.buildpath;

import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.resources.IBaseClasspath;
import com.mitator.fdt.core.resources.IClasspath;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.internal.ui.dialogs.AbstractResourceSelectDialog;
import com.mitator.fdt.internal.ui.dialogs.AutoLibFolderSelectDialog;
import com.mitator.fdt.internal.ui.dialogs.ProjectFolderSelectDialog;
import com.mitator.fdt.internal.ui.dialogs.ProjectsSelectDialog;
import com.mitator.fdt.internal.ui.dialogs.SWCSelectDialog;
import com.mitator.fdt.internal.ui.dialogs.SourceFolderSelectDialog;
import com.mitator.fdt.internal.ui.util.TreeNodeContentProvider;
import com.mitator.fdt.internal.ui.views.wizards.NewLinkedLibraryWizard;
import com.mitator.fdt.ui.FDTPluginImages;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.PlatformUI;

public class FlashBuildPropertyControl
{

  /**
   * Used for dialogs, adapter lookups and ClasspathWrap.refresh; set only through setProject.
   */
  private IProject project;

  /**
   * Shared model behind every viewer and handler; it must be set before createSourcePage, because
   * the composite receives this reference when it is built.
   */
  protected ClasspathWrap classpathWrap;

  private FlashBuildPropertyComposite fFlashBuildPropertyComposite;

  /**
   * The three tab flags start true and are read only in createSourcePage and the output-folder
   * methods, so the no*Item calls must come before createSourcePage to have any effect.
   */
  private boolean hasSourceItem = true;

  private boolean hasLibraryItem = true;

  private boolean hasOutputFolderItem = true;

  public void noSourceItem()
  {
    hasSourceItem = false;
  }

  public void noLibraryItem()
  {
    hasLibraryItem = false;
  }

  public void noOutputFolderItem()
  {
    hasOutputFolderItem = false;
  }

  /**
   * Parent shell for every dialog and wizard this control opens.
   */
  private Shell fShell;

  public void setShell(Shell shell)
  {
    this.fShell = shell;
  }

  /**
   * The composite is built from the current flags and classpathWrap, and then each create*Actions
   * method looks up its widgets on it. Tabs that were switched off leave their sub-composites
   * null, and most of those methods check for that. The viewers get no input here, so update must
   * be called afterwards.
   */
  public Control createSourcePage(Composite parent)
  {

    fFlashBuildPropertyComposite = new FlashBuildPropertyComposite(this,
        classpathWrap, parent, SWT.NONE, hasSourceItem, hasLibraryItem,
        hasOutputFolderItem);
    createIcons();
    createSourceActions();
    createProjectsActions();
    createLibraryActions();
    createSdkLibraryActions();
    createOrderActions();
    createDefaultOutputActions();

    // The output path field can't be typed into; it changes only through the browse dialog in
    // handleBrowseOutputFolder.
    if (hasOutputFolderItem)
    {
      fFlashBuildPropertyComposite.outputFolder.setEditable(false);
    }

    return fFlashBuildPropertyComposite;
  }

  /**
   * Replaces any wrapper passed earlier with a new ClasspathWrap for this project.
   */
  public void setProject(IProject project)
  {
    this.project = project;
    classpathWrap = new ClasspathWrap(project);
  }

  public void setClasspathWrap(ClasspathWrap cpw)
  {
    classpathWrap = cpw;
  }

  /**
   * Binds content providers, label providers and input to every viewer; the label providers
   * capture classpathWrap now, so call this again if the wrapper is replaced.
   */
  public void update()
  {
    initSourceTree();
    initProjectsTree();
    initLibraryTree();
    initSdkLibraryTree();
    initOrderViewer();

    initDefaultOutputFolder();
  }

  protected Shell getShell()
  {
    return fShell;
  }

  private IFlashProject getFlashProject()
  {
    return project.getAdapter(IFlashProject.class);
  }

  protected IBaseClasspath getProjectClasspath()
  {
    return classpathWrap.getClasspath();
  }

  private FlashBuildPropertySourceComposite getSourceProperties()
  {
    return fFlashBuildPropertyComposite.sourceProperties;
  }

  private FlashBuildPropertyProjectsComposite getProjectsProperties()
  {
    return fFlashBuildPropertyComposite.projectsProperties;
  }

  private FlashBuildPropertyLibraryComposite getLibraryProperties()
  {
    return fFlashBuildPropertyComposite.libraryProperties;
  }

  private FlashBuildPropertySdkLibraryComposite getSdkLibraryProperties()
  {
    return fFlashBuildPropertyComposite.sdkLibraryProperties;
  }

  private FlashBuildPropertyOrderComposite getOrderProperties()
  {
    return fFlashBuildPropertyComposite.orderProperties;
  }

  private TreeViewer getSourceTreeViewer()
  {
    FlashBuildPropertySourceComposite sourceProperties = getSourceProperties();
    if (sourceProperties == null)
      return null;
    else
      return sourceProperties.source_list;
  }

  private TreeViewer getProjectsTreeViewer()
  {
    FlashBuildPropertyProjectsComposite projectsProperties = getProjectsProperties();
    if (projectsProperties == null)
      return null;
    else
      return projectsProperties.projects_list;
  }

  private TreeViewer getLibraryTreeViewer()
  {
    FlashBuildPropertyLibraryComposite libraryProperties = getLibraryProperties();
    if (libraryProperties == null)
      return null;
    else
      return libraryProperties.viewer;
  }

  /**
   * Not null-checked like the tree getters above, so the SDK library and order composites are
   * assumed to exist whatever the tab flags are.
   */
  private TableViewer getSdkLibraryTableViewer()
  {
    return getSdkLibraryProperties().viewer;
  }

  private TableViewer getOrderViewer()
  {
    return getOrderProperties().source_list;
  }

  private void initDefaultOutputFolder()
  {
    if (hasOutputFolderItem)
    {
      // Shows the folder string stored on the project's default output folder, the same value
      // handleBrowseOutputFolder writes.
      fFlashBuildPropertyComposite.outputFolder.setText(getFlashProject()
          .getDefaultOutputFolder().getFolder());
    }
  }

  private void initSourceTree()
  {

    TreeViewer viewer = getSourceTreeViewer();

    if (viewer != null)
    {
      // The input is the ClasspathWrap itself, so getElements casts the parent back to it and
      // returns only the source-folder entries.
      viewer.setContentProvider(new TreeNodeContentProvider()
        {
          @Override
          public Object[] getElements(Object parent)
          {
            return ((ClasspathWrap) parent).sourceFolders();
          }
        });

      viewer.setLabelProvider(new FlashBuildSourceFolderLabelProvider(
          classpathWrap));
      // Sorted by name, so rows don't follow classpath order; the order tab is where that order is
      // shown and changed.
      viewer.setSorter(new ClassPathEntryWrapNameSorter());

      // With no wrapper the providers are installed but the viewer keeps no input and shows
      // nothing.
      if (classpathWrap != null)
      {
        viewer.setInput(classpathWrap);
      }
    }
  }

  private void initProjectsTree()
  {

    TreeViewer viewer = getProjectsTreeViewer();

    if (viewer != null)
    {
      viewer.setContentProvider(new TreeNodeContentProvider()
        {
          @Override
          public Object[] getElements(Object parent)
          {
            return ((ClasspathWrap) parent).projects();
          }

        });

      viewer.setLabelProvider(new DelegatingStyledCellLabelProvider(
          new FlashBuildOrderLabelProvider(classpathWrap)));
      viewer.setSorter(new ClassPathEntryWrapNameSorter());

      if (classpathWrap != null)
      {
        viewer.setInput(classpathWrap);
      }
    }
  }

  private void initLibraryTree()
  {

    TreeViewer viewer = getLibraryTreeViewer();

    if (viewer != null)
    {

      viewer.setContentProvider(new TreeNodeContentProvider()
        {
          @Override
          public Object[] getElements(Object parent)
          {
            // One tree holds both linked SWC files and auto-lib folders.
            return ((ClasspathWrap) parent).linkedSwcsAndAutoLibFolders();
          }
        });

      viewer.setLabelProvider(new DelegatingStyledCellLabelProvider(
          new StyledSwcTreeLabelProvider()));
      viewer.setSorter(new ClassPathEntryWrapNameSorter());

      if (classpathWrap != null)
      {
        viewer.setInput(classpathWrap);
      }
    }
  }

  private void initSdkLibraryTree()
  {

    TableViewer viewer = getSdkLibraryTableViewer();

    viewer.setContentProvider(new TreeNodeContentProvider()
      {
        @Override
        public Object[] getElements(Object parent)
        {
          return ((ClasspathWrap) parent).sdkSwcs();
        }
      });

    if (classpathWrap != null)
    {
      viewer.setInput(classpathWrap);
    }
  }

  private void initOrderViewer()
  {

    TableViewer viewer = getOrderViewer();

    // No sorter is set, so rows keep the order that all() returns, which is the order the up/down
    // handlers change and the index values checkOrderButtons compares.
    viewer.setContentProvider(new TreeNodeContentProvider()
      {
        @Override
        public Object[] getElements(Object parent)
        {
          return ((ClasspathWrap) parent).all();
        }
      });

    viewer.setLabelProvider(new DelegatingStyledCellLabelProvider(
        new FlashBuildOrderLabelProvider(classpathWrap)));

    if (classpathWrap != null)
    {
      viewer.setInput(classpathWrap);
    }
  }

  private void createIcons()
  {
    TabItem libraryItem = fFlashBuildPropertyComposite.libraryItem;
    // Each tab item is checked for null because a tab that was switched off is never created.
    if (libraryItem != null)
    {
      libraryItem
          .setImage(FDTPluginImages.get("icons/full/elcl16/swc_library.gif"));
    }
    if (fFlashBuildPropertyComposite.sourceItem != null)
    {
      fFlashBuildPropertyComposite.sourceItem.setImage(FDTPluginImages
          .get("icons/full/elcl16/source_fldr.gif"));
    }

    if (fFlashBuildPropertyComposite.projectsItem != null)
    {
      fFlashBuildPropertyComposite.projectsItem.setImage(FDTPluginImages
          .get("project_references"));
    }

    if (fFlashBuildPropertyComposite.sdkLibraryItem != null)
    {
      fFlashBuildPropertyComposite.sdkLibraryItem.setImage(FDTPluginImages
          .get("icons/full/elcl16/sdk.gif"));
    }

    if (fFlashBuildPropertyComposite.orderItem != null)
    {
      fFlashBuildPropertyComposite.orderItem.setImage(FDTPluginImages
          .get("icons/full/elcl16/build_order.gif"));
    }

  }

  /**
   * Daemon timer that drives held up/down buttons; the MListener instances keep a reference to the
   * timer current when createOrderActions runs.
   */
  Timer repeater;

  private void createSourceActions()
  {
    // A daemon timer won't keep the JVM alive if stop is never called.
    repeater = new Timer(true);

    TreeViewer sourceTreeViewer = getSourceTreeViewer();

    if (sourceTreeViewer != null)
    {
      sourceTreeViewer.addSelectionChangedListener(new ISelectionChangedListener()
        {
          public void selectionChanged(SelectionChangedEvent event)
          {
            IStructuredSelection selection = (IStructuredSelection) event
                .getSelection();
            // Enables remove and the generate-problems box according to how many source folders
            // are selected.
            checkSourceButtons(selection);
          }

        });

    }
    FlashBuildPropertySourceComposite sourceProperties = getSourceProperties();
    if (sourceProperties != null)
    {
      sourceProperties.addSourceFolder_btn
          .addSelectionListener(new SelectionAdapter()
            {
              @Override
              public void widgetSelected(SelectionEvent e)
              {
                handleAddSourceFolder();
              }

            });

      sourceProperties.removeSourceFolder_btn
          .addSelectionListener(new SelectionAdapter()
            {
              @Override
              public void widgetSelected(SelectionEvent e)
              {
                // The button handlers read the viewer's current selection when clicked, not a copy
                // saved when the selection changed.
                handleRemoveSourceFolder((IStructuredSelection) getSourceTreeViewer()
                    .getSelection());
              }

            });

      sourceProperties.fGenerateProblems
          .addSelectionListener(new SelectionAdapter()
            {
              @Override
              public void widgetSelected(SelectionEvent e)
              {
                handleGenerateProblemsChanged((IStructuredSelection) getSourceTreeViewer()
                    .getSelection());
              }

            });

      sourceProperties.addLinkedResource
          .addSelectionListener(new SelectionAdapter()
            {
              @Override
              public void widgetSelected(SelectionEvent e)
              {
                createLinkedResourceWizard();
              }
            });
      // Enabled at once, before any selection, since adding a linked resource doesn't depend on a
      // selected folder.
      sourceProperties.addLinkedResource.setEnabled(true);
    }
  }

  private void createProjectsActions()
  {
    // Cancels the timer created in createSourceActions and starts a new one; because
    // createOrderActions runs after this, the repeat listeners and stop both use this second
    // timer.
    repeater.cancel();
    repeater = new Timer(true);

    FlashBuildPropertyProjectsComposite projectsProperties = getProjectsProperties();

    if (projectsProperties != null)
    {
      projectsProperties.addProjects_btn
          .addSelectionListener(new SelectionAdapter()
            {
              @Override
              public void widgetSelected(SelectionEvent e)
              {
                handleAddProjects();
              }

            });

      projectsProperties.removeProjects
          .addSelectionListener(new SelectionAdapter()
            {
              @Override
              public void widgetSelected(SelectionEvent e)
              {
                handleRemoveProjects((IStructuredSelection) getProjectsTreeViewer()
                    .getSelection());
              }

            });
    }
  }

  private void createLibraryActions()
  {
    TreeViewer libraryTreeViewer = getLibraryTreeViewer();

    if (libraryTreeViewer != null)
    {
      libraryTreeViewer.addSelectionChangedListener(new ISelectionChangedListener()
        {
          public void selectionChanged(SelectionChangedEvent event)
          {
            // The remove button follows the library composite's own list of removable nodes rather
            // than the raw selection size, so selecting only nodes that can't be removed leaves it
            // disabled.
            getLibraryProperties().removeSwcButton
                .setEnabled(!getLibraryProperties()
                    .getSelectedNodesToRemove().isEmpty());
          }
        });

      getLibraryProperties().addSWC_btn
          .addSelectionListener(new SelectionAdapter()
            {
              @Override
              public void widgetSelected(SelectionEvent e)
              {
                handleAddSWC();
              }

            });

      getLibraryProperties().addAutoLibFolder_btn
          .addSelectionListener(new SelectionAdapter()
            {
              @Override
              public void widgetSelected(SelectionEvent e)
              {
                handleAddAutoLibFolder();
              }

            });

    }
  }

  private void createSdkLibraryActions()
  {

  }

  private void createOrderActions()
  {

    getOrderViewer().addSelectionChangedListener(new ISelectionChangedListener()
      {
        public void selectionChanged(SelectionChangedEvent event)
        {
          IStructuredSelection selection = (IStructuredSelection) event
              .getSelection();
          checkOrderButtons(selection);
        }

      });

    // One adapter serves both the normal click and the press-and-hold repeat, so a short click
    // moves the selection once through the selection event, and holding repeats the move.
    SelectionAdapter sla = new SelectionAdapter()
      {
        @Override
        public void widgetSelected(SelectionEvent e)
        {
          handleOrderUp((IStructuredSelection) getOrderViewer()
              .getSelection());
        }
      };

    // Hold-to-repeat is added alongside the plain selection listener; when a long press is
    // released, the selection event still runs the handler one more time.
    repeater(sla, getOrderProperties().up_btn);

    getOrderProperties().up_btn.addSelectionListener(sla);

    SelectionAdapter listener = new SelectionAdapter()
      {
        @Override
        public void widgetSelected(SelectionEvent e)
        {
          handleOrderDown((IStructuredSelection) getOrderViewer()
              .getSelection());
        }
      };

    repeater(listener, getOrderProperties().down_btn);

    getOrderProperties().down_btn.addSelectionListener(listener);

    // The shared-source checkbox applies to every selected order entry at once; see
    // handleUseAsSharedChanged for its tri-state handling.
    getOrderProperties().fUseAsShared.addSelectionListener(new SelectionAdapter()
      {
        @Override
        public void widgetSelected(SelectionEvent e)
        {
          handleUseAsSharedChanged((IStructuredSelection) getOrderViewer()
              .getSelection());

        }
      });

  }

  /**
   * Turns a pressed button into an auto-repeating one: mouseDown schedules a task that calls the
   * adapter on the UI thread, and release, double click or any pointer movement over the button
   * cancels it.
   */
  private static class MListener implements MouseListener, MouseMoveListener
  {

    final SelectionAdapter sla;

    final Button btn;

    private final Timer repeater;

    /**
     * Created up front so the cancel calls in mouseUp and mouseMove have a task to cancel even
     * before the first press; cancelling a task that was never scheduled does nothing.
     */
    TimerTask tt = getTimerTask();

    public MListener(SelectionAdapter sla, Button btn, Timer repeater)
    {
      this.sla = sla;
      this.btn = btn;
      this.repeater = repeater;
    }

    private TimerTask getTimerTask()
    {
      return new TimerTask()
        {
          @Override
          public void run()
          {
            // The timer thread waits in syncExec until the display thread has run the handler, so
            // the handler can touch SWT widgets and repeats don't queue up behind a slow refresh.
            Display.getDefault().syncExec(new Runnable()
              {
                public void run()
                {
                  // The handler is passed a null event, which works because the order adapters
                  // ignore their argument.
                  if (btn.isEnabled())
                  {
                    sla.widgetSelected(null);
                  }
                  else
                  {
                    // Stops repeating once the handler has disabled the button; for example,
                    // holding up on the entry at index 3 moves it at 200, 260 and 320 ms to index
                    // 0, where checkOrderButtons disables up and the next tick cancels the task.
                    tt.cancel();
                  }
                }

              });
          }
        };
    }

    public void mouseDoubleClick(MouseEvent e)
    {
      tt.cancel();
    }

    public void mouseDown(MouseEvent e)
    {
      tt.cancel();
      // A cancelled TimerTask can't be scheduled again, so every press needs a new task.
      tt = getTimerTask();
      // The first repeat comes 200 ms after the press and the rest come every 60 ms; a click
      // released within 200 ms never repeats.
      repeater.schedule(tt, 200, 60);
    }

    public void mouseUp(MouseEvent e)
    {
      tt.cancel();
    }

    public void mouseMove(MouseEvent e)
    {
      tt.cancel();
    }
  }

  private void repeater(SelectionAdapter sla, Button btn)
  {
    MListener ml = new MListener(sla, btn, repeater);
    btn.addMouseMoveListener(ml);
    btn.addMouseListener(ml);
  }

  private void createDefaultOutputActions()
  {

    if (hasOutputFolderItem)
    {
      fFlashBuildPropertyComposite.browseOutputFolder
          .addSelectionListener(new SelectionAdapter()
            {
              @Override
              public void widgetSelected(SelectionEvent e)
              {
                handleBrowseOutputFolder();
              }
            });
    }

  }

  /**
   * call this whenever items have to get refreshed
   */
  public void refreshAllLists()
  {
    classpathWrap.refresh(project);
    // The SDK and order viewers are refreshed without a null check, as the getters assume they
    // always exist.
    getSdkLibraryTableViewer().refresh();
    TreeViewer sourceTreeViewer = getSourceTreeViewer();
    if (sourceTreeViewer != null)
    {
      sourceTreeViewer.refresh();
    }

    TreeViewer projectsTreeViewer = getProjectsTreeViewer();
    if (projectsTreeViewer != null)
    {
      projectsTreeViewer.refresh();
    }

    getOrderViewer().refresh();

    TreeViewer libraryTreeViewer = getLibraryTreeViewer();
    if (libraryTreeViewer != null)
    {
      libraryTreeViewer.refresh();
    }

  }

  private void handleBrowseOutputFolder()
  {
    if (hasOutputFolderItem)
    {
      ProjectFolderSelectDialog dialog = new ProjectFolderSelectDialog(
          getShell(), 0);
      dialog.setProject(project);
      // The dialog is modal, so the chosen container is read only after it closes; a null
      // container leaves the setting unchanged.
      dialog.open();
      IContainer path = dialog.getContainer();
      if (path == null)
      {
        return;
      }
      // Stores the path relative to the project in portable form, with forward slashes, and reads
      // it back so the field shows exactly what was stored.
      getFlashProject().getDefaultOutputFolder().setFolder(
          path.getProjectRelativePath().toPortableString());
      fFlashBuildPropertyComposite.outputFolder.setText(getFlashProject()
          .getDefaultOutputFolder().getFolder());
    }
  }

  private void handleGenerateProblemsChanged(IStructuredSelection selection)
  {
    // Only the first selected entry is updated; checkSourceButtons enables this checkbox only when
    // exactly one folder is selected.
    ClasspathEntryWrap cew = (ClasspathEntryWrap) selection.getFirstElement();
    cew.entry.generateProblems = getSourceProperties().fGenerateProblems
        .getSelection();

  }

  private void handleUseAsSharedChanged(IStructuredSelection selection)
  {
    // A grayed checkbox means the selected entries are mixed. Any click on a grayed box resolves
    // it to true for all entries; a plain click applies the box's new checked state. For example,
    // a mixed selection shown checked and grayed is unchecked by the click, and since grayed is
    // true every entry still becomes shared.
    boolean grayed = getOrderProperties().fUseAsShared.getGrayed();
    boolean sel = getOrderProperties().fUseAsShared.getSelection();
    getOrderProperties().fUseAsShared.setGrayed(false);
    getOrderProperties().fUseAsShared.setSelection(sel || grayed);

    ClasspathEntryWrap firstElement = (ClasspathEntryWrap) selection.getFirstElement();

    for (Object o : selection.toList())
    {
      if (o instanceof ClasspathEntryWrap)
      {
        ((ClasspathEntryWrap) o).entry.useAsSharedSource = sel || grayed;
      }

    }

  }

  private void handleOrderDown(IStructuredSelection selection)
  {

    // The list is walked from its end so the last selected entry moves down first and makes room
    // for the ones above it; handleOrderUp is the mirror and walks from the start.
    List<ClasspathEntryWrap> selList = selection.toList();

    ListIterator<ClasspathEntryWrap> it = selList.listIterator(selList.size());

    while (it.hasPrevious())
    {
      ClasspathEntryWrap cew = it.previous();
      classpathWrap.moveDown(cew);
    }

    refreshAllLists();

    // Re-checks the buttons against the entries' updated positions, which may disable down once
    // the block reaches the bottom.
    checkOrderButtons(selection);

  }

  private void handleOrderUp(IStructuredSelection selection)
  {
    List<ClasspathEntryWrap> selList = selection.toList();
    for (ClasspathEntryWrap cew : selList)
    {
      classpathWrap.moveUp(cew);
    }

    refreshAllLists();

    checkOrderButtons(selection);

  }

  private void handleRemoveSourceFolder(IStructuredSelection selection)
  {
    // Each selected entry is removed from the classpath, and the views are refreshed once after
    // the loop.
    Iterator<?> i = selection.iterator();
    while (i.hasNext())
    {
      ClasspathEntryWrap cew = (ClasspathEntryWrap) i.next();
      IBaseClasspath cp = getProjectClasspath();
      cp.removeEntry(cew.entry);
    }
    refreshAllLists();
  }

  private void handleRemoveProjects(IStructuredSelection selection)
  {
    Iterator<?> i = selection.iterator();
    while (i.hasNext())
    {
      ClasspathEntryWrap cew = (ClasspathEntryWrap) i.next();
      IBaseClasspath cp = getProjectClasspath();
      cp.removeEntry(cew.entry);
    }
    refreshAllLists();
  }

  protected void handleAddSWC()
  {
    // The dialog is given the current classpath; the cast below requires getProjectClasspath to
    // return an IClasspath here.
    AbstractResourceSelectDialog dialog = new SWCSelectDialog(getShell(), 0,
        getProjectClasspath());
    dialog.setProject(project);
    dialog.open();
    List<?> items = dialog.getSelectedItems();
    Iterator<?> iter = items.iterator();
    while (iter.hasNext())
    {
      IResource resource = (IResource) iter.next();
      IClasspath cp = (IClasspath) getProjectClasspath();
      cp.addResource(resource);
    }
    refreshAllLists();
  }

  protected void handleAddAutoLibFolder()
  {
    AbstractResourceSelectDialog dialog = new AutoLibFolderSelectDialog(
        getShell(), 0);
    dialog.setProject(project);
    // Folders are added only if the selection is an IFolder; any other resource the dialog returns
    // is skipped.
    dialog.open();
    List<?> items = dialog.getSelectedItems();
    Iterator<?> iter = items.iterator();
    while (iter.hasNext())
    {
      IResource resource = (IResource) iter.next();
      if (resource instanceof IFolder)
      {
        IClasspath cp = (IClasspath) getProjectClasspath();
        cp.addAutoLibFolder(resource);
      }
    }
    refreshAllLists();
  }

  private void handleAddSourceFolder()
  {
    SourceFolderSelectDialog dialog = new SourceFolderSelectDialog(getShell(),
        0, getProjectClasspath());
    dialog.setProject(project);
    dialog.open();
    List<?> items = dialog.getSelectedItems();
    Iterator<?> iter = items.iterator();
    while (iter.hasNext())
    {
      IResource resource = (IResource) iter.next();
      IClasspath cp = (IClasspath) getProjectClasspath();
      cp.addResource(resource);
    }
    refreshAllLists();
  }

  private void handleAddProjects()
  {

    // Projects can be added only when the project adapts to IScope as itself; otherwise nothing
    // happens, not even a refresh.
    Object adapter = project.getAdapter(IScope.class);

    if (adapter.equals(project))
    {

      ProjectsSelectDialog dialog = new ProjectsSelectDialog(getShell(), 0,
          getProjectClasspath());
      dialog.setProject(project);
      dialog.open();
      List<?> items = dialog.getSelectedItems();
      Iterator<?> iter = items.iterator();
      while (iter.hasNext())
      {
        IResource resource = (IResource) iter.next();
        IBaseClasspath cp = getProjectClasspath();

        // Project references are stored by name, not by resource.
        if (resource instanceof IProject)
        {
          cp.addProject(resource.getName());
        }
      }
      refreshAllLists();

    }
  }

  @SuppressWarnings("unused")
  private boolean resourceExists(IResource r)
  {
    if (r == null || !r.exists() || r.getLocation() == null
        || r.getLocation().toFile() == null
        || !r.getLocation().toFile().exists())
    {
      return false;
    }
    return true;
  }

  /**
   * Resets every order control to disabled and cleared first, so an empty selection leaves them
   * all off. Otherwise up is enabled if the first selected index is above 0, and down if the last
   * is below count - 1; for example, with 5 entries and indices 1 to 4 selected, up is on and down
   * is off. These index checks treat the first and last elements of the selection as its top and
   * bottom.
   */
  private void checkOrderButtons(IStructuredSelection selection)
  {
    getOrderProperties().up_btn.setEnabled(false);
    getOrderProperties().down_btn.setEnabled(false);
    getOrderProperties().fUseAsShared.setEnabled(false);
    getOrderProperties().fUseAsShared.setSelection(false);
    getOrderProperties().fUseAsShared.setGrayed(false);
    int size = selection.size();

    if (size > 0)
    {
      Object element = selection.getFirstElement();
      List list = selection.toList();
      Object lastElement = list.get(list.size() - 1);

      ClasspathEntryWrap classpathEntryWrap = ((ClasspathEntryWrap) element);
      int i = classpathEntryWrap.index;
      ClasspathEntryWrap lastClasspathEntryWrap = ((ClasspathEntryWrap) lastElement);
      int j = lastClasspathEntryWrap.index;

      getOrderProperties().up_btn.setEnabled(i > 0);
      getOrderProperties().down_btn.setEnabled(j < classpathWrap.getCount() - 1);
      getOrderProperties().fUseAsShared.setEnabled(true);

      if (size == 1)
      {
        getOrderProperties().fUseAsShared.setGrayed(false);
        getOrderProperties().fUseAsShared
            .setSelection(classpathEntryWrap.entry.useAsSharedSource);
      }
      else
      {
        // Counts how many selected entries are shared: all of them shows checked, none shows
        // unchecked, and a mix shows checked and grayed, the state handleUseAsSharedChanged
        // resolves on the next click.
        int count = 0;
        for (Object e : list)
        {
          if (e instanceof ClasspathEntryWrap)
          {
            if (((ClasspathEntryWrap) e).entry.useAsSharedSource)
            {
              count++;
            }

          }
        }
        if (size == count)
        {
          getOrderProperties().fUseAsShared.setSelection(true);
        }
        else if (count == 0)
        {
          getOrderProperties().fUseAsShared.setSelection(false);
        }
        else
        {
          getOrderProperties().fUseAsShared.setSelection(true);
          getOrderProperties().fUseAsShared.setGrayed(true);
        }

      }

    }

  }

  private void checkSourceButtons(IStructuredSelection selection)
  {
    int size = selection.size();
    getSourceProperties().removeSourceFolder_btn.setEnabled(size > 0);
    // Generate-problems is enabled only for a single selected folder and shows that folder's flag;
    // for any other selection size it is cleared.
    getSourceProperties().fGenerateProblems.setEnabled(size == 1);
    getSourceProperties().addLinkedResource.setEnabled(true);
    if (size == 1)
    {
      Object element = selection.getFirstElement();
      getSourceProperties().fGenerateProblems
          .setSelection(((ClasspathEntryWrap) element).entry.generateProblems);
    }
    else
    {
      getSourceProperties().fGenerateProblems.setSelection(false);
    }
  }

  @SuppressWarnings("unused")
  private void checkProjectsButtons(IStructuredSelection selection)
  {
    int size = selection.size();
    getProjectsProperties().removeProjects.setEnabled(size > 0);
  }

  /**
   * Persists all the wrapper's changes; until this is called, edits stay in the ClasspathWrap.
   */
  public void write()
  {
    classpathWrap.write();
  }

  public ClasspathWrap getClasspathWrap()
  {

    return classpathWrap;
  }

  /**
   * Cancels the timer used by the order button repeaters; after this, pressing a held button makes
   * Timer.schedule throw IllegalStateException, so call it only when the page is going away.
   */
  public void stop()
  {
    repeater.cancel();
  }

  public void createLinkedResourceWizard()
  {

    // The wizard starts with the project selected; after the dialog closes, each resource it
    // created is added to the classpath, and the views are refreshed in any case.
    NewLinkedLibraryWizard newLinkedLibraryWizard = new NewLinkedLibraryWizard();

    newLinkedLibraryWizard.init(PlatformUI.getWorkbench(),
        new StructuredSelection(project));

    WizardDialog wizardDialog = new WizardDialog(getShell(),
        newLinkedLibraryWizard);

    Object adapter = project.getAdapter(IScope.class);
    if (adapter.equals(wizardDialog))
    {
      wizardDialog.open();
      for (IResource res : newLinkedLibraryWizard.getCreatedResources())
      {
        classpathWrap.getClasspath().addResource(res);
      }

    }

    refreshAllLists();
  }

}
