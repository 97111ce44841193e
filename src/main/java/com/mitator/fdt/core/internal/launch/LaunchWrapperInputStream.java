/*
 * Serves text polled from an ILaunchWrapperClient as a stream of bytes: read sleeps in 10 ms steps
 * until the client has data, buffers that chunk, and returns -1 once at the end of each chunk.
 */
package com.mitator.fdt.core.internal.launch;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

public class LaunchWrapperInputStream extends InputStream {
	private StringBuffer fStream = new StringBuffer();
	private ILaunchWrapperClient fClient;

	public LaunchWrapperInputStream(ILaunchWrapperClient client) {
		super();
		fClient = client;
	}

	@Override
	public int read() throws IOException {
		if(fStream.length() == 0) {
			while(!fClient.hasData()) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					throw new InterruptedIOException();
				}
			}
			// 0xFFFF marks the end of the current data chunk
			for (byte b : String.valueOf(fClient.getData()).getBytes()) {
				// Masking keeps values in 0..255, so a data byte never equals the 0xFFFF marker.
				fStream.append((char)(b & 0xFF));
			}
			fStream.append((char)0xFFFF);
		}
		char first = fStream.charAt(0);
		fStream.delete(0, 1);
		return first==0xFFFF ? -1 : first;
	}

}
