/*
 * Reads topLevel/TopLevel.as from the plugin's configuration path as UTF-8 and returns its text as
 * a string, one character at a time.
 */
package com.mitator.fdt.internal.core.resources;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.parser.CharStreamFactory;
import com.mitator.fdt.core.resources.ITopLevel;
import com.mitator.fdt.internal.core.parser.CharStream;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.runtime.CoreException;

public class TopLevel implements ITopLevel {
  private static String loadContent() {
    File f = FDTCorePlugin.getDefault().getConfigPath().append(
        "/topLevel/TopLevel.as").toFile();
    try {
      CharStream stream = CharStreamFactory.createFromUTF8File(f);
      char c = ' ';
      String result = "";
      try {
        // The loop ends only when readChar throws IOException. That exception is swallowed, so the
        // characters read up to that point are returned.
        while (true) {
          c = stream.readChar();
          result += c;
        }
      } catch (IOException e) {
        // ignore
      }
      return result;
    } catch (CoreException e) {
      FDTCorePlugin.log(e);
      return null;
    }
  }
}
