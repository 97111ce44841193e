package com.mitator.fdt.ui.editor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedPartitionScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WordRule;

/**
 * Keeps track of ActionScript file Partitions
 * 
 *
 */
public class ASPartitionScanner extends RuleBasedPartitionScanner {

	/**
	 * Partition content type names carried as token data. The empty-comment rule and the plain
	 * block-comment rule both yield AS_MULTILINE_COMMENT.
	 */
	public final static String AS_COMMENT = "__as_comment";
    public final static String AS_MULTILINE_COMMENT = "__as_muliline_comment";
    public final static String AS_JAVADOC = "__as_javadoc";
    public final static String AS_XML_CDATA= "__as_cdata";
    public final static String AS_XML_COMMENT= "__as_xmlcomment";
    public final static String AS_STRING = "__as_string";
    public final static String AS_CHARACTER = "__as_character";
    
    static class EmptyCommentDetector implements IWordDetector
    {
 
        public boolean isWordStart(char c)
        {
            if(c == '/')
            {
                return true;
            } else
            {
                return false;
            }
        }
 
        public boolean isWordPart(char c)
        {
            if(c == '*' || c == '/')
            {
                return true;
            } else
            {
                return false;
            }
        }
 
        EmptyCommentDetector()
        {
        }
    }
    
    /**
     * Lets the word rule act as a partition rule. The resume flag is ignored, so scanning always
     * restarts at the rule start.
     */
    static class EmptyCommentRule extends WordRule implements IPredicateRule
    {
 
        public IToken evaluate(ICharacterScanner scanner, boolean resume)
        {
            return evaluate(scanner);
        }
 
        public IToken getSuccessToken()
        {
            return fSuccessToken;
        }
 
        private IToken fSuccessToken;
 
        public EmptyCommentRule(IToken successToken)
        {
            super(new EmptyCommentDetector());
            fSuccessToken = successToken;
            addWord("/**/", fSuccessToken);
        }
    }
    public ASPartitionScanner()
    {
        IToken aToken = null;
        IToken jdToken = null;
        IToken mlcToken = null;
        IToken charToken = new Token(ASPartitionScanner.AS_CHARACTER);
        IToken stringToken = new Token(ASPartitionScanner.AS_STRING);
 
        List<IPredicateRule> list = new ArrayList<IPredicateRule>();
 
     
        aToken = new Token(ASPartitionScanner.AS_COMMENT);
        // Added first, so "//" is checked before any other opener and its partition runs to the
        // end of the line.
        list.add(new EndOfLineRule("//", aToken));
        
    	// Quote and XML rules sit between the line-comment rule and the block-comment rules, so
    	// they are tried before the block-comment rules.
    	stringRules(charToken, stringToken, list);
    	xmlRules(list);
    
        IToken emptyCommentToken = new Token(ASPartitionScanner.AS_MULTILINE_COMMENT);
        //adding a special rule for an empty comment "/**/"
        list.add(new EmptyCommentRule(emptyCommentToken));
                
        
        jdToken = new Token(ASPartitionScanner.AS_JAVADOC);
        // No escape character. Reaching end of file also ends the match, so an unclosed comment
        // extends to the end of the document.
        MultiLineRule commentRule = new MultiLineRule("/**", "*/", jdToken, (char) 0, true);
        list.add(commentRule);
 
        mlcToken = new Token(ASPartitionScanner.AS_MULTILINE_COMMENT);
        commentRule = new MultiLineRule("/*", "*/", mlcToken, (char) 0, true);
        list.add(commentRule);
 
        init(list);
    }

	protected void stringRules(IToken charToken, IToken stringToken, List<IPredicateRule> list) {
		MultiLineRule stringRule;
        // Single-quoted text may span lines, and a backslash escapes the closing quote.
        stringRule = new MultiLineRule("'", "'", charToken, '\\', true);
        list.add(stringRule);
 
        stringRule = new MultiLineRule("\"", "\"", stringToken, '\\', true);
        list.add(stringRule);
	}

	protected void xmlRules(List<IPredicateRule> list) {
		IToken cdataToken = new Token(ASPartitionScanner.AS_XML_CDATA);
		IToken xmlCommentToken = new Token(ASPartitionScanner.AS_XML_COMMENT);
		// A backslash escapes here too, so a "]]>" or "-->" written right after a backslash does
		// not end the partition.
		MultiLineRule r = new MultiLineRule("<![CDATA[", "]]>", cdataToken, '\\', true);
		list.add(r);
		r = new MultiLineRule("<!--", "-->", xmlCommentToken, '\\', true);
		list.add(r);
	}

	/**
	 * List order becomes rule priority: the first rule that matches at a position wins.
	 */
	protected void init(List<IPredicateRule> list) {
		IPredicateRule[] result = new IPredicateRule[list.size()];
        list.toArray(result);
        setPredicateRules(result);
	}

}
