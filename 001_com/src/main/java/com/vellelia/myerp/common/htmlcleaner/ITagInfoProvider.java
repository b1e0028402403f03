/*
 * Looks up a TagInfo for a given tag name.
 */
package com.vellelia.myerp.common.htmlcleaner;

public interface ITagInfoProvider {

    TagInfo getTagInfo(String tagName);

}
