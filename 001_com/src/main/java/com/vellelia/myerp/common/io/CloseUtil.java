/*
 * Closes resources quietly. Each overload ignores a null argument and swallows any Throwable from
 * closing, so callers get no signal that a close failed.
 */
package com.vellelia.myerp.common.io;

import com.vellelia.myerp.common.rowset.BKRowSet;

import java.io.Closeable;
import java.net.Socket;
import java.sql.ResultSet;
import java.sql.Statement;

public class CloseUtil {

  /**
   * ResultSet and Statement extend AutoCloseable rather than Closeable, which is why they need
   * their own overloads instead of matching this one.
   */
  public final static void close(Closeable c) {
    if (c != null)
      try {
        c.close();
      } catch (Throwable e) {
      }
  }

  public static void close(ResultSet c) {
    if (c != null)
      try {
        c.close();
      } catch (Throwable e) {
      }
  }

  public final static void close(Statement c) {
    if (c != null)
      try {
        c.close();
      } catch (Throwable e) {
      }
  }

  public final static void close(BKRowSet c) {
    if (c != null)
      try {
        c.close();
      } catch (Throwable e) {
      }
  }

  /**
   * Shuts down input, then output, then closes, each step in its own try. A failure in one step,
   * such as shutdownInput throwing on an unconnected socket, still lets the later steps run.
   */
  public final static void close(Socket c) {
    if (c != null) {
      try {
        c.shutdownInput();
      } catch (Throwable e) {
      }
      try {
        c.shutdownOutput();
      } catch (Throwable e) {
      }
      try {
        c.close();
      } catch (Throwable e) {
      }
    }
  }
}
