/*
 * Provides the ActionScript text editor: the constructor wires one shared source viewer
 * configuration, a document provider and three parser update listeners (semantic highlighting,
 * folding, ruler decorations), then init refuses files whose project is unsupported, and
 * createPartControl installs bracket insertion, code folding, help hooks and caret-driven updaters
 * once the viewer exists. getAdapter hands out the lazily built outline page, projection adapters
 * and show-in hooks, and dispose detaches the listeners and projection support added in
 * createPartControl. Nested helpers cover position tracking and bracket or quote pairing.
 */
package com.mitator.fdt.ui.editor;

import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.util.os.OSUtil;
import com.mitator.fdt.internal.ui.editor.ASEditorFoldingProvider;
import com.mitator.fdt.internal.ui.editor.ASEditorHelpContextComputer;
import com.mitator.fdt.internal.ui.editor.VerticalRulerDecorationUpdater;
import com.mitator.fdt.internal.ui.editor.occurences.OccurencesUpdater;
import com.mitator.fdt.internal.ui.library.LibraryEditorInput;
import com.mitator.fdt.internal.ui.views.outline.ASContentOutlinePage;
import com.mitator.fdt.ui.FDTUIConstants;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.editor.semantichighlighting.SemanticHighlightPresenter;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.help.IContextProvider;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.BadPositionCategoryException;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.text.IPositionUpdater;
import org.eclipse.jface.text.ITextViewerExtension;
import org.eclipse.jface.text.ITextViewerExtension4;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.projection.ProjectionSupport;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.IShowInSource;
import org.eclipse.ui.part.IShowInTarget;
import org.eclipse.ui.part.ShowInContext;
import org.eclipse.ui.texteditor.AbstractTextEditor;
import org.eclipse.ui.texteditor.TextOperationAction;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

public class ASEditor extends AbstractFDTEditor {

	/**
	 * Updater that removes significant character positions.
	 */
	static class ExclusivePositionUpdater implements IPositionUpdater {
		private final String fCategory;
		
	
		public ExclusivePositionUpdater(String category) {
			fCategory= category;
		}
		
		public void update(DocumentEvent event) {
			int eventOffset= event.getOffset();
			int eventOldLength= event.getLength();
			// A null replacement text counts as a pure deletion of eventOldLength characters.
			int eventNewLength= event.getText() == null ? 0  : event.getText().length();
			int deltaLength= eventNewLength - eventOldLength;
			
			try {
				Position[] positions= event.getDocument().getPositions(fCategory);
				
				for (int i= 0; i != positions.length; i++) {
					
					org.eclipse.jface.text.Position position = positions[i];
					
					if (position.isDeleted())
						continue;
					
					int offset= position.getOffset();
					int length= position.getLength();
					int end= offset + length;
					
					// Example: a position at 20 with length 4, and an edit at 10 replacing 2
					// characters with 5 (delta 3), starts at 12 and so moves to 23; an insertion
					// at offset 20 itself (old length 0) also lands here, which keeps the inserted
					// text outside.
					if (offset >= eventOffset + eventOldLength)
						// position comes
						// after change - shift
						position.setOffset(offset + deltaLength);
					else if (end > eventOffset) {
						// position overlaps with change -
						// shrink
						if (offset <= eventOffset && end >= eventOffset + eventOldLength)
							// event completely internal
							// to the position - adjust
							// length
							position.setLength(length + deltaLength);
						else if (offset < eventOffset) {
							// event extends over end of
							// position - adjust length
							int newEnd= eventOffset;
							position.setLength(newEnd - offset);
						}
						else if (end > eventOffset + eventOldLength) {
							// event extends from before
							// position into it - adjust offset
							// and length
							// offset becomes end of event, length
							// adjusted accordingly
							int newOffset= eventOffset + eventNewLength;
							position.setOffset(newOffset);
							position.setLength(end - newOffset);
						}
						else
							// event consumes the position -
							// delete it
							position.delete();
					}
					// event comes after position - do nothing
				}
			} catch (BadPositionCategoryException x) {
				// ignore and return
			}
		}
		
		public String getCategory() {
			return fCategory;
		}
	}
	
	
		/**
		 * Both quote kinds are escaped with a backslash; any other character yields the char value
		 * 0 as the "no escape" result.
		 */
		static char getEscapeCharacter(char character) {
			switch (character) {
				case '"' :
				case '\'' :
					return '\\';
				default :
					return 0;
			}
		}
	
		/**
		 * Brackets map to their opposite in either direction and quotes are their own peer, so one
		 * lookup serves both opening and closing; any other character throws
		 * IllegalArgumentException, so callers must pass only these ten characters.
		 */
		static char getPeerCharacter(char character) {
			switch (character) {
				case '(' :
					return ')';
				case ')' :
					return '(';
				case '[' :
					return ']';
				case ']' :
					return '[';
				case '{' :
					return '}';
				case '}' :
					return '{';
				case '<' :
					return '>';
				case '>' :
					return '<';
				case '"' :
					return character;
				case '\'' :
					return character;
					
				default :
					throw new IllegalArgumentException();
			}
		}
	

	public final static String EDITOR_ID = FDTUIPlugin.ID_PLUGIN + ".editor.ASEditor";

	// editor operations are >= OPERATION_PREFIX
	private final static int OPERATION_PREFIX = 45000;
	
	public final static int OPEN_DECLARATION_OP = OPERATION_PREFIX + 0;
	public final static String OPEN_DECLARATION_ID = FDTUIPlugin.ID_PLUGIN + 
		".editor.actions.navigation.ASOpenDeclaration";
	
	public final static int OPEN_TYPE_DECLARATION_OP = OPERATION_PREFIX + 1;
	public final static String OPEN_TYPE_DECLARATION_ID = FDTUIPlugin.ID_PLUGIN + 
		".editor.actions.navigation.ASOpenTypeDeclaration";
	
	public final static int OPEN_SUPER_IMPLEMENTATION_OP = OPERATION_PREFIX + 2;
	public final static String OPEN_SUPER_IMPLEMENTATION_ID = FDTUIPlugin.ID_PLUGIN + 
		".editor.actions.navigation.ASOpenSuperImplementation";
	
	public final static int OPEN_IN_FLASH_EXPLORER_OP = OPERATION_PREFIX + 3;
	public final static String OPEN_IN_FLASH_EXPLORER_ID = FDTUIPlugin.ID_PLUGIN + 
		".editor.actions.ASShowInNavigator";
	
	public final static int QUICKFIX_OP = OPERATION_PREFIX + 4;
	public final static String QUICKFIX_ID = FDTUIPlugin.ID_PLUGIN + 
		".editor.actions.ASQuickFix";

	public final static int ORGANIZE_IMPORTS_OP = OPERATION_PREFIX + 5;
	public final static String ORGANIZE_IMPORTS_ID = FDTUIPlugin.ID_PLUGIN + 
		".editor.actions.ASOrganizeImports";

	public final static int TOGGLE_COMMENTS_OP = OPERATION_PREFIX + 6;
	public final static String TOGGLE_COMMENTS_ID = FDTUIPlugin.ID_PLUGIN + 
		".editor.actions.ASToggleComment";
	
	public final static int DUPLICATE_LINE_OP = OPERATION_PREFIX + 7;
	public final static String DUPLICATE_LINE_ID = FDTUIPlugin.ID_PLUGIN + 
		".editor.actions.ASDuplicateLine";

	public final static int QUICK_TYPE_HIERARCHY_OP = OPERATION_PREFIX + 9;
	public final static String QUICK_TYPE_HIERARCHY_ID = FDTUIPlugin.ID_PLUGIN + 
		".editor.actions.navigation.ASQuickTypeHierarchy";
	
	public final static int QUICK_TYPE_DEPENDENCY_OP = OPERATION_PREFIX + 11;
	public final static String QUICK_TYPE_DEPENDENCY_ID = FDTUIPlugin.ID_PLUGIN + 
		".editor.actions.navigation.ASQuickTypeDependency";

	public final static int ADD_JAVADOC_OP = OPERATION_PREFIX + 10;
	public final static String OPEN_HELP_ID = FDTUIPlugin.ID_PLUGIN + 
		".editor.actions.ASOpenHelp";
	public final static int OPEN_HELP_OP = OPERATION_PREFIX + 12;
	
	public final static String ADD_JAVADOC_ID = FDTUIPlugin.ID_PLUGIN + ".ui.editor.actions.ASAddJavadocComment";

	public final static String QUICK_FORMAT_ID = FDTUIPlugin.ID_PLUGIN + 
		".editor.actions.ASQuickFormat";
	
	public static final String SEARCH_REFERENCES_IN_PROJECT_ADID = FDTUIPlugin.ID_PLUGIN + ".search.references.in.project";
	public static final String SEARCH_REFERENCES_IN_WORKSPACE_ADID = FDTUIPlugin.ID_PLUGIN + ".search.references.in.workspace";
	public static final String SEARCH_REFERENCES_IN_WORKINGSET_ADID = FDTUIPlugin.ID_PLUGIN + ".search.references.in.working.set";

	public static final String SEARCH_IMPLEMENTORS_IN_PROJECT_ADID = FDTUIPlugin.ID_PLUGIN + ".search.implementors.in.project";
	public static final String SEARCH_IMPLEMENTORS_IN_WORKSPACE_ADID = FDTUIPlugin.ID_PLUGIN + ".search.implementors.in.workspace";
	public static final String SEARCH_IMPLEMENTORS_IN_WORKINGSET_ADID = FDTUIPlugin.ID_PLUGIN + ".search.implementors.in.working.set";

	
	/**
	 * Sits apart from the OPERATION_PREFIX range so that folding codes do not collide with the
	 * offsets above.
	 */
	public final static int FOLDING_EXPAND_ALL_OP = 45100;

	/**
	 * Keys read from the plugin preference store in createPartControl to switch automatic closing
	 * of quotes and brackets.
	 */
	private static final String CLOSE_STRINGS= "CLOSE_STRINGS"; //$NON-NLS-1$

	private static final String CLOSE_BRACKETS= "CLOSE_BRACKETS"; //$NON-NLS-1$
	
	/**
	 * Created on the first request for an outline page and then reused for the editor's lifetime.
	 */
	private ASContentOutlinePage fOutlinePage;
	private ASSourceViewerConfiguration configuration;
	private VerticalRulerDecorationUpdater fVerticalRulerDecorator;
	/**
	 * Non-null only between createPartControl and dispose; getAdapter checks it before delegating.
	 */
	private ProjectionSupport fProjectionSupport;
	private ASEditorFoldingProvider fFoldingProvider;
	private SemanticHighlightPresenter semanticHighlightPresenter;
	/**
	 * The bracket inserter.
	 * 
	 */
	private BracketInserter fBracketInserter = new BracketInserter(this, "__dftl_partition_content_type");
	
	/** Listens to document changes to handle CaretUpdater */
	private IDocumentListener documentListener;
	
	
	public ASEditor() {
		super();
		// The configuration must exist before setSourceViewerConfiguration, and createSourceViewer
		// later reuses the same instance for the preference-driven updater.
		configuration = new ASSourceViewerConfiguration(getColorCache(),
			this, 
			null, 
			FDTUIPlugin
				.getDefault()
				.getCombinedPreferenceStoreWithEditorsUI()
		);	
		setSourceViewerConfiguration(configuration);
		
		
		// One presenter serves three roles: parser update listener here, document provider
		// argument just below, and text presentation listener once the viewer exists in
		// createPartControl.
		semanticHighlightPresenter = new SemanticHighlightPresenter(this);
		addParserUpdateListener(semanticHighlightPresenter);
		setDocumentProvider(new ASDocumentProvider(semanticHighlightPresenter));
		IPreferenceStore store = getPreferenceStore();
		// Writes true into the editor's preference store on every construction, so any user
		// setting for smart home/end is overwritten.
		store.setValue(AbstractTextEditor.PREFERENCE_NAVIGATION_SMART_HOME_END, true);
		fFoldingProvider = new ASEditorFoldingProvider(this);
		addParserUpdateListener(fFoldingProvider);
		fVerticalRulerDecorator = new VerticalRulerDecorationUpdater(this);
		addParserUpdateListener(fVerticalRulerDecorator);
	}
	
	/*
	 * @see org.eclipse.ui.part.EditorPart#init(org.eclipse.ui.IEditorSite, org.eclipse.ui.IEditorInput)
	 */
	public void init(IEditorSite site, IEditorInput input)
		throws PartInitException {
			
		// Only file-backed inputs are checked against project support; other inputs such as
		// library entries skip straight to the normal initialisation.
		if(input instanceof IFileEditorInput) {
			IFileEditorInput fei = (IFileEditorInput)input;
			IProject project = fei.getFile().getProject();
			IFlashProject fp = project.getAdapter(IFlashProject.class);

			if(!fp.isSupported()) {
				
				try {
					// A full build is started before refusing, and a failed build is only logged
					// so that the refusal below still happens.
					project.build(IncrementalProjectBuilder.FULL_BUILD, null);
				} catch (CoreException e) {
					FDTUIPlugin.log(e);
				}

				
				// Throwing the exception makes the workbench refuse to open the editor, showing
				// the project's unsupported message with INFO severity.
				IStatus status = new Status(IStatus.INFO, FDTUIPlugin.getPluginID(), fp.getUnsupportedMessage());		
				throw new PartInitException(status);
			}
		}
		
		
		super.init(site, input);
		
		// Library inputs are not workspace files, so their tab title is taken from the input's own
		// name.
		if (input instanceof LibraryEditorInput) {
			setPartName(((LibraryEditorInput) input).getName());
		}
		updateTitleIcon();
	}
	
	public void dispose() {
		ISourceViewer sourceViewer= getSourceViewer();
		// Undoes the prepend done in createPartControl; the same type check is used so the removal
		// matches the registration.
		if (sourceViewer instanceof ITextViewerExtension)
			((ITextViewerExtension)sourceViewer).removeVerifyKeyListener(fBracketInserter);
		if (documentListener != null) {
			getDocument().removeDocumentListener(documentListener);
		}
		if (fProjectionSupport != null) {
			fProjectionSupport.dispose();
			// Clearing the field makes getAdapter stop delegating to a disposed projection
			// support.
			fProjectionSupport= null;
		}
		super.dispose();
	}


	/*
	 * @see org.eclipse.ui.texteditor.AbstractTextEditor#createPartControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createPartControl(Composite parent) {
		// The key binding contexts are activated before the controls are built, so editor commands
		// are bound as soon as the widget exists.
		IContextService contextService= getSite().getService(IContextService.class);
		contextService.activateContext(FDTUIConstants.FDT_CONTEXT);
		contextService.activateContext(FDTUIConstants.FDT_CONTEXT2);
		
		super.createPartControl(parent);
		

		IPreferenceStore preferenceStore= FDTUIPlugin.getDefault().getPreferenceStore();
		
		// The preferences are read once here, so later changes to them do not reach this editor
		// instance.
		boolean closeBrackets = preferenceStore.getBoolean(CLOSE_BRACKETS);
		boolean closeStrings = preferenceStore.getBoolean(CLOSE_STRINGS);

		fBracketInserter.setCloseBracketsEnabled(closeBrackets);
		fBracketInserter.setCloseStringsEnabled(closeStrings);
		
		ISourceViewer sourceViewer= getSourceViewer();
		if (sourceViewer instanceof ITextViewerExtension)
			((ITextViewerExtension)sourceViewer).prependVerifyKeyListener(fBracketInserter);
		
		((ITextViewerExtension4) getViewer()).addTextPresentationListener(semanticHighlightPresenter);
			
			
		// Also an unchecked cast that relies on ASSourceViewer being a ProjectionViewer.
		ProjectionViewer viewer= (ProjectionViewer)getSourceViewer();
		fProjectionSupport= new ProjectionSupport(viewer, getAnnotationAccess(), getSharedColors());
		
		// Annotations of these types inside a collapsed region are summarised on the folded line
		// instead of vanishing from view.
		fProjectionSupport.addSummarizableAnnotationType("com.mitator.fdt.core.annotation.parserError");
		fProjectionSupport.addSummarizableAnnotationType("com.mitator.fdt.core.annotation.parserWarning");
		fProjectionSupport.addSummarizableAnnotationType("org.eclipse.core.resources.taskmarker");
		fProjectionSupport.install();
		
		// Projection has to be installed first; this toggle then switches folding on in the
		// viewer.
		viewer.doOperation(ProjectionViewer.TOGGLE);
		
		// On macOS help is driven by a key listener on the text widget; elsewhere an empty help id
		// is set first and the widget's help listener calls the context computer.
		if(OSUtil.isMacOs())
		{
			getTextWidget().addKeyListener(new ASEditorHelpContextComputer(this));
		}
		else
		{
			PlatformUI.getWorkbench().getHelpSystem().setHelp(getTextWidget(), "");
			getTextWidget().addHelpListener(new ASEditorHelpContextComputer(this));
		}
		try {
			// A failure while building the first folding regions is logged and swallowed so the
			// editor still opens.
			fFoldingProvider.initialUpdate();
		} catch (Exception e) {
			FDTUIPlugin.log(e);
		}
		
		// Every caret move notifies the occurrences marker and the brace-pair annotation updater
		// in the order they are added.
		caretUpdater = new CaretUpdater();
		caretUpdater.addCaretUpdateListener(new OccurencesUpdater(this));
		caretUpdater.addCaretUpdateListener(new ASBracePairAnnotationUpdater(this));
		caretUpdater.setActive(true);
		
		documentListener = new IDocumentListener() {

			public void documentAboutToBeChanged(DocumentEvent event) {
				// Updates are switched off as soon as any edit starts, so caret listeners do not
				// act on positions the edit is about to shift.
				caretUpdater.setActive(false);				
			}

			public void documentChanged(DocumentEvent event) {
				// nothing.
			}
		};
		getDocument().addDocumentListener(documentListener);
		
		// Runs last, once the text widget exists.
		lightenBackgroundForLibraryEditor();
	}


	
	protected ISourceViewer createSourceViewer(Composite parent, IVerticalRuler ruler, int styles) {
		ASSourceViewer sourceViewer= new ASSourceViewer(parent, ruler, getOverviewRuler(), true, styles, null, this);
		// Called before the viewer is returned so decoration support is attached to this same
		// viewer.
		getSourceViewerDecorationSupport(sourceViewer);
		
		// the updater registers itself with the viewer and the preference store
		new ASSourceViewerConfigurationUpdater(
			sourceViewer,
			configuration,
			FDTUIPlugin.getDefault().getPreferenceStore()
		);
		return sourceViewer;
	}
	
	public Object getAdapter(Class required) {
		// Projection adapters take priority over every other kind, but only while projection
		// support and the viewer exist.
		if (fProjectionSupport != null && getSourceViewer() != null) {
			Object adapter= fProjectionSupport.getAdapter(getSourceViewer(), required);
			if (adapter != null)
				return adapter;
		}

		if (IContentOutlinePage.class.equals(required)) {

			if (fOutlinePage == null) {
				fOutlinePage = new ASContentOutlinePage(this);
				// The page is added as a caret listener only once, when first built, so repeated
				// requests do not register it again.
				addCaretUpdateListener(fOutlinePage);
			}
			
			return fOutlinePage;
		}

		if (required == IShowInSource.class) {
			return getShowInSource();
		}

		if (required == IShowInTarget.class) {
			return getShowInTarget();
		}

		if (required == IResource.class)
			return getEditorFile();
			
		if(required == IContextProvider.class)
		{
			// A new help context computer is made for each request rather than cached.
			return new ASEditorHelpContextComputer(this);
		}

		
		return super.getAdapter(required);
	}

	

	protected IShowInSource getShowInSource() {
		return new IShowInSource() {

			public ShowInContext getShowInContext() {
				// Supplies the editor itself with a null selection as the show-in context.
				return new ShowInContext(ASEditor.this, null);
			}
		};
	}
	
	protected IShowInTarget getShowInTarget() {
		return new IShowInTarget() {
			public boolean show(ShowInContext context) {

				// Always reports failure, so this editor never accepts content shown in it from
				// other views.
				return false;
			}
		};
	}



	protected void createActions() {
		super.createActions();
		
		// The prefix names the resource bundle keys that hold the action's label, tooltip and
		// related text.
		IAction action = new TextOperationAction(ASEditorMessages.getResourceBundle(), "ContentAssistProposal.",
			this, ISourceViewer.CONTENTASSIST_PROPOSALS, false);
		action.setActionDefinitionId("org.eclipse.ui.edit.text.contentAssist.proposals");
		setAction("org.eclipse.ui.edit.text.contentAssist.proposals", action);

		action = new TextOperationAction(ASEditorMessages.getResourceBundle(),
			"ContentAssistContextInformation.", this, ISourceViewer.CONTENTASSIST_CONTEXT_INFORMATION, true);
		action.setActionDefinitionId("org.eclipse.ui.edit.text.contentAssist.contextInformation");
		setAction("org.eclipse.ui.edit.text.contentAssist.contextInformation", action);

		// The folding actions are registered under the standard text editor command ids so the
		// usual key bindings reach them.
		setAction("org.eclipse.ui.edit.text.folding.expand_all", new FoldingExpandAllAction());
		setAction("org.eclipse.ui.edit.text.folding.collapse_all", new FoldingCollapseAllAction());
		setAction("org.eclipse.ui.edit.text.folding.toggle_all", new FoldingToggleAction());
		
		setAction("org.eclipse.ui.edit.text.folding.expand", new FoldingExpandAction());
		setAction("org.eclipse.ui.edit.text.folding.collapse", new FoldingCollapseAction());
	}
}
