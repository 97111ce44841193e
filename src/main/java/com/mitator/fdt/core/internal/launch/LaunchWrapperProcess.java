/*
 * Presents two ILaunchWrapperClient feeds as a Process, wrapping output and error in buffered
 * LaunchWrapperInputStreams and sending input to an in-memory buffer. Termination is only a
 * volatile flag: terminate and destroy set it, waitFor polls it every 10 ms, and exitValue returns
 * 0 once it is set.
 */
package com.mitator.fdt.core.internal.launch;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class LaunchWrapperProcess extends Process {

	private InputStream fInputStream;
	private InputStream fErrorStream;
	private OutputStream fOutputStream;

	public LaunchWrapperProcess(ILaunchWrapperClient client_out, ILaunchWrapperClient client_error) {
		super();
		fInputStream = new BufferedInputStream(new LaunchWrapperInputStream(client_out));
		fErrorStream = new BufferedInputStream(new LaunchWrapperInputStream(client_error));
		fOutputStream = new ByteArrayOutputStream();
	}
	
	private volatile boolean fTerminate;
	public void terminate() {
		fTerminate = true;
	}
	
	public int exitValue() {
		if(fTerminate)
			return 0;
		// Before the flag is set, the process counts as still running.
		throw new IllegalThreadStateException();
	}

	public int waitFor() throws InterruptedException {
		while(!fTerminate)
			Thread.sleep(10);
		return 0;
	}
	
	public void destroy() {
		fTerminate = true;
	}
	
	public InputStream getErrorStream() {
		return fErrorStream;
	}

	public InputStream getInputStream() {
		return fInputStream;
	}

	public OutputStream getOutputStream() {
		return fOutputStream;
	}


}
