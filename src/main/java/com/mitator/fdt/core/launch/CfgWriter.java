/*
 * Keeps a text config file in memory as a list of lines: read it, look up or add exact lines, then
 * write the whole list back.
 */
package com.mitator.fdt.core.launch;

import com.mitator.fdt.core.FDTCorePlugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;

public class CfgWriter {

	protected List<String> buffer;

	/**
	 * Creates the file first if it does not exist, so a missing file reads as an empty buffer. The
	 * field is replaced only after every line has been read.
	 */
	protected void readBufferFrom(File file) throws IOException {
		if (!file.exists()) {
			FDTCorePlugin.log(IStatus.INFO, "created mm.cfg file");
			file.createNewFile();
		}
		List<String> buffer = new ArrayList<String>();
		BufferedReader in = null;
		in = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
		String line;
		while ((line = in.readLine()) != null) {
			buffer.add(line);

		}
		in.close();
		this.buffer = buffer;
	}

	/**
	 * Does nothing while buffer is still null, meaning no read has taken place. Otherwise it
	 * overwrites the file, ending each line with the platform line separator.
	 */
	protected void saveBufferTo(File file) throws IOException {
		if (buffer != null) {
			FileWriter out = null;
			try {
				out = new FileWriter(file);
				String separator = System.getProperty("line.separator");
				for (String s : buffer) {
					out.write(s + separator);

				}
			} finally {
				if (out != null) {
					out.close();
				}
			}
		}
	}

	/**
	 * Compares whole lines exactly and returns -1 when the line is absent. Requires a prior
	 * readBufferFrom so that buffer is set.
	 */
	protected int paramIndex(String param) {
		return buffer.indexOf(param);
	}
}
