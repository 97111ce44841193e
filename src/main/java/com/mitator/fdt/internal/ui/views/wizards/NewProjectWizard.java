/*
 * Drives a multi-page wizard that creates an FDT project from a template selection page, a
 * configuration page, a build path page and pages contributed by template extensions.
 * setRawProjectTemplate rebuilds the extension pages and the list of extension parts, and
 * setProjectTemplate then binds each part to the matching extension of the chosen template.
 * refreshValuesForConfiguration and refreshValuesForBuildPath keep a classpath working copy and a
 * document links working copy in step with the pages. They rebuild these only when the template,
 * project type, SDK, player version or source folders have changed since the last build.
 * performFinish refreshes both, captures the page values in a template configuration and runs a
 * ProjectCreator as a workspace operation under a progress dialog.
 */
package com.mitator.fdt.internal.ui.views.wizards;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.preferences.projectTemplate.IProjectTemplate;
import com.mitator.fdt.core.preferences.projectTemplate.IRawProjectTemplate;
import com.mitator.fdt.core.preferences.projectTemplate.IRawTemplateExtension;
import com.mitator.fdt.core.preferences.projectTemplate.ITemplateConfiguration;
import com.mitator.fdt.core.preferences.projectTemplate.ITemplateExtension;
import com.mitator.fdt.core.preferences.projectTemplate.ITemplateExtensionConfiguration;
import com.mitator.fdt.core.preferences.projectTemplate.ITemplateSwc;
import com.mitator.fdt.core.preferences.projectType.IProjectType;
import com.mitator.fdt.core.preferences.sdk.ISdk;
import com.mitator.fdt.core.resources.AbstractDocumentLinks;
import com.mitator.fdt.core.resources.IBaseClasspath;
import com.mitator.fdt.internal.core.resources.AutoLibFolder;
import com.mitator.fdt.internal.core.resources.NewProjectClasspath;
import com.mitator.fdt.internal.ui.util.DocumentLinksWorkingCopy;
import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.wizards.IFDTNewWizard;
import com.mitator.fdt.ui.wizards.IProjectTemplateExtensionWizardPage;
import com.mitator.fdt.ui.wizards.IProjectTemplateExtensionWizardPart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.actions.WorkspaceModifyDelegatingOperation;

public class NewProjectWizard extends DynamicWizard implements IFDTNewWizard
{
    /**
     * The page fields are assigned when the pages are created, and the refresh and finish methods
     * read them directly, so those methods need addPages to have run.
     */
    protected NewProjectTemplateSelectionPage projectTemplateSelectionPage;
    protected NewProjectConfigurationPage projectConfigurationPage;
    protected NewProjectConfigureBuildPathPage projectBuildPathPage;
    protected NewProjectConfigureBuildPathPage projectTemplateExtensionPage;
    private String name;
    private String initialProjectName;
    IProjectType projectType;
    private IProjectTemplate projectTemplate;
    /**
     * The last* fields record what the working copies were last built from; the NeedsRefresh
     * checks compare against them to decide whether a rebuild is due.
     */
    private IProjectTemplate lastProjectTemplateForBuildPath;
    private IPreferenceStore projectPreferenceStore;
    private NewProjectClasspath classpath;
    private IProjectType lastProjectType;
    private String[] lastSourceFolders;
    private DocumentLinksWorkingCopy documentLinksWorkingCopy;
    private IProjectTemplate lastProjectTemplateForConfiguration;
    /**
     * Holds one entry per raw extension, null where an extension has no wizard part, so an entry's
     * index matches the index of its extension in the template's extension list.
     */
    private List<IProjectTemplateExtensionWizardPart> extensionParts;
    /**
     * Null means the next build path rebuild reloads the auto lib folders from the template;
     * otherwise the folders of the previous classpath are carried over.
     */
    private List<AutoLibFolder> autoLibFolders;

    public NewProjectWizard()
    {
        super();
        setWindowTitle("New FDT Project");
        // Progress is shown through the separate ProgressMonitorDialog that performFinish opens,
        // not through the wizard container.
        setNeedsProgressMonitor(false);
        // An in-memory store with no backing file, handed out through getProjectPreferenceStore.
        projectPreferenceStore = new PreferenceStore();
    }

    /*
     * @see Wizard#performCancel()
     */
    public boolean performCancel()
    {
        // Returns true unconditionally, so cancel always closes the wizard.
        return true;
    }

    /*
     * @see IWizard#performFinish()
     */
    public boolean performFinish()
    {
        // Both refreshes run here so the working copies match the page values at the moment of
        // finishing. Configuration goes first because it can clear autoLibFolders, which the build
        // path refresh then reloads from the template.
        refreshValuesForConfiguration();
        refreshValuesForBuildPath();
        // The delegating operation runs the project creator as one workspace modify operation.
        IRunnableWithProgress op = new WorkspaceModifyDelegatingOperation(getProjectCreationRunnable());

        try
        {
            ProgressMonitorDialog dialog = new ProgressMonitorDialog(getShell());
            dialog.open();
            // Runs forked and not cancelable. Any failure is printed and false is returned, so
            // the wizard stays open.
            dialog.run(true, false, op);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    protected IRunnableWithProgress getProjectCreationRunnable()
    {
        // Each value is read from the pages once, here; the anonymous configuration below only
        // returns these captured references.
        final IPath locationPath = projectTemplateSelectionPage.getLocationPath();
        final IProject projectHandle = projectTemplateSelectionPage.getProjectHandle();

        final String outputFolder = projectConfigurationPage.getOutputFolder();
        final List<ITemplateExtensionConfiguration> extensionConfigurations = getExtensionConfigurations();
        final DocumentLinksWorkingCopy linksWorkingCopy = getDocumentLinksWorkingCopy();

        // This call also copies the current project name into the classpath.
        final IBaseClasspath classpathWorkingCopy = getClasspathWorkingCopy();
        final String[] sourceFolders = projectConfigurationPage.getSourceFolders();

        final IProjectTemplate projectTemplate = getProjectTemplate();

        ITemplateConfiguration tc = new ITemplateConfiguration()
        {

            public IProjectTemplate getProjectTemplate()
            {
                return projectTemplate;
            }

            public String getOutputFolder()
            {
                return outputFolder;
            }

            public IPath getLocationPath()
            {
                return locationPath;
            }

            public List<ITemplateExtensionConfiguration> getExtensionConfigurations()
            {
                return extensionConfigurations;
            }

            public AbstractDocumentLinks getDocumentLinksWorkingCopy()
            {
                return linksWorkingCopy;
            }

            public IBaseClasspath getClasspathWorkingCopy()
            {
                return classpathWorkingCopy;
            }

            public String[] getSourceFolders()
            {
                return sourceFolders;
            }
        };
        ProjectCreator creator = new ProjectCreator(projectHandle, tc);
        return creator;
    }

    /*
     * @see IWizard#addPages
     */
    public void addPages()
    {
        // Pages are appended in this order, which is the order the wizard shows them in until
        // extension pages are inserted.
        addFirstPage();
        addSecondPage();
        addThirdPage();
    }

    /**
     * name must not be null, since isEmpty is called on it.
     */
    public void addExtensionPage(IWizardPage page, String name)
    {
        // place after page "name" or at the end if name is "end", "" or not found
        int pageIndex = 0;
        if (!name.isEmpty() && !name.equals("end"))
        {
            for (IWizardPage candidate : getPages())
            {
                // The counter is incremented before the name test, so on a match it equals the
                // index just after the matched page. Example: with pages TemplateSelection,
                // FlashConfigPage and FlashBuildPathPage and name FlashConfigPage, the counter
                // reaches 2 and the new page lands between the configuration and build path pages.
                pageIndex++;
                if (candidate.getName().equals(name))
                {
                    addPage(pageIndex, page);
                    return;
                }
            }
            // No page had that name, so the page is appended.
            addPage(page);
        }
        else
        {
            // default = end
            addPage(page);
        }
    }

    public void resetPages()
    {
        // i only advances past pages that are kept, because removing the page at i shifts the next
        // page down to i.
        int i = 0;
        for (IWizardPage page : getPages())
        {
            // jump over normal pages
            if (page instanceof IProjectTemplateExtensionWizardPage == false) i++;
            else
                // remove all extension pages
                removePage(i);
        }

        // After that, the configuration and build path pages are recreated and appended if they
        // are no longer among the pages, which also replaces the page fields with the new
        // instances.
        boolean projectConfigPageFound = false;
        boolean projectBuildPathPageFound = false;
        for (IWizardPage page : getPages())
        {
            if (page == projectConfigurationPage) projectConfigPageFound = true;
            if (page == projectBuildPathPage) projectBuildPathPageFound = true;
        }

        if (!projectConfigPageFound) addSecondPage();
        if (!projectBuildPathPageFound) addThirdPage();
    }

    private void addFirstPage()
    {
        projectTemplateSelectionPage = new NewProjectTemplateSelectionPage("TemplateSelection", this); //$NON-NLS-1$
        projectTemplateSelectionPage.setTitle("New FDT Project");
        projectTemplateSelectionPage.setDescription("Create a new FDT project in the workspace or in an external location.");
        projectTemplateSelectionPage.setImageDescriptor(FDTPluginImages.getImageDescriptor("icons/full/wizban/newfprj_wiz.png")); //$NON-NLS-1$

        // The initial name is only applied here, so setProjectName has to be called before
        // addPages to take effect.
        if (initialProjectName != null) projectTemplateSelectionPage.setInitialProjectName(initialProjectName);
        addPage(projectTemplateSelectionPage);
    }

    private void addSecondPage()
    {
        projectConfigurationPage = new NewProjectConfigurationPage("FlashConfigPage", this); //$NON-NLS-1$
        projectConfigurationPage.setTitle("FDT Project Settings");
        projectConfigurationPage.setDescription("Configure SDK and folders for this project.");
        projectConfigurationPage.setImageDescriptor(FDTPluginImages.getImageDescriptor("icons/full/wizban/newfprj_wiz.png")); //$NON-NLS-1$
        addPage(projectConfigurationPage);
    }

    private void addThirdPage()
    {
        projectBuildPathPage = new NewProjectConfigureBuildPathPage("FlashBuildPathPage", this); //$NON-NLS-1$
        projectBuildPathPage.setTitle("FDT Project Settings");
        projectBuildPathPage.setDescription("Configure build path for this project.");
        projectBuildPathPage.setImageDescriptor(FDTPluginImages.getImageDescriptor("icons/full/wizban/newfprj_wiz.png")); //$NON-NLS-1$
        addPage(projectBuildPathPage);

    }

    public void init(IWorkbench workbench, IStructuredSelection selection)
    {
    }

    /**
     * @see com.mitator.fdt.ui.wizards.IFDTNewWizard#getFullQualifiedString()
     */
    public String getFullQualifiedString()
    {
        return name;
    }

    /**
     * @see com.mitator.fdt.ui.wizards.IFDTNewWizard#setName(java.lang.String)
     */
    public void setName(String name)
    {
        this.name = name;
    }

    public void setProjectName(String projectName)
    {
        this.initialProjectName = projectName;
    }

    public void setProjectType(IProjectType projectType)
    {
        this.projectType = projectType;
    }

    public IProjectType getProjectType()
    {
        return projectType;
    }

    public void setRawProjectTemplate(IRawProjectTemplate rawProjectTemplate)
    {
        // A null raw template leaves pages and extension parts untouched.
        if (rawProjectTemplate == null) return;

        // Extension pages of any earlier template are removed before the new ones are added.
        resetPages();

        List<IRawTemplateExtension> rawExtensions = rawProjectTemplate.getRawExtensions();
        extensionParts = new ArrayList<IProjectTemplateExtensionWizardPart>();
        for (IRawTemplateExtension rte : rawExtensions)
        {
            IProjectTemplateExtensionWizardPart part = rte.getAdapter(IProjectTemplateExtensionWizardPart.class);
            // Null parts are added too, so the indexes stay aligned with the template's extension
            // list in setProjectTemplate.
            extensionParts.add(part);
            if (part != null)
            {
                IProjectTemplateExtensionWizardPage[] pages = part.createPages();
                for (IProjectTemplateExtensionWizardPage page : pages)
                {
                    // Each page is placed by its own placement name through addExtensionPage.
                    addExtensionPage(page, page.getPlacement());
                }
            }

        }
    }

    public void setProjectTemplate(IProjectTemplate projectTemplate)
    {

        this.projectTemplate = projectTemplate;
        if (projectTemplate != null)
        {
            // A new set is registered first, and the same set is then filled with the page names
            // each bound part asks to skip.
            Set<String> ignoredPages = new HashSet<String>();
            setIgnoredPages(ignoredPages);
            setProjectType(projectTemplate.getProjectType());
            List<ITemplateExtension> extensions = projectTemplate.getExtensions();
            int extensionIndex = 0;
            // extensionParts must already be filled by setRawProjectTemplate. Part i pairs with
            // extension i, so with parts A, null, B, A gets extension 0 and B gets extension 2;
            // the template needs an extension at every index that has a part.
            for (IProjectTemplateExtensionWizardPart part : extensionParts)
            {
                if (part != null)
                {
                    part.setActual(projectTemplate, extensions.get(extensionIndex));
                    for (String pageName : part.getIgnoredPages())
                    {
                        ignoredPages.add(pageName);
                    }
                }
                extensionIndex++;
            }

        }
        else
        {
            // Clearing the template also clears the project type.
            setProjectType(null);
        }
    }

    public IPreferenceStore getProjectPreferenceStore()
    {
        return projectPreferenceStore;
    }

    public IProjectTemplate getProjectTemplate()
    {
        return projectTemplate;
    }

    public String getSdkName()
    {
        return projectConfigurationPage.getSdkName();
    }

    public IBaseClasspath getClasspathWorkingCopy()
    {
        // classpath is null until refreshValuesForBuildPath has built it. The project name is
        // copied in on every call so it follows edits on the first page.
        classpath.setProjectName(projectTemplateSelectionPage.getCurrentProjectName());
        return classpath;
    }

    private boolean buildPathPageNeedsRefresh()
    {
        // A rebuild is due when no classpath exists yet, or when the SDK name or player version on
        // the configuration page differs from the values stored in the classpath.
        if (classpath == null) return true;
        if (projectConfigurationPage.getSdkName().equals(classpath.sdkName) == false) return true;
        if (projectConfigurationPage.getPlayerVersion().equals(classpath.playerVersion) == false) return true;

        // Type and template are compared by identity, so a different object with the same content
        // still triggers a rebuild.
        if (projectType != lastProjectType) return true;
        if (projectTemplate != lastProjectTemplateForBuildPath) return true;

        String[] sourceFolders = projectConfigurationPage.getSourceFolders();

        // Source folders are compared in order and by value. For example, last folders src against
        // current src, lib differ in length and force a rebuild, and a reordering also counts as a
        // change.
        if (lastSourceFolders == null || lastSourceFolders.length != sourceFolders.length) return true;
        int i = 0;
        for (String sourceFolder : sourceFolders)
        {
            if (lastSourceFolders[i++].equals(sourceFolder) == false) return true;
        }
        return false;
    }

    private boolean configurationPageNeedsRefresh()
    {
        // Only a change of template object triggers a configuration refresh.
        if (projectTemplate != lastProjectTemplateForConfiguration) return true;
        return false;
    }

    public DocumentLinksWorkingCopy getDocumentLinksWorkingCopy()
    {
        return documentLinksWorkingCopy;
    }

    private String makeSourceAbsolute(String location)
    {
        // An empty location stays empty instead of becoming the project folder itself. Otherwise,
        // with location path /ws, project name demo and location libs/src, the result is
        // /ws/demo/libs/src in the platform's separator form.
        if (location.length() > 0)
        {
            return makeAbsolute(location).toOSString();
        }
        return location;
    }

    private IPath makeAbsolute(String location)
    {
        // The location is resolved under the chosen location path plus the project name from the
        // first page, that is, the project's own folder.
        return projectTemplateSelectionPage.getLocationPath().append(projectTemplateSelectionPage.getProjectName())
                .append(location);
    }

    private String makeAsDocAbsolute(String location)
    {
        // Only locations starting with "http:" or "https:" are kept as they are. Any other
        // location is resolved under the project folder and turned into a file: URI.
        if (location.startsWith("http:") || location.startsWith("https:")) { //$NON-NLS-1$ //$NON-NLS-2$
            return location;
        }
        return makeAbsolute(location).toFile().toURI().toASCIIString();
    }

    public void refreshValuesForConfiguration()
    {
        if (configurationPageNeedsRefresh()) // don't refresh if not necessary
        {
            // The template is recorded before the update, so repeated calls with the same template
            // do nothing.
            lastProjectTemplateForConfiguration = projectTemplate;
            // Clearing autoLibFolders makes the next build path rebuild take the auto lib folders
            // from the new template instead of the old classpath.
            autoLibFolders = null;
            projectConfigurationPage.update();
        }
    }

    public void refreshValuesForBuildPath()
    {
        if (buildPathPageNeedsRefresh()) // don't refresh if not necessary
        {

            // Taken fresh from the template on the first build or after a template change.
            if (autoLibFolders == null)
            {
                autoLibFolders = new ArrayList<AutoLibFolder>();
                for (String name : projectTemplate.getAutoLibFolders())
                {
                    autoLibFolders.add(new AutoLibFolder(name));
                }
            }
            else
            {
                if (classpath != null)
                {
                    // Otherwise the auto lib folders of the classpath being replaced carry over
                    // into the new one.
                    autoLibFolders = classpath.getAutoLibFolders();
                }
                else
                {
                    autoLibFolders = new ArrayList<AutoLibFolder>();
                }
            }

            // A new classpath replaces the old one on each rebuild; the values stored here and in
            // the last* fields are what buildPathPageNeedsRefresh compares next time.
            classpath = new NewProjectClasspath();
            classpath.sdkName = projectConfigurationPage.getSdkName();
            classpath.playerVersion = projectConfigurationPage.getPlayerVersion();
            lastProjectType = projectType;
            lastProjectTemplateForBuildPath = projectTemplate;

            ISdk sdk = FDTCorePlugin.getDefault().getSdkPreference().getSdk(classpath.sdkName);
            List<?> sdkSwcs = sdk == null ? Collections.emptyList() : sdk.getSwcs();
            // projectType must be set here; its relative SWC paths become SDK-based entries.
            for (String name : projectType.getRelativeSwcPaths())
            {
                classpath.addSdkBasedSwc(new Path(name));
            }

            String[] sourceFolders = projectConfigurationPage.getSourceFolders();
            // Kept for the element-by-element comparison in buildPathPageNeedsRefresh.
            lastSourceFolders = sourceFolders;
            for (String name : sourceFolders)
            {
                classpath.addSourceFolder(name, false);
            }

            for (AutoLibFolder autoLibFolder : autoLibFolders)
            {
                classpath.addAutoLibFolderEntry(autoLibFolder);
            }

            for (ITemplateSwc swc : projectTemplate.getSwcs())
            {
                classpath.addSwc(swc.getPath());
            }

            // The document links are rebuilt together with the classpath: one ASDoc link and one
            // source link per template SWC, each keyed by the SWC path.
            documentLinksWorkingCopy = new DocumentLinksWorkingCopy();
            for (ITemplateSwc swc : projectTemplate.getSwcs())
            {
                documentLinksWorkingCopy.addASDocLink(swc.getPath(), makeAsDocAbsolute(swc.getAsDocLocation()));
                documentLinksWorkingCopy.addSourceLink(swc.getPath(), makeSourceAbsolute(swc.getSourceLocation()));
            }

        }
    }

    public List<ITemplateExtensionConfiguration> getExtensionConfigurations()
    {
        // Null parts are skipped, so the list can be shorter than the template's extension list;
        // the order follows extensionParts.
        List<ITemplateExtensionConfiguration> configs = new ArrayList<ITemplateExtensionConfiguration>();
        for (IProjectTemplateExtensionWizardPart part : extensionParts)
        {
            if (part != null)
            {
                configs.add(part.getConfiguration());
            }
        }
        return configs;
    }
}
