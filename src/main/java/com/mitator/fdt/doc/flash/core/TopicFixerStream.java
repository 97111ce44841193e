package com.mitator.fdt.doc.flash.core;

import com.mitator.fdt.core.AbstractFixerStream;

import java.io.InputStream;

/**
 * This class analyses the given input stream and fixes these problems:
 * 1) Deletes empty <p></p>
 *
 */
public class TopicFixerStream extends AbstractFixerStream {

	public TopicFixerStream(InputStream inputStream) {
		super(inputStream);
	}

	/**
	 * Deletes empty <p></p> and <p> </p>
	 */
	protected void fixContent() {
		String string = content.toString();
				
		string = string.replace("<p></p>", "");
		string = string.replace("<p> </p>", "");

		content = new StringBuilder( string );
	}

}
