/*
 * Single shared collection of Haxe code generation templates loaded from HaxeTemplates.stg, with
 * the package declaration template reachable through packageDeclaration.
 */
package com.mitator.fdt.haxe.core.generation;

import com.mitator.fdt.core.code.generator.AbstractTemplateCollection;
import com.mitator.fdt.core.code.generator.CodeFactory;

public class HaxeTemplateCollection
	extends AbstractTemplateCollection
{
	public final static HaxeTemplateCollection INSTANCE = new HaxeTemplateCollection();

	public final static String PACKAGE_DECLARATION_TEMPLATE = "package";

	public static final String PACKAGE_NAME = "packageName";
	public static final String PACKAGE_HEADER = "packageHeader";

	/**
	 * Private, so INSTANCE is the only collection.
	 */
	private HaxeTemplateCollection()
	{
		super("HaxeTemplates.stg", null);
	}

	public boolean useTypeStarCodeAssist()
	{
		// Always reports that type star code assist is not used.
		return false;
	}

	public CodeFactory packageDeclaration()
	{
		return use(PACKAGE_DECLARATION_TEMPLATE);
	}
}
