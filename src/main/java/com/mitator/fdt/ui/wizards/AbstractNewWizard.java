/*
 * Builds the initial text of a new file from a named template in the custom ActionScript code
 * template store. solveTemplate finds the template, evaluates it in a WizardTemplateContext bound
 * to the target file, and rewrites every line break with the project's default delimiter through
 * correctLineDelimiters. If the template is missing, the result is an empty string and no error is
 * shown; if evaluation fails, showError queues a dialog on the UI thread and the result is also
 * empty.
 */
package com.mitator.fdt.ui.wizards;

import com.mitator.fdt.core.util.DocumentUtil;
import com.mitator.fdt.internal.ui.views.wizards.WizardTemplateContext;
import com.mitator.fdt.ui.FDTUIConstants;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.editor.ASContextType;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.TemplateBuffer;
import org.eclipse.jface.text.templates.TemplateException;
import org.eclipse.jface.wizard.Wizard;

public abstract class AbstractNewWizard extends Wizard implements IFDTNewWizard {

	/**
	 * Returns the evaluated template text, or "" when the template is missing or evaluation
	 * throws, so callers cannot tell those cases apart from the result alone.
	 */
	protected String solveTemplate(String templateName, IFile file) {
		Template template = FDTUIPlugin
				.getDefault()
				.getTemplateStore(FDTUIConstants.CUSTOM_CODE_TEMPLATES_AS_KEY)
				.findTemplate(templateName);
		if (template == null)
			return "";
		// The labeled block lets both catch branches fall through to the single error report
		// below, while the success path returns from inside it.
		context: {
			Document document= new Document("");
			// The empty document with offset 0 and length 0 gives the template an empty insertion
			// point, so the buffer holds only the template's own output.
			WizardTemplateContext dtc= new WizardTemplateContext(file, new ASContextType(), document, 0, 0);
			try {
				TemplateBuffer buffer = dtc.evaluate(template);
				return correctLineDelimiters(buffer.getString(), file.getProject());
			} catch (BadLocationException e) {
				e.printStackTrace();
			} catch (TemplateException e) {
				e.printStackTrace();
			}
			break context;
		}
		showError("Could not solve templates.");
		return "";
	}

	/**
	 * Replaces every line break with the project's default delimiter. A CR LF pair counts as
	 * one break, e.g. "a\r\nb" and "a\nb" both give "a" + DELIMITER + "b".
	 */
	private String correctLineDelimiters(String input, IProject project) {
		String DELIMITER = DocumentUtil.getDefaultLineDelimiter(project);
		StringBuilder builder = new StringBuilder(input.length() + 10);
		char c;
		for (int n = 0; n < input.length(); n++) {
			c = input.charAt(n);
			if (c == '\r' || c == '\n') {
				// A break on the last character has no following character to read, so it is
				// emitted here before charAt(n + 1) could go out of range.
				if (n == input.length() - 1) {
					builder.append(DELIMITER);
					continue;
					
				}
				char c2 = input.charAt(n + 1);
				if (c == '\r' && c2 == '\n') {
					// Skipping the '\n' of a CR LF pair keeps it from producing a second
					// delimiter.
					n++;
				}
				builder.append(DELIMITER);
				continue;
				
			}
			builder.append(c);
		}
		return builder.toString();
	}

	protected void showError(final String message) {
		// asyncExec runs the dialog later on the display thread, so this can be called from any
		// thread; the dialog has no parent shell.
		getShell().getDisplay().asyncExec(new Runnable() {

			@Override
			public void run() {
				MessageDialog.openInformation(null,
						"Error while create new file", message);

			}

		});
	}

}
