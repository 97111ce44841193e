/*
 * Reads and writes workspace file text and handles a UTF-8 byte order mark. getDocumentForFile
 * prefers the document of an open editor, so unsaved edits are seen. Otherwise it builds a new
 * Document from the file as read by getTextWithoutBOM, which skips a leading BOM. setText encodes
 * in the file's charset, adds a BOM when the file already has one or one is forced, and creates
 * the file if it does not exist. I/O failures come out as a CoreException with an error status.
 */
package com.mitator.fdt.internal.ui.util;

import com.mitator.fdt.core.util.BOMUtil;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.FDTUIServices;
import com.mitator.fdt.ui.editor.IFDTEditorRepository;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.content.IContentDescription;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;

public class FileUtil {

  /**
   * Characters read per call; the buffered reader and the initial StringBuffer use eight times
   * this, 16384.
   */
  private static final int READER_CHUNK_SIZE = 2048;

  private static final int BUFFER_SIZE = 8 * READER_CHUNK_SIZE;

  /**
   * Return IDocument for IFile, caller must check for same document several times, e.g. editor.getInput().getDocument()
   * @param file
   * @return IDocument
   * @throws CoreException
   */
  public static final IDocument getDocumentForFile(IFile file) throws CoreException {
		IFDTEditorRepository repository = FDTUIServices.instance().getEditorRepository();
	  IDocument openDocument = repository.getEditorDocument(file); 
	  return openDocument != null ? openDocument : new Document(getTextWithoutBOM(file).toString());
  }
  
  /**
	 * Reads the file till its end and constructs a String from the bits. In case
	 * the file has been exported with a BOM we will skip it.
	 */
  private static final StringBuffer getTextWithoutBOM(IFile file) throws CoreException {
    InputStream in = file.getContents();
    StringBuffer str = null;
    Reader reader = null;

    try {
    	String charset = file.getCharset();
  	  // The charset name must match exactly, case included; only UTF-8 files are checked for a
  	  // BOM.
  	  if (charset.equals("UTF-8") && BOMUtil.hasBOM(file)) {
  		  
	    	// Skip the BOM of the file and read only the content
			  // TODO: Use more reliable BOM Filter here from org.eclipse.core.resources
        int n = 0;
        do {
        	// Consumes BOM-length bytes before the reader is built, so the decoder never sees the
        	// mark; reaching end of stream first throws IOException, which becomes a CoreException
        	// below.
        	int bytes = in.read(new byte[IContentDescription.BOM_UTF_8.length]);
          if (bytes == -1)
            throw new IOException();
          n += bytes;
        } while (n < IContentDescription.BOM_UTF_8.length);
	    }
      
      reader = new BufferedReader(new InputStreamReader(in, charset), BUFFER_SIZE);
      str = new StringBuffer(BUFFER_SIZE);

      char[] readBuffer = new char[READER_CHUNK_SIZE];
      int n = reader.read(readBuffer);
      // Stops at end of stream, where read returns -1; an empty file leaves an empty buffer.
      while (n > 0) {
        str.append(readBuffer, 0, n);
        n = reader.read(readBuffer);
      }

    } catch (IOException x) {
      String message = x.getMessage() != null ? x.getMessage() : ""; //$NON-NLS-1$
      IStatus s = new Status(IStatus.ERROR, FDTUIPlugin.ID_PLUGIN, IStatus.OK, message, x);
      throw new CoreException(s);
    } finally {
      try {
        // Closing the reader also closes the wrapped stream; the stream is closed directly only
        // when the reader was never created, and close errors are only passed to catched.
        if (reader != null)
          reader.close();
        else
          in.close();

      } catch (IOException x) {
        FDTUIPlugin.catched(x);
      }
    }
    return str;
  }
  
	public static void setText(IFile file, IDocument document) throws CoreException {
		try {
			String charset = file.getCharset();
			byte[] bytes = document.get().getBytes(charset);
			// The BOM is copied ahead of the encoded text into a new array that is one BOM longer.
			if (charset.equals("UTF-8") && (BOMUtil.hasBOM(file) || BOMUtil.isForcedBOM())) {
				// prepend UTF-8 Bom
				int bomLength = IContentDescription.BOM_UTF_8.length;
				byte[] bytesWithBOM = new byte[bytes.length + bomLength];
				System.arraycopy(IContentDescription.BOM_UTF_8, 0, bytesWithBOM, 0, bomLength);
				System.arraycopy(bytes, 0, bytesWithBOM, bomLength, bytes.length);
				bytes = bytesWithBOM;
			}
			InputStream stream = new ByteArrayInputStream(bytes);
			if (file.exists()) {
				// force is true, so the write goes ahead even if the workspace is out of sync with
				// the file system, and keepHistory saves the old contents in local history.
				file.setContents(stream, true, true, null);
			} else {
				file.create(stream, true, null);
			}
		} catch (Exception x) {
			// Every failure, including an unknown charset, is wrapped the same way, with an empty
			// message when the exception has none.
			String message = x.getMessage() != null ? x.getMessage() : ""; //$NON-NLS-1$
			IStatus s = new Status(IStatus.ERROR, FDTUIPlugin.ID_PLUGIN, IStatus.OK, message, x);
			throw new CoreException(s);
		}
	}
}
