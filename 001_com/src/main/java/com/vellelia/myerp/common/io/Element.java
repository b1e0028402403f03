/*
 * The base of the cached file tree, holding a node's name and full path. Directory casts a child
 * to File_ when isFile returns true.
 */
package com.vellelia.myerp.common.io;

abstract class Element {

  String name;

  String path;

  public abstract boolean isFile();
}
