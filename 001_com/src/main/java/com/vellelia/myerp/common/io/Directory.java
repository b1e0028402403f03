/*
 * A node in a lazily built tree that mirrors the file system. Each directory fills its children
 * map from disk on first lookup, and it refills the map whenever a name is missed, so entries
 * created after the first scan are found. Names map to child Directory or File_ nodes, and
 * FilePath walks this tree one segment at a time.
 */
package com.vellelia.myerp.common.io;

import com.vellelia.myerp.common.HashMapKeyIgnoreCase;

import java.io.File;
import java.io.FileFilter;

class Directory extends Element {
  /**
   * Null until the first lookup; every load replaces it with a fresh map rather than merging into
   * the old one.
   */
  HashMapKeyIgnoreCase<Element> children;

  public Directory(String name, String path) {
    this.name = name;
    this.path = path;
  }

  @Override
  public boolean isFile() {
    return false;
  }

  public Directory getDirectory(String name) {
    Element result = getElement(name);
    // Returns null both when the name is absent and when it names a file; getFile_ mirrors this
    // for the opposite case.
    if (result == null || result.isFile()) {
      return null;
    }
    return (Directory) result;
  }

  public File_ getFile_(String name) {
    Element result = getElement(name);
    if (result == null || !result.isFile()) {
      return null;
    }
    return (File_) result;
  }

  /**
   * A miss triggers exactly one full reload before giving up. Names present in the old map but
   * gone from disk drop out only when some later miss reloads.
   */
  public synchronized Element getElement(String name) {
    if (this.children == null) {
      load();
    }
    Element result = this.children.get(name);
    if (result == null) {
      load();
      result = this.children.get(name);
    }
    return result;
  }

  private void load() {
    children = new HashMapKeyIgnoreCase<Element>();
    File file = new File(path);
    // listFiles serves only to visit each entry. accept records the entry and returns false, so
    // the returned array is empty and discarded; a path that is not a readable directory leaves
    // the map empty.
    file.listFiles(new FileFilter() {

      @Override
      public boolean accept(File pathname) {
        // Locks on the class object, shared by every Directory, while the caller already holds
        // this instance's lock through getElement.
        synchronized (Directory.class) {
          String name = pathname.getName();
          if (pathname.isDirectory()) {
            // Child directory paths end with a separator, so a grandchild path is plain
            // concatenation. For example, with path / and child home, the path is /home/, and its
            // child a becomes /home/a.
            children.put(name, new Directory(name, path + name + File.separator));
          } else {
            children.put(name, new File_(name, path + name));
          }
        }
        return false;
      }

    });
  }

}
