/*
 * Partition scanner that splits MXML text into two content types. CDATA sections, from the start
 * marker through the end marker, become ActionScript partitions, and all other text gets the JFace
 * default content type, whose name MXML_SCANNER holds. The single multi-line rule is installed as
 * a predicate rule, which is the rule kind the partition scanner accepts.
 */
package com.mitator.fdt.ui.mxml.editor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedPartitionScanner;
import org.eclipse.jface.text.rules.Token;

public class ASMXMLSwitchScanner extends RuleBasedPartitionScanner {
	
    public static final String CDATA_END = "]]>";
    public static final String CDATA_START = "<![CDATA[";
	public static final String MXML_SCANNER = "__dftl_partition_content_type";
	public static final String AS_SCANNER = "__as_scanner";
	
    public static final Token MXML_SCANNER_TOKEN = new Token(MXML_SCANNER);
    public static final Token AS_SCANNER_TOKEN = new Token(AS_SCANNER);
    
	/**
	 * Lists both types this scanner can yield, so a partitioner given this array accepts both as
	 * legal.
	 */
	public static final String CONTENT_TYPES[] = new String[] { AS_SCANNER,
			MXML_SCANNER };

	public ASMXMLSwitchScanner() {
        List<IRule> rules = new ArrayList<IRule>();
        rules.add(new MultiLineRule(CDATA_START, CDATA_END, AS_SCANNER_TOKEN));
        setPredicateRules(rules.toArray(new IPredicateRule[rules.size()]));
	}

}
