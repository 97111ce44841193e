/*
 * Builds a content-assist proposal that inserts a Haxe type reference, either as its short name or
 * as its full path, followed by its type parameters as editable template slots. The fields are
 * assigned before initialise() runs, so doInitialise can read them when it builds the insertion
 * text and records one region per type parameter. The display label, icon and extra info all come
 * from the same type model. getRequiredImports reports the import path only when the short name is
 * inserted.
 */
package com.mitator.fdt.haxe.ui;

import com.mitator.fdt.haxe.core.model.ClassDeclarationModel;
import com.mitator.fdt.haxe.core.model.EnumDeclarationModel;
import com.mitator.fdt.haxe.core.model.IDeclarationContext;
import com.mitator.fdt.haxe.core.model.TypeDeclarationModel;
import com.mitator.fdt.haxe.core.model.TypedefDeclarationModel;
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

public class TypeCompletionProposal extends AbstractImportingCompletionProposal implements ICompletionProposalExtension6 {

	private final TypeDeclarationModel typeModel;
	/**
	 * Descriptors are resolved per proposal. The Images created from them are cached in the shared
	 * SWTResourceUtil table by getImage, so they are not created again for each proposal.
	 */
	private final ImageDescriptor classImg = AbstractUIPlugin.imageDescriptorFromPlugin(
			"com.mitator.fdt.haxe.ui", "/icons/classIcon.gif");
	private final ImageDescriptor enumImg = AbstractUIPlugin.imageDescriptorFromPlugin(
			"com.mitator.fdt.haxe.ui", "/icons/enumIcon.gif");
	private final ImageDescriptor typedefImg = AbstractUIPlugin.imageDescriptorFromPlugin(
			"com.mitator.fdt.haxe.ui", "/icons/typedefIcon.gif");

	/**
	 * whether automatically to insert full unambiguous signature without
	 * package or whether to insert full signature including package
	 */
	private final boolean autoImport;

	public TypeCompletionProposal(ITextViewer textViewer, int offset,
			int replaceLength, TypeDeclarationModel tm, boolean autoImport) {
		super(textViewer, offset, replaceLength);
		this.typeModel = tm;
		this.autoImport = autoImport;
		// Placed after both field assignments so that anything initialisation reads from typeModel
		// or autoImport is already set.
		initialise();
	}

	@Override
	protected String doInitialise(List<CompletionParameter> templateParams) {
		StringBuilder insertBuffer = new StringBuilder();
		// With autoImport on, a path such as a/b/Foo inserts just "Foo" and relies on
		// getRequiredImports for the import. Otherwise the whole path string is inserted.
		if (autoImport) {
			insertBuffer.append(typeModel.getPath().lastSegment());
		} else {
			insertBuffer.append(typeModel.getPathString());
		}

		String[] typeParams = typeModel.getTypeParams();
		// A null or empty parameter array adds no angle brackets at all.
		if (typeParams != null && typeParams.length > 0) {
			insertBuffer.append("<");
			boolean first = true;
			for (String tp : typeParams) {
				if (!first)
					insertBuffer.append(",");
				// Each region starts at the buffer length before the parameter is appended. For
				// "Map" with K,V, K gets region (4,1) after "Map<", and V gets (6,1) after "K,".
				Region r = new Region(insertBuffer.length(), tp.length());
				templateParams.add(new CompletionParameter(r, tp));
				insertBuffer.append(tp);
				first = false;
			}
			insertBuffer.append(">");
		}
		return insertBuffer.toString();
	}

	@Override
	protected String getContextInformationString() {
		return "Type Parameters";
	}

	public String getAdditionalProposalInfo() {
		StringBuilder sb = new StringBuilder();
		IDeclarationContext dc = typeModel.getDeclarationContext();
		// The context line appears only when a declaration context exists. With neither context
		// nor doc, the result is an empty string.
		if (dc != null) {
			sb.append("Context: ").append(dc.toString()).append('\n');
		}
		String doc = typeModel.getHaxeDoc();
		if (doc != null) {
			sb.append(doc);
		}
		System.out.println(sb.toString());
		return sb.toString();
	}

	@Override
	public String getDisplayString() {
		return getStyledDisplayString().getString();
	}

	public StyledString getStyledDisplayString() {
		StyledString result = new StyledString(typeModel.getPath()
				.lastSegment());
		// The short name is shown plain, and " - " plus the full path is shown in qualifier style.
		// getDisplayString returns the same text without styling.
		result.append(" - " + typeModel.getPath(), StyledString.QUALIFIER_STYLER);
		return result;
	}

	public Image getImage() {
		Image result = null;
		ImageDescriptor desc = null;
		// The checks run in this order. A model matching none of the three subtypes gets a null
		// image.
		if (typeModel instanceof ClassDeclarationModel) {
			desc = classImg;
		} else if (typeModel instanceof TypedefDeclarationModel) {
			desc = typedefImg;
		} else if (typeModel instanceof EnumDeclarationModel) {
			desc = enumImg;
		}
		if (desc != null) {
			// Looks up the image keyed by its descriptor and creates it only on the first miss, so
			// later proposals share one Image.
			result = SWTResourceUtil.getImageTable().get(desc);
			if (result == null) {
				result = desc.createImage();
				SWTResourceUtil.getImageTable().put(desc, result);
			}
		}
		return result;
	}

	@Override
	public List<IPath> getRequiredImports() {
		// No import is needed when the full path is inserted. None is needed either when the
		// import path has a single segment, such as a type with no package.
		if (!autoImport)
			return null;
		if (typeModel.getImportPath().segmentCount() == 1)
			return null;

		List<IPath> result = new LinkedList<IPath>();
		result.add(typeModel.getImportPath());
		return result;
	}
}
