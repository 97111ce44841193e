/*
 * Configures an MXML source viewer on top of the ActionScript configuration by binding each
 * partition content type (MXML markup, CDATA, attribute values, MXML comments and the embedded
 * ActionScript string, character and comment kinds) to completion dispatchers, highlighting
 * scanners, information providers and auto-edit strategies. The completion processors for each
 * type come from the MXML UI plugin, and the attribute-value type is also given the CDATA
 * processors. The scanners are built once, on first need, by lazyCreateScanners and are shared by
 * the presentation reconciler and affectsTextPresentation, so either may run first. The assistant
 * builders take popup colors from Display.getCurrent(), which SWT returns only on the UI thread.
 */
package com.mitator.fdt.ui.mxml.editor;

import com.mitator.fdt.core.resources.AS3ProjectServiceFactory;
import com.mitator.fdt.core.resources.IFlashProjectServiceFactory;
import com.mitator.fdt.ui.ColorCache;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.editor.ASAutoIndentStrategy;
import com.mitator.fdt.ui.editor.ASCodeScanner;
import com.mitator.fdt.ui.editor.ASSourceViewer;
import com.mitator.fdt.ui.editor.ASSourceViewerConfiguration;
import com.mitator.fdt.ui.editor.CharacterScanner;
import com.mitator.fdt.ui.editor.EmptyInformationProvider;
import com.mitator.fdt.ui.editor.JavaDocScanner;
import com.mitator.fdt.ui.editor.MultilineCommentScanner;
import com.mitator.fdt.ui.editor.SinglelineCommentScanner;
import com.mitator.fdt.ui.editor.StringScanner;
import com.mitator.fdt.ui.editor.XMLCDATAScanner;
import com.mitator.fdt.ui.editor.XMLCommentScanner;
import com.mitator.fdt.ui.editor.quickassist.FDTQuickAssistProcessor;
import com.mitator.fdt.ui.editor.quickassist.QuickAssistAssistantWRS;
import com.mitator.fdt.ui.editor.quickviews.IQuickView;
import com.mitator.fdt.ui.mxml.MXMLUIPlugin;
import com.mitator.fdt.ui.mxml.editor.completion.processor.MXMLAtttributeValueCompletionSemanticDispatcher;
import com.mitator.fdt.ui.mxml.editor.completion.processor.MXMLCompletionProcessorDispatcher;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.AbstractInformationControlManager;
import org.eclipse.jface.text.DefaultIndentLineAutoEditStrategy;
import org.eclipse.jface.text.IAutoEditStrategy;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.information.IInformationPresenter;
import org.eclipse.jface.text.information.IInformationProvider;
import org.eclipse.jface.text.information.InformationPresenter;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.quickassist.IQuickAssistAssistant;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class MXMLSourceViewerConfiguration extends ASSourceViewerConfiguration {

	/**
	 * The color cache is stored in fColorManager, which lazyCreateScanners passes to every
	 * scanner, and the editor is kept with its MXMLEditor type for the information provider and
	 * the quick-view controls.
	 */
	public MXMLSourceViewerConfiguration(ColorCache colorManager,
			MXMLEditor editor,
			IFlashProjectServiceFactory serviceFactory,
			IPreferenceStore store) {
		super(colorManager, editor, serviceFactory, store);
		fColorManager = colorManager;
		fEditor = editor;

	}

	/**
	 * Editor passed to the EmptyInformationProvider and to every quick-view control that
	 * getPresenterControlCreator builds.
	 */
	protected MXMLEditor fEditor;

	/**
	 * Builds a new ContentAssistant on each call and stores it in fContentAssistant. Eight content
	 * types each get a MXMLCompletionProcessorDispatcher over the plugin's processors for that
	 * type, and attribute values get a separate dispatcher.
	 */
	@Override
	public IContentAssistant getContentAssistant(ISourceViewer sourceViewer) {

		fContentAssistant = new ContentAssistant();
		fContentAssistant
				.setDocumentPartitioning(getConfiguredDocumentPartitioning(sourceViewer));
		// Restores the proposal popup size saved under the "completion_proposal_size" settings
		// key.
		fContentAssistant.setRestoreCompletionProposalSize(getSettings("completion_proposal_size")); //$NON-NLS-1$

		// "__mxml_attribute_value" is left out on purpose, because it is registered below with a
		// different dispatcher class and a combined processor list.
		List<String> contentTypes = new ArrayList<String>();
		contentTypes.add("__mxml_comment");
		contentTypes.add("__mxml_cdata");
		contentTypes.add(IDocument.DEFAULT_CONTENT_TYPE);
		contentTypes.add("__as_character");
		contentTypes.add("__as_comment");
		contentTypes.add("__as_javadoc");
		contentTypes.add("__as_muliline_comment");
		contentTypes.add("__as_string");

		for (String contentType : contentTypes) {
			List<IContentAssistProcessor> processors = MXMLUIPlugin
					.getDefault().getCompletionProcessors(contentType);
			MXMLCompletionProcessorDispatcher mainCompletionProcessor = new MXMLCompletionProcessorDispatcher(
					processors, contentType);
			fContentAssistant.setContentAssistProcessor(
					mainCompletionProcessor, contentType);
		}

		// attribute values get the CDATA processors as well as their own
		List<IContentAssistProcessor> processors = new ArrayList<IContentAssistProcessor>(MXMLUIPlugin.getDefault().getCompletionProcessors(
				"__mxml_cdata"));
		// The CDATA list was copied into a new ArrayList, so addAll changes only the copy. For
		// example, two CDATA processors plus one attribute-value processor give the dispatcher
		// three processors, with the CDATA ones first.
		List<IContentAssistProcessor> attributeValueProcessors = MXMLUIPlugin.getDefault()
		.getCompletionProcessors("__mxml_attribute_value");
		processors.addAll(attributeValueProcessors);
		MXMLCompletionProcessorDispatcher mainCompletionProcessor = new MXMLAtttributeValueCompletionSemanticDispatcher(
				processors, "__mxml_attribute_value");
		fContentAssistant.setContentAssistProcessor(mainCompletionProcessor,
				"__mxml_attribute_value");

		// Auto-activation settings are read from the FDTUIPlugin store, not from the store given
		// to the constructor.
		IPreferenceStore store = FDTUIPlugin.getDefault().getPreferenceStore();
		if (store
				.getBoolean("AUTO_ACTIVATION_ENABLED")) {
			fContentAssistant.enableAutoActivation(true);
		} else {
			fContentAssistant.enableAutoActivation(false);
		}
		fContentAssistant.setAutoActivationDelay(store
				.getInt("AUTO_ACTIVATION_DELAY"));
		// Proposals overlay the text, and context information is shown above the caret, in white
		// and black popups.
		fContentAssistant.setProposalPopupOrientation(IContentAssistant.PROPOSAL_OVERLAY);
		fContentAssistant.setProposalSelectorBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		fContentAssistant.setContextInformationPopupOrientation(IContentAssistant.CONTEXT_INFO_ABOVE);
		fContentAssistant.setContextInformationPopupBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		fContentAssistant.setContextInformationPopupForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
		fContentAssistant.enableAutoInsert(true);
		// Auto-insert applies a single proposal at once, while prefix completion is turned off.
		fContentAssistant.enablePrefixCompletion(false);
		fContentAssistant
				.setInformationControlCreator(getInformationControlCreator(sourceViewer));

		return fContentAssistant;
	}

	/**
	 * Builds a new quick-assist assistant on each call. Its popup size is restored under the
	 * assistant's own settings name, and FDTQuickAssistProcessor supplies the proposals for the
	 * given viewer.
	 */
	@Override
	public IQuickAssistAssistant getQuickAssistAssistant(
			ISourceViewer sourceViewer) {

		QuickAssistAssistantWRS assistant = new QuickAssistAssistantWRS();
		assistant.setRestoreCompletionProposalSize(getSettings(assistant
				.getSettingsName()));

		assistant
				.setQuickAssistProcessor(new FDTQuickAssistProcessor(
						sourceViewer));

		assistant
				.setProposalSelectorBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		assistant.setProposalSelectorForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));

		assistant.setStatusLineVisible(true);
		
		assistant
				.setInformationControlCreator(getInformationControlCreator(sourceViewer));

		return assistant;
	}

	/**
	 * Stays null until lazyCreateScanners runs, and that method checks this field alone to decide
	 * whether all scanners still need to be built.
	 */
	private MXMLCodeScanner fMXMLCodeScanner;

	/**
	 * Registers one DefaultDamagerRepairer per content type, used both as damager and as repairer.
	 * Markup and MXML comments are colored by the MXML code scanner, while CDATA and attribute
	 * values are colored by the ActionScript code scanner.
	 */
	@Override
	public IPresentationReconciler getPresentationReconciler(
			ISourceViewer sourceViewer) {
		// Must run first, or the scanner fields wrapped below would still be null.
		lazyCreateScanners();
		PresentationReconciler presentationReconciler = new PresentationReconciler();

		DefaultDamagerRepairer dr0 = new DefaultDamagerRepairer(
				this.fMXMLCodeScanner);
		presentationReconciler
				.setDamager(dr0, IDocument.DEFAULT_CONTENT_TYPE);
		presentationReconciler
				.setRepairer(dr0, IDocument.DEFAULT_CONTENT_TYPE);

		DefaultDamagerRepairer dr = new DefaultDamagerRepairer(
				this.fASCodeScanner);
		presentationReconciler
				.setDamager(dr, "__mxml_cdata");
		presentationReconciler.setRepairer(dr,
				"__mxml_cdata");

		DefaultDamagerRepairer drAtt = new DefaultDamagerRepairer(
				this.fASCodeScanner);
		presentationReconciler.setDamager(drAtt,
				"__mxml_attribute_value");
		presentationReconciler.setRepairer(drAtt,
				"__mxml_attribute_value");

		DefaultDamagerRepairer drComm = new DefaultDamagerRepairer(
				this.fMXMLCodeScanner);
		presentationReconciler.setDamager(drComm,
				"__mxml_comment");
		presentationReconciler.setRepairer(drComm,
				"__mxml_comment");

		// The remaining five types are the ActionScript partitions inside CDATA or attribute
		// values, and each has its own scanner.
		DefaultDamagerRepairer stringDr = new DefaultDamagerRepairer(
				fStringScanner);
		presentationReconciler.setDamager(stringDr, "__as_string");
		presentationReconciler.setRepairer(stringDr,
				"__as_string");

		DefaultDamagerRepairer charDr = new DefaultDamagerRepairer(
				fCharacterScanner);
		presentationReconciler.setDamager(charDr, "__as_character");
		presentationReconciler.setRepairer(charDr,
				"__as_character");

		DefaultDamagerRepairer singleLineDr = new DefaultDamagerRepairer(
				fSinglelineCommentScanner);
		presentationReconciler.setDamager(singleLineDr,
				"__as_comment");
		presentationReconciler.setRepairer(singleLineDr,
				"__as_comment");

		DefaultDamagerRepairer javaDocDr = new DefaultDamagerRepairer(
				fJavaDocScanner);
		presentationReconciler.setDamager(javaDocDr, "__as_javadoc");
		presentationReconciler.setRepairer(javaDocDr,
				"__as_javadoc");

		DefaultDamagerRepairer multiLineDr = new DefaultDamagerRepairer(
				fMultilineCommentScanner);
		presentationReconciler.setDamager(multiLineDr,
				"__as_muliline_comment");
		presentationReconciler.setRepairer(multiLineDr,
				"__as_muliline_comment");

		return presentationReconciler;
	}

	/**
	 * All nine scanners are created together under the one null check, so after the first call
	 * every scanner field is set. The ActionScript scanner gets its own new
	 * AS3ProjectServiceFactory, not the serviceFactory passed to the constructor.
	 */
	protected void lazyCreateScanners() {
		if (fMXMLCodeScanner == null) {
			this.fASCodeScanner = new ASCodeScanner(fColorManager,
					fPreferenceStore, new AS3ProjectServiceFactory());
			this.fMXMLCodeScanner = new MXMLCodeScanner(fColorManager,
					fPreferenceStore);
			this.fSinglelineCommentScanner = new SinglelineCommentScanner(
					fColorManager, fPreferenceStore);
			this.fMultilineCommentScanner = new MultilineCommentScanner(
					fColorManager, fPreferenceStore);
			this.fJavaDocScanner = new JavaDocScanner(fColorManager,
					fPreferenceStore);
			this.fCDATAScanner = new XMLCDATAScanner(fColorManager,
					fPreferenceStore);
			this.fCommentScanner = new XMLCommentScanner(fColorManager,
					fPreferenceStore);
			this.fStringScanner = new StringScanner(fColorManager,
					fPreferenceStore);
			this.fCharacterScanner = new CharacterScanner(fColorManager,
					fPreferenceStore);
		}

	}

	/**
	 * Builds the presenter for one quick view. The same EmptyInformationProvider is registered for
	 * all nine content types, so the quick view can open wherever the caret is.
	 */
	public IInformationPresenter getPresenter(ASSourceViewer sourceViewer,
	final IQuickView quickView) {

		InformationPresenter presenter = new InformationPresenter(
				getPresenterControlCreator(sourceViewer, quickView,
						quickView.getCommandId()));
		presenter
				.setDocumentPartitioning(getConfiguredDocumentPartitioning(sourceViewer));
		presenter
				.setAnchor(AbstractInformationControlManager.ANCHOR_GLOBAL);

		IInformationProvider provider = new EmptyInformationProvider(fEditor);
		presenter.setInformationProvider(provider,
				IDocument.DEFAULT_CONTENT_TYPE);
		presenter.setInformationProvider(provider,
				"__mxml_cdata");
		presenter.setInformationProvider(provider,
				"__mxml_attribute_value");
		presenter.setInformationProvider(provider,
				"__mxml_comment");

		presenter.setInformationProvider(provider, "__as_character");
		presenter.setInformationProvider(provider, "__as_comment");
		presenter.setInformationProvider(provider, "__as_javadoc");
		presenter
				.setInformationProvider(provider, "__as_muliline_comment");
		presenter.setInformationProvider(provider, "__as_string");
		// Sets a size of 50 characters wide and 22 high, enforced as a minimum but not as a
		// maximum.
		presenter.setSizeConstraints(50, 22, true, false);
		// Restores both the size and the location saved under the quick view's own settings key.
		presenter.setRestoreInformationControlBounds(
				getSettings(quickView.getSettingsString()), true, true);
		return presenter;
	}

	/**
	 * Each call of createInformationControl asks the quick view for a fresh control in a resizable
	 * shell with both scroll bars, bound to fEditor.
	 */
	private IInformationControlCreator getPresenterControlCreator(
			ISourceViewer sourceViewer, final IQuickView quickView,
			final String commandId) {
		return new IInformationControlCreator() {
			public IInformationControl createInformationControl(Shell parent) {

				int shellStyle = SWT.RESIZE;
				int treeStyle = SWT.V_SCROLL | SWT.H_SCROLL;
				return quickView.getControl(parent, shellStyle, treeStyle,
						fEditor);
			}
		};
	}

	/**
	 * Contains the same nine strings as ScannerDispatcher.CONTENT_TYPES. They must match character
	 * for character, including "__as_muliline_comment", or a partition would have no reconciler,
	 * assist or provider entry.
	 */
	@Override
	public String[] getConfiguredContentTypes(ISourceViewer sourceViewer) {
		return new String[] { "__mxml_cdata",
				"__mxml_attribute_value",
				"__mxml_comment", IDocument.DEFAULT_CONTENT_TYPE,
				"__as_comment", "__as_javadoc",
				"__as_muliline_comment", "__as_string",
				"__as_character",

		};
	}

	/**
	 * CDATA blocks get ActionScript auto-indent, plain markup gets line indent copying, and every
	 * other type falls back to the parent configuration.
	 */
	@Override
	public IAutoEditStrategy[] getAutoEditStrategies(
			ISourceViewer sourceViewer, String contentType) {
		if (contentType.equals("__mxml_cdata")) {
			return new IAutoEditStrategy[] { new ASAutoIndentStrategy(this,
					sourceViewer) };

		} else if (contentType.equals(IDocument.DEFAULT_CONTENT_TYPE)) {
			return new IAutoEditStrategy[] { new DefaultIndentLineAutoEditStrategy() };
		}
		return super.getAutoEditStrategies(sourceViewer, contentType);
	}

	/**
	 * Builds the scanners if needed, then reports true as soon as any of seven scanners says the
	 * property change alters its coloring.
	 */
	public boolean affectsTextPresentation(PropertyChangeEvent event) {
		lazyCreateScanners();
		if (this.fCharacterScanner.affectsBehavior(event)
				|| this.fMXMLCodeScanner.affectsBehavior(event)
				|| this.fStringScanner.affectsBehavior(event)
				|| this.fASCodeScanner.affectsBehavior(event)
				|| this.fMultilineCommentScanner.affectsBehavior(event)
				|| this.fSinglelineCommentScanner.affectsBehavior(event)
				|| this.fJavaDocScanner.affectsBehavior(event)) {
			return true;
		}
		return false;
	}

}
