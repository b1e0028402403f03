package com.vellelia.myerp.common.io;

/**
 * A file in the directory cache of FilePathIngoreCase.
 */
class File_ extends Element {

  public File_(String name, String path) {
    this.name = name;
    this.path = path;
  }

  @Override
  public boolean isFile() {
    return true;
  }
}
