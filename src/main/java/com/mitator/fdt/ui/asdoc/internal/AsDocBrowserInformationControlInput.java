/*
 * Builds browser inputs that form a back and forward chain through the previous link. Each input
 * holds wrapped HTML with a title and binding, or a web location with no HTML. The factories wrap
 * raw text through HtmlBodyBuilder. The node and qualified-name lookups return the previous input
 * instead of a new one when the new HTML equals it, so repeated lookups do not grow the history.
 * AsDocLocationListener uses the shown flag to let a web location load only once.
 */
package com.mitator.fdt.ui.asdoc.internal;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.binding.FullBinding;

import org.eclipse.jface.internal.text.html.BrowserInformationControlInput;

/**
 * Browser input holding AsDoc HTML or a web location.
 */
public class AsDocBrowserInformationControlInput extends
		BrowserInformationControlInput {

	private final String body;
	private final FullBinding fullBinding;
	private final String title;
	private final String location;
	/**
	 * Starts false; AsDocLocationListener sets it the first time the browser is allowed to load
	 * this input's location.
	 */
	private boolean shown;

	private AsDocBrowserInformationControlInput(
			AsDocBrowserInformationControlInput previous, String title,
			String body, FullBinding fullBinding, String location) {
		// Passing previous to the superclass links this input after it in the history chain that
		// getPrevious and getNext walk.
		super(previous);
		this.title = title;
		this.body = body;
		this.fullBinding = fullBinding;
		this.location = location;
		shown = false;
	}

	@Override
	public String getInputName() {
		return title;
	}

	@Override
	public AsDocBrowserInformationControlInput getNext() {
		return (AsDocBrowserInformationControlInput) super.getNext();
	}

	@Override
	public AsDocBrowserInformationControlInput getPrevious() {
		return (AsDocBrowserInformationControlInput) super.getPrevious();
	}

	@Override
	public Object getInputElement() {
		return body;
	}

	@Override
	public String getHtml() {
		return body;
	}

	public FullBinding getFullBinding() {
		return fullBinding;
	}

	public static AsDocBrowserInformationControlInput createFor(CommonNode node,
			AsDocBrowserInformationControlInput previous) {
		NodeInfoProvider nodeInfoProvider = new NodeInfoProvider();
		String nodeHtml = nodeInfoProvider.getNodeInfo(node);
		if (nodeHtml != null) {
			nodeHtml = new HtmlBodyBuilder().addToBody(nodeHtml);
		}
		// The reference check also matches two nulls, so a node with no info returns a previous
		// input whose body is null.
		if (previous != null && nodeHtml == previous.getInputElement()) {
			// identical
			return previous;
		}

		if (previous != null && nodeHtml != null
				&& nodeHtml.equals(previous.getInputElement())) {
			// equal content
			return previous;
		}

		return new AsDocBrowserInformationControlInput(previous,
				nodeInfoProvider.getTitle(), nodeHtml,
				nodeInfoProvider.getLastFullBinding(), null);
	}

	/**
	 * Unlike the node overload, this one reads previous whenever HTML is found, so previous must
	 * then be non-null; null HTML always gives a new input.
	 */
	public static AsDocBrowserInformationControlInput createFor(
			String qualifiedName, IBuildContext buildContext,
			AsDocBrowserInformationControlInput previous) {
		NodeInfoProvider nodeInfoProvider = new NodeInfoProvider();
		String nodeHtml = nodeInfoProvider.getCommentForMaster(qualifiedName,
				buildContext);
		if (nodeHtml != null) {
			nodeHtml = new HtmlBodyBuilder().addToBody(nodeHtml);
			if (nodeHtml.equals(previous.getInputElement())) {
				return previous;
			}
		}
		return new AsDocBrowserInformationControlInput(previous,
				nodeInfoProvider.getTitle(), nodeHtml,
				nodeInfoProvider.getLastFullBinding(), null);
	}

	/*
	 * @see Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// The hash depends only on fullBinding; any input with a null binding, such as web or text
		// inputs, hashes to 31 * 1 + 0 = 31.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((fullBinding == null) ? 0 : fullBinding.hashCode());
		return result;
	}

	/**
	 * Copies title, body, binding and location under a new previous; shown starts false again.
	 */
	public AsDocBrowserInformationControlInput copy(
			AsDocBrowserInformationControlInput previous) {
		return new AsDocBrowserInformationControlInput(previous, title, body,
				fullBinding, location);
	}

	/**
	 * The URL serves as both title and location, while body and binding stay null.
	 */
	public static AsDocBrowserInformationControlInput createForWebSize(
			String location, AsDocBrowserInformationControlInput previous) {
		return new AsDocBrowserInformationControlInput(previous, location, null,
				null, location);
	}

	/**
	 * Text is wrapped in the template; null text stays a null body, with no title, binding or
	 * location.
	 */
	public static AsDocBrowserInformationControlInput createForText(
			AsDocBrowserInformationControlInput previous, String input) {
		if (input != null) {
			input = new HtmlBodyBuilder().addToBody(input);
		}
		return new AsDocBrowserInformationControlInput(previous, null, input,
				null, null);
	}

	/**
	 * A standalone input with no previous and every field null.
	 */
	public static AsDocBrowserInformationControlInput createEmpty() {
		return new AsDocBrowserInformationControlInput(null, null, null, null,
				null);
	}

	public String getLocation() {
		return location;
	}

	public void setShown(boolean shown) {
		this.shown = shown;
	}

	public boolean isShown() {
		return shown;
	}

}
