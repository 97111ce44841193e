/*
 * Turns a template XML element into an unevaluated Haxe template extension. It reads the child
 * texts as raw template strings and parses the addFlashNature child as a condition.
 */
package com.mitator.fdt.haxe.core.template;

import com.mitator.fdt.core.preferences.projectTemplate.IRawTemplateExtension;
import com.mitator.fdt.core.preferences.projectTemplate.ITemplateEvaluator;
import com.mitator.fdt.core.preferences.projectTemplate.ITemplateExtensionFactory;
import com.mitator.fdt.core.preferences.projectTemplate.RawTemplateString;
import com.mitator.fdt.internal.core.preferences.projectTemplate.ProjectTemplateReader;
import com.mitator.fdt.internal.core.preferences.projectTemplate.TemplateReaderException;

import org.jdom.Element;

public class HaxeProjectTemplateExtensionFactory implements
		ITemplateExtensionFactory {

	/**
	 * The hxmlPath, outputPath, outputType and mainClass children are each read by name; JDOM's
	 * getChildText gives null for a child that is absent.
	 */
	public IRawTemplateExtension getProjectTemplateExtension(Element element) {
		HaxeRawTemplateExtension hrte = new HaxeRawTemplateExtension();
		hrte.hxmlPath = new RawTemplateString(
				element.getChildText("hxmlPath")); //$NON-NLS-1$
		hrte.outputPath = new RawTemplateString(
				element.getChildText("outputPath")); //$NON-NLS-1$
		hrte.outputType = new RawTemplateString(
				element.getChildText("outputType")); //$NON-NLS-1$
		hrte.mainClass = new RawTemplateString(
				element.getChildText("mainClass")); //$NON-NLS-1$
		Element addFlashNature = element.getChild("addFlashNature"); //$NON-NLS-1$
		// If the addFlashNature element is absent, the flag is the constant FALSE condition.
		if (addFlashNature == null)
			hrte.addFlashNature = ITemplateEvaluator.FALSE;
		else {
			try {
				hrte.addFlashNature = ProjectTemplateReader
						.readIf(addFlashNature);
			} catch (TemplateReaderException e) {
				// if not boolean, assume true anyway
				hrte.addFlashNature = ITemplateEvaluator.TRUE;
			}
		}
		return hrte;
	}

}
