package com.mitator.fdt.ui.editor;

import com.mitator.fdt.internal.ui.editor.ASWhitespaceDetector;
import com.mitator.fdt.internal.ui.editor.ASWordDetector;
import com.mitator.fdt.ui.ColorCache;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.WhitespaceRule;
import org.eclipse.jface.text.rules.WordRule;

/**
 * An multiline comment scanner.
 */
public class MultilineCommentScanner extends AbstractFlashScanner {

	/**
	 * Only whitespace and the caution words get their own tokens. Everything else in the comment
	 * is MULTILINE_COMMENT.
	 */
	public MultilineCommentScanner(ColorCache manager, IPreferenceStore store) {
		super(manager, store);
		
		IToken todos= getToken("MULTILINE_COMMENT_TODO");

		List<IRule> list= new ArrayList<IRule>();

		// Add generic whitespace rule.
		list.add(new WhitespaceRule(new ASWhitespaceDetector()));
		
		// Add word rule for caution words.
		WordRule wordRule2= new WordRule(new ASWordDetector());

		String[] fgTotos= {"TODO","FIXME","XXX"};
		for (int i = 0; i < fgTotos.length; i++) {
			wordRule2.addWord(fgTotos[i], todos);
		}
		list.add(wordRule2);
		
		IRule[] result= new IRule[list.size()];
		list.toArray(result);
		setRules(result);
		
		setDefaultReturnToken(getToken("MULTILINE_COMMENT"));
	}

}
