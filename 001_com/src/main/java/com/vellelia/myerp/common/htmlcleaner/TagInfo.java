package com.vellelia.myerp.common.htmlcleaner;

/**
 * What the cleaner knows about one tag; given by ITagInfoProvider.
 */
public class TagInfo {

}
