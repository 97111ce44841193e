/*
 * Holds the raw template strings and the flash-nature condition parsed from a project template.
 * evaluate resolves them with an ITemplateEvaluator into a HaxeTemplateExtension that carries
 * plain values.
 */
package com.mitator.fdt.haxe.core.template;

import com.mitator.fdt.core.evaluator.ICondition;
import com.mitator.fdt.core.preferences.projectTemplate.IRawTemplateExtension;
import com.mitator.fdt.core.preferences.projectTemplate.ITemplateEvaluator;
import com.mitator.fdt.core.preferences.projectTemplate.RawTemplateString;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

public class HaxeRawTemplateExtension implements IRawTemplateExtension {

	/**
	 * These fields are package-private so the factory in this package can set them directly.
	 */
	RawTemplateString hxmlPath;
	RawTemplateString outputPath;
	RawTemplateString outputType;
	RawTemplateString mainClass;
	ICondition<ITemplateEvaluator> addFlashNature;

	@SuppressWarnings("unchecked")
	public Object getAdapter(Class adapter) {
		// Adapters are looked up through the platform adapter manager by class name.
		return Platform.getAdapterManager().loadAdapter(this, adapter.getName());
	}

	/**
	 * Each raw field is evaluated separately into the matching field of a new extension object.
	 */
	public HaxeTemplateExtension evaluate(ITemplateEvaluator evaluator) {
		HaxeTemplateExtension hte = new HaxeTemplateExtension();
		hte.hxmlPath = evaluator.evaluate(hxmlPath);
		hte.outputPath = evaluator.evaluate(outputPath);
		hte.outputType = evaluator.evaluate(outputType);
		hte.mainClass = evaluator.evaluate(mainClass);
		hte.addFlashNature = evaluator.evaluate(addFlashNature);
		return hte;
	}

	/**
	 * This status is always OK.
	 */
	public IStatus getStatus() {
		return Status.OK_STATUS;
	}

}
