package com.mitator.fdt.ui.editor.occurences;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.parser.ICompilationUnit;

import java.util.List;

/**
 * Finds all places in a compilation unit that belong to a given node.
 */
public interface IOccurenceGenerator {

	/**
	 * Delivers a list of occurences of the given ASTElement on the given
	 * compilation unit
	 */
	public List<IOccurence> generateOccurences(CommonNode parent,
			ICompilationUnit compilationUnit);

}
