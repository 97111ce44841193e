/*
 * Writes compiler messages to a compiler console. Each message gets a header of the upper-cased
 * level and, when a path is known, the path with a line or line:column marker. The header is shown
 * as a link to the project file, and the message follows. The source line, read from the file when
 * the caller gives none, comes next, with a caret under the reported column. "info" messages go to
 * the normal stream and all other levels to the error stream.
 */
package com.mitator.fdt.core.internal.launch.compile.concrete;

import com.mitator.fdt.core.launch.compile.ICompilerConsole;
import com.mitator.fdt.core.launch.compile.ILogger;
import com.mitator.fdt.core.launch.compile.IMessage;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;

public class CompilerConsoleLogger implements ILogger {

	ICompilerConsole console;
	
	private final IProject project;

	public CompilerConsoleLogger( ICompilerConsole console, IProject project ) {
		this.console = console;
		this.project = project;
	  }
   
	@Override
	public void log( IMessage message, int errorCode, String source ) {
	 
	  String level = message.getLevel();
	 
	  String output = level.toUpperCase() + " ";
	  
	  String path = message.getPath();
	  int line = message.getLine();
	  int column = message.getColumn();
	  if (path != null)
	  { 
    output += path;
    if (line > -1) {
      if (column > -1)
        output += "[" + line + ":" + column + "]";
      else {
        output += "[" + line + "]";
      }
    }
    output += ":";
  
    showLink(level, output, path, line);
    show( level, message + "\n\n" );
	     
	   }
	  else { 
	    output += message + "\n\n";
	    show( level, output );
	  }
    
	  showSource( level, source, column, path, line);
	  
	 }

  private void showSource( String level, String source, int column, String path, int line ) {
   
    // Only reads from disk when no source was passed in and both a path and a line are known.
    if (source == null && path != null && line != -1) {
      source = readLine(path, line);
    }
    
    if (source != null) {
      show( level, source +"\n" );
      // The caret line is only drawn for a column above zero, since a column of zero or less
      // points at no character.
      if( column > 0 ) {  
        show( level, getLinePointer(column, source) + "\n" );
      }
      show( level, "\n" );
    }
  }

  /**
   * Skips line - 1 lines and returns the next one, so line numbers count from 1. The method
   * returns null if the file cannot be opened or read, or has fewer lines.
   */
  private String readLine( String path, int line ) {
   
    BufferedReader file = null;
    
    try {
      file = new BufferedReader(new FileReader(path));
     
      for (int i = 0; i < (line - 1); i++) {
        if (file.readLine() == null)
          break;
      }
      
      return file.readLine();
     
    } catch (FileNotFoundException e) {} catch (IOException e) {}
    finally {
      if( file != null ) {
        try {
          file.close();
        } catch (IOException e) {}
      }
    }
    return null;
  }

  /**
   * Pads with col - 1 characters and then adds a caret. Tabs in the source are copied so the caret
   * lines up: column 3 over "\tx" gives "\t ^".
   */
  private String getLinePointer( int col, String source ) {
    
    StringBuilder b = new StringBuilder(Math.max(col, 1));
    
    for (int i = 0; i < (col - 1); i++) {
      if( source != null && i < source.length() && source.charAt( i ) == '\t'){
        b.append( '\t' );
      } else {
        b.append( ' ' );
      }
    }
    b.append( '^' );
    return b.toString();
  }

  private void show( String level, String msg ) {
    if( "info".equals(level) ) {
	    console.message( msg );
    } else {
      console.errorMessage( msg );
    }
  }
	
	
	private void showLink( String level, String msg, String path, int line){
		if( "info".equals(level) ) {
	    console.message( msg );
	    console.message( "\n" );
	  } else {
	    
	    // The message path is absolute, so it is made relative to the project location before the
	    // project can find the file.
	    Path absolutePath = new Path(path);
	    
	    try {
        // The link needs a path relative to the project. If this fails, the stack trace is printed
        // and the header line is shown as plain text.
        IFile file = project.getFile(absolutePath.makeRelativeTo( project.getLocation()));
        console.errorLink(msg, file, line );
      } catch (Exception e) {
        e.printStackTrace();
        console.errorMessage( msg );
        console.errorMessage( "\n" );
      }	   
	  }
	}
}
