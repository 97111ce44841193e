/*
 * Acts as the Eclipse UI plug-in singleton. On construction it reads extension-point contributions
 * into per-language lists of occurrence generators, quick-assist processors, completion processors
 * and semantic-highlight generators, plus a list of quick views, which editors later fetch by
 * language. During start it waits on a background thread for the workbench and this bundle to be
 * ready, then builds the resource model and releases the core plug-in's init latch. It also lazily
 * creates template stores, context-type registries, preference stores, the label provider and the
 * API services. Static helpers cover logging, status-line errors, building projects before running
 * jobs, and zip extraction.
 */
package com.mitator.fdt.ui;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.Language;
import com.mitator.fdt.core.launch.swf.SWFLauncherFactory;
import com.mitator.fdt.core.resourcemodel.FDTResourceModelBuilder;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.util.os.OSUtil;
import com.mitator.fdt.internal.core.builder.FlashBuilder;
import com.mitator.fdt.internal.ui.ApiServices;
import com.mitator.fdt.internal.ui.dialogs.TrialRefactoringDialog;
import com.mitator.fdt.internal.ui.editor.semantichighlighting.SemanticHightlight;
import com.mitator.fdt.ui.editor.contentassist.IFDTContentAssistProcessor;
import com.mitator.fdt.ui.editor.occurences.IOccurenceGenerator;
import com.mitator.fdt.ui.editor.quickassist.IFDTQuickAssistProcessor;
import com.mitator.fdt.ui.editor.quickviews.IQuickView;
import com.mitator.fdt.ui.editor.semantichighlighting.ISemanticHighlightGenerator;
import com.mitator.fdt.ui.views.flashExplorer.IMoveManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.text.templates.ContextTypeRegistry;
import org.eclipse.jface.text.templates.persistence.TemplateStore;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.editors.text.EditorsUI;
import org.eclipse.ui.editors.text.templates.ContributionContextTypeRegistry;
import org.eclipse.ui.editors.text.templates.ContributionTemplateStore;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.eclipse.ui.progress.UIJob;
import org.eclipse.ui.texteditor.ChainedPreferenceStore;
import org.eclipse.ui.texteditor.IEditorStatusLine;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public class FDTUIPlugin extends AbstractUIPlugin {

  public static final String PROFESSIONAL_ID = "com.mitator.fdt.ui.professional";
  public static final String ENTERPRISE_ID = "com.mitator.fdt.ui.enterprise";
  public static String ID_PLUGIN = "com.mitator.fdt.ui";

  /**
   * Set by the constructor, so getDefault and every static helper that calls it work only after
   * the platform has created this plug-in.
   */
  private static FDTUIPlugin fPlugin;
  /**
   * Replaced with a freshly built list on each getMoveManagers call.
   */
  private static List<IMoveManager> moveManagers;

  private ResourceBundle fResourceBundle;
  private TemplateStore fTemplateStore;
  private TemplateStore fCodeTemplateStore;
  private TemplateStore fDebugTemplateStore;
  /**
   * Registries and stores below stay null until first requested, then are created once and reused.
   */
  private ContributionContextTypeRegistry fTemplateRegistry = null;
  private ContributionContextTypeRegistry fCodeTemplateRegistry = null;
  private ContributionContextTypeRegistry fDebugTemplateRegistry = null;
  private BundleContext fBundleContext;
  private IPreferenceStore fCombinedPreferenceStore;
  private IPreferenceStore fCorePreferenceStore;
  /**
   * Maps each language to the generators contributed for it; a language with no contributions has
   * no key, so the getters return null for it.
   */
  private Map<Language, List<IOccurenceGenerator>> occurenceGenerators = new HashMap<Language, List<IOccurenceGenerator>>();
  private Map<Language, List<IFDTQuickAssistProcessor>> quickAssistProcessors = new HashMap<Language, List<IFDTQuickAssistProcessor>>();
  private Map<Language, List<IFDTContentAssistProcessor>> completionProcessors = new HashMap<Language, List<IFDTContentAssistProcessor>>();
  private Map<Language, List<ISemanticHighlightGenerator>> highlightGenerators = new HashMap<Language, List<ISemanticHighlightGenerator>>();
  private List<IQuickView> quickViews = new ArrayList<IQuickView>();
  private List<SWFLauncherFactory> swfLauncher;
  private ILabelProvider labelProvider;
  private IApiServices apiServices;

  /**
   * Extension scanning runs here rather than in start, so the per-language maps are filled before
   * any editor can ask for them. createOccurenceGenerators also reads the core preference store,
   * so the core plug-in's default instance must already exist.
   */
  public FDTUIPlugin() {
    fPlugin = this;
    try {
      // A missing bundle leaves fResourceBundle null, and getResourceString then returns keys
      // unchanged.
      fResourceBundle = ResourceBundle.getBundle("ActionScript2_EditorPluginResources");
    } catch (MissingResourceException x) {
      fResourceBundle = null;
    }
    createOccurenceGenerators();
    createQuickAssistProcessors();
    createCompletionProcessors();
    createHighlightGenerators();

    createQuickViews();
  }

  @Override
  public void start(BundleContext context) throws Exception {

    // The threshold is 500 * 1024 * 1024 = 524,288,000 bytes of maximum heap; below it a notice
    // about raising -Xmx is shown.
    long maxMemory = Runtime.getRuntime().maxMemory();
    FDTCorePlugin.modelTemp = FDTUIPlugin.class;
    if (maxMemory < 500 * 1024 * 1024) {
      Job job = new UIJob("Show message") {
        public IStatus runInUIThread(IProgressMonitor monitor) {
          Shell parent = getActiveWorkbenchShell();
          // When no workbench window is active, a temporary shell is made on the job's display and
          // disposed after the box closes.
          boolean ownShell = parent == null;
          if (ownShell) {
            parent = new Shell(getDisplay());
          }
          MessageBox dialog =
                  new MessageBox(parent, SWT.OK | SWT.ICON_INFORMATION);
          dialog.setText("Not enough memory");
          dialog.setMessage("Not enough memory. To use FDT you should raise the available memory for eclipse.\n"
                          + "Edit the file 'eclipse.ini' inside the eclipse installation directory and add the line:\n\n -Xmx768m\n\n After doing so restart eclipse.\n\n"
                          + "On MacOS this file is inside the Eclipse application package (propably stored in\nyour Applications folder).");
          dialog.open();
          if (ownShell) {
            parent.dispose();
          }
          return Status.OK_STATUS;
        }
      };
      // As a system job it runs without a progress entry; the 10000 ms delay lets the workbench
      // open before the box appears.
      job.setSystem(true);
      job.schedule(10000);
    }

    fBundleContext = context;
    super.start(context);
    // wait until the workbench has started and this bundle is active before initializing the model
    new Thread() {
      @Override
      public void run() {
        while (org.eclipse.ui.internal.Workbench.getInstance() == null
                || org.eclipse.ui.internal.Workbench.getInstance().isStarting()) {
          try {
            // Both waits poll every 200 ms; an interrupt is printed and the loop simply checks
            // again.
            sleep(200);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
        while (Platform.getBundle("com.mitator.fdt.ui").getState() != Bundle.ACTIVE) {
          try {
            sleep(200);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
        // Order matters: the ready flag is set and the model built before the latch is counted
        // down, so code waiting on initCountDownLatch sees an initialised model.
        FDTCorePlugin.uiIsReady = true;
        FDTResourceModelBuilder.INSTANCE.initModel();
        FDTCorePlugin.initCountDownLatch.countDown();
      }
    }.start();
  }

  public BundleContext getBundleContext() {
    return fBundleContext;
  }

  public static FDTUIPlugin getDefault() {
    return fPlugin;
  }

  /**
   * Falls back to the key itself when there is no bundle or the key is missing, so callers always
   * get a non-null string for a non-null key.
   */
  public static String getResourceString(String key) {
    ResourceBundle bundle = FDTUIPlugin.getDefault().getResourceBundle();
    try {
      return (bundle != null) ? bundle.getString(key) : key;
    } catch (MissingResourceException e) {
      return key;
    }
  }

  public ResourceBundle getResourceBundle() {
    return fResourceBundle;
  }

  /**
   * Returns the template store registered under the given key.
   *
   * @param key
   *          the key under which the template store is gotten
   * @return the template store for the key, or <code>null</code> for an unknown key
   */
  public TemplateStore getTemplateStore(String key) {
    // Each of the three known keys maps to its own store, built once from the matching
    // context-type registry and this plug-in's preference store. A load failure is printed and
    // rethrown unchecked, and the field keeps the unloaded store, so later calls return it without
    // loading again. Any other key yields null.
    if (key.equals(FDTUIConstants.CUSTOM_TEMPLATES_AS_KEY)) {
      if (fTemplateStore == null) {
        fTemplateStore =
                new ContributionTemplateStore(getContextTypeRegistry(FDTUIConstants.AS3_TEMPLATE_CONTEXT_TYPE), getPreferenceStore(),
                        key);
        try {
          fTemplateStore.load();
        } catch (IOException e) {
          e.printStackTrace();
          throw new RuntimeException(e);
        }
      }
      return fTemplateStore;
    } else if (key.equals(FDTUIConstants.CUSTOM_CODE_TEMPLATES_AS_KEY)) {
      if (fCodeTemplateStore == null) {
        fCodeTemplateStore =
                new ContributionTemplateStore(getContextTypeRegistry(FDTUIConstants.AS_CODE_TEMPLATE_CONTEXT_TYPE),
                        getPreferenceStore(), key);
        try {
          fCodeTemplateStore.load();
        } catch (IOException e) {
          e.printStackTrace();
          throw new RuntimeException(e);
        }
      }
      return fCodeTemplateStore;
    } else if (key.equals(FDTUIConstants.DEBUG_TEMPLATES_AS_KEY)) {
      if (fDebugTemplateStore == null) {
        fDebugTemplateStore =
                new ContributionTemplateStore(getContextTypeRegistry(FDTUIConstants.DEBUG_TEMPLATE_CONTEXT_TYPE),
                        getPreferenceStore(), key);
        try {
          fDebugTemplateStore.load();
        } catch (IOException e) {
          e.printStackTrace();
          throw new RuntimeException(e);
        }
      }
      return fDebugTemplateStore;
    }
    return null;
  }

  /**
   * @return the context type with the given id for templates
   */
  public ContextTypeRegistry getContextTypeRegistry(String id) {
    // The code and debug ids each get their own registry with that single context type. Every
    // other id, including the AS3 id used by the custom template store, shares one registry
    // holding both the AS3 and MXML context types.
    if (id.equals(FDTUIConstants.AS_CODE_TEMPLATE_CONTEXT_TYPE)) {
      if (fCodeTemplateRegistry == null) {
        fCodeTemplateRegistry = new ContributionContextTypeRegistry();
        fCodeTemplateRegistry.addContextType(id);
      }
      return fCodeTemplateRegistry;
    } else if (id.equals(FDTUIConstants.DEBUG_TEMPLATE_CONTEXT_TYPE)) {
      if (fDebugTemplateRegistry == null) {
        fDebugTemplateRegistry = new ContributionContextTypeRegistry();
        fDebugTemplateRegistry.addContextType(FDTUIConstants.DEBUG_TEMPLATE_CONTEXT_TYPE);
      }
      return fDebugTemplateRegistry;
    }
    if (fTemplateRegistry == null) {
      fTemplateRegistry = new ContributionContextTypeRegistry();
      fTemplateRegistry.addContextType(FDTUIConstants.AS3_TEMPLATE_CONTEXT_TYPE);
      fTemplateRegistry.addContextType(FDTUIConstants.MXML_TEMPLATE_CONTEXT_TYPE);
    }
    return fTemplateRegistry;
  }

  @Override
  protected ImageRegistry createImageRegistry() {
    return FDTPluginImages.getImageRegistry();
  }

  /** Returns the singleton workspace instance */
  public static IWorkspace getWorkspace() {
    return ResourcesPlugin.getWorkspace();
  }

  /** Returns the active page in the workbench of the active window. */
  public static IWorkbenchPage getActivePage() {
    return FDTUIPlugin.getDefault().internalGetActivePage();
  }

  /**
   * Returns the active workbench window.
   *
   * @return the active workbench window, or <code>null</code> if there is no
   *         active workbench window.
   */
  public static IWorkbenchWindow getActiveWorkbenchWindow() {
    return getDefault().getWorkbench().getActiveWorkbenchWindow();
  }

  /**
   * Returns the shell of the active workbench window.
   *
   * @return the shell of the active workbench window, or <code>null</code> if
   *         there is no active workbench window.
   */
  public static Shell getActiveWorkbenchShell() {
    IWorkbenchWindow window = getActiveWorkbenchWindow();
    if (window != null) {
      return window.getShell();
    }
    return null;
  }

  /** Returns the active page in the workbench of the active window. */
  private IWorkbenchPage internalGetActivePage() {
    // Returns null rather than failing when no window is active, for example while no workbench
    // window has focus.
    IWorkbenchWindow window = getWorkbench().getActiveWorkbenchWindow();
    if (window == null) {
      return null;
    }
    return getWorkbench().getActiveWorkbenchWindow().getActivePage();
  }

  /**
   * Returns the combination of this plug-in's preference store, and the
   * general text preference store.
   *
   * @return the combined preference store
   */
  public IPreferenceStore getCombinedPreferenceStoreWithEditorsUI() {
    // Lookups check this plug-in's store first and fall back to the general text-editor store, so
    // editors see plug-in overrides on top of the shared text settings.
    if (fCombinedPreferenceStore == null) {
      IPreferenceStore generalTextStore = EditorsUI.getPreferenceStore();
      fCombinedPreferenceStore =
              new ChainedPreferenceStore(new IPreferenceStore[] {getPreferenceStore(), generalTextStore});
    }

    return fCombinedPreferenceStore;
  }

  /**
   * Returns the preference store of the core plugin.
   *
   * @return the core preference store
   */
  public IPreferenceStore getCorePreferenceStore() {
    if (fCorePreferenceStore == null) {

      // An instance-scope store keyed by the core bundle's symbolic name, so values written here
      // land in the core plug-in's preferences.
      fCorePreferenceStore =
              new ScopedPreferenceStore(new InstanceScope(), FDTCorePlugin.getDefault().getBundle().getSymbolicName());
    }
    return fCorePreferenceStore;
  }

  public static String getPluginID() {
    return getDefault().getBundle().getSymbolicName();
  }

  private static Path getPluginPath() {
    Path path = null;
    try {
      // Resolves the bundle root entry to a local URL and keeps its file part; on IOException the
      // error is logged and null is returned.
      path = new Path(FileLocator.resolve(getDefault().getBundle().getEntry("/")).getFile());
    } catch (IOException e) {
      log(e);
    }
    return path;
  }

  public static String getPluginDirectory() {
    Path p = getPluginPath();
    // Returns an empty string when the path could not be resolved; otherwise the absolute path
    // gets a trailing slash so callers can append file names directly.
    if (p == null) {
      return "";
    } else {
      return p.toFile().getAbsolutePath() + "/";
    }
  }

  private void createOccurenceGenerators() {
    // For each contribution the "class" attribute is instantiated; objects of any other type are
    // dropped silently, and a CoreException for one element is logged without stopping the rest.
    IExtension[] extensions =
            Platform.getExtensionRegistry().getExtensionPoint(FDTUIConstants.OCCURENCE_GENERATOR_ID).getExtensions();
    for (IExtension extension : extensions) {
      IConfigurationElement[] configElements = extension.getConfigurationElements();
      for (IConfigurationElement config : configElements) {
        try {
          Object created = config.createExecutableExtension("class");
          if (created instanceof IOccurenceGenerator) {
            IOccurenceGenerator generator = (IOccurenceGenerator) created;
            registerOccurenceGeneratorForSupportedLanguages(generator, config);
          }
        } catch (CoreException ex) {
          FDTCorePlugin.log(ex);
        }
      }
    }
    // Reads the integer "pack" setting from the core store, passes it to
    // FlashBuilder.setPackCount, and writes the returned value back under the same key.
    int packCount = getCorePreferenceStore().getInt("pack");
    getCorePreferenceStore().setValue("pack", FlashBuilder.setPackCount(packCount));
  }

  private void registerOccurenceGeneratorForSupportedLanguages(IOccurenceGenerator generator,
          IConfigurationElement configElement) {
    // One generator instance is registered under every "language" child that has a name, so a
    // contribution listing two languages appears in both lists as the same object; children
    // without a name are skipped.
    for (IConfigurationElement c : configElement.getChildren("language")) {
      String name = c.getAttribute("name");
      if (name != null) {
        addOccurenceGenerator(Language.parse(name), generator);
      }
    }
  }

  private void addOccurenceGenerator(Language language, IOccurenceGenerator generator) {
    // Creates the list on first use for a language; duplicates are not checked, so the same
    // generator registered twice appears twice.
    if (!occurenceGenerators.containsKey(language)) {
      occurenceGenerators.put(language, new ArrayList<IOccurenceGenerator>());
    }
    occurenceGenerators.get(language).add(generator);
  }

  public List<IOccurenceGenerator> getOccurenceGenerators(Language language) {
    return occurenceGenerators.get(language);
  }

  private void createQuickAssistProcessors() {
    IExtension[] extensions =
            Platform.getExtensionRegistry().getExtensionPoint(FDTUIConstants.QUICK_ASSIST_PROCESSOR_ID).getExtensions();
    for (IExtension extension : extensions) {
      IConfigurationElement[] configElements = extension.getConfigurationElements();
      for (IConfigurationElement config : configElements) {
        try {
          Object created = config.createExecutableExtension("class");
          if (created instanceof IFDTQuickAssistProcessor) {
            IFDTQuickAssistProcessor processor = (IFDTQuickAssistProcessor) created;
            registerQuickAssistProcessorForSupportedLanguages(processor, config);
          }
        } catch (CoreException ex) {
          FDTCorePlugin.log(ex);
        }
      }
    }
  }

  private void registerQuickAssistProcessorForSupportedLanguages(IFDTQuickAssistProcessor processor,
          IConfigurationElement configElement) {
    for (IConfigurationElement c : configElement.getChildren("language")) {
      String name = c.getAttribute("name");
      if (name != null) {
        addQuickAssistProcessor(Language.parse(name), processor);
      }
    }
  }

  private void addQuickAssistProcessor(Language language, IFDTQuickAssistProcessor processor) {
    if (!quickAssistProcessors.containsKey(language)) {
      quickAssistProcessors.put(language, new ArrayList<IFDTQuickAssistProcessor>());
    }
    quickAssistProcessors.get(language).add(processor);
  }

  public List<IFDTQuickAssistProcessor> getQuickAssistProcessors(Language language) {
    return quickAssistProcessors.get(language);
  }

  private void createCompletionProcessors() {
    IExtension[] extensions =
            Platform.getExtensionRegistry().getExtensionPoint(FDTUIConstants.COMPLETION_PROCESSOR_ID).getExtensions();
    for (IExtension extension : extensions) {
      IConfigurationElement[] configElements = extension.getConfigurationElements();
      for (IConfigurationElement config : configElements) {
        try {
          Object created = config.createExecutableExtension("class");
          if (created instanceof IFDTContentAssistProcessor) {
            IFDTContentAssistProcessor processor = (IFDTContentAssistProcessor) created;
            registerCompletionProcessorForSupportedLanguages(processor, config);
          }
        } catch (CoreException ex) {
          FDTCorePlugin.log(ex);
        }
      }
    }
  }

  private void registerCompletionProcessorForSupportedLanguages(IFDTContentAssistProcessor processor,
          IConfigurationElement configElement) {
    // The content type is stored on the processor itself, and getCompletionProcessors later
    // filters on it.
    processor.setContentType(configElement.getAttribute("contentType"));
    for (IConfigurationElement c : configElement.getChildren("language")) {
      String name = c.getAttribute("name");
      if (name != null) {
        addCompletionProcessor(Language.parse(name), processor);
      }
    }
  }

  private void addCompletionProcessor(Language language, IFDTContentAssistProcessor processor) {
    if (!completionProcessors.containsKey(language)) {
      completionProcessors.put(language, new ArrayList<IFDTContentAssistProcessor>());
    }
    completionProcessors.get(language).add(processor);
  }

  /**
   * Works on a copy, so the registered list is never changed and the result is never null. For
   * example, with processors typed "a", "b", "a" registered for a language, asking for "a" returns
   * the first and third; asking for a language with no registrations returns an empty list.
   */
  public List<IFDTContentAssistProcessor> getCompletionProcessors(Language language, String contentType) {
    List<IFDTContentAssistProcessor> processors = new ArrayList<IFDTContentAssistProcessor>();
    List<IFDTContentAssistProcessor> registered = completionProcessors.get(language);
    if (registered != null) {
      processors.addAll(registered);
    }
    for (ListIterator<IFDTContentAssistProcessor> i = processors.listIterator(); i.hasNext();) {
      if (!i.next().getContentType().equals(contentType)) {
        i.remove();
      }
    }
    return processors;
  }

  private void createHighlightGenerators() {
    IExtension[] extensions =
            Platform.getExtensionRegistry().getExtensionPoint(FDTUIConstants.HIGHLIGHT_GENERATOR_ID).getExtensions();
    for (IExtension extension : extensions) {
      IConfigurationElement[] configElements = extension.getConfigurationElements();
      for (IConfigurationElement config : configElements) {
        try {
          Object created = config.createExecutableExtension("class");
          if (created instanceof ISemanticHighlightGenerator) {
            ISemanticHighlightGenerator generator = (ISemanticHighlightGenerator) created;
            // Defaults are added before language registration, so a generator already carries its
            // default highlight styles when an editor first looks it up.
            addHighlightGeneratorDefaults(generator, config.getChildren("highlight"));
            registerSemanticHighlightGeneratorForSupportedLanguages(generator, config);
          }
        } catch (CoreException ex) {
          FDTCorePlugin.log(ex);
        }
      }
    }
  }

  private void addHighlightGeneratorDefaults(ISemanticHighlightGenerator generator, IConfigurationElement[] children) {
    // Each "highlight" child becomes one named default style; any failure for a child, such as a
    // malformed number, is logged and only that child is skipped.
    for (IConfigurationElement c : children) {
      try {
        String name = c.getAttribute("name");
        String label = c.getAttribute("label");
        RGB color = null;
        String colorString = c.getAttribute("color");
        if (colorString != null) {
          // Spaces are removed before splitting, so "255, 128, 0" becomes "255,128,0" and then
          // RGB(255, 128, 0). An absent or blank attribute leaves the color null.
          colorString = colorString.replace(" ", "");
          if (colorString != null && !colorString.equals("")) {
            String[] colorParts = colorString.split(",");
            color =
                    new RGB(Integer.parseInt(colorParts[0]), Integer.parseInt(colorParts[1]), Integer
                            .parseInt(colorParts[2]));
          }
        }
        RGB bkcolor = null;
        String bkcolorString = c.getAttribute("background");
        if (bkcolorString != null) {
          bkcolorString = bkcolorString.replace(" ", "");
          if (bkcolorString != null && !bkcolorString.equals("")) {
            String[] colorParts = bkcolorString.split(",");
            bkcolor =
                    new RGB(Integer.parseInt(colorParts[0]), Integer.parseInt(colorParts[1]), Integer
                            .parseInt(colorParts[2]));
          }
        }
        // Boolean.parseBoolean yields false for a missing attribute, so every style flag defaults
        // to off unless set to "true".
        boolean isItalic = Boolean.parseBoolean(c.getAttribute("italic"));
        boolean isBold = Boolean.parseBoolean(c.getAttribute("bold"));
        boolean isEnabled = Boolean.parseBoolean(c.getAttribute("enabled"));
        boolean isUnderline = Boolean.parseBoolean(c.getAttribute("underline"));
        boolean isStrikeThrough = Boolean.parseBoolean(c.getAttribute("strikethrough"));
        generator.addHighlightDefault(name, new SemanticHightlight(name, label, color, bkcolor, isBold, isItalic,
                isUnderline, isStrikeThrough, isEnabled));
      } catch (Throwable t) {
        log(t);
      }
    }
  }

  private void registerSemanticHighlightGeneratorForSupportedLanguages(ISemanticHighlightGenerator generator,
          IConfigurationElement configElement) {
    for (IConfigurationElement c : configElement.getChildren("language")) {
      String name = c.getAttribute("name");
      if (name != null) {
        addSemanticHighlightGenerator(Language.parse(name), generator);
      }
    }
  }

  private void addSemanticHighlightGenerator(Language language, ISemanticHighlightGenerator processor) {
    // A null language is ignored here, so it never becomes a key in the map.
    if (!highlightGenerators.containsKey(language)) {
      if (language != null) {
        highlightGenerators.put(language, new ArrayList<ISemanticHighlightGenerator>());
      }
    }
    if (language != null) {
      highlightGenerators.get(language).add(processor);
    }
  }

  public List<ISemanticHighlightGenerator> getSemanticHighlightGenerators(Language language) {
    return highlightGenerators.get(language);
  }

  private void createQuickViews() {
    IExtension[] extensions =
            Platform.getExtensionRegistry().getExtensionPoint(FDTUIConstants.QUICK_VIEW_ID).getExtensions();
    for (IExtension extension : extensions) {
      IConfigurationElement[] configElements = extension.getConfigurationElements();
      for (IConfigurationElement config : configElements) {
        try {
          Object created = config.createExecutableExtension("class");
          if (created instanceof IQuickView) {
            IQuickView view = (IQuickView) created;
            // The "id" attribute must parse as an int; a bad or missing value throws, and the
            // Throwable catch logs it and skips only that view.
            int id = Integer.parseInt(config.getAttribute("id"));
            view.setID(id);
            String commandId = config.getAttribute("commandId");
            view.setCommandId(commandId);
            String settings = config.getAttribute("settingsString");
            view.setSettingsString(settings);
            quickViews.add(view);
          }
        } catch (Throwable t) {
          FDTCorePlugin.log(t);
        }
      }
    }
  }

  public List<IQuickView> getQuickViews() {
    return quickViews;
  }

  public static List<IMoveManager> getMoveManagers() {
    // Extensions are instantiated anew on every call, so each caller gets fresh manager objects
    // and the static field holds only the latest list.
    moveManagers = new ArrayList<IMoveManager>();
    IExtension[] extensions =
            Platform.getExtensionRegistry().getExtensionPoint(FDTUIConstants.MOVE_MANAGER_ID).getExtensions();
    for (IExtension extension : extensions) {
      IConfigurationElement[] configElements = extension.getConfigurationElements();
      for (IConfigurationElement config : configElements) {
        try {
          Object created = config.createExecutableExtension("class");
          if (created instanceof IMoveManager) {
            IMoveManager view = (IMoveManager) created;
            moveManagers.add(view);
          }
        } catch (Throwable t) {
          FDTCorePlugin.log(t);
        }
      }
    }
    return moveManagers;
  }

  /**
   * May first start a background build of the project, and its dependents when asked, using build
   * mode 6. The UI job then uses the workspace root as its scheduling rule, so it cannot run at
   * the same time as any other job holding a conflicting rule. The root is also the rule passed
   * when starting the build.
   */
  public static void runAfterProjectIsBuildInUIThread(final String title, final IProject project,
          final boolean dependentProjects, final IRunnableWithProgress runnable) {
    ifProjectIsUnbuildBuildComplete(project, null, dependentProjects, 6);

    Job job = new UIJob(title) {
      @Override
      public IStatus runInUIThread(IProgressMonitor monitor) {
        try {
          // Runs on the UI thread; both checked exceptions become an ERROR status carrying the
          // exception, and success returns an OK status whose message is the title.
          runnable.run(monitor);
        } catch (InvocationTargetException e) {
          return new Status(IStatus.ERROR, getPluginID(), e.getMessage(), e);
        } catch (InterruptedException e) {
          return new Status(IStatus.ERROR, getPluginID(), e.getMessage(), e);
        }
        return new Status(IStatus.OK, getPluginID(), title);
      }
    };
    job.setRule(FDTCorePlugin.getWorkspace().getRoot());
    job.schedule();
  }

  /**
   * Same flow as the UI-thread variant, but the runnable runs on a worker thread, so it must not
   * touch widgets directly.
   */
  public static void runAfterProjectIsBuild(final String title, final IProject project,
          final boolean dependentProjects, final IRunnableWithProgress runnable) {
    ifProjectIsUnbuildBuildComplete(project, null, dependentProjects, 6);

    Job job = new Job(title) {
      @Override
      public IStatus run(IProgressMonitor monitor) {
        try {
          runnable.run(monitor);
        } catch (InvocationTargetException e) {
          return new Status(IStatus.ERROR, getPluginID(), e.getMessage(), e);
        } catch (InterruptedException e) {
          return new Status(IStatus.ERROR, getPluginID(), e.getMessage(), e);
        }
        return new Status(IStatus.OK, getPluginID(), title);
      }
    };
    job.setRule(FDTCorePlugin.getWorkspace().getRoot());
    job.schedule();
  }

  /**
   * Checks only the given project, not its dependents.
   */
  public static boolean ifProjectIsUnbuildBuildComplete(IProject project, IProgressMonitor monitor, int buildMode) {
    return ifProjectIsUnbuildBuildComplete(project, monitor, false, buildMode);
  }

  /**
   * Uses build mode 15 and ignores dependent projects.
   */
  public static boolean ifProjectIsUnbuildBuildComplete(IProject project, IProgressMonitor monitor) {
    return ifProjectIsUnbuildBuildComplete(project, monitor, 15);
  }

  /**
   * Returns true on every path. The value tells nothing about the build outcome, and any build it
   * starts runs in the background, so the project may still be unbuilt when this returns.
   */
  public static boolean ifProjectIsUnbuildBuildComplete(IProject project, IProgressMonitor monitor,
          boolean dependentProjects, int buildMode) {
    try {
      // Closed projects and projects without the Flash nature are left alone. If the nature check
      // throws, the error is logged and the method goes on as if it were a Flash project.
      if (!project.isAccessible() || !project.hasNature("com.mitator.fdt.core.FlashNature")) {
        return true;
      }
    } catch (CoreException e) {
      FDTCorePlugin.log(e);
    }
    IFlashProject fp = project.getAdapter(IFlashProject.class);
    boolean allbuild = fp.isBuild();
    // With dependents requested, a single unbuilt dependent is enough to trigger a build of the
    // whole set.
    if (dependentProjects) {
      for (IProject p : fp.getDependentProjects()) {
        allbuild = allbuild && p.getAdapter(IFlashProject.class).isBuild();
      }
    }
    if (!allbuild) {
      buildProjects(project, dependentProjects, buildMode);
    }
    return true;
  }

  public static void buildProjects(IProject project, boolean dependentProjects, int buildMode) {
    IProject[] projects = null;
    // With dependents, the project is appended after its dependents, giving an array of dependents
    // then the project itself; without them the array holds only the project.
    if (dependentProjects) {
      IFlashProject fp = project.getAdapter(IFlashProject.class);
      List<IProject> deps = fp.getDependentProjects();
      deps.add(project);
      projects = deps.toArray(new IProject[deps.size()]);
    } else {
      projects = new IProject[] {project};
    }
    ProjectSubsetBuildAction projectSubsetBuildAction = new ProjectSubsetBuildAction(getActiveWorkbenchShell(),
            buildMode, projects);
    // The build runs in the background under the workspace root rule and the manual-build job
    // family.
    projectSubsetBuildAction.runInBackground(FDTCorePlugin.getWorkspace().getRoot(),
            ResourcesPlugin.FAMILY_MANUAL_BUILD);
  }

  /**
   * The error level serves as both the status severity and its code. A failure while logging is
   * only printed to stderr, so logging never throws to the caller.
   */
  private static void log(int errorLevel, String message, Throwable e) {
    try {
      Status s = new Status(errorLevel, getPluginID(), errorLevel, message, e);
      getDefault().getLog().log(s);
    } catch (Exception e1) {
      e1.printStackTrace();
    }
  }

  public static void log(int errorLevel, String message) {
    log(errorLevel, message, null);
  }

  /**
   * Logged at ERROR; a null message becomes "No message gotten.", so the text is never "null".
   */
  public static void log(Throwable e) {
    String message = e.getMessage();
    if (message == null)
      message = "No message gotten.";
    log(IStatus.ERROR, "FDT log: " + message, e);
  }

  /**
   * Same as log(Throwable) but logged at WARNING with a different prefix.
   */
  public static void catched(Throwable e) {
    String message = e.getMessage();
    if (message == null)
      message = "No message gotten.";
    log(IStatus.WARNING, "FDT catched: " + message, e);
  }

  /**
   * Any failure on the way, such as no active page, no active part or no status-line adapter,
   * falls back to a modal error dialog with the same text.
   */
  public static void showErrorInStatusline(String msg) {
    try {
      IEditorStatusLine statusLine =
              FDTUIPlugin.getActivePage().getActivePart().getAdapter(IEditorStatusLine.class);
      statusLine.setMessage(true, msg, null);
    } catch (Exception e) {
      MessageDialog.openError(null, "Error in last operation", msg);
    }
  }

  public ILabelProvider getLabelProvider() {
    // Built once and shared; the plain label provider is wrapped with the workbench's label
    // decorator so decorations show on the labels.
    if (labelProvider == null) {
      labelProvider =
              new DecoratingLabelProvider(new FDTLabelProvider(), getDefault().getWorkbench().getDecoratorManager()
                      .getLabelDecorator());
    }
    return labelProvider;
  }

  public static void showTrialRefactoringDialog() {
    // Shown unless the "HIDE_REFACTORING_WARNING" preference is true, which
    // setHideRefactoringWarningAgain sets.
    if (!shouldHideRefactoringWarning()) {
      TrialRefactoringDialog dialog = new TrialRefactoringDialog(getActiveWorkbenchShell(), 0);
      dialog.open();
    }
  }

  public static void setHideRefactoringWarningAgain(boolean value) {
    getDefault().getPreferenceStore().setValue("HIDE_REFACTORING_WARNING", value);
  }

  private static boolean shouldHideRefactoringWarning() {
    return getDefault().getPreferenceStore().getBoolean("HIDE_REFACTORING_WARNING");
  }

  /**
   * A single 65535-byte copy buffer shared by extractEntry calls.
   */
  private static final byte[] buffer = new byte[65535];

  @SuppressWarnings("unused")
  private void unpackZIP(final String zip, final String destDir) throws FileNotFoundException, IOException {
    IRunnableWithProgress wjob;
    if (OSUtil.isMacOs() || OSUtil.isUnix()) {
      wjob = new IRunnableWithProgress() {
        public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
          extractForUnixBased(zip, destDir, monitor, "Unzipping Flex SDK");
        }
      };
    } else {
      wjob = new IRunnableWithProgress() {
        public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
          extractForWindows(zip, destDir, monitor, "Unzipping Flex SDK");
        }
      };
    }
    try {
      PlatformUI.getWorkbench().getProgressService().run(false, false, wjob);
    } catch (InvocationTargetException e1) {
      e1.printStackTrace();
    } catch (InterruptedException e1) {
      e1.printStackTrace();
    }
  }

  private void extractForUnixBased(String zip, String destDir, IProgressMonitor monitor, String taskName) {
    // Calls the external unzip command with -o to overwrite existing files, -q for quiet output
    // and -d for the target directory.
    String[] params = new String[] {"unzip", "-o", "-q", zip, "-d", destDir};
    // The total of -1 is IProgressMonitor.UNKNOWN, giving an indeterminate bar since the external
    // process reports no progress.
    monitor.beginTask(taskName, -1);
    try {
      Process process = Runtime.getRuntime().exec(params);
      // Waits for unzip to exit; the finally block ends the monitor task on every path, including
      // the early return after an IOException.
      process.waitFor();
    } catch (IOException e) {
      e.printStackTrace();
      return;
    } catch (InterruptedException e) {
      e.printStackTrace();
    } finally {
      monitor.done();
    }
  }

  private void extractForWindows(String zip, String destDir, IProgressMonitor monitor, String taskName) {
    ZipFile zipFile = null;
    try {
      zipFile = new ZipFile(zip);
      // Total work equals the entry count and each entry adds one tick. An IOException stops the
      // remaining entries, and the finally block still closes the archive and ends the task.
      monitor.beginTask(taskName, zipFile.size());
      Enumeration<? extends ZipEntry> zipEntryEnum = zipFile.entries();
      while (zipEntryEnum.hasMoreElements()) {
        ZipEntry zipEntry = zipEntryEnum.nextElement();
        extractEntry(zipFile, zipEntry, destDir);
        monitor.worked(1);
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (zipFile != null) {
        try {
          zipFile.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      monitor.done();
    }
  }

  private void extractEntry(ZipFile zf, ZipEntry entry, String destDir) throws IOException {
    File file = new File(destDir, entry.getName());
    // skip entries that would end up outside the destination directory
    if (!file.getCanonicalPath().startsWith(new File(destDir).getCanonicalPath() + File.separator)) {
      return;
    }
    // Directory entries only create the folder. For file entries the parent folders are created
    // first, since an archive may list a file before its directory entry, and an existing file is
    // overwritten.
    if (entry.isDirectory()) {
      file.mkdirs();
    } else {
      new File(file.getParent()).mkdirs();
      InputStream is = null;
      OutputStream os = null;
      try {
        is = zf.getInputStream(entry);
        os = new FileOutputStream(file);
        int len;
        // Copies in chunks of up to 65535 bytes until read returns -1; both streams are closed
        // even if the copy throws.
        while ((len = is.read(buffer)) != -1)
          os.write(buffer, 0, len);
      } finally {
        if (os != null)
          os.close();
        if (is != null)
          is.close();
      }
    }
  }

  /**
   * Synchronized so concurrent callers create at most one instance. If construction throws a
   * CoreException it is logged and null is returned, and the next call tries again because the
   * field is still null.
   */
  public synchronized IApiServices getApiServices() {
    if (apiServices == null) {
      try {
        apiServices = new ApiServices();
      } catch (CoreException e) {
        FDTCorePlugin.log(e);
      }
    }
    return apiServices;
  }

  public static void switchToDebugPerspective() {
    // syncExec blocks the caller until the UI thread has switched the active window to the debug
    // perspective; a WorkbenchException is logged instead of thrown.
    PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {

      public void run() {
        try {
          PlatformUI
                  .getWorkbench()
                  .showPerspective("org.eclipse.debug.ui.DebugPerspective",
                          PlatformUI.getWorkbench().getActiveWorkbenchWindow());
        } catch (WorkbenchException e) {
          FDTUIPlugin.log(e);
        }
      }
    });
  }

}
