/*
 * Writes each byte XORed with the cycled MD5 digest of the code string, matching XCodeInputStream
 * with the same code. The bulk writes inherited from OutputStream call write(int).
 */
package com.mitator.fdt.internal.ui.util;

import com.mitator.fdt.ui.FDTUIPlugin;

import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;

public class XCodeOutputStream extends OutputStream {

  private OutputStream fOut;
  private byte[] fKeyData;
  private int fIndex;

  public XCodeOutputStream(OutputStream out, String code) {
    this.fOut = out;
    System.out.println("--------1111111111---------");
    try {
      MessageDigest md5 = MessageDigest.getInstance("MD5");
      // A failed digest leaves the key null, and write then passes bytes through unchanged.
      fKeyData = md5.digest(code.getBytes("utf-8"));
      fIndex = 0;
    } catch (Exception e) {
      FDTUIPlugin.log(e);
      fKeyData = null;
    }
  }

  public void write(int b) throws IOException {
    if (fKeyData == null) {
      fOut.write(b);
    } else {
      // The sign-extended byte can make r negative, but OutputStream.write keeps only the low 8
      // bits, so the right byte is still written.
      int r = ((byte)b) ^ fKeyData[fIndex++ % fKeyData.length];
      fOut.write(r);
    }
  }

  public void flush() throws IOException {
    fOut.flush();
  }

  public void close() throws IOException {
    fOut.close();
  }
}
