/*
 * Standalone program that runs the system ln -s command to link two fixed absolute paths, then
 * prints the process's error output followed by its normal output to the console.
 */
package com.mitator.fdt.doc.flash;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TestLink {

	public static void main(String[] args) throws IOException {
		
		Process p = Runtime.getRuntime().exec(new String[] {"/bin/ln", "-s", "/Library/Application Support/Adobe/Flash CS3/en/Configuration/HelpPanel", "/Users/someuser/Documents/workspace/com.mitator.fdt.doc.flash/link"});
		showstream(p.getErrorStream());
		showstream(p.getInputStream());
		
		
	}

	private static void showstream(InputStream stream) throws IOException {
		  BufferedReader r = new BufferedReader(new InputStreamReader(stream));
		  String text;
		  // Prints line by line until readLine returns null at the end of the stream.
		  while((text = r.readLine())!= null){
			    System.out.println(text);
			  }
	}

}
