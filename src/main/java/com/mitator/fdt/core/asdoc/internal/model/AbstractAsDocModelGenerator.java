/*
 * Walks the ANTLR tree built for one doc comment depth first and fills the doc object D from it.
 * After a node's children are visited, a TEXT node sets the description and a TAG node is handled
 * by its name: see adds a related reference, mxml appends to the description, and any other name
 * is written into the public String field of that name by reflection. getChildText rebuilds text
 * from child tokens, spacing them singly outside <pre> and reproducing their columns inside it. A
 * line break inside <pre> reads the token stream, so setTokenStream must be called before
 * visiting.
 */
package com.mitator.fdt.core.asdoc.internal.model;

import com.mitator.fdt.core.asdoc.internal.parser.AsDocParser;
import com.mitator.fdt.core.asdoc.model.IDoc;

import java.lang.reflect.Field;
import java.util.List;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.Tree;

public class AbstractAsDocModelGenerator<D extends BaseDoc> {

	/**
	 * Padding source for makeSpaces; a count must lie between zero and this string's length, or
	 * substring throws.
	 */
	private final static String STRING = "                                                                                                           ";
	private final static String SEE = "see";
	private final static String MXML = "mxml";
	private final static String PRE_START = "<pre>";
	private final static String PRE_END = "</pre>";
	
	protected D doc;
	/**
	 * Kept across getChildText calls, so a <pre> opened in one tag's text still applies to later
	 * text until a </pre> token is seen.
	 */
	private boolean isInPreTag;
	private CommonTokenStream tokenStream;

	public AbstractAsDocModelGenerator(D doc) {
		this.doc = doc;
	}
	
	public void visit(Object tree) {
		if(tree instanceof CommonTree){
			CommonTree t = (CommonTree) tree;
			preVisit(t);
			visitChildren(t);
			postVisit(t);
		} else {
			// Any child that is not a CommonTree must be a CommonToken, or the cast throws.
			visitToken((CommonToken) tree);			
		}
		
	}

	public D getDoc() {
		return doc;
	}

	private void visitChildren(CommonTree t) {
		List<?> children = t.getChildren();
		if (children != null) {
			for (Object object : children) {
				visit(object);
			}
		}
	}

	protected void postVisit(CommonTree t) {
		String name;
		switch (t.getType()) {
		case AsDocParser.TAG: // named tag
			// Child 0 holds the tag token; its first character is dropped, so "@see" gives "see".
			name = t.getChild(0).getText().substring(1);
			handleNamedTag(t, name);
			break;
		case AsDocParser.TEXT: // description
			// Child 0 is skipped, and the result replaces any earlier description.
			doc.setDescription(getChildText(t,1));
			break;
		}

	}

	protected void handleNamedTag(CommonTree t, String name) {
		if(name.equals(SEE)){
			String text = t.getChild(1).getText();
			// A '#' reference is made absolute with the master name, so "#foo" on a.B becomes
			// "a.B#foo".
			if(text.startsWith("#")){
				text = doc.getFullQualifiedMasterName() + text;					
			}
			addRelated(text);
		} else if(name.equals(MXML)){
			// getChildText output starts with a space, which separates the appended text from the
			// existing description.
			doc.setDescription(doc.getDescription()+getChildText(t,1));
		} else try{
			// getField finds only public fields, inherited BaseDoc ones such as author or since
			// included; a repeated tag joins values, so author tags X then Y give "X, Y". A
			// missing or non-String field throws, and the catch swallows it.
			Field field = doc.getClass().getField(name);
			String value = (String) field.get(doc);
			String prefix = value == null ? "" : value+", ";
			field.set(doc, prefix+getChildText(t, 1));							
		}catch(Exception e){
			// tags without a matching public field are ignored
		}
	}

	private void addRelated(String child) {
		doc.addRelated(child);
	}
	
	protected String getChildText(CommonTree t, int i) {
		StringBuilder result = new StringBuilder();
		boolean hasNewLine = false;
		Tree lastChild = null;
		String lastText = null;	
		for (int index = i; index < t.getChildCount(); index++) {
			Tree child = t.getChild(index);
			String text = child.getText();
			// After a line break inside <pre>, indent by the child's column minus the length of
			// the last token on an earlier line; a child at column 7 after a 3-character token
			// gets 4 spaces.
			if(hasNewLine){
				result.append("\n");
				int spaces = getNewLineSpacesBefore(child);
				spaces = child.getCharPositionInLine() - spaces;
				result.append(makeSpaces(spaces));
			} else if(isInPreTag && lastChild != null){
				// Same line inside <pre>: reproduce the gap, so "int" at column 4 ends at 7 and a
				// child at column 9 gets 2 spaces.
				int spaces = child.getCharPositionInLine() - (lastChild.getCharPositionInLine()+lastText.length());
				result.append(makeSpaces(spaces));
			} else {
				// Outside <pre>, and for the first child, one space, so the result always starts
				// with a space.
				result.append(" ");
			}
			result.append(text);
			// The pre state changes only after the tag itself is appended, and only on tokens
			// exactly equal to <pre> or </pre>.
			if(text.equals(PRE_START)){
				isInPreTag = true;
			} else if(text.equals(PRE_END)){
				isInPreTag = false;
			}
			hasNewLine = isInPreTag && newLineBetween(t, index);
			lastChild = child;
			lastText = text;
		}
		return result.toString();
	}
	
	private int getNewLineSpacesBefore(Tree child) {
		int i = child.getTokenStartIndex()-1;
		int line = child.getLine();
		// Scans backwards but stops before index 0, returning 0 if no earlier-line token is found.
		for(;i>0;i--){
			Token token = tokenStream.get(i);
			if(token.getLine() < line){
				return token.getText().length();
			}
		}
		return 0;
		
	}
	
	private String makeSpaces(int sapaces) {
		return STRING.substring(0,sapaces);
	}
	private boolean newLineBetween(Tree t, int index) {
		// The last child has no successor, so it never reports a line break.
		if(index < t.getChildCount()-1){
			Tree child1 = t.getChild(index);
			Tree child2 = t.getChild(index+1);
		
			if(child1.getLine() != child2.getLine()){
				return true;
			}
		}
		return false;
	}

	/**
	 * Hook for subclasses, as is visitToken; both do nothing here.
	 */
	protected void preVisit(CommonTree t) {

	}

	protected void visitToken(CommonToken tree) {
		
	}
	public String toString() {
		return doc.toString();
	}
	
	/**
	 * Stored only through setComment; nothing in this class reads it.
	 */
	private String comment;
	
	/**
	 * @param tokenStream the token stream to set
	 */
	public void setTokenStream(CommonTokenStream tokenStream) {
		this.tokenStream = tokenStream;
	}

	public String getComment() {
		return comment;
	}

	/**
	 * @param comment the comment to set
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}
}
