/*
 * Holds text written through print or println until a reader takes it with getData, which returns
 * everything buffered and empties the buffer; waitOut blocks until that happens.
 */
package com.mitator.fdt.core.launch;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.internal.launch.ILaunchWrapperClient;

public class OutStream implements ILaunchWrapperClient {
	private StringBuffer sb = new StringBuffer("");
	
	@Override
	public boolean hasData() {
		if(sb.length() > 0) {
			return true;
		}
		return false;
	}

	@Override
	public String getData() {
		String x = sb.toString();
		// Deletes only the length just read, so text appended between toString and delete stays
		// buffered.
		sb.delete(0, x.length());
		return x;
	}
	
	public void waitOut() {
		while(hasData()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
				FDTCorePlugin.log(e);
			}
		}
	}

	public void print(String string) {
		sb.append(string);
	}

	public void print(int i) {
		sb.append(i);
	}

	public void println(String string) {
		print(string+"\n");
	}
}
