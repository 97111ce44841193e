/*
 * Builds a content-assist proposal for a Haxe function call. doInitialise produces two strings in
 * one pass over the parameters: the text to insert, such as "max(a, b)", and a styled label, such
 * as "max(a : Int, b : Int) : Int". For each parameter it also records a CompletionParameter
 * holding the region of that parameter's name within the inserted text. The constructor assigns
 * every field before calling initialise. getImage caches its icon in a shared image table.
 */
package com.mitator.fdt.haxe.ui;

import com.mitator.fdt.haxe.core.compiler.Parameter;
import com.mitator.fdt.haxe.ui.util.UIUtil;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.util.SWTResourceUtil;

import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension6;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class FunctionCompletionProposal extends AbstractParameterisedCompletionProposal
		implements ICompletionProposalExtension6 {

	private final ImageDescriptor imageDesc = AbstractUIPlugin.imageDescriptorFromPlugin(
			FDTUIPlugin.ID_PLUGIN, "/icons/full/elcl16/PublicFunctionIcon.gif");

	/**
	 * Filled in by doInitialise rather than the constructor; getStyledDisplayString and
	 * getDisplayString return whatever it last built.
	 */
	private StyledString displayString;
	private final String functionName;
	private final List<Parameter> params;
	private final String returnType;

	public FunctionCompletionProposal(ITextViewer viewer, int offset,
			int replacementLength, String functionName, String returnType,
			List<Parameter> params)
	{
		super(viewer, offset, replacementLength);
		this.functionName = functionName;
		this.params = params;
		this.returnType = returnType;
		initialise();
	}

	@Override
	protected String doInitialise(List<CompletionParameter> templateParams) {
		StringBuilder builder = new StringBuilder();
		builder.append(functionName).append("(");
		displayString = new StyledString(functionName).append("(");
		// Offset within the inserted text where the next parameter name starts; after "max(" it is
		// 4.
		int position = builder.length();
		boolean first = true;
		// Parameters with no name are called a, b, c and so on; after z the index wraps to 0, so
		// the 27th unnamed parameter is again "a".
		char[] anonymousParamLetters = "abcdefghijklmnopqrstuvwxyz".toCharArray();
		int anonymousParamIndex = 0;
		for (Parameter param : params) {
			// Void parameters add nothing to the text, the label or the template parameters, and
			// they do not use up a separator.
			if (param.isVoid())
				continue;
			String paramName = param.getName();
			if (paramName == null) {
				paramName = new String(anonymousParamLetters, anonymousParamIndex++, 1);
				if (anonymousParamIndex ==
						anonymousParamLetters.length)
					anonymousParamIndex = 0;
			}
			String paramInfo =
					paramName + " : " + param.getType();
			if (!first) {
				builder.append(", ");
				// Counts the two characters of ", " so later regions stay aligned with the
				// builder.
				position +=2;
				displayString.append(", ");
			}
			builder.append(paramName);
			// Optional parameters are shown only in qualifier style in the label; the inserted
			// text treats them like any other parameter.
			StyledString.Styler paramStyler = param.isOptional() ? StyledString.QUALIFIER_STYLER : null;
			displayString.append(paramInfo, paramStyler);
			// Only the name is covered by the region. For "max(a, b)" that gives (4, 1) for a and
			// (7, 1) for b.
			templateParams.add(new CompletionParameter(new Region(position,
					paramName.length()), paramInfo));
			position += paramName.length();
			first = false;
		}
		builder.append(")");
		// The return type appears only in the label, never in the inserted text.
		displayString.append(") : ").append(returnType);
		return builder.toString();
	}

	@Override
	public String getAdditionalProposalInfo() {
		return UIUtil.escapeHtml(returnType);
	}

	@Override
	public String getDisplayString() {
		return getStyledDisplayString().getString();
	}

	@Override
	public Image getImage() {
		// One Image is created per descriptor and stored in the shared table, so later proposals
		// reuse it.
		Image image =
				SWTResourceUtil.getImageTable().get(imageDesc);
		if (image == null) {
			image = imageDesc.createImage();
			SWTResourceUtil.getImageTable().put(imageDesc, image);
		}
		return image;
	}

	@Override
	public StyledString getStyledDisplayString() {
		return displayString;
	}

	@Override
	protected String getContextInformationString() {
		return "Function Parameters";
	}
}
