/*
 * Proposal that inserts a type name, optionally as a constructor call. Its label and image come
 * from the type's binding target. When applied, it first adds an import for a type whose parent is
 * a package, but only outside MXML mode. It then generates the type text from the template
 * collection, appends "()" for a constructor call unless the rest of the line already starts with
 * "(", and queues the replacement on the same rewriter that holds the import. The rewriter's
 * combined edit is returned, and after application the editor is refreshed when the viewer is an
 * ASSourceViewer.
 */
package com.mitator.fdt.internal.ui.editor.contentassist.proposals;

import com.mitator.fdt.core.code.generator.TemplateCollection;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.dom.rewrite.IRewriter;
import com.mitator.fdt.core.outermodel.IMasterInterfaceModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.PackageModel;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.resources.IImportHelper;
import com.mitator.fdt.ui.FDTLabelProvider;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.editor.ASSourceViewer;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.quickassist.proposals.AbstractFDTCompletionProposal;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.text.edits.MalformedTreeException;
import org.eclipse.text.edits.ReplaceEdit;
import org.eclipse.text.edits.TextEdit;

/**
 * A Type completion proposal
 * 
 */
public class TypeCompletionProposal extends AbstractFDTCompletionProposal {

	private final Type type;
	private final boolean constructorCall;
	private final IScope scope;
	private final TemplateCollection templateCollection;
	private final IFile file;
	private final String replacementString;
	/**
	 * In MXML mode no import is added, createPackage is forced true, and the secondary comparison
	 * string becomes the interface's qualified name.
	 */
	private boolean mxmlMode;
	/**
	 * Never null after construction, because a null argument becomes "".
	 */
	private String packagePrefix = "";

	public TypeCompletionProposal(IFile file, Type type, int relevance,
			String replacementString, int replacementOffset,
			int replacementLength, int cursorPosition, boolean constructorCall,
			IScope scope, TemplateCollection templateCollection,
			boolean mxmlMode, IFDTEditor editor, String packagePrefix) {
		super(file.getAdapter(ICompilationUnit.class),
				replacementOffset, replacementLength, createDisplayString(type,
						replacementString, file
								.getAdapter(ICompilationUnit.class)),
				createImage(type, file
						.getAdapter(ICompilationUnit.class)), relevance, type
						.getBinding(), editor);
		this.file = file;
		this.type = type;
		this.replacementString = replacementString;
		this.constructorCall = constructorCall;
		this.scope = scope;
		this.templateCollection = templateCollection;
		this.mxmlMode = mxmlMode;
		this.packagePrefix = packagePrefix == null ? "" : packagePrefix;
	}

	private static Image createImage(Type type,
			ICompilationUnit compilationUnit) {
		return new FDTLabelProvider().getImage(type.getBinding().getTarget(
				compilationUnit.getBuildContext()));
	}

	/**
	 * A type "Sprite" whose parent package is "flash.display" is shown as "Sprite -
	 * flash.display.Sprite"; a type without a package is shown as "Sprite - Sprite".
	 */
	private static String createDisplayString(Type type,
			String replacementString, ICompilationUnit compilationUnit) {
		String result = "";
		IOuterModelElement target = type.getBinding().getTarget(
				compilationUnit.getBuildContext());
		String packageName = "";
		// Only a master model whose direct parent is a PackageModel contributes a package name;
		// otherwise it stays "".
		if (target instanceof IMasterModel
				&& target.getParent() instanceof PackageModel) {
			packageName = ((PackageModel) target.getParent()).getPackageName();
		}
		if (packageName != null && !packageName.equals("")) {
			result += packageName + ".";
		}
		String name = type.getFullGenericName();
		result += name;
		return name + " - " + result;
	}

	@Override
	protected TextEdit createTextEdit(IDocument document, int cursorOffset) {

		ICompilationUnit cu = file
				.getAdapter(ICompilationUnit.class);
		IOuterModelElement target = type.getBinding().getTarget(
				cu.getBuildContext());
		String packageName = "";
		if (target instanceof IMasterModel
				&& target.getParent() instanceof PackageModel) {
			packageName = ((PackageModel) target.getParent()).getPackageName();
		}

		String typeName = type.getFullGenericName();

		IFlashProject flashProject = cu.getProject()
				.getAdapter(IFlashProject.class);
		flashProject.getServiceFactory().getRewriter();
		IRewriter rewriter = flashProject.getServiceFactory().getRewriter();
		// The import is package, ".", full generic name, and it is added only when a package name
		// was found.
		if (!mxmlMode) {
			IImportHelper importHelper = getImportHelperWithCorrection(
					flashProject, rewriter, scope);
			if (!packageName.equals("")) {
				importHelper.addImport(packageName + "." + typeName);
			}
		}

		// A replacement string such as "flash.display.Spr" contains a dot, so createPackage is
		// true and the template is asked for the package form.
		boolean createPackage = replacementString.contains(".") || mxmlMode;
		String textToAdd = templateCollection.fullGenericType(type,
				createPackage).generate("", "");
		int replacementOffset = getReplacementOffset();
		int replacementLength = getReplacementLength();
		
		// skip appending "()" when the rest of the line already starts with arguments
		boolean flowedByArgs = false;
		// Looks at the text from the end of the replaced range to the end of its line: a remainder
		// of "  (x, y);" trims to start with "(", so no "()" is appended.
		try {
			IRegion lineInfo = document.getLineInformation(document
					.getLineOfOffset(replacementOffset + replacementLength));
			flowedByArgs = document.get(replacementOffset + replacementLength,
					lineInfo.getLength() + lineInfo.getOffset()
							- (replacementOffset + replacementLength)).trim().startsWith("(");
		} catch (BadLocationException e) {
			// On a bad location the failure is logged and flowedByArgs stays false, so a
			// constructor call still gets "()".
			FDTUIPlugin.log(e);
		}

		if (constructorCall && !flowedByArgs) {
			textToAdd += "()";
		}

		// Uses the offset and length from construction, not the cursor, so text typed after the
		// proposal was created is not part of the replaced range.
		rewriter.addTextEdit(new ReplaceEdit(replacementOffset,
				replacementLength, textToAdd));
		TextEdit baseEdit = rewriter.rewrite(document);
		return baseEdit;
	}

	@Override
	protected String getCategory() {
		return "TypeCompletionProposalCategory";
	}

	@Override
	protected void updateAfterApply(ITextViewer targetViewer) {
		if (targetViewer instanceof ASSourceViewer) {
			((ASSourceViewer) targetViewer).getEditor().updateInUI();
		}
	}

	/**
	 * Empty override, so no formatting step runs for this proposal here.
	 */
	@Override
	protected void format(TextEdit baseEdit, IDocument document,
			IFDTEditor editor) throws MalformedTreeException,
			BadLocationException {
	}

	/**
	 * In MXML mode, returns the qualified name only for interface-model targets, and null
	 * otherwise. Outside MXML mode, returns a value only when packagePrefix is non-empty: the
	 * package-qualified generic name, e.g. "flash.display.Sprite". Every other case returns null.
	 */
	@Override
	protected String getSecondComperatorString() {
		if (mxmlMode) {
			IOuterModelElement target = type.getBinding().getTarget(
					getCompilationUnit().getBuildContext());
			if (target instanceof IMasterInterfaceModel) {
				return ((IMasterInterfaceModel) target).getQualifiedName();
			}
		}
		else
		{
			if (packagePrefix.length() > 0) {
				String result = "";
				IOuterModelElement target = type.getBinding().getTarget(
						getCompilationUnit().getBuildContext());
				String packageName = "";
				if (target instanceof IMasterModel
						&& target.getParent() instanceof PackageModel) {
					packageName = ((PackageModel) target.getParent())
							.getPackageName();
				}
				if (packageName != null && !packageName.equals("")) {
					result += packageName + ".";
				}
				String name = type.getFullGenericName();
				result += name;
				return result;
			}
		}

		return null;
	}

	@Override
	public boolean validate(IDocument document, int offset, DocumentEvent event) {
		// The returned value is only the superclass's validation result; the check below does not
		// change it.
		boolean result = super.validate(document, offset, event);
		int replaceOffset = getReplacementOffset();
		if (offset >= replaceOffset) {
			try {
				String content = document.get(replaceOffset, offset
						- replaceOffset);
				content.endsWith(".");
			} catch (BadLocationException e) {
			}
		}
		return result;
	}
}
