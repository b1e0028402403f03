/*
 * Finds the on-disk spelling of a path whose letter case may differ from the real one. The
 * constructor splits the path into segments and walks the shared Directory tree from
 * FilePathIngoreCase.root, matching one segment per level and recording each node found.
 * getRealPath then joins the real path of the deepest node found with the remaining segments as
 * written.
 */
package com.vellelia.myerp.common.io;

import com.vellelia.myerp.common.StringUtil;

import java.io.File;
import java.util.ArrayList;

class FilePath {
  Element elements[];

  String[] paths;

  String orgFilePath;

  public FilePath(String filePath) {
    this.orgFilePath = filePath;
    // Splits with the delimiter string holding both slash characters, so forward and back slashes
    // both separate segments.
    this.paths = StringUtil.split(filePath, "/\\");

    ArrayList<String> tmp = new ArrayList<String>();
    for (String path : this.paths) {
      if (path != null && path.length() > 0)
        tmp.add(path);
    }
    // Empty segments are dropped, so a path like /Home//devuser/ yields only the segments Home and
    // devuser.
    paths = tmp.toArray(new String[0]);

    int count = paths.length;
    this.elements = new Element[count];

    Directory parent = FilePathIngoreCase.root;
    for (int i = 0; i < count; i++) {
      Element elm = parent.getElement(this.paths[i]);
      // Stops at the first segment not found; that slot and every later one in elements stay null.
      if (elm == null)
        return;
      this.elements[i] = elm;

      // 如果是最后一个元素就返回
      if (i == count - 1)
        break;

      // 如果该元素是个文件，则退出
      if (elm.isFile()) {
        // A file in the middle of the path ends the walk, since a file has no children, and the
        // later slots stay null.
        break;
      }
      parent = (Directory) elm;
    }
  }

  public String getRealPath() {
    int count = this.elements.length;

    // 如果所有元素都存在，那么直接取得结果
    if (isExist()) {
      // The cached path of a directory already ends with a separator, so a full match returns it
      // without the trailing-separator handling below.
      return this.elements[count - 1].path;
    }

    // 查找最后存在的一个元素的索引
    int lastExistIndex = count - 1;
    // Slots are filled contiguously from the start, so scanning back from the end finds the
    // deepest node that matched.
    while (lastExistIndex >= 0 && this.elements[lastExistIndex] == null) {
      lastExistIndex--;
    }

    // 真实路径的起始部分
    String result = lastExistIndex >= 0 ? this.elements[lastExistIndex].path : "";
    // 补充以‘/’结尾符
    if (!result.endsWith(File.separator)) {
      result += File.separator;
    }

    // 继续拼装真实路径
    int i = lastExistIndex + 1;
    while (i < count) {
      // Unmatched segments keep the caller's spelling, since nothing on disk exists to correct
      // them against.
      result += this.paths[i];
      if (i != count - 1)
        result += File.separator;
      i++;
    }

    // 处理以'/'结尾的原始文件路径
    if (this.orgFilePath.endsWith(File.separator)) {
      // For example, /Home/devuser/nope/, where only home and devuser exist, gives /home/devuser/
      // plus nope and then a final separator, which is /home/devuser/nope/.
      result += File.separator;
    }
    return result;
  }

  private boolean isExist() {
    int count = this.elements.length;
    // An empty path, such as a string of only slashes, has no elements and counts as not existing.
    if (count == 0 || this.elements[count - 1] == null) {
      return false;
    }
    return true;
  }

}
