/*
 * Maps a path to its actual on-disk letter case, but only when the file system is case-sensitive;
 * otherwise the path is returned unchanged. Every lookup shares one Directory cache rooted at the
 * file system root, and each call builds a throwaway FilePath over it. getURLPath adds URL
 * handling on top of getPath.
 */
package com.vellelia.myerp.common.io;

import java.io.File;
import java.io.IOException;

public class FilePathIngoreCase {

  /**
   * Decided once at class load. File.equals follows the platform's case rule, so this is true on
   * Unix-like systems and false on Windows.
   */
  private static boolean isCaseSensitive = !new File("A").equals(new File("a"));

  static Directory root = new Directory("", File.separator);

  public static String getURLPath(String filePath) {
    if (FileUtil.isURLPath(filePath)) {
      // The pattern \\\\ is the regex for a single backslash, so every backslash becomes a forward
      // slash.
      return filePath.replaceAll("\\\\", "/");
    }
    if (!filePath.startsWith("file:")) {
      // For example, on Unix /home/a resolves to its real case and is returned as file:\/home/a.
      return "file:\\" + getPath(filePath);
    }
    // A path already starting with file: goes to getPath with its prefix still attached.
    return getPath(filePath);
  }

  public static String getPath(String filePath) {
    if (isCaseSensitive) {
      // The FilePath is rebuilt on each call, but the Directory nodes under root persist, so disk
      // listings are reused across calls.
      return new FilePath(filePath).getRealPath();
    } else {
      return filePath;
    }
  }

  /**
   * Manual check with mixed separators, doubled slashes and wrong case. It prints the result for a
   * test file before it is created, after creating it and after deleting it.
   */
  public static void main(String[] args) {
    System.out.println(getPath("\\Home/\\devuser\\"));
    System.out.println(getPath("/Home//devuser/"));
    System.out.println(getPath("/Home//devuser/hihi/a.jar"));
    System.out.println(getPath("/home/devuser/work/config_trunK"));
    System.out.println(getPath("/home/devuser/work/config_trUnK"));
    System.out.println(getPath("/home/devuser/work/config_trUnK/config/module/scm/bill/BillMeta.xml"));

    String t = "/home/devuser/work/config_trunk/a";
    System.out.println(getPath(t));
    File file = new File(t);
    try {
      File dir = file.getParentFile();
      if (!dir.exists())
        dir.mkdirs();
      file.createNewFile();
    } catch (IOException e) {
      e.printStackTrace();
    }
    System.out.println(getPath(t));
    file.delete();
    System.out.println(getPath(t));
  }

}
