/*
 * Rule-based highlighting scanner for MXML that colours comments, processing-instruction heads and
 * tags with three fixed RGB colours from the shared colour cache. The constructor installs its own
 * rule list through setRules.
 */
package com.mitator.fdt.ui.mxml.editor;

import com.mitator.fdt.ui.ColorCache;
import com.mitator.fdt.ui.editor.AbstractFlashScanner;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.swt.graphics.RGB;

public class MXMLCodeScanner extends AbstractFlashScanner {

	public MXMLCodeScanner(ColorCache manager, IPreferenceStore store) {
		super(manager, store);
		IToken mxmlComment = new Token(new TextAttribute(manager
				.getColor(new RGB(100, 100, 200))));
		IToken mxmlHead = new Token(new TextAttribute(manager
				.getColor(new RGB(200, 200, 200))));
		IToken mxmlTag = new Token(new TextAttribute(manager
				.getColor(new RGB(100, 100, 0))));
		List<IRule> rules = new ArrayList<IRule>();
		// Rules are tried in list order, so "<!--" and "<?" must come before the generic "<" rule,
		// or comments and heads would be coloured as tags.
		rules.add(new MultiLineRule("<!--", "-->", mxmlComment));
		rules.add(new MultiLineRule("<?", "?>", mxmlHead));
		rules.add(new MultiLineRule("<", ">", mxmlTag));
		IRule[] result = new IRule[rules.size()];
		rules.toArray(result);
		setRules(result);
	}
}
