/*
 * Returns fixed Eclipse resource preferences text: a version line and a UTF-8 encoding line joined
 * by CRLF.
 */
package com.cydato.builder;

public class EclipseResourcesFileBuilder {
	private String fileString = 	"eclipse.preferences.version=1" +							"\r\n" +
									"encoding/<project>=UTF-8";
	
	public void buildFile(){
		
	}

	public String getFileString() {
		return fileString;
	}
	
	
}
