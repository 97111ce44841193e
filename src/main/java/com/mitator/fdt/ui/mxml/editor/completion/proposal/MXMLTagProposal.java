/*
 * Inserts a complete MXML tag for the chosen element and places the caret at a fixed point inside
 * it. createTextEditWithShift picks the tag shape from the short tag name or from the bound
 * class's type: attribute templates for Reparent, State and Definition, a self-closing tag for
 * plain components and layouts, a bare CDATA opener, or an empty open/close pair. It then sets
 * savedOffset, read by getSelection, and replaces everything from the preceding '<' up to the
 * caret. The shift argument lets subclasses that insert text earlier in the document move the
 * caret by that amount.
 */
package com.mitator.fdt.ui.mxml.editor.completion.proposal;

import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IInterfaceModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.internal.core.camelCase.CamelCaseMatcher;
import com.mitator.fdt.internal.ui.util.IconManager;
import com.mitator.fdt.ui.FDTLabelProvider;
import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.UIConstants;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.quickassist.proposals.AbstractFDTCompletionProposal;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.text.edits.ReplaceEdit;
import org.eclipse.text.edits.TextEdit;

public class MXMLTagProposal extends AbstractFDTCompletionProposal {
	/**
	 * Short name used to pick templates and for matching; fullTagName is the name as written,
	 * possibly prefixed, such as "s:Button".
	 */
	private final String tagName;
	private final Binding binding;
	private final String fullTagName;

	public MXMLTagProposal(ICompilationUnit cu, int replacementOffset,
			int replacementLength, int relevance, String tagName,
			String fullTagName, Binding binding, boolean addStateOverlay,
			IFDTEditor editorParam, String extraInfo) {
		super(cu, replacementOffset, replacementLength,
				createDisplayString(fullTagName, binding, extraInfo),
				createImage(binding, addStateOverlay, cu.getBuildContext()),
				relevance, binding, editorParam);
		this.tagName = tagName;
		this.fullTagName = fullTagName;
		this.binding = binding;
	}

	@SuppressWarnings("restriction")
	private static Image createImage(Binding binding, boolean addStateOverlay,
			IBuildContext buildContext) {
		IOuterModelElement target = binding.getTarget(buildContext);
		Image result;
		// A null target fails the instanceof test and falls back to the special-metatag icon.
		if (target instanceof IOuterModelElement) {
			FDTLabelProvider prov = new FDTLabelProvider();
			result = prov.getImage(target);
		} else {
			result = FDTPluginImages.get(UIConstants.SPECIAL_METATAG_ICON);
		}
		if (addStateOverlay)
			result = IconManager.decorate(result,
					FDTPluginImages.STATES_OVR);
		return result;
	}

	private static String createDisplayString(String name, Binding binding,
			String extraInfo) {
		// "s:Button" becomes "Button - s" followed by extraInfo; a name without ':' is shown alone
		// and extraInfo is dropped; parts after a second ':' are ignored.
		String[] nameParts = name.split(":");
		if (nameParts.length == 1)
			return nameParts[0];
		return nameParts[1] + " - " + nameParts[0] + extraInfo;
	}

	@Override
	protected TextEdit createTextEdit(IDocument document, int cursorOffset) {
		// Plain proposals need no caret shift.
		return createTextEditWithShift(document, cursorOffset, 0);
	}

	protected TextEdit createTextEditWithShift(IDocument document,
			int cursorOffset, int shift) {
		IBuildContext buildContext = this.getCompilationUnit()
				.getBuildContext();
		// A null target skips the class-based branch below.
		IOuterModelElement target = binding.getTarget(buildContext);

		// <Reparent> / <Definition> / <State> get their required attributes
		StringBuffer textbuffer = new StringBuffer();
		// Reparent gets empty target and includeIn attributes and self-closes, so the caret ends
		// before "/>".
		if (tagName.equals("Reparent")) {
			textbuffer.append("<").append(fullTagName).append(
					" target=\"\" includeIn=\"\"").append("/>");
		} else if (tagName.equals("State")) {
			textbuffer.append("<").append(fullTagName).append(" name=\"\"")
					.append("/>");
		} else if (tagName.equals("Definition")) {
			textbuffer.append("<").append(fullTagName).append(" name=\"\"")
					.append(">").append("</").append(fullTagName).append(">");
		} else if (target instanceof IClassModel
				&& (isComponent((IClassModel) target, buildContext)
						&& (!isGroupBase((IClassModel) target, buildContext)
								&& !isChartBase((IClassModel) target,
										buildContext)) || isLayoutBase(
						(IClassModel) target, buildContext))) {
			// Reached for a class that is a component but neither a group nor a chart, or that is
			// a layout; && binds tighter than ||, so any LayoutBase subclass self-closes, e.g.
			// "<s:VerticalLayout />".
			textbuffer.append("<").append(fullTagName).append(" />");
		} else if (target == null && fullTagName.equals("![CDATA[]]")) {
			// Yields "<![CDATA[]]>", and the "]]>" rule below puts the caret at index 9, between
			// the brackets.
			textbuffer.append("<").append(fullTagName).append(">");
		} else if (shouldBeClosed(fullTagName, tagName, target)) {
			textbuffer.append("<").append(fullTagName).append("/>");
		} else {
			// Default shape: an empty open/close pair, with the caret placed before "</".
			textbuffer.append("<").append(fullTagName).append(">").append("</")
					.append(fullTagName).append(">");
		}
		String textToAdd = textbuffer.toString();
		// Caret rules in order: inside the first name="" quotes, e.g. "<s:State name=\"\"/>" has
		// "name=" at index 9, so the caret is 9 + 6 = 15, between the quotes; otherwise before
		// "</"; otherwise before "]]>"; otherwise before "/>". Each index is relative to the
		// replacement start and is then moved by shift.
		if (textToAdd.contains("name="))
			savedOffset = shift + getReplacementOffsetIncludeLT(document)
					+ textToAdd.indexOf("name=") + 6;
		else if (textToAdd.indexOf("</") != -1)
			savedOffset = shift + getReplacementOffsetIncludeLT(document)
					+ textToAdd.indexOf("</");
		else if (textToAdd.indexOf("]]>") != -1)
			savedOffset = shift + getReplacementOffsetIncludeLT(document)
					+ textToAdd.indexOf("]]>");
		else
			savedOffset = shift + getReplacementOffsetIncludeLT(document)
					+ textToAdd.indexOf("/>");
		// Replaces from the '<', when present, up to the caret; e.g. '<' at 10 and caret at 15
		// replace "<s:Bu" with the full tag.
		return new ReplaceEdit(getReplacementOffsetIncludeLT(document),
				cursorOffset - getReplacementOffsetIncludeLT(document),
				textToAdd);
	}

	private boolean shouldBeClosed(String fullTagName, String tagName,
			IOuterModelElement target) {
		return false;
	}

	/**
	 * returns replacement offset including preceding '<'-Char - if available
	 */
	private int getReplacementOffsetIncludeLT(IDocument document) {
		int offset = getReplacementOffset();
		try {
			// At offset 0 getChar(-1) throws; the exception is logged and the offset is kept.
			char char1 = document.getChar(offset - 1);
			if (char1 == '<')
				offset--;
		} catch (BadLocationException e) {
			FDTUIPlugin.log(e);
		}
		return offset;
	}

	/**
	 * Looks GroupBase up by qualified name in the project model; true for GroupBase itself or any
	 * subclass, false when the project has no such class.
	 */
	private boolean isGroupBase(IClassModel target, IBuildContext buildContext) {
		IClassModel groupBase = (IClassModel) buildContext.getProjectModel()
				.getMaster("spark.components.supportClasses.GroupBase");
		if (groupBase != null
				&& (groupBase.isSuperClassOf(target, buildContext) || groupBase
						.equals(target))) {
			return true;
		}
		return false;
	}

	/**
	 * Same test against LayoutBase; a match makes the tag self-closing even if the class is not a
	 * component.
	 */
	private boolean isLayoutBase(IClassModel target, IBuildContext buildContext) {
		IClassModel layoutBase = (IClassModel) buildContext.getProjectModel()
				.getMaster("spark.layouts.supportClasses.LayoutBase");
		if (layoutBase != null
				&& (layoutBase.isSuperClassOf(target, buildContext) || layoutBase
						.equals(target))) {
			return true;
		}
		return false;
	}

	/**
	 * Same test against ChartBase; charts are kept out of the self-closing branch.
	 */
	private boolean isChartBase(IClassModel target, IBuildContext buildContext) {
		IClassModel chartBase = (IClassModel) buildContext.getProjectModel()
				.getMaster("mx.charts.chartClasses.ChartBase");
		if (chartBase != null
				&& (chartBase.isSuperClassOf(target, buildContext) || chartBase
						.equals(target))) {
			return true;
		}
		return false;
	}

	/**
	 * A component implements IUIComponent but neither IContainer nor IVisualElementContainer, so
	 * containers are not treated as self-closing components.
	 */
	private boolean isComponent(IClassModel classModel,
			IBuildContext buildContext) {
		IInterfaceModel componentInterface = (IInterfaceModel) buildContext
				.getProjectModel().getMaster("mx.core.IUIComponent");
		IInterfaceModel containerInterface = (IInterfaceModel) buildContext
				.getProjectModel().getMaster("mx.core.IContainer");
		IInterfaceModel vcontainerInterface = (IInterfaceModel) buildContext
				.getProjectModel().getMaster("mx.core.IVisualElementContainer");
		if (classModel.isImplementingInterface(componentInterface,
				buildContext)
				&& !(classModel.isImplementingInterface(containerInterface,
						buildContext))
				&& !(classModel.isImplementingInterface(vcontainerInterface,
						buildContext)))
			return true;
		return false;
	}

	@Override
	public Point getSelection(IDocument document) {
		return new Point(savedOffset, 0);
	}

	@Override
	public boolean validate(IDocument document, int offset,
			DocumentEvent event) {
		try {
			int replaceOffset = getReplacementOffset();
			// typedChars is set before the range check and can be negative.
			typedChars = offset - replaceOffset;
			if (offset < replaceOffset)
				return false;
			String content = document.get(replaceOffset, offset
					- replaceOffset);
			// Typed text is tested against both the short and the full name, so "bu" and "s:b"
			// both keep an "s:Button" proposal.
			if (tagName.toLowerCase().startsWith(content.toLowerCase())
					|| fullTagName.toLowerCase()
							.startsWith(content.toLowerCase())
					|| CamelCaseMatcher.INSTANCE.matches(content, tagName)
					|| CamelCaseMatcher.INSTANCE.matches(content, fullTagName))
				return true;
			return false;
		} catch (BadLocationException e) {
			return false;
		}
	}

	@Override
	protected String getCategory() {
		return "MxmlTagSet"; //$NON-NLS-1$
	}

}
