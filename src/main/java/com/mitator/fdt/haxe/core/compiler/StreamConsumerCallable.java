package com.mitator.fdt.haxe.core.compiler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.concurrent.Callable;

/**
 * Utility class that consumes an input stream and gives back its binary content
 * as a String.
 * 
 * 
 */
public class StreamConsumerCallable
	implements
		Callable<String>
{

	private final InputStream stream;

	public StreamConsumerCallable(InputStream stream)
	{
		this.stream = stream;
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * This implementation consumes the bytes of the input stream from the last
	 * known reading point and returns them as a String.
	 */
	@Override
	public String call() throws Exception
	{
		final int bufferSize = 1024;
		byte[] buffer = new byte[bufferSize];
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// Reads until end of stream, when read returns -1, so this blocks for as long as the
		// writing process keeps the stream open.
		do {
			int bytesRead = stream.read(buffer, 0, bufferSize);
			if (bytesRead < 0) break;
			output.write(buffer, 0, bytesRead);
		} while (true);
		// The bytes are decoded with the platform default charset.
		return output.toString();
	}

}
