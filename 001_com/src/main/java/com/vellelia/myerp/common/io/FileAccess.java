/*
 * Wraps a RandomAccessFile opened with a given mode and moved to a starting offset, exposing seek,
 * read, write and close. read and write are synchronized on the instance, so calls from several
 * threads do not interleave on the shared file pointer. main is a manual check that makes a
 * 10-byte file and writes one digit at a random position.
 */
package com.vellelia.myerp.common.io;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;

public class FileAccess implements Serializable, Closeable {
  private static final long serialVersionUID = 1L;

  RandomAccessFile oFile;

  public static void main(String[] arg) throws IOException {
    String name = "E:\\test.txt";
    File f1 =new File(name);
    if (!f1.exists()) {
      f1.createNewFile();
      OutputStream os = new FileOutputStream(f1);
      byte[] buffer = new byte[10];
      os.write(buffer);
      os.close();
    }
    FileAccess f = null;
    try {
      // Math.random() * 100 lies in [0, 100), so % 10 gives [0, 10) and rounding yields 0 to 10;
      // for example, 57.3 becomes 7.3 and then 7. For 10, the write below puts only its first
      // character, 1, at offset 10.
      String i = Math.round(Math.random() * 100 % 10) + "";
      System.out.println(i);
      f = new FileAccess(name, Integer.valueOf(i));
      f.write(i.getBytes(), 0, 1);
    } finally {
        f.close();
    }
  }
  public FileAccess() throws IOException {
    this("", 0);
  }

  public FileAccess(String sName, long nPos) throws IOException {
    this(sName, nPos, "rw");
  }

  /**
   * The mode o is passed straight to RandomAccessFile, for example r or rw. Seeking past the end
   * is allowed and only moves the pointer.
   */
  public FileAccess(String sName, long nPos, String o) throws IOException {
    oFile = new RandomAccessFile(sName, o);
    oFile.seek(nPos);
  }

  public void seek(int i) throws IOException {
    oFile.seek(i);
  }

  public synchronized byte[] read(int off, int len) throws IOException {
    // off is an index into the returned array, not a file position, so the array is off + len long
    // and its first off bytes stay zero. For example, off 4 and len 3 give a 7-byte array with
    // data at indexes 4 to 6, read from the current file pointer. The byte count read returns is
    // not kept.
    byte[] b = new byte[off + len];
    oFile.read(b, off, len);
    return b;
  }

  /**
   * Returns len, since RandomAccessFile.write either writes all the bytes or throws.
   */
  public synchronized int write(byte[] b, int off, int len) throws IOException {
    int num = -1;
    oFile.write(b, off, len);
    num = len;
    return num;
  }

  @Override
  public void close() throws IOException {
    if (oFile != null) {
      oFile.close();
    }
  }
}
