/*
 * Sends strings from launch code into a debug console's output stream, or to the JVM's standard
 * output when direct IO is switched on. Both write and flush log an IOException through the plugin
 * instead of throwing it.
 */
package com.mitator.fdt.internal.ui.launch;

import com.mitator.fdt.core.launch.IProcessConsoleConnector;
import com.mitator.fdt.ui.FDTUIPlugin;

import java.io.IOException;

import org.eclipse.ui.console.IOConsoleOutputStream;

public class ProcessConsoleConnector implements IProcessConsoleConnector {

	private final IOConsoleOutputStream stream;

	/**
	 * False by default, so writes go to the console stream until setDirectIo(true) is called.
	 */
	private boolean directIo = false;

	public ProcessConsoleConnector(final IOConsoleOutputStream stream) {
		this.stream = stream;

	}

	public void flush() {
		try {
			stream.flush();
		} catch (IOException e) {
			FDTUIPlugin.log(e);
		}
	}

	@Override
	public void write(final String string) {
		try {
			if (directIo) {
				System.out.print(string);
			} else {
				stream.write(string);
			}
		} catch (IOException e) {
			FDTUIPlugin.log(e);
		}
	}

	@Override
	public void setDirectIo(boolean directIo) {
		this.directIo = directIo;
	}

}
