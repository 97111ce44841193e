package com.mitator.fdt.ui.editor;

import com.mitator.fdt.core.resources.TextJavaDocKeywords;
import com.mitator.fdt.internal.ui.editor.ASWhitespaceDetector;
import com.mitator.fdt.internal.ui.editor.ASWordDetector;
import com.mitator.fdt.ui.ColorCache;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.WhitespaceRule;
import org.eclipse.jface.text.rules.WordRule;

/**
 * A JavaDoc code scanner.
 */
public class JavaDocScanner extends AbstractFlashScanner {
	
	static class JavaDocWordDetector implements IWordDetector {
		
		public boolean isWordStart(char c) {
			if (c == '@') {
				return true;
			}
			return false;
		}
		
		public boolean isWordPart(char c) {
			return Character.isLetter(c);
		}
	
	};

	public JavaDocScanner(ColorCache manager, IPreferenceStore store) {
		super(manager, store);
		
		IToken keyword= getToken("JAVADOC_KEYWORD");
		IToken todos= getToken("JAVADOC_TODO");
		IToken tag= getToken("JAVADOC_TAG");
		IToken link= getToken("JAVADOC_LINK");

		List<IRule> list= new ArrayList<IRule>();

		// Add rule for HTML tags
		list.add(new SingleLineRule("<",">", tag));
		// Brace pairs on one line become links, so "{@link Foo}" is taken whole here before the
		// keyword rule could claim "@link".
		list.add(new SingleLineRule("{","}", link));
		
		// Add generic whitespace rule.
		list.add(new WhitespaceRule(new ASWhitespaceDetector()));
		
		// Add word rule for keywords.
		WordRule wordRule= new WordRule(new JavaDocWordDetector());
		String[] fgKeywords= TextJavaDocKeywords.getInstance().getWords();
		for (int i = 0; i < fgKeywords.length; i++) {
			// Listed words map to the keyword token; an unlisted @word gives no token and is
			// unread, leaving the text for the rules after it.
			wordRule.addWord(fgKeywords[i], keyword);
		}
		list.add(wordRule);
		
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
		
		setDefaultReturnToken(getToken("JAVADOC"));
	}

}
