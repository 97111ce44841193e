/*
 * Builds a template-based content-assist proposal for calling a bound function or inserting a
 * type, and applies an optional import edit before it. Each constructor resolves the binding's
 * target once for the template name, its label text and image. It builds the template body through
 * getTemplateText, ranks the entry with createRelevance, and caches the display string. At apply
 * time the import edit goes into the document first, and the template offset is shifted by
 * whatever text that import placed ahead of it. validate and getComperatorString then keep or drop
 * the proposal as the user types.
 */
package com.mitator.fdt.internal.ui.editor.contentassist.proposals;

import com.mitator.fdt.core.code.generator.TemplateCollection;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IGetterModel;
import com.mitator.fdt.core.outermodel.IMasterFunctionModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IMemberFunctionModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ISetterModel;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.internal.core.camelCase.CamelCaseMatcher;
import com.mitator.fdt.internal.ui.editor.template.FDTTemplateTextProvider;
import com.mitator.fdt.ui.FDTLabelProvider;
import com.mitator.fdt.ui.FDTUIConstants;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.OuterModelLabelProvider;
import com.mitator.fdt.ui.editor.quickassist.proposals.IFDTCompletionProposal;
import com.mitator.fdt.ui.util.ProposalStyler;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.TemplateContext;
import org.eclipse.jface.text.templates.TemplateProposal;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MalformedTreeException;
import org.eclipse.text.edits.TextEdit;
import org.eclipse.text.edits.TextEditVisitor;

/**
 * Relevance is fixed at construction and passed to the template base class; the display string and
 * the qualified name stay constant for the proposal's life.
 */
public class FunctionCallCompletionProposal extends TemplateProposal
		implements IRelevanceProposal, IFDTCompletionProposal {
	protected String displayString;
	private final TextEdit importEdit;
	private String additionalInfo;
	private final Type constructorType;
	private TemplateCollection templateCollection = null;
	/**
	 * Start of the text that the typed prefix is read from in validate; it is kept apart from the
	 * template region given to the base class.
	 */
	private int replacementOffset;
	private final int length;
	/**
	 * An empty string means no package prefix. In that case getComperatorString falls back to the
	 * display string.
	 */
	private final String packagePrefix;
	/**
	 * Holds a qualified name only when a package prefix was given and the target is an
	 * IMasterFunctionModel; otherwise it is empty.
	 */
	private final String qualifiedName;
	private final Binding binding;
	private final ICompilationUnit compilationUnit;

	public FunctionCallCompletionProposal(IScope scope, ICompilationUnit compilationUnit_, Binding binding,
			Type constructorType_, TemplateContext context_, int offset_, int length_, TextEdit importEdit_,
			int replacementOffset_, int relevance_, boolean replace, TemplateCollection templateCollectin,
			boolean asVoid) {
		// The position checked for a following "(" is the end of the replaced region minus the
		// length of the import text. For example, offset 120, length 4 and a 20-character import
		// give 104.
		super(new Template(binding.getTarget(compilationUnit_.getBuildContext()).getName(),

				new FDTLabelProvider().getText(binding.getTarget(compilationUnit_.getBuildContext())),
				FDTUIConstants.AS3_TEMPLATE_CONTEXT_TYPE,
				getTemplateText(binding, constructorType_, scope, compilationUnit_,
						offset_ + length_ - getInsertLength(importEdit_), replace, false, templateCollectin, asVoid),
				false), context_, new Region(offset_, length_),
				new FDTLabelProvider().getImage(binding.getTarget(compilationUnit_.getBuildContext())),
				createRelevance(binding, relevance_, compilationUnit_.getBuildContext()));
		this.compilationUnit = compilationUnit_;
		this.binding = binding;
		this.constructorType = constructorType_;
		this.length = length_;
		this.importEdit = importEdit_;
		this.templateCollection = templateCollectin;
		// This must be set before createDisplayString runs, which reads packagePrefix. Since the
		// prefix is empty here, the qualifiedName branch there is never reached.
		this.packagePrefix = "";
		// constructorType and templateCollection are assigned above because createDisplayString
		// reads them.
		displayString = createDisplayString(binding, compilationUnit_.getBuildContext(), asVoid);
		this.replacementOffset = replacementOffset_;
		this.qualifiedName = "";
	}

	/**
	 * This variant takes a package prefix. A non-empty prefix asks for a fully qualified template
	 * and switches matching to the qualified name.
	 */
	public FunctionCallCompletionProposal(IScope scope, ICompilationUnit compilationUnit_, Binding binding,
			Type constructorType_, TemplateContext context_, int offset_, int length_, TextEdit importEdit_,
			int replacementOffset_, int relevance_, boolean replace, TemplateCollection templateCollectin,
			String packagePrefix) {
		super(new Template(binding.getTarget(compilationUnit_.getBuildContext()).getName(),

				new FDTLabelProvider().getText(binding.getTarget(compilationUnit_.getBuildContext())),
				FDTUIConstants.AS3_TEMPLATE_CONTEXT_TYPE,
				getTemplateText(binding, constructorType_, scope, compilationUnit_,
						offset_ + length_ - getInsertLength(importEdit_), replace,
						packagePrefix != null && packagePrefix.length() > 0, templateCollectin, true), false),
				context_, new Region(offset_, length_),
				new FDTLabelProvider().getImage(binding.getTarget(compilationUnit_.getBuildContext())),
				createRelevance(binding, relevance_, compilationUnit_.getBuildContext()));
		this.compilationUnit = compilationUnit_;
		this.binding = binding;
		this.constructorType = constructorType_;
		this.length = length_;
		this.importEdit = importEdit_;
		this.templateCollection = templateCollectin;
		this.packagePrefix = packagePrefix != null ? packagePrefix : "";
		IOuterModelElement target = binding.getTarget(compilationUnit_.getBuildContext());
		if (target instanceof IMasterFunctionModel) {
			this.qualifiedName = ((IMasterFunctionModel) target).getQualifiedName();
		} else {
			this.qualifiedName = "";
		}
		// qualifiedName is already set at this point, so the master-model branch of
		// createDisplayString can use it.
		displayString = createDisplayString(binding, compilationUnit_.getBuildContext(), false);
		this.replacementOffset = replacementOffset_;
	}

	/**
	 * Sums the text of every InsertEdit in the import edit tree, so that a null edit counts as 0.
	 */
	private static int getInsertLength(TextEdit importEdit_) {
		if (importEdit_ == null) {
			return 0;
		}
		final int[] size = new int[1];
		TextEditVisitor textEditVisitor = new TextEditVisitor() {
			public boolean visit(InsertEdit insertEdit_) {
				size[0] += insertEdit_.getText().length();
				// Returning false stops descent below an insert. Other edit kinds use the visitor
				// defaults, which walk into their children.
				return false;
			}
		};
		importEdit_.accept(textEditVisitor);
		return size[0];
	}

	private String createAdditionalInfo() {
		IBuildContext projectContext = compilationUnit.getBuildContext();
		IOuterModelElement element = binding.getTarget(projectContext);
		String additionalInfo = super.getAdditionalProposalInfo();
		if (additionalInfo == null) {
			// When the base template gives no info, the function name followed by "()" is used
			// instead.
			additionalInfo = element.getName() + "()";
		}
		String comment = element.getComment(projectContext);
		// The element's doc comment, if any, is placed after two HTML line breaks.
		comment = comment == null ? "" : ("<br/><br/>" + comment);
		return additionalInfo + comment;
	}

	/**
	 * Ranks the proposal from a base value, which is the caller's relevance when positive and
	 * otherwise 900. With relevance 0, a plain member function of a master in the default package
	 * scores 900 + 1000 = 1900. A master model always scores 100.
	 */
	private static int createRelevance(Binding binding_, int relevance_, IBuildContext projectContext_) {
		int result = 900;
		if (relevance_ > 0) {
			result = relevance_;
		}
		IOuterModelElement target = binding_.getTarget(projectContext_);
		if (target instanceof IGetterModel) {
			result += 100;
		} else if (target instanceof ISetterModel) {
			result -= 200;
		}
		// This assignment runs after the getter or setter adjustment, so for a master model that
		// adjustment is discarded.
		if (target instanceof IMasterModel) {
			result = 100;
		} else if (target instanceof IMemberFunctionModel) {
			IOuterModelElement parent = target.getParent();
			// A null or empty package name counts as the default package, which earns less than a
			// class inside a named package.
			if (parent instanceof IMasterModel && (((IMasterModel) parent).getPackageName() == null
					|| ((IMasterModel) parent).getPackageName().equals(""))) {
				result += 1000;
			} else {
				result += 2000;
			}
		} else {
			result += 3000;
		}
		return result;
	}

	/**
	 * Member functions are shown as a name, then " - " and the parent's name, then an optional "
	 * [namespace]".
	 */
	protected String createDisplayString(Binding binding_, IBuildContext projectContext_, boolean addParantheses_) {
		IOuterModelElement element = binding_.getTarget(projectContext_);
		if (element instanceof IMemberFunctionModel) {
			String name;
			// For a constructor call, the name is the generated generic type text and not the
			// function's own name.
			if (this.constructorType != Type.ERROR) {
				name = templateCollection.fullGenericType(constructorType, false).generate("", "");
			} else {
				if (!addParantheses_) {
					name = element.getName();
				} else {
					name = new FDTLabelProvider().getText(element);
				}
			}
			String method = name;
			method = method + " - " + element.getParent().getName();
			IMemberFunctionModel memberFunctionModel = (IMemberFunctionModel) element;
			if (memberFunctionModel.isCustomNamespace()) {
				method += " [" + memberFunctionModel.getCustomNamespaceName(projectContext_) + "]";
			}
			return method;
		}
		// With a package prefix, a master is listed as its simple name followed by " - " and the
		// qualified name.
		if (packagePrefix.length() > 0 && element instanceof IMasterModel) {
			return element.getName() + " - " + qualifiedName;
		}
		return new OuterModelLabelProvider().getText(element);
	}

	@Override
	public String getDisplayString() {
		return displayString;
	}

	/**
	 * The info is built lazily on the first request and then cached. The lock makes concurrent
	 * callers share a single computation.
	 */
	public String getAdditionalProposalInfo() {
		synchronized (this) {
			if (additionalInfo == null) {
				additionalInfo = createAdditionalInfo();
			}
			return additionalInfo;
		}
	}

	/**
	 * Chooses between inserting only the element name and generating the full call template.
	 */
	private static String getTemplateText(Binding binding_, Type constructorType_, IScope scope,
			ICompilationUnit compilationUnit_, int offset, boolean replace,
			boolean fullQualified, TemplateCollection templateCollectin, boolean asVoid) {
		IBuildContext projectContext = compilationUnit_.getBuildContext();
		IOuterModelElement element = binding_.getTarget(projectContext);
		IDocument document = compilationUnit_.getDocument();
		try {
			// Only offsets strictly inside the document are examined; for offset 0 or for the end,
			// the full template is used.
			if (offset > 0 && offset < document.getLength()) {
				IRegion info = document.getLineInformation(document.getLineOfOffset(offset));
				String rest = document.get(offset, info.getLength() + info.getOffset() - offset).trim();
				// An argument list already follows: insert only the name
				if (rest.startsWith("(")) {
					return element.getName();
				}
			}
		} catch (BadLocationException e) {
			FDTUIPlugin.log(e);
		}
		// A BadLocationException is logged and also leads here.
		return new FDTTemplateTextProvider().getText(binding_, constructorType_, scope, replace, fullQualified,
				templateCollectin, asVoid);
	}

	/**
	 * When an import edit exists, it is applied to the viewer's document before the template, and
	 * the template offset is adjusted to match.
	 */
	public void apply(ITextViewer viewer_, char character_, int stateMask_, int offset_) {
		if (importEdit != null) {
			try {
				// When the cursor lies before the import location, the edit tree is moved by the
				// distance from the end of the replaced range to the cursor.
				if (offset_ < this.importEdit.getOffset()) {
					int replacementStart = this.replacementOffset;
					int replacementEnd = replacementStart + this.length;
					int delta = offset_ - replacementEnd;
					this.importEdit.moveTree(delta);
				}
				importEdit.apply(viewer_.getDocument());
				// If the import lands at or before the cursor, its inserted text pushes the
				// template to the right. For example, a 30-character import at 50 with the cursor
				// at 200 applies the template at 230.
				int delta = offset_ >= this.importEdit.getOffset() ? this.importEdit.getLength() : 0;
				super.apply(viewer_, character_, stateMask_, offset_ + delta);
			} catch (MalformedTreeException e_) {
				FDTUIPlugin.log(e_);
			} catch (BadLocationException e_) {
				FDTUIPlugin.log(e_);
			}
		} else {
			try {
				// Any failure of the base apply is logged instead of being raised to the editor.
				super.apply(viewer_, character_, stateMask_, offset_);
			} catch (Throwable throwable_) {
				FDTUIPlugin.log(throwable_);
			}
		}
	}

	public void setTargetFile(IFile targetFile_) {
	}

	public boolean isAutoInsertable() {
		return false;
	}

	/**
	 * Keeps the proposal while the text typed since the replacement offset matches
	 * case-insensitively as a prefix or by camel case. Moving before the offset or a bad location
	 * drops it.
	 */
	public boolean validate(IDocument document, int offset_, DocumentEvent event_) {
		try {
			int replaceOffset = this.getReplacementOffset();
			if (offset_ < replaceOffset) {
				return false;
			}
			String prefix = document.get(replaceOffset, offset_ - replaceOffset);
			int length = this.packagePrefix.length();

			if (this.getComperatorString().toLowerCase().startsWith(prefix.toLowerCase())) {
				return true;
			}
			if (!isCamelCaseMatching(prefix)) {
				return false;
			}
			return true;
		} catch (BadLocationException x) {
		}
		return false;
	}

	private boolean isCamelCaseMatching(String prefix) {
		return CamelCaseMatcher.INSTANCE.matches(prefix, this.getComperatorString());
	}

	/**
	 * Without a package prefix, matching uses the display string. With one, it uses the qualified
	 * name, which is empty for targets that are not functions.
	 */
	protected String getComperatorString() {
		if (this.packagePrefix.length() == 0) {
			return getDisplayString();
		} else {
			return this.qualifiedName;
		}
	}

	public int getReplacementOffset() {
		return this.replacementOffset;
	}

	public StyledString getStyledDisplayString() {
		return ProposalStyler.getStyledDisplayString(getDisplayString());
	}

}
