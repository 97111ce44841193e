/*
 * Configures the Haxe editor's source viewer on top of the ActionScript configuration. It builds
 * the highlighting scanners, swaps in a no-op auto-edit strategy inside "__as_string" partitions,
 * and wires content assist, reconciling and annotation hovers to the Haxe editor. The editor given
 * at construction is the one object shared by the completion processor, the reconciling strategy
 * and the annotation hover. Highlighting keywords come from a local keyword-only service factory
 * rather than from the factory passed in.
 */
package com.mitator.fdt.haxe.ui;

import com.mitator.fdt.core.Language;
import com.mitator.fdt.core.builder.IDependencyTracker;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.dom.rewrite.IDocumentCreator;
import com.mitator.fdt.core.dom.rewrite.IRewriter;
import com.mitator.fdt.core.format.IFormatter;
import com.mitator.fdt.core.imports.IImportAnalyser;
import com.mitator.fdt.core.outermodel.binding.IOuterModelBindingQueryService;
import com.mitator.fdt.core.parser.IBindingStrategy;
import com.mitator.fdt.core.parser.ICompatibilityStrategy;
import com.mitator.fdt.core.resources.FileType;
import com.mitator.fdt.core.resources.IClasspath;
import com.mitator.fdt.core.resources.IFlashProjectServiceFactory;
import com.mitator.fdt.core.resources.IImportHelper;
import com.mitator.fdt.core.resources.ITypeDetector;
import com.mitator.fdt.internal.core.parser.binding.IASBindingQueryService;
import com.mitator.fdt.ui.ColorCache;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.editor.ASCodeScanner;
import com.mitator.fdt.ui.editor.ASSourceViewerConfiguration;
import com.mitator.fdt.ui.editor.CharacterScanner;
import com.mitator.fdt.ui.editor.JavaDocScanner;
import com.mitator.fdt.ui.editor.MultilineCommentScanner;
import com.mitator.fdt.ui.editor.SinglelineCommentScanner;
import com.mitator.fdt.ui.editor.StringScanner;
import com.mitator.fdt.ui.editor.XMLCDATAScanner;
import com.mitator.fdt.ui.editor.XMLCommentScanner;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.IAutoEditStrategy;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.reconciler.IReconciler;
import org.eclipse.jface.text.reconciler.MonoReconciler;
import org.eclipse.jface.text.source.IAnnotationHover;
import org.eclipse.jface.text.source.ISourceViewer;

public class HaxeSourceViewerConfiguration extends
		ASSourceViewerConfiguration {

	/**
	 * Editor handed to the completion processor, reconciling strategy and annotation hover; when
	 * it is null, getReconciler installs no reconciler.
	 */
	private final HaxeEditor editor;

	/**
	 * Package-private, so only this package creates configurations; the given service factory goes
	 * to the superclass, while the code scanner gets its own keyword-only factory.
	 */
	HaxeSourceViewerConfiguration(ColorCache colorManager, HaxeEditor editor,
			IFlashProjectServiceFactory languageStrategie,
			IPreferenceStore store) {
		super(colorManager, editor, languageStrategie, store);
		this.editor = editor;
	}

	@Override
	protected void lazyCreateScanners() {
		// The code scanner guards the whole set: all eight scanners are assigned together, so once
		// it is non-null, later calls leave every existing scanner in place.
		if (fASCodeScanner == null) {
			fASCodeScanner = new ASCodeScanner(fColorManager, fPreferenceStore,
					getLanguageStrategie());
			fSinglelineCommentScanner = new SinglelineCommentScanner(
					fColorManager, fPreferenceStore);
			fMultilineCommentScanner = new MultilineCommentScanner(
					fColorManager, fPreferenceStore);
			fJavaDocScanner = new JavaDocScanner(fColorManager,
					fPreferenceStore);
			fCDATAScanner = new XMLCDATAScanner(fColorManager,
					fPreferenceStore);
			fCommentScanner = new XMLCommentScanner(fColorManager,
					fPreferenceStore);
			fStringScanner = new StringScanner(fColorManager, fPreferenceStore);
			fCharacterScanner = new CharacterScanner(fColorManager,
					fPreferenceStore);
		}
	}

	// Minimal service factory that only supplies the Haxe keywords for syntax highlighting.
	private IFlashProjectServiceFactory getLanguageStrategie() {
		// A new anonymous factory is made on each call. Apart from getASKeywords, every accessor
		// returns null and loadPreferences does nothing, so anything that asks it for types,
		// classpaths, formatters, rewriting or bindings gets null back.
		return new IFlashProjectServiceFactory() {

			@Override
			public void loadPreferences() {
			}

			@Override
			public ITypeDetector getTypeDetector() {
				return null;
			}

			@Override
			public IRewriter getRewriter() {
				return null;
			}

			@Override
			public IOuterModelBindingQueryService getOuterModelBindingQueryService() {
				return null;
			}

			@Override
			public Language getLanguage() {
				return null;
			}

			@Override
			public IImportHelper getImportHelper(IRewriter rewriter,
					IScope scope) {
				return null;
			}

			@Override
			public IImportAnalyser getImportAnalyser() {
				return null;
			}

			public IFormatter getFormatter() {
				return null;
			}

			@Override
			public IDocumentCreator getDocumentCreator() {
				return null;
			}

			@Override
			public IDependencyTracker getDependencyTracker() {
				return null;
			}

			@Override
			public ICompatibilityStrategy getCompatibilityStrategy() {
				return null;
			}

			@Override
			public IClasspath getClasspathWorkingCopy() {
				return null;
			}

			@Override
			public IClasspath getClasspath() {
				return null;
			}

			@Override
			public IBindingStrategy getBindingStrategy() {
				return null;
			}

			@Override
			public String[] getASKeywords() {
				// Hands out the shared keyword array itself rather than a copy, so callers must
				// not modify it.
				return HaxeLanguage.KEY_WORDS;
			}

			@Override
			public IASBindingQueryService getASBindingQueryService() {
				return null;
			}

			@Override
			public IFormatter getFormatter(FileType fileType) {
				return null;
			}

			@Override
			public IFormatter getFormatter(IFile file) {
				return null;
			}
		};
	}

	@Override
	public IAutoEditStrategy[] getAutoEditStrategies(
			ISourceViewer sourceViewer, String contentType) {
		IAutoEditStrategy[] result;
		// In the string partition the no-op strategy replaces all inherited strategies, so edits
		// inside a string are applied unchanged; every other partition keeps the superclass
		// strategies.
		if (contentType.equals("__as_string")) { //$NON-NLS-1$
			result = new IAutoEditStrategy[] { new NullIndentAutoEditStrategy() };
		} else {
			result = super.getAutoEditStrategies(sourceViewer, contentType);
		}

		return result;
	}

	/**
	 * Builds a new assistant on every call with one Haxe completion processor, registered only for
	 * the default content type, so no other partition gets proposals.
	 */
	public IContentAssistant getContentAssistant(ISourceViewer sourceViewer) {

		ContentAssistant contentAssistant = new ContentAssistant();
		contentAssistant
				.setDocumentPartitioning(getConfiguredDocumentPartitioning(sourceViewer));

		contentAssistant.setRestoreCompletionProposalSize(getSettings("completion_proposal_size")); //$NON-NLS-1$

		HaxeCompletionProcessor processor = new HaxeCompletionProcessor(editor,
				IDocument.DEFAULT_CONTENT_TYPE);
		
		// The same processor is registered for proposals and as completion listener, so the
		// session events it receives belong to the proposals it computes.
		contentAssistant.setContentAssistProcessor(processor,
				IDocument.DEFAULT_CONTENT_TYPE);
		contentAssistant.addCompletionListener(processor);

		// The auto-activation switch and delay are read from the shared FDT UI preference store,
		// not from the store given to the constructor.
		IPreferenceStore fdtPrefs = FDTUIPlugin.getDefault()
				.getPreferenceStore();

		contentAssistant.enableAutoActivation(fdtPrefs
				.getBoolean("AUTO_ACTIVATION_ENABLED")); //$NON-NLS-1$
		contentAssistant.setAutoActivationDelay(fdtPrefs
				.getInt("AUTO_ACTIVATION_DELAY")); //$NON-NLS-1$

		contentAssistant
				.setProposalPopupOrientation(IContentAssistant.PROPOSAL_OVERLAY);
		contentAssistant
				.setProposalSelectorBackground(JFaceResources
						.getColorRegistry()
						.get("CONTENT_ASSIST_BACKGROUND_COLOR")); //$NON-NLS-1$

		// Repeated invocation lets a further trigger within an open session query the processor
		// again; auto-insert applies a lone proposal directly, prefix completion is off so a
		// shared prefix is never inserted on its own, and an empty list is still shown.
		contentAssistant.setRepeatedInvocationMode(true);
		contentAssistant.enableColoredLabels(true);

		contentAssistant.enableAutoInsert(true);
		contentAssistant.enablePrefixCompletion(false);
		contentAssistant.setShowEmptyList(true);

		contentAssistant
				.setInformationControlCreator(getInformationControlCreator(sourceViewer));

		return contentAssistant;
	}

	@Override
	public IReconciler getReconciler(ISourceViewer sourceViewer) {
		// Without an editor the reconciling strategy has nothing to work on, so no reconciler is
		// installed.
		if (editor == null)
			return null;

		HaxeReconcilingStrategy strategy = new HaxeReconcilingStrategy(editor);

		// Passing false makes the reconciler non-incremental, so the strategy gets the whole
		// document on each pass; the 1000 ms delay lets typing pause before a pass runs.
		MonoReconciler reconciler = new MonoReconciler(strategy, false);
		reconciler.setDelay(1000);

		return reconciler;
	}

	@Override
	public IAnnotationHover getAnnotationHover(ISourceViewer sourceViewer) {
		return new HaxeAnnotationHover(editor);
	}

}
