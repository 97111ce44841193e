/*
 * Proposes a constructor call for a class, building text such as Foo<T>(x, y) with a linked region
 * over each type parameter and argument name. With autoImport, the bare class name is inserted and
 * the class path is returned as a required import. Otherwise the full path string is inserted and
 * no import is added. The styled display string is built in the same pass, showing each
 * parameter's short form, with optional ones in qualifier style, followed by the class path.
 */
package com.mitator.fdt.haxe.ui;

import com.mitator.fdt.haxe.core.model.ClassDeclarationModel;
import com.mitator.fdt.haxe.core.model.IDeclarationContext;
import com.mitator.fdt.haxe.core.model.ParameterModel;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.util.SWTResourceUtil;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension6;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class ConstructorCompletionProposal extends
		AbstractImportingCompletionProposal implements
		ICompletionProposalExtension6 {
	private final ImageDescriptor imageDesc = AbstractUIPlugin
			.imageDescriptorFromPlugin(FDTUIPlugin.ID_PLUGIN,
					"/icons/full/elcl16/PublicFunctionIcon.gif");
	private final ClassDeclarationModel classDecl;
	private final boolean autoImport;
	private StyledString displayString;

	public ConstructorCompletionProposal(ITextViewer viewer, int offset,
			int replaceLength, ClassDeclarationModel classDecl,
			boolean autoImport) {
		super(viewer, offset, replaceLength);
		this.classDecl = classDecl;
		this.autoImport = autoImport;
		// Runs after the fields are set because doInitialise reads classDecl and autoImport and
		// assigns displayString.
		initialise();
	}

	public String getAdditionalProposalInfo() {
		IDeclarationContext context = classDecl.getDeclarationContext();
		return context != null ? "Context: " + context.toString() : null;
	}

	public String getDisplayString() {
		return displayString.getString();
	}

	public Image getImage() {
		// Images are cached in a shared table keyed by descriptor, so each icon is created once.
		Image image = SWTResourceUtil.getImageTable().get(imageDesc);
		if (image == null) {
			image = imageDesc.createImage();
			SWTResourceUtil.getImageTable().put(imageDesc, image);
		}
		return image;
	}

	@Override
	protected String getContextInformationString() {
		return null;
	}

	@Override
	protected String doInitialise(List<CompletionParameter> params) {
		StringBuilder builder = new StringBuilder();
		if (autoImport) {
			builder.append(classDecl.getPath().lastSegment());
		} else {
			builder.append(classDecl.getPathString());
		}
		displayString = new StyledString(classDecl.getPath().lastSegment());

		String[] typeParams = classDecl.getTypeParams();
		if (typeParams != null && typeParams.length > 0) {
			builder.append("<");
			displayString.append("<");
			boolean first = true;
			for (String typeParam : typeParams) {
				if (!first) {
					builder.append(",");
					displayString.append(",");
				}
				first = false;
				// Region offset is the builder length before the name is appended: for Foo<T>, T
				// starts at 4 with length 1.
				params.add(new CompletionParameter(new Region(builder.length(),
						typeParam.length()), typeParam));
				builder.append(typeParam);
				displayString.append(typeParam);
			}
			builder.append(">");
			displayString.append(">");
		}

		builder.append("(");
		displayString.append("(");
		List<ParameterModel> constructorParams = classDecl.getConstructor()
				.getFunctionModel().getParams();
		boolean first = true;
		for (ParameterModel constructorParam : constructorParams) {
			if (!first) {
				builder.append(", ");
				displayString.append(", ");
			}
			first = false;

			String paramName = constructorParam.getName();

			// The short form goes into the display string, the long form into the parameter's
			// context info.
			String paramShortInfo = constructorParam.show(new StringBuilder(),
					true).toString();
			String paramLongInfo = constructorParam.show(new StringBuilder(),
					false).toString();

			// Continuing Foo<T>(x, y), x is at 7 and y at 10, each of length 1; only the name is
			// inserted, not its type.
			params.add(new CompletionParameter(new Region(builder.length(),
					paramName.length()), paramLongInfo));
			builder.append(paramName);

			StyledString.Styler paramStyler = constructorParam.isOptional() ? StyledString.QUALIFIER_STYLER
					: null;
			displayString.append(paramShortInfo, paramStyler);
		}
		builder.append(")");
		displayString.append(")");
		displayString.append(" - " + classDecl.getPath(),
				StyledString.QUALIFIER_STYLER);

		return builder.toString();
	}

	@Override
	public List<IPath> getRequiredImports() {
		if (!autoImport) {
			return null;
		}
		// A single-segment path has no package, so there is nothing to import.
		if (classDecl.getPath().segmentCount() == 1) {
			return null;
		}
		List<IPath> result = new LinkedList<IPath>();
		result.add(classDecl.getPath());
		return result;
	}

	public StyledString getStyledDisplayString() {
		return displayString;
	}
}
