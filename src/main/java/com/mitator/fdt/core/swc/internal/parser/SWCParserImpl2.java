/*
 * Reads an SWC from a file on disk through ZipFile. parseSWC opens the archive, copies its entries
 * into a list and walks them with the base class, which calls back getNextZipEntry and
 * getInputStream. Both callbacks depend on fields set by parseSWC and work only while it runs,
 * since the archive is closed in its finally block.
 */
package com.mitator.fdt.core.swc.internal.parser;

import com.mitator.fdt.core.swc.internal.model.SWC;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * This SWC Parser uses a ZipFile to read the SWC contents.
 * 
 */
public class SWCParserImpl2 extends AbstractSWCParserImpl {

	private final File file;
	private ZipFile zipFile;
	private Iterator<? extends ZipEntry> iterator;
	
	public SWCParserImpl2(File file) {
		this.file = file;
	}

	@Override
	public SWC parseSWC(String name) {
		// I/O failures while opening or reading are rethrown as SWCParserException.
		try {
			zipFile = new ZipFile(file);
			try {
				iterator = Collections.list(zipFile.entries()).iterator();
				return tryParseSWC(name);
			} finally {
				zipFile.close();
			}
		} catch (IOException e) {
			throw new SWCParserException(e);
		}
	}

	private SWC tryParseSWC(String name) throws IOException {
		SWC swc = new SWC();
		addFileEntries(swc, name);
		return swc;
	}

	@Override
	protected InputStream getInputStream(ZipEntry zipEntry) throws IOException {
		return zipFile.getInputStream(zipEntry);
	}

	@Override
	protected ZipEntry getNextZipEntry() throws IOException {
		// Returns null once the list is used up, which ends the loop in addFileEntries.
		return iterator.hasNext() ? iterator.next() : null;
	}

}
