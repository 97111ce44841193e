/*
 * Splits an MXML document into comment, attribute-value and CDATA partitions with one multi-line
 * rule for each delimiter pair. All remaining text stays in the scanner's default partition.
 */
package com.mitator.fdt.ui.mxml.editor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedPartitionScanner;
import org.eclipse.jface.text.rules.Token;

public class MXMLPartitionScanner extends RuleBasedPartitionScanner {
	public final static String CDATA_END = "]]>";

	public final static String CDATA_START = "<![CDATA[";

	public final static String MXML_COMMENT = "__mxml_comment";

	public final static String MXML_CDATA = "__mxml_cdata";
	public final static String MXML_ATTRIBUTE_VALUE = "__mxml_attribute_value";
	public final static Token MXML_COMMENT_TOKEN = new Token(MXMLPartitionScanner.MXML_COMMENT);
	public final static Token MXML_CDATA_TOKEN = new Token(MXMLPartitionScanner.MXML_CDATA);

	public final static Token MXML_ATTRIBUTE_TOKEN = new Token(MXMLPartitionScanner.MXML_ATTRIBUTE_VALUE);

	public MXMLPartitionScanner() {

		super();
		// Rules are tried in list order at each position, so text starting with "<!--" is claimed
		// by the comment rule first, and any quotes or braces inside the comment remain part of
		// that comment partition.
		List<MultiLineRule> index = new ArrayList<MultiLineRule>();

		index.add(new MultiLineRule("<!--", "-->", MXMLPartitionScanner.MXML_COMMENT_TOKEN));
		// Single quotes, double quotes and braces all produce the attribute-value token; for
		// example '{a}' and "x" each become one partition of that type, delimiters included.
		index.add(new MultiLineRule("'", "'", MXMLPartitionScanner.MXML_ATTRIBUTE_TOKEN));
		index.add(new MultiLineRule("\"", "\"", MXMLPartitionScanner.MXML_ATTRIBUTE_TOKEN));
		index.add(new MultiLineRule("{", "}", MXMLPartitionScanner.MXML_ATTRIBUTE_TOKEN));
		// A section such as "<![CDATA[ f(); ]]>" becomes one CDATA partition spanning both
		// delimiters; it does not clash with the comment rule, because the two openers differ
		// after "<!".
		index.add(new MultiLineRule(CDATA_START, "]]>", MXMLPartitionScanner.MXML_CDATA_TOKEN));
		IPredicateRule[] rules = index.toArray(new IPredicateRule[index.size()]);
		setPredicateRules(rules);
	}
}
