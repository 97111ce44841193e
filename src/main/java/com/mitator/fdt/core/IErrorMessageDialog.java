/*
 * Contract for showing an error dialog, with or without a link, that returns an int chosen by the
 * user from the given button names.
 */
package com.mitator.fdt.core;

import com.mitator.fdt.core.util.IKeyReactor;

public interface IErrorMessageDialog
{
	int showError(String title, String message, String[] items, IKeyReactor keyReactor, String helpCommand);

	int showErrorWithLink(String title, String message, String linkText, String linkURL, String[] buttonNames,
			IKeyReactor keyReactor, String helpCommand);

}
