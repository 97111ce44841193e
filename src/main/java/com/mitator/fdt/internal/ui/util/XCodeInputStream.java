/*
 * Reads a file and XORs each byte with the MD5 digest of the code string, cycling through the
 * digest from its first byte. Since XOR undoes itself, this reverses what XCodeOutputStream writes
 * with the same code. The bulk reads inherited from InputStream call read(), so every byte passes
 * through it.
 */
package com.mitator.fdt.internal.ui.util;

import com.mitator.fdt.ui.FDTUIPlugin;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class XCodeInputStream extends InputStream {

  private FileInputStream fIn;
  private byte[] fKeyData;
  private int fIndex;

  public XCodeInputStream(FileInputStream in, String code) {
    this.fIn = in;
    System.out.println("--------22222222---------");
    try {
      MessageDigest md5 = MessageDigest.getInstance("MD5");
      // If hashing fails the key stays null and read returns bytes unchanged.
      fKeyData = md5.digest(code.getBytes("utf-8"));
      fIndex = 0;
    } catch (Exception e) {
      FDTUIPlugin.log(e);
      fKeyData = null;
    }
  }

  public int read() throws IOException {
    if (fKeyData == null)
      return fIn.read();
    int b = fIn.read();
    if (b == -1)
      return -1;
    // Byte n of the stream uses key byte n % 16; masking with 0xFF keeps the result in 0 to 255,
    // apart from the -1 that marks end of stream.
    int r = ((byte) b ^ fKeyData[fIndex++ % fKeyData.length]) & 0xFF;
    return r;
  }

  public void close() throws IOException {
    fIn.close();
  }
  
  public int available() throws IOException {
    return fIn.available();
  }

}
