/*
 * Supplies content-assist proposals for a haXe editor, built from the identifier prefix before the
 * caret. Each request resets lastFail and sets the currentPrefix and insertionOffset fields, which
 * every add helper then reads, so they must be set first. After the word "new" only classes with a
 * public constructor are offered. Otherwise the compiler's proposals come first, then type names
 * from the SDK and project models, then keywords. Compiler completion writes the unsaved buffer to
 * a shadow file and runs the compiler in display mode, where a listener turns each reported member
 * into a field or function proposal. Any failure is stored in lastFail and shown in a dialog
 * instead of the proposals.
 */
package com.mitator.fdt.haxe.ui;

import com.mitator.fdt.haxe.core.HaxeModel;
import com.mitator.fdt.haxe.core.HaxeProject;
import com.mitator.fdt.haxe.core.compiler.DisplayCompletionsSwitch;
import com.mitator.fdt.haxe.core.compiler.DisplayParser;
import com.mitator.fdt.haxe.core.compiler.HaxeCompiler;
import com.mitator.fdt.haxe.core.compiler.ICompilerCompletionListener;
import com.mitator.fdt.haxe.core.compiler.NoInlineSwitch;
import com.mitator.fdt.haxe.core.compiler.NoOptimiseSwitch;
import com.mitator.fdt.haxe.core.compiler.NoOutputSwitch;
import com.mitator.fdt.haxe.core.compiler.Parameter;
import com.mitator.fdt.haxe.core.model.ClassDeclarationModel;
import com.mitator.fdt.haxe.core.model.MethodModel;
import com.mitator.fdt.haxe.core.model.TypeDeclarationModel;
import com.mitator.fdt.haxe.core.utils.CharMatcher;
import com.mitator.fdt.haxe.core.utils.DocumentUtils;
import com.mitator.fdt.haxe.core.utils.FileUtils;
import com.mitator.fdt.haxe.core.utils.Matcher;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.UIPreferenceConstants;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.ide.ResourceUtil;

@SuppressWarnings("restriction")
public class HaxeCompletionProcessor extends IncrementalCompletionProcessor {

    /**
     * Passed to every backward scan as the content-type filter, so only default-content text is
     * read.
     */
    private final Matcher<String> DEFAULT_CONTENT_TYPE;

    /**
     * Only the default content type gets auto-activation trigger characters.
     */
    private final String contentType;

    private final HaxeEditor editor;

    /**
     * Created once per processor and handed out by getContextInformationValidator.
     */
    private final InformationValidator validator = new InformationValidator(this);

    private String errorMessage = null;

    /**
     * Failure message from the latest compiler run or exception, reset at the start of each
     * request and checked at its end.
     */
    protected String lastFail;

    public HaxeCompletionProcessor(HaxeEditor editor, String contentType) {
        this.DEFAULT_CONTENT_TYPE = Matcher.is(IDocument.DEFAULT_CONTENT_TYPE);
        this.editor = editor;
        this.contentType = contentType;
    }

    @Override
    protected ICompletionProposal[] doComputeCompletionProposals(ITextViewer viewer, int offset) throws BadLocationException {
        // Cleared so that a failure left from an earlier request does not raise a dialog now.
        lastFail = null;
        IPreferenceStore store = HaxeUIPlugin.getDefault().getPreferenceStore();
        boolean autoImport = store.getBoolean("contentAssistAutoImport");
        String prefix = getPrefixForOffset(viewer, offset);
        // Lowercased because compiler names are lowercased before matching, which makes that
        // filter case-insensitive; keywords are compared against this lowercased prefix as they
        // are.
        prefix = prefix.toLowerCase();
        // A prefix ending in a dot means nothing has been typed after a member access, and the
        // empty prefix matches every candidate.
        if (prefix.endsWith(".")) {
            prefix = "";
        }
        currentPrefix = prefix;
        // Proposals replace text from the start of the prefix; for example, with the caret at 20
        // after typing "fo", insertionOffset is 18 and the replaced length is 2.
        insertionOffset = offset - prefix.length();
        List<ICompletionProposal> result = new LinkedList<ICompletionProposal>();
        // Skips whitespace before the prefix and reads the word there, so "new  Fo" with the caret
        // after "Fo" yields "new".
        String previousIdentifier = scanIdentifierPreceding(viewer, insertionOffset);
        if ("new".equals(previousIdentifier)) {
            addConstructorCompletionProposals(viewer, result, autoImport);
        } else {
            // The list keeps insertion order, so compiler proposals are listed before type and
            // keyword proposals.
            addHaxeCompilerCompletionProposals(viewer, result, currentPrefix);
            addTypeCompletionProposals(viewer, result, autoImport);
            addKeywordCompletionProposals(viewer, result);
        }
        // A failure reported by the last compiler run overrides any proposals collected so far.
        if (lastFail != null) {
            MessageDialog.openError(null, "haXe Compiler", lastFail);
            // The single proposal applies nothing and places the selection at the caret with zero
            // length.
            return new ICompletionProposal[] { emptyProposal(offset) };
        }
        return result.toArray(new ICompletionProposal[0]);
    }

    /**
     * Proposal with no display text, image or extra info whose apply leaves the document
     * unchanged.
     */
    private ICompletionProposal emptyProposal(final int offset) {
        return new ICompletionProposal() {

            public Point getSelection(IDocument document) {
                return new Point(offset, 0);
            }

            public Image getImage() {
                return null;
            }

            @Override
            public String getDisplayString() {
                return null;
            }

            public IContextInformation getContextInformation() {
                return null;
            }

            public String getAdditionalProposalInfo() {
                return null;
            }

            public void apply(IDocument document) {

            }
        };
    }

    /**
     * This reads back over identifier characters in default-content text only, so "a.b.c" before
     * the caret yields "c", the part after the last dot.
     */
    @Override
    protected String getPrefixForOffset(ITextViewer viewer, int offset) throws BadLocationException {
        IDocument document = viewer.getDocument();
        return DocumentUtils.readBackwardsWhileContiguous(document, DEFAULT_CONTENT_TYPE, offset, CharMatcher.JAVA_IDENTIFIER);
    }

    /**
     * Returns the identifier that ends before offset once whitespace is skipped, or an empty
     * string when no identifier characters are found there.
     */
    protected String scanIdentifierPreceding(ITextViewer viewer, int offset) throws BadLocationException {
        IDocument document = viewer.getDocument();
        offset = DocumentUtils.skipBackwardsWhile(document, this.DEFAULT_CONTENT_TYPE, offset, CharMatcher.WHITESPACE);
        StringBuilder builder = new StringBuilder();
        DocumentUtils.readBackwardsWhile(document, this.DEFAULT_CONTENT_TYPE, offset, CharMatcher.JAVA_IDENTIFIER, builder);
        return builder.toString();
    }

    /**
     * Matches keywords with a plain startsWith, so an empty prefix adds every keyword.
     */
    private void addKeywordCompletionProposals(ITextViewer viewer, Collection<? super ICompletionProposal> proposals) {
        String[] keywords = HaxeLanguage.KEY_WORDS;
        int length = keywords.length;
        int i = 0;
        while (i < length) {
            String keyword = keywords[i];
            if (keyword.startsWith(currentPrefix)) {
                proposals.add(new KeywordCompletionProposal(insertionOffset, currentPrefix.length(), keyword));
            }
            ++i;
        }
    }

    /**
     * Inputs that are not workspace files get no type proposals; the SDK model is searched before
     * each project model for the file's path.
     */
    private void addTypeCompletionProposals(ITextViewer viewer, Collection<? super ICompletionProposal> proposals, boolean autoImport) {
        IFile file = ResourceUtil.getFile(editor.getEditorInput());
        if (file == null)
            return;
        IProject project = file.getProject();
        HaxeProject hxproj = HaxeProject.create(project);
        HaxeModel sdkModel = hxproj.getSDKModel();
        if (sdkModel != null) {
            addTypeCompletionProposalsForModel(viewer, proposals, autoImport, sdkModel);
        }
        for (HaxeModel projModel : hxproj.getProjectModels(file.getProjectRelativePath())) {
            addTypeCompletionProposalsForModel(viewer, proposals, autoImport, projModel);
        }
    }

    /**
     * Each candidate whose name matches the prefix becomes one proposal, with auto-import passed
     * through.
     */
    private void addTypeCompletionProposalsForModel(ITextViewer viewer, Collection<? super ICompletionProposal> proposals, boolean autoImport, HaxeModel model) {
        if (model == null) {
            return;
        }
        Collection<TypeDeclarationModel> typeModels = model.findTypeCompletionCandidates(currentPrefix);
        for (TypeDeclarationModel typeModel : typeModels) {
            proposals.add(new TypeCompletionProposal(viewer, insertionOffset, currentPrefix.length(), typeModel, autoImport));
        }
    }

    private void addConstructorCompletionProposals(ITextViewer viewer, Collection<? super ICompletionProposal> proposals, boolean autoImport) {
        IFile file = ResourceUtil.getFile(editor.getEditorInput());
        if (file == null)
            return;
        IProject project = file.getProject();
        HaxeProject hxproj = HaxeProject.create(project);
        HaxeModel sdkModel = hxproj.getSDKModel();
        if (sdkModel != null) {
            addConstructorCompletionProposalsForModel(viewer, proposals, autoImport, sdkModel);
        }
        for (HaxeModel projModel : hxproj.getProjectModels(file.getProjectRelativePath())) {
            addConstructorCompletionProposalsForModel(viewer, proposals, autoImport, projModel);
        }
    }

    /**
     * Among the matching types, only class declarations whose constructor exists and is public are
     * offered.
     */
    private void addConstructorCompletionProposalsForModel(ITextViewer viewer, Collection<? super ICompletionProposal> proposals, boolean autoImport, HaxeModel model) {
        if (model == null) {
            return;
        }
        Collection<TypeDeclarationModel> typeModels = model.findTypeCompletionCandidates(currentPrefix);
        for (TypeDeclarationModel typeDeclModel : typeModels) {
            if (!((Object) typeDeclModel instanceof ClassDeclarationModel)) {
                continue;
            }
            ClassDeclarationModel classDecl = (ClassDeclarationModel) (Object) typeDeclModel;
            MethodModel constructor = classDecl.getConstructor();
            if (constructor == null || !constructor.isPublic()) {
                continue;
            }
            proposals.add(new ConstructorCompletionProposal(viewer, insertionOffset, currentPrefix.length(), classDecl, autoImport));
        }
    }

    /**
     * The prefix parameter shadows the field, so stripping it in the retry leaves currentPrefix
     * unchanged for the type and keyword helpers that run afterwards.
     */
    private void addHaxeCompilerCompletionProposals(ITextViewer viewer, Collection<? super ICompletionProposal> proposals, String currentPrefix) {
        IFile file = ResourceUtil.getFile(editor.getEditorInput());
        if (file == null)
            return;
        IProject project = file.getProject();
        HaxeProject haxeProject = HaxeProject.create(project);
        File tempFile = null;
        try {
            IPath sourceFilePath = file.getProjectRelativePath();
            haxeProject.getShadowDir(sourceFilePath);
            tempFile = haxeProject.createShadowFile(file);
            // The buffer is read from the document provider, so the compiler sees unsaved edits.
            IDocument document = this.editor.getDocumentProvider().getDocument(editor.getEditorInput());
            String documentContent = document.get();
            FileUtils.writeToFile(tempFile, documentContent);
            // Counting proposals before the call lets the retry run only when the first run added
            // none.
            int proposalCount = proposals.size();
            try {
                doCallCompiler(viewer, proposals, file, this.insertionOffset, this.insertionOffset, haxeProject, sourceFilePath, currentPrefix);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // no proposals found: retry with the completion position qualified by "this."
            if (proposals.size() == proposalCount) {
                // Example of the retry: with insertionOffset 40 and prefix "fo", "this." is
                // inserted at 40, the compiler is asked at 45, and proposals still replace from 40
                // in the editor; if "this." is already there, they replace from 45 and the prefix
                // loses its first five characters.
                StringBuilder builder = new StringBuilder(documentContent);
                int thisCorrection = 5;
                if (documentContent.length() >= this.insertionOffset) {
                    if (documentContent.startsWith("this.", insertionOffset)) {
                        currentPrefix = currentPrefix.substring(Math.min(5, currentPrefix.length()));
                    } else {
                        builder.insert(this.insertionOffset, "this.");
                        thisCorrection = 0;
                    }
                }
                // The shadow file is overwritten with the adjusted text; when the document is
                // shorter than insertionOffset, nothing is inserted and thisCorrection stays 5.
                FileUtils.writeToFile(tempFile, builder.toString());
                // Only a failure of the retry counts; one from the first run is dropped.
                lastFail = null;
                // An IOException here is not caught by the inner handler, so it reaches the outer
                // catch and is recorded in lastFail.
                doCallCompiler(viewer, proposals, file, this.insertionOffset + thisCorrection, this.insertionOffset + 5, haxeProject, sourceFilePath, currentPrefix);
            }
        } catch (IOException e) {
            e.printStackTrace();
            lastFail = e.toString();
        } catch (CoreException e) {
            e.printStackTrace();
            lastFail = e.toString();
        } catch (InterruptedException e) {
            e.printStackTrace();
            lastFail = e.toString();
            // Restores the interrupt flag so code further up the stack can still see it.
            Thread.currentThread().interrupt();
        } finally {
            try {
                // Runs on every path; a cleanup failure is only logged to the plugin log, not
                // shown to the user.
                haxeProject.cleanShadowDir();
            } catch (IOException e) {
                HaxeUIPlugin
                        .getDefault()
                        .getLog()
                        .log(new Status(IStatus.ERROR, "com.mitator.fdt.haxe.ui",
                                IStatus.OK, "Error occurred while cleaning haXe shadow directory.", e));
            }
        }
    }

    /**
     * insOffset is where proposals replace text in the editor, while cursorPosition is the
     * position in the shadow text given to the compiler; the two differ only in the retry with
     * "this.".
     */
    private void doCallCompiler(ITextViewer viewer, Collection<? super ICompletionProposal> proposals, IFile file, final int insOffset, int cursorPosition, HaxeProject haxeProject, IPath sourceFilePath, final String prefix) throws IOException, CoreException, InterruptedException {
        DisplayParser displayParser = new DisplayParser();
        HaxeCompiler compiler = new HaxeCompiler(haxeProject, displayParser);
        compiler.setShadowSourcePath(sourceFilePath);
        // The project's HXML file supplies the build settings; the added switches suppress output,
        // inlining and optimisation and request completions at the cursor.
        compiler.setHXML(new File(haxeProject.getProjectHXMLPath()));
        compiler.addCompilerSwitch(NoOutputSwitch.INSTANCE);
        compiler.addCompilerSwitch(NoInlineSwitch.INSTANCE);
        compiler.addCompilerSwitch(NoOptimiseSwitch.INSTANCE);
        compiler.addCompilerSwitch(new DisplayCompletionsSwitch(file.getProjectRelativePath(), cursorPosition));
        displayParser.addListener(new ICompilerCompletionListener() {

            public void compilerCompletionProposal(String name, String returnType, List<Parameter> params) {
                // Expects an already lowercased prefix, so the name is lowercased before it is
                // compared.
                if (!name.toLowerCase().startsWith(prefix)) {
                    return;
                }
                // Members without parameters become field proposals; those with parameters become
                // function proposals that also get the viewer.
                if (params == null || params.isEmpty()) {
                    proposals.add(new FieldCompletionProposal(insOffset, prefix.length(), name, returnType));
                } else {
                    proposals.add(new FunctionCompletionProposal(viewer, insOffset, prefix.length(), name, returnType, params));
                }
            }

            public void compilerCompletionFail(String message) {
                // Writes to the outer instance, so the last failure reported wins.
                HaxeCompletionProcessor.this.lastFail = message;
            }
        });
        compiler.execute();
    }

    public IContextInformation[] computeContextInformation(ITextViewer viewer, int offset) {
        return null;
    }

    public char[] getCompletionProposalAutoActivationCharacters() {
        char[] triggers = null;
        IPreferenceStore store = FDTUIPlugin.getDefault().getPreferenceStore();
        // Other content types get null, which means no automatic activation there.
        if (this.contentType.equals(IDocument.DEFAULT_CONTENT_TYPE)) {
            boolean customKeys = store.getBoolean("AUTO_ACTIVATION_AS_CUSTOM_KEYS");
            if (!customKeys) {
                // With custom keys turned off every key triggers; otherwise each character of the
                // stored trigger string does.
                triggers = UIPreferenceConstants.EVERY_KEY_TRIGGER;
            } else {
                triggers = store.getString("AUTO_ACTIVATION_AS_TRIGGERS").toCharArray();
            }
        }
        return triggers;
    }

    public char[] getContextInformationAutoActivationCharacters() {
        return null;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    public IContextInformationValidator getContextInformationValidator() {
        return this.validator;
    }

    @Override
    public void selectionChanged(ICompletionProposal proposal, boolean smartToggle) {
    }

}
