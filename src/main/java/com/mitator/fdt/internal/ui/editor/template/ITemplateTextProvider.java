package com.mitator.fdt.internal.ui.editor.template;

import com.mitator.fdt.core.code.generator.TemplateCollection;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;

/**
 * This interface allows to generate text for templates.
 */
public interface ITemplateTextProvider {

	/**
	 * @param node
	 * @return text
	 */
	@Deprecated
	public String getText(INode node);

	/**
	 * @param binding to generate text for
	 * @param constructorType
	 * @param lookingScope the current lookingScope (current lookingScope, not the found scope from binding!!)
	 * @param haveExpressionParent
	 * @param fullQualified
	 * @param withParentheses 
	 * @return text
	 */
	public String getText(Binding binding, Type constructorType, IScope lookingScope,
			boolean haveExpressionParent, boolean fullQualified, TemplateCollection templateCollection, boolean withParentheses);
}
