package com.vellelia.myerp.common.htmlcleaner;

/**
 * An element of a cleaned HTML tree; visited by TagNodeVisitor.
 */
public class TagNode {

}
