/*
 * Base for edits on a JFace document: it holds the document the caller sets and the offset an edit
 * should leave behind, and reads the line delimiter and indentation from that same document.
 * setDocument must be called before any helper here, since each one reads fDocument.
 */
package com.mitator.fdt.internal.ui.editor.textmanipulation;

import com.mitator.fdt.core.util.DocumentUtil;
import com.mitator.fdt.internal.ui.editor.template.resolvers.TagsResolver;
import com.mitator.fdt.ui.FDTUIPlugin;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;

public abstract class ASAbstractTextManipulation implements ITextManipulation {
	protected IDocument fDocument;

	private int offsetAfterOperation;

	public ASAbstractTextManipulation() {
		super();
	}

	public void setDocument(IDocument document) {
		fDocument=document;
	}

	public IDocument getDocument(){
		return fDocument;
	}
	public int getOffsetAfterOperation() {
		return offsetAfterOperation;
	}

	public void setOffsetAfterOperation(int offsetAfterOperation) {
		this.offsetAfterOperation = offsetAfterOperation;
	}

	public String getPreferedLineDelimiter() {
		return DocumentUtil.getPreferedLineDelimiter(fDocument);
	}
	
	/**
	 * Scans backward from pOffset-1 and collects spaces and tabs until it reaches a CR or LF, then
	 * returns them. Any other character returns null, as does reaching the document start (which
	 * includes pOffset 0) or a logged BadLocationException. For "\n\t  x" with pOffset at x, the
	 * result is "\t  "; at a line start it is the empty string.
	 */
	public String getIndentionAtOffset(int pOffset){
		try {
			String resultIndention="";
			for(int i=pOffset-1;i>=0;i--){
				char currentchar=fDocument.getChar(i);
				if(isNewline(currentchar)){
					return resultIndention;
				}else{
					if(isIndention(currentchar)){
						// Each character is prepended because the scan runs right to left, so the
						// result keeps the document's order.
						resultIndention=currentchar+resultIndention;
					}else{
						return null;
					}
				}
				
			}
		} catch (BadLocationException e) {
			FDTUIPlugin.log(e);
		}
		return null;
	}

	private boolean isNewline(char currentchar) {
		if(currentchar=='\r'||currentchar=='\n')
			return true;
		return false;
	}

	private boolean isIndention(char currentchar) {
		if(currentchar==' '||currentchar=='\t')
			return true;
		return false;
	}

	public String resolve(TagsResolver tagsResolver){
		return "TODO: "+this;
	}
}
