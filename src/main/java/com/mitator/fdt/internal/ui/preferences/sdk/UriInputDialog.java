package com.mitator.fdt.internal.ui.preferences.sdk;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks for a URI, for example the location of AsDoc pages. An empty text means no URI. Without a
 * validator of its own, the dialog accepts only text that parses as a URI.
 */
public class UriInputDialog extends InputDialog {

	private URI uri;

	public UriInputDialog(Shell parentShell, String dialogTitle, String dialogMessage, URI initialUri,
			IInputValidator validator) {
		super(parentShell, dialogTitle, dialogMessage, initialUri == null ? "" : initialUri.toString(),
				validator != null ? validator : new IInputValidator() {
					public String isValid(String newText) {
						try {
							toUri(newText);
							return null;
						} catch (URISyntaxException e) {
							return "Not a valid URI: " + e.getReason();
						}
					}
				});
	}

	/**
	 * Parses the text; an empty text gives null. A path of an existing local file or folder is
	 * turned into a file URI.
	 */
	private static URI toUri(String text) throws URISyntaxException {
		String trimmed = text == null ? "" : text.trim();
		if (trimmed.length() == 0) {
			return null;
		}
		File file = new File(trimmed);
		if (file.isAbsolute() && file.exists()) {
			return file.toURI();
		}
		return new URI(trimmed);
	}

	protected void okPressed() {
		try {
			uri = toUri(getValue());
		} catch (URISyntaxException e) {
			// The validator has already refused such text; a custom validator may not have.
			uri = null;
		}
		super.okPressed();
	}

	/**
	 * The URI entered, or null if the text was empty or the dialog was cancelled.
	 */
	public URI getUri() {
		return uri;
	}
}
