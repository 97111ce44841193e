/*
 * Provides the MXML source editor on top of the shared FDT editor base. The constructor sets up
 * the viewer configuration and a document provider fed by the semantic highlight presenter. It
 * also registers that presenter, the folding provider and the ruler decorator as parser update
 * listeners. createPartControl runs after the base class has built the viewer through
 * createSourceViewer, then installs projection support, folding, help, bracket insertion and caret
 * listeners. dispose detaches the bracket inserter and projection support before delegating, and
 * getAdapter answers projection, resource and outline requests.
 */
package com.mitator.fdt.ui.mxml.editor;

import com.mitator.fdt.core.util.os.OSUtil;
import com.mitator.fdt.internal.ui.editor.ASEditorHelpContextComputer;
import com.mitator.fdt.internal.ui.editor.AngleBracketBracePairAnnotationUpdater;
import com.mitator.fdt.internal.ui.editor.VerticalRulerDecorationUpdater;
import com.mitator.fdt.internal.ui.editor.occurences.OccurencesUpdater;
import com.mitator.fdt.ui.FDTUIConstants;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.editor.ASEditorMessages;
import com.mitator.fdt.ui.editor.ASSourceViewer;
import com.mitator.fdt.ui.editor.ASSourceViewerConfigurationUpdater;
import com.mitator.fdt.ui.editor.AbstractFDTEditor;
import com.mitator.fdt.ui.editor.BracketInserter;
import com.mitator.fdt.ui.editor.semantichighlighting.SemanticHighlightPresenter;
import com.mitator.fdt.ui.mxml.views.outline.MXMLContentOutlinePage;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.ITextViewerExtension;
import org.eclipse.jface.text.ITextViewerExtension4;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.projection.ProjectionSupport;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.AbstractTextEditor;
import org.eclipse.ui.texteditor.ITextEditorActionDefinitionIds;
import org.eclipse.ui.texteditor.TextOperationAction;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

public class MXMLEditor extends AbstractFDTEditor {

	/**
	 * Preference keys read in createPartControl to switch automatic closing of strings and
	 * brackets on or off.
	 */
	private static final String CLOSE_STRINGS = "CLOSE_STRINGS";
	private static final String CLOSE_BRACKETS = "CLOSE_BRACKETS";
	private MXMLSourceViewerConfiguration configuration;
	private SemanticHighlightPresenter semanticHighlightPresenter;
	private MXMLContentOutlinePage fOutlinePage;

	/**
	 * Partition content types handed to the inserter; the same instance is prepended as a verify
	 * key listener in createPartControl and removed in dispose, so it must not be replaced while
	 * the viewer is alive.
	 */
	private BracketInserter bracketInserter = new BracketInserter(this, new String[] { MXMLPartitionScanner.MXML_CDATA,
			MXMLPartitionScanner.MXML_ATTRIBUTE_VALUE, "__dftl_partition_content_type" });

	private MXMLEditorFoldingProvider fFoldingProvider;

	private VerticalRulerDecorationUpdater fVerticalRulerDecorator;

	/**
	 * Null until createPartControl installs it and reset to null in dispose; getAdapter checks for
	 * null before using it.
	 */
	private ProjectionSupport fProjectionSupport;

	public MXMLEditor() {
		// Built in the constructor because createSourceViewer, called later during part creation,
		// passes this configuration to the updater.
		configuration = new MXMLSourceViewerConfiguration(getColorCache(), this, null, FDTUIPlugin.getDefault()
				.getCombinedPreferenceStoreWithEditorsUI());
		setSourceViewerConfiguration(configuration);

		semanticHighlightPresenter = new SemanticHighlightPresenter(this);

		addParserUpdateListener(semanticHighlightPresenter);

		// The provider receives the presenter, so document loading and semantic highlighting share
		// one presenter instance.
		MXMLDocumentProvider documentProvider = new MXMLDocumentProvider(semanticHighlightPresenter);
		setDocumentProvider(documentProvider);

		// Forces smart Home/End navigation on by writing true into the editor's preference store.
		getPreferenceStore().setValue(AbstractTextEditor.PREFERENCE_NAVIGATION_SMART_HOME_END, true);

		fFoldingProvider = new MXMLEditorFoldingProvider(this);
		addParserUpdateListener(fFoldingProvider);

		fVerticalRulerDecorator = new VerticalRulerDecorationUpdater(this);
		addParserUpdateListener(fVerticalRulerDecorator);
	}

	@Override
	public void dispose() {
		ISourceViewer sourceViewer = getSourceViewer();
		// Removed before super.dispose so the viewer is still reachable when the listener is
		// detached.
		if (sourceViewer instanceof ITextViewerExtension)
			((ITextViewerExtension) sourceViewer).removeVerifyKeyListener(bracketInserter);
		if (fProjectionSupport != null) {
			fProjectionSupport.dispose();
			fProjectionSupport = null;
		}
		super.dispose();
	}

	@Override
	public void createPartControl(Composite parent) {
		// Both FDT contexts are activated before the base control is created, so their key
		// bindings apply from the start.
		IContextService contextService = getSite().getService(IContextService.class);
		contextService.activateContext(FDTUIConstants.FDT_CONTEXT);
		contextService.activateContext(FDTUIConstants.FDT_CONTEXT2);
		super.createPartControl(parent);

		((ITextViewerExtension4) getViewer()).addTextPresentationListener(semanticHighlightPresenter);

		// The cast requires createSourceViewer to return an ASSourceViewer that is a
		// ProjectionViewer; any other viewer type would throw here.
		ProjectionViewer viewer = (ProjectionViewer) getSourceViewer();

		fProjectionSupport = new ProjectionSupport(viewer, getAnnotationAccess(), getSharedColors());
		// Parser errors, parser warnings and task markers inside a collapsed region are summarized
		// on the folded line.
		fProjectionSupport.addSummarizableAnnotationType("com.mitator.fdt.core.annotation.parserError");
		fProjectionSupport.addSummarizableAnnotationType("com.mitator.fdt.core.annotation.parserWarning");
		fProjectionSupport.addSummarizableAnnotationType("org.eclipse.core.resources.taskmarker");
		fProjectionSupport.install();

		// TOGGLE switches projection mode on once support is installed; the initial folding pass
		// follows, and a failure there is only logged so the editor still opens.
		viewer.doOperation(ProjectionViewer.TOGGLE);
		try {
			fFoldingProvider.initialUpdate();
		} catch (Exception e) {
			FDTUIPlugin.log(e);
		}
		IPreferenceStore prefs = FDTUIPlugin.getDefault().getPreferenceStore();

		// On macOS help is triggered through a key listener; elsewhere the widget gets an empty
		// help context id plus a help listener.
		if (OSUtil.isMacOs()) {
			getTextWidget().addKeyListener(new ASEditorHelpContextComputer(this));
		} else {
			PlatformUI.getWorkbench().getHelpSystem().setHelp(getTextWidget(), "");
			getTextWidget().addHelpListener(new ASEditorHelpContextComputer(this));
		}

		// getBoolean yields false for a key with no stored value and no default, which leaves both
		// auto-close features off.
		final boolean closeBrackets = prefs.getBoolean(CLOSE_BRACKETS);
		final boolean closeStrings = prefs.getBoolean(CLOSE_STRINGS);
		bracketInserter.setCloseBracketsEnabled(closeBrackets);
		bracketInserter.setCloseStringsEnabled(closeStrings);

		ISourceViewer sourceViewer = getSourceViewer();
		// Prepending lets the bracket inserter see each key before the other verify listeners can
		// act on it.
		if (sourceViewer instanceof ITextViewerExtension)
			((ITextViewerExtension) sourceViewer).prependVerifyKeyListener(bracketInserter);

		// caretUpdater is inherited; occurrence marking and angle-bracket/brace pair highlighting
		// inside CDATA both run on caret moves.
		caretUpdater = new CaretUpdater();
		caretUpdater.setActive(true);
		caretUpdater.addCaretUpdateListener(new OccurencesUpdater(this));
		caretUpdater.addCaretUpdateListener(new AngleBracketBracePairAnnotationUpdater(this,
				MXMLPartitionScanner.MXML_CDATA));
		lightenBackgroundForLibraryEditor();
	}

	protected ISourceViewer createSourceViewer(Composite parent, IVerticalRuler ruler, int styles) {
		ASSourceViewer viewer = new ASSourceViewer(parent, ruler, getOverviewRuler(), true, styles, null, this);

		// Called for its side effect of creating the decoration support bound to this new viewer.
		getSourceViewerDecorationSupport(viewer);

		// The updater instance is not stored here; it is given the viewer, the configuration and
		// the plugin preference store.
		new ASSourceViewerConfigurationUpdater(viewer, configuration, FDTUIPlugin.getDefault().getPreferenceStore());
		return viewer;
	}

	@Override
	protected void createActions() {
		super.createActions();
		// The string is a resource-bundle key prefix for the action's label and tooltip; the
		// operation code selects the viewer's completion-proposal operation.
		IAction action = new TextOperationAction(ASEditorMessages.getResourceBundle(), "ContentAssistProposal.", this,
				ISourceViewer.CONTENTASSIST_PROPOSALS, false);
		action.setActionDefinitionId(ITextEditorActionDefinitionIds.CONTENT_ASSIST_PROPOSALS);
		setAction(ITextEditorActionDefinitionIds.CONTENT_ASSIST_PROPOSALS, action);

		action = new TextOperationAction(ASEditorMessages.getResourceBundle(), "ContentAssistContextInformation.",
				this, ISourceViewer.CONTENTASSIST_CONTEXT_INFORMATION, true);
		action.setActionDefinitionId(ITextEditorActionDefinitionIds.CONTENT_ASSIST_CONTEXT_INFORMATION);
		setAction(ITextEditorActionDefinitionIds.CONTENT_ASSIST_CONTEXT_INFORMATION, action);

		// Binds the standard folding command ids to the base class's folding actions so the usual
		// folding key bindings work.
		setAction("org.eclipse.ui.edit.text.folding.expand_all", new FoldingExpandAllAction());
		setAction("org.eclipse.ui.edit.text.folding.collapse_all", new FoldingCollapseAllAction());
		setAction("org.eclipse.ui.edit.text.folding.toggle_all", new FoldingToggleAction());
		setAction("org.eclipse.ui.edit.text.folding.expand", new FoldingExpandAction());
		setAction("org.eclipse.ui.edit.text.folding.collapse", new FoldingCollapseAction());
	}

	@Override
	public Object getAdapter(Class required) {
		// Projection support is asked first, so any adapter it returns overrides the resource and
		// outline answers below.
		if (fProjectionSupport != null && getSourceViewer() != null) {
			Object adapter = fProjectionSupport.getAdapter(getSourceViewer(), required);
			if (adapter != null)
				return adapter;
		}

		if (required == IResource.class) {
			return getEditorFile();
		}

		if (IContentOutlinePage.class.equals(required)) {
			// The outline page is created on the first request only and registered for caret
			// updates; later requests return the same page.
			if (fOutlinePage == null) {
				fOutlinePage = new MXMLContentOutlinePage(this);
				addCaretUpdateListener(fOutlinePage);
			}
			return fOutlinePage;
		}
		return super.getAdapter(required);
	}

}
