/*
 * Sits between a partition scanner and its caller and holds back one token, so that adjacent MXML
 * CDATA tokens from the base scanner come out as one token with their combined length.
 */
package com.mitator.fdt.ui.mxml.editor;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.rules.IPartitionTokenScanner;
import org.eclipse.jface.text.rules.IToken;

/**
 * Wraps a partition scanner and merges consecutive CDATA tokens
 * into a single token.
 */
public class MergeCDataScanner implements IPartitionTokenScanner {
	
	IPartitionTokenScanner base;
	
	private IToken currentToken;
	private int currentOffset;
	private int currentLength;
	private IToken accuToken;
	private int accuOffset;
	private int accuLength;

	public MergeCDataScanner(IPartitionTokenScanner base) {
		this.base = base;
	}

	public int getTokenLength() {
		return currentLength;
	}

	public int getTokenOffset() {
		return currentOffset;
	}

	/**
	 * Each base token is compared with the held one. Only identical CDATA tokens are merged, and
	 * any other token releases the held one. For example, CDATA at 10 with length 5, then CDATA at
	 * 15 with length 3, then another token, returns CDATA at 10 with length 8.
	 */
	public IToken nextToken() {
		while (true) {
			IToken newToken = base.nextToken();
			int newOffset = base.getTokenOffset();
			int newLength = base.getTokenLength();
			if (newToken == accuToken && MXMLPartitionScanner.MXML_CDATA_TOKEN == newToken) {
				accuLength += newLength;
			}
			else {
				currentToken = accuToken;
				currentLength = accuLength;
				currentOffset = accuOffset;
				accuToken = newToken;
				accuOffset = newOffset;
				accuLength = newLength;
				// On the first call nothing is held yet, so the loop reads one more base token
				// before returning.
				if (currentToken != null) {
					return currentToken;
				}
			}
		}		
	}

	public void setPartialRange(IDocument document, int offset, int length, String contentType,
			int partitionOffset) {
		base.setPartialRange(document, offset, length, contentType, partitionOffset);
		// Clearing the held token keeps tokens from a previous range from being merged or
		// returned.
		accuToken = null;
		currentToken = null;
	}

	public void setRange(IDocument document, int offset, int length) {
		base.setRange(document, offset, length);
		accuToken = null;
		currentToken = null;
	}

}
