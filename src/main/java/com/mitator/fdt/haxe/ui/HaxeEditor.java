/*
 * Provides the Haxe source editor on top of the shared FDT editor base. The constructor sets the
 * viewer configuration and the document provider, and registers the semantic highlighter and the
 * ruler decorator to receive parser updates. createPartControl then activates the FDT key contexts
 * and hooks in bracket closing, folding, help and a caret updater; the caret updater is switched
 * off whenever the document is about to change. dispose detaches those listeners, removes folding
 * and frees the tab icons, which updateTitleIcon builds lazily from descriptors read in
 * setInitializationData. getAdapter lets folding answer first, then handles Show In, resource and
 * help requests, and passes the rest to the base class.
 */
package com.mitator.fdt.haxe.ui;

import com.mitator.fdt.core.util.os.OSUtil;
import com.mitator.fdt.internal.ui.editor.ASEditorHelpContextComputer;
import com.mitator.fdt.internal.ui.editor.AngleBracketBracePairAnnotationUpdater;
import com.mitator.fdt.internal.ui.editor.VerticalRulerDecorationUpdater;
import com.mitator.fdt.internal.ui.views.outline.ASContentOutlinePage;
import com.mitator.fdt.ui.FDTUIConstants;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.editor.ASEditorMessages;
import com.mitator.fdt.ui.editor.ASSourceViewer;
import com.mitator.fdt.ui.editor.ASSourceViewerConfiguration;
import com.mitator.fdt.ui.editor.ASSourceViewerConfigurationUpdater;
import com.mitator.fdt.ui.editor.AbstractFDTEditor;
import com.mitator.fdt.ui.editor.BracketInserter;
import com.mitator.fdt.ui.editor.semantichighlighting.SemanticHighlightPresenter;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.help.IContextProvider;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.text.ITextViewerExtension;
import org.eclipse.jface.text.ITextViewerExtension4;
import org.eclipse.jface.text.source.IAnnotationAccess;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.projection.ProjectionSupport;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.ResourceUtil;
import org.eclipse.ui.part.IShowInSource;
import org.eclipse.ui.part.IShowInTarget;
import org.eclipse.ui.part.ShowInContext;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.texteditor.AbstractTextEditor;
import org.eclipse.ui.texteditor.ITextEditorActionDefinitionIds;
import org.eclipse.ui.texteditor.TextOperationAction;

/**
 * @see com.mitator.fdt.ui.editor.AbstractFDTEditor
 */
public class HaxeEditor extends AbstractFDTEditor {

	/**
	 * Same text as this class's fully qualified name.
	 */
	public static final String EDITOR_ID = "com.mitator.fdt.haxe.ui.HaxeEditor"; //$NON-NLS-1$

	/**
	 * Base of the operation codes below; each *_OP is this base plus a fixed offset, e.g.
	 * QUICK_TYPE_HIERARCHY_OP is 45000 + 9 = 45009 and FOLDING_EXPAND_ALL_OP is 45100.
	 */
	private static final int OPERATION_PREFIX = 45000;

	/** Icon used for the editor tab. */
	private ImageDescriptor normalIconDS;
	/**
	 * Built from normalIconDS on the first call to updateTitleIcon that needs it, reused
	 * afterwards, and disposed in dispose.
	 */
	private Image normalIcon;
	/** Icon used for the editor tab, in case of compile errors. */
	private ImageDescriptor errorIconDS;
	/**
	 * Built lazily from errorIconDS like normalIcon, so no error image exists until a problem
	 * marker is first seen.
	 */
	private Image errorIcon;
	
	// _____________________________________________
	// Open Declaration
	public static final int OPEN_DECLARATION_OP = OPERATION_PREFIX;
	public static final String OPEN_DECLARATION_ID = FDTUIPlugin.ID_PLUGIN
			+ ".editor.actions.navigation.ASOpenDeclaration"; //$NON-NLS-1$
	// _____________________________________________
	// Open Type Declaration
	public static final int OPEN_TYPE_DECLARATION_OP = OPERATION_PREFIX + 1;
	public static final String OPEN_TYPE_DECLARATION_ID = FDTUIPlugin.ID_PLUGIN
			+ ".editor.actions.navigation.ASOpenTypeDeclaration"; //$NON-NLS-1$
	// _____________________________________________
	// Open Super Implementation
	public static final int OPEN_SUPER_IMPLEMENTATION_OP = OPERATION_PREFIX
			+ 2;
	public static final String OPEN_SUPER_IMPLEMENTATION_ID = FDTUIPlugin.ID_PLUGIN
			+ ".editor.actions.navigation.ASOpenSuperImplementation"; //$NON-NLS-1$
	// _____________________________________________
	// Open In Flash Explorer
	public static final int OPEN_IN_FLASH_EXPLORER_OP = OPERATION_PREFIX + 3;
	public static final String OPEN_IN_FLASH_EXPLORER_ID = FDTUIPlugin.ID_PLUGIN
			+ ".editor.actions.ASShowInNavigator"; //$NON-NLS-1$

	// _____________________________________________
	// Quickfix
	public static final int QUICKFIX_OP = OPERATION_PREFIX + 4;
	public static final String QUICKFIX_ID = FDTUIPlugin.ID_PLUGIN
			+ ".editor.actions.ASQuickFix"; //$NON-NLS-1$

	// _____________________________________________
	// Organize Imports
	public static final int ORGANIZE_IMPORTS_OP = OPERATION_PREFIX + 5;
	public static final String ORGANIZE_IMPORTS_ID = FDTUIPlugin.ID_PLUGIN
			+ ".editor.actions.ASOrganizeImports"; //$NON-NLS-1$

	// _____________________________________________
	// Toggle Comments
	public static final int TOGGLE_COMMENTS_OP = OPERATION_PREFIX + 6;
	public static final String TOGGLE_COMMENTS_ID = FDTUIPlugin.ID_PLUGIN
			+ ".editor.actions.ASToggleComment"; //$NON-NLS-1$

	// _____________________________________________
	// Duplicate Line
	public static final int DUPLICATE_LINE_OP = OPERATION_PREFIX + 7;
	public static final String DUPLICATE_LINE_ID = FDTUIPlugin.ID_PLUGIN
			+ ".editor.actions.ASDuplicateLine"; //$NON-NLS-1$

	// _____________________________________________
	// Quick Type Hierarchy
	public static final int QUICK_TYPE_HIERARCHY_OP = OPERATION_PREFIX + 9;
	public static final String QUICK_TYPE_HIERARCHY_ID = FDTUIPlugin.ID_PLUGIN
			+ ".editor.actions.navigation.ASQuickTypeHierarchy"; //$NON-NLS-1$

	// _____________________________________________
	// Quick Type Dependency
	public static final int QUICK_TYPE_DEPENDENCY_OP = OPERATION_PREFIX + 11;
	public static final String QUICK_TYPE_DEPENDENCY_ID = FDTUIPlugin.ID_PLUGIN
			+ ".editor.actions.navigation.ASQuickTypeDependency"; //$NON-NLS-1$

	// _____________________________________________
	// Add Javadoc
	public static final int ADD_JAVADOC_OP = OPERATION_PREFIX + 10;
	public static final String OPEN_HELP_ID = FDTUIPlugin.ID_PLUGIN
			+ ".editor.actions.ASOpenHelp"; //$NON-NLS-1$

	// _____________________________________________
	// Open Help
	public static final int OPEN_HELP_OP = OPERATION_PREFIX + 12;
	public static final String ADD_JAVADOC_ID = FDTUIPlugin.ID_PLUGIN
			+ ".ui.editor.actions.ASAddJavadocComment"; //$NON-NLS-1$

	// _____________________________________________
	public static final String QUICK_FORMAT_ID = FDTUIPlugin.ID_PLUGIN
			+ ".editor.actions.ASQuickFormat"; //$NON-NLS-1$

	/**
	 * Action definition ids for the reference and implementor searches, one each for the project,
	 * workspace and working-set scopes, all prefixed with the FDT UI plug-in id.
	 */
	public static final String SEARCH_REFERENCES_IN_PROJECT_ADID = FDTUIPlugin.ID_PLUGIN+ ".search.references.in.project";
	public static final String SEARCH_REFERENCES_IN_WORKSPACE_ADID = FDTUIPlugin.ID_PLUGIN+ ".search.references.in.workspace";
	public static final String SEARCH_REFERENCES_IN_WORKINGSET_ADID = FDTUIPlugin.ID_PLUGIN+ ".search.references.in.working.set";
	public static final String SEARCH_IMPLEMENTORS_IN_PROJECT_ADID = FDTUIPlugin.ID_PLUGIN+ ".search.implementors.in.project";
	public static final String SEARCH_IMPLEMENTORS_IN_WORKSPACE_ADID = FDTUIPlugin.ID_PLUGIN+ ".search.implementors.in.workspace";
	public static final String SEARCH_IMPLEMENTORS_IN_WORKINGSET_ADID = FDTUIPlugin.ID_PLUGIN+ ".search.implementors.in.working.set";
	
	// _____________________________________________
	// Expand All Folding
	public static final int FOLDING_EXPAND_ALL_OP = OPERATION_PREFIX + 100;

	private ASContentOutlinePage fOutlinePage;

	// inserting brackets and strings support
	private static final String CLOSE_STRINGS = "CLOSE_STRINGS";
	/**
	 * CLOSE_BRACKETS and CLOSE_STRINGS are keys into the FDT UI plug-in preference store, read
	 * once in createPartControl.
	 */
	private static final String CLOSE_BRACKETS = "CLOSE_BRACKETS";
	/**
	 * Verify-key listener that closes brackets and strings as they are typed; createPartControl
	 * prepends it to the viewer and dispose removes it. Angle-bracket closing is switched on in
	 * the constructor, the other two modes follow preferences.
	 */
	private BracketInserter fBracketInserter = new BracketInserter(this,
			new String[] { "__dftl_partition_content_type" });
	/**
	 * Created in the constructor and read again by createSourceViewer, so it must exist before the
	 * part control is built.
	 */
	private ASSourceViewerConfiguration configuration;

	private VerticalRulerDecorationUpdater fVerticalRulerDecorator;

	/**
	 * Null until createPartControl installs folding and again after dispose; getAdapter consults
	 * it only while it is set.
	 */
	private ProjectionSupport fProjectionSupport;

	/**
	 * One highlighter instance serves three roles: parser-update listener, argument to the
	 * document provider, and text presentation listener on the viewer.
	 */
	private SemanticHighlightPresenter semanticHighlightPresenter;
	
	public HaxeEditor() {
		super();
		fBracketInserter.setCloseAngleBracketsEnabled(true);

		// The configuration uses the combined FDT and editors preference store, while the bracket
		// and smart-home settings use other stores.
		configuration = new HaxeSourceViewerConfiguration(getColorCache(), this,
				null, FDTUIPlugin.getDefault()
						.getCombinedPreferenceStoreWithEditorsUI());
		setSourceViewerConfiguration(configuration);
		
		semanticHighlightPresenter = new SemanticHighlightPresenter(this);
		addParserUpdateListener(semanticHighlightPresenter);
		
		setDocumentProvider(new HaxeDocumentProvider(semanticHighlightPresenter));
		// Smart home/end is written into the base editor's own store through super, so every new
		// editor turns it on.
		IPreferenceStore store = super.getPreferenceStore();
		store.setValue(AbstractTextEditor.PREFERENCE_NAVIGATION_SMART_HOME_END,
				true);
		
		fVerticalRulerDecorator = new VerticalRulerDecorationUpdater(this);
		addParserUpdateListener(fVerticalRulerDecorator);
	}

	/**
	 * This method is called by Platform/UI. Besides calling the super method,
	 * we initialize stuff that is contributed via plugin.xml.
	 */
	public void setInitializationData(IConfigurationElement config,
			String propertyName, Object data) {
		// Base initialization runs first; only the icon handling below is specific to this editor.
		super.setInitializationData(config, propertyName, data);
		
		String strIcon = config.getAttribute("icon");
		// The icon attribute is a path inside the contributing plug-in, resolved against that
		// plug-in's namespace.
		normalIconDS = AbstractUIPlugin.imageDescriptorFromPlugin(
				config.getNamespace(), strIcon);
		// The error descriptor overlays error_co.gif onto the normal icon; only descriptors are
		// built here, with no SWT images until updateTitleIcon.
		errorIconDS = new OverlayIcon(normalIconDS,
				AbstractUIPlugin.imageDescriptorFromPlugin(
						"com.mitator.fdt.haxe.ui", "/icons/error_co.gif"));
	}
	
	/**
	 * Chooses the tab icon from problem markers on the edited file itself (DEPTH_ZERO, subtypes
	 * included). Input with no workspace resource yields an empty array and the normal icon. A
	 * CoreException from findMarkers is printed and leaves the current title image unchanged.
	 */
	protected void updateTitleIcon() {
		
		try {
			Image newIcon;
			IResource resource = ResourceUtil.getResource(getEditorInput());
			IMarker[] problems = resource != null ? resource.findMarkers(
					IMarker.PROBLEM, true, IResource.DEPTH_ZERO)
					: new IMarker[0];
			// For example, one error marker gives length 1 and the overlay icon; zero markers or
			// null give the plain icon.
			if (problems == null || problems.length <= 0) {
				if (normalIcon == null)
					normalIcon = normalIconDS.createImage(true);
				newIcon = normalIcon;
			} else {
				if (errorIcon == null)
					errorIcon = errorIconDS.createImage(true);
				newIcon = errorIcon;
			}

			setTitleImage(newIcon);
		} catch (CoreException e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void dispose() {
		// Listeners are detached before super.dispose, while the viewer and document are still
		// reachable; the icons are freed only after the base editor has been torn down.
		ISourceViewer sourceViewer = getSourceViewer();
		if (sourceViewer instanceof ITextViewerExtension) {
			((ITextViewerExtension) sourceViewer)
					.removeVerifyKeyListener(fBracketInserter);
		}
		
		// Removes the listener that createPartControl added to the same document.
		getDocument().removeDocumentListener(documentListener);
		
		if (fProjectionSupport != null) {
			fProjectionSupport.dispose();
			fProjectionSupport = null;
		}
		
		super.dispose();
		
		if (errorIcon != null)
			errorIcon.dispose();
		
		if (normalIcon != null)
			normalIcon.dispose();
	}

	@Override
	public void createPartControl(Composite parent) {

		// Both FDT contexts are activated on this editor's site, so their key bindings apply while
		// the editor is active.
		IContextService contextService = getSite().getService(
				IContextService.class);
		contextService.activateContext(FDTUIConstants.FDT_CONTEXT);
		contextService.activateContext(FDTUIConstants.FDT_CONTEXT2);

		super.createPartControl(parent);

		IPreferenceStore preferenceStore = FDTUIPlugin.getDefault()
				.getPreferenceStore();
		// An unset key yields the store's default value rather than an error.
		boolean closeBrackets = preferenceStore.getBoolean(CLOSE_BRACKETS);
		boolean closeStrings = preferenceStore.getBoolean(CLOSE_STRINGS);

		fBracketInserter.setCloseBracketsEnabled(closeBrackets);
		fBracketInserter.setCloseStringsEnabled(closeStrings);

		ISourceViewer sourceViewer = getSourceViewer();
		// Prepending puts the bracket inserter ahead of the viewer's other verify-key listeners,
		// so it sees each keystroke first.
		if (sourceViewer instanceof ITextViewerExtension) {
			((ITextViewerExtension) sourceViewer)
					.prependVerifyKeyListener(fBracketInserter);
		}
		((ITextViewerExtension4) getViewer()).addTextPresentationListener(semanticHighlightPresenter);
		
		// The cast requires createSourceViewer to have returned a ProjectionViewer.
		ProjectionViewer viewer = (ProjectionViewer) getSourceViewer();

		fProjectionSupport = new ProjectionSupport(viewer,
				getAnnotationAccess(), getSharedColors());
		// Parser errors, parser warnings and task markers inside a collapsed region are summarized
		// on the folded line.
		fProjectionSupport
				.addSummarizableAnnotationType("com.mitator.fdt.core.annotation.parserError");
		fProjectionSupport
				.addSummarizableAnnotationType("com.mitator.fdt.core.annotation.parserWarning");
		fProjectionSupport.addSummarizableAnnotationType(IMarker.TASK);
		// Types are registered before install so the installed support knows them.
		fProjectionSupport.install();

		// Switches projection mode, which the folding actions below act on.
		viewer.doOperation(ProjectionViewer.TOGGLE);

		// On macOS help is triggered through a key listener; elsewhere the widget gets an empty
		// help context id plus a help listener that computes the context.
		if (OSUtil.isMacOs()) {
			getTextWidget().addKeyListener(new ASEditorHelpContextComputer(this));
		} else {
			PlatformUI.getWorkbench().getHelpSystem().setHelp(getTextWidget(), "");
			getTextWidget().addHelpListener(new ASEditorHelpContextComputer(this));
		}

		// The updater drives the angle-bracket and brace pair annotation as the caret moves; it
		// starts active and the document listener below deactivates it.
		caretUpdater = new CaretUpdater();
		caretUpdater.addCaretUpdateListener(new AngleBracketBracePairAnnotationUpdater(this, null));
		caretUpdater.setActive(true);
		
		// Only the pre-change hook does work; documentChanged is deliberately empty.
		documentListener = new IDocumentListener() {
			
			@Override
			public void documentChanged(DocumentEvent event) {}
			
			@Override
			public void documentAboutToBeChanged(DocumentEvent event) {
				caretUpdater.setActive(false);
			}
		};
		getDocument().addDocumentListener(documentListener);

		lightenBackgroundForLibraryEditor();
	}
	private IDocumentListener documentListener;

	/**
	 * Called by the base class while the part control is being built, which is why configuration
	 * must already be set. The configuration updater is created here but not kept in a field.
	 */
	protected ISourceViewer createSourceViewer(Composite parent,
			IVerticalRuler ruler, int styles) {
		ASSourceViewer sourceViewer = new ASSourceViewer(parent, ruler,
				getOverviewRuler(), true, styles, null, this);
		getSourceViewerDecorationSupport(sourceViewer);
		new ASSourceViewerConfigurationUpdater(sourceViewer, configuration,
				FDTUIPlugin.getDefault().getPreferenceStore());
		return sourceViewer;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object getAdapter(Class required) {

		// Folding gets the first chance to answer; any non-null adapter it returns wins over the
		// cases below.
		if (fProjectionSupport != null && this.getSourceViewer() != null) {
			Object adapter = fProjectionSupport.getAdapter(
					this.getSourceViewer(), required);
			if (adapter != null)
				return adapter;
		}

		if (IShowInSource.class == required)
			return getShowInSource();
		if (IShowInTarget.class == required)
			return getShowInTarget();
		if (required == IResource.class)
			return getEditorFile();
		// A new help context computer is created for each request.
		if (required == IContextProvider.class)
			return new ASEditorHelpContextComputer(this);

		return super.getAdapter(required);
	}

	/**
	 * Offers this editor as the Show In context, with no selection.
	 */
	protected IShowInSource getShowInSource() {
		return new IShowInSource() {
			public ShowInContext getShowInContext() {
				return new ShowInContext(HaxeEditor.this, null);
			}
		};
	}

	/**
	 * Refuses every Show In request by returning false.
	 */
	protected IShowInTarget getShowInTarget() {
		return new IShowInTarget() {
			public boolean show(ShowInContext context) {
				return false;
			}
		};
	}

	/**
	 * Content assist is bound to the platform's standard command ids. The last TextOperationAction
	 * argument lets context information run in read-only editors, while proposals do not.
	 */
	@SuppressWarnings("deprecation")
	protected void createActions() {
		super.createActions();
		
		IAction a = new TextOperationAction(ASEditorMessages.getResourceBundle(),
				"ContentAssistProposal.", this, //$NON-NLS-1$
				ISourceViewer.CONTENTASSIST_PROPOSALS, false);
		a
				.setActionDefinitionId(ITextEditorActionDefinitionIds.CONTENT_ASSIST_PROPOSALS);
		setAction("org.eclipse.ui.edit.text.contentAssist.proposals", a); //$NON-NLS-1$

		a = new TextOperationAction(ASEditorMessages.getResourceBundle(),
				"ContentAssistContextInformation.", this, //$NON-NLS-1$
				ISourceViewer.CONTENTASSIST_CONTEXT_INFORMATION, true);
		a
				.setActionDefinitionId(ITextEditorActionDefinitionIds.CONTENT_ASSIST_CONTEXT_INFORMATION);
		setAction(
				"org.eclipse.ui.edit.text.contentAssist.contextInformation", a); //$NON-NLS-1$

		// Folding actions are registered under the platform's standard folding command ids.
		setAction("org.eclipse.ui.edit.text.folding.expand_all",
				new FoldingExpandAllAction()); //$NON-NLS-1$
		setAction("org.eclipse.ui.edit.text.folding.collapse_all",
				new FoldingCollapseAllAction()); //$NON-NLS-1$
		setAction("org.eclipse.ui.edit.text.folding.toggle_all",
				new FoldingToggleAction()); //$NON-NLS-1$
		setAction("org.eclipse.ui.edit.text.folding.expand",
				new FoldingExpandAction()); //$NON-NLS-1$
		setAction("org.eclipse.ui.edit.text.folding.collapse",
				new FoldingCollapseAction()); //$NON-NLS-1$
	}
	
	/**
	 * Reconcile callbacks from the base class need no handling here.
	 */
	public void onReconcileInit() {
	}
	
	public void onReconcileUpdate() {
	}

	@Override
	protected IAnnotationAccess createAnnotationAccess() {
		// Uses the Haxe access object so that temporary annotations are layered above marker
		// annotations.
		return new HaxeMarkerAnnotationAccess();
	}

}
