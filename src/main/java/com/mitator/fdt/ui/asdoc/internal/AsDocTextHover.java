/*
 * Supplies the ActionScript editor hover. getHoverRegion picks the AST node around the mouse
 * offset. getHoverInfo2 first asks the debug hover of the current debug context for a value, and
 * only when that gives nothing builds an AsDoc input for the node at the region's start. Both
 * reach the AST through the ASSourceViewer's editor and its compilation unit, so any other viewer
 * gets an empty region and no AsDoc. The input is shown by the non-enriched
 * AsDocInformationControlCreator, and getHoverInfo is the string-only form of the same result.
 */
package com.mitator.fdt.ui.asdoc.internal;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.CommonRoot;
import com.mitator.fdt.core.launch.debug.IVariableResolver;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.ui.editor.ASSourceViewer;
import com.mitator.fdt.ui.editor.IDebugHover;
import com.mitator.fdt.ui.editor.IFDTEditor;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.internal.text.html.HTMLPrinter;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.ITextHoverExtension;
import org.eclipse.jface.text.ITextHoverExtension2;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;

/**
 * Hover of the ActionScript editors. While a debug session is suspended in a frame that resolves
 * variables, the value under the mouse is shown; otherwise the AsDoc of the element under the
 * mouse, as NodeInfoProvider describes it.
 */
public class AsDocTextHover implements ITextHover, ITextHoverExtension, ITextHoverExtension2 {

	public IRegion getHoverRegion(ITextViewer textViewer, int offset) {
		CommonNode node = getNodeAt(textViewer, offset);
		// The check also accepts the offset just past the node's end: a node at 10 with length 5
		// covers offsets 10 to 15. Outside that span, a zero-length region at the offset is
		// returned.
		if (node != null && node.getOffset() <= offset && offset <= node.getOffset() + node.getLength()) {
			return new Region(node.getOffset(), node.getLength());
		}
		return new Region(offset, 0);
	}

	public Object getHoverInfo2(ITextViewer textViewer, IRegion hoverRegion) {
		// A debug value takes precedence over AsDoc; its text is escaped for HTML and wrapped in
		// an input with no element behind it.
		String debugInfo = getDebugInfo(textViewer, hoverRegion);
		if (debugInfo != null && debugInfo.length() > 0) {
			return AsDocBrowserInformationControlInput.createForText(null,
					HTMLPrinter.convertToHTMLContent(debugInfo));
		}
		CommonNode node = getNodeAt(textViewer, hoverRegion.getOffset());
		if (node == null) {
			return null;
		}
		AsDocBrowserInformationControlInput input = AsDocBrowserInformationControlInput.createFor(node, null);
		// An input whose HTML equals the body built from an empty string describes nothing, so
		// null is returned and no hover opens.
		if (input.getHtml() == null || input.getHtml().equals(new HtmlBodyBuilder().addToBody(""))) {
			// nothing to describe here
			return null;
		}
		return input;
	}

	@SuppressWarnings("deprecation")
	public String getHoverInfo(ITextViewer textViewer, IRegion hoverRegion) {
		// Only an AsDoc input carries HTML, so a null from getHoverInfo2 gives null here.
		Object info = getHoverInfo2(textViewer, hoverRegion);
		return info instanceof AsDocBrowserInformationControlInput
				? ((AsDocBrowserInformationControlInput) info).getHtml() : null;
	}

	public IInformationControlCreator getHoverControlCreator() {
		return new AsDocInformationControlCreator(false);
	}

	private CommonNode getNodeAt(ITextViewer textViewer, int offset) {
		ICompilationUnit cu = getCompilationUnit(textViewer);
		if (cu == null) {
			return null;
		}
		CommonRoot ast = cu.getAST();
		return ast != null ? ast.getNodeAt(offset) : null;
	}

	private ICompilationUnit getCompilationUnit(ITextViewer textViewer) {
		if (!(textViewer instanceof ASSourceViewer)) {
			return null;
		}
		IFDTEditor editor = ((ASSourceViewer) textViewer).getEditor();
		return editor != null ? editor.getCompilationUnit() : null;
	}

	/**
	 * Asks the debug hover of the selected debug context, if it resolves variables.
	 */
	private String getDebugInfo(ITextViewer textViewer, IRegion hoverRegion) {
		IAdaptable context = DebugUITools.getDebugContext();
		if (context == null) {
			return null;
		}
		// The context may itself be a resolver; otherwise its adapter is asked. Without either, no
		// debug value is shown and AsDoc is used.
		Object resolver = context instanceof IVariableResolver ? context : context.getAdapter(IVariableResolver.class);
		if (resolver == null) {
			return null;
		}
		IDebugHover debugHover = Platform.getAdapterManager().getAdapter(resolver, IDebugHover.class);
		return debugHover != null ? debugHover.getHoverInfo(textViewer, hoverRegion) : null;
	}
}
