/*
 * Sets up an Eclipse source viewer for an ActionScript editor. It names the document's partition
 * types and, for each partition, supplies auto-edit strategies, syntax-colouring scanners, content
 * assist, quick assist, hovers, hyperlink detectors, formatting and a background reconciler. The
 * eight scanners are created once and shared between the presentation reconciler and the
 * preference-change handlers, so a colour change updates the same scanner instances the viewer
 * paints with. The language service factory and the information-control factory are also resolved
 * on first use and then kept in fields. handlePropertyChangeEvent uses fContentAssistant, so
 * getContentAssistant must have run before that method receives an auto-activation event.
 */
package com.mitator.fdt.ui.editor;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.format.IFormatter;
import com.mitator.fdt.core.resources.AS3ProjectServiceFactory;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.resources.IFlashProjectServiceFactory;
import com.mitator.fdt.internal.ui.editor.ASAnnotaionHover;
import com.mitator.fdt.internal.ui.editor.ASDoubleClickStrategy;
import com.mitator.fdt.internal.ui.editor.ASStringAutoIndentStrategy;
import com.mitator.fdt.internal.ui.editor.JavaDocAutoIndentStrategy;
import com.mitator.fdt.internal.ui.editor.MultilineCommentAutoIndentStrategy;
import com.mitator.fdt.internal.ui.editor.formatter.FDTFormattingStrategy;
import com.mitator.fdt.internal.ui.editor.hyperlinks.FDTDeclarationDetector;
import com.mitator.fdt.internal.ui.text.HTMLTextPresenter;
import com.mitator.fdt.ui.ColorCache;
import com.mitator.fdt.ui.FDTUIConstants;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.editor.contentassist.FDTMainCompletionProcessor;
import com.mitator.fdt.ui.editor.quickassist.FDTQuickAssistProcessor;
import com.mitator.fdt.ui.editor.quickassist.QuickAssistAssistantWRS;
import com.mitator.fdt.ui.editor.quickviews.IQuickView;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.AbstractInformationControlManager;
import org.eclipse.jface.text.DefaultIndentLineAutoEditStrategy;
import org.eclipse.jface.text.DefaultInformationControl;
import org.eclipse.jface.text.IAutoEditStrategy;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.ITextDoubleClickStrategy;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.formatter.IContentFormatter;
import org.eclipse.jface.text.formatter.MultiPassContentFormatter;
import org.eclipse.jface.text.hyperlink.IHyperlinkDetector;
import org.eclipse.jface.text.information.IInformationPresenter;
import org.eclipse.jface.text.information.IInformationProvider;
import org.eclipse.jface.text.information.InformationPresenter;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.quickassist.IQuickAssistAssistant;
import org.eclipse.jface.text.reconciler.IReconciler;
import org.eclipse.jface.text.reconciler.MonoReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationHover;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.editors.text.TextSourceViewerConfiguration;

/**
 * The fields below are filled lazily: the scanners by lazyCreateScanners, fContentAssistant by
 * getContentAssistant. Code that reads them first calls the matching initialiser or relies on the
 * viewer having requested it.
 */
public class ASSourceViewerConfiguration extends TextSourceViewerConfiguration {

	// the manager for the colors
	protected ColorCache fColorManager;
	
	// the actual editor for reference
	protected IFDTEditor fEditor;
	
	// the code scanner for standard code
	protected ASCodeScanner fASCodeScanner;

	// the code scanner for standard singleline comments
	protected SinglelineCommentScanner fSinglelineCommentScanner;
	
	// the code scanner for standard multiline comments
	protected MultilineCommentScanner fMultilineCommentScanner;
	
	// the code scanner for javadoc comments
	protected JavaDocScanner fJavaDocScanner;

	// the scanner for XML CDATA sections
	protected XMLCDATAScanner fCDATAScanner;
	
	// the scanner for XML comment nodes
	protected XMLCommentScanner fCommentScanner;

	// the scanner for string 
	protected StringScanner fStringScanner;

	// the scanner for characters
	protected CharacterScanner fCharacterScanner;
	
	// the content assist for auto completion
	public ContentAssistant fContentAssistant;

	/*
	 * @see SourceViewerConfiguration#SourceViewerConfiguration()
	 */
	public ASSourceViewerConfiguration(
			ColorCache manager,
			IFDTEditor editor,
			IFlashProjectServiceFactory languageStrategie,
			IPreferenceStore store) {
		// The superclass keeps this store as fPreferenceStore. The scanners and the hyperlink
		// switch read from it, while content assist reads the plugin's own store.
		super(store);
		fColorManager = manager;
		fEditor = editor;
		// This may be null. getLanguageStrategie then derives a factory from the editor's project,
		// or falls back to the AS3 factory, and caches the result here.
		this.languageStrategie = languageStrategie;
		// While this stays null, getFormatter asks the language factory for a formatter on every
		// call. setFormatter can pin a fixed one.
		formatter = null;
	}

	/*
	 * @see SourceViewerConfiguration#getConfiguredContentTypes
	 */
	public String[] getConfiguredContentTypes(ISourceViewer sourceViewer) {
		// These partition names must equal the strings the document partitioner produces. The same
		// literals are repeated in the auto-edit, content assist, presentation and quick-view
		// setup, so renaming one means changing every copy.
		return new String[]{IDocument.DEFAULT_CONTENT_TYPE,
							"__as_comment",
							"__as_javadoc",
							"__as_muliline_comment",
							"__as_string",
							"__as_character"};
	}   

	/*
	 * @see SourceViewerConfiguration#getAutoEditStrategies
	 */	
	public IAutoEditStrategy[] getAutoEditStrategies(ISourceViewer sourceViewer, String contentType){
		// The checks run in order and call equals on contentType, so it must be non-null. Types
		// not listed, such as "__as_comment" or "__as_character", fall through to the plain line
		// indenter at the end.
		if (contentType.equals(IDocument.DEFAULT_CONTENT_TYPE)) {
			return new IAutoEditStrategy[] { new ASAutoIndentStrategy(this, sourceViewer) };
		}
		if (contentType.equals("__as_javadoc")) {
			return new IAutoEditStrategy[] { new JavaDocAutoIndentStrategy(fEditor) };
		}
		if (contentType.equals("__as_muliline_comment")) {
			return new IAutoEditStrategy[] { new MultilineCommentAutoIndentStrategy(fEditor) };
		}
		if (contentType.equals("__as_string")) {
			// The string strategy is given its own partition name.
			return new IAutoEditStrategy[] { new ASStringAutoIndentStrategy("__as_string") };
		}
	    return new IAutoEditStrategy[]{ new DefaultIndentLineAutoEditStrategy()};
	}

	/*
	 * @see SourceViewerConfiguration#getReconciler(ISourceViewer)
	 */
	public IReconciler getReconciler(ISourceViewer sourceViewer) {
		// A viewer with no editor gets no reconciler, because the reconciling strategy works on an
		// editor.
		if (fEditor == null) {
			return null;
		}
		FDTReconcilingStrategy strategy= new FDTReconcilingStrategy(fEditor);
		// Passing false makes the reconciler non-incremental: each run hands the strategy the
		// whole document rather than only the changed region.
		MonoReconciler reconciler= new MonoReconciler(strategy, false);
		// The reconciler waits 500 milliseconds after the last edit before it runs the strategy.
		reconciler.setDelay(500);
		return reconciler;
	}

	/*
	 * @see SourceViewerConfiguration#getQuickAssistAssistant(ISourceViewer)
	 */
	public IQuickAssistAssistant getQuickAssistAssistant(ISourceViewer sourceViewer) {
		QuickAssistAssistantWRS assistant= new QuickAssistAssistantWRS();
		// The popup size is saved in a dialog-settings section named by the assistant. getSettings
		// creates that section the first time.
		assistant.setRestoreCompletionProposalSize(getSettings(assistant.getSettingsName()));
		assistant.setQuickAssistProcessor(new FDTQuickAssistProcessor(sourceViewer));
		// Display.getCurrent returns null off the UI thread, so this method and
		// getContentAssistant must be called on the SWT UI thread.
		assistant.setProposalSelectorBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		assistant.setProposalSelectorForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
		assistant.setStatusLineVisible(true);
		// Quick-assist details use the same information-control creator as content assist, taken
		// from the extension-supplied factory.
		assistant.setInformationControlCreator(getInformationControlCreator(sourceViewer));
		return assistant;
	} 

	/*
	 * @see SourceViewerConfiguration#getContentAssistant
	 */
	public IContentAssistant getContentAssistant (ISourceViewer sourceViewer) {
		// Each call replaces the assistant held in this public field. Preference updates in
		// handlePropertyChangeEvent reach only the most recently created one.
		fContentAssistant = new ContentAssistant();
		
		// the document partitioning
		fContentAssistant.setDocumentPartitioning(getConfiguredDocumentPartitioning(sourceViewer));

		// set size stuff
		fContentAssistant.setRestoreCompletionProposalSize(getSettings("completion_proposal_size"));

		// the content assist processors for the different partitions
		final List<String> contentTypes = new ArrayList<String>();
		// This list also contains "__as_cdata", which getConfiguredContentTypes does not return.
		// Each type gets its own processor, and each processor is told which type it serves.
		contentTypes.add(IDocument.DEFAULT_CONTENT_TYPE);
		contentTypes.add("__as_character");
		contentTypes.add("__as_comment");
		contentTypes.add("__as_javadoc");
		contentTypes.add("__as_muliline_comment");
		contentTypes.add("__as_string");
		contentTypes.add("__as_cdata");
		
		for (String currentContentType : contentTypes) {
			// This runs on every loop pass with the same argument, which has the same effect as a
			// single call.
			fContentAssistant.enableColoredLabels(true);
			// The cast requires the editor to be an AbstractFDTEditor. A null editor passes the
			// cast as null into the processor.
			fContentAssistant.setContentAssistProcessor(new FDTMainCompletionProcessor((AbstractFDTEditor)fEditor, fContentAssistant, currentContentType), currentContentType);
			
		}
		// configuration stuff
		IPreferenceStore store = FDTUIPlugin.getDefault().getPreferenceStore();
				
		// These settings come from the UI plugin's store, not the store given to the constructor.
		// affectsContentAssistPresentation and handlePropertyChangeEvent watch the same two keys.
		if (store.getBoolean("AUTO_ACTIVATION_ENABLED") == true) {
			fContentAssistant.enableAutoActivation(true);
		} else {
			fContentAssistant.enableAutoActivation(false);
		}
		// The stored integer is passed straight to the assistant as the auto-activation delay.
		fContentAssistant.setAutoActivationDelay(store.getInt("AUTO_ACTIVATION_DELAY"));
		fContentAssistant.setProposalPopupOrientation(IContentAssistant.PROPOSAL_OVERLAY);
		fContentAssistant.setProposalSelectorBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		fContentAssistant.setContextInformationPopupOrientation(IContentAssistant.CONTEXT_INFO_ABOVE);
		fContentAssistant.setContextInformationPopupBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		fContentAssistant.setContextInformationPopupForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
		
		// auto insert stuff
		fContentAssistant.enableAutoInsert(true);
		// With prefix completion off, the assistant does not insert a common prefix shared by the
		// proposals.
		fContentAssistant.enablePrefixCompletion(false);
		
		// our own information control
		fContentAssistant.setInformationControlCreator(getInformationControlCreator(sourceViewer));
		
		// return content assistant
		return fContentAssistant; 	
	}	


	/*
	 * @see SourceViewerConfiguration#getDefaultPrefix(ISourceViewer, String)
	 */
	public String getDefaultPrefix(ISourceViewer sourceViewer, String contentType) {
		// Only the default code partition gets a "//" prefix. Every other partition gets null, so
		// no prefix is offered inside comments or strings.
		return IDocument.DEFAULT_CONTENT_TYPE.equals(contentType) ? "//" : null; //$NON-NLS-1$
	}


	/*
	 * @see SourceViewerConfiguration#getDoubleClickStrategy
	 */
	public ITextDoubleClickStrategy getDoubleClickStrategy(ISourceViewer sourceViewer, String contentType) {

		// create new ActionScriptDoubleClickStrategy for all partitions
		return new ASDoubleClickStrategy();
	}

	/*
	 * @see SourceViewerConfiguration#getPrsentationReconciler
	 */
	public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {
		// Scanners must exist before they are wrapped. The same instances are later adjusted by
		// handlePropertyChangeEvent, so colour changes appear in this reconciler without
		// rebuilding it.
		lazyCreateScanners();
		
		// create presentation reconciler
		PresentationReconciler reconciler = new PresentationReconciler();

		// setup damager repairer for default code
		DefaultDamagerRepairer dr = new DefaultDamagerRepairer(fASCodeScanner);
		// One DefaultDamagerRepairer serves as both damager and repairer for its partition, so
		// damage and repainting for that region use the same scanner.
		reconciler.setDamager(dr, IDocument.DEFAULT_CONTENT_TYPE);
		reconciler.setRepairer(dr, IDocument.DEFAULT_CONTENT_TYPE);
		
		// setup damager repairer for CDATA sections
		dr = new DefaultDamagerRepairer(fCDATAScanner);
		reconciler.setDamager(dr, "__as_cdata");
		reconciler.setRepairer(dr, "__as_cdata");

		// setup damager repairer for XML comments
		dr = new DefaultDamagerRepairer(fCommentScanner);
		reconciler.setDamager(dr, "__as_xmlcomment");
		reconciler.setRepairer(dr, "__as_xmlcomment");
		
		// setup damager repairer for strings
		dr = new DefaultDamagerRepairer(fStringScanner);
		reconciler.setDamager(dr, "__as_string");
		reconciler.setRepairer(dr, "__as_string");

		// setup damager repairer for characters
		dr = new DefaultDamagerRepairer(fCharacterScanner);
		reconciler.setDamager(dr, "__as_character");
		reconciler.setRepairer(dr, "__as_character");

		// setup damager repairer for standard singleline comments
		dr = new DefaultDamagerRepairer(fSinglelineCommentScanner);
		reconciler.setDamager(dr, "__as_comment");
		reconciler.setRepairer(dr, "__as_comment");

		// setup damager repairer for javadoc comments
		dr = new DefaultDamagerRepairer(fJavaDocScanner);
		reconciler.setDamager(dr, "__as_javadoc");
		reconciler.setRepairer(dr, "__as_javadoc");

		// setup damager repairer for standard multiline comments
		dr = new DefaultDamagerRepairer(fMultilineCommentScanner);
		reconciler.setDamager(dr, "__as_muliline_comment");
		reconciler.setRepairer(dr, "__as_muliline_comment");
		
		// return created precentation reconciler
		return reconciler;
	}

	/**
	 * Initialize the scanner for the different partitions
	 */	
	protected synchronized void lazyCreateScanners() {
		// All eight scanners are created together, so checking one field is enough. The method is
		// synchronized so two threads cannot both build a set.
		if (fASCodeScanner == null) {
			// Only the code scanner needs the language factory. Calling getLanguageStrategie here
			// may resolve and cache that factory.
			fASCodeScanner = new ASCodeScanner(fColorManager, fPreferenceStore, getLanguageStrategie());
			fSinglelineCommentScanner = new SinglelineCommentScanner(fColorManager, fPreferenceStore);
			fMultilineCommentScanner = new MultilineCommentScanner(fColorManager, fPreferenceStore);
			fJavaDocScanner = new JavaDocScanner(fColorManager, fPreferenceStore);
			fCDATAScanner = new XMLCDATAScanner(fColorManager, fPreferenceStore);
			fCommentScanner = new XMLCommentScanner(fColorManager, fPreferenceStore);
			fStringScanner = new StringScanner(fColorManager, fPreferenceStore);
			fCharacterScanner = new CharacterScanner(fColorManager, fPreferenceStore);
		}
	}

	// caches the language strategy pattern object
	private IFlashProjectServiceFactory languageStrategie;

	/**
	 * This is a formatter override installed through setFormatter. When it is null, formatting
	 * settings come from the language factory.
	 */
	private IFormatter formatter;

	/**
	 * This is the extension-provided factory. It is cached after the first successful scan of the
	 * extension point.
	 */
	private IAsDocInformationControlFactory informationControlFactory;
	
	private IFlashProjectServiceFactory getLanguageStrategie() {
		// The factory is resolved in this order: the constructor argument, then the editor
		// project's own service factory, then a plain AS3 factory. Once set, it is not re-derived,
		// even if the project changes.
		if (languageStrategie == null) {
			if (this.fEditor != null && this.fEditor.getProject() != null) {
				// The project must adapt to IFlashProject. The adapter result is used without a
				// null check.
				languageStrategie = this.fEditor.getProject().getAdapter(IFlashProject.class).getServiceFactory();
			} else {
				languageStrategie = new AS3ProjectServiceFactory();
			}
		}
		return languageStrategie;
	}
	
	public IContentFormatter getContentFormatter(ISourceViewer sourceViewer) {
		// The default content type is the master partition. Only a master strategy is set, so
		// other partitions get no separate slave formatting pass.
		MultiPassContentFormatter formatter= new MultiPassContentFormatter(getConfiguredDocumentPartitioning(sourceViewer), IDocument.DEFAULT_CONTENT_TYPE);
		formatter.setMasterStrategy(new FDTFormattingStrategy(getLanguageStrategie(), this.fEditor));
		return formatter;
	}

	/*
	 * @see SourceViewerConfiguration#getAnnotationHover(ISourceViewer)
	 */
	public IAnnotationHover getAnnotationHover(ISourceViewer sourceViewer) {
		// This hover serves the vertical ruler, built around the editor.
		return new ASAnnotaionHover(this.fEditor);
	}
	
	private IInformationControlCreator getInformationPresenterControlCreator(ISourceViewer sourceViewer) {
		return new IInformationControlCreator() {
			public IInformationControl createInformationControl(Shell parent) {
				// The popup shell is resizable and has both scroll bars. Its text is rendered by
				// an HTMLTextPresenter.
				int shellStyle= SWT.RESIZE;
				int treeStyle= SWT.V_SCROLL | SWT.H_SCROLL;
				return new DefaultInformationControl(parent, shellStyle, treeStyle, new HTMLTextPresenter(false));
			}
		};
	}
	
	public IInformationPresenter getInformationPresenter(ISourceViewer sourceViewer) {
		InformationPresenter presenter= new InformationPresenter(getInformationPresenterControlCreator(sourceViewer));
		presenter.setDocumentPartitioning(getConfiguredDocumentPartitioning(sourceViewer));
		// The provider is registered only for the default partition, so requests inside comments
		// or strings find no provider.
		IInformationProvider provider= new EmptyInformationProvider(this.fEditor);
		presenter.setInformationProvider(provider, IDocument.DEFAULT_CONTENT_TYPE);
		// Sizes are given in characters: 80*100 gives 8000 for both width and height. Neither is
		// enforced as a minimum or a maximum.
		presenter.setSizeConstraints(80*100, 80*100, false, false);
		return presenter;
	}	
	public IInformationControlCreator getInformationControlCreator(ISourceViewer sourceViewer) {
		// The control comes from whichever extension-supplied factory getInformationControlFactory
		// found.
		return getInformationControlFactory().getInformationControlCreator();
	}
	
	private IAsDocInformationControlFactory getInformationControlFactory() {
		// The extension point is scanned only until a factory is cached. If several contributions
		// implement the interface, the last one iterated wins, because each match overwrites the
		// field.
		if(informationControlFactory == null) {
			IExtensionRegistry registry= Platform.getExtensionRegistry();
			IExtensionPoint extensionPoint= registry.getExtensionPoint(FDTUIConstants.ASDOC_INFORMATION_CONTROL_CREATOR_ID);
			for (IExtension extension : extensionPoint.getExtensions()) {
				for(IConfigurationElement configElement : extension.getConfigurationElements()) {
					try {
						// This instantiates the class named in the element's "class" attribute.
						final Object executableExtension = configElement.createExecutableExtension("class");
						if (executableExtension instanceof IAsDocInformationControlFactory) {
							informationControlFactory= (IAsDocInformationControlFactory)executableExtension;
						}
					} catch (CoreException e) {
						FDTCorePlugin.log(e);
						// On failure this call returns null after logging. The field keeps any
						// factory set by an earlier element, or stays null so a later call scans
						// again.
						return null;
					}
				}
			}
		}
		return informationControlFactory;
	}

	/**
	 * Tells if a preference in one of the scanners has changed and needs the documents to be reset.
	 */
	public boolean affectsTextPresentation(PropertyChangeEvent event) {
		// The scanners must exist even if the presentation reconciler has not been built yet,
		// since they are queried below.
		lazyCreateScanners();
		// The check short-circuits: it returns true as soon as any scanner claims the changed
		// property.
		if (fCharacterScanner.affectsBehavior(event) ||
				fCDATAScanner.affectsBehavior(event) || 
				fCommentScanner.affectsBehavior(event) || 			
				fStringScanner.affectsBehavior(event) || 			
				fASCodeScanner.affectsBehavior(event) ||
				fMultilineCommentScanner.affectsBehavior(event) ||
				fSinglelineCommentScanner.affectsBehavior(event) ||
				fJavaDocScanner.affectsBehavior(event)) {
			return true;
		}
		return false;
	}

	/**
	 * Tells if a content assist auto activation preference has changed.
	 */
	
	public boolean affectsContentAssistPresentation(PropertyChangeEvent event) {
		// These keys match the ones getContentAssistant reads from the plugin store. Any other
		// property leaves the assistant unchanged.
		if (event.getProperty().equals("AUTO_ACTIVATION_DELAY") ||
			event.getProperty().equals("AUTO_ACTIVATION_ENABLED")) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * Handles the property change event and adapts the scanners if necessary.
	 */
	public void handlePropertyChangeEvent(PropertyChangeEvent event) {
		lazyCreateScanners();
		// Each scanner is tested on its own, so one event can update several scanners.
		if (fASCodeScanner.affectsBehavior(event))
			fASCodeScanner.adaptToPreferenceChange(event);
		if (fMultilineCommentScanner.affectsBehavior(event))
			fMultilineCommentScanner.adaptToPreferenceChange(event);
		if (fSinglelineCommentScanner.affectsBehavior(event))
			fSinglelineCommentScanner.adaptToPreferenceChange(event);
		if (fJavaDocScanner.affectsBehavior(event))
			fJavaDocScanner.adaptToPreferenceChange(event);
		if (fCDATAScanner.affectsBehavior(event))
			fCDATAScanner.adaptToPreferenceChange(event);
		if (fCommentScanner.affectsBehavior(event))
			fCommentScanner.adaptToPreferenceChange(event);
		if (fStringScanner.affectsBehavior(event))
			fStringScanner.adaptToPreferenceChange(event);
		if (fCharacterScanner.affectsBehavior(event))
			fCharacterScanner.adaptToPreferenceChange(event);
		
		if (event.getProperty().equals("AUTO_ACTIVATION_DELAY")) {
			// The new value is cast to Integer, so the event must carry an Integer object rather
			// than a string.
			int value = ((Integer)event.getNewValue()).intValue();
			// fContentAssistant is set only by getContentAssistant, which must have run before an
			// event with this key arrives.
			fContentAssistant.setAutoActivationDelay(value);
		}
		if (event.getProperty().equals("AUTO_ACTIVATION_ENABLED")) {
			// The new value must likewise be a Boolean object for this cast.
			boolean value = ((Boolean)event.getNewValue()).booleanValue();
			fContentAssistant.enableAutoActivation(value);
		}
	}

	/**
	 * Get the dialog settings section for the given sub-section name.
	 * If the section is not found, the section is created.
	 */
	protected IDialogSettings getSettings(String sectionName) {
		
		//get the dialog settings
		IDialogSettings settings = FDTUIPlugin.getDefault().getDialogSettings().getSection(sectionName);
		
		//if we didn't find the settings, then create a new section
		if (settings == null) {
			// Creating the section when it is missing means callers always receive a non-null
			// section. Later lookups with the same name return this section.
			settings =FDTUIPlugin.getDefault().getDialogSettings().addNewSection(sectionName);
		}
		
		//return the settings
		return settings;
	}
	
	@Override
	public IHyperlinkDetector[] getHyperlinkDetectors(
			ISourceViewer sourceViewer) {
	
		// When hyperlinks are disabled, this returns null, which drops the inherited detectors as
		// well as the ActionScript one.
		if (!fPreferenceStore.getBoolean("hyperlinksEnabled"))
			return null;

		// default hyperlink detector
		IHyperlinkDetector[] inheritedDetectors = super.getHyperlinkDetectors(sourceViewer);

		// as hyperlink detector
		IHyperlinkDetector[] detectors= new IHyperlinkDetector[inheritedDetectors.length + 1];
		// The inherited detectors keep their positions, and the declaration detector is appended
		// last. For example, with two inherited detectors the array holds three, and the new one
		// sits at index 2.
		System.arraycopy(inheritedDetectors, 0, detectors, 0, inheritedDetectors.length);
		detectors[inheritedDetectors.length]= new FDTDeclarationDetector(sourceViewer, fEditor);

		return detectors;
	}

	@Override
	public ITextHover getTextHover(ISourceViewer sourceViewer,
			String contentType) {
		// Every content type gets a hover from the extension factory. This configuration is passed
		// in so the hover can reach the viewer settings.
		return getInformationControlFactory().getTextHover(sourceViewer, this);
	}


	@Override
	public boolean isShownInText(Annotation annotation) {
		return super.isShownInText(annotation);
	}
	
	
	
	public IInformationPresenter getPresenter(ASSourceViewer sourceViewer, IQuickView v) {
		// The quick view supplies both the control and its command id. The presenter is built
		// around the control creator made from them.
		InformationPresenter presenter= new InformationPresenter(getPresenterControlCreator(sourceViewer, v, v.getCommandId()));
        presenter.setDocumentPartitioning(getConfiguredDocumentPartitioning(sourceViewer));
        // ANCHOR_GLOBAL places the popup relative to the whole viewer control instead of next to
        // the caret.
        presenter.setAnchor(AbstractInformationControlManager.ANCHOR_GLOBAL);
        
        IInformationProvider provider= new EmptyInformationProvider(this.fEditor);
        presenter.setInformationProvider(provider, IDocument.DEFAULT_CONTENT_TYPE);
        // One shared provider answers for six partition types, so a quick view opens from code,
        // comments or strings alike.
        presenter.setInformationProvider(provider, "__as_character");
        presenter.setInformationProvider(provider, "__as_comment");
        presenter.setInformationProvider(provider, "__as_javadoc");
        presenter.setInformationProvider(provider, "__as_muliline_comment");
        presenter.setInformationProvider(provider, "__as_string");
        
        // The minimum size is 50 characters wide by 22 high: the first flag enforces it as a
        // minimum, and no maximum is enforced.
        presenter.setSizeConstraints(50, 22, true, false);
        // Each quick view restores its size and location from its own settings section, which
        // getSettings creates on first use.
        presenter.setRestoreInformationControlBounds(getSettings(v.getSettingsString()), true, true);
        return presenter;
	}	
	private IInformationControlCreator getPresenterControlCreator(final ISourceViewer sourceViewer, final IQuickView quickView, final String commandId) {
		return new IInformationControlCreator() {
			public IInformationControl createInformationControl(Shell parent) {
				int shellStyle = SWT.RESIZE;
				int treeStyle = SWT.V_SCROLL | SWT.H_SCROLL;
				// The quick view builds the control itself and receives the editor through the
				// outer instance.
				return quickView.getControl(parent, shellStyle, treeStyle, ASSourceViewerConfiguration.this.fEditor);
			}
		};
	}

	@Override
	public int getTabWidth(ISourceViewer sourceViewer) {
		// Tab width follows the active formatter, so the editor's tabs match what formatting
		// produces.
		return getFormatter().getTabWidth();
	}

	public boolean isUsingSpaces(ISourceViewer sourceViewer) {
		return getFormatter().isUsingSpaces();
	}

	private IFormatter getFormatter() {
		// Without an override, the language factory is asked on every call for the formatter of
		// the editor's file, and the result is not cached. This requires fEditor to be non-null.
		return formatter == null ? getLanguageStrategie().getFormatter(fEditor.getEditorFile()) : formatter;
	}

	public void setFormatter(IFormatter ArgFormatter) {
		// Passing null drops the override, so getFormatter goes back to asking the language
		// factory.
		formatter = ArgFormatter;
	}
}
