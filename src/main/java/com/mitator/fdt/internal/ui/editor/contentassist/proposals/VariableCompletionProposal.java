package com.mitator.fdt.internal.ui.editor.contentassist.proposals;

import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.dom.rewrite.IRewriter;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IClassMemberModel;
import com.mitator.fdt.core.outermodel.IGetterModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IModificableModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ISetterModel;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.outermodel.ITypedModel;
import com.mitator.fdt.core.outermodel.IVariableModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.resources.IImportHelper;
import com.mitator.fdt.ui.FDTLabelProvider;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.quickassist.proposals.AbstractFDTCompletionProposal;

import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.graphics.Image;
import org.eclipse.text.edits.ReplaceEdit;
import org.eclipse.text.edits.TextEdit;

/**
 * Inserts the name of a variable (local, parameter, field, accessor or package-level variable).
 * A package-level variable used without a qualifier gets its import; one completed after a typed
 * package prefix is written with its qualified name, which then replaces the whole dotted text.
 */
public class VariableCompletionProposal extends AbstractFDTCompletionProposal {

	private static final FDTLabelProvider labelProvider = new FDTLabelProvider();

	private final IScope scope;
	private final boolean haveExpressionParent;
	private final String packagePrefix;

	public VariableCompletionProposal(ICompilationUnit cu, Binding binding, IScope scope, int replacementOffset,
			int replacementLength, boolean haveExpressionParent, IFDTEditor editor) {
		this(cu, binding, scope, replacementOffset, replacementLength, haveExpressionParent, editor, "");
	}

	public VariableCompletionProposal(ICompilationUnit cu, Binding binding, IScope scope, int replacementOffset,
			int replacementLength, boolean haveExpressionParent, IFDTEditor editor, String packagePrefix) {
		super(cu, replacementOffset, replacementLength, createDisplayString(binding, cu.getBuildContext(),
				packagePrefix), createImage(binding, cu.getBuildContext()), createRelevance(binding, cu
				.getBuildContext()), binding, editor);
		this.scope = scope;
		this.haveExpressionParent = haveExpressionParent;
		this.packagePrefix = packagePrefix == null ? "" : packagePrefix;
	}

	/**
	 * Locals and parameters come first, then fields of the own and other types, then package-level
	 * variables. A getter ranks a little above a plain field, a setter below.
	 */
	private static int createRelevance(Binding binding, IBuildContext buildContext) {
		IOuterModelElement target = binding.getTarget(buildContext);
		if (target instanceof IMasterModel) {
			return 100;
		}
		int result = 900;
		if (target instanceof IGetterModel) {
			result += 100;
		} else if (target instanceof ISetterModel) {
			result -= 200;
		}
		if (target instanceof IClassMemberModel) {
			IOuterModelElement parent = target.getParent();
			if (parent instanceof IMasterModel
					&& (((IMasterModel) parent).getPackageName() == null || ((IMasterModel) parent).getPackageName()
							.equals(""))) {
				return result + 1000;
			}
			return result + 2000;
		}
		return result + 3000;
	}

	private static Image createImage(Binding binding, IBuildContext buildContext) {
		return labelProvider.getImage(binding.getTarget(buildContext));
	}

	/**
	 * "name : Type", followed by " - Owner" for members of a type and " [namespace]" for members
	 * in a custom namespace; a package-level variable after a package prefix shows its qualified
	 * name.
	 */
	private static String createDisplayString(Binding binding, IBuildContext buildContext, String packagePrefix) {
		IOuterModelElement target = binding.getTarget(buildContext);
		String text;
		if (target instanceof IVariableModel) {
			text = labelProvider.getText(target, buildContext);
		} else {
			text = target.getName();
			if (target instanceof ITypedModel) {
				ITypeModel type = ((ITypedModel) target).getTypeTarget(buildContext);
				if (type != null) {
					text += " : " + type.getName();
				}
			}
		}
		if (target instanceof IMasterModel) {
			if (packagePrefix != null && packagePrefix.length() > 0) {
				text += " - " + ((IMasterModel) target).getQualifiedName();
			}
			return text;
		}
		if (target instanceof IClassMemberModel && target.getParent() != null) {
			text += " - " + target.getParent().getName();
		}
		if (target instanceof IModificableModel && ((IModificableModel) target).isCustomNamespace()) {
			text += " [" + ((IModificableModel) target).getCustomNamespaceName(buildContext) + "]";
		}
		return text;
	}

	@Override
	protected TextEdit createTextEdit(IDocument document, int cursorOffset) {
		IBuildContext buildContext = getCompilationUnit().getBuildContext();
		IOuterModelElement target = binding.getTarget(buildContext);
		IFlashProject flashProject = getCompilationUnit().getProject().getAdapter(IFlashProject.class);
		IRewriter rewriter = flashProject.getServiceFactory().getRewriter();
		String text = target.getName();
		if (target instanceof IMasterModel && !haveExpressionParent) {
			IImportHelper importHelper = getImportHelperWithCorrection(flashProject, rewriter, scope);
			importHelper.addImports((IMasterModel) target);
			if (packagePrefix.length() > 0) {
				text = ((IMasterModel) target).getQualifiedName();
			}
		}
		// from the start of the replaced text to the caret, so what was typed after the proposal
		// was made is replaced too
		rewriter.addTextEdit(new ReplaceEdit(getReplacementOffset(), cursorOffset - getReplacementOffset(), text));
		return rewriter.rewrite(document);
	}

	/**
	 * With a package prefix the typed text is compared with the qualified name.
	 */
	@Override
	protected String getSecondComperatorString() {
		if (packagePrefix.length() == 0) {
			return null;
		}
		IOuterModelElement target = binding.getTarget(getCompilationUnit().getBuildContext());
		if (target instanceof IMasterModel) {
			return ((IMasterModel) target).getQualifiedName();
		}
		return null;
	}

	/**
	 * The name is compared without the type and owner shown in the list.
	 */
	@Override
	protected String getComperatorString() {
		IOuterModelElement target = binding.getTarget(getCompilationUnit().getBuildContext());
		return target != null ? target.getName() : getDisplayString();
	}

	@Override
	protected String getCategory() {
		return "VariableCompletionProposalCategory";
	}
}
