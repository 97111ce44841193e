/*
 * Partitions ActionScript embedded in MXML with the base ActionScript rules but without XML rules,
 * and makes all unmatched text an MXML CDATA partition.
 */
package com.mitator.fdt.ui.mxml.editor;

import com.mitator.fdt.ui.editor.ExtendedASPartitionScanner;
import com.mitator.fdt.ui.editor.IForbiddenPositionsProvider;

import java.util.List;

import org.eclipse.jface.text.rules.IPredicateRule;

public class MXMLEmbeddedASPartitionScanner extends ExtendedASPartitionScanner {

	public MXMLEmbeddedASPartitionScanner(IForbiddenPositionsProvider forbidddenPositionsProvider) {
		super(forbidddenPositionsProvider);
	}

	@Override
	protected void init(List<IPredicateRule> rules) {
		super.init(rules);
		// Replaces the base default token, so text matched by no rule falls into the MXML CDATA
		// partition type.
		setDefaultReturnToken(MXMLPartitionScanner.MXML_CDATA_TOKEN);
	}

	protected void xmlRules(List<IPredicateRule> rules) {
		// remove the xmlrules so that we can parse as AS
	}
}
